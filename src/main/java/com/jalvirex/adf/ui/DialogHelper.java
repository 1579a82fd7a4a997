/*
 * Shows alert dialogs and a single progress dialog. progressDialog is static, so it is shared by
 * every DialogHelper instance. A showProgress call from any instance replaces the current progress
 * dialog, and a dismissProgress call from any instance closes it. The alert's OK button passes the
 * click to an optional CompatAction along with a fixed action id.
 */
package com.jalvirex.adf.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.thinkive.framework.compatible.CompatAction;
import com.obdatro.imaster.config.StringUtils;

/**
 * 对话框帮助类
 *
 */
public final class DialogHelper {
    private Context context = null;
    private static ProgressDialog progressDialog = null;

    /**
     * 对话框构造器
     *
     * @param context 上下文
     */
    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 绘制警告信息对话框
     *
     * @param title 标题
     * @param text 内容
     * @param cl 监听器，可传入null
     */
    public void showAlert(String title, String text, final CompatAction cl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(text)
                .setPositiveButton("确定", (cl != null) ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The action receives the helper's context, the fixed id, the dialog and
                        // the button index, and the dialog is closed only after it returns.
                        cl.onAction(context, 7974913, dialog, whichButton);
                        dialog.dismiss();
                    }
                } : null);

        builder.show();
    }

    /**
     * 显示进度条对话框
     *
     * @param title 标题
     * @param message 内容
     * @param cancelable 是否可取消
     */
    public void showProgress(String title, String message, boolean cancelable) {
        if (progressDialog != null) {
            // The previous dialog is closed before a new one is made, so at most one is tracked at
            // a time.
            progressDialog.cancel();
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context);

        if (StringUtils.hasText(title)) {
            progressDialog.setTitle(title);
        }

        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * 关闭进度条对话框
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
			// Clearing the reference makes a second dismissProgress call do nothing.
			progressDialog = null;
        }
    }
}
