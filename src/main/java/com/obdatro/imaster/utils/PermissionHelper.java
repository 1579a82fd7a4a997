/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * callback. Below SDK 23, or with a null context, the callback gets true at once without any
 * request. With a null callback nothing happens.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.os.Build;

import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * Android 6.0的权限帮助类
 */
public class PermissionHelper {

    /**
     * 23 is Android 6.0, the first level with runtime permissions.
     */
    private static boolean isAboveM() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static void requestPermissions(Context context, final ResultCallback<Boolean> callback,
                                          String... permissions) {
        if (!isAboveM() || context == null || callback == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        RxPermissions rxPermissions = RxPermissions.getInstance(context);

        // The callback receives the Boolean that the request emits.
        rxPermissions.request(permissions).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                callback.onResult(granted);
            }
        });
    }

    /**
     * Single-method callback that carries the permission result back to the caller.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
