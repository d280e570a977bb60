/*
 * Supplies layout and text styling for the wolf variant of the hiding bonus game by filling in
 * fields inherited from HidingConfig. A static block builds one shared orb text style, a green
 * fill with a black outline, once when the class loads. Each instance works out a per-axis scale
 * from the scene scale, doubled for high resolution. It multiplies every base coordinate by that
 * scale so the positions match the chosen asset size.
 */
package jp.talveren.casino.scene.bonus.wolf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.hiding.HidingConfig;
import jp.talveren.casino.ui.FontManager;

public class WolfConfig extends HidingConfig {
    public static final TextOptions ORB_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        ORB_TEXT_OPTIONS.inTextPaint = new TextPaint();
        ORB_TEXT_OPTIONS.inTextPaint.setColor(Color.GREEN);
        ORB_TEXT_OPTIONS.inTextPaint.setTextSize(16 * TEXT_SCALE);
        ORB_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
        ORB_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        ORB_TEXT_OPTIONS.inPaddingY = 5;
        ORB_TEXT_OPTIONS.inPaddingX = 5;
        // The outline paint is copied after the fill's size and typeface are set, so it shares
        // them; only its stroke style, width and color change below.
        ORB_TEXT_OPTIONS.inStrokePaint = new Paint(ORB_TEXT_OPTIONS.inTextPaint);
        // The outline width is an eighth of the text size; at a TEXT_SCALE of 1 that is 16 / 8 = 2
        // pixels.
        ORB_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(ORB_TEXT_OPTIONS.inTextPaint.getTextSize() / 8);
        ORB_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        ORB_TEXT_OPTIONS.inStrokePaint.setAntiAlias(true);
        ORB_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }
    
    public WolfConfig(boolean highResolution) {
        super(highResolution);
        // With SCENE_SCALE (1, 1) and high resolution, scaleX is 2, so a base x of 362 becomes
        // 724.
        int scale = (highResolution) ? 2 : 1;
        float scaleX = Config.SCENE_SCALE.x * scale;
        float scaleY = Config.SCENE_SCALE.y * scale;
        
        mGameScale = new PointF(scaleX, scaleY);
        hiderAnimation = "wolf";
        hiderAnimationFps = 30;
        mHideObjectScale = 1.0f;
        mGlowScale = 1.0f;
        // Five points are appended to each inherited list; the hiding list differs from the object
        // list only in the first entry's x (312 against 362).
        mObjectPos.add(new PointF(362 * scaleX, 114 * scaleY));
        mObjectPos.add(new PointF(850 * scaleX, 357 * scaleY));
        mObjectPos.add(new PointF(376 * scaleX, 476 * scaleY));
        mObjectPos.add(new PointF(910 * scaleX, 156 * scaleY));
        mObjectPos.add(new PointF(473 * scaleX, 260 * scaleY));
        
        mHidingPos.add(new PointF(312 * scaleX, 114 * scaleY));
        mHidingPos.add(new PointF(850 * scaleX, 357 * scaleY));
        mHidingPos.add(new PointF(376 * scaleX, 476 * scaleY));
        mHidingPos.add(new PointF(910 * scaleX, 156 * scaleY));
        mHidingPos.add(new PointF(473 * scaleX, 260 * scaleY));
    }
}
