/*
 * Builds the About screen inside the BaseSetActivity frame and shows the installed version name.
 * When NetUtils holds a new version URL, it also shows a new-version marker and name. Taps on the
 * five items open the app market, the RiskAndnoticeActivity screen, two server pages in
 * WebViewActivity, or the update screen. The update data comes from static fields on NetUtils, so
 * the screen shows whatever was stored there before it opened.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.AppVersionUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.WebViewActivity;
import com.jalvirex.adf.core.UpdateAppActivity;

public class AboutActivity extends BaseSetActivity{
    /** 版本号TextView */
    private TextView versionView;
    /** 是否有新版本ImageView */
    private ImageView hasNewView;
    /** 最新版本TextView */
    private TextView newVersionView;

    /** 应用市场Item */
    private LinearLayout toMarketLayout;
    /** 显示设置Item */
    private LinearLayout displaySettingLayout;
    /** 隐私条款 */
    private LinearLayout privacyClauseLayout;
    /** 交易客户信息 */
    private LinearLayout clientInfoLayout;
    /** 检查更新Item */
    private LinearLayout updateLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. The back image and title are found in BaseSetActivity.onCreate, and
        // initListeners then inflates contentView and finds the items. onPostCreate attaches
        // contentView and sets its text, and only then can onSetupLayout attach listeners to the
        // items it found.
        initViews();
        initListeners();
        onPostCreate();
        onSetupLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置返回处理
     */
    @Override
    protected void initViews() {
        setupBackHandler(this);
    }

    /**
     * 加载内容布局并初始化View
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_set_about, null);
        versionView = (TextView) contentView.findViewById(R.id.tv_setitem_version);

        toMarketLayout = (LinearLayout) contentView.findViewById(R.id.ll_tomarket);
        displaySettingLayout = (LinearLayout) contentView.findViewById(R.id.ll_display_setting);
        privacyClauseLayout = (LinearLayout) contentView.findViewById(R.id.ll_privacy_clause);

        updateLayout = (LinearLayout) contentView.findViewById(R.id.ll_update);
        clientInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_client_info);

        hasNewView = (ImageView) contentView.findViewById(R.id.iv_has_new);
        newVersionView = (TextView) contentView.findViewById(R.id.tv_setitem_newversion);
    }

    /**
     * 初始化完成之后调用
     */
    @Override
    protected void onPostCreate() {
        attachContent();
        titleView.setText("关于");

        versionView.setText(AppVersionUtils.getVersionName(this));

        //更新提示
        if (!TextUtils.isEmpty(NetUtils.newVersionUrl)) {
            // The marker stays hidden unless a version URL is present; a null or empty URL counts
            // as no update, the same check onClick uses.
            hasNewView.setVisibility(View.VISIBLE);
            newVersionView.setText(NetUtils.newVersionName);
        }
    }

    /**
     * 设置点击监听
     */
    @Override
    protected void onSetupLayout() {
        toMarketLayout.setOnClickListener(this);
        displaySettingLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        privacyClauseLayout.setOnClickListener(this);
        clientInfoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id because this activity is the single listener attached to all
        // five items in onSetupLayout.
        int resId = v.getId();
        if(resId == R.id.ll_tomarket){
            openAppMarket();
        }else if(resId == R.id.ll_display_setting){
            AboutActivity.this.startActivity(new Intent(this,RiskAndnoticeActivity.class));
        }else if(resId == R.id.ll_privacy_clause){
            // Both web pages are built from NetUtils.getBaseUrl() plus a fixed path, and the
            // second argument to WebViewActivity.start is left empty.
            WebViewActivity.start(this,NetUtils.getBaseUrl()+"sysstatic/getonepage?title=capp_privacy", "");
        }else if(resId == R.id.ll_update){
            // The update screen starts only when a URL is known, with that URL and the stored
            // version info; otherwise a toast says the app is already up to date.
            if (!TextUtils.isEmpty(NetUtils.newVersionUrl)) {
                UpdateAppActivity.start(this, false, NetUtils.newVersionUrl, NetUtils.newVersionInfo);
            }else{
                ToastUtils.showToast(this,"已是最新版本");
            }
        }else if(resId == R.id.ll_client_info){
            WebViewActivity.start(this,NetUtils.getBaseUrl()+"sysstatic/getonepage?title=capp_trade_client_info","");
        }
    }

    /**
     * 去应用市场
     */
    public void openAppMarket() {
        Uri uri;
        try {
            uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "您还没有安装应用市场软件");
        }
    }

}
