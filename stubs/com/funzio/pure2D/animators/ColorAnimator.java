// Stand-in for the com.funzio.pure2D engine: tweens the target's colour
package com.funzio.pure2D.animators;

import android.view.animation.Interpolator;

import com.funzio.pure2D.gl.GLColor;

public class ColorAnimator extends TweenAnimator {
    protected final GLColor mSrc = new GLColor();
    protected final GLColor mDst = new GLColor();
    protected final GLColor mColor = new GLColor();

    public ColorAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setValues(GLColor src, GLColor dst) {
        mSrc.setValues(src);
        mDst.setValues(dst);
    }

    public void start(GLColor src, GLColor dst) {
        setValues(src, dst);
        start();
    }

    public void start(GLColor dst) {
        GLColor c = mTarget != null && mTarget.getColor() != null ? mTarget.getColor() : GLColor.WHITE;
        start(new GLColor(c), dst);
    }

    public void start(float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2) {
        start(new GLColor(r1, g1, b1, a1), new GLColor(r2, g2, b2, a2));
    }

    @Override
    protected void onUpdate(float v) {
        if (mTarget != null) {
            GLColor c = new GLColor(mSrc.r + (mDst.r - mSrc.r) * v, mSrc.g + (mDst.g - mSrc.g) * v, mSrc.b + (mDst.b - mSrc.b) * v,
                    mSrc.a + (mDst.a - mSrc.a) * v);
            mTarget.setColor(c);
        }
    }
}
