/*
 * Reads and writes the three refresh periods as ints in a private shared-preferences file, with a
 * singleton giving every screen the same access.
 */
package com.android.dazhihui.ui.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

/**
 * The refresh periods the user chose, in seconds: quote lists, K-line charts and the "my" pages;
 * kept in the shared preferences (5 s until set).
 */
public class RefreshConfig {
    private static final String FILE = "refresh_config";
    private static RefreshConfig instance;

    public static synchronized RefreshConfig getInstance() {
        if (instance == null) {
            instance = new RefreshConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private int get(String key) {
        // 5 is returned for any key that was never saved, so an unset period means 5 seconds.
        return prefs().getInt(key, 5);
    }

    private void put(String key, int seconds) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next get already sees the new value.
        prefs().edit().putInt(key, seconds).apply();
    }

    public int getListRefresh() {
        return get("list");
    }

    public void setListRefresh(int seconds) {
        put("list", seconds);
    }

    public int getKlineRefresh() {
        return get("kline");
    }

    public void setKlineRefresh(int seconds) {
        put("kline", seconds);
    }

    public int getMineRefresh() {
        return get("mine");
    }

    public void setMineRefresh(int seconds) {
        put("mine", seconds);
    }
}
