/*
 * Tagged log wrapper. Each level method puts the calling class and method in front of the message,
 * and setting enabled to false turns off all output.
 */
package com.android.jalvirex.framework.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void debug(String msg){
        if(enabled){
            msg = formatMessage(msg);
            Log.d("jalvirex", msg);
        }
    }

    public static void info(String msg){
        if(enabled){
            msg = formatMessage(msg);
            Log.i("jalvirex", msg);
        }
    }

    public static void error(String msg){
        if(enabled){
            msg = formatMessage(msg);
            Log.e("jalvirex", msg);
        }
    }

    public static void warn(String msg){
        if(enabled){
            msg = formatMessage(msg);
            Log.w("jalvirex", msg);
        }
    }

    protected static String formatMessage(String msg){
        // Index 0 is formatMessage, 1 is the level method such as debug, and 2 is the code that
        // called it. Calling formatMessage directly moves the reported caller up one frame.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        StackTraceElement caller = stackTrace[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
    }
}
