/*
 * Builds the shared strings and text styles for the announcer and big-win labels once, in static
 * initializers run in declaration order when the class is first used. Each style pairs a scaled
 * Impact fill paint with a black stroke paint copied from it, so the outline matches the glyph
 * size and typeface. Class loading reads Config.RESOURCES and Model.getInstance(), so both must be
 * usable before any field here is touched.
 */
package jp.talveren.casino.scene;

import android.graphics.Color;
import android.graphics.Paint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.jackpot.R;

/**
 * Config for the polish animations: announcer and big win texts.
 * 
 */
public class PolishConfig {

    public static final String ANNOUNCER_TEXT_BONUS = Config.RESOURCES.getString(
            R.string.announcer_bonus);
    public static final String ANNOUNCER_TEXT_FREE_SPINS = Config.RESOURCES.getString(
            R.string.announcer_free_spins);
    /**
     * Index 0 is the bonus text and index 1 the free-spins text.
     */
    public static final String[] ANNOUNCER_TEXT = {ANNOUNCER_TEXT_BONUS, ANNOUNCER_TEXT_FREE_SPINS};

    /**
     * Must stay above both static blocks, since Java runs static initializers in textual order and
     * both read it. With a scene scale of 1.5 on a tablet it is 3.0, giving announcer text of 240
     * and big-win text of 210.
     */
    public static final float TEXT_SCALE = Config.SCENE_SCALE.y
                                            * (Model.getInstance().mMachineVO.isTablet() ? 2 : 1);

    public static final TextOptions TEXT_OPTIONS_ANNOUNCER = TextOptions.getDefault();
    static {
        TEXT_OPTIONS_ANNOUNCER.inTextPaint.setColor(Color.YELLOW);
        TEXT_OPTIONS_ANNOUNCER.inTextPaint.setTextSize(80 * TEXT_SCALE);
        TEXT_OPTIONS_ANNOUNCER.inTextPaint.setTypeface(FontManager.getInstance().getFont(
                "Impact"));
        TEXT_OPTIONS_ANNOUNCER.inPaddingY = 5;
        TEXT_OPTIONS_ANNOUNCER.inPaddingX = 5;

        // The copy is taken after size and typeface are set so the outline inherits them; only
        // width, style and colour are overridden afterwards.
        TEXT_OPTIONS_ANNOUNCER.inStrokePaint = new Paint(TEXT_OPTIONS_ANNOUNCER.inTextPaint);
        // The outline is a seventh of the text size, so 80 at scale 1 gives about 11.4.
        TEXT_OPTIONS_ANNOUNCER.inStrokePaint.setStrokeWidth(TEXT_OPTIONS_ANNOUNCER.inTextPaint.getTextSize() / 7);
        TEXT_OPTIONS_ANNOUNCER.inStrokePaint.setStyle(Paint.Style.STROKE);
        TEXT_OPTIONS_ANNOUNCER.inStrokePaint.setColor(Color.BLACK);
    }

    public static final String BIG_WIN_TEXT_NICE = Config.RESOURCES.getString(R.string.big_win_nice);
    public static final String BIG_WIN_TEXT_GREAT = Config.RESOURCES
            .getString(R.string.big_win_great);
    public static final String BIG_WIN_TEXT_AWESOME = Config.RESOURCES
            .getString(R.string.big_win_awesome);
    public static final String[] BIG_WIN_TEXT = {
        BIG_WIN_TEXT_NICE, BIG_WIN_TEXT_GREAT, BIG_WIN_TEXT_AWESOME
    };

    public static final TextOptions TEXT_OPTIONS_BIG_WIN = TextOptions.getDefault();
    static {
        TEXT_OPTIONS_BIG_WIN.inTextPaint.setColor(Color.WHITE);
        TEXT_OPTIONS_BIG_WIN.inTextPaint.setTextSize(70 * TEXT_SCALE);
        TEXT_OPTIONS_BIG_WIN.inTextPaint.setTypeface(FontManager.getInstance().getFont(
                "Impact"));
        TEXT_OPTIONS_BIG_WIN.inPaddingY = 5;
        TEXT_OPTIONS_BIG_WIN.inPaddingX = 5;

        // Same outline recipe as the announcer, over a white fill instead of yellow.
        TEXT_OPTIONS_BIG_WIN.inStrokePaint = new Paint(TEXT_OPTIONS_BIG_WIN.inTextPaint);
        TEXT_OPTIONS_BIG_WIN.inStrokePaint.setStrokeWidth(TEXT_OPTIONS_BIG_WIN.inTextPaint.getTextSize() / 7);
        TEXT_OPTIONS_BIG_WIN.inStrokePaint.setStyle(Paint.Style.STROKE);
        TEXT_OPTIONS_BIG_WIN.inStrokePaint.setColor(Color.BLACK);
    }

    /**
     * List of positions and rotations for the big win text labels (normalized x and y
     * position, rotation in degrees)
     */
    public static final float[][] BIG_WIN_TEXT_COORDINATES = {
        {-0.2f, -0.4f, 0}, {0.4f, -0.4f, 45}, {-0.5f, -0.25f, -45}, {-0.5f, 0.1f, 45},
        {0.3f, 0.4f, -45}, {-0.1f, 0.4f, 0},
    };
}
