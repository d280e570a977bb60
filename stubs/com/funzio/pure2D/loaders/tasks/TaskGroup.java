// Stand-in for the com.funzio.pure2D engine: runs its tasks in order, retrying failed ones.
package com.funzio.pure2D.loaders.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup implements Task {
    protected final List<Task> mTasks = new ArrayList<Task>();
    protected final List<Task> mFailedTasks = new ArrayList<Task>();
    protected int mRetryMax;
    protected int mTaskDelay;
    protected boolean mSucceeded;
    protected TaskListener mTaskListener;

    public TaskGroup() {
    }

    public TaskGroup(int retryMax) {
        mRetryMax = retryMax;
    }

    public void addTask(Task task) {
        mTasks.add(task);
    }

    public void addTasks(Task... tasks) {
        for (Task t : tasks) {
            mTasks.add(t);
        }
    }

    /** Merges the other group's tasks into this one. */
    public void addTasks(TaskGroup group) {
        mTasks.addAll(group.getTasks());
    }

    public List<Task> getTasks() {
        return mTasks;
    }

    public List<Task> getFailedTasks() {
        return mFailedTasks;
    }

    public void setRetryMax(int retryMax) {
        mRetryMax = retryMax;
    }

    public int getRetryMax() {
        return mRetryMax;
    }

    public void setTaskDelay(int delay) {
        mTaskDelay = delay;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    /** Share of tasks that succeeded, 0 to 1. */
    public float getProgress() {
        int n = mTasks.size(), done = 0;
        for (int i = 0; i < n; i++) {
            if (mTasks.get(i).isSucceeded()) {
                done++;
            }
        }
        return n == 0 ? (mSucceeded ? 1 : 0) : (float) done / n;
    }

    public boolean run() {
        mSucceeded = runTasks();
        for (int i = 0; i < mRetryMax && !mSucceeded; i++) {
            mSucceeded = runTasks();
        }
        return mSucceeded;
    }

    /** Runs every task that has not succeeded yet; true when none failed. */
    protected boolean runTasks() {
        mFailedTasks.clear();
        for (int i = 0; i < mTasks.size(); i++) {
            Task task = mTasks.get(i);
            if (task.isSucceeded()) {
                continue;
            }
            if (i > 0 && mTaskDelay > 0) {
                try {
                    Thread.sleep(mTaskDelay);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            if (!task.run()) {
                mFailedTasks.add(task);
            }
            if (mTaskListener != null) {
                mTaskListener.onTaskComplete(task);
            }
        }
        return mFailedTasks.isEmpty();
    }

    public void reset() {
        mSucceeded = false;
        mFailedTasks.clear();
        for (Task t : mTasks) {
            t.reset();
        }
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }
}
