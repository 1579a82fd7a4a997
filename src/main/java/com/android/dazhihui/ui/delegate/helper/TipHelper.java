/*
 * Shows a short toast on a trade screen that is still open.
 */
package com.android.dazhihui.ui.delegate.helper;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short tips of the trade screens.
 */
public class TipHelper {

    public static void showTip(String message, Activity activity) {
        // A missing or finishing activity gets no toast, so a call made after the screen closes
        // shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
