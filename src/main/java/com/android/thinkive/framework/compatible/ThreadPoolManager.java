package com.android.thinkive.framework.compatible;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task runner's pool. The mode is the configuration's threadpool/MODE_TACTICS: "single" runs
 * tasks one by one, anything else on a growing pool. Results go to the given handler.
 */
public class ThreadPoolManager {

    private final ExecutorService executor;
    private final Handler handler;
    private Session session;

    public ThreadPoolManager(String mode, Handler handler) {
        this.handler = handler;
        this.executor = "single".equalsIgnoreCase(mode) ? Executors.newSingleThreadExecutor()
                : Executors.newCachedThreadPool();
    }

    public synchronized Session getSession() {
        if (session == null) {
            session = new Session(this);
        }
        return session;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public void execute(final CompatAction.Task task) {
        final CompatResponse response = new CompatResponse(handler);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(response);
            }
        });
    }
}
