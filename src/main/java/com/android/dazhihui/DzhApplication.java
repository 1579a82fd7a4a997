/*
 * Startup is split in two: onCreate stores the singleton and runs only initBeforePrivacy, and the
 * rest waits for onPrivacyAgreed(true), which initAfterAgreement also calls. exitApp clears the
 * running flag and finishes each activity that PushManager.getActivities returns; PushManager is
 * the object initBeforePrivacy registered for activity lifecycle callbacks. The stat and report
 * methods only write debug log lines.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.dazhihui.push.PushManager;

/**
 * 本应用的 Application。
 * 启动时只做隐私协议之前允许的初始化（initBeforePrivacy），用户同意隐私协议后再做其余的
 * 初始化（onPrivacyAgreed → initAfterPrivacy）。页面和事件的统计也经由这里记录。
 */
public class DzhApplication extends Application {
    private static final String TAG = "DzhApplication";
    private static DzhApplication instance;
    private boolean privacyInitDone;

    public static DzhApplication getInstance() {
        return instance;
    }

    private final CacheManager cacheManager = new CacheManager();

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init step so that code reached from those steps can use getInstance;
        // before onCreate it is null.
        instance = this;
        initBeforePrivacy();
    }

    /**
     * 隐私协议同意之前的初始化：记录界面栈，读取屏幕与设置。
     */
    public void initBeforePrivacy() {
        registerActivityLifecycleCallbacks(PushManager.getInstance());
        SettingManager.getInstance().init(this);
    }

    /**
     * 隐私协议的结果。同意后进行其余的初始化，拒绝则什么也不做。
     */
    public void onPrivacyAgreed(boolean hasAgree) {
        // A false answer does nothing, so initAfterPrivacy can still run on a later true answer.
        if (hasAgree) {
            initAfterPrivacy();
        }
    }

    /**
     * 用户同意隐私协议之后的初始化，只做一次。
     */
    public void initAfterPrivacy() {
        // privacyInitDone is set before the work, so repeated agreements run the server dispatch
        // only once per process.
        if (privacyInitDone) {
            return;
        }
        privacyInitDone = true;
        SettingManager.getInstance().setAppRunning(true);
        // 调度：服务器列表、升级、公告和启动图
        DispatchManager.getInstance().setContext(this);
        DispatchManager.getInstance().requestDispatch();
    }

    /**
     * 隐私协议界面同意之后调用。
     */
    public void initAfterAgreement() {
        onPrivacyAgreed(true);
    }

    /**
     * 退出程序：关闭所有界面。
     */
    public void exitApp() {
        SettingManager.getInstance().setAppRunning(false);
        for (Activity activity : PushManager.getInstance().getActivities()) {
            activity.finish();
        }
    }

    /**
     * 页面统计，state 1 进入、0 离开。
     */
    public void statPage(String page, int state) {
        Log.d(TAG, "page " + page + " " + state);
    }

    /**
     * 页面事件统计（页面号，1 显示、2 隐藏）。
     */
    public void statEvent(int pageId, int state) {
        Log.d(TAG, "event " + pageId + " " + state);
    }

    /**
     * 点击统计。
     */
    public void statClick(int actionId) {
        Log.d(TAG, "click " + actionId);
    }

    /** 网络与事件日志。 */
    public app.netlog.LogManager getLogManager() {
        return app.netlog.LogManager.getInstance();
    }

    public void reportEvent(int type, int eventId) {
        Log.d(TAG, "report " + type + " " + eventId);
    }
}
