/*
 * Tracks disk cache entries and their total size in memory, loading the entry list from a
 * DiskStore when initialize is called. The constructor only records the directory and size limit
 * and creates the store.
 */
package com.android.thinkive.framework.cache;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.storage.DiskStore;
import com.android.jalvirex.framework.util.Logger;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiskCache implements Cache {

    private final int maxSize;
    private final File cacheDir;
    /**
     * In access order, each get or put moves a key to the end, so iteration runs from least to
     * most recently used.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<>(16, .75f, true);
    private long currentSize = 0;
    private DiskStore store;

    public DiskCache(File rootDirectory) {
        // 31457280 bytes is 30 MiB.
        this(rootDirectory, 31457280);
    }

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
        this.cacheDir = rootDirectory;
        this.maxSize = maxCacheSizeInBytes;
        // getContext is null until FrameworkManager.init has run.
        store = DiskStore.create(FrameworkManager.getInstance().getContext());
    }

    public synchronized void initialize() {
        // A missing directory is created and the method returns without loading any entries; a
        // failure to create it is only logged.
        if (!this.cacheDir.exists()) {
            if (!this.cacheDir.mkdirs()) {
                Logger.error("Unable to create disk cache dir  = " + this.cacheDir.getAbsolutePath());
            }
            return;
        }
        File[] files = this.cacheDir.listFiles();
        if (files == null) {
            return;
        }
        // Entries come from the store, not from the files just listed; the listing only stops the
        // load when it returns null.
        List<DiskCache.Entry> list = store.listEntries();
        for (DiskCache.Entry entry : list) {
            this.putEntry(entry.key, entry);
        }
    }

    /**
     * Keeps currentSize equal to the sum of entry sizes: a replaced key adds only the difference,
     * so an old size of 100 and a new size of 40 lower the total by 60.
     */
    private void putEntry(String key, DiskCache.Entry entry) {
        if (!this.entries.containsKey(key)) {
            this.currentSize += entry.size;
        } else {
            Entry oldEntry = this.entries.get(key);
            this.currentSize += (entry.size - oldEntry.size);
        }
        this.entries.put(key, entry);
    }

    public static class Entry {
        public long size;
        public long lastModified;
        public String key;
    }
}
