/*
 * Decodes images from a file path or a byte array at reduced resolution in two BitmapFactory
 * passes. A bounds-only pass fills in the source size, and calculateInSampleSize turns that size
 * into a subsampling factor. A second pass then decodes the pixels. The byte-array path can also
 * mirror and rotate the result.
 */
package com.jalvirex.open.mobile.account.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.jalvirex.open.mobile.account.data.AccountDataStore;

/**
 * Bitmap工具类
 */
public class BitmapUtils {

    /**
     * 计算采样率
     * @param options
     * @param reqWidth
     * @param reqHeight
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // 原始图片的宽、高
        int height = options.outHeight;
        int width = options.outWidth;
        // 压缩倍数（采样率)
        int inSampleSize = 1;
        // Only sources larger than the request in either dimension are scaled down; otherwise the
        // factor stays 1. E.g. 4000x3000 against 1024x768 gives round(3.9)=4 for both sides, so 4.
        // The smaller of the two ratios is kept so that neither side drops far below the request.
        if (height > reqHeight || width > reqWidth) {
            // 算出最接近要求的宽、高的压缩倍数
            int halfHeight = Math.round((float) height / reqHeight);
            int halfWidth = Math.round((float) width / reqWidth);
            // 取长宽中倍数最小的那个
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * 解码压缩图片文件
     *
     * @param source
     *            源图片路径
     * @param sizeLimit
     *            要求的宽度
     * @param reqHeight
     *            要求的高度
     */
    public static Bitmap decodeSampledFile(String source, int sizeLimit, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only mode returns no bitmap and only writes outWidth and outHeight, which the
        // sample-size step reads; it must be switched off before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);

        options.inSampleSize = calculateInSampleSize(options, sizeLimit, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(source, options);
    }

    /**
     * 解码压缩图片二进制流
     *
     * @param source
     *            图片数据
     * @param sizeLimit
     *            要求的宽度
     * @param reqHeight
     *            要求的高度
     */
    public static Bitmap decodeSampledBytes(byte[] source, int sizeLimit, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(source, 0, source.length, options);

        options.inSampleSize = calculateInSampleSize(options, sizeLimit, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);

        // When EditPhotoView.cameraId is 1, the bitmap is flipped horizontally and then rotated by
        // getCameraType degrees. Because postRotate applies after postScale, swapping the two
        // calls would turn 90 or 270 degree rotations the other way.
        if (EditPhotoView.cameraId == 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1); // 镜像水平翻转

            matrix.postRotate(AccountDataStore.getInstance().getCameraType());

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }
}
