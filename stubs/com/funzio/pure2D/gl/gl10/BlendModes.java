// Stand-in for the com.funzio.pure2D engine: common blend functions
package com.funzio.pure2D.gl.gl10;

import javax.microedition.khronos.opengles.GL10;

public class BlendModes {
    public static final BlendFunc DEFAULT_FUNC = new BlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    public static final BlendFunc PREMULTIPLIED_ALPHA_FUNC = new BlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    public static final BlendFunc ADD_FUNC = new BlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    public static final BlendFunc SCREEN_FUNC = new BlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
}
