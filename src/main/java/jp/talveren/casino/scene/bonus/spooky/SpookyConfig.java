/*
 * Configures a hiding-game variant with a static text style for orb labels plus per-instance
 * scale, animation settings and two lists of five positions each. Instance positions multiply base
 * coordinates by Config.SCENE_SCALE, doubled when isHiDef is true. The n-th entry of mObjectPos
 * pairs with the n-th entry of mHidingPos.
 */
package jp.talveren.casino.scene.bonus.spooky;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.hiding.HidingConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Config Class for Spooky Theme, SpookyScene
 */
public class SpookyConfig extends HidingConfig {
    /**
     * Text options for Spooky Theme orb
     */
    public static final TextOptions ORB_TEXT_OPTIONS;

    static {
        // The static block runs once, when the class loads. FontManager must be able to serve
        // fonts by then, and every user of ORB_TEXT_OPTIONS shares the same objects.
        ORB_TEXT_OPTIONS = TextOptions.getDefault();
        ORB_TEXT_OPTIONS.inTextPaint = new TextPaint();
        ORB_TEXT_OPTIONS.inTextPaint.setColor(Color.GREEN);
        ORB_TEXT_OPTIONS.inTextPaint.setTextSize(16 * TEXT_SCALE);
        ORB_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
        ORB_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
        ORB_TEXT_OPTIONS.inPaddingY = 5;
        ORB_TEXT_OPTIONS.inPaddingX = 5;
        ORB_TEXT_OPTIONS.inStrokePaint = new Paint(ORB_TEXT_OPTIONS.inTextPaint);
        // The stroke is one eighth of the text size: 16 * TEXT_SCALE / 8 = 2 * TEXT_SCALE.
        ORB_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(ORB_TEXT_OPTIONS.inTextPaint.getTextSize() / 8.0f);
        ORB_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        ORB_TEXT_OPTIONS.inStrokePaint.setAntiAlias(true);
        ORB_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    public SpookyConfig(boolean isHiDef) {
        super(isHiDef);

        // If SCENE_SCALE.x were 0.5, hi-def would give 1.0 and other devices 0.5.
        final float tabletMultiplier = isHiDef ? 2 : 1;
        final float scaleX = Config.SCENE_SCALE.x * tabletMultiplier;
        final float scaleY = Config.SCENE_SCALE.y * tabletMultiplier;
        // The position lists below use these local scale values, and mGameScale keeps them for
        // later use.
        mGameScale = new PointF(scaleX, scaleY);

        hiderAnimation = "kitten";

        hiderAnimationFps = 30;

        mHideObjectScale = 1.2f;

        mGlowScale = 1.14f;

        // Positions for bonuses on the title image
        mObjectPos.add(new PointF(118 * scaleX, 428 * scaleY));
        mObjectPos.add(new PointF(330 * scaleX, 115 * scaleY));
        mObjectPos.add(new PointF(550 * scaleX, 376 * scaleY));
        mObjectPos.add(new PointF(934 * scaleX, 460 * scaleY));
        mObjectPos.add(new PointF(1037 * scaleX, 462 * scaleY));

        // Positions for bonus holders on the title image
        mHidingPos.add(new PointF(118 * scaleX, 428 * scaleY));
        mHidingPos.add(new PointF(330 * scaleX, 95 * scaleY));
        mHidingPos.add(new PointF(550 * scaleX, 371 * scaleY));
        mHidingPos.add(new PointF(934 * scaleX, 430 * scaleY));
        // The first pair match exactly and the next three differ only in y. The fifth holder moves
        // in both axes, from (1037, 462) to (1107, 287).
        mHidingPos.add(new PointF(1107 * scaleX, 287 * scaleY));
    }
}
