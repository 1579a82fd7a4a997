package com.android.dazhihui.util;

import android.app.Activity;
import android.os.Build;

/** Colours the status bar to match the header of the theme in use. */
public class StatusBarTinter {

    /** {@code alpha} is the shade laid over the colour, 0 for none. */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int a = 255 - alpha;
        int shaded = 0xff000000
                | ((((color >> 16) & 0xff) * a / 255) << 16)
                | ((((color >> 8) & 0xff) * a / 255) << 8)
                | ((color & 0xff) * a / 255);
        activity.getWindow().setStatusBarColor(shaded);
    }

    /** {@code darkMode}: dark icons and text on a light status bar. */
    public static void setDarkMode(Activity activity, boolean darkMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkMode ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
