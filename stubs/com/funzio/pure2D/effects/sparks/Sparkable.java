// Stand-in for the com.funzio.pure2D engine: a display object a spark group can size, turn and colour.
package com.funzio.pure2D.effects.sparks;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.gl.GLColor;

public interface Sparkable extends DisplayObject {
    /** Vertex colours, e.g. tip then the two far corners. */
    void setColors(GLColor... colors);
}
