/*
 * Holds shared Universal Image Loader display options for avatars and chat images, plus a
 * compression pipeline for local image files. compressImage reads the EXIF rotation, decodes
 * bounds only to pick a sample size, and decodes downsampled pixels. It then rotates them upright,
 * scales so the longer side fits the limit, and writes an 80-quality JPEG. Each intermediate
 * bitmap is recycled through recycleBitmap as soon as a newer one replaces it.
 */
package com.obdatro.imaster.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.obdatro.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {


    /**
     * Shows the default avatar while loading, for an empty URI and on failure. Caches in memory
     * and on disk, honours EXIF orientation and decodes to RGB_565.
     */
    public static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_avatar)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true).build();

    /**
     * Like avatarOptions, but with chat placeholders, a separate failure image, EXACTLY_STRETCHED
     * scaling and a 100 ms fade-in.
     */
    public static DisplayImageOptions chatImageOptions =
        new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.chat_common_empty_photo)
            .showImageForEmptyUri(R.drawable.chat_common_empty_photo)
            .showImageOnFail(R.drawable.chat_common_image_load_fail)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(100)).build();

    /**
     * 按比例,压缩bitmap
     *
     * @param bitmapPath     路径
     * @param compressedPath 临时压缩文件路径
     * @param maxImageWidth  最大宽or长
     * @return where the compressed image is located
     */
    public static String compressImage(final String bitmapPath, final String compressedPath, final int maxImageWidth) {

        // A non-positive limit returns an empty string without reading or writing any file.
        if (maxImageWidth <= 0) {
            return "";
        }

        // Caps the target side at 3000 pixels, so a limit of 5000 behaves like 3000.
        final int canvasWidth = maxImageWidth > 3000 ? 3000 : maxImageWidth;

        Bitmap bitmap = null;

        // 旋转角度
        final int angle = readExifRotation(bitmapPath);
        // 读取本地图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inDither = true;
        BitmapFactory.decodeFile(bitmapPath, opts);
        // 计算压缩比例
        int widthRatio = 1;
        if (opts.outWidth > canvasWidth || opts.outHeight > canvasWidth) {
            // The sample size is the larger of the two per-axis ceiling ratios: 4000x3000 with a
            // 1000 limit gives max(4, 3) = 4.
            widthRatio = (int) Math.ceil(opts.outWidth * 1.0 / canvasWidth);
            final int heightRatio = (int) Math.ceil(opts.outHeight * 1.0 / canvasWidth);
            widthRatio = Math.max(widthRatio, heightRatio);
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = widthRatio;
        // The decoder may round the sample size down to a power of two, so the result is
        // size-checked again after rotation.
        bitmap = BitmapFactory.decodeFile(bitmapPath, opts);
        // Rotating before the size check means the width and height compared below are those of
        // the upright image. The unrotated bitmap is recycled.
        if (angle != 0) {
            final Bitmap bitmap1 = bitmap;
            bitmap = rotateBitmap(angle, bitmap);
            recycleBitmap(bitmap1);
        }

        final int bmpWeight = bitmap.getWidth();
        final int bmpHeight = bitmap.getHeight();
        if (bmpWeight > canvasWidth || bmpHeight > canvasWidth) {
            // 根据具体比例计算压缩尺寸
            int scaledWidth = 0;
            int scaledHeight = 0;
            // The longer side becomes canvasWidth and the other keeps the ratio: 1500x1000 with a
            // 1000 limit gives 1000x666, the cast truncating.
            if (bmpWeight > bmpHeight) {
                scaledWidth = canvasWidth;
                scaledHeight = (int) (canvasWidth * (bmpHeight * 1.0) / bmpWeight);
            } else {
                scaledWidth = (int) (canvasWidth * (bmpWeight * 1.0) / bmpHeight);
                scaledHeight = canvasWidth;
            }
            final Bitmap bitmap1 = bitmap;
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            recycleBitmap(bitmap1);
        }
        FileOutputStream fos = null;
        try {
            // If the output file cannot be opened, the bitmap is recycled and an empty string is
            // returned. An opened stream is closed in the finally block.
            fos = new FileOutputStream(compressedPath);
            // quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (final FileNotFoundException e1) {
            // 文件无法创建时不写出
            recycleBitmap(bitmap);
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // On success the final bitmap is recycled and the caller gets compressedPath back.
        recycleBitmap(bitmap);
        return compressedPath;
    }

    /**
     * Skips null or already recycled bitmaps, and asks for garbage collection on every call.
     */
    public static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270. Any other value,
     * including a missing tag or a mirrored orientation, gives 0, and so does an IOException.
     */
    public static int readExifRotation(final String filePath) {
        int angle = 0;
        try {
            final ExifInterface exifInterface = new ExifInterface(filePath);
            final int orientation =
                exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                     ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return suitable Bitmap
     */
    public static Bitmap rotateBitmap(final int angle, final Bitmap bitmap) {
        // Returns a new filtered bitmap rotated by angle degrees; the input is left for the caller
        // to recycle.
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
