// Stand-in for the com.funzio.pure2D engine: move along a line with a sine wave across it
package com.funzio.pure2D.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class SinWaveAnimator extends MoveAnimator {
    protected float mRadius1 = 10, mRadius2 = 10;
    protected int mWaveNum = 1;

    public SinWaveAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setWaveRadius(float radius) {
        setWaveRadius(radius, radius);
    }

    public void setWaveRadius(float startRadius, float endRadius) {
        mRadius1 = startRadius;
        mRadius2 = endRadius;
    }

    public void setWaveNum(int num) {
        mWaveNum = num;
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            float len = PointF.length(mDelta.x, mDelta.y);
            float nx = len > 0 ? -mDelta.y / len : 0, ny = len > 0 ? mDelta.x / len : 1;
            float r = (mRadius1 + (mRadius2 - mRadius1) * value) * (float) Math.sin(2 * Math.PI * mWaveNum * value);
            mTarget.setPosition(mSrc.x + mDelta.x * value + nx * r, mSrc.y + mDelta.y * value + ny * r);
        }
    }
}
