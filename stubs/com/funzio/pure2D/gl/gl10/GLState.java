// Stand-in for the com.funzio.pure2D engine: GL state holder (no GL calls are made)
package com.funzio.pure2D.gl.gl10;

import com.funzio.pure2D.Scene;

import javax.microedition.khronos.opengles.GL10;

public class GLState {
    public final GL10 mGL;
    private final Scene mScene;
    private float mLineWidth = 1;

    public GLState(GL10 gl, Scene scene) {
        mGL = gl;
        mScene = scene;
    }

    public Scene getScene() { return mScene; }

    public int getError() { return 0; }

    public void setLineWidth(float w) { mLineWidth = w; }

}
