/*
 * Thin static wrappers that commit and read string, int and boolean values in the
 * SharedPreferences file named PREF_NAME. Every accessor goes through the context stored by
 * setContext, not its own context argument, so setContext must run before any of them.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {
    /**
     * Public and mutable; LoginInfoSaver opens the same file by this name directly.
     */
    public static String PREF_NAME = "jalvirex"; // storeName
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean putString(Context context, String key, String value) {
        Editor editor = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns null for a missing key.
     */
    public static String getString2(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        Editor editor = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
     */
    public static int getInt2(Context context, String key) {
        return getIntOrDefault(context, key, -1);
    }

    public static int getIntOrDefault(Context context, String key, int defValue) {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        Editor editor = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Returns false for a missing key.
     */
    public static boolean getBoolean2(Context context, String key) {
        return getBooleanOrDefault(context, key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defValue) {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

}
