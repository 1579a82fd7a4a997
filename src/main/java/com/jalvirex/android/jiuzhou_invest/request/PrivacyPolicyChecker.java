/*
 * Sends a privacy-policy check for a number and one of three type strings to the server, and
 * reports back through PrivacyCallback. The three public methods differ only in the type string,
 * "0", "1" or "2", that they pass to requestPrivacyPolicy. That method posts a JSON body and maps
 * the asynchronous reply to at most one callback. In every call made here, agreed is true, so the
 * url is the only varying output.
 */
package com.jalvirex.android.jiuzhou_invest.request;

import android.content.Context;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私政策检查工具类
 */
public class PrivacyPolicyChecker {

    /**
     * 隐私政策检查回调接口
     */
    public interface PrivacyCallback {
        void onPrivacyResult(boolean agreed, String url);
    }

    /**
     * 检查type=0隐私政策
     * @param context 上下文
     * @param number 编号
     * @param callback 回调
     */
    public static void checkPrivacyPolicyType0(Context context, String number, PrivacyCallback callback) {
        requestPrivacyPolicy(context,"0", number, callback);
    }

    /**
     * 检查type=1隐私政策
     * @param context 上下文
     * @param number 编号
     * @param callback 回调
     */
    public static void checkPrivacyPolicyType1(Context context, String number, PrivacyCallback callback) {
        requestPrivacyPolicy(context,"1", number, callback);
    }

    /**
     * 检查type=2隐私政策
     * @param context 上下文
     * @param number 编号
     * @param callback 回调
     */
    public static void checkPrivacyPolicyType2(Context context, String number, PrivacyCallback callback) {
        requestPrivacyPolicy(context,"2", number, callback);
    }

    /**
     * 请求隐私政策
     * @param context 上下文
     * @param type 隐私政策类型
     * @param number 编号
     * @param callback 回调
     */
    private static void requestPrivacyPolicy(Context context,String type, String number, PrivacyCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("number", number);
            params.put("type", type);
            NetUtils.putCommonParams(params, context);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/checkuserprivacypotocol", params,
                new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject jsonObject) {
                // A non-zero code, a missing body or data object, a null callback, or any sign
                // other than "0" ends here with no callback at all.
                if (code == 0 && jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // 仅当sign字段为"0"时回调url
                        if (callback != null && "0".equals(data.optString("sign", ""))) {
                            // A missing url field yields an empty string.
                            String url = data.optString("url", "");
                            callback.onPrivacyResult(true, url);
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(String s) {
                if (callback != null) {
                    // On failure a fixed relative page path is reported in place of a server url,
                    // still with agreed set to true.
                    callback.onPrivacyResult(true,"sysstatic/getonepage?title=capp_privacy");
                }
            }
        });
    }
}
