/*
 * Parses a whole reply as one JSON object, keeps it as data and reads code and msg into the error
 * fields; validity depends only on the code.
 */
package com.obdatro.imaster.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdatro.imaster.net.callback.Response2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response structure used in legacy infrastructure.
 *
 */
public class LegacyResponse implements Response2 {

    protected static Gson sGson = new Gson();
    /**
     * error Code.
     */
    protected int errorCode = -1;

    /**
     * error messages
     */
    protected String errorInfo = "";

    protected JSONObject data = null;

    protected JSONArray results = null;

    @Override
    public void parse(String source) {
        // Empty input or the literal text null keeps the defaults, code -1 and no data, so isValid
        // is false.
        if (TextUtils.isEmpty(source) || "null".equals(source)) return;
        try {
            data = new JSONObject(source);
            // optInt reads a missing code as 0, so an object without one counts as valid.
            errorCode = data.optInt("code");
            errorInfo = data.optString("msg");
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    public boolean isValid() {
        return errorCode == 0;
    }

    @Override
    public int getCode() {
        return errorCode;
    }

    @Override
    public String getMsg() {
        return errorInfo;
    }

    public JSONObject getData() {
        return data;
    }
}
