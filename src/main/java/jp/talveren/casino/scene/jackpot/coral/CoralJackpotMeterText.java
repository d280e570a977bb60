/*
 * Keeps GiganticMeterText's meter behaviour and only replaces its text style with one built once
 * when the class loads. That style uses the GROBOLD font from FontManager with padding of 15 and
 * size 44, both times TEXT_SCALE, drawn in cyan. FontManager must be able to supply that font by
 * the time this class is first loaded.
 */
package jp.talveren.casino.scene.jackpot.coral;

import android.graphics.Color;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.gigantic.GiganticMeterText;
import jp.talveren.casino.ui.FontManager;

public class CoralJackpotMeterText extends GiganticMeterText {

    private static TextOptions JUNGLE_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        JUNGLE_TEXT_OPTIONS.inPaddingY = 15 * BonusGameConfig.TEXT_SCALE;
        JUNGLE_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("GROBOLD"));
        JUNGLE_TEXT_OPTIONS.inTextPaint.setTextSize(44 * BonusGameConfig.TEXT_SCALE);
        JUNGLE_TEXT_OPTIONS.inTextPaint.setColor(Color.CYAN);
    }

    public CoralJackpotMeterText(double amount) {
        super(amount);
    }

    @Override
    protected TextOptions getTextOptions() {
        return JUNGLE_TEXT_OPTIONS;
    }
}
