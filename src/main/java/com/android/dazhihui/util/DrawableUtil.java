/*
 * Loads drawable resources and can recolor one with a single color.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * 取图片资源，可按颜色着色。
 */
public class DrawableUtil {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        // mutate lets the color filter change this drawable alone, not others loaded from the same
        // resource.
        Drawable d = getDrawable(context, resId).mutate();
        // SRC_IN keeps the image's alpha shape and fills it with the color.
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }
}
