// Stand-in for the com.funzio.pure2D engine: GL blend factor pair
package com.funzio.pure2D.gl.gl10;

import javax.microedition.khronos.opengles.GL10;

public class BlendFunc {
    public int src, dst;

    public static BlendFunc getScreen() { return new BlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR); }
    public static BlendFunc getAdd() { return new BlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); }
    public static BlendFunc getInterpolate() { return new BlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); }
    public static BlendFunc getPremultipliedAlpha() { return new BlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); }

    public BlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
