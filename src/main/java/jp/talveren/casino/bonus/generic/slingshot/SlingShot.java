package jp.talveren.casino.bonus.generic.slingshot;

import android.graphics.PointF;
import android.util.FloatMath;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

/**
 * Child order sets draw order: back wire, back image, then the front wire and front image at Z 1,
 * so the projectile sits between the two wires.
 */
public class SlingShot extends DisplayGroup {
	/*
	 * TWO_PI
	 */
	private static float PI_X2 = (float) (2 * Math.PI);

	/*
	 * Limits of the angle that the projectile can be pulled towards, in radians.
	 */
	private static float ANGLE_MIN = 3.455752F;
	/**
	 * The pull angle is kept within [ANGLE_MIN, ANGLE_MAX], measured from the wire head after
	 * atan2 is mapped into [0, 2*PI).
	 */
	private static float ANGLE_MAX = 4.712389F;

	/*
	 * Wire Color
	 */
	private static GLColor WIRE_COLOR1 = new GLColor(220, 220, 12, 255);
	private static GLColor WIRE_COLOR2 = new GLColor(240, 180, 12, 255);

	/*
	 * Colors for the wire and its wireframe
	 */
	private static GLColor[] WIRE_COLORS = new GLColor[] { WIRE_COLOR2, WIRE_COLOR1, WIRE_COLOR2, WIRE_COLOR1 };

	/*
	 * Shared Color Buffer for the wire and its wireframe.
	 */
	private static ColorBuffer WIRE_COLOR_BUFFER = new ColorBuffer(WIRE_COLORS);

	// The wires to pull the projectile
	private Rectangular mWire1, mWire2;
	// Assets
	private Sprite mBack, mFront;

	// The length of the drag after the current projectile is pulled
	private float mDragLength;
	// The angle that the current projectile is pulled towards
	private float mDragAngle;

	// The scene this is a part of
	private SlingShotScene mSlingShotScene;

	// The originX and originY values of the slingshot in global coordinates.
	protected PointF mGlobalBase;

	// Value indicating whether the slingshot is or isn't ready to shoot.
	protected boolean mReady2Shoot = false;

	/**
	 * Position is set before mGlobalBase is computed, because localToGlobal depends on where this
	 * group sits.
	 */
	public SlingShot(SlingShotScene slingShotScene) {
		mSlingShotScene = slingShotScene;
		setPosition(slingShotScene.mConfig.mSlingshotPosition);
		mGlobalBase = localToGlobal(new PointF(0, slingShotScene.mConfig.mSlingshotBase));
		createChildren();
	}

	/**
	 * Creates all of the renderables(images, shapes, text, etc) to be displayed
	 */
	private void createChildren() {
		/**
		 * The back wire
		 */
		mWire1 = new Rectangular();
		mWire1.setVisible(false);
		// The origin sits at half the wire thickness, so each wire is centred on its anchor line
		// and rotates about it.
		mWire1.setOrigin(new PointF(0, mSlingShotScene.mConfig.mSlingshotWireThick * 0.5f));
		mWire1.setColorBuffer(WIRE_COLOR_BUFFER);
		mWire1.setPosition(mSlingShotScene.mConfig.mSlingshotWireHead.x + mSlingShotScene.mConfig.mSlingshotWireOffset,
				mSlingShotScene.mConfig.mSlingshotWireHead.y);
		addChild(mWire1);

		/**
		 * The Slingshot Back Image.
		 */
		mBack = new Sprite();
		mBack.setTexture(mSlingShotScene.mTextureManager.getTexture(mSlingShotScene.mAssetsVO.device_base_back));
		mBack.setOrigin(mSlingShotScene.mConfig.mSlingshotImageOrigin);
		addChild(mBack);

		/**
		 * The front wire
		 */
		mWire2 = new Rectangular();
		mWire2.setVisible(false);
		mWire2.setOrigin(new PointF(0, mSlingShotScene.mConfig.mSlingshotWireThick * 0.5f));
		mWire2.setColorBuffer(WIRE_COLOR_BUFFER);
		mWire2.setPosition(mSlingShotScene.mConfig.mSlingshotWireHead.x - mSlingShotScene.mConfig.mSlingshotWireOffset,
				mSlingShotScene.mConfig.mSlingshotWireHead.y);
		// Z 1 draws the front wire over the back image and the projectile.
		mWire2.setZ(1);
		addChild(mWire2);

		/**
		 * The Slingshot Front Image.
		 */
		mFront = new Sprite();
		mFront.setTexture(mSlingShotScene.mTextureManager.getTexture(mSlingShotScene.mAssetsVO.device_base_front));
		mFront.setOrigin(mSlingShotScene.mConfig.mSlingshotImageOrigin);
		mFront.setZ(1);
		mFront.setAlphaTestEnabled(true);
		addChild(mFront);
	}

	/**
	 * Does nothing when no projectile is selected. The flight direction is the pull angle plus PI,
	 * so the projectile goes opposite to the pull. Speed scales with pull length: a pull of half
	 * the wire length gives half of mShootVelocity.
	 */
	public void shoot() {
		if (mSlingShotScene.mSelectedProjectile != null) {
			// The shot velocity is scaled by how far the wires were pulled.
			mSlingShotScene.mSelectedProjectile.fly(
					mSlingShotScene.mConfig.mShootVelocity
							* (mDragLength / mSlingShotScene.mConfig.mSlingshotWireLength), mDragAngle + (float) Math.PI);
			unpullWires();
			mReady2Shoot = false;
		}
	}

	/**
	 * Returns true only when the projectile was placed on the pulled wires. A point to the right
	 * of the wire head (dx > 0) resets the projectile to the base, hides the wires and clears the
	 * ready flag.
	 */
	public boolean pull(PointF pt) {
		if (mSlingShotScene.mSelectedProjectile != null) {
			float dx = pt.x - mSlingShotScene.mConfig.mSlingshotWireHead.x;
			float dy = pt.y - mSlingShotScene.mConfig.mSlingshotWireHead.y;
			if (dx > 0) {
				mReady2Shoot = false;
				mSlingShotScene.mSelectedProjectile.setPosition(mGlobalBase);
				mWire1.setVisible(false);
				mWire2.setVisible(false);
				return false;
			} else {
				// Get the circular position from origin for the rotation value.
				mDragAngle = (float) Math.atan2(dy, dx);
				// atan2 returns a value in (-PI, PI]; adding 2*PI maps it into [0, 2*PI) so it can
				// be compared with the limits.
				if (mDragAngle < 0) {
					mDragAngle += PI_X2;
				}
				// Limit the value to make the wires realistically elastic.
				if (mDragAngle < ANGLE_MIN) {
					mDragAngle = ANGLE_MIN;
					// Because dx <= 0 here, dy is recomputed so that (dx, dy) points along the
					// clamped angle, and the drag length is taken along that ray.
					dy = dx * (float) Math.tan(mDragAngle);
				} else if (mDragAngle > ANGLE_MAX) {
					mDragAngle = ANGLE_MAX;
					dy = dx * (float) Math.tan(mDragAngle);
				}

				// Get the distance from origin using the modified values.
				mDragLength = Math.min(FloatMath.sqrt((dx * dx) + (dy * dy)),
						mSlingShotScene.mConfig.mSlingshotWireLength);

				// Apply the distance and angle to get the Local destination position of projectile.
				final PointF local = new PointF(mDragLength * FloatMath.cos(mDragAngle)
						+ mSlingShotScene.mConfig.mSlingshotWireHead.x, mDragLength * FloatMath.sin(mDragAngle)
						+ mSlingShotScene.mConfig.mSlingshotWireHead.y);

				// Pull the wires to the destination.
				pullWire(mWire1, local);
				// Both wires run from their own anchors to the same point, so they meet at the
				// projectile.
				pullWire(mWire2, local);

				// Set the projectile to the destination.
				mSlingShotScene.mSelectedProjectile.setPosition(localToGlobal(local));

				// shoot() reads mDragLength and mDragAngle from this last successful pull.
				mReady2Shoot = true;

				return true;
			}
		}
		return false;
	}

	/**
	 * Stretches a wire from its position to the local point. atan2 gives radians, which are
	 * converted to the degrees setRotation expects, and the length is the Euclidean distance.
	 */
	private void pullWire(Rectangular wire, PointF local) {
		final float tempX = local.x - wire.getX(), tempY = local.y - wire.getY();

		float rotation = (float) Math.atan2(tempY, tempX);

		wire.setVisible(true);
		wire.setRotation(180 * rotation / (float) Math.PI);
		wire.setSize(FloatMath.sqrt(tempX * tempX + tempY * tempY), mSlingShotScene.mConfig.mSlingshotWireThick);
	}

	/**
	 * Pulls both wires back to the wire head; since they are shown, they are not hidden.
	 */
	protected void unpullWires() {
		pullWire(mWire1, mSlingShotScene.mConfig.mSlingshotWireHead);
		pullWire(mWire2, mSlingShotScene.mConfig.mSlingshotWireHead);
	}
}
