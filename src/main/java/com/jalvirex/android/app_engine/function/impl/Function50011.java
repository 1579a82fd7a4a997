/*
 * Looks up the application name through the module built for Codes.CODE_SEVEN and returns it in a
 * success reply shaped like {"error_no":"0","error_info":...,"results":[{"appName":...}]}.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.Codes;
import com.obdatro.imaster.ui.callback.InfoProvider;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ResultUtil;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Function50011 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {
        InfoProvider deviceInfo = (InfoProvider)ServiceFactory.createModule(context, Codes.CODE_SEVEN);
        JSONObject result = new JSONObject();
        // getAppName is called outside the try block, so any exception it throws propagates to the
        // caller of invoke instead of being logged.
        String appName = deviceInfo.getAppName();

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            // The reply carries the app name under "appName". A null or "null" name is sent as
            // "".
            ResultUtil.putResult(result,"appName",appName);
        } catch (JSONException e) {
            Logger.log(Function50011.class, "put调用结果异常");
        }
        return result.toString();
    }
}
