// Stand-in for the com.funzio.pure2D engine: runs tasks in order on the AsyncTask pool and reports each on the main thread.
package com.funzio.pure2D.loaders;

import android.os.AsyncTask;

import com.funzio.pure2D.loaders.tasks.Task;

public class AsyncTaskExecuter<T> extends AsyncTask<T, T, Void> {
    protected Task.TaskListener mTaskListener;

    public void setTaskListener(Task.TaskListener listener) {
        mTaskListener = listener;
    }

    @SafeVarargs
    public final AsyncTask<T, T, Void> executeOnPool(T... tasks) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, tasks);
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(T... tasks) {
        for (T t : tasks) {
            if (t instanceof Task) {
                ((Task) t).run();
                publishProgress(t);
            }
        }
        return null;
    }

    @SafeVarargs
    @Override
    protected final void onProgressUpdate(T... done) {
        if (mTaskListener != null) {
            for (T t : done) {
                mTaskListener.onTaskComplete((Task) t);
            }
        }
    }
}
