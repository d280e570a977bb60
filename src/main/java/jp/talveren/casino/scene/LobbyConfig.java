/*
 * Tuning values for the lobby coin fountain and the shared text style used by the bonus floatie.
 */
package jp.talveren.casino.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.ui.FontManager;

public class LobbyConfig {
    public static final float COIN_FOUNTAIN_ANGLE_RANGE = 50f;
    public static final int COIN_FOUNTAIN_COIN_DELAY = 15;
    public static final float COIN_FOUNTAIN_VELOCITY_MODIFIER = 20f;
    public static final float COIN_GRAVITY = 4f;
    public static final int MAX_COINS_TO_SPRAY = 50;
    public static final int MIN_COINS_TO_SPRAY = 10;
    public static final int GROUND_Y =  0;

    public static final TextOptions FLOATIE_OPTIONS = TextOptions.getDefault();

    static {
        FLOATIE_OPTIONS.inTextPaint.setColor(Color.GREEN);
        FLOATIE_OPTIONS.inTextPaint.setTextSize(54);
        FLOATIE_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        FLOATIE_OPTIONS.inPaddingY = 5;
        FLOATIE_OPTIONS.inPaddingX = 5;
        FLOATIE_OPTIONS.inStrokePaint = new Paint(FLOATIE_OPTIONS.inTextPaint);
        // Stroke width is one seventh of the text size, 54 / 7, about 7.7.
        FLOATIE_OPTIONS.inStrokePaint.setStrokeWidth(FLOATIE_OPTIONS.inTextPaint.getTextSize() / 7);
        FLOATIE_OPTIONS.inStrokePaint.setStyle(Style.STROKE);
        FLOATIE_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

}
