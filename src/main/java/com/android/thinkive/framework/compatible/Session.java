package com.android.thinkive.framework.compatible;

/**
 * The runtime session of the task runner: runs tasks and listeners on its pool; a task's result
 * comes back through the pool's handler.
 */
public class Session {

    private final ThreadPoolManager pool;

    public Session(ThreadPoolManager pool) {
        this.pool = pool;
    }

    public void execute(CompatAction.Task task) {
        pool.execute(task);
    }

    public void addListener(final TaskListeners.RequestListener listener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                listener.onRun(new TaskContext(Session.this));
            }
        });
    }
}
