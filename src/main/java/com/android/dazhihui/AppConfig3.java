/*
 * A thin singleton over SharedPreferences: each call opens the private preference file named by
 * the caller and reads or writes one key, so the file name and key together address a value.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. It also holds a shared Random, clears the advert image cache, and records advert
 * close times in the "advert_close" file.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名与键保存的小设置（SharedPreferences），例如预警提醒频率。
 */
public class AppConfig3 {
    private static AppConfig3 instance;

    public static synchronized AppConfig3 getInstance() {
        if (instance == null) {
            instance = new AppConfig3();
        }
        return instance;
    }

    private SharedPreferences prefs(String file) {
        return DzhApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** 没有保存过时为 0。 */
    public int getInt(String file, String key) {
        return prefs(file).getInt(key, 0);
    }

    public int getInt(String file, String key, int defaultValue) {
        return prefs(file).getInt(key, defaultValue);
    }

    public void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String file, String key, boolean defaultValue) {
        return prefs(file).getBoolean(key, defaultValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public long getLong(String file, String key, long defaultValue) {
        return prefs(file).getLong(key, defaultValue);
    }

    public void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    private final java.util.Random random = new java.util.Random();

    /** [0, size) 里的一个随机序号。 */
    public int randomIndex(int size) {
        // Random.nextInt throws IllegalArgumentException when size is 0 or negative; for size 5
        // the result is 0 to 4.
        return random.nextInt(size);
    }

    /** 清掉已读到的广告图片，下次显示时重新读取。 */
    public void clearAdvertCache() {
        com.android.dazhihui.ui.widget.image.ImageLoader2.getInstance(DzhApplication.getInstance()).clearCache();
    }

    /** 没有保存过时为空串。 */
    public String getString(String file, String key) {
        return prefs(file).getString(key, "");
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    /** 用户关掉的广告（版本 + 广告位）及关掉的时间。 */
    public boolean containsAdvertClose(String key) {
        // A key is present only after saveAdvertClose; getAdvertCloseTime gives 0 for an absent
        // key.
        return prefs("advert_close").contains(key);
    }

    public long getAdvertCloseTime(String key) {
        return prefs("advert_close").getLong(key, 0);
    }

    public void saveAdvertClose(String key) {
        // Stores the current time in milliseconds since the epoch.
        putLong("advert_close", key, System.currentTimeMillis());
    }
}
