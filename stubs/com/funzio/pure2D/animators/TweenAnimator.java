// Stand-in for the com.funzio.pure2D engine: animator running 0..1 over a duration through an interpolator, with loops
package com.funzio.pure2D.animators;

import android.view.animation.Interpolator;

public class TweenAnimator extends BaseAnimator {
    protected Interpolator mInterpolator;
    protected int mDuration;
    protected int mLoop = LOOP_NONE;
    /** Repeats after the first run; < 0 repeats for ever. */
    protected int mLoopCount = -1;
    protected int mLoopIndex;
    protected float mCurrentValue;
    protected float mLastValue;
    protected boolean mAccumulating;
    protected boolean mReversed;

    public TweenAnimator() {
    }

    public TweenAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public void start() {
        mLoopIndex = 0;
        mCurrentValue = mLastValue = 0;
        super.start();
        if (mStartDelay <= 0) {
            apply(0);
        }
    }

    @Override
    public void reset(Object... params) {
        super.reset(params);
        mLoopIndex = 0;
        mCurrentValue = mLastValue = 0;
    }

    @Override
    public boolean update(int deltaTime) {
        if (!super.update(deltaTime)) {
            return false;
        }
        if (mDuration <= 0) {
            apply(1);
            end();
            return true;
        }
        while (mElapsedTime >= mDuration && mRunning) {
            boolean lastRun = mLoop == LOOP_NONE || (mLoopCount >= 0 && mLoopIndex >= mLoopCount);
            if (lastRun) {
                apply(mLoop == LOOP_REVERSE && (mLoopIndex & 1) == 1 ? 0 : 1);
                end();
                return true;
            }
            apply(mLoop == LOOP_REVERSE && (mLoopIndex & 1) == 1 ? 0 : 1);
            mElapsedTime -= mDuration;
            mLoopIndex++;
            if (mLoop == LOOP_REPEAT) {
                mLastValue = 0;
            }
        }
        if (mRunning) {
            float t = (float) mElapsedTime / mDuration;
            apply(mLoop == LOOP_REVERSE && (mLoopIndex & 1) == 1 ? 1 - t : t);
        }
        return true;
    }

    private void apply(float t) {
        float v = mInterpolator != null ? mInterpolator.getInterpolation(mReversed ? 1 - t : t) : (mReversed ? 1 - t : t);
        mCurrentValue = v;
        onUpdate(v);
        mLastValue = v;
        if (mListener != null) {
            mListener.onAnimationUpdate(this, v);
        }
    }

    /** Applies the interpolated value (0..1) to the target. */
    protected void onUpdate(float value) {
    }

    public void setDuration(int duration) { mDuration = duration; }
    public int getDuration() { return mDuration; }
    public int getRemainingTime() { return mRunning ? Math.max(0, mDuration - mElapsedTime) : 0; }
    public void setInterpolator(Interpolator interpolator) { mInterpolator = interpolator; }
    public void setLoop(int loop) { mLoop = loop; }
    public int getLoop() { return mLoop; }
    public void setLoopCount(int count) { mLoopCount = count; }
    public void setAccumulating(boolean value) { mAccumulating = value; }
    public void setReversed(boolean value) { mReversed = value; }
}
