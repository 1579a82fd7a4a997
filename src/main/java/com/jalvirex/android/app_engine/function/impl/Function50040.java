package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.AttributeStore;
import com.obdatro.imaster.ui.callback.Codes;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a key and value in the attribute module built for Codes.CODE_FIVE. A blank key returns
 * error_no "-101" without touching the store. Otherwise the value is stored and a success reply
 * with no results array is returned.
 */
public class Function50040 implements JsFunction {

    @Override
    public String invoke(Activity context, JSONObject param) {

        AttributeStore store = (AttributeStore)ServiceFactory.createModule(context, Codes.CODE_FIVE);

        JSONObject result = new JSONObject();

        String key = null;
        String value = null;
        try {
            // key is read first, so when "key" exists but "value" is missing, the exception leaves
            // value null and the store is still called with that null.
            key = param.getString("key");
            value = param.getString("value");
        } catch (JSONException e) {
            Logger.log(Function50040.class, "解析参数异常");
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

        // setAttribute's outcome is not checked; the success reply is written after it returns.
        store.setAttribute(key, value);

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
        } catch (JSONException e) {
            Logger.log(Function50040.class, "put调用结果异常");
        }

        return result.toString();
    }
}
