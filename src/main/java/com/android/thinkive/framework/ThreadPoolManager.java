/*
 * Lazily creates one shared fixed-size thread pool, sized from the Registry key "maxThreadCount",
 * and runs submitted tasks on it. getInstance is synchronized, so concurrent first calls still
 * build only one pool.
 */
package com.android.thinkive.framework;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.thinkive.framework.model.Registry;
import com.android.jalvirex.framework.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private ExecutorService executor;
    private final int maxThreadCount = 5;

    private ThreadPoolManager() {
        int maxThreadCount = 5;
        String maxCount = Registry.getInstance().getValue("maxThreadCount");
        // The default of 5 is kept when the key is missing, empty or below 1: "0" gives 5 and "8"
        // gives 8. A non-numeric value makes parseInt throw NumberFormatException out of the
        // constructor.
        if (!TextUtils.isEmpty(maxCount) && Integer.parseInt(maxCount) >= 1) {
            maxThreadCount = Integer.parseInt(maxCount);
        }
        executor = Executors.newFixedThreadPool(maxThreadCount, new NamedThreadFactory());
        Logger.debug("config max thread count = " + maxThreadCount);
    }

    class NamedThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);
            // Every pool thread gets this same name.
            thread.setName("tm-thread");
            return thread;
        }
    }

    public synchronized static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable command) {
        // After shutdown a task is silently dropped; submit returns a Future that is discarded, so
        // an exception thrown by a task stays inside it.
        if (!executor.isShutdown()) {
            executor.submit(command);
        }
    }

}
