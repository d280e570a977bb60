/*
 * Gives the jungle jackpot meter its look by handing the GiganticMeterText parent one shared
 * TextOptions, set up once in a static block as white GROBOLD text at size 50 with 15 vertical
 * padding, all scaled by BonusGameConfig.TEXT_SCALE.
 */
package jp.talveren.casino.scene.jackpot.jungle;

import android.graphics.Color;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.gigantic.GiganticMeterText;
import jp.talveren.casino.ui.FontManager;

/**
 * Text display object for the jungle jackpot meter.
 */
public class JungleJackpotMeterText extends GiganticMeterText {
    /** text options */
    private static TextOptions JUNGLE_TEXT_OPTIONS = TextOptions.getDefault();

    /**
     * Constructor.
     *
     * @param value text value
     */
    public JungleJackpotMeterText(double value) {
        super(value);
    }

    @Override
    protected TextOptions getTextOptions() {
        // Every instance shares this one options object, so editing it restyles every jungle meter
        // at once.
        return JUNGLE_TEXT_OPTIONS;
    }

    // Set text options
    static {
        // Padding and text size are both multiplied by TEXT_SCALE, so they keep the same
        // proportion to each other.
        JUNGLE_TEXT_OPTIONS.inPaddingY = 15 * BonusGameConfig.TEXT_SCALE;
        JUNGLE_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("GROBOLD"));
        JUNGLE_TEXT_OPTIONS.inTextPaint.setTextSize(50 * BonusGameConfig.TEXT_SCALE);
        JUNGLE_TEXT_OPTIONS.inTextPaint.setColor(Color.WHITE);

    }

}
