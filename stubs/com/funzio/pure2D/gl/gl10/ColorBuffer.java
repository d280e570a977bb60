// Stand-in for the com.funzio.pure2D engine: per-vertex colour list
package com.funzio.pure2D.gl.gl10;

import com.funzio.pure2D.gl.GLColor;

public class ColorBuffer {
    protected GLColor[] mColors;

    public ColorBuffer(GLColor... colors) {
        setValues(colors);
    }

    public void setValues(GLColor... colors) {
        mColors = colors;
    }

}
