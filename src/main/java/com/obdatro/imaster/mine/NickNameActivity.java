/*
 * Lets the user edit the nickname stored under "login_nickname" and send it to the
 * "cuser/changeinfo" endpoint. initViews fills the field and registers the activity as its own
 * TextWatcher, so afterTextChanged keeps the "n/15" counter current. The confirm button and the
 * save choice in the exit dialog both lead to submitNickname. On errorCode 0, submitNickname
 * stores the nickname locally, sets RESULT_OK and finishes. pendingNickname is shared between the
 * confirm handler and confirmExitOrSave and holds the last text the user tried to confirm.
 */
package com.obdatro.imaster.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class NickNameActivity extends BaseActivity implements TextWatcher {
    private EditText nicknameEdit;
    private TextView lengthText;
    private String pendingNickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_nickname);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        nicknameEdit = (EditText) findView(R.id.et_nickname);
        lengthText = (TextView) findView(R.id.tv_nickname_length);
        nicknameEdit.addTextChangedListener(this);

        String nickname = PrefsHelper.getString2(this, "login_nickname");
        if (!TextUtils.isEmpty(nickname)) {
            nicknameEdit.setText(nickname);
            // The cursor moves to the end only when the stored nickname fits the 15-character
            // count shown by the counter; a longer one keeps the default cursor position.
            if (nickname.length() <= 15) {
                nicknameEdit.setSelection(nickname.length());
            }
        }
    }

    @Override
    public void configureTitleBar() {
        BaseTitle titleBar = (BaseTitle) findView(R.id.group_remark_title);
        titleBar.setTitleContent("设置昵称");
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightText("确认");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickname = nicknameEdit.getText().toString().trim();

                // This is recorded before the empty check, so an empty attempt still counts. For
                // example, if the user clears the field and taps confirm, a toast appears; back
                // then compares "" with "" and closes without a dialog.
                pendingNickname = nickname;
                if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(nickname.trim())) {
                    submitNickname(nickname);
                } else {
                    ToastUtils.show(NickNameActivity.this, "请输入昵称");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
       confirmExitOrSave();
    }

    /**
     * Compares the untrimmed field text with the last confirmed value. If they match, the screen
     * closes. Otherwise the left button discards and the right button submits the trimmed text,
     * with the same empty check as the confirm button.
     */
    private void confirmExitOrSave() {
        final String content = nicknameEdit.getText().toString();
        // pendingNickname stays null until confirm is tapped, and equals(null) is false. So
        // opening with "Tom" and pressing back still shows the dialog. Trailing spaces also
        // differ: "Tom " against a pending "Tom" shows it too.
        if (!content.equals(pendingNickname)) {
            final CommonDialog dialog = CommonDialog.showDialog(this, "保存本次编辑?", new CommonDialog.ButtonListener() {
                @Override
                public void onLeftClick() {
                    finish();
                }

                @Override
                public void onRightClick() {
                    final String nickname = content.trim();
                    if (!TextUtils.isEmpty(nickname)) {
                        submitNickname(nickname);
                    } else {
                        ToastUtils.show(NickNameActivity.this, "请输入昵称");
                    }
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    private void submitNickname(final String nickname) {
        showLoading();
        // The body names the field being changed ("key") and its new value, plus the chat client
        // id.
        String url = NetUtils.getBaseUrl() + "cuser/changeinfo";
        JSONObject json = new JSONObject();
        try {
            // Falls back to an empty string when no chat id has been saved.
            json.put("client_id", PrefsHelper.getStringOrDefault(this, "leancloud_chat_id", ""));
            json.put("key", "nickname");
            json.put("value", nickname);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        // Shared request parameters are merged in after the fields specific to this call.
        NetUtils.putCommonParams(json, this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String errorMessage, JSONObject json) {
                // Loading is dismissed before branching, so it ends on success and on error codes
                // alike.
                dismissLoading();
                if (errorCode == 0) {
                    // The local copy is updated only after the server accepts, so the next time
                    // this screen opens it prefills the new value.
                    PrefsHelper.putString(NickNameActivity.this, "login_nickname", nickname);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // The server's message is preferred; the generic network string is used when
                    // it is empty.
                    if (StringUtils.isNotEmpty(errorMessage)) {
                        ToastUtils.show(NickNameActivity.this, errorMessage);
                    } else {
                        ToastUtils.show(NickNameActivity.this, NickNameActivity.this.getString(R.string.network_server_error));
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                dismissLoading();
                ToastUtils.show(NickNameActivity.this, NickNameActivity.this.getString(R.string.network_server_error));
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            // Shows the raw length, spaces included, and enforces no cap: 20 characters display as
            // "20/15".
            lengthText.setText(s.length() + "/15");
        } else {
            lengthText.setText("0/15");
        }
    }

    @Override
    public void beforeTextChanged ( CharSequence s, int start, int count,
    int after){

    }

    @Override
    public void onTextChanged ( CharSequence s, int start, int before, int count){
    }
}
