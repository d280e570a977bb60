/*
 * Holds the bubble-pop bonus game's constants and its device-dependent layout. A static block
 * styles the multiplier text once, with a magenta fill and a white outline in the game font. The
 * constructor multiplies every base coordinate by the global scene scale, doubled on HD devices.
 */
package jp.talveren.casino.scene.bonus.fishfortune;

import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class BubblePopConfig extends BonusGameConfig {
	public static final int FPS = 30;
	public static final int NUM_BUBBLES = 10;
	/**
	 * Indexed by fish number 0 to 4, in the same order as mFishPos and Fish.COLORS.
	 */
	public static final float[] FISH_SCALE = new float[]{0.8f, 1.2f, 1.2f, 2.0f, 1.2f};
	public static final int BUBBLE_SCALE_DURATION = 1000;
	public static final int SCENE_DELAY = 500; // milliseconds
	public static final int BUBBLE_SPAWN_OPEN_COUNT = 3; // clam tick at which the multiplier bubble is spawned
	public static final int BUBBLE_TICK_MODULUS = 5; // phase step at which the multiplier value changes
	public static final TextOptions MULTIPLIER_OPTIONS = TextOptions.getDefault();

	static {
		// Setup multiplier options
		MULTIPLIER_OPTIONS.inTextPaint.setAntiAlias(true);
		MULTIPLIER_OPTIONS.inTextPaint.setColor(0xffff00ff);
		MULTIPLIER_OPTIONS.inTextPaint.setTextSize(32f);
		MULTIPLIER_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
		// This later call sets the size the paint finally uses, and the stroke width below is
		// derived from it.
		MULTIPLIER_OPTIONS.inTextPaint.setTextSize(50f * TEXT_SCALE);
		MULTIPLIER_OPTIONS.inPaddingX = MULTIPLIER_OPTIONS.inPaddingY = 5;
		// The stroke paint starts as a copy of the text paint, so it shares the typeface and size,
		// then switches to a white stroke. Its width is one seventh of the text size: with a
		// TEXT_SCALE of 1, that is 50 / 7 ≈ 7.14.
		MULTIPLIER_OPTIONS.inStrokePaint = new Paint(MULTIPLIER_OPTIONS.inTextPaint);
		MULTIPLIER_OPTIONS.inStrokePaint.setStrokeWidth(MULTIPLIER_OPTIONS.inTextPaint.getTextSize() / 7f);
		MULTIPLIER_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		MULTIPLIER_OPTIONS.inStrokePaint.setColor(0xffffffff);
	}

	public final PointF[] mFishPos;
	public final PointF mEmitterPos;
	public final PointF mClamPos;
	public final PointF mEmitterSize;
	public final PointF mParticleSize;
	public final PointF mMultiplierRange;
	public final PointF mMultiplierCenter;

	public BubblePopConfig(boolean isHD) {
		super();

		// For example, on an HD device with a scene scale x of 1.0, the clam's x is 780 × 2 =
		// 1560.
		int factor = isHD ? 2 : 1;
		float scaleX = Config.SCENE_SCALE.x * factor;
		float scaleY = Config.SCENE_SCALE.y * factor;

		mClamPos = new PointF(780f * scaleX, 160f * scaleY);

		mFishPos = new PointF[5];
		mFishPos[0] = new PointF(310f * scaleX, 280f * scaleY);
		mFishPos[1] = new PointF(500f * scaleX, 70f * scaleY);
		mFishPos[2] = new PointF(250f * scaleX, 400f * scaleY);
		mFishPos[3] = new PointF(10f * scaleX, 110f * scaleY);
		mFishPos[4] = new PointF(880f * scaleX, 140f * scaleY);

		mEmitterPos = new PointF(760f * scaleX, 140f * scaleY);
		mEmitterSize = new PointF(50f * scaleX, 50f * scaleY);
		mParticleSize = new PointF(35f * scaleX, 35f * scaleY);

		// The multiplier range and center are scaled the same way as the positions above.
		mMultiplierRange = new PointF(420f * scaleX, 180f * scaleY);
		mMultiplierCenter = new PointF(520f * scaleX, 280f * scaleY);
	}
}
