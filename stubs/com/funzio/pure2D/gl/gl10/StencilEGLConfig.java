// Stand-in for the com.funzio.pure2D engine: EGL config chooser asking for a stencil buffer
package com.funzio.pure2D.gl.gl10;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class StencilEGLConfig implements GLSurfaceView.EGLConfigChooser {
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Always gives null in this stub, unlike the engine's chooser, which picks a config that
        // has a stencil buffer.
        return null;
    }
}
