/*
 * Checks the url in the page's JSON, starts ApplyVideoActivity with the url, session id and user
 * id as extras, and returns a JSON status string with error_no and error_info.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.content.Intent;

import com.obdatro.imaster.config.StringUtils;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the video witness (apply, seat, video) with the page's backend address, session and user.
 */
public class Function60005 implements JsFunction {

    @Override
    public String invoke(Activity context, JSONObject data) {
        JSONObject result = new JSONObject();
        // optString with a null fallback gives null for a missing key, and a null data object
        // gives null as well; either way the -101 reply follows.
        String url = data == null ? null : data.optString("url", null);
        try {
            if (StringUtils.isBlank(url)) {
                result.put("error_no", "-101");
                result.put("error_info", "url不能为空");
                return result.toString();
            }
            Intent intent = new Intent(context, ApplyVideoActivity.class);
            intent.putExtra("url", url);
            // A missing jsessionId or userId becomes an empty string through optString, and the
            // activity still starts.
            intent.putExtra("jsessionid", data.optString("jsessionId"));
            intent.putExtra("user_id", data.optString("userId"));
            context.startActivity(intent);
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
        } catch (JSONException e) {
        }
        // If a put throws JSONException, whatever the result holds at that point is returned.
        return result.toString();
    }
}
