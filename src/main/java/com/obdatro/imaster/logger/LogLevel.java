/*
 * Logging levels, each carrying the matching Android log priority constant.
 */
package com.obdatro.imaster.logger;

import android.util.Log;

/**
 * 日志等级
 *
 */
public enum LogLevel {
    /**
     * 信息
     */
    INFO(Log.INFO),
    /**
     * 调试
     */
    DEBUG(Log.DEBUG),
    /**
     * 警告
     */
    WARN(Log.WARN),
    /**
     * 错误
     */
    ERROR(Log.ERROR);

    /**
     * Holds the android.util.Log priority for this level.
     */
    private final int code;

    LogLevel(int code) {
        this.code = code;
    }
}
