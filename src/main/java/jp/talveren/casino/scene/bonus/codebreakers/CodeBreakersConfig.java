package jp.talveren.casino.scene.bonus.codebreakers;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Config class for Code Breakers bonus game. Sets the text options and the positions of all the various elements.
 * 
 */
public class CodeBreakersConfig extends BonusGameConfig {

    public static final TextOptions WIN_AMOUNT_TEXT_OPTIONS;
    public static final TextOptions INSTRUCTION_OPTIONS;
    static {
        // Each options object is set up once when the class loads and is shared by every instance.
        WIN_AMOUNT_TEXT_OPTIONS = TextOptions.getDefault();
        WIN_AMOUNT_TEXT_OPTIONS.inTextPaint.setTextSize(18 * TEXT_SCALE);
        WIN_AMOUNT_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        WIN_AMOUNT_TEXT_OPTIONS.inPaddingY = 5;
        WIN_AMOUNT_TEXT_OPTIONS.inPaddingX = 5;
        WIN_AMOUNT_TEXT_OPTIONS.inTextPaint.setColor(Color.BLACK);

        INSTRUCTION_OPTIONS = TextOptions.getDefault();
        INSTRUCTION_OPTIONS.inTextPaint.setColor(Color.GREEN);
        INSTRUCTION_OPTIONS.inTextPaint.setTextSize(40 * TEXT_SCALE);
        INSTRUCTION_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        INSTRUCTION_OPTIONS.inPaddingY = 5;
        INSTRUCTION_OPTIONS.inPaddingX = 5;
        // The stroke paint starts as a copy of the text paint so it keeps the same size and
        // typeface, then becomes a black outline.
        INSTRUCTION_OPTIONS.inStrokePaint = new Paint(INSTRUCTION_OPTIONS.inTextPaint);
        // Stroke width scales with the text: at TEXT_SCALE 1 a 40 size gives a width of about 5.7.
        INSTRUCTION_OPTIONS.inStrokePaint.setStrokeWidth(INSTRUCTION_OPTIONS.inTextPaint.getTextSize() / 7F);
        INSTRUCTION_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        INSTRUCTION_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    /** Total space dedicated buttons size */
    public final PointF mControllerSize;

    /** Total space dedicated buttons */
    public final PointF mControllerPos;

    /** Main controller buttons scale */
    public final float mBtnScale;
    /** Position of the red button */
    public final PointF mRedBtnPos;

    /** Position of the green button */
    public final PointF mGreenBtnPos;

    public final PointF[] mLightPos;

    public final float mLightScale;
    /** The position for all of the windows */
    public final PointF mWindowPos;

    /** for each window, the move away animation's origin offset from left edge of the scene */
    public final float[] mWindowOffsets;
    /** Possible code combinations. */
    public static final int NUM_KEY_COMBOS = 8;

    /** Number of loot items shown */
    public static final int LOOT_NUMBER = 6;

    /** List of the Loot keys, in order e.g. index 5 = sword */
    public final String[] mRewardKeys = { "kingtutmask", "crown", "painting", "greekvase", "dinosaurbones", "sword" };

    /** All the positions for the reward pictures individually. */
    public final PointF[] mRewardPos;

    /** All the positions for the win amount texts. */
    public final PointF[] mWinAmountPos;

    /** The position of the instructions at top */
    public final PointF mInstructionTextTopPos;

    /** The position of the instructions at bottom */
    public final PointF mInstructionTextBottomPos;

    /** Number of indicator lights */
    public static final int LIGHT_NUMBER = 3;

    /**
     * All positions are authored in base scene units and multiplied by the scene scale, doubled
     * again on tablets; for example 498 at a scale of 1.5 on a tablet becomes 1494.
     */
    public CodeBreakersConfig(boolean isTablet) {
        int mUpscaleFactor = (isTablet) ? 2 : 1;
        // Only x coordinates use scaleX and only y coordinates use scaleY, so non-uniform scene
        // scaling is kept.
        float scaleX = Config.SCENE_SCALE.x * mUpscaleFactor, scaleY = Config.SCENE_SCALE.y * mUpscaleFactor;
        mControllerSize = new PointF(480 * scaleX, 338 * scaleY);
        mBtnScale = 0.84f;
        mControllerPos = new PointF(350 * scaleX, 0 * scaleY);
        mRedBtnPos = new PointF(498 * scaleX, 108 * scaleY);
        mGreenBtnPos = new PointF(641 * scaleX, 108 * scaleY);

        // The array is sized by LIGHT_NUMBER, since other code can index by it.
        mLightPos = new PointF[LIGHT_NUMBER]; // 3 lights
        mLightScale = 0.8f;
        mLightPos[0] = new PointF(498 * scaleX, 170 * scaleY);
        mLightPos[1] = new PointF(588 * scaleX, 170 * scaleY);
        mLightPos[2] = new PointF(678 * scaleX, 170 * scaleY);

        mWindowPos = new PointF(0 * scaleX, 404 * scaleY);
        // LOOT_NUMBER entries, one per window; MovingWindowsGroup reads indices 0
        // to 5.
        mWindowOffsets = new float[LOOT_NUMBER];
        mWindowOffsets[0] = 113 * scaleX;
        mWindowOffsets[1] = 270 * scaleX;
        mWindowOffsets[2] = 425 * scaleX;
        mWindowOffsets[3] = 580 * scaleX;
        mWindowOffsets[4] = 736 * scaleX;
        mWindowOffsets[5] = 892 * scaleX;

        // Index i pairs with mRewardKeys[i] and mWinAmountPos[i].
        mRewardPos = new PointF[LOOT_NUMBER];
        mRewardPos[0] = new PointF(183 * scaleX, 476 * scaleY);
        mRewardPos[1] = new PointF(335 * scaleX, 465 * scaleY);
        mRewardPos[2] = new PointF(495 * scaleX, 468 * scaleY);
        mRewardPos[3] = new PointF(642 * scaleX, 468 * scaleY);
        mRewardPos[4] = new PointF(800 * scaleX, 470 * scaleY);
        mRewardPos[5] = new PointF(942 * scaleX, 488 * scaleY);

        // Win Amount texts
        mWinAmountPos = new PointF[LOOT_NUMBER];
        mWinAmountPos[0] = new PointF(140 * scaleX, 342 * scaleY);
        mWinAmountPos[1] = new PointF(299 * scaleX, 342 * scaleY);
        mWinAmountPos[2] = new PointF(457 * scaleX, 342 * scaleY);
        mWinAmountPos[3] = new PointF(607 * scaleX, 342 * scaleY);
        mWinAmountPos[4] = new PointF(768 * scaleX, 342 * scaleY);
        mWinAmountPos[5] = new PointF(923 * scaleX, 342 * scaleY);

        // Instruction Text
        mInstructionTextTopPos = new PointF(375 * scaleX, 590 * scaleY);
        // The bottom text sits higher in y than the top text, so which one draws above depends on
        // the scene's y axis direction.
        mInstructionTextBottomPos = new PointF(315 * scaleX, 560 * scaleY);
    }
}
