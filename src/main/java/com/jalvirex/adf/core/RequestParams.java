/*
 * Holds request parameters as an untyped key-to-value map that HttpRequestSender turns into form
 * fields or a query string. Blank keys are ignored on every call, and the first value stored under
 * a key is kept.
 */
package com.jalvirex.adf.core;

import com.obdatro.imaster.config.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class RequestParams implements Serializable {

    private HashMap params = null;

    public RequestParams() {
        params = new HashMap();
    }

    public void put(String key, Object value) {
        if (StringUtils.isBlank(key))
            return;
        // A key that is already present keeps its first value, so call remove before put to
        // replace it.
        if (params.containsKey(key))
            return;
        params.put(key, value);
    }

    public void remove(String key) {
        if (StringUtils.isBlank(key))
            return;
        params.remove(key);
    }

    public Object getObject(String key) {
        if (StringUtils.isBlank(key))
            return null;
        return params.get(key);
    }

    public String getString(String key) {
        if (StringUtils.isBlank(key))
            return "";
        // The cast throws ClassCastException when a non-String value is stored under the key. An
        // absent key gives null, while a blank key gives an empty string.
        return (String) params.get(key);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public Iterator keys() {
        return params.keySet().iterator();
    }

    public boolean contains(String key) {
        if (StringUtils.isBlank(key))
            return false;
        return params.containsKey(key);
    }

    @Override
    public String toString() {
        return params.toString();
    }

}
