// Stand-in for the com.funzio.pure2D engine: one named frame (texture + rect) of an atlas.
package com.funzio.pure2D.atlas;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.gl.gl10.textures.Texture;

public class AtlasFrame {
    protected Texture mTexture;
    protected final int mIndex;
    protected final String mName;
    protected final RectF mRect = new RectF();
    protected final PointF mSize = new PointF();

    /** A frame over the whole texture. */
    public AtlasFrame(Texture texture, int index, String name) {
        this(texture, index, name, null);
    }

    public AtlasFrame(Texture texture, int index, String name, RectF rect) {
        mTexture = texture;
        mIndex = index;
        mName = name;
        if (rect != null) {
            setRect(rect.left, rect.top, rect.right, rect.bottom);
        } else if (texture != null) {
            PointF s = texture.getSize();
            mRect.set(0, 0, s.x - 1, s.y - 1);
            mSize.set(s.x, s.y);
        }
    }

    /** Sets the pixel rect, right and bottom inclusive; right < left (or bottom < top) mirrors the frame. */
    public void setRect(float left, float top, float right, float bottom) {
        mRect.set(left, top, right, bottom);
        mSize.set(Math.abs(right - left) + 1, Math.abs(bottom - top) + 1);
    }

    public RectF getRect() {
        return mRect;
    }

    public PointF getSize() {
        return mSize;
    }

    public void setSize(float w, float h) {
        mSize.set(w, h);
    }

    public Texture getTexture() {
        return mTexture;
    }

    /** A frame without a rect yet takes the whole texture. */
    public void setTexture(Texture texture) {
        mTexture = texture;
        if (texture != null && mSize.x <= 0 && mSize.y <= 0) {
            PointF s = texture.getSize();
            mRect.set(0, 0, s.x - 1, s.y - 1);
            mSize.set(s.x, s.y);
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "AtlasFrame[" + mIndex + ", " + mName + ", " + mRect + "]";
    }
}
