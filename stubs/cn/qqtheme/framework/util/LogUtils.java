/* Stand-in for AndroidPicker's LogUtils (not served): debug lines to the Android log. */
package cn.qqtheme.framework.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
