// Stand-in for the com.funzio.pure2D engine: display object that takes touches
package com.funzio.pure2D.ui;

import android.view.MotionEvent;

public interface UIObject {
    boolean onTouchEvent(MotionEvent event);
    void setTouchable(boolean touchable);
    boolean isTouchable();
}
