/*
 * Sends the account login request and turns the server's reply into calls on a LoginCallback.
 * loginWithVerify builds the JSON body, posts it to the trade server's cust/login path, and
 * reports timing with a copy that omits the password and code. The reply handler maps the error
 * code to success, a verification request or a failure. On a network failure it also posts a
 * ProfileStub event when the device is still connected.
 */
package com.torvotra.util;

import android.content.Context;

import com.obdatro.app.R;
import com.obdatro.imaster.event.ProfileStub;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.PerfReporter;
import com.obdatro.imaster.utils.RsaEncryptor;

import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * On a reply, onFinish runs first and isCancelled is checked before any outcome method; on a
     * network failure onFailure precedes onFinish and isCancelled is not consulted.
     */
    public interface LoginCallback {
        void onSuccess(JSONObject data);

        void onVerifyRequired(String phoneNumber, String errorMessage);

        void onFailure(String errorMessage);

        void onFinish();

        boolean isCancelled();
    }

    public static void login(final Context context, final String userId/*account*/, final String password,
                             final LoginCallback callback) {
        // Null verification fields leave them out of the request.
        loginWithVerify(context, userId, password, null, null, callback);
    }

    public static void loginWithVerify(final Context context, final String userId, final String password,
                                       final String verifyCode, final String mobilePhone,
                                       final LoginCallback callback) {
        final String url = NetUtils.getTradeUrl() + "cust/login";
        final JSONObject jsonReq = new JSONObject();
        RequestParamUtils.putBrokerParams(jsonReq);
        try {
            jsonReq.put("rsaver", RsaEncryptor.version);
            jsonReq.put("custid", userId);
            jsonReq.put("password", password);
            jsonReq.put("op_station", NetUtils.getOpStationInfo(context));
            // Verification fields are sent only when both values are non-null; one without the
            // other sends a plain login.
            if (verifyCode != null && mobilePhone != null) {
                jsonReq.put("verifyCode", verifyCode);
                jsonReq.put("mobilephone", mobilePhone);
                jsonReq.put("fromwhichsys", "1012");
            }
        } catch (Exception e) {
            // A failed put is only logged; the request is still sent with the fields added before
            // it.
            e.printStackTrace();
        }
        // Built before sending, from a separate copy without the password or code.
        final String reportParams = requestForReport(jsonReq);
        final long startTime = System.currentTimeMillis();
        NetUtils.postJsonRequest(url, jsonReq, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String errorInfo, JSONObject resp) {
                if (callback != null) {
                    callback.onFinish();
                }
                // A cancelled caller still gets onFinish, but no outcome and no timing report.
                if (callback != null && callback.isCancelled()) {
                    return;
                }
                long reqTime = System.currentTimeMillis() - startTime;
                PerfReporter.reportRequest("cust/login", reqTime, errorInfo, url, reportParams, resp.toString());
                // Codes 0 and 2 both count as success but need a data object; without one the
                // caller gets onFailure with an empty message. Code 1 asks for verification with
                // data's mobilePhone, or "" if absent.
                if (errorCode == 0 || errorCode == 2) {
                    JSONObject data = resp.optJSONObject("data");
                    if (data != null) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                } else if (errorCode == 1) {
                    String mobilePhone = "";
                    JSONObject data = resp.optJSONObject("data");
                    if (data != null) {
                        mobilePhone = data.optString("mobilePhone", "");
                    }
                    if (callback != null) {
                        callback.onVerifyRequired(mobilePhone, errorInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(errorInfo);
                    }
                }
            }

            @Override
            public void onRequestFail(String errorMsg) {
                long reqTime = System.currentTimeMillis() - startTime;
                PerfReporter.reportRequest("cust/login", reqTime, context.getString(R.string.network_internet_error), url, reportParams, "");
                if (NetUtils.isNetworkConnected(NetUtils.getContext())) {
                    EventBus.getDefault().post(new ProfileStub());
                }
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private static String requestForReport(JSONObject req) {
        try {
            // Re-parsing the serialized request gives an independent copy, so removing keys leaves
            // the posted object untouched; any failure yields an empty string.
            JSONObject copy = new JSONObject(req.toString());
            copy.remove("password");
            copy.remove("verifyCode");
            return copy.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
