// Stand-in for the com.funzio.pure2D engine: tweens the target's rotation (degrees)
package com.funzio.pure2D.animators;

import android.view.animation.Interpolator;

public class RotateAnimator extends TweenAnimator {
    protected float mSrc, mDelta;
    protected float mPivotX, mPivotY, mPivotRadius;
    protected boolean mPivotEnabled;

    public RotateAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setValues(float src, float dst) {
        mSrc = src;
        mDelta = dst - src;
    }

    public void start(float src, float dst) {
        setValues(src, dst);
        start();
    }

    public void start(float dst) {
        start(mTarget != null ? mTarget.getRotation() : 0, dst);
    }

    /** Rotates around (x, y) at the radius: the target's position follows the angle too. */
    public void setPivot(float x, float y, float radius) {
        mPivotX = x;
        mPivotY = y;
        mPivotRadius = radius;
        mPivotEnabled = true;
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            float r = mAccumulating ? mTarget.getRotation() + mDelta * (value - mLastValue) : mSrc + mDelta * value;
            mTarget.setRotation(r);
            if (mPivotEnabled) {
                double a = Math.toRadians(r);
                mTarget.setPosition(mPivotX + mPivotRadius * (float) Math.cos(a), mPivotY + mPivotRadius * (float) Math.sin(a));
            }
        }
    }
}
