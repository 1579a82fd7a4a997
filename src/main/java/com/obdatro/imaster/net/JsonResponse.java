/*
 * Parses a code/msg/data envelope, keeping data as text and also tokenizing it into a JSON object,
 * array or primitive.
 */
package com.obdatro.imaster.net;

import android.text.TextUtils;

import com.obdatro.imaster.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json Response.
 *
 */
public class JsonResponse extends BaseResponse {

    @Override
    public void parse(String src) {
        // parse json src
        if (TextUtils.isEmpty(src)) return;
        try {
            JSONObject json = new JSONObject(src);
            code = json.optInt("code");
            msgInfo = json.optString("msg");
            dataStr = json.optString("data");
            Logger.log("data content:"+dataStr);
            // Malformed or empty data text throws here, so data stays null while code and message
            // remain set.
            data = new JSONTokener(dataStr).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
