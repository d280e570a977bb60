/*
 * Draws a slingshot from back and front sprites with two stretchable wires, and turns a drag into
 * a launch for the scene's selected skull. pull clamps the drag to an angle range and a maximum
 * length, moves the skull and both wires to the clamped point, and arms mReady2Shoot. shoot
 * launches the skull away from the drag at a speed that grows with drag length, then resets the
 * wires.
 */
package jp.talveren.casino.scene.bonus.calavera;

import android.graphics.PointF;
import android.util.FloatMath;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

public class CalaveraSlingshot extends DisplayGroup {

    /**
     * The allowed drag angles are in radians. pull maps atan2 into [0, 2π) before clamping to this
     * range.
     */
    private static float PI_X2 = (float) Math.PI * 2;
    private static float ANGLE_MIN = 3.455752F; // 198 degrees
    private static float ANGLE_MAX = 4.712389F; // 270 degrees

    private static GLColor WIRE_COLOR1 = new GLColor(220, 220, 12, 255);
    private static GLColor WIRE_COLOR2 = new GLColor(240, 180, 12, 255);
    private static GLColor[] WIRE_COLORS = {
            WIRE_COLOR2, WIRE_COLOR1, WIRE_COLOR2, WIRE_COLOR1
    };
    private static ColorBuffer WIRE_COLOR_BUFFER = new ColorBuffer(WIRE_COLORS);

    /**
     * Set by a successful pull and cleared by a right-hand drag or a shot. The scene's release
     * handler checks it.
     */
    protected boolean mReady2Shoot = false;
    /**
     * The global point of the slingshot base. It is computed after setPosition so it reflects the
     * slingshot's placement, and it is where the skull is parked when a drag is rejected.
     */
    protected PointF mGlobalBase;

    private Rectangular mWire1;
    private Rectangular mWire2;
    private Sprite mBack;
    private Sprite mFront;

    private float mDragAngle;
    private float mDragLength;

    private CalaveraScene mCalaveraScene;

    public CalaveraSlingshot(CalaveraScene scene) {
        super();
        mCalaveraScene = scene;
        setPosition(scene.mConfig.mSlingshotPosition);
        mGlobalBase = localToGlobal(new PointF(0, scene.mConfig.mSlingshotBase));
        createChildren();
    }

    private void createChildren() {

        // back wire
        mWire1 = new Rectangular();
        mWire1.setVisible(false);
        mWire1.setOrigin(new PointF(0, mCalaveraScene.mConfig.mSlingshotWireThick / 2));
        mWire1.setColorBuffer(WIRE_COLOR_BUFFER);
        // The back wire sits one offset right of the wire head and the front wire one offset left.
        // Both stay hidden until the first pull.
        mWire1.setPosition(
                mCalaveraScene.mConfig.mSlingshotWireHead.x + mCalaveraScene.mConfig.mSlingshotWireOffset,
                mCalaveraScene.mConfig.mSlingshotWireHead.y);
        addChild(mWire1);

        // back slingshot
        mBack = new Sprite();
        mBack.setTexture(mCalaveraScene.mTextureManager.getTexture(mCalaveraScene.mAssetsVO.device_base_back));
        mBack.setOrigin(mCalaveraScene.mConfig.mSlingshotImageOrigin);
        addChild(mBack);

        // front wire
        mWire2 = new Rectangular();
        mWire2.setVisible(false);
        mWire2.setOrigin(new PointF(0, mCalaveraScene.mConfig.mSlingshotWireThick / 2));
        mWire2.setColorBuffer(WIRE_COLOR_BUFFER);
        mWire2.setPosition(
                mCalaveraScene.mConfig.mSlingshotWireHead.x - mCalaveraScene.mConfig.mSlingshotWireOffset,
                mCalaveraScene.mConfig.mSlingshotWireHead.y);
        mWire2.setZ(1.0f);
        addChild(mWire2);

        // front slingshot
        mFront = new Sprite();
        mFront.setTexture(mCalaveraScene.mTextureManager.getTexture(mCalaveraScene.mAssetsVO.device_base_front));
        mFront.setOrigin(mCalaveraScene.mConfig.mSlingshotImageOrigin);
        mFront.setZ(1.0f);
        mFront.setAlphaTestEnabled(true);
        addChild(mFront);
    }

    /**
     * Throw out
     */
    public void shoot() {
        if (mCalaveraScene.mSelectedSkull != null) {
            // Speed is the full-pull velocity times drag length over wire length, so a 90 drag on
            // a 180 wire gives half speed. The angle plus π points opposite the pull.
            mCalaveraScene.mSelectedSkull.fly(mCalaveraScene.mConfig.mShootVelocity
                    * (mDragLength / mCalaveraScene.mConfig.mSlingshotWireLength),
                    mDragAngle + (float) Math.PI);

            // unpull the wires
            unpullWires();
            mReady2Shoot = false;
        }
    }

    /**
     * @param pt Local point
     * @return true if the wires were pulled
     */
    public boolean pull(PointF pt) {
        boolean pulled = false;
        if (mCalaveraScene.mSelectedSkull != null) {
            float dx = pt.x - mCalaveraScene.mConfig.mSlingshotWireHead.x;
            float dy = pt.y - mCalaveraScene.mConfig.mSlingshotWireHead.y;

            // A drag to the right of the wire head disarms the shot, parks the skull at the base
            // and hides both wires.
            if (dx > 0) { // if drag goes right side of the device
                mReady2Shoot = false;
                mCalaveraScene.mSelectedSkull.setPosition(mGlobalBase);
                mWire1.setVisible(false);
                mWire2.setVisible(false);

            } else {
                // angle of the drag
                mDragAngle = (float) Math.atan2(dy, dx);
                if (mDragAngle < 0) {
                    mDragAngle += PI_X2;
                }

                if (mDragAngle < ANGLE_MIN) {
                    // When the angle is clamped, dy is recomputed so the point lies on the clamped
                    // ray. For example, dx = -100 at 198 degrees gives dy ≈ -32.5. Near 270
                    // degrees the tangent is huge, so the length cap below applies.
                    mDragAngle = ANGLE_MIN;

                    // adjust the length of dragging
                    dy = dx * (float) Math.tan(mDragAngle);

                } else if (mDragAngle > ANGLE_MAX) {
                    mDragAngle = ANGLE_MAX;

                    // adjust the length of dragging
                    dy = dx * (float) Math.tan(mDragAngle);
                }

                mDragLength = Math.min(FloatMath.sqrt(dx * dx + dy * dy),
                        mCalaveraScene.mConfig.mSlingshotWireLength);

                // The point is rebuilt from the clamped angle and the capped length, so the wires
                // and skull follow it rather than the raw touch.
                PointF dragPt = new PointF(
                        FloatMath.cos(mDragAngle) * mDragLength
                                + mCalaveraScene.mConfig.mSlingshotWireHead.x,
                        FloatMath.sin(mDragAngle) * mDragLength
                                + mCalaveraScene.mConfig.mSlingshotWireHead.y);

                pullWire(mWire1, dragPt);
                pullWire(mWire2, dragPt);

                // move skull
                mCalaveraScene.mSelectedSkull.setPosition(localToGlobal(dragPt));

                pulled = true;
                mReady2Shoot = true;
            }
        }
        return pulled;
    }

    /**
     * Points a wire from its fixed position to head. The atan2 angle becomes the rotation in
     * degrees and the distance becomes the width, with the origin holding the fixed end.
     */
    private void pullWire(final Rectangular wire, final PointF head) {
        float dx = head.x - wire.getX();
        float dy = head.y - wire.getY();
        float angle = (float) Math.atan2(dy, dx);
        wire.setVisible(true);
        wire.setRotation(180.0f * angle / (float) Math.PI);
        wire.setSize(FloatMath.sqrt(dx * dx + dy * dy),
                mCalaveraScene.mConfig.mSlingshotWireThick);
    }

    /**
     * Stretches both wires back to the wire head
     */
    protected void unpullWires() {
        // Aimed at the wire head, each wire shrinks to the offset length, with the back wire at
        // 180 degrees and the front at 0.
        pullWire(mWire1, mCalaveraScene.mConfig.mSlingshotWireHead);
        pullWire(mWire2, mCalaveraScene.mConfig.mSlingshotWireHead);
    }

}
