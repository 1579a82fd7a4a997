package com.android.dazhihui.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理：记录当前显示的界面（推送弹框和路由从它打开），把收到的推送交给监听者。
 */
public class PushManager implements Application.ActivityLifecycleCallbacks {
    private static PushManager instance;

    private final List<Activity> activities = new ArrayList<>();
    private final List<PushListener> listeners = new ArrayList<>();
    private Activity currentActivity;

    /**
     * 推送监听：新推送到达和消息已读状态变化，参数为推送类型。
     */
    public interface PushListener {
        void pushMessage(byte pushType);

        void updateMessageStatus(byte pushType);
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * 当前在前台（或最后打开）的界面，没有界面时为 null。
     */
    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 还没有关闭的界面，先打开的在前。
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public void addListener(PushListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    /**
     * 收到某类推送，通知所有监听者。
     */
    public void notifyPushMessage(byte pushType) {
        for (PushListener l : new ArrayList<>(listeners)) {
            l.pushMessage(pushType);
        }
    }

    /**
     * 某类消息已打开（已读），通知所有监听者。
     */
    public void notifyTypeOpened(byte pushType) {
        for (PushListener l : new ArrayList<>(listeners)) {
            l.updateMessageStatus(pushType);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
