/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
