// Stand-in for the com.funzio.pure2D engine: vertical linear group
package com.funzio.pure2D.containers;

public class VGroup extends LinearGroup {
    public VGroup() {
        super(true, false);
    }

    protected VGroup(boolean repeating) {
        super(true, repeating);
    }
}
