package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserConfig;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.config.PageIds;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

/**
 * Settings screen holding one master switch and a set of per-feature switches. Each switch is
 * shown as an on/off image and backed by a flag in UserConfig. Taps toggle the flag and redraw the
 * icons.
 */
public class ShortThreadSettingActivity extends BaseActivity implements View.OnClickListener {
    UserConfig settings;
    ImageView settingSwitch;
    ImageView dbmrSwitch;
    ImageView dbmcSwitch;
    ImageView ydmpBuySwitch;
    ImageView ydmpSellSwitch;
    ImageView mdfdBuySwitch;
    ImageView mdfdSellSwitch;
    ImageView hjfsSwitch;
    ImageView jsxdSwitch;
    ImageView jgchSwitch;
    ImageView jgthSwitch;
    ImageView jgchChartSwitch;
    ImageView jgthChartSwitch;
    ImageView fzdtbSwitch;
    ImageView dkzdtbSwitch;
    ImageView lszsSwitch;
    ImageView dyzsSwitch;
    private RelativeLayout header;
    private View headMenuLeft;
    private View aboutView;

    @Override
    public void init(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.short_thread_setting_activity);
        this.header = (RelativeLayout) findViewById(R.id.header);
        this.headMenuLeft = findViewById(R.id.head_menu_left);
        this.headMenuLeft.setOnClickListener(this);
        this.aboutView = findViewById(R.id.about);
        this.aboutView.setOnClickListener(this);
        this.settingSwitch = (ImageView) findViewById(R.id.setting_sw);
        this.settingSwitch.setOnClickListener(this);
        this.dbmrSwitch = (ImageView) findViewById(R.id.dbmr_sw);
        this.dbmcSwitch = (ImageView) findViewById(R.id.dbmc_sw);
        this.ydmpBuySwitch = (ImageView) findViewById(R.id.ydmp_buy_sw);
        this.ydmpSellSwitch = (ImageView) findViewById(R.id.ydmp_sell_sw);
        this.hjfsSwitch = (ImageView) findViewById(R.id.hjfs_sw);
        this.jsxdSwitch = (ImageView) findViewById(R.id.jsxd_sw);
        this.jgchSwitch = (ImageView) findViewById(R.id.jgch_sw);
        this.jgthSwitch = (ImageView) findViewById(R.id.jgth_sw);
        this.jgchChartSwitch = (ImageView) findViewById(R.id.jgch_chart_sw);
        this.jgthChartSwitch = (ImageView) findViewById(R.id.jgth_chart_sw);
        this.fzdtbSwitch = (ImageView) findViewById(R.id.fzdtb_sw);
        this.dkzdtbSwitch = (ImageView) findViewById(R.id.dkzdtb_sw);
        this.mdfdBuySwitch = (ImageView) findViewById(R.id.mdfd_buy_sw);
        this.mdfdSellSwitch = (ImageView) findViewById(R.id.mdfd_sell_sw);
        this.lszsSwitch = (ImageView) findViewById(R.id.lszs_sw);
        this.dyzsSwitch = (ImageView) findViewById(R.id.dyzs_sw);
        // Listeners are attached only after every switch field is assigned. The same object
        // handles all taps and dispatches on the view id.
        this.dbmrSwitch.setOnClickListener(this);
        this.dbmcSwitch.setOnClickListener(this);
        this.ydmpBuySwitch.setOnClickListener(this);
        this.ydmpSellSwitch.setOnClickListener(this);
        this.hjfsSwitch.setOnClickListener(this);
        this.jsxdSwitch.setOnClickListener(this);
        this.jgchSwitch.setOnClickListener(this);
        this.jgthSwitch.setOnClickListener(this);
        this.jgchChartSwitch.setOnClickListener(this);
        this.jgthChartSwitch.setOnClickListener(this);
        this.fzdtbSwitch.setOnClickListener(this);
        this.dkzdtbSwitch.setOnClickListener(this);
        this.mdfdBuySwitch.setOnClickListener(this);
        this.mdfdSellSwitch.setOnClickListener(this);
        this.lszsSwitch.setOnClickListener(this);
        this.dyzsSwitch.setOnClickListener(this);
        if (UserConfig.getInstance().isSettingSwitchOn()) {
            this.settingSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.settingSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        // This must run after all switch fields are assigned, since it dereferences each of them.
        refreshSwitches();
        // This runs last because it needs the header field assigned above.
        changeLookFace(this.mLookFace);
    }

    /**
     * Re-reads every feature switch from the UserConfig singleton and sets each icon to the on or
     * off drawable. The master settingSwitch is not handled here. init() and the setting_sw click
     * set it separately.
     */
    private void refreshSwitches() {
        // The settings field is first assigned here, so it stays null until the first refresh.
        this.settings = UserConfig.getInstance();
        if (this.settings.isDbmrOn()) {
            this.dbmrSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.dbmrSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isDbmcOn()) {
            this.dbmcSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.dbmcSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isYdmpBuyOn()) {
            this.ydmpBuySwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.ydmpBuySwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isYdmpSellOn()) {
            this.ydmpSellSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.ydmpSellSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isHjfsOn()) {
            this.hjfsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.hjfsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isJsxdOn()) {
            this.jsxdSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.jsxdSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isJgchOn()) {
            this.jgchSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.jgchSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isJgthOn()) {
            this.jgthSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.jgthSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isJgchChartOn()) {
            this.jgchChartSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.jgchChartSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isJgthChartOn()) {
            this.jgthChartSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.jgthChartSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isFzdtbOn()) {
            this.fzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.fzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isDkzdtbOn()) {
            this.dkzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.dkzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isMdfdBuyOn()) {
            this.mdfdBuySwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.mdfdBuySwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isMdfdSellOn()) {
            this.mdfdSellSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.mdfdSellSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isLszsOn()) {
            this.lszsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.lszsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        if (this.settings.isDyzsOn()) {
            this.dyzsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            this.dyzsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.setting_sw == id) {
            // The new state is the inverse of the stored one. The icon and the event log use it
            // before it is saved, so both reflect the state being switched to.
            boolean ison = !UserConfig.getInstance().isSettingSwitchOn();
            if (ison) {
                this.settingSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
                // Turning on and turning off log different event ids. Keep each id with its
                // branch.
                Functions.logEvent("", 20378);
            } else {
                this.settingSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
                Functions.logEvent("", 20374);
            }
            UserConfig.getInstance().setSettingSwitchOn(ison);
        } else if (R.id.head_menu_left == id) {
            // The back button on the header closes the screen without any further change. Every
            // toggle has already been saved the moment it was tapped.
            finish();
        } else if (R.id.about == id) {
            Functions.logEvent("", 20377);
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.dbmr_sw == id) {
            // These four switches change only when the user is logged in and canUseSwitch() allows
            // it. Otherwise the stored value is left as it is and the ABOUT page opens instead.
            // The same rule repeats in the dbmc, ydmp and mdfd branches.
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                UserConfig.getInstance().setDbmrOn(!UserConfig.getInstance().isDbmrOn());
                // The icon is redrawn from the stored value rather than flipped locally. This way
                // the screen matches what UserConfig now reports.
                refreshSwitches();
                // This return keeps a successful toggle from falling through to the ABOUT page
                // below.
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.dbmc_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                UserConfig.getInstance().setDbmcOn(!UserConfig.getInstance().isDbmcOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.ydmp_buy_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                UserConfig.getInstance().setYdmpBuyOn(!UserConfig.getInstance().isYdmpBuyOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.ydmp_sell_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                UserConfig.getInstance().setYdmpSellOn(!UserConfig.getInstance().isYdmpSellOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.mdfd_buy_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                UserConfig.getInstance().setMdfdBuyOn(!UserConfig.getInstance().isMdfdBuyOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.mdfd_sell_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                UserConfig.getInstance().setMdfdSellOn(!UserConfig.getInstance().isMdfdSellOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.hjfs_sw == id) {
            // From here on, the switches have no login or canUseSwitch() check, so a tap always
            // flips the stored value.
            UserConfig.getInstance().setHjfsOn(!UserConfig.getInstance().isHjfsOn());
            refreshSwitches();
        } else if (R.id.jsxd_sw == id) {
            UserConfig.getInstance().setJsxdOn(!UserConfig.getInstance().isJsxdOn());
            refreshSwitches();
        } else if (R.id.jgch_sw == id) {
            UserConfig.getInstance().setJgchOn(!UserConfig.getInstance().isJgchOn());
            refreshSwitches();
        } else if (R.id.jgth_sw == id) {
            UserConfig.getInstance().setJgthOn(!UserConfig.getInstance().isJgthOn());
            refreshSwitches();
        } else if (R.id.jgch_chart_sw == id) {
            UserConfig.getInstance().setJgchChartOn(!UserConfig.getInstance().isJgchChartOn());
            refreshSwitches();
        } else if (R.id.jgth_chart_sw == id) {
            UserConfig.getInstance().setJgthChartOn(!UserConfig.getInstance().isJgthChartOn());
            refreshSwitches();
        } else if (R.id.fzdtb_sw == id) {
            UserConfig.getInstance().setFzdtbOn(!UserConfig.getInstance().isFzdtbOn());
            refreshSwitches();
        } else if (R.id.dkzdtb_sw == id) {
            UserConfig.getInstance().setDkzdtbOn(!UserConfig.getInstance().isDkzdtbOn());
            refreshSwitches();
        } else if (R.id.lszs_sw == id) {
            UserConfig.getInstance().setLszsOn(!UserConfig.getInstance().isLszsOn());
            refreshSwitches();
        } else if (R.id.dyzs_sw == id) {
            UserConfig.getInstance().setDyzsOn(!UserConfig.getInstance().isDyzsOn());
            refreshSwitches();
        }
    }

    /**
     * Recolours the header for the current theme after the base class has applied its own changes.
     */
    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // With a null face, or any face other than WHITE or BLACK, the header keeps whatever
        // background it already has.
        if (face != null) {
            switch (face) {
                case WHITE:
                    this.header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    return;
                case BLACK:
                    this.header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    return;
                default:
                    return;
            }
        }
    }
}
