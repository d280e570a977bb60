/*
 * Holds the layout and physics numbers for the panda bonus game, in scene units. The constructor
 * computes each one once from a base value multiplied by the scene scale, and doubles the scale on
 * tablets. PandaScene and Slingshot only read these fields after construction. The ground level is
 * shared: the slingshot, the line of waiting pandas and the bamboo line all take it as their y.
 */
package jp.talveren.casino.scene.bonus.panda;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class PandaConfig extends BonusGameConfig {

    // === Panda ===
    public static final int PANDA_NUM = 3;
    public static final GLColor PANDA_TRAIL_COLOR1 = new GLColor(82, 229, 223, 100);
    public static final GLColor PANDA_TRAIL_COLOR2 = new GLColor(254, 113, 228, 100);

    public final float mGroundLevel;
    public final float mShootVelocity;
    public final float mPandaGravity;

    // === Slingshot ===
    public final PointF mSlingshotImageOrigin;
    public final PointF mSlingshotPosition;
    public final float mSlingshotWireThick;
    public final float mSlingshotWireOffset;
    public final float mSlingshotBase;
    public final float mSlingshotWireLength;
    public final PointF mSlingshotWireHead;

    // === Pandas ===
    public final PointF mPandaImageOrigin;
    public final PointF mPandaLineStart;
    public final float mPandaLineGap;

    // === Bamboo ===
    public final PointF mBalloonLineStart;
    public final float mBalloonRange;
    public final float mBalloonOffsetY;
    public float mBalloonHoverRange;


    // === Coin ===
    public int mBambooMinHeight;
    public float mStaticLeaveYoffset, mStaticLeaveXoffset;
    public float mCoinVariance;

    // === Gap ===
    public float mBambooGap;


    public PandaConfig(boolean isTablet) {

        // The tablet factor doubles each axis scale before any value is derived. For example, with
        // a SCENE_SCALE.x of 1.5 a tablet gets scale_x 3.0, so mShootVelocity becomes 80 × 3.0 =
        // 240.
        final float scale_x = isTablet ? 2 * Config.SCENE_SCALE.x : 1 * Config.SCENE_SCALE.x;
        final float scale_y = isTablet ? 2 * Config.SCENE_SCALE.y : 1 * Config.SCENE_SCALE.y;

        // === Panda ===
        mGroundLevel = 75 * scale_y;
        mShootVelocity = 80 * scale_x;

        // === Slingshot ===
        mSlingshotImageOrigin = new PointF(155 * scale_x, 0);
        mSlingshotPosition = new PointF(180 * scale_x, mGroundLevel);
        mSlingshotWireThick = 10 * scale_y;
        mSlingshotWireOffset = 20 * scale_x;
        mSlingshotBase = 83 * scale_y;
        // This is in slingshot-local coordinates. Slingshot.pull measures the drag angle from this
        // point, and the wires are anchored either side of its x.
        mSlingshotWireHead = new PointF(-10, 130 * scale_y);
        // This is the longest pull Slingshot allows. Launch speed is mShootVelocity scaled by the
        // pulled length divided by this value.
        mSlingshotWireLength = 180 * scale_x;

        // === Pandas ===
        mPandaImageOrigin = new PointF(60 * scale_x, 0 * scale_y);
        mPandaLineStart = new PointF(300 * scale_x, mGroundLevel);
        // This is the spacing between waiting pandas. PandaScene also moves each remaining panda
        // left by this amount after every shot.
        mPandaLineGap = 95 * scale_x;
        mPandaGravity = 5 * scale_y;

        // === Bamboo ===
        mBalloonLineStart = new PointF(600 * scale_x, mGroundLevel);
        // PandaScene divides this width evenly by the number of bamboos to get their x spacing.
        mBalloonRange = 500 * scale_x;
        mBalloonOffsetY = 100 * scale_y;
        // Each bamboo's hover amount is drawn from the range [-this, this).
        mBalloonHoverRange = 10 * scale_y;


        // === Coin ===
        mBambooMinHeight = (int) (300 * scale_y);
        mStaticLeaveYoffset = 30 * scale_y;
        mStaticLeaveXoffset = 0 * scale_x;
        // Coin landing heights are spread over plus or minus half this value around the ground
        // level.
        mCoinVariance = 100 * scale_y;

        // === Gap ===
        mBambooGap = Math.max(2, 2 * scale_y); // not smaller than 2;

    }
}
