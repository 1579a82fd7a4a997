/*
 * Shows a message with a single confirm button, built from comm_dialog_confirm_view. The
 * constructor binds the views, so setMessageText and setMessageSize can be chained before show().
 * setListener returns nothing and must be called separately. Tapping confirm disables the button,
 * calls onConfirm if a listener is set, then cancels the dialog.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdatro.app.R;

public class ConfirmDialog extends Dialog implements
        View.OnClickListener{
    private ConfirmListener listener;
    
    private Context context;
    
    private Button confirmButton;
    
    private TextView titleView;
    private View titleDivider;
    private TextView messageView;
    private View bottomDivider;
    
    public ConfirmDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        setContentView(R.layout.comm_dialog_confirm_view);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        titleDivider = findViewById(R.id.dialog_title_divider);
        bottomDivider = findViewById(R.id.dialog_divider);
        confirmButton = (Button)findViewById(R.id.dialog_confirm_btn);
        confirmButton.setOnClickListener(this);

    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onClick(View clickView) {
        if (clickView.getId() == R.id.dialog_confirm_btn) {
            // The button is disabled before the callback, so a quick second tap cannot confirm
            // twice.
            clickView.setEnabled(false);
            if (listener != null) {
                listener.onConfirm();
            }
            cancel();
        }
    }

    public ConfirmDialog setMessageText(CharSequence message) {
        messageView.setText(message);
        return this;
    }
    
    public ConfirmDialog setMessageSize(int sp){
        // Zero or negative sizes are ignored and the layout's size stays; positive values are read
        // as scaled pixels, so 16 gives 16sp.
        if(sp > 0){
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
        return this;
    }
    
    public interface ConfirmListener {
        /**
         * 确认按钮响应方法
         */
        public void onConfirm();
    }
    
}
