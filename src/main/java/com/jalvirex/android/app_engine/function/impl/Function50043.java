package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.Codes;
import com.obdatro.imaster.ui.callback.KeyValueStore;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ResultUtil;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a string by key from the store built for Codes.CODE_FOUR and returns it under "value" in a
 * one-entry results array. A blank key returns error_no "-101" and the store is not read.
 */
public class Function50043 implements JsFunction {

    @Override
    public String invoke(Activity context, JSONObject param) {

        KeyValueStore store = (KeyValueStore)ServiceFactory.createModule(context, Codes.CODE_FOUR);

        JSONObject result = new JSONObject();
        String key = null;
        try {
            key = param.getString("key");
        } catch (JSONException e) {
            Logger.log(Function50043.class, "解析参数异常");
        }

        if (StringUtils.isBlank(key)) {
            try {
                result.put("error_no", "-101");
                result.put("error_info", "key不能为空");
                return result.toString();
            } catch (JSONException e) {
                // 该异常不会被抛出
            }
        }

        // "null" is passed as the default. When getValue returns it, ResultUtil maps it to "", so
        // the reply looks the same as for a stored empty string or a stored "null". The result is
        // cast to String before use.
        String value = (String) store.getValue(key,"null");

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            ResultUtil.putResult(result, "value", value);
        } catch (JSONException e) {
            Logger.log(Function50043.class, "put调用结果异常");
        }
        return result.toString();
    }
}
