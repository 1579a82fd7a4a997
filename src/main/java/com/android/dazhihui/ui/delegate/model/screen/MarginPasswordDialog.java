/*
 * Shows a password-entry dialog that passes the typed password or a cancel to a listener, and
 * swaps the input for a progress bar while a network request runs. onCreate inflates the layout
 * and binds the buttons. show() then focuses the field and forces the soft keyboard open. The
 * caller is expected to call showProgress and send a request with this dialog as its
 * ResponseListener. A response, an exception or a timeout each call hideProgress, which brings the
 * input back. The view fields are only set once onCreate has run, which happens on the first show.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.widget.ToastMaker;

public class MarginPasswordDialog extends AlertDialog implements ResponseListener{
    private EditText passwordInput;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Button confirmButton;
    private PasswordDialogListener listener;
    /**
     * Kept for looking up the input method service in hideKeyboard.
     */
    private Context context;
    public MarginPasswordDialog(Context context) {
        super(context, R.style.margin_passwords_dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.margin_passwords_dialog, null);
        setContentView(view);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The width is two thirds of the screen width, divided first: 1080 px gives 360 * 2 = 720,
        // and 1081 px also gives 720.
        layoutParams.width = (getContext().getResources().getDisplayMetrics().widthPixels / 3) * 2;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        bindViews(view);
    }

    private void bindViews(View view) {
        passwordInput = view.findViewById(R.id.edt_psw);
        progressBar = view.findViewById(R.id.progressBar);
        cancelButton = view.findViewById(R.id.btnCancel);
        confirmButton = view.findViewById(R.id.btnOrder);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password never reaches the listener; a centered toast asks for input
                // instead.
                if (TextUtils.isEmpty(getInputText())) {
                    ToastMaker.showCenterToast(getContext(), "请输入密码");
                    return;
                }
                // The keyboard is dismissed before the listener runs, since the listener may start
                // a request and call showProgress.
                hideKeyboard();
                if (listener != null) {
                    listener.onConfirm(getInputText());
                }
            }
        });
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    public String getInputText() {
        return passwordInput.getText().toString();
    }

    /**
     * The null check makes this a no-op if the dialog has not been created yet.
     */
    public void clearInput() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take soft-keyboard input; the EditText
        // then takes focus and the keyboard is forced visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        passwordInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        hideProgress();
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        hideProgress();
    }

    @Override
    public void handleTimeout(NetRequest request) {
        hideProgress();
    }

    public interface PasswordDialogListener {
        void onConfirm(String psw);

        void onCancel();
    }

    /**
     * The input is GONE while busy, so the password can't be edited mid-request. Before onCreate
     * the views are null and this does nothing.
     */
    public void showProgress() {
        if (progressBar != null && passwordInput != null) {
            progressBar.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.GONE);
        }

    }

    public void hideProgress() {
        if (progressBar != null && passwordInput != null) {
            progressBar.setVisibility(View.GONE);
            passwordInput.setVisibility(View.VISIBLE);
        }
    }
}
