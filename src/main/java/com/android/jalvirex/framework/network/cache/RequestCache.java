/*
 * Lazily created singleton with a static map from a string key to an ordered map of string pairs,
 * and a private key list.
 */
package com.android.jalvirex.framework.network.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RequestCache {
    private static RequestCache instance ;
    /**
     * Static and public, so all code shares this one map whatever the instance.
     */
    public static HashMap<String, LinkedHashMap<String, String>> cacheMap = new HashMap<>() ;
    private ArrayList<String> keys = new ArrayList<>() ;

    private RequestCache() {

    }

    public static synchronized RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache() ;
        }
        return instance;
    }
}
