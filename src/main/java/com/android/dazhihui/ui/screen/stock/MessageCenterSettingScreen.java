/*
 * Shows the push-notification settings screen, with one on/off switch per kind of push message,
 * and keeps those switches in step with the flags stored in the SettingManager singleton. The init
 * method binds the views and hides the rows whose feature AppFeatureConfig reports as unsupported.
 * It then draws each remaining switch from its stored flag. A click flips the matching flag and
 * redraws its image. Only the self-stock-warning and new-stock switches also send their change to
 * the server at once. onResume redraws those two switches, and onStop sends the whole push setting
 * packet, so the other switch changes reach the server when the screen stops.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * 消息提醒设置
 */
public class MessageCenterSettingScreen extends BaseActivity implements
        View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Built in init with this activity as both the title source and the child-click listener,
     * which routes its back button to OnChildClick.
     */
    private DzhHeader header;
    /**通知设置*/
    private ImageView zixuanWarnToggle, newStockToggle, selfStockToggle, stockWarnToggle, publicMessageToggle, lotteryToggle, cloudStrategyToggle;
    /**
     * Rows and their notice texts are hidden in pairs, so a feature that is turned off leaves no
     * stray explanation text behind.
     */
    private View cloudStrategyRow, cloudStrategyNotice, publicNewsNotice, stockWarnNotice,
            selfStockNewsRow, selfStockNewsNotice, selfStockRow, selfStockNotice, newStockRow, newStockNotice, stockWarnRow,
            publicNewsRow;
    /**
     * Every switch reads and writes its flag through this instance.
     */
    private SettingManager settingManager = SettingManager.getInstance();

    @Override
    protected void init(Bundle arg0) {
        // The layout must be set before any findViewById call, or the lookups find nothing.
        setContentView(R.layout.message_center_setting);
        header = (DzhHeader) findViewById(R.id.title);
        selfStockToggle = (ImageView) findViewById(R.id.setting_self_stock_toggle);
        stockWarnToggle = (ImageView) findViewById(R.id.setting_warn_stock_toggle);
        publicMessageToggle = (ImageView) findViewById(R.id.setting_public_message_toggle);
        lotteryToggle = (ImageView) findViewById(R.id.setting_lottery_toggle);
        zixuanWarnToggle = (ImageView) findViewById(R.id.setting_warn_zixuan_toggle);
        newStockToggle = (ImageView) findViewById(R.id.setting_new_stock_toggle);
        cloudStrategyToggle = (ImageView) findViewById(R.id.setting_cloud_strategy_toggle);

        cloudStrategyRow = findViewById(R.id.rl_cloud_strategy);
        cloudStrategyNotice = findViewById(R.id.tv_cloud_strategy_notice);
        publicNewsNotice = findViewById(R.id.tv_public_news_notice);
        stockWarnNotice = findViewById(R.id.tv_stock_warn_notice);

        selfStockNewsRow = findViewById(R.id.rl_self_stock_news);
        selfStockNewsNotice = findViewById(R.id.tv_self_stock_news_notice);
        selfStockRow = findViewById(R.id.rl_self_stock);
        stockWarnRow = findViewById(R.id.rl_stock_warn);
        publicNewsRow = findViewById(R.id.rl_public_news);
        selfStockNotice = findViewById(R.id.tv_self_stock_notice);
        newStockRow = findViewById(R.id.rl_new_stock);
        newStockNotice = findViewById(R.id.tv_new_stock_notice);
        header.create(this, this);
        header.setOnHeaderButtonClickListener(this);
        selfStockToggle.setOnClickListener(this);
        stockWarnToggle.setOnClickListener(this);
        publicMessageToggle.setOnClickListener(this);//公共资讯
        lotteryToggle.setOnClickListener(this);
        zixuanWarnToggle.setOnClickListener(this);
        newStockToggle.setOnClickListener(this);
        cloudStrategyToggle.setOnClickListener(this);
        //自选预警设置
        if(!AppFeatureConfig.isSupportSelfTransactionPush()){
            selfStockRow.setVisibility(View.GONE);
            selfStockNotice.setVisibility(View.GONE);
        }else if(settingManager.ismZiXuanStockWarnPush() && TradeSession.isLoggedIn()){
            zixuanWarnToggle.setImageResource(R.drawable.setting_switch_on);
        }else{
            zixuanWarnToggle.setImageResource(R.drawable.setting_switch_off);
        }
        //股票预警设置
        if(!AppFeatureConfig.isSupportStockWarnPush()){
            stockWarnNotice.setVisibility(View.GONE);
            stockWarnRow.setVisibility(View.GONE);
        }else if(settingManager.isStockWarnPush()){
            stockWarnToggle.setImageResource(R.drawable.setting_switch_on);
        }else{
            stockWarnToggle.setImageResource(R.drawable.setting_switch_off);
        }
        //公共资讯设置
        if(!AppFeatureConfig.isSupportPublicNewsPush()){
            publicNewsNotice.setVisibility(View.GONE);
            publicNewsRow.setVisibility(View.GONE);
        }else if(settingManager.isPublishMsgPush()){
            publicMessageToggle.setImageResource(R.drawable.setting_switch_on);
        }else{
            publicMessageToggle.setImageResource(R.drawable.setting_switch_off);
        }
        //新股提醒设置
        if(!AppFeatureConfig.isSupportNewStockFirstOpenPush()){
            newStockRow.setVisibility(View.GONE);
            newStockNotice.setVisibility(View.GONE);
        }else if(settingManager.ismNewStockPush()){
            newStockToggle.setImageResource(R.drawable.setting_switch_on);
        }else{
            newStockToggle.setImageResource(R.drawable.setting_switch_off);
        }
        // The self-stock, lottery and cloud strategy switches have no feature check here and are
        // always drawn from their flags.
        if (settingManager.isSelfStockPush()) {
            selfStockToggle.setImageResource(R.drawable.setting_switch_on);
        } else {
            selfStockToggle.setImageResource(R.drawable.setting_switch_off);
        }
        if (settingManager.isLotteryPush()) {
            lotteryToggle.setImageResource(R.drawable.setting_switch_on);
        } else {
            lotteryToggle.setImageResource(R.drawable.setting_switch_off);
        }
        if(settingManager.isCloudStrategyPush()) {
            cloudStrategyToggle.setImageResource(R.drawable.setting_switch_on);
        } else {
            cloudStrategyToggle.setImageResource(R.drawable.setting_switch_off);
        }

        //云策略与自选新闻推送设置不显示
        cloudStrategyRow.setVisibility(View.GONE);
        cloudStrategyNotice.setVisibility(View.GONE);
        selfStockNewsRow.setVisibility(View.GONE);
        selfStockNewsNotice.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //自选预警
        if (AppFeatureConfig.isSupportSelfTransactionPush() && settingManager.ismZiXuanStockWarnPush() && TradeSession.isLoggedIn()) {
            zixuanWarnToggle.setImageResource(R.drawable.setting_switch_on);
        } else if (AppFeatureConfig.isSupportSelfTransactionPush()) {
            zixuanWarnToggle.setImageResource(R.drawable.setting_switch_off);
        }
        //新股提醒
        if (AppFeatureConfig.isSupportNewStockFirstOpenPush() && settingManager.ismNewStockPush()) {
            newStockToggle.setImageResource(R.drawable.setting_switch_on);
        } else if (AppFeatureConfig.isSupportNewStockFirstOpenPush()) {
            newStockToggle.setImageResource(R.drawable.setting_switch_off);
        }

    }

    @Override
    protected void onStop() {
        // The packet is sent before super.onStop, and it is the only send for the switches that
        // merely set a flag in onClick.
        SettingManager.getInstance().sendPushSettingPacket();
        super.onStop();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 marks the back button and closes the screen; every other tag is consumed with no
        // action, because the method always returns true.
        int tag = (Integer) view.getTag();
        if (tag == 0) {// 返回按钮
            finish();
        }
        return true;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = getString(R.string.push_setting);
    }

    @Override
    public void onClick(View v) {
        // The self-stock warning needs a login: a change stores the flag, redraws the image and
        // immediately sends 1 for on or 0 for off.
        if (v == zixuanWarnToggle) {//自选预警
            if (TradeSession.isLoggedIn()) {
                if (settingManager.ismZiXuanStockWarnPush()) {
                    settingManager.setmZiXuanStockWarnPush(false);
                    zixuanWarnToggle.setImageResource(R.drawable.setting_switch_off);
                    SettingManager.getInstance().sendZiXuanYuJingPushSetting(0);
                } else {
                    settingManager.setmZiXuanStockWarnPush(true);
                    zixuanWarnToggle.setImageResource(R.drawable.setting_switch_on);
                    SettingManager.getInstance().sendZiXuanYuJingPushSetting(1);
                }
            } else {
                //弹框提示未登录
                showWarnDialog("自选预警需要登录手机号后才能收到通知哦！");
            }
        } else if (v == newStockToggle) {//新股提醒
            // The new stock reminder has no login check and sends 1 or 0 immediately, just like
            // the self-stock warning.
            if (settingManager.ismNewStockPush()) {
                settingManager.setmNewStockPush(false);
                newStockToggle.setImageResource(R.drawable.setting_switch_off);
                SettingManager.getInstance().sendXinGuTiXingPushSetting(0);
            } else {
                settingManager.setmNewStockPush(true);
                newStockToggle.setImageResource(R.drawable.setting_switch_on);
                SettingManager.getInstance().sendXinGuTiXingPushSetting(1);
            }

        } else if (v == selfStockToggle) {//自选股推送
            if (settingManager.isSelfStockPush()) {
                settingManager.setSelfStockPush(false);
                selfStockToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settingManager.setSelfStockPush(true);
                selfStockToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == stockWarnToggle) {//股票预警
            if (settingManager.isStockWarnPush()) {
                settingManager.setStockWarnPush(false);
                stockWarnToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settingManager.setStockWarnPush(true);
                stockWarnToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == publicMessageToggle) {//公共资讯
            if (settingManager.isPublishMsgPush()) {
                settingManager.setPublishMsgPush(false);
                publicMessageToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settingManager.setPublishMsgPush(true);
                publicMessageToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == lotteryToggle) {
            if (settingManager.isLotteryPush()) {
                settingManager.setLotteryPush(false);
                lotteryToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settingManager.setLotteryPush(true);
                lotteryToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if(v == cloudStrategyToggle) {
            if(settingManager.isCloudStrategyPush()) {
                settingManager.setCloudStrategyPush(false);
                cloudStrategyToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settingManager.setCloudStrategyPush(true);
                cloudStrategyToggle.setImageResource(R.drawable.setting_switch_on);
            }
        }

    }

    /**
     * Held in a field so that the button listeners can dismiss the dialog; each showWarnDialog
     * call creates a new dialog and replaces this reference.
     */
    private Dialog warnDialog;

    /***
     * 自选预警设置提示框
     */
    public void showWarnDialog(String content) {
        // The content text is filled in at runtime, so the same layout can show any message.
        warnDialog = new Dialog(this, R.style.dialog_zixuan_warn);
        warnDialog.setContentView(R.layout.warn_zixuan_dialog);
        Button cancel = (Button) warnDialog.findViewById(R.id.btn_exit_cancel);
        Button login = (Button) warnDialog.findViewById(R.id.btn_exit_login);
        TextView text = (TextView) warnDialog.findViewById(R.id.message);
        text.setText(content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, leaving the switch off.
                warnDialog.dismiss();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen and then closes the dialog; on return, onResume redraws
                // the self-stock warning switch against the new login state.
                TradeSession.openLogin(MessageCenterSettingScreen.this, 3);
                warnDialog.dismiss();
            }
        });
        warnDialog.show();
    }

    @Override
    protected void changeLookFace(LookFace face) {
        // The base class restyles first, then the header is switched to the same face; a null face
        // leaves the header untouched.
        super.changeLookFace(face);
        if (face != null) {
            switch (face) {
                case BLACK:
                    // The null check guards a header that init has not yet assigned.
                    if (header != null)
                        header.changeLookFace(LookFace.BLACK);
                    break;
                // Only BLACK and WHITE are handled; any other face leaves the header as it is.
                case WHITE:
                    if (header != null)
                        header.changeLookFace(LookFace.WHITE);
                    break;
            }
        }
    }

}
