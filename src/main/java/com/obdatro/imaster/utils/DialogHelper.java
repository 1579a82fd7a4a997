/*
 * Shows a non-cancelable AlertDialog with a single confirm button and returns it already shown;
 * tapping the button dismisses the dialog first, then runs the callback when one is given.
 */
package com.obdatro.imaster.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 带“确定”按钮的提示框。
 */
public class DialogHelper {

    public interface DialogCallback {
        void onConfirm();
    }

    public static AlertDialog showConfirm(Context context, String msg, final DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) callback.onConfirm();
                })
                .show();
    }
}
