/*
 * Wraps one private SharedPreferences file behind a process-wide instance built from the
 * application context. Scalar values are stored directly and written with apply, which updates
 * memory at once and saves to disk in the background. Lists are stored as one JSON array string
 * and read back element by element into the requested class.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值保存（SharedPreferences），列表以 JSON 保存。
 */
public class PreferenceStore {
    private static final String NAME = "dzh_preference";
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * 没有保存时为 null。
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public <T> void putList(String key, List<T> list) {
        putString(key, new Gson().toJson(list));
    }

    /**
     * 读出保存的列表，没有保存时为空列表。
     */
    public <T> List<T> getList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String json = getString(key);
        // A missing key yields a fresh empty list, which is not saved.
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();
        // Elements are converted one by one with cls because the list's element type is not
        // available at runtime; the stored text must be a JSON array.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement e : array) {
            list.add(gson.fromJson(e, cls));
        }
        return list;
    }
}
