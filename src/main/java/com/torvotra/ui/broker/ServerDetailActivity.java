/*
 * Shows a broker's business card from the intent extra "broker": name, department, certificate
 * number, phone and service authority. Without a broker the scroll content is hidden and an empty
 * view is shown instead. The logo and the about row open a company page from a stored URL. The
 * phone row places a call once CALL_PHONE is granted. The certificate number opens a decoded
 * verification URL in a web view.
 */
package com.torvotra.ui.broker;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.StringUtils;

import java.net.URLDecoder;

public class ServerDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Broker broker;

    //顶部
    private LinearLayout llServerEmpty;
    private ScrollView scrollRoot;
    private ImageView ivLogo;
    private TextView tvBrokerName;
    private TextView tvBrokerCertificate;
    private TextView tvBrokerProvince;
    private TextView tvBrokerPhone;
    private TextView tvBrokerAuthority;
    private TextView tvBrokerTitleAuthority;
    //关于
    private LinearLayout llAboutCompany;
    private LinearLayout imgCallPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_server_detail);
        setBackListener(this);

        scrollRoot = (ScrollView) findViewById(R.id.sv_root);
        llServerEmpty = (LinearLayout) findViewById(R.id.ll_server_empty);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvBrokerName = (TextView) findViewById(R.id.tv_broker_name);
        tvBrokerCertificate = (TextView) findViewById(R.id.tv_broker_certificate);
        tvBrokerProvince = (TextView) findViewById(R.id.tv_broker_province);
        tvBrokerPhone = (TextView) findViewById(R.id.tv_broker_phone);
        tvBrokerAuthority = (TextView) findViewById(R.id.tv_broker_authority);
        tvBrokerTitleAuthority = (TextView) findViewById(R.id.tv_broker_title_authority);
        llAboutCompany = (LinearLayout) findViewById(R.id.ll_about_jzzq);
        imgCallPhone = (LinearLayout) findViewById(R.id.img_call_phone);

        imgCallPhone.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        llAboutCompany.setOnClickListener(this);
        tvBrokerCertificate.setOnClickListener(this);
        setTitleText("个人名片");

        // broker stays null when the extras or the extra are missing, and showBrokerInfo turns
        // that into the empty state.
        if (getIntent().getExtras() != null) {
            if (getIntent().getSerializableExtra("broker") != null) {
                broker = (Broker) getIntent().getSerializableExtra("broker");
            }
        }
        showBrokerInfo();
    }

    //初始化经济人信息
    private void showBrokerInfo() {
        if (broker != null) {
            scrollRoot.setVisibility(View.VISIBLE);
            llServerEmpty.setVisibility(View.GONE);
            //姓名
            tvBrokerName.setText(broker.name);
            //营业部
            tvBrokerProvince.setText("营 业 部:  " + broker.roleName);
            //执业证书号
            tvBrokerCertificate.setText(broker.sacid);

            //手机号
            tvBrokerPhone.setText(broker.mobilephone);
            //服务能力
            if (broker.broker_level != null && !TextUtils.isEmpty(broker.broker_level))
                if (Integer.valueOf(broker.broker_level) == 10) {
                    // The authority rows are hidden only when broker_level is a number equal to
                    // 10; they are never made visible here, so otherwise the layout's default
                    // applies.
                    tvBrokerAuthority.setVisibility(View.GONE);
                    tvBrokerTitleAuthority.setVisibility(View.GONE);
                }
            // The authority text is set even when its row was hidden.
            tvBrokerAuthority.setText(broker.authority);
        } else {
            scrollRoot.setVisibility(View.GONE);
            llServerEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_logo || i == R.id.ll_about_jzzq) {
            //关于
            String aboutCompanyUrl = PrefsHelper.getString2(ServerDetailActivity.this, "company_url");
            // Nothing opens when the stored company_url is empty or missing.
            if (!TextUtils.isEmpty(aboutCompanyUrl)) {
                WebViewActivity2.start(ServerDetailActivity.this, aboutCompanyUrl, "关于示例公司");
            }
        } else if (i == R.id.img_call_phone) {
            if (StringUtils.isNotEmpty(broker.mobilephone)) {

                // The call intent is built only inside the permission callback; a denial shows a
                // toast instead.
                PermissionHelper.requestPermissions(ServerDetailActivity.this, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            // ACTION_CALL dials directly without the dialer's confirmation, which
                            // is why CALL_PHONE is requested first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + broker.mobilephone));
                            startActivity(intent);
                        } else {
                            try {
                                Toast.makeText(ServerDetailActivity.this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, Manifest.permission.CALL_PHONE);

            }
        } else if (i == R.id.tv_broker_certificate) {
            String url = null;
            try {
                // sacAddr is decoded as a GBK URL-encoded string; a decoding failure leaves url
                // null, so nothing opens.
                url = URLDecoder.decode(broker.sacAddr, "GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity2.start(this, url, "官方认证");
            }
        } else if (i == R.id.title_back) {
            // setBackListener(this) in onCreate routes the title's back button here.
            onBackPressed();
        }
    }

}
