package com.android.dazhihui.ui.delegate.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Work that waits for the home page's start-up data: the home page runs what is queued once its
 * data and each of its replies are in.
 */
public class PendingTaskManager {
    private static PendingTaskManager instance;
    private final List<Runnable> tasks = new ArrayList<Runnable>();

    public static synchronized PendingTaskManager getInstance() {
        if (instance == null) {
            instance = new PendingTaskManager();
        }
        return instance;
    }

    /** Runs the queued tasks once each, in order. */
    public void runPending() {
        List<Runnable> run = new ArrayList<Runnable>(tasks);
        tasks.clear();
        for (Runnable r : run) {
            r.run();
        }
    }
}
