/*
 * Returns the value of getDeviceId from the module built for Codes.CODE_TWO, cast here to
 * LabelProvider, in a one-entry results array. The param object is ignored, and any reply that is
 * returned reports success.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.Codes;
import com.obdatro.imaster.ui.callback.LabelProvider;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ResultUtil;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Function50022 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {
        LabelProvider routerInfo = (LabelProvider)ServiceFactory.createModule(context, Codes.CODE_TWO);
        JSONObject result = new JSONObject();
        // The local ssid holds getDeviceId's result. It is read before the try block, so an
        // exception from the provider reaches the caller uncaught.
        String ssid = routerInfo.getDeviceId();
        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            // getDeviceId is sent under "deviceToken". A null or "null" value becomes "".
            ResultUtil.putResult(result,"deviceToken",ssid);
        } catch (JSONException e) {
            Logger.log(Function50022.class, "put调用结果异常");
        }
        return result.toString();
    }
}
