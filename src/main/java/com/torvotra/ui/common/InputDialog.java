/*
 * Shows a full-screen dialog with a prompt, a text field and left and right buttons whose texts
 * and click handlers the caller supplies; getContent reads what was typed. InputDialogBuilder
 * makes one InputDialog in its constructor and forwards each setter to it, returning itself for
 * chaining. So create hands back that same dialog, and the builder's dismiss and getContent act on
 * it too.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;

public class InputDialog extends Dialog {

    private TextView promptTextView;

    private EditText contentEdit;

    private Button rightButton;
    private Button leftButton;

    public InputDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        // The layout is set before the findViewById calls, which would otherwise find no views.
        setContentView(R.layout.dialog_input_view);
        promptTextView = (TextView) this.findViewById(R.id.tv_prompt_info);
        contentEdit = (EditText) this.findViewById(R.id.et_content);
        contentEdit.setTextColor(context.getResources().getColor(R.color.text_color_gray_3));
        rightButton = (Button) this.findViewById(R.id.btn_right_btn);
        leftButton = (Button) this.findViewById(R.id.btn_left_btn);
    }

    public void setRightText(CharSequence text){
        rightButton.setText(text);
    }

    /**
     * Nothing here closes the dialog on a click, so the handler must call cancel or dismiss
     * itself.
     */
    public void setRightClickListener(View.OnClickListener onClickListener){
        rightButton.setOnClickListener(onClickListener);
    }

    public void setLeftText(CharSequence text){
        leftButton.setText(text);
    }

    public void setLeftClickListener(View.OnClickListener onClickListener){
        leftButton.setOnClickListener(onClickListener);
    }

    public void setPromptText(CharSequence text){
        promptTextView.setText(text);
    }

    /**
     * Reads the field's current text; it is an empty string if nothing was typed.
     */
    public String getContent(){
        return contentEdit.getText().toString();
    }

    public static class InputDialogBuilder{

        private InputDialog dialog;

        /**
         * The dialog exists from here on, so each setter below changes it at once.
         */
        public InputDialogBuilder(Context context){
            dialog = new InputDialog(context);
        }

        public InputDialogBuilder setRightText(CharSequence text){
            dialog.setRightText(text);
            return this;
        }

        public InputDialogBuilder setRightClickListener(View.OnClickListener onClickListener){
            dialog.setRightClickListener(onClickListener);
            return this;
        }

        public InputDialogBuilder setLeftText(CharSequence text){
            dialog.setLeftText(text);
            return this;
        }

        public InputDialogBuilder setLeftClickListener(View.OnClickListener onClickListener){
            dialog.setLeftClickListener(onClickListener);
            return this;
        }

        public InputDialogBuilder setPromptText(CharSequence text){
            dialog.setPromptText(text);
            return this;
        }

        /**
         * Returns the dialog built in the constructor, so calling create twice gives the same
         * instance.
         */
        public InputDialog create(){
            return dialog;
        }

        /**
         * Uses cancel rather than Dialog.dismiss, so any cancel listener on the dialog also runs.
         */
        public void dismiss(){
            dialog.cancel();
        }

        public String getContent(){
            return dialog.getContent();
        }
    }

}
