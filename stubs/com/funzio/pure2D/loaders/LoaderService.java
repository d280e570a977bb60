// Stand-in for the com.funzio.pure2D engine: background service that runs its queued tasks in order.
package com.funzio.pure2D.loaders;

import java.util.LinkedList;

import android.app.IntentService;
import android.content.Intent;

import com.funzio.pure2D.loaders.tasks.Task;

public class LoaderService extends IntentService {
    protected final LinkedList<Task> mTasks = new LinkedList<Task>();
    protected int mTaskDelay = 100;

    public LoaderService(String name) {
        super(name);
    }

    public void addTask(Task task) {
        synchronized (mTasks) {
            mTasks.add(task);
        }
    }

    public void setTaskDelay(int delay) {
        mTaskDelay = delay;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Task task;
        while (true) {
            synchronized (mTasks) {
                task = mTasks.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
            if (mTaskDelay > 0) {
                try {
                    Thread.sleep(mTaskDelay);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
