/*
 * Shared static settings for bonus games: one random generator, four interpolators and two text
 * styles for floating text. The static blocks run in source order. So TEXT_SCALE is set before the
 * text styles size their fonts with it, and FLOATIE_OPTIONS is built before FLOATIE_OPTIONS_FAILED
 * copies its paints.
 */
package jp.talveren.casino.scene.bonus;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.text.TextOptions;

import java.util.Random;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.ui.FontManager;

public class BonusGameConfig {
    // OTHER
    public static final Random RANDOM;
    public static final int COINS_MAX_NUM = 50; // max number of coin animation on the screen
    public static final String GAME_OVER = "GAME OVER!";
    // INTERPOLATORS
    public static final LinearInterpolator LIN_INTER;
    public static final DecelerateInterpolator DEC_INTER;
    public static final AccelerateInterpolator ACC_INTER;
    public static final BounceInterpolator BOUNCE_INTER;
    public static float TEXT_SCALE;

    public PointF mGameScale;
    // TEXT
    public static final TextOptions FLOATIE_OPTIONS;
    public static final TextOptions FLOATIE_OPTIONS_FAILED;


    // TEXT
    static {
        // Without a model or machine, the scale is 1. Otherwise it is the scene's y scale, or 1 if
        // unset, doubled on tablets. For example, a y scale of 1.5 on a tablet gives 3, so floatie
        // text is 70 × 3 = 210.
        if (Model.getInstance() == null || Model.getInstance().mMachineVO == null) {
            TEXT_SCALE = 1;
        } else {
            TEXT_SCALE = Config.SCENE_SCALE != null ? Config.SCENE_SCALE.y : 1;
            TEXT_SCALE *= (Model.getInstance().mMachineVO.isTablet() ? 2 : 1);
        }
    }

    static {
        FLOATIE_OPTIONS = TextOptions.getDefault();
        FLOATIE_OPTIONS.inTextPaint.setColor(0xFF00ff00);
        FLOATIE_OPTIONS.inTextPaint.setTextSize(70 * TEXT_SCALE);
        FLOATIE_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        FLOATIE_OPTIONS.inPaddingY = 5;
        FLOATIE_OPTIONS.inPaddingX = 5;

        // stroke paint
        FLOATIE_OPTIONS.inStrokePaint = new Paint(FLOATIE_OPTIONS.inTextPaint);
        // The outline is a seventh of the text size, so 70 at a scale of 1 gives a stroke of 10.
        FLOATIE_OPTIONS.inStrokePaint.setStrokeWidth(FLOATIE_OPTIONS.inTextPaint.getTextSize() / 7);
        FLOATIE_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        FLOATIE_OPTIONS.inStrokePaint.setColor(Color.BLACK);

    }

    static {
        FLOATIE_OPTIONS_FAILED = TextOptions.getDefault();
        // Both paints are copies, so making the failed style red with a white outline leaves
        // FLOATIE_OPTIONS unchanged.
        FLOATIE_OPTIONS_FAILED.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        FLOATIE_OPTIONS_FAILED.inTextPaint.setTextSize(50 * TEXT_SCALE);
        FLOATIE_OPTIONS_FAILED.inTextPaint.setColor(0xffff0000);

        FLOATIE_OPTIONS_FAILED.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        // The stroke copy keeps the success stroke's width, 70 × scale / 7, while its text size
        // drops to 50 × scale to match the red text.
        FLOATIE_OPTIONS_FAILED.inStrokePaint.setTextSize(50 * TEXT_SCALE);
        FLOATIE_OPTIONS_FAILED.inStrokePaint.setColor(Color.WHITE);
    }

    static {
        // STATIC INIT
        RANDOM = new Random();
        LIN_INTER = new LinearInterpolator();
        DEC_INTER = new DecelerateInterpolator();
        ACC_INTER = new AccelerateInterpolator();
        BOUNCE_INTER = new BounceInterpolator();

    }

}
