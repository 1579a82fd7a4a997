/*
 * Collects configuration read by the XML loaders: HeaderInfo entries and ConfigInfo functions in
 * string-keyed HashMaps, and ConfigType values in a list. Each put method replaces any earlier
 * value stored under the same key. The nested maps keep a separate inner map per group key, so the
 * same inner key may appear under several groups.
 */
package com.android.jalvirex.framework.model;

import com.android.thinkive.framework.model.ConfigInfo;
import com.android.thinkive.framework.model.HeaderInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Catalog {
    /**
     * Kept in insertion order; addType is the only writer in this class, and it skips values
     * already present.
     */
    private ArrayList<ConfigType> types = new ArrayList<>();
    private HashMap<String, HeaderInfo> fields = new HashMap<>();
    private HashMap<String, ConfigInfo> functions = new HashMap<>();
    private HashMap<String, HeaderInfo> fieldsByName = new HashMap<>();
    private HashMap<String, HeaderInfo> fieldsByTag = new HashMap<>();
    private HashMap<String, HeaderInfo> fieldsByAlias = new HashMap<>();
    /**
     * Two-level maps: the outer key is the group and the inner key the entry; inner maps are
     * created lazily by the put methods.
     */
    private HashMap<String, HashMap<String, HeaderInfo>> nestedFields = new HashMap<>();
    private HashMap<String, HashMap<String, HeaderInfo>> nestedFieldsByTag = new HashMap<>();

    public void putField(String key, HeaderInfo headerInfo) {
        this.fields.put(key, headerInfo);
    }

    public void putFieldByName(String key, HeaderInfo headerInfo) {
        this.fieldsByName.put(key, headerInfo);
    }

    public void putFieldByTag(String key, HeaderInfo headerInfo) {
        this.fieldsByTag.put(key, headerInfo);
    }

    public void putFieldByAlias(String key, HeaderInfo headerInfo) {
        this.fieldsByAlias.put(key, headerInfo);
    }

    public void putFunction(String key, ConfigInfo configInfo) {
        this.functions.put(key, configInfo);
    }

    /**
     * The inner map for outer key groupKey is created on first use, so callers need not register the
     * outer key beforehand.
     */
    public void putNestedField(String groupKey, String key, HeaderInfo headerInfo) {
        HashMap<String, HeaderInfo> hashMap = this.nestedFields.get(groupKey);
        if (hashMap == null) {
            hashMap = new HashMap<>();
            this.nestedFields.put(groupKey, hashMap);
        }
        hashMap.put(key, headerInfo);
    }

    /**
     * Same lazy creation as putNestedField, but on the by-tag map; for example groups "a" and "b"
     * may each hold key "x" with different entries.
     */
    public void putNestedFieldByTag(String groupKey, String key, HeaderInfo headerInfo) {
        HashMap<String, HeaderInfo> hashMap = this.nestedFieldsByTag.get(groupKey);
        if (hashMap == null) {
            hashMap = new HashMap<>();
            this.nestedFieldsByTag.put(groupKey, hashMap);
        }
        hashMap.put(key, headerInfo);
    }

    public void addType(ConfigType configType) {
        // contains compares with ConfigType.equals in a linear scan, so a second equal type is
        // ignored and the first keeps its position.
        if (!this.types.contains(configType)) {
            this.types.add(configType);
        }
    }
}
