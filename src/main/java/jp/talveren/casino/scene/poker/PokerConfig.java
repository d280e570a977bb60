/*
 * Holds the video poker scene's fixed settings and its layout sizes. The animation durations,
 * interpolator and sound names are fixed, while the card positions, spacing and jump distances are
 * static fields left at 0 until a PokerConfig is constructed. The constructor scales base sizes by
 * the HD factor and the scene scale, and each new instance overwrites them for every user.
 */
package jp.talveren.casino.scene.poker;

import android.view.animation.LinearInterpolator;

import jp.talveren.casino.Config;

public class PokerConfig {
    // constants
    public static final int CARD_NUM = 5;
    public static final float POKER_DIM = 0.7f;

    // interpolators
    public static final LinearInterpolator LIN_INTER = new LinearInterpolator();

    // sound filenames
    public static String MAIN_SOUND = "vpcasino_main";
    public static String BIGWIN_SOUND = "vpcasino_bigwin";
    public static String CARDFLIP_SOUND = "vpcasino_cardflip";
    public static String CARDHOLD_SOUND = "vpcasino_cardhold";
    public static String CARDIN_SOUND = "vpcasino_cardin";
    public static String NORMALWIN_SOUND = "vpcasino_normalwin";

    // animation durations
    public static final int VERY_SHORT_ANIMATION = 90;
    public static final int SHORT_ANIMATION = 175;
    public static final int MEDIUM_ANIMATION = 300;
    public static final int LONG_ANIMATION = 400;
    public static final int EXTRA_LONG_ANIMATION = 800;

    // card position vars
    public static float CARD_POS_X;
    public static float CARD_POS_Y;
    public static float CARD_SEPERATION;

    // card jump vars
    public static float CARD_JUMP_DISTANCE;
    public static float CARD_HOLD_SHIFT_SIZE;
    public static float CARD_HOLD_ICON_MARGIN;

    public static float WIN_ICON_POS_Y;

    public PokerConfig(boolean isHd) {
        // With isHd true and a SCENE_SCALE.y of 1, CARD_POS_Y becomes 338 * 2 = 676.
        float scaleFactor = (isHd) ? 2 : 1;
        float spriteAdjustmentX = scaleFactor * Config.SCENE_SCALE.x;
        float spriteAdjustmentY = scaleFactor * Config.SCENE_SCALE.y;

        // The jump distance and hold shift are negative, so adding them to a y coordinate lowers
        // it.
        CARD_JUMP_DISTANCE = -7.0f * spriteAdjustmentY;
        CARD_HOLD_ICON_MARGIN = 7.0f * spriteAdjustmentY;

        CARD_POS_Y = 338.0f * spriteAdjustmentY;
        CARD_HOLD_SHIFT_SIZE = -12.0f * spriteAdjustmentY;

        CARD_POS_X = 218.0f * spriteAdjustmentX;
        CARD_SEPERATION = 175.0f * spriteAdjustmentX;

        WIN_ICON_POS_Y = 470.0f * spriteAdjustmentY;
    }
}
