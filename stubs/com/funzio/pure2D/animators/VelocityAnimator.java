// Stand-in for the com.funzio.pure2D engine: reports distance (velocity x time) each frame; velocity changes by acceleration
package com.funzio.pure2D.animators;

public class VelocityAnimator extends BaseAnimator {
    protected float mVelocity;
    protected float mAcceleration;
    protected int mDuration;

    public VelocityAnimator() {
    }

    public VelocityAnimator(float velocity, float acceleration, int duration) {
        mVelocity = velocity;
        mAcceleration = acceleration;
        mDuration = duration;
    }

    public void start(float velocity, float acceleration, int duration) {
        mVelocity = velocity;
        mAcceleration = acceleration;
        mDuration = duration;
        start();
    }

    public float getVelocity() { return mVelocity; }
    public void setVelocity(float v) { mVelocity = v; }
    public void setAcceleration(float a) { mAcceleration = a; }
    public int getDuration() { return mDuration; }
    public int getRemainingTime() { return mRunning && mDuration > 0 ? Math.max(0, mDuration - mElapsedTime) : 0; }
    /** <= 0 runs until stopped. */
    public void setDuration(int duration) { mDuration = duration; }

    @Override
    public boolean update(int deltaTime) {
        if (!super.update(deltaTime) || !mRunning) {
            return false;
        }
        if (mDuration > 0 && mElapsedTime > mDuration) {
            deltaTime -= mElapsedTime - mDuration;
        }
        float value = (mVelocity + mAcceleration * deltaTime / 2) * deltaTime;
        mVelocity += mAcceleration * deltaTime;
        onUpdate(value);
        if (mListener != null) {
            mListener.onAnimationUpdate(this, value);
        }
        if (mDuration > 0 && mElapsedTime >= mDuration) {
            end();
        }
        return true;
    }

    /** Applies the distance of this frame to the target; nothing by default. */
    protected void onUpdate(float value) {
    }
}
