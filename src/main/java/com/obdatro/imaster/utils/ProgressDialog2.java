/*
 * Shows a title-less dialog with the widget_progress_dlg layout and an optional message.
 * Search-key presses are reported to an optional listener, and every key still goes to Dialog's
 * own handling.
 */
package com.obdatro.imaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.obdatro.app.R;

/**
 * 系统自定义的加载进度框
 */
public class ProgressDialog2 extends Dialog {
    private TextView messageView;
    /**
     * Null by default; onKeyDown calls it only once it has been assigned.
     */
    OnSearchKeyListener listener = null;

    public interface OnSearchKeyListener {
        void onSearchKey();
    }

    public ProgressDialog2(Activity activity, String message) {
        super(activity, R.style.input_dialog);

        // Window features must be requested before setContentView, which is why this order is
        // needed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_progress_dlg);

        messageView = (TextView) findViewById(R.id.msg);
        // A null or empty message keeps whatever text the layout defines.
        if (message != null && !message.equals("")) {
            messageView.setText(message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (listener != null) {
                listener.onSearchKey();
            }
        }
        // Returning super's result keeps Dialog's normal handling for every key, search included.
        return super.onKeyDown(keyCode, event);
    }

    public ProgressDialog2(Activity activity) {
        this(activity, null);
    }

    public void setMessage(String message) {
        // Null or empty messages are ignored, so this cannot clear the text.
        if (message != null && !message.equals("")) {
            messageView.setText(message);
        }
    }

}
