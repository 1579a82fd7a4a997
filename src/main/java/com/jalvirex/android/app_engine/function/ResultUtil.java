/*
 * Wraps one key and value into the "results" array of a reply object, turning null or the string
 * "null" into "". For example, putResult(r, "ip", null) leaves r holding "results":[{"ip":""}].
 */
package com.jalvirex.android.app_engine.function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtil {

    public static JSONObject putResult(JSONObject result, String key, Object value) {

        JSONObject object  = new JSONObject();
        JSONArray array = new JSONArray();
        try{
            if(value == null || "null".equals(value)){
                object.put(key, "");
            }else{
                object.put(key, value);
            }
            array.put(object);
            // Each call replaces any earlier "results" array, so a reply carries only the last key
            // put this way.
            result.put("results", array);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return result;
    }
}
