/*
 * Holds spin-wheel tuning values. The constructor writes screen positions and the bucket, spin and
 * clicker settings into static fields, scaling positions by the scene scale, so each new instance
 * overwrites the values that all readers share.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class SpinConfig extends BonusGameConfig {
    public static final int MIN_WHEEL_ROTATION_DEGREE = 0;
    public static final int MAX_WHEEL_ROTATION_DEGREE = 360;
    public static final float DOUBLE_TAP_TIME = 300; // milliseconds
    public static final int WHEEL_ROTATION_RANGE = MAX_WHEEL_ROTATION_DEGREE - MIN_WHEEL_ROTATION_DEGREE;
    public static final float WHEEL_ACCEL = 1f / 256;
    /**
     * One eighth of the acceleration: 1/256 * 0.125 = 1/2048. Coasting speed below works out to
     * 1.5 / 12 = 0.125.
     */
    public static final float WHEEL_DECEL = WHEEL_ACCEL * 0.125f;
    public static final int PARTICLE_NUM = 30; // max stars
    public static final float MAX_WHEEL_SPEED = 1.5f; // max wheel spin speed from touch
    public static final float COASTING_WHEEL_SPEED = MAX_WHEEL_SPEED / 12.0f; // normal wheel spin speed
    public static final int MAX_NUM_SPIN = 3; // max number of spins remainning

    /**
     * These statics stay null or zero until a SpinConfig is constructed.
     */
    public static PointF DIALOG_BOX_POS;
    public static PointF WHEEL_CENTER_POS;

    public static final GLColor SPIN_BUTTON_PRESSED_COLOR = new GLColor(0.5f, 0.5f, 0.5f, 1.f);

    public static int BUCKET_SIZE;

    public static int BUCKET_OFFSET;
    
    /**
     * Pads a number to five digits, so 7 becomes _00007.
     */
    public static final String SUFFIX = "_%05d";

    // wheel spin settings
    public static int SPIN_AVERAGING_SIZE;
    public static int SPIN_MAX_TRIES;
    public static int SPIN_DURATION;

    // parameters for clicker
    public static float CLICKER_PLACEMENT_ANGLE;
    public static float CLICKER_RADIAL_FACTOR;
    public static float CLICKER_DISPLACEMENT;
    public static float CLICKER_CLICK_RATE;
    public static float CLICKER_HOLDER_PLACTMENT_ANGLE;
    public static float CLICKER_HOLDER_RADIAL_FACTOR;
	public static boolean CLICKER_ABOVE_HOLDER;

	public SpinConfig(boolean isHD) {
		// HD doubles the scene scale; with a SCENE_SCALE of 0.5 on HD, sx is 1.0 and
		// DIALOG_BOX_POS is (660, 50).
		final int resolution_factor = isHD ? 2 : 1;
		final float sx = Config.SCENE_SCALE.x * resolution_factor;
		final float sy = Config.SCENE_SCALE.y * resolution_factor;

		// bucket size is constant!
        BUCKET_SIZE = 9;
        BUCKET_OFFSET = 0;

        // spinning parameters
        SPIN_AVERAGING_SIZE = 5;
        SPIN_MAX_TRIES = 3;
        SPIN_DURATION = 2000; // milliseconds

		DIALOG_BOX_POS = new PointF(660 * sx, 50 * sy);
		WHEEL_CENTER_POS = new PointF(660 * sx, 326 * sy);

        // clicker parameters
        CLICKER_HOLDER_PLACTMENT_ANGLE = CLICKER_PLACEMENT_ANGLE = (float) Math.toRadians(0.0);
		CLICKER_ABOVE_HOLDER = true;
		CLICKER_CLICK_RATE = 1.0f;
		CLICKER_RADIAL_FACTOR = 1.0f;
		CLICKER_HOLDER_RADIAL_FACTOR = 1.0f;
		// The gap scales with the horizontal factor only.
		CLICKER_DISPLACEMENT = 5 * sx; // horizontal gap between wheel and clicker
	}
}
