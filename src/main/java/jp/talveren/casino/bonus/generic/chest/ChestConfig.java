/*
 * Holds the chest game's constants: four chests, the spark count and colors, and a black-text
 * variant of the floatie style. It also computes a per-device layout, with the scale taken from
 * Config.SCENE_SCALE and doubled on tablets.
 */
package jp.talveren.casino.bonus.generic.chest;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class ChestConfig extends BonusGameConfig {

    public static final int CHEST_SPARK_NUM = 20;
    public static final int CHEST_NUM = 4;
    public static final int RESULT_NUM = 3;

    public static GLColor CHEST_SPARK_COLOR1 = new GLColor(1, 1, 0, 1);
    public static GLColor CHEST_SPARK_COLOR2 = new GLColor(1.0f, 0.8f, 0.0f, 0);

    public static final TextOptions ROCK_OPTIONS;

    static {
        // The paints are copied from FLOATIE_OPTIONS, so setting the text color to black leaves
        // the shared floatie style unchanged.
        ROCK_OPTIONS = TextOptions.getDefault();
        ROCK_OPTIONS.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        ROCK_OPTIONS.inTextPaint.setColor(Color.BLACK);
        ROCK_OPTIONS.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
    }

    public PointF mChestLineStart;
    public float mChestLineGap;

    protected final float mScaleX, mScaleY;

    public ChestConfig(boolean isTablet) {
        // check tablet
        int dScale = isTablet ? 2 : 1;
        mScaleX = Config.SCENE_SCALE.x * dScale;
        mScaleY = Config.SCENE_SCALE.y * dScale;

        // init positions and gaps
        mChestLineStart = new PointF(mScaleX * 280, mScaleY * 220);
        mChestLineGap = mScaleX * 190;
    }
}
