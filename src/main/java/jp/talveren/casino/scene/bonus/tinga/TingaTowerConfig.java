/*
 * Holds the tower game's layout and timing: static constants for grid size, durations, colours and
 * the two score label styles, plus geometry for each instance scaled to the device. The
 * constructor doubles the scene scale on tablets and derives column positions, row height and
 * spark geometry from it. Row and TingaTowerScene read these public fields directly.
 */
package jp.talveren.casino.scene.bonus.tinga;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class TingaTowerConfig extends BonusGameConfig {
    // FIXME: Hard coded resolution config parameters.
    public final PointF[] mColPos = new PointF[COLUMNS];
    public final float mScaleX;
    public final float mScaleY;
    public final float mRowHeight;

    /**
     * mColPos is sized by COLUMNS.
     */
    public static final int COLUMNS = 5;
    public static final int ROWS = 5;
    public static final int FPS = 30;
    public static final int SCALE_DURATION = 500;
    public static final int SCROLL_DURATION = 750;
    public static final int SCROLL_DELAY = 1500;
    /**
     * The active row is enlarged to this scale, and the others stay at 1.0.
     */
    public static final float ROW_SCALE = 1.2f;
    /**
     * Upper limit on the coins shot for one pick in Row.onTouch.
     */
    public static final int SPARK_COUNT = 20;
    /**
     * Tint for rows that are not accepting picks.
     */
    public static final GLColor COLOR_DIM = new GLColor(.20f, .20f, .20f, 1f);
    public static final GLColor COLOR_BACKGROUND = new GLColor(.5f, .5f, .5f, 1);
    public static final TextOptions SCORE_OPTIONS;
    public static final TextOptions SCORE_UNSELECTED_OPTIONS;
    static {
        SCORE_OPTIONS = TextOptions.getDefault();
        SCORE_OPTIONS.inTextPaint.setAntiAlias(true);
        SCORE_OPTIONS.inTextPaint.setColor(Color.argb(255, 255, 168, 32));
        SCORE_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        SCORE_OPTIONS.inTextPaint.setTextSize(32 * TEXT_SCALE);
        SCORE_OPTIONS.inPaddingY = 5;
        SCORE_OPTIONS.inPaddingX = 5;
        // The stroke paint starts as a copy of the text paint so font and size match, then becomes
        // a black outline whose width is the text size divided by 7, for example 32 * TEXT_SCALE /
        // 7.
        SCORE_OPTIONS.inStrokePaint = new Paint(SCORE_OPTIONS.inTextPaint);
        SCORE_OPTIONS.inStrokePaint.setStrokeWidth(SCORE_OPTIONS.inTextPaint.getTextSize() / 7f);
        SCORE_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        SCORE_OPTIONS.inStrokePaint.setColor(Color.BLACK);

        SCORE_UNSELECTED_OPTIONS = TextOptions.getDefault();
        SCORE_UNSELECTED_OPTIONS.inTextPaint.setAntiAlias(true);
        SCORE_UNSELECTED_OPTIONS.inTextPaint.setColor(Color.argb(255,168,168,168));
        SCORE_UNSELECTED_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        SCORE_UNSELECTED_OPTIONS.inTextPaint.setTextSize(24 * TEXT_SCALE);
        SCORE_UNSELECTED_OPTIONS.inPaddingY = 5;
        SCORE_UNSELECTED_OPTIONS.inPaddingX = 5;
        SCORE_UNSELECTED_OPTIONS.inStrokePaint = new Paint(SCORE_UNSELECTED_OPTIONS.inTextPaint);
        // The smaller unselected labels use a thinner outline ratio of one eighth of their text
        // size.
        SCORE_UNSELECTED_OPTIONS.inStrokePaint.setStrokeWidth(SCORE_UNSELECTED_OPTIONS.inTextPaint.getTextSize() / 8f);
        SCORE_UNSELECTED_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        SCORE_UNSELECTED_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }
    public final PointF mSparkRadii;
    public final PointF mSparkOffset;
    public final PointF mSparkWeights;

    public TingaTowerConfig(boolean tablet) {
        // Tablets use twice the base scene scale on both axes.
        int scale = tablet ? 2 : 1;
        mScaleX = scale * Config.SCENE_SCALE.x;
        mScaleY = scale * Config.SCENE_SCALE.y;
        // Rows are 140 units apart before scaling, and each scroll moves the container by this
        // amount.
        mRowHeight = 140f * mScaleY;

        // position each of the columns
        // left of center
        int centerCol = COLUMNS / 2;
        for (int j = 0; j < centerCol; j++) {
            mColPos[j] = new PointF(150 * (j-centerCol) * mScaleX, 0f);
        }
        // center
        mColPos[centerCol] = new PointF(0f, 0f);
        // right of center
        for (int j = 1; j < centerCol+1; j++) {
            mColPos[centerCol + j] = new PointF(150 * j * mScaleX, 0f);
        }

        // Radii and offset scale with mScaleX, and weights with mScaleY.
        mSparkRadii = new PointF(320f * mScaleX, 350f * mScaleX);
        mSparkOffset = new PointF(200f * mScaleX, 0f);
        mSparkWeights = new PointF(70f * mScaleY, 100f * mScaleY);
    }
}
