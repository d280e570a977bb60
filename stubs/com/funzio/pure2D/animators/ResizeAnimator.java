// Stand-in for the com.funzio.pure2D engine: tweens the target's size
package com.funzio.pure2D.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class ResizeAnimator extends TweenAnimator {
    protected final PointF mSrc = new PointF();
    protected final PointF mDelta = new PointF();

    public ResizeAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setValues(float srcW, float srcH, float dstW, float dstH) {
        mSrc.set(srcW, srcH);
        mDelta.set(dstW - srcW, dstH - srcH);
    }

    public void start(float srcW, float srcH, float dstW, float dstH) {
        setValues(srcW, srcH, dstW, dstH);
        start();
    }

    public void start(float dstW, float dstH) {
        PointF s = mTarget != null ? mTarget.getSize() : new PointF();
        start(s.x, s.y, dstW, dstH);
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            mTarget.setSize(mSrc.x + mDelta.x * value, mSrc.y + mDelta.y * value);
        }
    }
}
