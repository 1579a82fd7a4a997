package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Text measuring and plain shapes for the app's drawn views. */
public class CanvasUtil {

    /** 各图表共用的画笔，用前重设所需属性。 */
    public static final Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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

    /** The number in {@code text}, or 0 when it is empty or not a number. */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** {@code value} written with a DecimalFormat pattern, e.g. (9.995, "0.00") gives "10.00". */
    public static String formatDecimal(double value, String pattern) {
        java.text.DecimalFormat format = new java.text.DecimalFormat(pattern);
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** Height in pixels of the glyphs of {@code text} drawn at {@code textSize} pixels. */
    public static int getTextHeight(String text, int textSize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        synchronized (MEASURE_PAINT) {
            MEASURE_PAINT.setTextSize(textSize);
            android.graphics.Rect bounds = new android.graphics.Rect();
            MEASURE_PAINT.getTextBounds(text, 0, text.length(), bounds);
            return bounds.height();
        }
    }

    /** Height in pixels of a line of the font at {@code textSize} pixels (ascent to descent). */
    public static int getFontHeight(String text, int textSize) {
        synchronized (MEASURE_PAINT) {
            MEASURE_PAINT.setTextSize(textSize);
            Paint.FontMetrics fm = MEASURE_PAINT.getFontMetrics();
            return (int) Math.ceil(fm.descent - fm.ascent);
        }
    }

    /** Draws text with its top at y, aligned at x as the alignment says. */
    public static void drawText(String text, int x, int y, Paint.Align align, android.graphics.Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }

    /** Clips the canvas to the rectangle at (x, y) of width w and height h. */
    public static void clipRect(int x, int y, int w, int h, Canvas canvas) {
        canvas.clipRect(x, y, x + w, y + h);
    }

    /** Fills the rectangle at (x, y) of width w and height h with the colour. */
    public static void fillRect(int x, int y, int w, int h, int color, Canvas canvas) {
        synchronized (sharedPaint) {
            sharedPaint.setStyle(Paint.Style.FILL);
            sharedPaint.setColor(color);
            canvas.drawRect(x, y, x + w, y + h, sharedPaint);
        }
    }

    /** Fills the rectangle at (x, y) of width w and height h, its corners rounded by rx and ry, with the colour. */
    public static void fillRoundRect(int x, int y, int w, int h, int rx, int ry, int color, Canvas canvas) {
        synchronized (sharedPaint) {
            sharedPaint.setStyle(Paint.Style.FILL);
            sharedPaint.setColor(color);
            canvas.drawRoundRect(new RectF(x, y, x + w, y + h), rx, ry, sharedPaint);
        }
    }

    /**
     * Splits text at its line breaks and wraps each part, measured with sharedPaint's text size,
     * so that the first line fits firstWidth pixels and the others width.
     */
    public static java.util.ArrayList<String> splitLines(String text, int firstWidth, int width) {
        java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
        if (text == null) {
            return lines;
        }
        synchronized (sharedPaint) {
            for (String part : text.split("\n", -1)) {
                do {
                    int n = sharedPaint.breakText(part, true, lines.isEmpty() ? firstWidth : width, null);
                    n = Math.min(part.length(), Math.max(1, n));
                    lines.add(part.substring(0, n));
                    part = part.substring(n);
                } while (part.length() > 0);
            }
        }
        return lines;
    }
}
