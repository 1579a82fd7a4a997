/*
 * Static converters from dp and sp units to pixels, plus the screen width and height in pixels,
 * read from the default display.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DensityUtils {
    /**
     * dp->px
     */
    public static float dpToPx(Context context, float dp) {
        // Returns -1 instead of throwing on a null context. Otherwise, at density 2.0, 16 dp gives
        // 32.
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * sp->px
     */
    public static float spToPx(Context context, float spValue) {
        if (context == null) {
            return -1;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // The 0.5 offset stays in the float result, so 14 sp at scale 2.0 gives 28.5, not 28.
        return (spValue * scale + 0.5f);
    }

    public static float getScreenWidth(Context context){
        // Unlike the converters, this does not check for null, so context must not be null.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static float getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.y;
    }
}
