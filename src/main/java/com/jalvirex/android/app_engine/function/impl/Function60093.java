/*
 * Opens one of two trade login flows on the UI thread, chosen by the request's resetpwdtype, and
 * returns null without waiting for that flow.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.HelperBridge;
import com.jalvirex.android.app_engine.function.JsFunction;

import org.json.JSONObject;

//根据resetpwdtype打开对应的交易登录
public class Function60093 implements JsFunction{

    @Override
    public String invoke(final Activity activity, JSONObject request) {
        final JSONObject jsonObject = request;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // optInt yields 0 when the key is absent or not numeric, so those requests go to
                // loginTrade; a numeric string such as "1", or any other non-zero value, goes to
                // loginMTrade.
                int resetpwdtype = jsonObject.optInt("resetpwdtype");
                if(resetpwdtype == 0) {
                    HelperBridge.loginTrade(activity);
                }else{
                    HelperBridge.loginMTrade(activity);
                }
            }
        });

        return null;
    }
}
