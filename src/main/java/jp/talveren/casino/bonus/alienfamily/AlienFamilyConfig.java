/*
 * Holds the layout and timing for the Alien Family match game. The constructor turns base
 * coordinates into scene coordinates, doubling them on tablets, and derives each card cell from
 * the board size. The scene reads the board, cell and smoke values, and the fail meter reads the
 * meter values.
 */
package jp.talveren.casino.bonus.alienfamily;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardConfig;

/**
 * Config for Alien Family game.
 */
public class AlienFamilyConfig extends MatchTwoCardConfig {
    public static final int NUM_TRIES = 4;
    public final PointF     mSmokePos1;
    public final PointF     mSmokePos2;
    public static final int        REWARD_BIN_VALUES   = 8;
    /**
     * Atlas keys for eight alien animations. The scene loads one group of four at random.
     */
    public static final String     BUBBLEHEAD_ANI_KEY  = "bubblehead/alienfamily_symbol_bonus_bubblehead";
    public static final String     CAT_ANI_KEY         = "cat/alienfamily_symbol_bonus_cat";
    public static final String     DRAGON_ANI_KEY      = "dragon/alienfamily_symbol_bonus_dragon";
    public static final String     GREEK_ANI_KEY       = "greek/alienfamily_symbol_bonus_greek";
    public static final String     ICEQUEEN_ANI_KEY    = "icequeen/alienfamily_symbol_bonus_icequeen";
    public static final String     LIGHTNING_ANI_KEY   = "lightning/alienfamily_symbol_bonus_lightning";
    public static final String     RINGEDALIEN_ANI_KEY = "ringedalien/alienfamily_symbol_bonus_ringedalien";
    public static final String     WINGEDALIEN_ANI_KEY = "wingedalien/alienfamily_symbol_bonus_wingedalien";

    public AlienFamilyConfig(boolean isTablet) {
        super(isTablet);
        // This is read statically through the class name, so this write changes it for every
        // config and takes effect only once an instance has been built.
        MATCH_ANIMATION_DELAY = 1100;
        int tabletScale = 1;
        if (isTablet) {
            tabletScale = 2;
        }
        // Multiplier applied to every base coordinate below. For example, with a scene scale of 1
        // on a tablet, the board x becomes 262 * 2 = 524.
        final float tabletScaleX = Config.SCENE_SCALE.x * tabletScale;
        final float tabletScaleY = Config.SCENE_SCALE.y * tabletScale;

        mBoardPos = new PointF(262 * tabletScaleX, 160 * tabletScaleY);
        mBoardSize = new PointF(630 * tabletScaleX, 435 * tabletScaleY);
        mSmokePos1 = new PointF(104 * tabletScaleX, 370 * tabletScaleY);
        mSmokePos2 = new PointF(1030 * tabletScaleX, 250 * tabletScaleY);
        // Splits the board into a 4 by 4 grid. With a total scale of 1, each cell is 630 / 4 =
        // 157.5 wide and 435 / 4 = 108.75 high.
        mBoardCellSize = new PointF(mBoardSize.x / 4, mBoardSize.y / 4);

        mFailMeterPos = new PointF(456 * tabletScaleX, 89 * tabletScaleY);
        mFailMeterSize = new PointF(77 * tabletScaleX, 60 * tabletScaleY);
    }
}
