// Stand-in for the com.funzio.pure2D engine: group used as a stencil mask (no drawing, state only)
package com.funzio.pure2D.containers;

public class MaskGroup extends DisplayGroup {
    protected boolean mRenderChildren;

    public MaskGroup() {
        super();
    }

    public void setRenderChildren(boolean value) {
        mRenderChildren = value;
    }
}
