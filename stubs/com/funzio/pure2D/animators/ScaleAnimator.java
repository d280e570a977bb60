// Stand-in for the com.funzio.pure2D engine: tweens the target's scale
package com.funzio.pure2D.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class ScaleAnimator extends TweenAnimator {
    protected final PointF mSrc = new PointF(1, 1);
    protected final PointF mDelta = new PointF();

    public ScaleAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setValues(float srcX, float srcY, float dstX, float dstY) {
        mSrc.set(srcX, srcY);
        mDelta.set(dstX - srcX, dstY - srcY);
    }

    public void setValues(float dstX, float dstY) {
        PointF s = mTarget != null ? mTarget.getScale() : new PointF(1, 1);
        setValues(s.x, s.y, dstX, dstY);
    }

    public void start(float srcX, float srcY, float dstX, float dstY) {
        setValues(srcX, srcY, dstX, dstY);
        start();
    }

    public void start(float dstX, float dstY) {
        setValues(dstX, dstY);
        start();
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            if (mAccumulating) {
                PointF s = mTarget.getScale();
                mTarget.setScale(s.x + mDelta.x * (value - mLastValue), s.y + mDelta.y * (value - mLastValue));
            } else {
                mTarget.setScale(mSrc.x + mDelta.x * value, mSrc.y + mDelta.y * value);
            }
        }
    }
}
