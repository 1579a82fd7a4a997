/*
 * Parses a JSON response string into an error code, an error message and an optional array of row
 * objects, then reads those rows through a cursor. Every typed getter reads the row at
 * currentIndex through jsonObject, which returns an empty object when there is no usable row, so
 * the getter falls back to its default. The cursor starts at 0, so row 0 can be read before any
 * call to next, and a first call to next moves to row 1. Once next runs past the end it sets the
 * cursor to -1, and getters return defaults until reset or another next.
 */
package com.jalvirex.adf.invocation.results;

import com.obdatro.imaster.logger.Logger;
import com.jalvirex.adf.core.ResultData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认结果集解析类
 */
public class DefaultResults implements ResultData {

    /** 结果集内容 */
    private JSONArray result = null;
    /** 结果集游标 */
    private int currentIndex = 0;
    /** 字段约束错误错误码 */
    private int errorCode;
    /** 字段约束错误错误信息 */
    private String errorMessage;

    /**
     * 结果集解析
     *
     * @param json 结果集内容
     */
    public DefaultResults(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // Uses the camel-case key when it is present and falls back to the snake-case one. If
            // neither key exists, getInt throws JSONException and the catch below takes over.
            if (!jo.has("errorNo")) {
                errorCode = jo.getInt("error_no");
            } else {
                errorCode = jo.getInt("errorNo");
            }
            if (!jo.has("errorInfo")) {
                errorMessage = jo.getString("error_info");
            } else {
                errorMessage = jo.getString("errorInfo");
            }
            // Without a "results" key, or when its value is not an array, result stays null and
            // size reports 0.
            if (jo.has("results")) {
                result = jo.optJSONArray("results");
            }
        } catch (JSONException e) {
            // Any parse failure, including invalid JSON or a missing error key, overwrites
            // whatever was already read with -1 and a fixed message. Because result is assigned
            // last, it is still null on this path.
            errorCode = -1;
            errorMessage = "解析结果集失败";
            Logger.log(getClass(), "results无法解析为数组", e);
        }
    }

    /**
     * 获取游标下的结果集内容
     * 
     * @param index 下标,小于0、无结果集或取值失败时返回空对象
     */
    private JSONObject jsonObject(int index) {
        JSONObject jo = null;
        // A negative index covers the -1 that next leaves after the last row.
        if (index < 0 || result == null) {
            jo = new JSONObject();
        } else {
            try {
                // Throws for an out-of-range index or for an element that is not a JSON object;
                // both cases fall back to an empty object.
                jo = result.getJSONObject(index);
            } catch (JSONException e) {
                Logger.log(this.getClass(), "该下标对应的值不存在", e);
                jo = new JSONObject();
            }
        }
        return jo;
    }

    @Deprecated
    public Iterator iterator() {
        return null;
    }

    /**
     * 获取字符串型的结果集
     *
     * @param key 字段名
     * @return 字符串类型的值,key为空或key值不存在时返回空字符串
     */
    @Override
    public String getString(String key) {
        // The row is looked up again on every call; optString also turns numbers and booleans into
        // their string form.
        return jsonObject(currentIndex).optString(key, "");
    }

    /**
     * 获取可设置默认值字符串型的结果集
     *
     * @param key 字段名
     * @return 字符串类型的值,key为空或key值不存在时返回设置的默认值
     */
    public String getString(String key, String defaultValue) {
        return jsonObject(currentIndex).optString(key, defaultValue);
    }

    /**
     * 获取整形的结果集
     *
     * @param key 字段名
     * @return 整型的值,key为空或key值不存在时返回 -1
     */
    public Integer getInteger(String key) {
        // optInt coerces numeric strings and truncates doubles, so "12" gives 12 and 3.7 gives 3.
        // A stored -1 cannot be told apart from a missing key.
        return jsonObject(currentIndex).optInt(key, -1);
    }

    /**
     * 获取可设置默认值整型的结果集
     *
     * @param key 字段名
     * @return 整型的值,key为空或key值不存在时返回设置的默认值
     */
    public Integer getInteger(String key, int defaultValue) {
        return jsonObject(currentIndex).optInt(key, defaultValue);
    }

    /**
     * 获取Double类型的结果集
     *
     * @param key 字段名
     * @return Double类型的值,key为空或key值不存在时返回 -1.0
     */
    public Double getDouble(String key) {
        return jsonObject(currentIndex).optDouble(key, -1.0);
    }

    /**
     * 获取可设置默认值Double型的结果集
     *
     * @param key 字段名
     * @return Double类型的值,key为空或key值不存在时返回设置的默认值
     */
    public Double getDouble(String key, double defaultValue) {
        return jsonObject(currentIndex).optDouble(key, defaultValue);
    }

    /**
     * 获取是否型的结果集
     *
     * @param key 字段名
     * @return 是否型的值,key为空或key值不存在时返回 false
     */
    public boolean getBoolean(String key) {
        return jsonObject(currentIndex).optBoolean(key, false);
    }

    /**
     * 获取可设置默认值是否型的结果集
     *
     * @param key 字段名
     * @return 是否型的值,key为空或key值不存在时返回设置的默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return jsonObject(currentIndex).optBoolean(key, defaultValue);
    }

    /**
     * 获取任意类型的结果集
     *
     * @param key 字段名
     * @return 任意类型的值,key为空或key值不存在时返回null
     */
    public Object getObject(String key) {
        return jsonObject(currentIndex).opt(key);
    }

    /**
     * 结果集游标下移
     */
    public boolean next() {
        // Trace with 3 rows: from cursor 0, calls return true (1), true (2), then false with the
        // cursor set to -1. A further call moves it to 0, which is below size, so it returns true
        // and iteration starts over.
        currentIndex++;
        if (currentIndex < size()) {
            return true;
        } else {
            currentIndex = -1;
            return false;
        }
    }

    /**
     * 获取结果集长度
     *
     * @return 结果集长度
     */
    public int size() {
        if (result == null) {
            return 0;
        }
        return result.length();
    }

    /**
     * 根据下标(游标)获取对应的结果集(key为字段名,value为任意类型的结果集)
     *
     * @param index 下标
     * @return 对应下标的结果集
     */
    public Map<String, Object> getResult(int index) {

        // Ignores the cursor. An invalid index gives an empty map, and values are copied as
        // org.json returns them, which includes nested JSONObject, JSONArray and JSONObject.NULL.
        Map<String, Object> rs = new HashMap<String, Object>();
        JSONObject jo = jsonObject(index);
        Iterator<?> iterator = jo.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            rs.put(key, jo.opt(key));
        }
        return rs;
    }

    /**
     * 获取约束错误信息
     *
     * @return 错误信息
     */
    @Override
    public String errorMessage() {
        return errorMessage;
    }

    /**
     * 获取约束错误码
     *
     * @return 错误码
     */
    @Override
    public int errorCode() {
        return errorCode;
    }

    /**
     * 游标重置
     */
    public void reset() {
        // Also makes rows readable again after next has returned false.
        currentIndex = 0;
    }
}
