package com.android.dazhihui.util;

import android.graphics.Paint;

/** Text measuring for the app's drawn views. */
public class CanvasUtil {

    private static final Paint MEASURE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Width in pixels of {@code text} drawn at {@code textSize} pixels. */
    public static int getTextWidth(String text, float textSize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        synchronized (MEASURE_PAINT) {
            MEASURE_PAINT.setTextSize(textSize);
            return (int) Math.ceil(MEASURE_PAINT.measureText(text));
        }
    }
}
