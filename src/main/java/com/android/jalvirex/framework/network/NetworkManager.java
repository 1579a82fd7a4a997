/*
 * Singleton that sets up network caching. It creates a disk cache in a subfolder of the app cache
 * directory and takes the shared memory cache. Its field initializers also build the RequestCache
 * and ConfigStore singletons, and the framework context must be available first.
 */
package com.android.jalvirex.framework.network;

import android.content.Context;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.cache.DiskCache;
import com.android.thinkive.framework.cache.MemoryCache;
import com.android.jalvirex.framework.network.cache.RequestCache;
import com.android.jalvirex.framework.network.store.ConfigStore;

import java.io.File;

public class NetworkManager {
    private static NetworkManager instance ;
    /**
     * Field initializers run before the constructor body, so context is already set when the cache
     * folder path is built.
     */
    private Context context = FrameworkManager.getInstance().getContext();
    private RequestCache requestCache = RequestCache.getInstance() ;
    private ConfigStore configStore = ConfigStore.getInstance() ;
    private DiskCache httpCache ;
    private MemoryCache memoryCache ;

    private NetworkManager() {
        //初始化缓存
        File file = new File(context.getCacheDir(), "jalvirex_network");
        httpCache = new DiskCache(file) ;
        // Called right after construction, before the cache is kept for use.
        httpCache.initialize();
        memoryCache = MemoryCache.getInstance();
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager() ;
        }
        return instance ;
    }
}
