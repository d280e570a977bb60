// Stand-in for the com.funzio.pure2D engine: texture coordinates of a quad
package com.funzio.pure2D.gl.gl10.textures;

public class TextureCoordBuffer {
    protected float[] mValues;

    public TextureCoordBuffer(float... values) {
        mValues = values;
    }

    public static TextureCoordBuffer getDefault() {
        return new TextureCoordBuffer(0, 0, 1, 0, 0, 1, 1, 1);
    }

    public void setValues(float... values) {
        mValues = values;
    }
}
