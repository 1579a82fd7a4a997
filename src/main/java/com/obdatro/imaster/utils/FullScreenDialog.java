/*
 * Builds its whole layout in code: a white, centered column with a message line above a row
 * holding cancel and confirm buttons, on the theme passed in. Callers set the text with setMessage
 * after construction. Both buttons dismiss the dialog; only confirm then calls the listener, and a
 * null listener is allowed.
 */
package com.obdatro.imaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 全屏遮罩上的提示框：一段消息、“取消”和“确定”，确定时回调。
 */
public class FullScreenDialog extends Dialog {
    private final TextView messageView;

    public FullScreenDialog(Context context, int theme, final DialogActionListener listener) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // 16dp of padding converted to pixels; at density 2.0 this is 32 px, and the cast
        // truncates, so density 1.5 gives 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so anything the callback opens appears after
                // this dialog has closed.
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public interface DialogActionListener {
        void onConfirm();
    }
}
