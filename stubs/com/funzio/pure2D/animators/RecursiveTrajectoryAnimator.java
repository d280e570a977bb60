// Stand-in for the com.funzio.pure2D engine: trajectory that bounces on the ground, losing speed each time
package com.funzio.pure2D.animators;

public class RecursiveTrajectoryAnimator extends TrajectoryAnimator {
    protected float mDecelerationRate = 0.5f;
    protected float mMinVelocity = 1;

    public RecursiveTrajectoryAnimator() {
    }

    public RecursiveTrajectoryAnimator(float ground) {
        super(ground);
    }

    public void setDecelerationRate(float rate) {
        mDecelerationRate = rate;
    }

    @Override
    protected void onLand() {
        float v = mVelocity * mDecelerationRate;
        if (v < mMinVelocity || mDecelerationRate <= 0) {
            end();
        } else {
            float angle = mAngle;
            float srcX = mSrcX + mVx * mDuration / TIME_FACTOR;
            start(srcX, mGround, v, (float) Math.atan2(Math.abs(Math.sin(angle)), Math.cos(angle)));
        }
    }
}
