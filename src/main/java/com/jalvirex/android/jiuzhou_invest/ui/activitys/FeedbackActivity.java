/*
 * Collects a written opinion, checks its trimmed length on the device and posts it with broker
 * parameters to cuser/sendadvice. A loading dialog is shown while the request runs, and each
 * callback closes it before doing anything else. A success toast, whose confirm finishes the
 * screen, appears only for code 0 with a data array whose first item has result 0. Typed text
 * survives recreation under the content key.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.DialogHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.base.LoadingDialog;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private LoadingDialog loadingDialog;

    /** 输入框 */
    private EditText contentEdit;
    /** 提交的按钮 */
    private Button commitButton;
    /** 反馈的内容 */
    private String contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentEdit must already exist here, so initViews2 has to have run during
        // super.onCreate; a fresh start has no bundle and leaves the box empty.
        if (savedInstanceState != null) {
            contentText = savedInstanceState.getString("content");
            contentEdit.setText(contentText);
        }
    }

    @Override
    public void initViews2() {
        setContentView(R.layout.activity_feedback);
        contentEdit = (EditText) findViewById(R.id.content);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void configureTitleBar() {
        BaseTitle bt = (BaseTitle) findViewById(R.id.title);
        bt.setTitleContent(getString(R.string.set_item_feedback));
        showBackButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the untrimmed text, so a restore gives back exactly what was typed, spaces
        // included.
        contentText = contentEdit.getText().toString();
        outState.putString("content", contentText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // This variant saves the field as last captured, not the live text, and the field may
        // still be null.
        outState.putString("content", contentText);
    }

    @Override
    public void onClick(View v) {
        if (v == commitButton) {
            submitFeedback();
        }
    }

    /**
     * 提交数据
     */
    public void submitFeedback() {
        contentText = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contentText)) {
            ToastUtils.showToast(this, "请输入您的宝贵意见");
            return;
        }
        // The bounds apply to the trimmed length: 14 characters is too short, 15 and 500 pass, and
        // 501 is too long.
        if (contentText.length() < 15) {
            ToastUtils.showToast(this, "您输入的文字内容过短");
            return;
        }
        if (contentText.length() > 500) {
            ToastUtils.showToast(this, "您输入的文字内容过长");
            return;
        }
        // The dialog is created on the first submit and reused after that.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, "请稍后...");
        }

        loadingDialog.show();
        String url = NetUtils.getBaseUrl()+"cuser/sendadvice";
        JSONObject jsonObject = new JSONObject();
        // Broker parameters go in first, then content and parent_adv_id "0". A JSONException is
        // only printed, and the request is still sent.
        RequestParamUtils.putBrokerParams(jsonObject);
        try {
            jsonObject.put("content",contentText);
            jsonObject.put("parent_adv_id","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtils.postJsonRequest(url, jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                loadingDialog.cancel();
                if(code == 0){
                    if(data.has("data")){
                        try {
                            JSONArray newData = data.getJSONArray("data");
                            if(newData.length() > 0){
                                JSONObject jsonObject = newData.getJSONObject(0);
                                int result = jsonObject.optInt("result");
                                // A nonzero result, an empty array or a missing data key leave the
                                // screen open with no message.
                                if(result == 0){
                                    ToastUtils.showToast(FeedbackActivity.this, "您的意见已经成功提交", new DialogHelper.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Only this exact server text maps to the too-long toast; any other message is
                    // shown after the failure prefix.
                    if("反馈内容字数限制为15-500字。".equals(msg)){
                        ToastUtils.showToast(FeedbackActivity.this, "您输入的文字内容过长");
                    }else{
                        ToastUtils.showToast(FeedbackActivity.this, "提交失败：" + msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                loadingDialog.cancel();
                ToastUtils.showToast(FeedbackActivity.this, "提交失败：" + msg);
            }
        });
    }
}
