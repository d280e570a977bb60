/*
 * Meter text that relies on GiganticMeterText for counting and display and supplies only its own
 * text style. That style is one static TextOptions built when the class loads, returned to every
 * instance.
 */
package jp.talveren.casino.scene.jackpot.midas;

import android.graphics.Color;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.gigantic.GiganticMeterText;
import jp.talveren.casino.ui.FontManager;

public class MidasMeterText extends GiganticMeterText {

    /**
     * Shared by all instances, so changing it changes every meter. The static block calls
     * FontManager at class load, so fonts must be available then.
     */
    private static TextOptions MIDAS_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        MIDAS_TEXT_OPTIONS.inPaddingY = 15 * BonusGameConfig.TEXT_SCALE;
        MIDAS_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont(
                "Adonais_Regular"));

        MIDAS_TEXT_OPTIONS.inTextPaint.setTextSize(50 * BonusGameConfig.TEXT_SCALE);
        MIDAS_TEXT_OPTIONS.inTextPaint.setColor(Color.WHITE);
    }

    public MidasMeterText(double amount) {
        super(amount);
    }

    @Override
    protected TextOptions getTextOptions() {
        return MIDAS_TEXT_OPTIONS;
    }

}
