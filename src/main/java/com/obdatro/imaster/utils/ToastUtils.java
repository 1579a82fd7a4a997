/*
 * Shows short toasts through the application context and ignores a null context or an empty
 * message; the overloads taking a callback show a DialogHelper confirm dialog instead, and the
 * showToast names only forward to show.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示：短 Toast；带回调时弹出确认框。
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void show(Context context, String msg, DialogHelper.DialogCallback callback) {
        DialogHelper.showConfirm(context, msg, callback);
    }

    public static void showToast(Context context, String msg, DialogHelper.DialogCallback callback) {
        show(context, msg, callback);
    }
}
