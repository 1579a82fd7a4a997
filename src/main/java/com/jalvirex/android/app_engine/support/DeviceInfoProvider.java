/*
 * Reports the app's version name, version code and label, plus the device model and SDK level, as
 * strings for InfoProvider, using the context given at construction.
 */
package com.jalvirex.android.app_engine.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.obdatro.imaster.ui.callback.InfoProvider;
import com.obdatro.imaster.utils.AppVersionUtils;

public class DeviceInfoProvider implements InfoProvider {

    private Context context = null;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getVersionName() {
        return String.valueOf(AppVersionUtils.getVersionName(context));
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AppVersionUtils.getVersionCode(context));
    }

    @Override
    public String getAppName() {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, and this cast requires it to be a String at
        // runtime.
        return (String) context.getPackageManager().getApplicationLabel(info);
    }

    @Override
    public String getDeviceModel() {

        return Build.MODEL;
    }

    @Override
    public String getSdkVersion() {
        // Converts the integer level to decimal text, so 28 becomes "28".
        return "" + Build.VERSION.SDK_INT;
    }

}
