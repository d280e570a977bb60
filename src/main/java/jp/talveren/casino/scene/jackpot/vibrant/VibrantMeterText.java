/*
 * A meter text that keeps the GiganticMeterText behavior but swaps in its own style: a digital
 * typeface, a size of 100 text-scaled units and a vertical color gradient.
 */
package jp.talveren.casino.scene.jackpot.vibrant;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.gigantic.GiganticMeterText;
import jp.talveren.casino.ui.FontManager;

public class VibrantMeterText extends GiganticMeterText {
    /**
     * A single options object shared by every instance and configured once, when the class loads.
     */
    private static final TextOptions VMT_OPTIONS = TextOptions.getDefault();
    static {
        VMT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("DS-DigiB"));
        VMT_OPTIONS.inTextPaint.setTextSize(100 * BonusGameConfig.TEXT_SCALE);
        // The gradient runs from y 0 to 100 and repeats, so text taller than 100 units shows the
        // color band again.
        Shader textShader = new LinearGradient(
                                            0, 0, 0, 100,
                                            new int[] {
                                                    0xFFFFFFFF, 0xFF0000FF
                                            },
                                            new float[] {
                                                    0, 1
                                            },
                                            Shader.TileMode.REPEAT);
        VMT_OPTIONS.inTextPaint.setShader(textShader);
    }

    public VibrantMeterText(double startingValue) {
        super(startingValue);
    }

    @Override
    protected TextOptions getTextOptions() {
        // Returns the shared static options rather than a copy, so every meter draws with the same
        // paint.
        return VMT_OPTIONS;
    }
}
