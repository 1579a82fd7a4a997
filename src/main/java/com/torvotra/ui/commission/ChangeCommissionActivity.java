/*
 * Shows one commission-change request and lets the user agree to it. onCreate either reads a
 * serialized ItemData from the "data" extra, when the "id" extra is missing or empty, or fetches
 * the record from trade/getbrokerage by id. Both paths end in showDetail, which reveals the
 * screen, fills the fields and sets the button according to the record's status. The agree button
 * posts the record id, the stored customer id and the encoded password to
 * trade/agreeexpandbrokerage. On success it returns RESULT_OK and closes.
 */
package com.torvotra.ui.commission;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.EncryptUtils;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调佣详情
 */

public class ChangeCommissionActivity extends BaseActivity {

    private TextView captionView;
    private TextView afterValueView;
    private TextView timeView;
    private TextView statusView;
    private TextView infoView;
    private LinearLayout passwordLayout;
    private EditText passwordEdit;
    private Button agreeButton;

    private View rootView;

    /**
     * Holds the record being shown, taken from the intent or from the network reply.
     * agreeCommission reads its id; the agree listener is only attached inside showDetail, after
     * this field is set.
     */
    private ItemData itemData;
    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_commission);
        setTitleText("调佣详情");
        showBackButton();
        rootView = findViewById(R.id.root);
        // Hidden until showDetail runs, so the empty layout is not shown while the request is in
        // flight.
        rootView.setVisibility(View.INVISIBLE);
        captionView = (TextView)findViewById(R.id.act_change_commission_caption);
        afterValueView = (TextView)findViewById(R.id.act_change_commission_tv_after);
        timeView = (TextView)findViewById(R.id.act_change_commission_tv_time);
        statusView = (TextView)findViewById(R.id.act_change_commission_tv_status);
        infoView = (TextView)findViewById(R.id.act_change_commission_tv_info);
        passwordLayout = (LinearLayout)findViewById(R.id.act_change_commission_ll_psd);
        passwordEdit = (EditText)findViewById(R.id.act_change_commission_et_psd);
        agreeButton = (Button)findViewById(R.id.act_change_commission_btn_agree);
        state = 0;
        // A non-empty id selects the network path. Otherwise the caller must have passed the whole
        // record as the "data" extra.
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            itemData = (ItemData)getIntent().getSerializableExtra("data");
            showDetail(itemData);
        }
        else {
            loadDetail(id);
        }
    }

    /**
     * 加载调佣详情
     */
    public void loadDetail(String id) {
        JSONObject param = new JSONObject();
        // Broker parameters go in first; the id is then added to the same object.
        RequestParamUtils.putBrokerParams(param);
        try {
            // A failed put is only logged, and the request is still sent.
            param.put("id", id);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "trade/getbrokerage", param, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                // Success is judged by the "code" field inside the reply object, not by the
                // callback's code argument.
                if (data.optInt("code") == 0) {
                    JSONArray array = data.optJSONArray("data");
                    // Only the first element of the "data" array is used. A missing or empty array
                    // leaves the screen invisible, with no message.
                    if (array != null && array.length() > 0) {
                        JSONObject itemObj = array.optJSONObject(0);
                        if (itemObj != null) {
                            Gson gson = new Gson();
                            // Gson fills ItemData fields whose names match the JSON keys.
                            itemData = gson.fromJson(itemObj.toString(),ItemData.class);
                            showDetail(itemData);
                        }
                    }
                }
                else {
                    ToastUtils.show(ChangeCommissionActivity.this, msg);
                }
            }

            @Override
            public void onRequestFail(String msg) {
                // On a network failure the screen stays hidden and only a generic error toast is
                // shown.
                Toast.makeText(ChangeCommissionActivity.this, getString(R.string.network_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示调佣详情
     * @param item
     */
    public void showDetail(ItemData item) {
        rootView.setVisibility(View.VISIBLE);
        String dspCommission = item.dsp_commission;
        afterValueView.setText(dspCommission);
        timeView.setText(item.request_time);
        statusView.setText(item.dsp_status);
        // Underlines the caption text, which is made clickable further down.
        captionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        String mobilePhone = LoginSessionManager.getMobilephone(this);
        // For these two statuses the user has already agreed: the status is blue, the notice names
        // the masked phone number that will get the SMS, and the button is disabled.
        if (item.status == ItemData.STATUS_USER_AGREE_SERVICE_NOT_PROCESS ||
                item.status == ItemData.STATUS_AUDIT_PASS) {
            statusView.setTextColor(getResources().getColor(R.color.text_color_blue));
            infoView.setText(Html.fromHtml("<html>同意后, 新的佣金率预计下一交易日生效。调佣结果将以短信形式发送到" +
                    "<font color='#4377bf'>"+ StringUtils.maskAccount(mobilePhone) +"</font>，请注意查收</html>"));
            agreeButton.setText("已同意");
            agreeButton.setEnabled(false);
        }
        else if (item.status == ItemData.STATUS_NEW) {
            statusView.setTextColor(getResources().getColor(R.color.text_color_blue));
            infoView.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            agreeButton.setText("同意调佣");
        }
        else if (item.status == ItemData.STATUS_BROKER_CANCEL) {
            statusView.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            infoView.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
        }
        else if (item.status == ItemData.STATUS_BROKER_FAIL) {
            statusView.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            infoView.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
        }
        else if (item.status == ItemData.STATUS_DISCARD) {
            statusView.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            infoView.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
        }
        else if (item.status == ItemData.STATUS_END) {
            statusView.setTextColor(getResources().getColor(R.color.text_color_green));
            String result = StringUtils.formatDate(item.set_time) + "生效";
            infoView.setText(result);
            agreeButton.setText("已同意");
            agreeButton.setEnabled(false);
        }
        else {
            statusView.setTextColor(getResources().getColor(R.color.text_color_blue));
            infoView.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            agreeButton.setText("同意调佣");
        }
        // Attached for every status. A hidden or disabled button cannot fire it.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCommission();
            }
        });
        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = NetUtils.getBaseUrl() + "trade/tradebrokerageintro";
                // Opens the commission introduction page with an empty title.
                WebViewActivity2.start(ChangeCommissionActivity.this, url, "");
            }
        });
    }

    /**
     * 同意调佣
     */
    private void agreeCommission() {
        // The trimmed input is passed through EncryptUtils.encode, and only the encoded value is
        // put in the request.
        String password = passwordEdit.getText().toString().trim();
        JSONObject param = new JSONObject();
        RequestParamUtils.putBrokerParams(param);
        try{
            param.put("id", itemData.id);
            // The customer id is read from preferences under "KEY_SP_CUST_ID".
            param.put("cust_id", PrefsHelper.getString2(this,"KEY_SP_CUST_ID"));
            param.put("password", EncryptUtils.encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "trade/agreeexpandbrokerage", param, new ResponseCallback() {

            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                // Unlike loadDetail, this reply is judged by the callback's code argument.
                if (code == 0) {
                    Toast.makeText(ChangeCommissionActivity.this, "您已同意了佣金调整", Toast.LENGTH_SHORT).show();
                    // Tells the starting activity that the agreement went through before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    // On a failure the server message is shown and the screen stays open, so the
                    // user can retry.
                    ToastUtils.show(ChangeCommissionActivity.this,msg, null);
                }
            }

            @Override
            public void onRequestFail(String msg) {
                Toast.makeText(ChangeCommissionActivity.this, getString(R.string.network_net_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

}
