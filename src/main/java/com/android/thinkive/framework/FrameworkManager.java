/*
 * Shared singleton holding the application context, activities registered under string keys, a
 * main Handler and a Handler that delivers CompatAction results. init loads the Registry config
 * from the path InvestSdk gives, then loads the ModelStore and applies the isDebug switch. It then
 * fetches the thread pool and network manager and starts an empty request queue map. getContext
 * returns null until init has stored a context.
 */
package com.android.thinkive.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.store.ModelStore;
import com.android.thinkive.framework.model.Registry;
import com.android.jalvirex.framework.network.NetworkManager;
import com.android.jalvirex.framework.util.Logger;
import com.android.volley.RequestQueue;
import com.obdatro.imaster.InvestSdk;

import java.util.HashMap;

public class FrameworkManager {

    private static Context appContext;
    private static FrameworkManager instance;
    private RequestQueue requestQueue;
    private HashMap<String, Activity> activities;
    private static boolean initialized;
    private Handler mainHandler;
    private NetworkManager networkManager;
    private ThreadPoolManager threadPool;
    private HashMap<String, RequestQueue> requestQueues;

    private FrameworkManager() {
        activities = new HashMap<>();
        // Both handlers bind to the looper of the thread that first calls getInstance. That call
        // must therefore run on a thread with a Looper, such as the main thread, or the Handler
        // constructor throws.
        mainHandler = new Handler();
        callbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A message with no Action in obj is dropped. An action that throws is logged as a
                // warning instead of escaping handleMessage, which keeps the looper thread
                // running.
                CompatAction.Action action = (CompatAction.Action) msg.obj;
                Bundle data = msg.getData();
                long start = data.getLong("sendTime");
                long now = System.currentTimeMillis();
                if (action != null) {
                    try {
                        action.onResult(appContext, msg.what, msg.getData());
                    } catch (Throwable e) {
                        Logger.warn("线程回调Action发生错误：" + e.getLocalizedMessage());
                    }
                }
                long over = System.currentTimeMillis();
            }
        };
    }

    public Context getContext() {
        return FrameworkManager.appContext;
    }

    public static FrameworkManager getInstance() {
        if (instance == null) {
            instance = new FrameworkManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept; later calls reuse it but still reload the Registry and
        // the ModelStore.
        if (appContext == null) {
            appContext = context;
        }
        initialized = false;
        Registry.getInstance().load(context, InvestSdk.getInstance().getConfigPath());
        ModelStore store = ModelStore.create(context);
        store.load();
        String isDebug = Registry.getInstance().getValue("isDebug");
        if (!TextUtils.isEmpty(isDebug)) {
            // A missing or empty isDebug leaves Logger.enabled as it was; any value other than
            // "true", in any letter case, turns logging off.
            Logger.enabled = Boolean.parseBoolean(isDebug);
        }
        // The Registry is loaded above before the pool is fetched, so a pool first created here
        // reads the configured maxThreadCount.
        threadPool = ThreadPoolManager.getInstance();
        networkManager = NetworkManager.getInstance();
        requestQueues = new HashMap<>();
    }

    public void addActivity(String key, Activity instance) {
        // A key that is already present is overwritten with the new activity.
        activities.put(key, instance);
    }

    public void removeActivity(String key) {
        activities.remove(key);
    }


    public synchronized void setRequestQueue(RequestQueue queue) {
        this.requestQueue = queue;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    private Handler callbackHandler;

}
