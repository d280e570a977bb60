/*
 * Draws the slingshot and turns drags into launches for PandaScene's selected panda. pull takes a
 * point in slingshot-local space, measures the angle and distance from the wire head, and clamps
 * the angle to [ANGLE_MIN, ANGLE_MAX] and the distance to the wire length. It then parks the panda
 * at that point, stretches both wires to it and sets mReady2Shoot. shoot launches the panda
 * opposite the pull, at a speed proportional to the pulled length, and resets the wires.
 * PandaScene reads mReady2Shoot, and this class reads the scene's mSelectedPanda and mConfig, so
 * the two share state both ways.
 */
package jp.talveren.casino.scene.bonus.panda;

import android.graphics.PointF;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

public class Slingshot extends DisplayGroup {

    private static float PI_X2 = (float) (2 * Math.PI);
    /**
     * pull rejects points with dx > 0, so after normalising, the raw angle lies between 90° and
     * 270°. These bounds narrow it further.
     */
    private static float ANGLE_MIN = (float) (11 * Math.PI / 10); // 198. Inclusive
    private static float ANGLE_MAX = (float) (3 * Math.PI / 2); // 270. Inclusive

    private static GLColor WIRE_COLOR1 = new GLColor(249, 203, 93, 255);
    private static GLColor WIRE_COLOR2 = new GLColor(249, 203, 93, 255);
    /**
     * A single color buffer is shared by both wire rectangles.
     */
    private static GLColor[] WIRE_COLORS = new GLColor[]{WIRE_COLOR2, WIRE_COLOR1, WIRE_COLOR2, WIRE_COLOR1};
    private static ColorBuffer WIRE_COLOR_BUFFER = new ColorBuffer(WIRE_COLORS);

    private PandaScene mPandaScene;

    /**
     * This is the base point in global coordinates, computed once. The panda is returned here
     * whenever a drag goes right of the wire head.
     */
    protected PointF mGlobalBase;
    protected boolean mReady2Shoot = false;

    private Rectangular mWire1, mWire2;
    private Sprite mBack, mFront;

    /**
     * These hold the latest clamped pull, with the angle in radians and the length capped at the
     * wire length. shoot reads them.
     */
    private float mDragAngle, mDragLength;

    public Slingshot(PandaScene pandaScene) {
        super();

        mPandaScene = pandaScene;
        setPosition(mPandaScene.mConfig.mSlingshotPosition);
        // setPosition has to run first so that localToGlobal includes the slingshot's offset.
        mGlobalBase = localToGlobal(new PointF(0, mPandaScene.mConfig.mSlingshotBase));

        createChildren();
    }

    /**
     * Children are added in the order wire1, back sprite, wire2 and front sprite. wire2 and the
     * front sprite also get z 1, so one wire shows behind the frame and the other in front.
     */
    private void createChildren() {

        // wire1 behind the back sprite
        mWire1 = new Rectangular();
        mWire1.setVisible(false);
        mWire1.setOrigin(new PointF(0, mPandaScene.mConfig.mSlingshotWireThick / 2));
        mWire1.setColorBuffer(WIRE_COLOR_BUFFER);
        // wire1 is anchored one offset right of the wire head, and wire2 one offset left. Both end
        // at the same pulled point.
        mWire1.setPosition(mPandaScene.mConfig.mSlingshotWireHead.x + mPandaScene.mConfig.mSlingshotWireOffset, mPandaScene.mConfig.mSlingshotWireHead.y);
        addChild(mWire1);

        // back sprite
        mBack = new Sprite();
        mBack.setTexture(mPandaScene.mTextureManager.getTexture(mPandaScene.mAssetsVO.device_base_back));
        mBack.setOrigin(mPandaScene.mConfig.mSlingshotImageOrigin);
        addChild(mBack);

        // wire2 in front of the back sprite
        mWire2 = new Rectangular();
        mWire2.setVisible(false);
        mWire2.setOrigin(new PointF(0, mPandaScene.mConfig.mSlingshotWireThick / 2));
        mWire2.setColorBuffer(WIRE_COLOR_BUFFER);
        mWire2.setPosition(mPandaScene.mConfig.mSlingshotWireHead.x - mPandaScene.mConfig.mSlingshotWireOffset, mPandaScene.mConfig.mSlingshotWireHead.y);
        mWire2.setZ(1);
        addChild(mWire2);

        // front sprite
        mFront = new Sprite();
        mFront.setTexture(mPandaScene.mTextureManager.getTexture(mPandaScene.mAssetsVO.device_base_front));
        mFront.setOrigin(mPandaScene.mConfig.mSlingshotImageOrigin);
        mFront.setZ(1);
        mFront.setAlphaTestEnabled(true);
        addChild(mFront);
    }

    public void shoot() {
        // Speed is mShootVelocity × dragLength / wireLength, and the direction is the drag angle
        // plus π. For example, a half-length pull at 225° launches at half speed toward 405°,
        // which is 45°.
        if (mPandaScene.mSelectedPanda != null) {
            // FIRE!
            mPandaScene.mSelectedPanda.fly(mPandaScene.mConfig.mShootVelocity * (mDragLength / mPandaScene.mConfig.mSlingshotWireLength), mDragAngle + (float) Math.PI);
            // Clearing the flag means a later release without a new pull does nothing.
            unpullWires();
            mReady2Shoot = false;
        }
    }

    /**
     * Returns true only when a panda is selected and the point is at or left of the wire head.
     * PandaScene uses the result to decide whether to start the pull sound.
     */
    public boolean pull(PointF pt) {
        if (mPandaScene.mSelectedPanda == null) {
            return false;
        }

        final float dx = pt.x - mPandaScene.mConfig.mSlingshotWireHead.x;
        float dy = pt.y - mPandaScene.mConfig.mSlingshotWireHead.y;

        // A point right of the wire head cancels the pull: the panda goes back to the base and the
        // wires are hidden.
        if (dx > 0) {
            mReady2Shoot = false;
            mPandaScene.mSelectedPanda.setPosition(mGlobalBase);
            mWire1.setVisible(false);
            mWire2.setVisible(false);
            return false;
        } else {
            // atan2 returns values in [-π, π], and negative results get 2π added. For example, dx
            // = -10 and dy = -10 gives -3π/4, which becomes 5π/4 (225°) and needs no clamp.
            mDragAngle = (float) Math.atan2(dy, dx);
            if (mDragAngle < 0) { // map negative angles into [0, 2 * PI)
                mDragAngle += PI_X2;
            }
            // snap my value
            if (mDragAngle < ANGLE_MIN) {
                mDragAngle = ANGLE_MIN;
                // dy is recomputed along the clamped ray, keeping dx. For example, dx = -10 and dy
                // = 5 gives about 153°, which clamps to 198°, and dy becomes -10 × tan(198°) ≈
                // -3.25.
                dy = dx * (float) Math.tan(mDragAngle);
            } else if (mDragAngle > ANGLE_MAX) {
                mDragAngle = ANGLE_MAX;
                dy = dx * (float) Math.tan(mDragAngle);
            }

            // The pulled length never exceeds mSlingshotWireLength, so the launch speed never
            // exceeds mShootVelocity.
            mDragLength = Math.min((float) Math.sqrt(dx * dx + dy * dy), mPandaScene.mConfig.mSlingshotWireLength);
            // The point is rebuilt from the clamped angle and length, so the panda and wires
            // always sit on an allowed ray within reach.
            final PointF local = new PointF((float) Math.cos(mDragAngle) * mDragLength + mPandaScene.mConfig.mSlingshotWireHead.x, (float) Math.sin(mDragAngle) * mDragLength
                    + mPandaScene.mConfig.mSlingshotWireHead.y);

            pullWire(mWire1, local);
            pullWire(mWire2, local);
            mWire1.setVisible(true);
            mWire2.setVisible(true);

            // The panda is placed in global coordinates because it is a child of the scene, not of
            // the slingshot.
            mPandaScene.mSelectedPanda.setPosition(localToGlobal(local));
            mReady2Shoot = true;
        }

        return true;
    }

    /**
     * Rotates the wire from its anchor toward the point, converting radians to degrees. It sets
     * the length to the distance between them, so the wire's end meets the point. The origin set
     * in createChildren keeps the rotation centred on the wire's thickness.
     */
    private void pullWire(Rectangular wire, PointF pt) {
        final float dx = pt.x - wire.getX();
        final float dy = pt.y - wire.getY();
        final float radians = (float) Math.atan2(dy, dx);
        wire.setVisible(true);
        wire.setRotation(180f * radians / (float) Math.PI);
        wire.setSize((float) Math.sqrt(dx * dx + dy * dy), mPandaScene.mConfig.mSlingshotWireThick);
    }

    /**
     * Points both wires back at the head before hiding them, so a hidden wire is never left
     * stretched.
     */
    protected void unpullWires() {
        pullWire(mWire1, mPandaScene.mConfig.mSlingshotWireHead);
        pullWire(mWire2, mPandaScene.mConfig.mSlingshotWireHead);
        mWire1.setVisible(false);
        mWire2.setVisible(false);
    }
}
