/*
 * Caches the display's pixel width and height in static fields, with -1 meaning not yet read.
 */
package com.torvotra.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public static void initScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Reads the metrics only on first call; screenWidth is filled as a side effect.
     */
    public static int getScreenHeight(Activity activity) {
        if (screenHeight == -1) {
            initScreenSize(activity);
        }
        return screenHeight;
    }
}
