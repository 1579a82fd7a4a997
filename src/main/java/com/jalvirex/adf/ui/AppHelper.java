/*
 * Answers network-state questions through the system ConnectivityManager, reports the app's own
 * version code, and stamps outgoing requests with common client fields. Most of those fields are
 * read from preferences through PrefsHelper, and a missing preference becomes an empty string.
 * addCommonParams and putCommonParams write the same keys, one into RequestParams and one into a
 * JSONObject, and putCommonParams adds client_id as well. putCustomerParams builds on
 * putCommonParams and adds customer fields around it.
 */
package com.jalvirex.adf.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.adf.core.RequestParams;

import org.json.JSONObject;

public class AppHelper {
    public final static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) NetUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // True only when there is an active network and it reports itself as available.
        return (info != null && info.isAvailable());
    }

    public final static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) NetUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;

        // Trace after the increment below: a null manager gives 0 → 1 (false); no active network
        // gives -1 → 0 (false); TYPE_MOBILE gives 0 → 1 (false); TYPE_WIFI gives 1 → 2 (true).
        int netType = (manager != null) ? ((info = manager.getActiveNetworkInfo()) != null) ? info.getType() : -1 : 0;

        netType++;

        // 网络类型加一后为2即为WIFI
        return (netType == 2);
    }

    public static int getAppVersion(Context context) {
        // Reads the versionCode of the app's own package; that field is filled whatever flag the
        // lookup is given.
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(final Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    public static void addCommonParams(RequestParams params) {
        // A null params object is ignored. Because one try wraps every put, a failure partway
        // through keeps the keys already written and skips the rest.
        if (null != params) {
            try {
                params.put("appType", String.valueOf(21));
                params.put("appVer", String.valueOf(getAppVersion(NetUtils.getContext())));
                params.put("deviceCode", NetUtils.deviceUdid);
                params.put("deviceType", "Android");
                params.put("mobilephone", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_mobilephone", ""));
                params.put("envType", String.valueOf(NetUtils.getEnvType()));
                params.put("token", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_token", ""));
                params.put("userId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_userID", ""));

                params.put("role", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role", ""));
                params.put("roleCode", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_code", ""));
                params.put("roleName", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_name", ""));

                params.put("province", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_province", ""));
                params.put("city", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_city", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keep this key list matched with addCommonParams; the only extra key here is client_id.
     */
    public static void putCommonParams(JSONObject json) {
        if (null != json) {
            try {
                json.put("appType", String.valueOf(21));
                json.put("appVer", String.valueOf(getAppVersion(NetUtils.getContext())));
                json.put("deviceCode", NetUtils.deviceUdid);
                json.put("deviceType", "Android");
                json.put("mobilephone", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_mobilephone", ""));
                json.put("envType", String.valueOf(NetUtils.getEnvType()));
                json.put("token", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_token", ""));
                json.put("userId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_userID", ""));

                json.put("role", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role", ""));
                json.put("roleCode", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_code", ""));
                json.put("roleName", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_name", ""));

                json.put("province", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_province", ""));
                json.put("city", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_city", ""));

                json.put("client_id", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "leancloud_chat_id", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putCustomerParams(JSONObject json) {
        try {
            // Order matters under the single try: custid is written first, then the common fields,
            // then trdpwd and branch_no. An exception at any step stops every put after it.
            json.put("custid", PrefsHelper.getString2(NetUtils.getContext(), "KEY_SP_CUST_ID"));
            AppHelper.putCommonParams(json);
            json.put("trdpwd", PrefsHelper.getString2(NetUtils.getContext(), "KEY_SP_CUST_PWD"));
            json.put("branch_no", LoginSessionManager.getBranchNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
