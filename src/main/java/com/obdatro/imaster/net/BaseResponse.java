/*
 * Base for replies in a code/msg/data envelope, with fields for the raw data text and its parsed
 * JSON form that subclasses fill during parse. Typed results come from a shared Gson that reads
 * boolean fields leniently: true or false, numbers with nonzero as true, or strings. parseJsonObj
 * maps the raw data text to one object, and parseJsonArr maps each element of array data to an
 * object of the given class.
 */
package com.obdatro.imaster.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.obdatro.imaster.net.callback.Response2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base Response Structure.
 *
 */
public abstract class BaseResponse implements Response2 {

    /**
     * Numbers read as true when nonzero and strings go through Boolean.parseBoolean, so 1 reads
     * true, 0 false and "yes" false; writing emits plain JSON booleans.
     */
    private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.booleanValue());
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextInt() != 0;
                case STRING:
                    return Boolean.parseBoolean(in.nextString());
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };

    /**
     * The adapter is registered for both boxed and primitive boolean, so fields of either type are
     * read leniently.
     */
    protected static Gson sGson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, booleanAsIntAdapter)
            .registerTypeAdapter(boolean.class, booleanAsIntAdapter).create();
    /**
     * Error code.
     */
    protected int code = -1;

    /**
     * error messages
     */
    protected String msgInfo = "";

    /**
     * origin data
     */
    protected String dataStr;

    /**
     * data object
     */
    protected Object data = null;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msgInfo;
    }

    /**
     * Valid needs code 0 and some parsed data; a 0 code with data left null is still invalid.
     */
    public boolean isValid() {
        return code == 0 && data != null;
    }

    public String getSrcData() {
        return dataStr;
    }

    public JSONObject getObjData() {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        return null;
    }

    public JSONArray getArrayData() {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        return null;
    }

    public <T> T parseJsonObj(Class<T> cls) {
        return parseJsonObj(dataStr, cls);
    }

    public <T> List<T> parseJsonArr(Class<T> cls) {
        return parseJsonArr(getArrayData(), cls);
    }

    public static <T> T parseJsonObj(String jsonStr, Class<T> cls) {
        return sGson.fromJson(jsonStr, cls);
    }

    /**
     * Returns null, not an empty list, for a missing or empty array; each element is converted
     * through its JSON text.
     */
    public static <T> List<T> parseJsonArr(JSONArray data, Class<T> cls) {
        if (data == null || data.length() <= 0) return null;
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jo = data.optJSONObject(i);
            list.add(parseJsonObj(jo.toString(), cls));
        }
        return list;
    }

}
