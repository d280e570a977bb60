/*
 * Holds the game-show scene's layout, text styles and timing values. The static block builds three
 * text styles from the inherited FLOATIE_OPTIONS. The constructor turns design coordinates into
 * scene units by multiplying by Config.SCENE_SCALE, and by 2 more for HD graphics. Door and number
 * positions are not stored per slot but computed from the first slot plus a shared gap times the
 * index.
 */
package jp.talveren.casino.bonus.gameshow;

import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;

public class GameShowConfig extends SpinConfig {

    public static final TextOptions INSTRUCTION_TEXT = TextOptions.getDefault();

    public static final TextOptions FLOATIE_OPTIONS_SELECTED = TextOptions.getDefault();
    public static final TextOptions FLOATIE_OPTIONS_UNSELECTED = TextOptions.getDefault();

    public static final long REVEAL_DELAY = 1000000000L;
    public static final float DEFAULT_WHEEL_ROTATION = 180;

    public static final int ITEM_DISPLAY_DELAY = 800;
    public static final int ITEM_DISPLAY_DURATION = 500;

    static {
        // Copying the paints lets size and colour change here without altering FLOATIE_OPTIONS,
        // which all three styles start from.
        INSTRUCTION_TEXT.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        INSTRUCTION_TEXT.inTextPaint.setTextSize(TEXT_SCALE * 40f);
        INSTRUCTION_TEXT.inTextPaint.setColor(0xFF00FF00);
        INSTRUCTION_TEXT.inPaddingY = 5;
        INSTRUCTION_TEXT.inPaddingX = 5;
        INSTRUCTION_TEXT.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        INSTRUCTION_TEXT.inStrokePaint.setTextSize(TEXT_SCALE * 40f);
        INSTRUCTION_TEXT.inStrokePaint.setColor(0xFF000000);

        // The selected style matches the instruction text (green fill, black stroke, 40 times
        // TEXT_SCALE); the unselected style differs only by its grey fill.
        FLOATIE_OPTIONS_SELECTED.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        FLOATIE_OPTIONS_SELECTED.inTextPaint.setTextSize(TEXT_SCALE * 40f);
        FLOATIE_OPTIONS_SELECTED.inTextPaint.setColor(0xFF00FF00);
        FLOATIE_OPTIONS_SELECTED.inPaddingY = 5;
        FLOATIE_OPTIONS_SELECTED.inPaddingX = 5;
        FLOATIE_OPTIONS_SELECTED.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        FLOATIE_OPTIONS_SELECTED.inStrokePaint.setTextSize(TEXT_SCALE * 40f);
        FLOATIE_OPTIONS_SELECTED.inStrokePaint.setColor(0xFF000000);

        FLOATIE_OPTIONS_UNSELECTED.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint.setTextSize(TEXT_SCALE * 40f);
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint.setColor(0xFF444444);
        FLOATIE_OPTIONS_UNSELECTED.inPaddingY = 5;
        FLOATIE_OPTIONS_UNSELECTED.inPaddingX = 5;
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint.setTextSize(TEXT_SCALE * 40f);
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint.setColor(0xFF000000);
    }

    /**
     * One interpolator instance is shared by every user of this constant.
     */
    public static final AccelerateDecelerateInterpolator ACDC_INTER = new AccelerateDecelerateInterpolator();

    public GameShowConfig(boolean isHdGraphic) {
        super(isHdGraphic);

        // Example: a SCENE_SCALE.x of 0.5 with HD gives scaleX 1.0, so the wheel centre's x
        // becomes 1350; without HD it is 675.
        int factorHd = isHdGraphic ? 2 : 1;
        float scaleX = Config.SCENE_SCALE.x * factorHd;
        float scaleY = Config.SCENE_SCALE.y * factorHd;

        BUCKET_SIZE = 5;
        SPIN_AVERAGING_SIZE = 1;
        SPIN_MAX_TRIES = 1;

        // for wheel
        WHEEL_CENTER_POS = new PointF(0 + 1350 * scaleX, 0 + 335 * scaleY);

        CLICKER_PLACEMENT_ANGLE = (float) Math.toRadians(0);
        CLICKER_DISPLACEMENT = 8 * scaleX;
        CLICKER_RADIAL_FACTOR = 1.22f;

        // GameShowScene
        mBackgroundLeft = new PointF(0 + 490 * scaleX, 0 + 0 * scaleY);
        // Mirror of mBackgroundLeft: x is -490 times scaleX and y is zero.
        mBackgroundRight = new PointF(0 - 490 * scaleX, 0 - 0 * scaleY);

        mHostPos = new PointF(0 + 870 * scaleX, 0 + 335 * scaleY);

        mDoorGap = new PointF(0 + 157 * scaleX, 0 + 0 * scaleY);
        mDoorPosition = new PointF(0 + 2100 * scaleX, 0 + 0 * scaleY);

        mFirstNumberPosition = new PointF(0 + 1794 * scaleX, 0 + 395 * scaleY);
        mFirstDoorPosition = new PointF(0 + 1794 * scaleX, 0 + 170 * scaleY);

        mPrizeOffset = 0 * scaleY;
        // factorHd / 2 halves the scales for non-HD: the prize grows from 0.45 to 1.25 there and
        // from 0.9 to 2.5 with HD, and shine works the same way. The int factor times a float
        // keeps the division in float.
        mPrizeInitScale = 0.9f * factorHd / 2;
        mPrizeFinalScale = 2.5f * factorHd / 2;

        mShineInitScale = 0.17f * factorHd / 2;
        mShineFinalScale = 1.0f * factorHd / 2;

        // With mPrizeOffset at zero, the two text lines sit at -90 and -130 times scaleY.
        mTextOffset = mPrizeOffset + (-90) * scaleY;
        mTextOffset2 = mPrizeOffset + (-130) * scaleY;

        mShadowOffset = 1.0f * scaleY;

        mFinalDoorOffset = -20.0f * scaleY;

        mMaskSize = new PointF(0 + 10000 * scaleX, 0 + 323 * scaleY);

        mInstructionPosition = new PointF(0 + 700 * scaleX, 0 + 33 * scaleY);

    }

    public final PointF mBackgroundLeft;
    public final PointF mBackgroundRight;

    public final PointF mHostPos;

    public final PointF mDoorGap;

    public final PointF mDoorPosition;

    public final PointF mFirstNumberPosition;

    public final PointF mFirstDoorPosition;

    public final float mPrizeOffset;
    public final float mPrizeInitScale;
    public final float mPrizeFinalScale;
    public final float mShineInitScale;
    public final float mShineFinalScale;
    public final float mTextOffset;
    public final float mTextOffset2;
    public final float mShadowOffset;
    public final float mFinalDoorOffset;

    public final PointF mMaskSize;

    public final PointF mInstructionPosition;

    /**
     * Returns a new PointF each call, so callers may change it. Example: with scaleX 1, index 2
     * gives x 1794 + 2 * 157 = 2108 and y 170; index 0 is the first door.
     */
    public PointF getGameDoorPosition(int index) {
        return new PointF(mFirstDoorPosition.x + mDoorGap.x * index, mFirstDoorPosition.y
                + mDoorGap.y * index);
    }

    /**
     * Uses the same gap as the doors, so number i shares door i's x and lies 225 times scaleY
     * further along y.
     */
    public PointF getGameNumberPosition(int index) {
        return new PointF(mFirstNumberPosition.x + mDoorGap.x * index, mFirstNumberPosition.y
                + mDoorGap.y * index);
    }

}
