/*
 * Converts between dp and px using the display density, and reports the screen's pixel size from
 * the display metrics.
 */
package com.obdatro.imaster.trade.updateIdCard.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算、屏幕尺寸。
 */
public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
