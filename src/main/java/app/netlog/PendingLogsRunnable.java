/*
 * Executor task that runs postPendingLogs on the manager assigned before queuing.
 */
package app.netlog;

class PendingLogsRunnable implements Runnable {
    LogManager manager;

    @Override
    public void run() {
        manager.postPendingLogs();
    }
}
