/*
 * Holds the details of one navigation request for IntentFactory to route; they are set once, at
 * construction.
 */
package com.android.dazhihui.ui.delegate.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 一次跳转请求：发起的界面、原有的 Intent、参数和路由码（1、2 主界面，5000 起为扩展命令）。
 */
public class ActionRequest {
    private final Context context;
    private final Intent intent;
    private final Bundle bundle;
    private final int flag;
    private final int code;
    private boolean completed;

    /**
     * A request with no source Intent or bundle and flag 0. A code 1 or 2 request then yields a
     * bare Intent to the main screen.
     */
    public ActionRequest(Context context, int code) {
        this(context, null, null, 0, code);
    }

    /**
     * Keeps the given Intent so that IntentFactory can copy its action, category and extras into
     * the main-screen Intent.
     */
    public ActionRequest(Context context, Intent intent, int code) {
        this(context, intent, null, 0, code);
    }

    public ActionRequest(Context context, Intent intent, Bundle bundle, int flag, int code) {
        this.context = context;
        this.intent = intent;
        this.bundle = bundle;
        this.flag = flag;
        this.code = code;
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getCode() {
        return code;
    }

    /**
     * 请求已由路由处理完。
     */
    public void complete() {
        completed = true;
    }

}
