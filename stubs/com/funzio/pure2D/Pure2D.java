// Stand-in for the com.funzio.pure2D engine: global GL capability flags
package com.funzio.pure2D;

public class Pure2D {
    public static boolean GL_NPOT_TEXTURE_SUPPORTED = true;
    public static boolean GL_FBO_SUPPORTED = false;
    public static boolean GL_STENCIL8_SUPPORTED = false;
}
