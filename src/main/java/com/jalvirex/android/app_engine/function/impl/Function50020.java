/*
 * Reports the device model from the Codes.CODE_SEVEN module as a one-entry results array in a
 * success reply. The param object is never read. A JSONException from the puts is only logged.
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

public class Function50020 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {

        InfoProvider deviceInfo = (InfoProvider)ServiceFactory.createModule(context, Codes.CODE_SEVEN);

        JSONObject result = new JSONObject();

        // getDeviceModel runs before the try block, so anything it throws propagates to the caller
        // of invoke instead of being logged.
        String deviceType = deviceInfo.getDeviceModel();

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            // getDeviceModel is sent under "deviceType". A null or "null" value becomes "".
            ResultUtil.putResult(result,"deviceType",deviceType);
        } catch (JSONException e) {
            Logger.log(Function50020.class, "put调用结果异常");
        }
        return result.toString();
    }
}
