/*
 * A static logging utility configured when the class loads: the static block reads the output
 * target and the level from the configuration cache. Each log call checks the target and writes to
 * logcat, to a file, or both. File writes are queued on one background thread, so they run in
 * submission order without blocking the caller. The configured level sets the logcat priority of
 * every message rather than filtering any out.
 */
package com.obdatro.imaster.logger;

import android.util.Log;

import com.obdatro.imaster.config.ConfigCache;
import com.torvotra.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志工具
 */
public class Logger {
    /**
     * Compared case-insensitively against LOG.ALL, LOG.CONSOLE, LOG.FILE and LOG.CLOSE; any other
     * value produces no output at all.
     */
    private static String outputTarget = "";
    /**
     * The file that log lines are appended to; when it is empty, file output logs an error to
     * logcat and writes nothing.
     */
    private static String logFilePath = "";
    private static final HashMap<String, Integer> counters = new HashMap<>();
    /**
     * The priority used for every logcat line; the static block replaces it with the configured
     * level.
     */
    private static LogLevel level = LogLevel.DEBUG;
    /**
     * A single thread runs file appends one at a time in submission order, so lines from
     * concurrent callers do not interleave.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Logger() {
    }

    public static void log(String msg) {
        log(null, msg, null);
    }

    public static void log(Class clazz, String msg) {
        log(clazz, msg, null);
    }

    public static void log(Class clazz, final String msg, final Throwable tr) {
        if (isLogClosed()) return;

        final String prefix = clazz == null ? "" : clazz.getName();

        if (isConsoleEnabled() || isLogAllEnabled()) {
            printToLogcat(prefix + "@" + msg, tr);
        }

        if (isFileEnabled() || isLogAllEnabled()) {
            if (StringUtils.isEmpty(logFilePath)) {
                Log.e("JALVIREX.LOGGER", "日志写出到文件，文件路径未指定");
            } else {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        writeToFile(prefix + "@" + msg, tr);
                    }
                });
            }
        }
    }

    private static void printToLogcat(String msg, Throwable tr) {
        // The configured level picks the Log call, so with ERROR configured even ordinary messages
        // print at error priority.
        switch (level) {
            case INFO:
                Log.i("JALVIREX.LOGGER", msg, tr);
                break;
            case DEBUG:
                Log.d("JALVIREX.LOGGER", msg, tr);
                break;
            case WARN:
                Log.w("JALVIREX.LOGGER", msg, tr);
                break;
            case ERROR:
                Log.e("JALVIREX.LOGGER", msg, tr);
                break;
        }
    }

    /**
     * 日志输出到文本文件
     */
    private static void writeToFile(String msg, Throwable t) {
        StringBuilder sb = new StringBuilder(512);
        // Each line is a bracketed timestamp, the message, then the stack trace or the literal
        // text exception is null, then CRLF.
        sb.append("[").append(formatTimestamp(new Date(), true)).append("] ");

        sb.append(msg);

        if (t != null) {
            sb.append(Log.getStackTraceString(t));
        } else {
            sb.append("exception is null");
        }

        sb.append("\r\n");

        FileOutputStream fos = null;

        try {
            // The stream opens in append mode for each line and is closed in finally, so every
            // write reopens the file.
            fos = new FileOutputStream(new File(logFilePath), true);
            fos.write(sb.toString().getBytes("UTF-8"));
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e("JALVIREX.LOGGER", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("JALVIREX.LOGGER", "IOException", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 格式化日期
     */
    private static String formatTimestamp(Date date, boolean includeTime) {
        String fmtPattern = "yyyy-MM-dd";

        if (includeTime) {
            fmtPattern = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat fmt = new SimpleDateFormat(fmtPattern);
        return fmt.format(date);
    }

    /// 同时支持文件及控制台日志输出
    private static boolean isLogAllEnabled() {
        return outputTarget.equalsIgnoreCase("LOG.ALL");
    }

    /// 输出日志至控制台
    private static boolean isConsoleEnabled() {
        return outputTarget.equalsIgnoreCase("LOG.CONSOLE");
    }

    /// 输出日志至文件
    private static boolean isFileEnabled() {
        return outputTarget.equalsIgnoreCase("LOG.FILE");
    }

    /// 关闭日志
    private static boolean isLogClosed() {
        return outputTarget.equalsIgnoreCase("LOG.CLOSE");
    }

    static {
        outputTarget = ConfigCache.getValue("logger", "LOG_OUTPUT");
        // The configured level must match one of the four enum names, in any case; any other name
        // makes valueOf throw, which fails class initialisation.
        String strLevel = ConfigCache.getValue("logger", "LOG_LEVEL").toUpperCase();
        level = LogLevel.valueOf(strLevel);
    }
}
