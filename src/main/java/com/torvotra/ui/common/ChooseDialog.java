/*
 * Shows a full-screen dialog with a "later" button and a "continue" text. Clicking either calls
 * the matching ChooseListener method, if one is set, then cancels the dialog.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdatro.app.R;

public class ChooseDialog extends Dialog implements View.OnClickListener{

    private Button laterButton;
    private TextView continueText;
    private ChooseListener listener;

    public ChooseDialog(Context context){
        super(context, R.style.full_screen_dialog);
        // The views are looked up and wired in the constructor, so they exist before setListener
        // or show is called.
        initViews();
    }

    private void initViews(){
        setContentView(R.layout.choose_dialog_view);
        laterButton = (Button) findViewById(R.id.btn_customer_choose_later);
        continueText = (TextView) findViewById(R.id.tv_customer_continue);
        laterButton.setOnClickListener(this);
        continueText.setOnClickListener(this);
    }

    /**
     * Only calls super; the content view was already set in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_customer_choose_later){
            if(listener != null){
                listener.onLater();
            }
            cancel();
        }else if(id == R.id.tv_customer_continue){
            // Disabling the continue view stops repeat taps from calling onContinue again, and
            // nothing here re-enables it if the same dialog is shown again.
            view.setEnabled(false);
            if(listener != null){
                listener.onContinue();
            }
            cancel();
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ChooseDialog setListener(ChooseListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ChooseListener{
        void onLater();
        void onContinue();
    }
}
