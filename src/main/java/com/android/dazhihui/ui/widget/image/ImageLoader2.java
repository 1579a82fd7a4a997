/*
 * Gives two ways to fetch network pictures. displayImage hands a URL and an ImageView to Universal
 * Image Loader with memory and disk caching. loadImage downloads the raw bytes on one background
 * thread, keeps them in an in-process map keyed by URL and reports them on the main thread.
 * getInstance must be called first with a Context, and its first call also initialises the shared
 * Universal Image Loader with the default configuration unless it is already initialised. getBytes
 * and clearCache read and empty the byte map that loadImage fills.
 */
package com.android.dazhihui.ui.widget.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载（Universal-Image-Loader），带内存与磁盘缓存。
 */
public class ImageLoader2 {
    private static ImageLoader2 instance;
    private final ImageLoader loader;
    private final DisplayImageOptions options;
    /**
     * One worker thread, so loadImage downloads run one at a time in the order they were
     * requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 已读到的图片数据，按地址。 */
    private final java.util.Map<String, byte[]> bytesCache = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    /**
     * 图片数据读到后在主线程回调，key 为图片地址，读不到时 bytes 为 null。
     */
    public interface ImageCallback {
        void onLoaded(String key, byte[] bytes);
    }

    private ImageLoader2(Context context) {
        loader = ImageLoader.getInstance();
        // Initialising only when not yet inited keeps an existing loader configuration from being
        // replaced, and the default one is built from the application context rather than the
        // caller's.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static synchronized ImageLoader2 getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader2(context);
        }
        return instance;
    }

    /** 已读到的图片数据，没有时为 null。 */
    public byte[] getBytes(String url) {
        // ConcurrentHashMap rejects null keys, so a null url is answered here instead of reaching
        // get.
        return url == null ? null : bytesCache.get(url);
    }

    /** 清掉已读到的图片数据（下次重新读取）。 */
    public void clearCache() {
        bytesCache.clear();
    }

    public void displayImage(String url, ImageView view) {
        loader.displayImage(url, view, options);
    }

    /**
     * 后台读取图片的原始数据，交给 callback。
     */
    public void loadImage(final String url, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the copy.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    data = out.toByteArray();
                } catch (Exception e) {
                    com.android.dazhihui.util.Functions.logException(e);
                }
                // A failed download leaves data null and is not stored, so getBytes for that URL
                // keeps returning null until a later load succeeds.
                if (data != null) {
                    bytesCache.put(url, data);
                }
                final byte[] result = data;
                // The callback runs on the main looper whether or not the download worked, with
                // result null on failure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(url, result);
                    }
                });
            }
        });
    }
}
