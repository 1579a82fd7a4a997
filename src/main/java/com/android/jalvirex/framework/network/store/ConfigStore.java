/*
 * Lazily created singleton that holds the framework context and a string-keyed map of values. The
 * context is read only once, when the first getInstance call builds the instance.
 */
package com.android.jalvirex.framework.network.store;

import android.content.Context;

import com.android.thinkive.framework.FrameworkManager;

import java.util.HashMap;

public class ConfigStore {
    private static ConfigStore instance ;
    private Context context = FrameworkManager.getInstance().getContext();
    private HashMap<String, Object> values = new HashMap<>() ;

    private ConfigStore(){

    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore() ;
        }
        return instance;
    }
}
