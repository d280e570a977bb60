// Stand-in for the com.funzio.pure2D engine: tweens the target's alpha
package com.funzio.pure2D.animators;

import android.view.animation.Interpolator;

public class AlphaAnimator extends TweenAnimator {
    protected float mSrc, mDelta;

    public AlphaAnimator(Interpolator interpolator) {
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
        start(mTarget != null ? mTarget.getAlpha() : 1, dst);
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            mTarget.setAlpha(mAccumulating ? mTarget.getAlpha() + mDelta * (value - mLastValue) : mSrc + mDelta * value);
        }
    }
}
