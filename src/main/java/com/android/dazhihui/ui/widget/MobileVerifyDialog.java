/*
 * Builds a dialog with an optional title, message text, a password field, a send-code view and up
 * to two bottom buttons, and forwards taps to callbacks supplied by the caller. Callers set the
 * title, content and buttons before showing it. onCreateView then inflates the layout, binds the
 * views and applies those stored values once. Typing in the password field enables the confirm
 * button and records the text for getPassword. setSendPasswordButton works on a bound view, so it
 * only works after the view exists.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * 动态口令手机短信Dialog(自定义Dialog)
 * 需要处理五种Dialog (1) 取消按钮消失的处理 (2) 确定按钮消失的处理 (3) 两个按钮都有的处理
 * (4) 标题消失的处理(默认) (5)发送验证码样式
 * 
 */
public class MobileVerifyDialog extends DialogFragment {

    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView contentView;
    private String contentText;
    private String titleText;
    private String confirmText;
    private String cancelText;
    private String password;
    private DialogAction confirmAction;
    private DialogAction cancelAction;
    private DialogAction sendPasswordAction;
    private EditText passwordInput;
    private TextView sendPasswordView;

    /**
     * Set only by the matching setters and read only in bindViews, so a change made after the view
     * is created has no effect on visibility.
     */
    private boolean hasCancel;
    private boolean hasConfirm;
    private boolean hasTitle;

	private View bottomDivider;
    private View divider;
    private LinearLayout bottomLayout;
    /**
     * -1 means no custom color, and updateTexts then leaves the cancel button's color as the
     * layout sets it.
     */
    private int cancelTextColor = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Asks for a window without a title bar; this has to happen here, before the content view
        // is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.mobileverify_dialog, null);

        // Views are bound before listeners and texts are set, since both later steps use the bound
        // fields.
        bindViews(view);
        setListeners();
        updateTexts();
        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        confirmButton = (Button) view.findViewById(R.id.confirm);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        contentView = (TextView) view.findViewById(R.id.content);
        passwordInput = (EditText) view.findViewById(R.id.ml_password);
        sendPasswordView = (TextView) view.findViewById(R.id.ml_sendpassword);
        divider = view.findViewById(R.id.divider);
        bottomDivider = view.findViewById(R.id.bottomDivider);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom);

        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        // Views are only ever switched to VISIBLE here, never hidden. With only a cancel button,
        // for example, the cancel button, bottom divider and bottom bar appear, while the divider
        // between the buttons keeps its layout visibility. With neither button set, no bottom view
        // is changed.
        if (!hasCancel || !hasConfirm) {
            // 判断一个还是两个都存在的情况优先
            if (hasCancel) {
                cancelButton.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (hasConfirm) {
                confirmButton.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 两个按钮均显示
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the stored strings into the views once per view creation; a string that was never set
     * gives the view empty text.
     */
    private void updateTexts() {
        titleView.setText(titleText);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        contentView.setText(contentText);
        if (cancelTextColor != -1) {
            cancelButton.setTextColor(cancelTextColor);
        }
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        sendPasswordView.setOnClickListener(new ButtonClickListener());
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field stores its text and enables confirm. Clearing the field
                // disables confirm but leaves password at its last non-empty value.
                if (s.length() != 0) {
                    password = s.toString();
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(0xff3d77f0);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(0xffa9a9a9);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * Restyles the send-code view at runtime. Call it only after onCreateView, because
     * sendPasswordView is null until bindViews runs.
     */
    public void setSendPasswordButton(int bgId,int color,boolean enabled,String text){
    	sendPasswordView.setBackgroundResource(bgId);
    	sendPasswordView.setTextColor(color);
    	sendPasswordView.setEnabled(enabled);
    	sendPasswordView.setText(text);
    }

    public void setCancelButton(String cancelText, DialogAction action) {
        this.cancelText = cancelText;
        hasCancel = true;
        this.cancelAction = action;
    }

    /**
     * Returns the last non-empty text typed into the field, or null if nothing was typed.
     */
    public String getPassword() {
        return password;
    }

    /**
     * The null check lets this run before the view exists. Setting empty text fires onTextChanged,
     * which disables the confirm button.
     */
    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }

    }

    public void setConfirmButton(String confirmText, DialogAction action) {
        this.confirmText = confirmText;
        this.hasConfirm = true;
        this.confirmAction = action;
    }

    public void setSendPasswordAction(DialogAction action) {
        this.sendPasswordAction = action;
    }


    public void setTitle(String title) {
        this.titleText = title;
        this.hasTitle = true;

    }

    public void setContent(String content) {
        this.contentText = content;
    }

    /**
     * Does nothing when there is no activity or it is finishing, so the fragment is never added to
     * an activity that is going away; the fragment tag is an empty string.
     */
    public void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show(activity.getFragmentManager(), "");
    }

    public interface DialogAction {
        void onAction();
    }

    /**
     * One listener class serves all three views and picks the callback by view id. When a callback
     * is missing the tap does nothing, and the dialog is never dismissed here, so callbacks must
     * dismiss it themselves if needed.
     */
    private class ButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirm) {
                if (confirmAction != null) {
                    confirmAction.onAction();
                }
            } else if (v.getId() == R.id.cancel) {
                if (cancelAction != null) {
                    cancelAction.onAction();
                }
            } else if (v.getId() == R.id.ml_sendpassword) {
                if (sendPasswordAction != null) {
                    sendPasswordAction.onAction();
                }
            }
        }
    }
}
