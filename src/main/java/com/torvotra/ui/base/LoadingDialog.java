/*
 * Untitled progress dialog built on the widget_progress_dlg layout, with optional message text and
 * a hook for the search key.
 */
package com.torvotra.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.obdatro.app.R;

public class LoadingDialog extends Dialog {

    public interface SearchKeyListener {
        void onSearchKey();
    }

    private TextView messageView;

    /**
     * Called from onKeyDown when the search key is pressed; null means no action.
     */
    SearchKeyListener listener = null;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.input_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_progress_dlg);
        messageView = (TextView) findViewById(R.id.msg);
        // A null or empty message leaves the layout's own text in place.
        if (message != null && !message.equals("")) {
            messageView.setText(message);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                if (listener != null) {
                    listener.onSearchKey();
                }
                break;
        }
        // After the listener runs, the event still goes to the default Dialog handling, so back
        // keeps working and the search key is not consumed here.
        return super.onKeyDown(keyCode, event);
    }

    public LoadingDialog(Context context) {
        this(context, null);
    }

    /**
     * Same rule as the constructor: null or empty text is ignored rather than clearing the view.
     */
    public void setMessage(CharSequence message) {
        if (message != null && !message.equals("")) {
            messageView.setText(message);
        }
    }
}
