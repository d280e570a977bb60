/*
 * Holds layout and text settings for the bookem bonus scene. The static text options and car
 * tables are built once when the class loads. Each instance scales its screen positions by
 * Config.SCENE_SCALE and doubles them when HD assets are used. randomCarDuration supplies the
 * random run length that cars use.
 */
package jp.talveren.casino.scene.bonus.bookem;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class BookemConfig extends BonusGameConfig {

    private static final int CAR_DURATION_RANGE = 2500;
    private static final int CAR_MIN_DURATION = 1500;
    public static final int CAR_RESPAWN_DELAY = 800;

    public static final int NUM_LAMPS = 5;
    public static final int NUM_BUCKET_VALUES = 7;
    public static final int NUM_DOORS = 3;
    public static final int NUM_CARS = 4;

    /**
     * Each of these two tables has NUM_CARS entries.
     */
    public static final float[] CAR_POSITION_FACTOR = new float[] {
            .1f,
            .25f,
            .35f,
            .4f
    };

    public static final float[] CAR_SCALE_FACTORS = new float[] {
            .68f,
            .6f,
            .55f,
            .47f
    };

    public static final TextOptions FLOATIE_OPTIONS_UNSELECTED;
    public static final TextOptions TEXT_OPTIONS_INSTRUCTIONS;

    public final float mInstructionsY, mFloatieY, mSceneOneInstructionsY;
    public final float[] mCarEndPositions;
    public final PointF mLeftDoorPos, mCenterDoorPos, mRightDoorPos, mDoorSize;
    public final PointF[] mLampPos;

    public final float mTextOffsetY;

    static {
        FLOATIE_OPTIONS_UNSELECTED = TextOptions.getDefault();
        // Copies the inherited floatie paints instead of sharing them, so the gray restyle below
        // leaves FLOATIE_OPTIONS unchanged.
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint.setTextSize(40f * TEXT_SCALE);
        FLOATIE_OPTIONS_UNSELECTED.inTextPaint.setColor(Color.DKGRAY);
        FLOATIE_OPTIONS_UNSELECTED.inPaddingY = 5f;
        FLOATIE_OPTIONS_UNSELECTED.inPaddingX = 5f;
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint.setTextSize(40f * TEXT_SCALE);
        FLOATIE_OPTIONS_UNSELECTED.inStrokePaint.setColor(Color.BLACK);

        TEXT_OPTIONS_INSTRUCTIONS = TextOptions.getDefault();
        TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.setColor(Color.argb(255, 226, 210, 152));
        TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.setTextSize(40f * TEXT_SCALE);
        TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.setTypeface(FontManager.getInstance().
                getFont("foo"));
        TEXT_OPTIONS_INSTRUCTIONS.inPaddingY = 5f;
        TEXT_OPTIONS_INSTRUCTIONS.inPaddingX = 5f;
        // The stroke paint is copied after the size and typeface are set, so it matches them. Its
        // width is a seventh of the text size, about 5.7 when the size is 40.
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint = new Paint(
                TEXT_OPTIONS_INSTRUCTIONS.inTextPaint);
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint.setStrokeWidth(TEXT_OPTIONS_INSTRUCTIONS.inTextPaint.
                getTextSize() / 7f);
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint.setStyle(Style.STROKE);
        TEXT_OPTIONS_INSTRUCTIONS.inStrokePaint.setColor(Color.argb(255, 29, 13, 3));
    }

    public BookemConfig(boolean useHDAssets) {
        super();

        // Every position below is a fixed value times hd and SCENE_SCALE. With HD assets and a
        // scale of 1, mInstructionsY is 160.
        final float hd = useHDAssets ? 2 : 1;
        final float x = hd * Config.SCENE_SCALE.x;
        final float y = hd * Config.SCENE_SCALE.y;

        mInstructionsY = 80 * y;
        mSceneOneInstructionsY = 520 * y;
        mFloatieY = 800 * y;
        mCarEndPositions = new float[] {
                220 * x,
                420 * x,
                670 * x,
                950 * x
        };

        mTextOffsetY = 100f * y;

        // All three doors share one y and one size.
        float sharedY = 162 * y;
        mLeftDoorPos = new PointF(162 * x, sharedY);
        mCenterDoorPos = new PointF(489 * x, sharedY);
        mRightDoorPos = new PointF(817 * x, sharedY);
        mDoorSize = new PointF(158 * x, 356 * y);

        sharedY = 530 * y;
        mLampPos = new PointF[NUM_LAMPS];
        for (int i = 0; i < NUM_LAMPS; ++i) {
            // Lamps step 327 apart starting at 78, so at a scale of 1 their x values are 78, 405,
            // 732, 1059 and 1386.
            final float sharedX = (78 + 327 * i) * x;
            mLampPos[i] = new PointF(sharedX, sharedY);
        }
    }

    public static int randomCarDuration() {
        // nextInt(2501) yields 0..2500, so durations run from 1500 to 4000 inclusive.
        return RANDOM.nextInt(CAR_DURATION_RANGE + 1) + CAR_MIN_DURATION;
    }
}
