// Stand-in for the com.funzio.pure2D engine: nine-patch sprite (patch sizes kept as state)
package com.funzio.pure2D.shapes;

public class Sprite9 extends Sprite {
    protected float mPatchLeft, mPatchRight, mPatchTop, mPatchBottom;

    public Sprite9() {
        super();
        mSizeToTexture = false;
    }

    protected boolean m9PatchEnabled = true;

    public void set9PatchEnabled(boolean value) {
        m9PatchEnabled = value;
    }

    public void set9Patches(float left, float right, float top, float bottom) {
        mPatchLeft = left;
        mPatchRight = right;
        mPatchTop = top;
        mPatchBottom = bottom;
    }
}
