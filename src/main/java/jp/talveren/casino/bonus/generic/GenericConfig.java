/*
 * Layout and style constants for the generic bonus scene on top of BonusGameConfig. ROCK_OPTIONS
 * copies the floatie paints and turns the text black. Each instance scales the prize box line by 2
 * on tablets and by the scene scale.
 */
package jp.talveren.casino.bonus.generic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

class GenericConfig extends BonusGameConfig {

    public static final int                PRIZE_BOX_NUM       = 4;
    public static final int                RESULT_NUM          = 3;
    public static final int                SPARK_NUM           = 20;

    public static final GLColor            SPARK_COLOR1        = new GLColor(1.0f, 1.0f, 0.0f, 1.0f);
    /**
     * The same yellow-orange family as SPARK_COLOR1, but with alpha 0.
     */
    public static final GLColor            SPARK_COLOR2        = new GLColor(1.0f, 0.8f, 0.0f, 0.0f);

    public static final TextOptions        ROCK_OPTIONS        = TextOptions.getDefault();
    static {

        // TextPaint and Paint copy constructors make new paint objects, so the setColor below
        // leaves FLOATIE_OPTIONS unchanged.
        ROCK_OPTIONS.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        ROCK_OPTIONS.inTextPaint.setColor(Color.BLACK);
        ROCK_OPTIONS.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
    }

    public final PointF                    mPrizeBoxLineStart;
    public final float                     mPrizeBoxLineGap;


    /**
     * On a tablet with scene scale 1, the line starts at (396, 448) and the gap is 372.
     */
    public GenericConfig(boolean tablet) {
        int sizeFactor = tablet ? 2 : 1;
        float factorX = sizeFactor * Config.SCENE_SCALE.x;
        float factorY = sizeFactor * Config.SCENE_SCALE.y;

        mPrizeBoxLineStart = new PointF(198f * factorX, 224f * factorY);
        mPrizeBoxLineGap = 186f * factorX;
    }
}
