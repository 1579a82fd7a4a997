package com.android.dazhihui.ui.widget.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads a picture from a URL into an ImageView through Universal Image Loader (set up by
 * InvestSdk.initImageLoader), cached in memory and on disk.
 */
public class ImageCacheLoader {

    private static final ImageCacheLoader INSTANCE = new ImageCacheLoader();

    public static ImageCacheLoader getInstance() {
        return INSTANCE;
    }

    /** defaultRes (0 for none) shows while loading and on failure; noCache skips the caches. */
    public void displayImage(String url, ImageView view, int defaultRes, boolean noCache, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageOnFail(defaultRes)
                .cacheInMemory(!noCache).cacheOnDisk(!noCache).build();
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }
}
