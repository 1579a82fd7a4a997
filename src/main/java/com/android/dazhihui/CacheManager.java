package com.android.dazhihui;

import com.android.dazhihui.e.localdb.LocalDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Objects cached across starts (the news-title menu ...): kept as JSON in the local database
 * under their key.
 */
public class CacheManager {

    private static final String PREFIX = "CACHE_";
    private final Gson gson = new Gson();

    /** The object saved under key, or null when none is. */
    public <T> T getObject(String key, TypeToken<T> type) {
        String json = LocalDatabase.getInstance().getString(PREFIX + key);
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, type.getType());
    }

    public void putObject(String key, Object value) {
        LocalDatabase.getInstance().putString(PREFIX + key, gson.toJson(value));
    }
}
