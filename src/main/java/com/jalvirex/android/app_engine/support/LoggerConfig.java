/*
 * Reads the log output setting and the log level from the "logger" config group once, when the
 * class is first initialised.
 */
package com.jalvirex.android.app_engine.support;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.LogLevel;

import java.io.File;
import java.util.HashMap;

public class LoggerConfig {
    private static String logOutput = ""; // 日志输出设置
    private static File logDir;
    private static final HashMap<String, Integer> levelMap = new HashMap<String, Integer>();
    private static LogLevel logLevel = LogLevel.DEBUG;

    static {
        // 读取日志配置
        logOutput = ConfigCache.getValue("logger", "LOG_OUTPUT");

        // The value is upper-cased so that "debug" maps to LogLevel.DEBUG. A missing value or an
        // unknown name throws, and class initialisation fails.
        logLevel = LogLevel.valueOf(ConfigCache.getValue("logger", "LOG_LEVEL").toUpperCase());
    }

}
