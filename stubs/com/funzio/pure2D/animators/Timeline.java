// Stand-in for the com.funzio.pure2D engine: runs actions at their times while it is updated
package com.funzio.pure2D.animators;

import com.funzio.pure2D.DisplayObject;

import java.util.ArrayList;

public class Timeline implements Manipulator {
    public interface Listener {
        void onTimelineComplete(Timeline timeline);
    }

    /** Runs once at delay, or every interval from delay until delay + duration (for ever when duration is 0). */
    public abstract static class Action implements Runnable {
        public int mDelay, mInterval, mDuration;
        int mRuns;

        public Action(int delay, int interval, int duration) {
            mDelay = delay;
            mInterval = interval;
            mDuration = duration;
        }

        public Action(int delay, int interval) {
            this(delay, interval, 0);
        }

        /** Time of the next run, or -1 when done. */
        int nextTime() {
            if (mInterval <= 0) {
                return mRuns == 0 ? mDelay : -1;
            }
            int t = mDelay + mRuns * mInterval;
            return mDuration > 0 && t >= mDelay + mDuration && mRuns > 0 ? -1 : t;
        }

        int endTime() {
            return mInterval > 0 && mDuration <= 0 ? Integer.MAX_VALUE : mDelay + Math.max(0, mDuration);
        }
    }

    protected DisplayObject mTarget;
    protected int mDuration;
    protected Listener mListener;
    protected final ArrayList<Action> mActions = new ArrayList<Action>();
    protected int mElapsedTime;
    protected boolean mRunning;

    public Timeline(int duration, Listener listener) {
        mDuration = duration;
        mListener = listener;
    }

    public void setTarget(DisplayObject target) { mTarget = target; }
    public DisplayObject getTarget() { return mTarget; }
    public void setListener(Listener listener) { mListener = listener; }
    public Listener getListener() { return mListener; }
    public int getElapsedTime() { return mElapsedTime; }
    public int getDuration() { return mDuration; }
    public void setDuration(int duration) { mDuration = duration; }
    public boolean isRunning() { return mRunning; }

    public void addAction(Action action) {
        mActions.add(action);
    }

    public void clearActions() {
        mActions.clear();
    }

    public void reset() {
        mElapsedTime = 0;
        for (Action a : mActions) {
            a.mRuns = 0;
        }
    }

    public void start() {
        reset();
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    /** Stops without running the remaining actions. */
    public void end() {
        mRunning = false;
    }

    public boolean update(int deltaTime) {
        if (!mRunning) {
            return false;
        }
        mElapsedTime += deltaTime;
        while (mRunning) {
            Action next = null;
            int nextTime = Integer.MAX_VALUE;
            for (Action a : new ArrayList<Action>(mActions)) {
                int t = a.nextTime();
                if (t >= 0 && t <= mElapsedTime && t < nextTime && (mDuration <= 0 || t <= mDuration)) {
                    next = a;
                    nextTime = t;
                }
            }
            if (next == null) {
                break;
            }
            next.mRuns++;
            next.run();
        }
        if (mRunning && isComplete()) {
            mRunning = false;
            if (mListener != null) {
                mListener.onTimelineComplete(this);
            }
        }
        return true;
    }

    private boolean isComplete() {
        if (mDuration > 0) {
            return mElapsedTime >= mDuration;
        }
        for (Action a : mActions) {
            if (a.nextTime() >= 0 || a.endTime() > mElapsedTime) {
                return false;
            }
        }
        return true;
    }
}
