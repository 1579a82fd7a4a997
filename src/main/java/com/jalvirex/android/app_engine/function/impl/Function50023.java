/*
 * Fetches the IP address from the Codes.CODE_TWO module, cast to LabelProvider, and returns it in
 * a success reply under a one-entry results array. No parameters are used.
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

public class Function50023 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {
        LabelProvider routerInfo = (LabelProvider)ServiceFactory.createModule(context, Codes.CODE_TWO);
        JSONObject result = new JSONObject();
        // A JSONException from the puts below is only logged, so the method still returns whatever
        // fields were written before it.
        String ip = routerInfo.getIpAddress();

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            // getIpAddress is sent under "ip". A null or "null" value becomes "".
            ResultUtil.putResult(result,"ip",ip);

        } catch (JSONException e) {
            Logger.log(Function50023.class, "put调用结果异常");
        }
        return result.toString();
    }
}
