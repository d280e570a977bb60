/*
 * Computes the screen scale and pixel geometry for the martian shooter, doubling the display scale
 * on tablets; everything else comes from the base config. The static per-row tables are read by
 * target row, modulo their length, in MartianSpaceShip.
 */
package jp.talveren.casino.scene.bonus.martian;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class MartianConfig extends BonusGameConfig {

    public static final int             MAX_MARTIAN_SPACE_SHIP_VELOCITY = 300;
    public static final int             MIN_MARTIAN_SPACE_SHIP_VELOCITY = 100;
    public static final int             NUM_MARTIAN_SPACE_SHIPS         = 10;
    public static final int             MISSILE_VELOCITY                = 1200;
    public static final int             MUZZLE_FLASH_DURATION           = 100;

    /**
     * HEIGHT_FACTOR and SPEED are indexed separately by row, so row 0 gets 0.5 and 350 and row 3
     * gets 0.8 and 150.
     */
    public static final float[]         HEIGHT_FACTOR                   = new float[] { 0.5f, 0.6f, 0.7f, 0.8f };
    public static final int[]           SPEED                           = new int[] { 350, 250, 200, 150 };
    public final float                  mScaleX;
    public final float                  mScaleY;
    public final int                    mFlareTop;
    public final int                    mFlareLeft;
    public final int                    mFlareBottom;
    public final int                    mFlareRight;

    public final PointF                 mSpaceshipPosition;

    public MartianConfig(boolean isTablet) {
        // With a SCENE_SCALE of (1.5, 1.5), a tablet gets mScaleX = 3 and a phone gets 1.5.
        float hdScale = isTablet ? 2 : 1;
        mScaleX = hdScale * Config.SCENE_SCALE.x;
        mScaleY = hdScale * Config.SCENE_SCALE.y;

        // The flare rectangle is 45 by 52 units with its top-left corner at (23, 108), scaled and
        // truncated to int; with mScaleY = 2, top is 216 and bottom is 216 + 104 = 320.
        mFlareTop = (int) (108 * mScaleY);
        mFlareLeft = (int) (23 * mScaleX);
        mFlareBottom = (int) (mFlareTop + 52 * mScaleY);
        mFlareRight = (int) (mFlareLeft + 45 * mScaleX);
        mSpaceshipPosition = new PointF(850 * mScaleX, 60 * mScaleY);
        // all other configurations are similar to the base config
    }

}
