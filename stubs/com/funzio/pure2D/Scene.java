// Stand-in for the com.funzio.pure2D engine: scene interface (root container driven by the stage)
package com.funzio.pure2D;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;

public interface Scene extends Container, GLSurfaceView.Renderer {
    int AXIS_BOTTOM_LEFT = 0;
    int AXIS_TOP_LEFT = 1;

    interface Listener {
        void onSurfaceCreated(GLState glState, boolean firstTime);
    }

    void setStage(BaseStage stage);
    GLState getGLState();
    TextureManager getTextureManager();
    Camera getCamera();
    PointF getSize();
    int getAxisSystem();
    boolean update(int deltaTime);
    boolean onTouchEvent(MotionEvent event);
    boolean queueEvent(Runnable r, int delayMillis);
    PointF screenToGlobal(float x, float y, PointF out);
    PointF getTouchedPoint(int index);
}
