/*
 * Holds the Calavera bonus game's layout and motion values. Each value is converted from fixed
 * design units by the scene scale and doubled on tablets. CalaveraScene builds one instance from
 * the machine's tablet flag, and CalaveraSlingshot reads the slingshot fields through the scene.
 * Every field is final and set once in the constructor.
 */
package jp.talveren.casino.scene.bonus.calavera;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class CalaveraConfig extends BonusGameConfig {
    /**
     * Sets both the skull array length and the win bucket size in CalaveraScene, so it is the
     * number of shots per round.
     */
    public static final int SKULL_NUM = 3;

    public static final GLColor SKULL_TRAIL_COLOR1 = new GLColor(1.0f, 0.0f, 0.0f, 1.0f);
    public static final GLColor SKULL_TRAIL_COLOR2 = new GLColor(1.0f, 1.0f, 0.0f, 0.5f);

    public final float mGroundLevel;
    public final float mShootVelocity;

    // slingshot
    public final PointF mSlingshotImageOrigin;
    public final PointF mSlingshotPosition;
    public final float mSlingshotWireThick;
    public final float mSlingshotWireOffset;
    public final float mSlingshotBase;
    public final PointF mSlingshotWireHead;
    public final float mSlingshotWireLength;

    // skulls
    public final PointF mSkullImageOrigin;
    public final PointF mSkullLineStart;
    public final float mSkullLineGap;
    public final float mSkullGravity;

    // pinatas
    public final PointF mPinataLineStart;
    public final float mPinataLineRange;
    public final float mPinataOffsetY;
    public final float mPinataHoverRange;

    public CalaveraConfig(boolean isTablet) {
        // For example, with a scene scale of (1, 1), a tablet gets ratios of 2, so the ground
        // level becomes 240 instead of 120.
        final int DEN = isTablet ? 2 : 1;
        final float ratioH = Config.SCENE_SCALE.x * DEN;
        final float ratioV = Config.SCENE_SCALE.y * DEN;

        // ground level
        mGroundLevel = 120 * ratioV;
        mShootVelocity = 80 * ratioH;

        // slingshot positions
        mSlingshotImageOrigin = new PointF(155 * ratioH, 0);
        mSlingshotPosition = new PointF(220 * ratioH, mGroundLevel);
        mSlingshotWireThick = 10 * ratioV;
        mSlingshotWireOffset = 30 * ratioH;
        mSlingshotBase = 70 * ratioV;
        mSlingshotWireHead = new PointF(0, 120 * ratioV);
        // Caps how far the wire can be dragged, and the shot speed scales by drag length over this
        // length.
        mSlingshotWireLength = 180 * ratioH;

        // skulls
        mSkullImageOrigin = new PointF(60 * ratioH, 20 * ratioV);
        mSkullLineStart = new PointF(350 * ratioH, mGroundLevel);
        mSkullLineGap = 80 * ratioH;
        mSkullGravity = 5 * ratioV;

        // pinatas
        mPinataLineStart = new PointF(420 * ratioH, 450 * ratioV);
        mPinataLineRange = 675 * ratioH;
        // The random pinata offsets span this value on either side of the line start.
        mPinataOffsetY = 120 * ratioV;
        mPinataHoverRange = 25 * ratioV;
    }

}
