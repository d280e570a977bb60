/*
 * Holds the layout, text style and per-index tuning values for the story book bonus game. The
 * static block builds the text options once, from the inherited floatie options and a font from
 * FontManager. The constructor turns fixed base pixel values into scene units by multiplying by
 * Config.SCENE_SCALE, and by a further 2 when isDouble is set. The static lookups take an
 * enchantress index and fall back to a default past the end of their tables. The instance lookups
 * take a minigame index.
 */
package jp.talveren.casino.scene.bonus.storybook;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class StoryBookConfig extends BonusGameConfig {

    public static final int NUM_BUCKET_VALUES = 7;

    public static final int NUM_ENCHANTRESSES = 4;
    public static final int NUM_PRINCESSES = 3;

    public static final TextOptions FLOATIE_OPTIONS_UNSELECTED = TextOptions.getDefault();

    public static final TextOptions TEXT_OPTIONS_INSTRUCTIONS;

    public static final GLColor SPOTLIGHT_COLOR_START = new GLColor(0.7f, 0.5f, 1.0f, 0.0f);
    public static final GLColor SPOTLIGHT_COLOR = new GLColor(0.4f, 0.8f, 1.0f, 0.6f);
    /**
     * Colors fade toward grey as the index rises, matching the smaller scales below.
     */
    private static final GLColor[] ENCHANTRESS_COLORS = {
            new GLColor(1.0f, 1.0f, 1.0f, 1.0f),
            new GLColor(0.9f, 0.9f, 0.9f, 1.0f),
            new GLColor(0.84f, 0.84f, 0.94f, 1.0f),
            new GLColor(0.80f, 0.80f, 0.80f, 1.0f),
    };
    private static final float[] ENCHANTRESS_SCALES = {
            0.80f, 0.68f, 0.60f, 0.54f
    };
    private static final float[] ENCHANTRESS_POSITION_FACTOR = {
            0.25f, 0.30f, 0.35f, 0.42f
    };
    private static final int[] ENCHANTRESS_DURATIONS = {
        3500, 4000, 3300, 2500
    };


    public final float mWandDispX;
    public final float mWandDispY;

    public final float mInstructionsY;

    public final float mTouchAdjust;
    /**
     * Each PointF is used as a pair: x is the start and y is the end of one horizontal movement
     * range.
     */
    private final PointF[] mEnchantressMoveRanges;

    public final float mPrincessDispX;
    public final float mPrincessY;

    public final float mLocketY;

    public final float mNecklaceOffsetX;
    public final float mNecklaceOffsetY;

    public final float mSpotlightOffsetX;
    public final PointF mSpotlightSize;

    public final float mFloatieY;

    static {
        // Copying the inherited paint before changing it leaves FLOATIE_OPTIONS itself unchanged.
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint.setTextSize(TEXT_SCALE * 40.0f);
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint.setColor(Color.DKGRAY);
        FLOATIE_OPTIONS_UNSELECTED.inPaddingY = 5.0f;
        FLOATIE_OPTIONS_UNSELECTED.inPaddingX = 5.0f;

        // The stroke paint is also a copy, so recoloring it to black leaves the inherited stroke
        // paint unchanged.
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint.setTextSize(TEXT_SCALE * 40.0f);
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint.setColor(Color.BLACK);

        TEXT_OPTIONS_INSTRUCTIONS = TextOptions.getDefault();
        TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.setColor(Color.argb(255, 192, 148, 177));
        TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.setTextSize(TEXT_SCALE * 40.0f);
        TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        TEXT_OPTIONS_INSTRUCTIONS.inPaddingY = 5.0f;
        TEXT_OPTIONS_INSTRUCTIONS.inPaddingX = 5.0f;

        // Copying the text paint gives the stroke the same size and typeface. Its width is then a
        // seventh of the text size: with TEXT_SCALE = 1 that is 40 / 7, about 5.7.
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint = new Paint(TEXT_OPTIONS_INSTRUCTIONS.inTextPaint);
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint.setStrokeWidth(TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.getTextSize() / 7f);
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint.setColor(Color.argb(255, 50, 66, 72));
    }

    public static float enchantressScale(int index) {
        // Indexes 4 and above get 0.50, and a negative index throws. The offset and duration
        // lookups below follow the same pattern, with defaults of 0.22 and 5000.
        return index < ENCHANTRESS_SCALES.length ? ENCHANTRESS_SCALES[index] : 0.50f;
    }

    public static float enchantressOffset(int index) {
        return index < ENCHANTRESS_POSITION_FACTOR.length ? ENCHANTRESS_POSITION_FACTOR[index] : 0.22f;
    }

    public static int enchantressMoveDuration(int index) {
        return index < ENCHANTRESS_DURATIONS.length ? ENCHANTRESS_DURATIONS[index] : 5000;
    }

    public static GLColor enchantressColor(int index) {
        // Clamped at the last entry, so index 6 gets entry 3. A negative index still throws.
        return ENCHANTRESS_COLORS[Math.min(ENCHANTRESS_COLORS.length - 1, index)];
    }

    public StoryBookConfig(boolean isDouble) {
        // For example, with isDouble set and SCENE_SCALE.x = 0.5, xScaleD is 1.0, so mWandDispX
        // becomes 100.
        final float mult = isDouble ? 2.0f : 1.0f;
        final float xScaleD = mult * Config.SCENE_SCALE.x;
        final float yScaleD = mult * Config.SCENE_SCALE.y;
        mInstructionsY = 80f * yScaleD;
        mFloatieY = 800f * yScaleD;
        mWandDispX = 100f * xScaleD;
        mWandDispY = -30f * yScaleD;
        mTouchAdjust = 150.0f * yScaleD;
        // Both ends are horizontal values, so both use xScaleD.
        mEnchantressMoveRanges = new PointF[] {
                new PointF(100f * xScaleD, 970f * xScaleD),
                new PointF(120f * xScaleD, 920f * xScaleD),
                new PointF(280f * xScaleD, 950f * xScaleD),
                new PointF(520f * xScaleD, 850f * xScaleD)
        };
        mPrincessDispX = 10.0f * xScaleD;
        mPrincessY = 240.0f * yScaleD;
        mLocketY = 550.0f * yScaleD;
        mNecklaceOffsetX = 22.0f * xScaleD;
        mNecklaceOffsetY = 50.0f * yScaleD;
        mSpotlightOffsetX = -50f * xScaleD;
        mSpotlightSize = new PointF(640f * yScaleD, 512f * xScaleD);
    }

    public float getEnchantressStart(int minigame) {
        // A minigame index of 4 or more falls back to row 0, so 5 gives 100 * xScaleD. A negative
        // index throws.
        return minigame < mEnchantressMoveRanges.length ? mEnchantressMoveRanges[minigame].x : mEnchantressMoveRanges[0].x;
    }

    public float getEnchantressEnd(int minigame) {
        return minigame < mEnchantressMoveRanges.length ? mEnchantressMoveRanges[minigame].y : mEnchantressMoveRanges[0].y;
    }
}
