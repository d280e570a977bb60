// Stand-in for the com.funzio.pure2D engine: horizontal linear group
package com.funzio.pure2D.containers;

public class HGroup extends LinearGroup {
    public HGroup() {
        super(false, false);
    }

    protected HGroup(boolean repeating) {
        super(false, repeating);
    }
}
