/*
 * Reads the running app's version code and name from the package manager and keeps them in static
 * fields, so later calls can return the cached values instead of fresh ones.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppVersionUtils {
    private static int cachedVersionCode = -1;
    private static String cachedVersionName = "";

    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo2(context);
        // -1 marks an empty cache, and a higher installed code replaces both fields together, so
        // the cached name stays paired with the cached code.
        if(cachedVersionCode == -1 || cachedVersionCode < pi.versionCode) {
            cachedVersionCode = pi.versionCode;
            cachedVersionName = pi.versionName;
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo2(context);
        // The name is filled in only while the cache is empty, so it changes later only through
        // getVersionCode.
        if(TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = pi.versionName;
        }
        return cachedVersionName;
    }

    public static PackageInfo getPackageInfo2(Context context) {
        String packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // 找不到包信息时返回null
        }

        return pi;
    }
}
