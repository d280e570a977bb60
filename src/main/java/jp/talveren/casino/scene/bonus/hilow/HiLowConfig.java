/*
 * Holds fixed tuning values and HUD text styling for the hi-low game, and computes screen
 * positions for the arrows, digits and bonus texts. Positions come from a base layout multiplied
 * by Config.SCENE_SCALE, doubled when built for HD.
 */
package jp.talveren.casino.scene.bonus.hilow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class HiLowConfig extends BonusGameConfig {
	public final static int			NUM_PARTICLES			= 15;
	public static final int		APPEAR_TIME				= 200;
	public static final int		DISAPPEAR_TIME			= 200;

	public final static int			MAX						= 49;
	public final static int			REWARD_BIN_VALUES		= 20;
	public final static TextOptions	HUD_TEXT_OPTIONS		= TextOptions.getDefault();
	/**
	 * Float and integer variants of the same three-part product line, each taking a count, a
	 * multiplier and a result.
	 */
	public final static String			INITIAL_BONUS_FORMAT	= "%d x %.2f = %.2f";
	public final static String			INITIAL_BONUS_INTEGER_FORMAT	= "%d x %d = %d";
	public final static String			BONUS_WIN_FORMAT		= "%.2f";
	static {
		HUD_TEXT_OPTIONS.inTextPaint = new TextPaint();
		HUD_TEXT_OPTIONS.inTextPaint.setColor(Color.parseColor("#FFDE73"));
		HUD_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
		HUD_TEXT_OPTIONS.inTextPaint.setTextSize(34 * TEXT_SCALE);
		HUD_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("BPreplay"));
		// make the font stroke/outline black
		HUD_TEXT_OPTIONS.inStrokePaint = new Paint(HUD_TEXT_OPTIONS.inTextPaint); // copy text paint style
		// The outline width is one seventh of the text size; at a text size of 34 this is about
		// 4.86.
		HUD_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(HUD_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
		HUD_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		HUD_TEXT_OPTIONS.inStrokePaint.setAntiAlias(true);
		HUD_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
	}
	final public PointF	mUpArrowPos;
	final public PointF	mDownArrowPos;
	final public PointF	mDigitCenterPos;
	final public PointF	mOnesDigitPos;
	final public PointF	mTensDigitPos;
	final public PointF mInitialBonusTextPos;
	final public PointF mTotalBonusWinTextPos; 
	final public PointF	mBonusWinTextPos;

	public HiLowConfig(boolean hd) {
		super();
		int scale = 1;
		// Only the two values 1 and 2 occur here, so HD doubles every coordinate below.
		if (hd) scale = 2;
		// For example, with SCENE_SCALE.x at 1.0 and hd true, x is 2 and the up arrow lands at x
		// 1910.
		float x = Config.SCENE_SCALE.x * scale;
		float y = Config.SCENE_SCALE.y * scale;
		
		mUpArrowPos = new PointF(955 * x,490 * y);
		mDownArrowPos = new PointF(955 * x,240 * y);
		

		mDigitCenterPos = new PointF(443 * x, 360 * y);
		// The tens and ones digits sit 85 scaled units either side of the centre; with x at 1 they
		// are at 358 and 528.
		mTensDigitPos = new PointF(mDigitCenterPos.x - 85 * x, mDigitCenterPos.y);
		mOnesDigitPos = new PointF(mDigitCenterPos.x + 85 * x, mDigitCenterPos.y);


		mInitialBonusTextPos = new PointF(175 * x, 55 * y);
		mTotalBonusWinTextPos = new PointF(963 * x,55 * y);
		// Centred horizontally between the other two texts on the same row: with x at 1, (175 +
		// 963) / 2 = 569.
		mBonusWinTextPos = new PointF((mInitialBonusTextPos.x+mTotalBonusWinTextPos.x)/2,55 * y);

	}

}
