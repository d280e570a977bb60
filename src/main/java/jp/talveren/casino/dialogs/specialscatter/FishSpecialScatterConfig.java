/*
 * Holds the constants for the three-chest bonus scene and a shared stroked text style that the
 * static block builds once. Each instance scales the chest orbit for phone or tablet.
 */
package jp.talveren.casino.dialogs.specialscatter;

import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.ui.FontManager;

public class FishSpecialScatterConfig {
	
	public final static int FPS = 30;
	public final static int NUM_CHESTS = 3;
	/**
	 * 2π/3 radians, so the three chests sit 120 degrees apart.
	 */
	public final static double CHEST_OFFSET = (2 * Math.PI) / NUM_CHESTS;
	
	public static final float BOWL_SCALE = 1.25f;
	public static final float CHEST_SCALE = 1.5f;
	
	public static final TextOptions TEXT_OPTIONS = TextOptions.getDefault();
	static {
		TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
		TEXT_OPTIONS.inTextPaint.setColor(0xff9999ff);
		TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
		// 50 times the scene's y scale, doubled on tablets. The stroke copies this paint at a
		// seventh of its size, about 7.1 on a phone at scale 1.
		TEXT_OPTIONS.inTextPaint.setTextSize(50 * Config.SCENE_SCALE.y * (Model.getInstance().mMachineVO.isTablet() ? 2 : 1));
		
		TEXT_OPTIONS.inPaddingY = 5f;
		TEXT_OPTIONS.inPaddingX = 5f;
		
		TEXT_OPTIONS.inStrokePaint = new Paint(TEXT_OPTIONS.inTextPaint);
		TEXT_OPTIONS.inStrokePaint.setStrokeWidth(TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
		TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
		TEXT_OPTIONS.inStrokePaint.setColor(0xff000000);
	}
	
	public float scaleX;
	public float scaleY;
	
	public final PointF mChestRadius;
	
	public FishSpecialScatterConfig(final boolean isTablet) {
		// A tablet at scene scale 1 gets a chest radius of 260.
		int scale = isTablet ? 2 : 1;
		scaleX = scale * Config.SCENE_SCALE.x;
		scaleY = scale * Config.SCENE_SCALE.y;
		mChestRadius = new PointF(130 * scaleX, 130 * scaleY);
	}
	
}
