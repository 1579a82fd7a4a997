/*
 * Lets the user write a short comment on a portfolio and post it to the portfolio server's
 * addcomment endpoint. onCreate reads the portfolio and owner ids from the launching intent. It
 * then wires the title-bar publish button, plus a text watcher that enables that button only while
 * the text is non-empty. publishComment sends the request and, on success, finishes with RESULT_OK
 * so the calling screen can reload. Back presses go through a discard-confirmation dialog instead
 * of closing the screen directly.
 */
package com.obdatro.imaster.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.CommonDialog;

import org.json.JSONObject;

public class EditPortfolioCommentActivity extends BaseActivity {

    private EditText contentEdit;
    private String portfolioId;
    private String ownerId;
    private TextView publishButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing portfolio id ends the screen; the owner id is optional and stays null if the
        // extra is absent.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("KEY_PORTFOLIO_ID")) {
            finish();
        } else {
            portfolioId = intent.getExtras().getString("KEY_PORTFOLIO_ID");
            ownerId = intent.getExtras().getString("KEY_OWNER_ID");
        }

        setContentView(R.layout.act_edit_portfolio_blog);
        setBackButton("取消", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleText("写观点");
        // title_right_btn is the view whose enabled state and colour the click listener, the text
        // watcher and both request callbacks toggle.
        publishButton = (TextView) findViewById(R.id.title_right_btn);
        contentEdit = (EditText) findViewById(R.id.et_blog_content);
        setRightButton("发表", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at click time so a second tap cannot send a duplicate request while one
                // is pending; both request callbacks enable it again.
                publishButton.setEnabled(false);
                String content = contentEdit.getText().toString();
                publishComment(portfolioId, content);
            }
        });
        // Starts disabled because the editor opens empty; afterTextChanged enables it once any
        // text exists.
        publishButton.setEnabled(false);
        publishButton.setTextColor(0xffafb6bc);

        // Caps the comment at 200 characters; LengthFilter truncates longer pasted text rather
        // than rejecting it.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only zero-length text counts as empty, so a comment made of spaces still enables
                // publishing.
                if (TextUtils.isEmpty(editable.toString())) {
                    publishButton.setEnabled(false);
                    publishButton.setTextColor(0xffafb6bc);
                } else {
                    publishButton.setEnabled(true);
                    publishButton.setTextColor(getResources().getColor(R.color.text_color_white));
                }
            }
        });
    }


    private void publishComment(String portfolio, String content) {
        showLoading();
        JSONObject param = new JSONObject();
        NetUtils.putCommonParams(param, this);
        try {
            param.put("owner", ownerId);
            param.put("symbol", portfolio);
            // Newlines are stripped before sending, so an entry typed as "a", newline, "b" is
            // posted as "ab".
            param.put("content", content.replace("\n", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/addcomment", param, new ResponseCallback() {
            @Override
            public void onRequestSuc(int resultCode, String resultMsg, JSONObject result) {
                dismissLoading();
                publishButton.setEnabled(true);
                // resultCode 0 means success: RESULT_OK tells the caller to reload its list before
                // this screen closes. Any other code leaves the editor open with the text intact
                // and shows the server message.
                if (resultCode == 0) {
                    setResult(RESULT_OK);
                    ToastUtils.show(EditPortfolioCommentActivity.this, resultMsg);
                    finish();
                } else {
                    ToastUtils.show(EditPortfolioCommentActivity.this, resultMsg);
                }
            }

            @Override
            public void onRequestFail(String enMsg) {
                dismissLoading();
                publishButton.setEnabled(true);
                ToastUtils.show(EditPortfolioCommentActivity.this, enMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * 放弃编辑dialog
     */
    private void confirmDiscard() {
        // Only the right button finishes the activity; the left button's handler does nothing, so
        // the editor stays open with its text.
        CommonDialog dialog = CommonDialog.showDialog(this, "返回后你当前编辑的内容将不保存？", new CommonDialog.ButtonListener() {
            @Override
            public void onRightClick() {
                finish();
            }

            @Override
            public void onLeftClick() {

            }
        });
        dialog.show();
    }
}
