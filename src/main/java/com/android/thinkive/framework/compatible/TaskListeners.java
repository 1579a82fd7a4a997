package com.android.thinkive.framework.compatible;

/**
 * Listener types run by a {@link Session}.
 */
public final class TaskListeners {

    private TaskListeners() {
    }

    /** Work that a session runs once on a pool thread. */
    public interface RequestListener {
        void onRun(TaskContext context);
    }
}
