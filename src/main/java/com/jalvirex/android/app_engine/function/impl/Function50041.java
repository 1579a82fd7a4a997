/*
 * Reads one attribute by key from the module built for Codes.CODE_FIVE and returns it under
 * "value" in a one-entry results array. A blank key returns error_no "-101" and no lookup is made.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.AttributeStore;
import com.obdatro.imaster.ui.callback.Codes;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ResultUtil;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Function50041 implements JsFunction {

    @Override
    public String invoke(Activity context, JSONObject param) {

        AttributeStore store = (AttributeStore)ServiceFactory.createModule(context, Codes.CODE_FIVE);
        JSONObject result = new JSONObject();
        String key = null;
        try {
            // A missing "key" makes getString throw, which leaves key null for the blank check
            // below.
            key = param.getString("key");
        } catch (JSONException e) {
            Logger.log(Function50041.class, "解析参数异常");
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

        // The attribute comes back as an Object. ResultUtil turns null or the string "null" into
        // "", so the caller cannot tell those apart from a stored empty string.
        Object value = store.getAttribute(key);

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            ResultUtil.putResult(result, "value", value);
        } catch (JSONException e) {
            Logger.log(Function50041.class, "put调用结果异常");
        }
        return result.toString();
    }
}
