package jp.talveren.casino.scene.bonus.kitchen;

import android.graphics.Color;
import android.graphics.Paint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Configuration for the kitchen bonus game.
 * 
 */
public class KitchenConfig extends BonusGameConfig {
    public final float mScaleX, mScaleY;

    public final float mBulletSpeed;

    // The position offset in pixels at which to begin each row
    public final float mPositionOffset;
    // The number of pixels per row to adjust the position offsets
    public final float mPositionRange;

    // Height factors for each row
    public static final float[] HEIGHT_FACTOR = {0.45f, 0.55f, 0.65f, 0.75f};

    // The base speed for each row in pixels / second
    public static final int[] SPEED = {250, 220, 180, 150};

    public static final TextOptions KITCHEN_FLOATIE_OPTIONS = TextOptions.getDefault();
    static {
        // These floatie settings are written once, at class load, into a shared options object.
        KITCHEN_FLOATIE_OPTIONS.inTextPaint.setColor(Color.argb(255, 237, 198, 150));
        KITCHEN_FLOATIE_OPTIONS.inTextPaint.setTextSize(70 * TEXT_SCALE);
        KITCHEN_FLOATIE_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        FLOATIE_OPTIONS.inPaddingY = 5;
        KITCHEN_FLOATIE_OPTIONS.inPaddingX = 5;
        // The stroke paint is a copy, so changing its style and colour does not affect the text
        // paint.
        KITCHEN_FLOATIE_OPTIONS.inStrokePaint = new Paint(FLOATIE_OPTIONS.inTextPaint);
        KITCHEN_FLOATIE_OPTIONS.inStrokePaint.setStrokeWidth(FLOATIE_OPTIONS.inTextPaint.getTextSize() / 7);
        KITCHEN_FLOATIE_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        KITCHEN_FLOATIE_OPTIONS.inStrokePaint.setColor(Color.WHITE);
    }

    /**
     * Create a new config based on the resolution being used
     * 
     * @param isHd
     *            whether or not this build is HD
     */
    public KitchenConfig(boolean isHd) {
        // HD builds double every scaled pixel value.
        int mult = isHd ? 2 : 1;
        mScaleX = Config.SCENE_SCALE.x * mult;
        mScaleY = Config.SCENE_SCALE.y * mult;

        // Example: with a scene scale of 1 and HD on, bullets travel 800 * 2 = 1600 pixels per
        // second.
        mBulletSpeed = 800 * mScaleY;

        // Both values are negative, so each later row starts further in the negative direction.
        mPositionOffset = -70 * mScaleX;
        mPositionRange = -50 * mScaleX;
    }

    /**
     * @param row
     *            the row that the enemy is shown on
     * @return the height factor for the given row
     */
    public static float getHeightFactor(int row) {
        // Rows past the end of the table wrap around, so row 5 gets 0.55. row must not be
        // negative, or the index is negative and the array access throws.
        return HEIGHT_FACTOR[row % HEIGHT_FACTOR.length];
    }

    /**
     * Get the speed of the given row
     * 
     * @param row
     *            - the row to get the speed for
     * @return The speed for the row in pixels/second
     */
    public static int getSpeed(int row) {
        // Wraps like getHeightFactor, so row 4 gets 250 again. Lower rows in the table move
        // slower.
        return SPEED[row % SPEED.length];
    }
}
