/*
 * Answers a JsFunction call with a snapshot of the stored login and account state. invoke reads
 * values that PrefsHelper holds under fixed keys, adds the package version code, and packs them
 * all into one params object. The reply has error_no "0", an empty error_info and a results array
 * holding that single object, and it is returned as a string. Reading also has a side effect: a
 * set is_bind_cust_code flag is cleared, so the choice it drives applies to one call only.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.app_engine.function.JsFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取登录账号相关信息
public class Function60090 implements JsFunction {
    /**
     * Reads versionCode from the PackageInfo of the app's own package.
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up the PackageInfo of this package; if the lookup throws, the stack trace is printed
     * and null is returned instead.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    @Override
    public String invoke(Activity activity, JSONObject request) {
        JSONObject jo = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            String brokerId = PrefsHelper.getString2(NetUtils.getContext(), "broker_id");
            // A blank broker id and a broker id equal to the fixed string below both count as
            // having no broker; any other value sets isHaveBroker to true.
            if (!TextUtils.isEmpty(brokerId) && !"gggggggggggggggggggggggggggggggg".equals(brokerId)) {
                params.put("isHaveBroker", true);
            } else {
                params.put("isHaveBroker", false);
            }
            params.put("appType", String.valueOf(21));
            // appVer is the integer version code sent as a string, e.g. 37 becomes "37".
            params.put("appVer", String.valueOf(getVersionCode(NetUtils.getContext())));
            params.put("deviceCode", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "device_code", ""));
            params.put("deviceType", "Android");
            params.put("mobilephone", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_mobilephone", ""));
            params.put("envType", String.valueOf(NetUtils.getEnvType()));
            params.put("token", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_token", ""));
            params.put("userId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_userID", ""));
            params.put("trdpwd", PrefsHelper.getString2(NetUtils.getContext(), "KEY_SP_CUST_PWD"));
            params.put("isTransfer", PrefsHelper.getBooleanOrDefault(NetUtils.getContext(), "isTransfer", false));

            // Only a stored value of exactly 1 selects the credit_hand_code customer id with
            // resetpwdtype "1"; every other value takes the else branch.
            int isBindCuastCodeInt = PrefsHelper.getInt2(NetUtils.getContext(), "is_bind_cust_code");
            if (isBindCuastCodeInt == 1) {
                params.put("resetpwdtype", "1");
                params.put("cust_id", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "credit_hand_code", ""));

                // Resetting the flag makes it one-shot: a call that sees 1 sets it to 0, so the
                // next call sends resetpwdtype "0" and KEY_SP_CUST_ID unless the flag is set to 1
                // again.
                PrefsHelper.putInt(NetUtils.getContext(), "is_bind_cust_code", 0);
            } else {
                params.put("resetpwdtype", "0");
                params.put("cust_id", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "KEY_SP_CUST_ID", ""));
            }

            String roleCode = PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_code", "");
            // A role code that is null, empty or only whitespace, such as "  ", makes all four
            // role fields come from the default_ keys; otherwise the stored role code is sent as
            // it is, together with the broker_ name, province and city.
            if(roleCode == null || "".equals(roleCode.trim())){
                params.put("roleCode", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "default_broker_role_code", ""));
                params.put("roleName", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "default_broker_role_name", ""));
                params.put("province", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "default_broker_province", ""));
                params.put("city", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "default_broker_city", ""));
            } else {
                params.put("roleCode", roleCode);
                params.put("roleName", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_name", ""));
                params.put("province", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_province", ""));
                params.put("city", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_city", ""));
            }

            int channelStatus = PrefsHelper.getIntOrDefault(NetUtils.getContext(), "is_channel_status", 0);
            // isChannel always carries the stored int as a string, e.g. "0"; channelId and
            // commTmplId are added only when that int is exactly 1.
            params.put("isChannel", "" + channelStatus);
            if (channelStatus == 1) {
                params.put("channelId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "channel_id", ""));
                params.put("commTmplId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "tmpl_id", ""));
            }

            JSONArray results = new JSONArray();
            results.put(params);

            jo.put("error_no", "0");
            jo.put("error_info", "");
            jo.put("results", results);

        } catch (JSONException e) {
            // On a JSON error the reply keeps whatever fields were put before the failure; if
            // error_no was never set, the log line below records an empty string, because
            // optString returns "" for a missing key.
            e.printStackTrace();
        }
        // 令牌和交易密码不写入日志
        Logger.log("@90000:" + jo.optString("error_no"));
        return jo.toString();
    }

}
