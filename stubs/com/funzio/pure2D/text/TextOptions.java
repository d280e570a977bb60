// Stand-in for the com.funzio.pure2D engine: text paints and padding used to size text textures
package com.funzio.pure2D.text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

public class TextOptions extends TextureOptions {
    public TextPaint inTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Paint inStrokePaint;
    public float inPaddingX;
    public float inPaddingY;

    public static TextOptions getDefault() {
        TextOptions options = new TextOptions();
        options.inTextPaint.setTextSize(20);
        return options;
    }

    /** Box of the text (widest line x line count) plus padding and stroke. */
    public RectF measure(String text) {
        if (text == null) {
            text = "";
        }
        float stroke = inStrokePaint != null ? inStrokePaint.getStrokeWidth() : 0;
        Paint.FontMetrics fm = inTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        if (lineHeight <= 0) {
            lineHeight = inTextPaint.getTextSize();
        }
        float width = 0;
        // Splitting with limit -1 keeps trailing empty lines, so "a\n" measures as two lines.
        String[] lines = text.split("\n", -1);
        for (String line : lines) {
            width = Math.max(width, inTextPaint.measureText(line));
        }
        return new RectF(0, 0, (float) Math.ceil(width + stroke + inPaddingX * 2),
                (float) Math.ceil(lineHeight * lines.length + stroke + inPaddingY * 2));
    }
}
