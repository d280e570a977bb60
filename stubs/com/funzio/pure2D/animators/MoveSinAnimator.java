// Stand-in for the com.funzio.pure2D engine: move with a half-sine hop of the given distance along y
package com.funzio.pure2D.animators;

import android.view.animation.Interpolator;

public class MoveSinAnimator extends MoveAnimator {
    protected float mDistance;

    public MoveSinAnimator(Interpolator interpolator, float distance) {
        super(interpolator);
        mDistance = distance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            mTarget.setPosition(mSrc.x + mDelta.x * value,
                    mSrc.y + mDelta.y * value + mDistance * (float) Math.sin(Math.PI * value));
        }
    }
}
