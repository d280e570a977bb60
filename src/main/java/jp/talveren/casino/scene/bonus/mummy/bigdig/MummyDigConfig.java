/*
 * Holds the layout and text styles for the sarcophagus pick game. Two static blocks each configure
 * a shared TextOptions, one for the dialogue prompt and one for the payout labels, with a coloured
 * fill and a black outline. Each instance computes the six sarcophagus positions and the dialogue
 * box and text positions. It does this by multiplying base coordinates by the scene scale, doubled
 * for HD.
 */
package jp.talveren.casino.scene.bonus.mummy.bigdig;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class MummyDigConfig extends BonusGameConfig {
	public static final String DIALOGUE_TEXT_COLOR = "#EACE6A";
	public static final int DIALOGUE_TEXT_SIZE = 30;
	/**
	 * The class-load static block below mutates this object, so the styling is applied once before
	 * any scene reads it.
	 */
	public static final TextOptions DIALOGUE_TEXT_OPTIONS = TextOptions.getDefault();
	static {
		DIALOGUE_TEXT_OPTIONS.inTextPaint.setColor(Color.parseColor(DIALOGUE_TEXT_COLOR));
		// The base size is multiplied by TEXT_SCALE; at a TEXT_SCALE of 1 the fill text is 30
		// units.
		DIALOGUE_TEXT_OPTIONS.inTextPaint.setTextSize(DIALOGUE_TEXT_SIZE * TEXT_SCALE); 
		DIALOGUE_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
		DIALOGUE_TEXT_OPTIONS.inPaddingY = 5;
		DIALOGUE_TEXT_OPTIONS.inPaddingX = 5;
		// The outline paint starts as a copy of the fill paint, so it inherits the same size and
		// typeface. It is then switched to a black stroke.
		DIALOGUE_TEXT_OPTIONS.inStrokePaint = new Paint(DIALOGUE_TEXT_OPTIONS.inTextPaint);
		// The outline width is one seventh of the scaled text size; at 30 units that is about
		// 4.29.
		DIALOGUE_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(DIALOGUE_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
		DIALOGUE_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		DIALOGUE_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
	}
	
	public static final int PAYOUT_TEXT_COLOR = Color.BLUE;
	public static final int PAYOUT_TEXT_SIZE = 37;
	/**
	 * Set up like the dialogue options, but with a blue fill and a base size of 37, for the
	 * per-sarcophagus "Nx" labels.
	 */
	public static final TextOptions PAYOUT_TEXT_OPTIONS = TextOptions.getDefault();
	static {
		PAYOUT_TEXT_OPTIONS.inTextPaint.setColor(PAYOUT_TEXT_COLOR);
		PAYOUT_TEXT_OPTIONS.inTextPaint.setTextSize(PAYOUT_TEXT_SIZE * TEXT_SCALE);
		PAYOUT_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
		PAYOUT_TEXT_OPTIONS.inPaddingY = 5;
		PAYOUT_TEXT_OPTIONS.inPaddingX = 5;
		PAYOUT_TEXT_OPTIONS.inStrokePaint = new Paint(PAYOUT_TEXT_OPTIONS.inTextPaint);
		// At a TEXT_SCALE of 1 this gives 37 / 7, about 5.29.
		PAYOUT_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(PAYOUT_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
		PAYOUT_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		PAYOUT_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
	}
	
	/**
	 * Must equal the number of entries filled in mSarcophagusPositions, because the scene loops
	 * this many times over that array.
	 */
	public static final int NUM_SARCOPHAGUSES = 6;
	/**
	 * Used both for the text and glow fade-outs and for the delay before results are reported.
	 */
	public static final int FADE_DURATION = 2500; // In milliseconds.
	
	public final PointF mDialogueBoxPos;
	
	public final PointF mDialogueTextPos;
	
	public final PointF[] mSarcophagusPositions;
	
	public MummyDigConfig(boolean hd) {
		// HD assets are laid out at twice the scale.
		final int factor = hd ? 2 : 1;
		// For example, with a SCENE_SCALE.x of 1 on HD the factor is 2, so the first sarcophagus
		// lands at (124, 240).
		final float scaleX = Config.SCENE_SCALE.x * factor;
		final float scaleY = Config.SCENE_SCALE.y * factor;
		
		final PointF[] positions = new PointF[NUM_SARCOPHAGUSES];
		
		// The six points form mirrored pairs around the centre, for example 62 and 874, or 405 and
		// 556.
		positions[0] = new PointF(62f * scaleX, 120f * scaleY);
		positions[1] = new PointF(236f * scaleX,  350f * scaleY);
		positions[2] = new PointF(405f * scaleX,  234f * scaleY);
		positions[3] = new PointF(556f * scaleX,  234f * scaleY);
		positions[4] = new PointF(724f * scaleX,  350f * scaleY);
		positions[5] = new PointF(874f * scaleX,  120f * scaleY);
		
		mSarcophagusPositions = positions;
		
		// The x is half of a 1136-unit base width, so it is the horizontal centre. The y is 10% of
		// the display height and does not use the HD factor.
		mDialogueBoxPos = new PointF(1136f * scaleX / 2f, Config.DISPLAY_SIZE.y * .10f);
		mDialogueTextPos = new PointF(400f * scaleX, 58f * scaleY);
	}

}
