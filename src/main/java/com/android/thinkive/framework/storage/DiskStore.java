/*
 * Reads the disk cache index from a private SharedPreferences file and turns each stored value
 * into a DiskCache.Entry. Each create call wraps the same preferences file.
 */
package com.android.thinkive.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.thinkive.framework.cache.DiskCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The index of the disk cache: one preference per entry, key to "size,lastModified".
 */
public class DiskStore {

    private final SharedPreferences prefs;

    private DiskStore(Context context) {
        prefs = context.getSharedPreferences("jalvirex_disk_store", Context.MODE_PRIVATE);
    }

    public static DiskStore create(Context context) {
        return new DiskStore(context);
    }

    public List<DiskCache.Entry> listEntries() {
        List<DiskCache.Entry> list = new ArrayList<>();
        // getAll gives the entries in no set order, so the list is unsorted.
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // A value such as "1024,5000" splits into size 1024 and lastModified 5000. Values
            // without exactly two parts are skipped, and a part that is not a whole number makes
            // parseLong throw.
            String[] parts = String.valueOf(e.getValue()).split(",");
            if (parts.length != 2) {
                continue;
            }
            DiskCache.Entry entry = new DiskCache.Entry();
            entry.key = e.getKey();
            entry.size = Long.parseLong(parts[0]);
            entry.lastModified = Long.parseLong(parts[1]);
            list.add(entry);
        }
        return list;
    }
}
