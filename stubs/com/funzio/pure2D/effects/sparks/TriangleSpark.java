// Stand-in for the com.funzio.pure2D engine: a triangular ray from the origin (geometry only, no drawing).
package com.funzio.pure2D.effects.sparks;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.VertexBuffer;
import com.funzio.pure2D.shapes.Shape;

public class TriangleSpark extends Shape implements Sparkable {
    public TriangleSpark() {
        super();
    }

    /** Width is the length of the ray, height its base at the far end. */
    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        float[] v = { 0, 0, w, -h / 2, w, h / 2 };
        if (mVertexBuffer == null) {
            mVertexBuffer = new VertexBuffer(4, 3, v);
        } else {
            mVertexBuffer.setVertices(4, 3, v);
        }
    }

    public void setColors(GLColor... colors) {
        if (mColorBuffer == null) {
            mColorBuffer = new ColorBuffer(colors);
        } else {
            mColorBuffer.setValues(colors);
        }
    }
}
