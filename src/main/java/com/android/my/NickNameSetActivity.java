/*
 * Screen for editing the user's nickname: it prefills the field from the launching intent, shows a
 * live length counter, and on confirm posts the new name with the client id to the
 * cuser/changeinfo endpoint. init builds the views, then the listeners, then the data, in that
 * order. On a reply with code "0", the success dialog's listener returns the name to the caller
 * with result code 1 and closes the screen; any other reply only shows a prompt.
 */
package com.android.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.HttpUtil;
import com.obdatro.jzdzh.R;

import org.json.JSONObject;

public class NickNameSetActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener{
    private DzhHeader mHeader;
    private TextView mTvNum;
    private EditText mEtNick;
    private Button mBtnComfirm;
    /**
     * Client id from the "code" extra; it stays null when there are no extras and is then sent as
     * an empty string.
     */
    private String mClientId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // findViews needs this layout set first, and registerListener must run before initData so
        // that prefilling the field already fires the counter update.
        setContentView(R.layout.nick_name_activity);
        findViews();
        registerListener();
        initData();
    }

    private void findViews() {
        mHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mEtNick = (EditText) findViewById(R.id.edit_nick);
        mBtnComfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void registerListener() {
        mBtnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; whitespace-only text passes TextUtils.isEmpty
                // and is sent as it is.
                if(!TextUtils.isEmpty(mEtNick.getText().toString())){
                    sendChange();
                }else {
                    promptTrade("请输入昵称");
                }
            }
        });
        mEtNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 15 after every edit; for example, 7 characters
                // gives "7/15".
                mTvNum.setText((s.length()) + "/15");
            }
        });
    }

    private void initData() {
        mHeader.create(this, this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String nick = bundle.getString("name");
            if(!TextUtils.isEmpty(nick)){
                mEtNick.setText(nick);
                // Puts the cursor after the last character of the prefilled name.
                mEtNick.setSelection(nick.length());
            }
            mClientId = bundle.getString("code");
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header buttons carry an Integer tag and only tag 0 is handled, by closing the screen;
        // false is returned whatever the tag.
        Integer index = (Integer)view.getTag();
        switch (index) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "昵称设置";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the reference taken in findViews with the header object passed back here.
        mHeader = header;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // Refreshes the header after the base class has applied the new look.
        mHeader.refreshLookFace();

    }

    private void sendChange(){
        // Starts from the basic request object and adds the change fields; a JSONException while
        // adding is only printed, and the request is still sent with whatever fields were added.
        JSONObject object = JiuzhouHelper.getInstance().getBasicObject(this);
        try {
            object.put("client_id", mClientId==null?"":mClientId);
            object.put("key", "nickname");
            object.put("value", mEtNick.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject params = JiuzhouHelper.getInstance().getCombinEnd(object);
        HttpUtil.postJson(JiuzhouHelper.BASEURL + "cuser/changeinfo", params, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    // "0" is success. Any other code only shows msg. A reply without code or msg
                    // throws, is caught, and shows a failure prompt.
                    if(code.equals("0")) {
                        promptTrade(msg, new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                // The field is read when the dialog listener runs, not when the
                                // request was sent, so an edit made in between is what the caller
                                // receives.
                                b.putString("name",mEtNick.getText().toString());
                                intent.putExtras(b);
                                // Result code 1 with the "name" extra hands the new nickname back
                                // to the activity that started this one.
                                NickNameSetActivity.this.setResult(1, intent);
                                finish();
                            }
                        });
                    }else {
                        promptTrade(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    promptTrade("昵称修改失败，请稍后重试");
                }
            }
        });
    }
}
