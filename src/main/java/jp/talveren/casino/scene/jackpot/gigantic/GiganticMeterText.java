/*
 * Draws the amount in a red digital font at 100 times TEXT_SCALE and reveals its digits one by
 * one. onAdded attaches a hidden sprite for each character, and play shows the sprites 75 ms
 * apart, repositioning them after each reveal.
 */
package jp.talveren.casino.scene.jackpot.gigantic;

import android.graphics.Color;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.machine.MeterText;
import jp.talveren.casino.ui.FontManager;

public class GiganticMeterText extends MeterText {

	/**
	 * Shared by every instance and configured once when the class loads; getTextOptions hands it
	 * to the base class.
	 */
	private static TextOptions METER_TEXT_OPTIONS = TextOptions.getDefault();
	static {
		METER_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("DS-DigiB"));
		METER_TEXT_OPTIONS.inTextPaint.setTextSize(100 * BonusGameConfig.TEXT_SCALE);
		METER_TEXT_OPTIONS.inTextPaint.setColor(Color.RED);
	}

	public GiganticMeterText(double amount) {
		super(amount);
	}

	@Override
	public void onAdded(Container container) {
		super.onAdded(container);

		// Character i goes to mDigits.get(i), so mDigits must hold at least as many sprites as
		// mAmountString has characters.
		for (int i = 0; i < mAmountString.length(); i++) {
			String character = mAmountString.substring(i, i + 1);

			Sprite digit = mDigits.get(i);
			addChild(digit);

			setDigitTexture(digit, character);
			digit.setVisible(false);
		}
		positionDigits();
	}

	@Override
	protected TextOptions getTextOptions() {
		return METER_TEXT_OPTIONS;
	}

	@Override
	public void play() {
		int delay = 0;
		// Needs getScene(), so call it only after onAdded; with six digits, the last one appears
		// at 375 ms.
		for (final Sprite digit : mDigits) {
			getScene().queueEvent(new Runnable() {

				@Override
				public void run() {
					digit.setVisible(true);
					positionDigits();
				}
			}, delay);
			delay += 75;
		}
	}
}
