// Stand-in for the com.funzio.pure2D engine: running/elapsed/lifespan state shared by animators
package com.funzio.pure2D.animators;

import com.funzio.pure2D.DisplayObject;

public class BaseAnimator implements Animator {
    protected DisplayObject mTarget;
    protected AnimatorListener mListener;
    protected boolean mRunning;
    protected int mElapsedTime;
    protected int mStartDelay;
    protected int mDelayLeft;
    /** Stops the animator after this many ms when > 0. */
    protected int mLifespan;

    public void setTarget(DisplayObject target) { mTarget = target; }
    public DisplayObject getTarget() { return mTarget; }

    public void start() {
        mElapsedTime = 0;
        mDelayLeft = mStartDelay;
        mRunning = true;
    }

    /** Starts as if the given time had already passed. */
    public void startElapse(int elapsedTime) {
        start();
        elapse(elapsedTime);
    }

    public void elapse(int time) {
        if (mRunning) {
            int delay = mDelayLeft;
            mDelayLeft = 0;
            update(time + delay);
        }
    }

    public void stop() {
        mRunning = false;
    }

    public void end() {
        mRunning = false;
        if (mListener != null) {
            mListener.onAnimationEnd(this);
        }
    }

    public void reset(Object... params) {
        mElapsedTime = 0;
        mDelayLeft = mStartDelay;
    }

    /** Returns false while idle or waiting for the start delay; otherwise adds the time. */
    public boolean update(int deltaTime) {
        if (!mRunning) {
            return false;
        }
        if (mDelayLeft > 0) {
            mDelayLeft -= deltaTime;
            if (mDelayLeft > 0) {
                return false;
            }
            deltaTime = -mDelayLeft;
            mDelayLeft = 0;
        }
        mElapsedTime += deltaTime;
        if (mLifespan > 0 && mElapsedTime >= mLifespan) {
            end();
        }
        return true;
    }

    public boolean isRunning() { return mRunning; }
    public void setListener(AnimatorListener listener) { mListener = listener; }
    public AnimatorListener getListener() { return mListener; }
    public int getElapsedTime() { return mElapsedTime; }
    public void setElapsedTime(int t) { mElapsedTime = t; }
    public int getStartDelay() { return mStartDelay; }
    public void setStartDelay(int delay) { mStartDelay = delay; }
    public void setLifespan(int lifespan) { mLifespan = lifespan; }
}
