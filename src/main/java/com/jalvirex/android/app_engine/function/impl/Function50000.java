/*
 * Reads a configuration value addressed by storeKey and innerKey through the string module built
 * for Codes.CODE_THREE and returns it as a JSON reply. Both parameters are parsed first, then each
 * is checked in turn. The lookup happens only when both pass. A failed check returns error_no
 * "-101" with a message naming the empty key.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.Codes;
import com.obdatro.imaster.ui.callback.StringTransformer;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ResultUtil;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Function50000 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {
        StringTransformer transformer = (StringTransformer)ServiceFactory.createModule(context, Codes.CODE_THREE);
        String storeKey = null;
        String innerKey = null;
        JSONObject result = new JSONObject();
        try {
            // getString throws when a key is absent, so a missing storeKey skips the read of
            // innerKey and both stay null for the checks below.
            storeKey = param.getString("storeKey");
            innerKey = param.getString("innerKey");
        } catch (JSONException e) {
            Logger.log(Function50000.class, "解析参数异常");
        }

        if (StringUtils.isBlank(storeKey)) {
            try {
                result.put("error_no", "-101");
                result.put("error_info", "storeKey不能为空");
                return result.toString();
            } catch (JSONException e) {
                // 该异常不会被抛出
            }
        }

        if (StringUtils.isBlank(innerKey)) {
            try {
                result.put("error_no", "-101");
                result.put("error_info", "innerKey不能为空");
                return result.toString();
            } catch (JSONException e) {
                // 该异常不会被抛出
            }
        }

        // The looked-up value is wrapped by ResultUtil under "result", so a null answer reaches
        // the caller as "".
        String transformedValue = transformer.getConfigValue(storeKey, innerKey);
        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            ResultUtil.putResult(result, "result", transformedValue);
        } catch (JSONException e) {
            Logger.log(Function50000.class, "put调用结果异常");
        }
        return result.toString();
    }
}
