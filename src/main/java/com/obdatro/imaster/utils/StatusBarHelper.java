package com.obdatro.imaster.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.obdatro.app.R;

/**
 * Paints the status bar in the colour of the page's title bar.
 */
public class StatusBarHelper {

    public static void update(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setStatusBarColor(
                    context.getResources().getColor(R.color.navigation_bar_background));
        }
    }
}
