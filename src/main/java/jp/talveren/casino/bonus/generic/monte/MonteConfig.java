/*
 * Holds the layout for the monte bonus game, scaled by Config.SCENE_SCALE and doubled on tablets.
 * These include the table, dealer and three card spots, the dealer laugh offset and the card jump
 * height, along with fixed frame-name parts and game constants. The constructor writes these
 * values into static fields, so each new instance replaces them for every reader, and they stay
 * null or zero until the first instance is built.
 */
package jp.talveren.casino.bonus.generic.monte;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class MonteConfig extends BonusGameConfig {

    /**
     * Frame names add a five-digit, zero-padded index to FORWARD or REVERSE. For example, frame 3
     * becomes "card_forward_00003".
     */
    public static final String SUFFIX = "_%05d";
    public static final String FORWARD = "card_forward";
    public static final String REVERSE = "card_reverse";
    public static final String HAPPY = "dealer_happy";
    public static final String UNHAPPY = "dealer_unhappy";

    public static PointF TABLE_POS;
    public static PointF CARD_POS_1;
    public static PointF CARD_POS_2;
    public static PointF CARD_POS_3;
    public static PointF DEALER_POS;
    public static PointF DEALER_LAUGH_DISTANCE;
    public static PointF DEALER_HAPPY_ATLAS_FRAMES;
    public static PointF DEALER_UNHAPPY_ATLAS_FRAMES;
    public static float CARD_JUMP_DISTANCE;

    public static final int CARD_NUM = 3;
    public static final int SHUFFLE_NUM = 10;
    public static final int WAIT_TIME_MS = 700;
    public static final int DEALER_LAUGH_DURATION = 100;

    public MonteConfig(boolean isTablet) {
        // On a phone with a scene scale of 1, the multiplier stays 1, giving a spacing of 200 and
        // the table at (554, 50). On a tablet the same values double to 400 and (1108, 100).
        int multiplier = 1;
        if (isTablet) {
            multiplier = 2;
        }
        float spacing = 200 * (multiplier * Config.SCENE_SCALE.x);
        float dealerHeight = 375 * (multiplier * Config.SCENE_SCALE.y);
        // Always 0, so the cards sit at the table's height.
        float cardHeight = 0 * (multiplier * Config.SCENE_SCALE.y);

        TABLE_POS = new PointF(554 * (multiplier * Config.SCENE_SCALE.x), 50 * (multiplier * Config.SCENE_SCALE.y));
        DEALER_POS = new PointF(554 * (multiplier * Config.SCENE_SCALE.x), dealerHeight);
        DEALER_LAUGH_DISTANCE = new PointF(0 * (multiplier * Config.SCENE_SCALE.x), 3 * (multiplier * Config.SCENE_SCALE.y));
        // These two values are not scaled by the multiplier or the scene scale.
        DEALER_HAPPY_ATLAS_FRAMES = new PointF(2, 1);
        DEALER_UNHAPPY_ATLAS_FRAMES = new PointF(2, 1);

        CARD_JUMP_DISTANCE = 10 * (multiplier * Config.SCENE_SCALE.y);

        // Has to run after TABLE_POS is set, because the card spots are measured from it.
        setCardPositions(spacing, cardHeight);
    }

    protected void setCardPositions(float spacing, float height) {
        // The three cards sit one spacing apart, centered on the table. With a spacing of 200 and
        // the table at x = 554 they land at x 354, 554 and 754. Subclasses can override this
        // method to lay them out differently.
        CARD_POS_1 = new PointF(TABLE_POS.x - spacing, TABLE_POS.y + height);
        CARD_POS_2 = new PointF(TABLE_POS.x, TABLE_POS.y + height);
        CARD_POS_3 = new PointF(TABLE_POS.x + spacing, TABLE_POS.y + height);
    }
}
