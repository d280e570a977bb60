package jp.talveren.casino.frenzy.scene;

import android.graphics.Color;
import android.graphics.Paint;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.jackpot.R;

/**
 * The class that store the TextOptions for the centered text. The default option is made to have a light yellow text color with a black outline
 * 
 */
public class FrenzyAnnouncementText extends FrenzyText {
	/**
	 * Shared static options built once at class load; changing them affects every announcement
	 * text created afterwards.
	 */
	public static final TextOptions FRENZY_ANNOUNCEMENT_TEXT_OPTIONS = TextOptions.getDefault();
	static {
		// The font manager and resources must be ready before this class loads, or the static
		// block fails.
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("Helvetica LT 97"));
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inTextPaint.setTextSize(90 * BonusGameConfig.TEXT_SCALE);
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inTextPaint.setColor(Config.RESOURCES.getColor(R.color.light_yellow));
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inPaddingY = 5;
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inPaddingX = 5;
		// The stroke paint is copied from the text paint after the typeface and size are set, so
		// the outline matches the glyphs.
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inStrokePaint = new Paint(FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inTextPaint);
		// The outline is one seventh of the text size, for example 90 / 7 ≈ 12.9 at a TEXT_SCALE
		// of 1.
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		FRENZY_ANNOUNCEMENT_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
	}

	public FrenzyAnnouncementText(Scene scene, FrenzyTextureHelper textureHelper) {
		super(scene, textureHelper);
	}

	/**
	 * Set the text for this FrenzyAnnouncementText using the announcement options, then set the origin at center
	 * 
	 * @param text
	 *            A String representing the text to be displayed
	 */
	@Override
	public void setText(String text) {
		// Origin is centred after setText because the size depends on the new text.
		mText.setText(text, FRENZY_ANNOUNCEMENT_TEXT_OPTIONS, true);
		mText.setOriginAtCenter();
	}
}
