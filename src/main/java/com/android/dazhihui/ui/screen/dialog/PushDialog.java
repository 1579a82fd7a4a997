/*
 * Builds an in-app push prompt showing a title and content. Its confirm button calls clickListener
 * with a null view, and its cancel button has no listener of its own.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.view.View;

import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * 应用内的推送提示框：标题、内容，“查看”交给 clickListener，“关闭”只关掉提示。
 */
public class PushDialog extends BaseDialog {
    /**
     * Read only when confirm is pressed, so it can be assigned any time after construction; null
     * means confirm does nothing.
     */
    public View.OnClickListener clickListener;

    public PushDialog() {
    }

    public PushDialog(String title, String content) {
        setTitle(title);
        setContent(content);
        setCancelButton("关闭", null);
        setConfirmButton("查看", new OnDialogListener() {
            @Override
            public void onListener() {
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
            }
        });
    }
}
