// Stand-in for the com.funzio.pure2D engine: moves the target along a cubic bezier curve
package com.funzio.pure2D.animators;

import android.view.animation.Interpolator;

public class BezierAnimator extends MoveAnimator {
    protected float mC1x, mC1y, mC2x, mC2y;

    public BezierAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setControlPoints(float c1x, float c1y, float c2x, float c2y) {
        mC1x = c1x;
        mC1y = c1y;
        mC2x = c2x;
        mC2y = c2y;
    }

    public void setControlPoints(android.graphics.PointF c1, android.graphics.PointF c2) {
        setControlPoints(c1.x, c1.y, c2.x, c2.y);
    }

    @Override
    protected void onUpdate(float t) {
        if (mTarget != null) {
            float u = 1 - t;
            float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
            float x0 = mSrc.x, y0 = mSrc.y, x3 = mSrc.x + mDelta.x, y3 = mSrc.y + mDelta.y;
            mTarget.setPosition(a * x0 + b * mC1x + c * mC2x + d * x3, a * y0 + b * mC1y + c * mC2y + d * y3);
        }
    }
}
