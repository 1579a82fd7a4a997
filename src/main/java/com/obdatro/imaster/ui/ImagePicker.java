/*
 * Keeps one current camera output file in a static field shared by the three methods. Each
 * createOutputUri replaces it with a new timestamped file, getCameraUri reuses it, and release
 * deletes it and clears the field.
 */
package com.obdatro.imaster.ui;

import android.content.Context;
import android.net.Uri;

import com.obdatro.imaster.net.NetUtils;

import java.io.File;

/**
 * 拍照输出文件：createOutputUri 在缓存目录新建一个文件作为相机输出，release 删除它。
 */
public class ImagePicker {
    private static File cameraFile;

    public static Uri createOutputUri() {
        Context context = NetUtils.getContext();
        // Prefers the external cache and falls back to the internal one when the external cache is
        // unavailable.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "picker");
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(cameraFile);
    }

    /** 最近一次 createOutputUri 的文件；还没有时新建 */
    public static Uri getCameraUri() {
        return cameraFile == null ? createOutputUri() : Uri.fromFile(cameraFile);
    }

    public static void release() {
        if (cameraFile != null) {
            cameraFile.delete();
            cameraFile = null;
        }
    }
}
