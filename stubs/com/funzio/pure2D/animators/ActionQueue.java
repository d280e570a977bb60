// Stand-in for the com.funzio.pure2D engine: runs queued actions one after another (delay, run, then duration)
package com.funzio.pure2D.animators;

import com.funzio.pure2D.DisplayObject;

import java.util.ArrayList;

public class ActionQueue implements Manipulator {
    public abstract static class Action implements Runnable {
        public int mDelay, mDuration;

        public Action(int delay, int duration) {
            mDelay = delay;
            mDuration = duration;
        }

        public Action(int duration) {
            this(0, duration);
        }

        public Action() {
            this(0, 0);
        }
    }

    protected DisplayObject mTarget;
    protected final ArrayList<Action> mActions = new ArrayList<Action>();
    protected Action mCurrent;
    protected boolean mCurrentRan;
    protected int mTime;
    protected boolean mRunning;
    protected boolean mAutoStart;
    protected boolean mAutoRemove = true;
    protected int mIndex;

    public void setTarget(DisplayObject target) { mTarget = target; }
    public DisplayObject getTarget() { return mTarget; }
    public void setAutoStart(boolean value) { mAutoStart = value; }
    /** false keeps the actions and cycles through them. */
    public void setAutoRemove(boolean value) { mAutoRemove = value; }
    public boolean isRunning() { return mRunning; }

    public void add(Action action) {
        mActions.add(action);
        if (mAutoStart && !mRunning) {
            start();
        }
    }

    public void clear() {
        mActions.clear();
        mCurrent = null;
        mIndex = 0;
        mTime = 0;
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    public boolean update(int deltaTime) {
        if (!mRunning) {
            return false;
        }
        mTime += deltaTime;
        while (mRunning) {
            if (mCurrent == null) {
                if (mActions.isEmpty()) {
                    mTime = 0;
                    if (!mAutoStart) {
                        mRunning = false;
                    }
                    break;
                }
                mCurrent = mAutoRemove ? mActions.remove(0) : mActions.get(mIndex++ % mActions.size());
                mCurrentRan = false;
            }
            if (!mCurrentRan) {
                if (mTime < mCurrent.mDelay) {
                    break;
                }
                mTime -= mCurrent.mDelay;
                mCurrentRan = true;
                mCurrent.run();
                if (mCurrent == null) {
                    continue;
                }
            }
            if (mTime < mCurrent.mDuration) {
                break;
            }
            mTime -= mCurrent.mDuration;
            mCurrent = null;
        }
        return true;
    }
}
