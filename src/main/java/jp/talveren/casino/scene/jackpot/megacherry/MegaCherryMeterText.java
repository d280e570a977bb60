package jp.talveren.casino.scene.jackpot.megacherry;

import android.graphics.Color;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.gigantic.GiganticMeterText;
import jp.talveren.casino.ui.FontManager;

/**
 * <p>
 * Description: Text for the meter in the Mega Cherry intro/outro.
 * </p>
 */
public class MegaCherryMeterText extends GiganticMeterText {
    /**
     * Built once per class load and shared by every instance, so changing a field here changes all
     * meter texts.
     */
    private static TextOptions MEGACHERRY_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        // Padding and text size are multiplied by the same TEXT_SCALE so the layout keeps its
        // proportions across screen scales.
        MEGACHERRY_TEXT_OPTIONS.inPaddingY = 15 * BonusGameConfig.TEXT_SCALE;
        MEGACHERRY_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("GROBOLD"));
        MEGACHERRY_TEXT_OPTIONS.inTextPaint.setTextSize(50 * BonusGameConfig.TEXT_SCALE);
        MEGACHERRY_TEXT_OPTIONS.inTextPaint.setColor(Color.WHITE);
    }

    /**
     * Creates the meter text.
     * @param amount the amount to display
     */
    public MegaCherryMeterText(double amount) {
        super(amount);
    }

    /**
     * Supplies the shared Mega Cherry options in place of the parent's text options.
     */
    @Override
    protected TextOptions getTextOptions() {
        return MEGACHERRY_TEXT_OPTIONS;
    }
}
