/*
 * Decodes the source into memory, crops the centred region, optionally scales it, then compresses
 * it to the destination. Any exception along the way is printed and reported as false. Both ends
 * accept file URIs, which are opened directly, and other URIs, which are opened through the
 * config's content resolver.
 */
package com.obdatro.imaster.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按 PickerConfig 裁剪图片：居中裁成 aspectX:aspectY，缩放到 outWidth x outHeight（为 0 时保持），
 * 以 compressFormat / compressQuality 写到目标文件。
 */
public class ImageCropper {

    public static boolean crop(PickerConfig config, Uri source, Uri destination) {
        try (InputStream in = open(config, source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Input that cannot be decoded yields null from BitmapFactory and ends here with
            // false.
            if (bitmap == null) return false;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (config.aspectX > 0 && config.aspectY > 0) {
                // Cross-multiplies to compare shapes without division. For 4000x3000 at 1:1, 4000
                // > 3000, so the width is trimmed to 3000 and the crop starts at x = 500.
                if (w * config.aspectY > h * config.aspectX) {
                    w = h * config.aspectX / config.aspectY;
                } else {
                    h = w * config.aspectY / config.aspectX;
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            }
            if (config.outWidth > 0 && config.outHeight > 0) {
                // Scaling ignores the cropped shape, so an outWidth:outHeight that differs from
                // the aspect stretches the image. The true flag turns on filtering while scaling.
                bitmap = Bitmap.createScaledBitmap(bitmap, config.outWidth, config.outHeight, true);
            }
            Bitmap.CompressFormat format = config.compressFormat == null ? Bitmap.CompressFormat.JPEG
                    : Bitmap.CompressFormat.valueOf(config.compressFormat);
            try (OutputStream out = "file".equals(destination.getScheme()) ? new java.io.FileOutputStream(destination.getPath())
                    : config.context.getContentResolver().openOutputStream(destination)) {
                // A quality of 0 or below falls back to 90; PNG ignores the value.
                return bitmap.compress(format, config.compressQuality > 0 ? config.compressQuality : 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A file is read directly, other sources through the content resolver. */
    private static InputStream open(PickerConfig config, Uri source) throws java.io.IOException {
        return "file".equals(source.getScheme()) ? new java.io.FileInputStream(source.getPath())
                : config.context.getContentResolver().openInputStream(source);
    }
}
