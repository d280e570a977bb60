/*
 * Holds the constants, text styles and screen positions used by the zombie bonus scene. The three
 * text styles are built once in static blocks when the class loads. Each outline paint is copied
 * from its fill paint, then switched to a black stroke one seventh of the text size. The instance
 * fields are final and are set in the constructor from base coordinates multiplied by the scene
 * scale, doubled for high resolution.
 */
package jp.talveren.casino.scene.bonus.zombie;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

class ZombieConfig extends BonusGameConfig {
    public static final int NUM_OPERATING_TABLES = 3;
    /**
     * Sets the size of each table's lightning array and the range of its cell loops;
     * OperatingTable's correctness checks expect cells 0 to 2.
     */
    public static final int NUM_CELLS_PER_TABLES = 3;
    public static final int REWARD_BIN_VALUES = 12;
    public static final int FLASH_DURATION = 80;
    /**
     * Per-table positions; each array has NUM_OPERATING_TABLES entries, indexed by table.
     */
    public final PointF[] mTablePos;
    public final PointF[] mTopStrapPos;
    public final PointF[] mBottomStrapPos;
    /**
     * Offsets inside an operating table, one per cell, used to place that table's lightning clips.
     */
    public final PointF[] mLightningPos;
    public final PointF mSwapsLeftText1Pos;
    public final PointF mSwapsLeftText2Pos;
    public final PointF mCellSize;
    /**
     * Frame count given to each GreenLightning; with four variations, 10 frames start as
     * 0,1,2,3,0,1,2,3,0,1 before shuffling.
     */
    public static final int NUM_FRAMES_LIGHTNING = 10;
    public static final float PROGRESS_TEXT_FINAL_SCALE_X = 1.5f;
    public static final float PROGRESS_TEXT_FINAL_SCALE_Y = 1.5f;
    public static final int PROGRESS_TEXT_DURATION = 1200;
    public static final int NUM_TRIES = 3;
    
    public final static TextOptions HUD_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        HUD_TEXT_OPTIONS.inTextPaint = new TextPaint();
        HUD_TEXT_OPTIONS.inTextPaint.setColor(Color.parseColor("#FFDE73"));
        HUD_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
        HUD_TEXT_OPTIONS.inTextPaint.setTextSize(34 * TEXT_SCALE);
        HUD_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        // Copied after the size and typeface are set, so the outline matches the glyphs.
        HUD_TEXT_OPTIONS.inStrokePaint = new Paint(HUD_TEXT_OPTIONS.inTextPaint);
        // At a TEXT_SCALE of 1 the outline is 34 / 7, about 4.86 pixels wide.
        HUD_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(HUD_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
        HUD_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        HUD_TEXT_OPTIONS.inStrokePaint.setAntiAlias(true);
        HUD_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    public static final TextOptions SUCCESS_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        // Unlike the HUD style, this changes the text paint that TextOptions.getDefault() supplied
        // instead of creating a new TextPaint.
        SUCCESS_TEXT_OPTIONS.inTextPaint.setColor(Color.GREEN);
        SUCCESS_TEXT_OPTIONS.inTextPaint.setTextSize(30 * TEXT_SCALE);
        SUCCESS_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        SUCCESS_TEXT_OPTIONS.inPaddingY = 5;
        SUCCESS_TEXT_OPTIONS.inPaddingX = 5;
        SUCCESS_TEXT_OPTIONS.inStrokePaint = new Paint(SUCCESS_TEXT_OPTIONS.inTextPaint);
        SUCCESS_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(SUCCESS_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
        SUCCESS_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        SUCCESS_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    public final static TextOptions FAILURE_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        FAILURE_TEXT_OPTIONS.inTextPaint.setColor(Color.RED);
        FAILURE_TEXT_OPTIONS.inTextPaint.setTextSize(30 * TEXT_SCALE);
        FAILURE_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        FAILURE_TEXT_OPTIONS.inPaddingY = 5;
        FAILURE_TEXT_OPTIONS.inPaddingX = 5;
        FAILURE_TEXT_OPTIONS.inStrokePaint = new Paint(FAILURE_TEXT_OPTIONS.inTextPaint);
        FAILURE_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(FAILURE_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
        FAILURE_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        FAILURE_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }
    
    public ZombieConfig(boolean highResolution) {
        // In high resolution with SCENE_SCALE (1, 1), table 1 sits at (944, 96).
        int scale = (highResolution) ? 2 : 1;
        float scaleX = Config.SCENE_SCALE.x * scale;
        float scaleY = Config.SCENE_SCALE.y * scale;
        mCellSize = new PointF(190 * scaleX, 120 * scaleY);
        mTablePos = new PointF[NUM_OPERATING_TABLES];
        // All three tables share the same y and sit about 222 to 225 base units apart.
        mTablePos[0] = new PointF(250 * scaleX, 48 * scaleY);
        mTablePos[1] = new PointF(472 * scaleX, 48 * scaleY);
        mTablePos[2] = new PointF(697 * scaleX, 48 * scaleY);
        mTopStrapPos = new PointF[NUM_OPERATING_TABLES];
        mTopStrapPos[0] = new PointF(246 * scaleX, 282 * scaleY);
        mTopStrapPos[1] = new PointF(468 * scaleX, 282 * scaleY);
        mTopStrapPos[2] = new PointF(690 * scaleX, 282 * scaleY);
        mBottomStrapPos = new PointF[NUM_OPERATING_TABLES];
        mBottomStrapPos[0] = new PointF(249 * scaleX, 148 * scaleY);
        mBottomStrapPos[1] = new PointF(471 * scaleX, 148 * scaleY);
        mBottomStrapPos[2] = new PointF(693 * scaleX, 148 * scaleY);
        mLightningPos = new PointF[NUM_CELLS_PER_TABLES];
        mLightningPos[0] = new PointF(-29 * scaleX, 20 * scaleY);
        mLightningPos[1] = new PointF(-30 * scaleX, 136 * scaleY);
        mLightningPos[2] = new PointF(-30 * scaleX, 257 * scaleY);
        // Both HUD text anchors share an x; the second has a y 50 base units smaller.
        mSwapsLeftText1Pos = new PointF(510 * scaleX, 540 * scaleY);
        mSwapsLeftText2Pos = new PointF(510 * scaleX, 490 * scaleY);
    }
}
