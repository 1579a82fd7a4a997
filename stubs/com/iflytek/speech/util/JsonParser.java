/*
 * Stand-in for the iFlytek demo's JsonParser (not served): joins the words of a dictation result
 * {"sn":1,"ws":[{"cw":[{"w":"..."}]},...]}, taking the first candidate of each word.
 */
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {

    private JsonParser() {
    }

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
