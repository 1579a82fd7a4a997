/*
 * Returns transformed copies of a bitmap built through a Matrix, except for whole-turn rotations.
 */
package com.obdatro.imaster.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 位图旋转与水平镜像。
 */
public class BitmapUtils {

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        // Multiples of 360, including 0 and -360, return the same bitmap object rather than a
        // copy.
        if (degrees % 360 == 0) return source;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    public static Bitmap mirrorBitmap(Bitmap source) {
        Matrix m = new Matrix();
        // Scaling x by -1 flips the image from left to right.
        m.postScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }
}
