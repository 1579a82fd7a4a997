/*
 * EventBus payload naming the log type that has upload files pending.
 */
package app.netlog;

public class LogTypeEvent {
    LogManager.LogType logType;

    public LogTypeEvent(LogManager.LogType logType) {
        this.logType = logType;
    }
}
