// Stand-in for the com.funzio.pure2D engine: sprite showing a string through a text texture sized to the measured text
package com.funzio.pure2D.text;

import com.funzio.pure2D.gl.gl10.textures.TextTexture;
import com.funzio.pure2D.shapes.Sprite;

public class TextObject extends Sprite {
    protected String mText = "";
    protected TextOptions mTextOptions = TextOptions.getDefault();

    public TextObject() {
        super();
        setText(mText, mTextOptions, false);
    }

    public void setText(String text) {
        setText(text, mTextOptions, false);
    }

    public void setText(String text, TextOptions options) {
        setText(text, options, false);
    }

    /** Sets text and options and makes a new text texture (unloading the old one when asked). */
    public void setText(String text, TextOptions options, boolean unloadOldTexture) {
        mText = text == null ? "" : text;
        if (options != null) {
            mTextOptions = options;
        }
        if (unloadOldTexture && mTexture != null) {
            mTexture.unload();
        }
        setTexture(new TextTexture(mScene != null ? mScene.getGLState() : null, mText, mTextOptions));
    }

    public String getText() {
        return mText;
    }

    public void setTextOptions(TextOptions options) {
        setText(mText, options, false);
    }

    public TextOptions getTextOptions() {
        return mTextOptions;
    }
}
