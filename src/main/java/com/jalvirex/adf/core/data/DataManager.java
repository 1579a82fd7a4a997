/*
 * Process-wide singleton, created eagerly when the class loads, that holds a keyed record store
 * and two case-insensitive maps, one of them insertion-ordered.
 */
package com.jalvirex.adf.core.data;

public final class DataManager {

    private static DataManager instance = new DataManager();

    private KeyedRecords keyedRecords = null;

    private CaseInsensitiveMap cache = null;

    private CaseInsensitiveMap orderedCache = null;

    private DataManager() {
        keyedRecords = new KeyedRecords();
        cache = new CaseInsensitiveMap();
        orderedCache = new CaseInsensitiveMap("ORDERLY");
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Every caller gets the same unordered map, so a write through it is seen by all callers.
     */
    public CaseInsensitiveMap getCache() {
        return this.cache;
    }

}
