/*
 * Process-wide LRU cache of byte blobs in memory, capped at one eighth of the heap limit and
 * created lazily by a synchronized getInstance.
 */
package com.android.thinkive.framework.cache;

import android.support.v4.util.LruCache;

public class MemoryCache implements Cache {

    private LruCache<String, Blob> cache;
    private static MemoryCache instance;

    private MemoryCache() {
        // Capacity is counted in bytes to match sizeOf; for example, a 256 MiB heap limit gives 32
        // MiB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Blob>(maxMemory) {
            @Override
            protected int sizeOf(String key, Blob value) {
                return sizeOfEntry(key, value);
            }

            protected int sizeOfEntry(String key, Blob value) {
                return MemoryCache.this.sizeOfEntry(value);
            }
        };
    }

    private int sizeOfEntry(Blob value) {
        // Each blob weighs its data length plus 9, so 100 bytes of data count as 109.
        return value.data.length
                + 8
                + 1;
    }


    public synchronized static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }
}
