// Stand-in for the com.funzio.pure2D engine: a unit of work run by task groups and executers.
package com.funzio.pure2D.loaders.tasks;

public interface Task {
    boolean run();

    void reset();

    boolean isSucceeded();

    interface TaskListener {
        void onTaskComplete(Task task);
    }
}
