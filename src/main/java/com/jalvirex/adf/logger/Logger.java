/*
 * Static logging helper configured once from ConfigCache's logger section. The output mode decides
 * whether messages go to logcat, to a file, to both or nowhere, and the level decides which logcat
 * priority every message uses. log() is the single entry point. File writes are queued on one
 * background thread, which appends one timestamped line per message.
 */
package com.jalvirex.adf.logger;

import android.util.Log;

import com.obdatro.imaster.config.ConfigCache;
import com.torvotra.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志输出工具类。
 */
public class Logger {
    
    /** 日志模式变量，可选值是LOG.FILE、LOG.CONSOLE、LOG.ALL、LOG.CLOSE */
    private static String outputMode = "";

    /** 日志级别 */
    private static LogLevel level = LogLevel.DEBUG;

    private static String filePath = "";

    /**
     * A single worker thread, so file appends run off the caller's thread and in submission order.
     */
    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();

    private static final HashMap<String, Integer> tagLevels;

    static {
        tagLevels = new HashMap();
        // Both values are read at class load. A level other than INFO, DEBUG, WARN or ERROR, in
        // any case, makes valueOf throw and class initialization fail.
        outputMode = ConfigCache.getValue("logger", "LOG_OUTPUT");
        String level = ConfigCache.getValue("logger", "LOG_LEVEL");
        Logger.level = LogLevel.valueOf(level.toUpperCase());
    }

    /**
     * 输出一条日志信息
     */
    public static void logMessage(String info) {
        Logger.log(null, info, null);
    }

    /**
     * 输出日志
     * 
     * @param clazz
     *            输出日志的类，可为null
     * @param message
     *            日志内容
     * @param throwable
     *            需要输出的异常，可为null
     */
    public static void log(Class clazz, final String message, final Throwable throwable) {
        // Mode strings are compared ignoring case. A value matching none of the four, such as an
        // empty string, also produces no output, because every check below fails.
        if (isLogClosed()) {
            return;
        }
        // Each message is prefixed with the class name: com.a.Foo and "hi" give "com.a.Foo@hi",
        // while a null class gives "@hi".
        String name = clazz == null ? "" : clazz.getName();
        if (isConsoleOutput() || isLogAll()) {
            printLogcat(name + "@" + message, throwable);
        }

        if (isFileOutput() || isLogAll()) {
            // Without a file path, file output turns into a single error line in logcat.
            if (StringUtils.isEmpty(filePath)) {
                Log.e("JALVIREX.LOGGER", "日志写出到文件，文件路径未指定");
            } else {
                fileExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        writeToFile(name + "@" + message, throwable);
                    }
                });
            }
        }
    }

    /**
     * 自动判断当前日志级别，并使用对应的日志级别方法输出日志
     * @param info
     *            日志信息
     * @param error
     *            需要输出的错误信息
     */
    private static void printLogcat(String info, Throwable error) {
        // The priority comes from the configured level, not from the message, so with DEBUG every
        // message goes out through Log.d.
        switch (Logger.level) {
        case DEBUG:
            Log.d("JALVIREX.LOGGER", info, error);
            break;
        case INFO:
            Log.i("JALVIREX.LOGGER", info, error);
            break;
        case WARN:
            Log.w("JALVIREX.LOGGER", info, error);
            break;
        case ERROR:
            Log.e("JALVIREX.LOGGER", info, error);
            break;
        }
    }

    /**
     * 日志记录到文件中
     * @param info
     *            信息
     */
    private static void writeToFile(String info, Throwable throwable) {
        FileOutputStream out = null;
        StringBuilder builder = new StringBuilder(512);
        // Builds one line per call in the form "[yyyy-MM-dd HH:mm:ss] " plus the message, then the
        // stack trace or "exception is null", ending in CRLF.
        builder.append("[").append(formatTime(new Date(), true)).append("] ");
        builder.append(info);
        if (throwable != null) {
            builder.append(Log.getStackTraceString(throwable));
        } else {
            builder.append("exception is null");
        }
        builder.append("\r\n");
        try {
            // The file is opened in append mode on each call and written as UTF-8.
            out = new FileOutputStream(new File(filePath), true);
            out.write(builder.toString().getBytes("UTF-8"));
            out.flush();
        } catch (FileNotFoundException e) {
            Log.e("JALVIREX.LOGGER", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("JALVIREX.LOGGER", "IOException", e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String formatTime(Date date, boolean needHms) {
        String pattern = "yyyy-MM-dd";
        if (needHms) {
            pattern += " HH:mm:ss";
        }
        // A new SimpleDateFormat is created per call, because instances are not thread-safe.
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 判断当前日志输出方式是否为LOG.ALL
     */
    private static boolean isLogAll() {
        return Logger.outputMode.equalsIgnoreCase("LOG.ALL");
    }

    /**
     * 判断当前日志输出方式是否为LOG.CONSOLE
     */
    private static boolean isConsoleOutput() {
        return Logger.outputMode.equalsIgnoreCase("LOG.CONSOLE");
    }

    /**
     * 判断当前日志输出方式是否为LOG.FILE
     */
    private static boolean isFileOutput() {
        return Logger.outputMode.equalsIgnoreCase("LOG.FILE");
    }

    /**
     * 判断当前日志输出方式是否为LOG.CLOSE
     */
    private static boolean isLogClosed() {
        return Logger.outputMode.equalsIgnoreCase("LOG.CLOSE");
    }
}
