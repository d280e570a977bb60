// Stand-in for the com.funzio.pure2D engine: textured rectangle that takes its texture's size
package com.funzio.pure2D.shapes;

import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.gl.gl10.textures.Texture;

public class Sprite extends Rectangular {
    protected boolean mSizeToTexture = true;
    protected AtlasFrame mAtlasFrame;

    public Sprite() {
        super();
    }

    @Override
    public void setTexture(Texture texture) {
        super.setTexture(texture);
        if (texture != null && mSizeToTexture) {
            setSize(texture.getSize().x, texture.getSize().y);
        }
    }

    /** Shows a frame of an atlas: its texture and size. */
    public void setAtlasFrame(AtlasFrame frame) {
        mAtlasFrame = frame;
        if (frame != null) {
            super.setTexture(frame.getTexture());
            if (mSizeToTexture) {
                setSize(frame.getSize().x, frame.getSize().y);
            }
        }
    }

    public AtlasFrame getAtlasFrame() {
        return mAtlasFrame;
    }

    public void setSizeToTexture(boolean value) {
        mSizeToTexture = value;
        if (value && mTexture != null) {
            setSize(mTexture.getSize().x, mTexture.getSize().y);
        }
    }

}
