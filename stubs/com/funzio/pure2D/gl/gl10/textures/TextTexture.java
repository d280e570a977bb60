// Stand-in for the com.funzio.pure2D engine: texture sized to a measured text
package com.funzio.pure2D.gl.gl10.textures;

import android.graphics.RectF;

import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.text.TextOptions;

public class TextTexture extends Texture {
    protected String mText;
    protected TextOptions mTextOptions;

    public TextTexture(GLState glState, String text, TextOptions options) {
        super(glState);
        setText(text, options);
    }

    public void setText(String text, TextOptions options) {
        mText = text;
        mTextOptions = options != null ? options : TextOptions.getDefault();
        RectF r = mTextOptions.measure(text);
        // Only the size is kept; the engine also draws the text into a bitmap.
        load(r.width(), r.height());
    }

    public String getText() {
        return mText;
    }

    public TextOptions getTextOptions() {
        return mTextOptions;
    }
}
