// Stand-in for the com.funzio.pure2D engine: something that changes a display object every frame
package com.funzio.pure2D.animators;

import com.funzio.pure2D.DisplayObject;

public interface Manipulator {
    void setTarget(DisplayObject target);
    DisplayObject getTarget();
    boolean update(int deltaTime);
}
