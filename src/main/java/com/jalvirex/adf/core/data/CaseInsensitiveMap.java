/*
 * Wraps a String-keyed map that upper-cases every key, can keep insertion order, and hands values
 * back as strings.
 */
package com.jalvirex.adf.core.data;

import com.obdatro.imaster.config.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class CaseInsensitiveMap {

    /**
     * 键在写入和读取时都统一转换为大写，因此不区分大小写。
     */

    private HashMap<String, Object> map = null;

    public CaseInsensitiveMap() {
        map = new HashMap<String, Object>();
    }

    /**
     * Only the type "ORDERLY", in any case, selects insertion order; any other value, null
     * included, gives an unordered HashMap.
     */
    public CaseInsensitiveMap(String type) {
        if ("ORDERLY".equalsIgnoreCase(type)) {
            map = new LinkedHashMap<String, Object>();
        } else {
            map = new HashMap<String, Object>();
        }
    }

    public void put(String key, Object value) {
        key = key.toUpperCase();
        map.put(key, value);
    }

    public String get(String key) {
        key = key.toUpperCase();
        // The key must be non-null because toUpperCase is called on it. The stored value's
        // toString is returned unless StringUtils.isBlank judges the value blank.
        if (!StringUtils.isBlank(map.get(key))) {
            return map.get(key).toString();
        } else {
            return "";
        }
    }
}
