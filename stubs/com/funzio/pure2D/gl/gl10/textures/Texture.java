// Stand-in for the com.funzio.pure2D engine: texture = loaded bitmap size + id (0 when not loaded), no GL upload
package com.funzio.pure2D.gl.gl10.textures;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.GLState;

public class Texture {
    public static boolean LOG_ENABLED = false;
    private static int sNextId = 1;

    protected final GLState mGLState;
    public int mTextureID;
    protected final PointF mSize = new PointF();
    protected TextureOptions mOptions;
    protected int mMinFilter, mMagFilter;

    public Texture(GLState glState) {
        mGLState = glState;
    }

    /** Takes the size of the bitmap (scaled by the options) and marks the texture loaded; null means failure. */
    protected void load(Bitmap bitmap, TextureOptions options) {
        mOptions = options;
        if (bitmap == null) {
            mTextureID = 0;
            mSize.set(0, 0);
        } else {
            float sx = options != null ? options.inScaleX : 1, sy = options != null ? options.inScaleY : 1;
            mSize.set(Math.round(bitmap.getWidth() * sx), Math.round(bitmap.getHeight() * sy));
            mTextureID = nextId();
            bitmap.recycle();
        }
    }

    /** Marks a texture of the given size as loaded (no bitmap needed). */
    protected void load(float width, float height) {
        mSize.set(width, height);
        mTextureID = nextId();
    }

    static synchronized int nextId() {
        // Ids come from this counter, not from glGenTextures as in the engine, so they never name
        // a GL texture.
        return sNextId++;
    }

    public void reload() {
    }

    public boolean unload() {
        boolean was = mTextureID != 0;
        // Only clears the id; the engine also deletes the GL texture.
        mTextureID = 0;
        return was;
    }

    public int getTextureID() {
        return mTextureID;
    }

    public PointF getSize() {
        return mSize;
    }

    public GLState getGLState() {
        return mGLState;
    }

    public void setFilters(int minFilter, int magFilter) {
        mMinFilter = minFilter;
        mMagFilter = magFilter;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mTextureID + ", " + mSize.x + "x" + mSize.y + ")";
    }
}
