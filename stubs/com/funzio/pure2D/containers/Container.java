// Stand-in for the com.funzio.pure2D engine: container of display objects
package com.funzio.pure2D.containers;

import com.funzio.pure2D.DisplayObject;

public interface Container {
    boolean addChild(DisplayObject child);
    boolean removeChild(DisplayObject child);
    int getNumGrandChildren();
    boolean queueEvent(Runnable r);
}
