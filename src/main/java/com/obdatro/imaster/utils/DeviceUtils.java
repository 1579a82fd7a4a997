/*
 * Reads the phone's IMEI through TelephonyManager, using getImei from Android O on and the older
 * getDeviceId below it; both calls need phone-state permission.
 */
package com.obdatro.imaster.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备标识。没有电话权限时抛出 SecurityException，由调用方处理。
 */
public class DeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
    }
}
