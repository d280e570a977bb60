/*
 * Holds the pirate ship scene's layout and physics numbers. Static constants are fixed, while each
 * instance field is scaled by Config.SCENE_SCALE, doubled for hi-res.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

/**
 * Contains the view control data for the pirate ship bonus game.
 */
class PirateShipConfig extends BonusGameConfig {
	public static final int NUM_SHIPS = 3;

	public static final int NUM_ZONES = 4;

	public static final int NUM_CHESTS = 4;

	public static final int REWARD_BIN_VALUES = 4;

	public static final int CHEST_SPARK_NUM = 20;

	public static final GLColor CHEST_SPARK_COLOR1 = new GLColor(1, 1, 0, 1);

	public static final GLColor CHEST_SPARK_COLOR2 = new GLColor(1, 0.8f, 0, 0);

	public static final int DEPTH_COUNT = 9;

	public static final int POPUP_TEXT_DURATION = 1600;

	public static final float POPUP_TEXT_FINAL_SCALE_X = 1.5f;

	public static final float POPUP_TEXT_FINAL_SCALE_Y = 1.5f;

	/**
	 * The angles are in radians; 62 and 118 degrees mirror each other about the vertical, since
	 * 118 = 180 - 62.
	 */
	public static final float LEFT_CANNON_ANGLE = (float) Math.toRadians(62);

	public static final float RIGHT_CANNON_ANGLE = (float) Math.toRadians(62 + 56);

	public static final int PIRATE_SHIP_DEATH_DURATION = 4000;

	public static final float PIRATE_SHIP_DEATH_FINAL_ANGLE = 45;

	/**
	 * Ground level at which the cannonball trajectory ends.
	 */
	public final float mCannonGroundLevel;

	/**
	 * acceleration of the cannonball moving towards the ground
	 */
	public final float mCannonGravity;

	public final float mCannonBallVelocity;

	public final PointF mLeftCannonBallStartPos;

	public final PointF mRightCannonBallStartPos;

	public final PointF mNumPicksTextPos;

	public final float[] mDepthYPos;

	public final float[] mDepthScale;

	public final PointF[] mChestPos;

	/**
	 * How far underwater should the ship sink.
	 */
	public final float[] mShipSinkYOffset;

	public PirateShipConfig(boolean isHiRes) {
		// The hd factor doubles every scaled value for hi-res assets.
		int hd = 1;
		if (isHiRes) {
			hd = 2;
		}

		float scaleX = Config.SCENE_SCALE.x * hd;
		float scaleY = Config.SCENE_SCALE.y * hd;

		mCannonGroundLevel = 300 * scaleY;
		mCannonGravity = 3 * scaleY;

		mDepthYPos = new float[DEPTH_COUNT];
		mDepthScale = new float[DEPTH_COUNT];
		mChestPos = new PointF[NUM_CHESTS];

		for (int i = 0; i < DEPTH_COUNT; i++) {
			// Each depth lies 5 units lower and about 9 percent smaller than the one before it.
			// For example, index 4 gives y 346*scaleY and scale 0.636.
			mDepthYPos[i] = (326 + (5 * i)) * scaleY;
			mDepthScale[i] = 1.0f - (0.091f) * i;
		}

		// The last depth is overridden instead of following the step, ending at 336*scaleY and
		// scale 0.15.
		mDepthYPos[DEPTH_COUNT - 1] = 336 * scaleY;
		mDepthScale[DEPTH_COUNT - 1] = 0.15f;

		mChestPos[0] = new PointF(800 * scaleX, 370 * scaleY);
		mChestPos[1] = new PointF(550 * scaleX, 310 * scaleY);
		mChestPos[2] = new PointF(300 * scaleX, 250 * scaleY);
		mChestPos[3] = new PointF(740 * scaleX, 180 * scaleY);

		mCannonBallVelocity = 38 * scaleX;
		mLeftCannonBallStartPos = new PointF(270 * scaleX, 210 * scaleY);
		mRightCannonBallStartPos = new PointF(930 * scaleX, 210 * scaleY);

		mNumPicksTextPos = new PointF(550 * scaleX, 550 * scaleY);

		mShipSinkYOffset = new float[NUM_ZONES];

		// Offsets shrink with zone and are read by PirateShip.sink at index mShipZone.
		mShipSinkYOffset[0] = 130 * scaleY;
		mShipSinkYOffset[1] = 100 * scaleY;
		mShipSinkYOffset[2] = 70 * scaleY;
		mShipSinkYOffset[3] = 30 * scaleY;
	}
}
