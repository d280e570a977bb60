/*
 * Text object for the piggy bank label, drawn in light yellow with a black outline. setText
 * renders the string with one shared set of options, then sets linear texture filtering and
 * premultiplied-alpha blending.
 */
package jp.talveren.casino.frenzy.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.jackpot.R;

public class FrenzyPiggyBankText extends TextObject {
	/**
	 * Built once in the static block and shared by every instance, so changing it changes every
	 * label.
	 */
	private final static TextOptions FRENZY_PIGGY_BANK_TEXT_OPTIONS = TextOptions.getDefault();
	static {
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("Helvetica LT 97"));
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inTextPaint.setTextSize(60 * BonusGameConfig.TEXT_SCALE);
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inTextPaint.setColor(Config.RESOURCES.getColor(R.color.light_yellow));
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inPaddingY = 24;
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inPaddingX = 24;
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inStrokePaint = new Paint(FRENZY_PIGGY_BANK_TEXT_OPTIONS.inTextPaint);
		// The outline is one seventh of the text size: at TEXT_SCALE 1, 60 / 7 is about 8.6.
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(FRENZY_PIGGY_BANK_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		FRENZY_PIGGY_BANK_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
	}

	public void setText(String text) {
		setText(text, FRENZY_PIGGY_BANK_TEXT_OPTIONS, true);
		// Applied on every call, after the new text has been rendered to the texture.
		getTexture().setFilters(GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
	}
}
