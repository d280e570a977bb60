/*
 * Holds the sushi wheel's tuning values and screen positions. Positions are given in design units,
 * scaled by Config.SCENE_SCALE and doubled on iPad.
 */
package jp.talveren.casino.bonus.cutesushi;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;

public class SushiSpinConfig extends SpinConfig {

	/**
	 * Used by the chef host as rotation end values: 9 for the right arm and 19 for the left.
	 */
	public static final float HEAD_PHASE_MULT = 9.0f;

	public final PointF mBasePos;
	public final PointF mChefPos;
	public final PointF mChefLeftArmPos;
	public final PointF mChefRightArmPos;
	public final PointF mCatPos;
	public final PointF mParticleRange;


	public SushiSpinConfig(boolean isIPad) {

		super(isIPad);
		// With scene scale (1, 1) the chef sits at (90, 106), and on iPad at (180, 212).
		final int mult = isIPad ? 2 : 1;
		final float sizeX = Config.SCENE_SCALE.x * mult;
		final float sizeY = Config.SCENE_SCALE.y * mult;

	

		BUCKET_OFFSET = 1;

		// The angles are stored in radians, so 42 degrees becomes about 0.733.
		CLICKER_PLACEMENT_ANGLE = (float) Math.toRadians(42.0f);
		CLICKER_RADIAL_FACTOR = 1.16f;
		CLICKER_CLICK_RATE = 3.0f;

		CLICKER_HOLDER_PLACTMENT_ANGLE = (float) Math.toRadians(43.0f);
		CLICKER_HOLDER_RADIAL_FACTOR = 1.01f;

		// The scene reads WHEEL_CENTER_POS through the class, so this assignment replaces a value
		// shared beyond this object; mBasePos reuses its x.
		WHEEL_CENTER_POS = new PointF(615 * sizeX, 391 * sizeY);
		mBasePos = new PointF(WHEEL_CENTER_POS.x, 135 * sizeY);
		mChefPos = new PointF(90 * sizeX, 106 * sizeY);
		mChefLeftArmPos = new PointF(0 * sizeX, 125 * sizeY);
		mChefRightArmPos = new PointF(290 * sizeX, 140 * sizeY);
		mCatPos = new PointF(1014 * sizeX, 280 * sizeY);
		mParticleRange = new PointF(230 * sizeX, 300 * sizeY);
	
	}




}
