/*
 * An Android settings screen lets the user turn a master option and sixteen feature flags on or
 * off. init binds every view and routes all taps to onClick, draws the master icon from
 * UserConfig, draws the feature icons through refreshSwitches, and then applies the colour theme.
 * onClick tells taps apart by view id and writes each new value back to the AppCache or UserConfig
 * singletons. The screen stores flag values only in those singletons and redraws its icons from
 * them. Six of the feature switches only toggle for a logged-in user whom UserConfig.canUseSwitch
 * allows; otherwise they open the About page.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppCache;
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
 * shown as an on/off image and backed by a flag in AppCache (the master switch: UserConfig's short wizard). Taps toggle the flag and redraw the
 * icons.
 */
public class ShortThreadSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reassigned to AppCache.getInstance() on every refreshSwitches call and read only there;
     * onClick goes to the singleton directly.
     */
    AppCache settings;
    /**
     * The master icon reflects UserConfig.isShortWizard(), not an AppCache flag, so
     * refreshSwitches never touches it.
     */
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
    /**
     * Given a theme-dependent background colour by changeLookFace.
     */
    private RelativeLayout header;
    private View headMenuLeft;
    private View aboutView;

    /**
     * Binds the views, registers this activity as their click listener and draws the first state
     * of every icon before applying the theme.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below; without it they would find
        // no views and the listener calls would fail.
        setContentView(R.layout.short_thread_setting_activity);
        this.header = (RelativeLayout) findViewById(R.id.header);
        this.headMenuLeft = findViewById(R.id.head_menu_left);
        this.headMenuLeft.setOnClickListener(this);
        this.aboutView = findViewById(R.id.about);
        this.aboutView.setOnClickListener(this);
        this.settingSwitch = (ImageView) findViewById(R.id.setting_sw);
        this.settingSwitch.setOnClickListener(this);
        // Sixteen feature icons are looked up here; each one also needs a matching listener call
        // below.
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
        // All sixteen switches share the single onClick, which branches on view id; an icon left
        // out here would still show its state but never toggle.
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
        // The master icon is drawn here because refreshSwitches skips it.
        if (UserConfig.getInstance().isShortWizard()) {
            this.settingSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.settingSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        // This fills in the sixteen feature icons from the values AppCache holds now.
        refreshSwitches();
        // Runs last because it recolours header, which is bound near the top of init; mLookFace is
        // the theme field inherited from BaseActivity.
        changeLookFace(this.mLookFace);
    }

    /**
     * Re-reads every feature switch from the AppCache singleton and sets each icon to the on or
     * off drawable. The master settingSwitch is not handled here. init() and the setting_sw click
     * set it separately.
     */
    private void refreshSwitches() {
        // The singleton is fetched again on each call, and every check below reads through this
        // reference.
        this.settings = AppCache.getInstance();
        // Each block pairs one AppCache getter with one icon. For example, isBigBuyOn() returning
        // true gives dbmrSwitch the on drawable, and false gives it the off drawable.
        if (this.settings.isBigBuyOn()) {
            this.dbmrSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.dbmrSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isBigSellOn()) {
            this.dbmcSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.dbmcSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isBigBuyOrderOn()) {
            this.ydmpBuySwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.ydmpBuySwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isBigSellOrderOn()) {
            this.ydmpSellSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.ydmpSellSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isRocketLaunchOn()) {
            this.hjfsSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.hjfsSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isAccelerateFallOn()) {
            this.jsxdSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.jsxdSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isOrgBuyOn()) {
            this.jgchSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.jgchSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isOrgSellOn()) {
            this.jgthSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.jgthSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isMineOrgBuyOn()) {
            this.jgchChartSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.jgchChartSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isMineOrgSellOn()) {
            this.jgthChartSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.jgthChartSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isGetLimitUpOn()) {
            this.fzdtbSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.fzdtbSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isOpenLimitUpOn()) {
            this.dkzdtbSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.dkzdtbSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        // The blocks run in a different order from the lookups in init; that is harmless because
        // each block sets only its own icon.
        if (this.settings.isBuyOrderDivOn()) {
            this.mdfdBuySwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mdfdBuySwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isSellOrderDivOn()) {
            this.mdfdSellSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mdfdSellSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isPullIndexOn()) {
            this.lszsSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.lszsSwitch.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.settings.isPushIndexOn()) {
            this.dyzsSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.dyzsSwitch.setImageResource(R.drawable.setting_switch_off);
        }
    }

    /**
     * Every toggle branch reads the current value, negates it and writes it back, so two taps
     * return a flag to where it started.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.setting_sw == id) {
            // The new value is the negation of the stored one. For example, stored false gives
            // ison true, so the on drawable is shown, action 20378 is recorded and true is saved.
            boolean ison = !UserConfig.getInstance().isShortWizard();
            if (ison) {
                this.settingSwitch.setImageResource(R.drawable.setting_switch_on);
                // The on and off directions record different action codes.
                Functions.recordUserAction("", 20378);
            } else {
                this.settingSwitch.setImageResource(R.drawable.setting_switch_off);
                Functions.recordUserAction("", 20374);
            }
            // The value is saved after the icon is drawn, and both use ison, so they agree without
            // a refreshSwitches call.
            UserConfig.getInstance().setShortWizard(ison);
        } else if (R.id.head_menu_left == id) {
            // The left header control closes this screen.
            finish();
        } else if (R.id.about == id) {
            Functions.recordUserAction("", 20377);
            // The same About page is also the fallback for the gated switches below.
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.dbmr_sw == id) {
            // Gate shared by this branch and the next five: the user must be logged in and
            // canUseSwitch must return true. If either check fails, the flag stays unchanged.
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                AppCache.getInstance().setBigBuyOn(!AppCache.getInstance().isBigBuyOn());
                // The icon is redrawn from the stored value rather than flipped locally. This way
                // the screen matches what AppCache now reports.
                refreshSwitches();
                // Returning here skips the About navigation, which only a failed gate should
                // reach.
                return;
            }
            // Reached only when the gate above fails, so the tap opens the About page instead of
            // toggling.
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.dbmc_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                AppCache.getInstance().setBigSellOn(!AppCache.getInstance().isBigSellOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.ydmp_buy_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                AppCache.getInstance().setBigBuyOrderOn(!AppCache.getInstance().isBigBuyOrderOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.ydmp_sell_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                AppCache.getInstance().setBigSellOrderOn(!AppCache.getInstance().isBigSellOrderOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.mdfd_buy_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                AppCache.getInstance().setBuyOrderDivOn(!AppCache.getInstance().isBuyOrderDivOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.mdfd_sell_sw == id) {
            if (UserManager.getInstance().isLogin() && UserConfig.canUseSwitch()) {
                AppCache.getInstance().setSellOrderDivOn(!AppCache.getInstance().isSellOrderDivOn());
                refreshSwitches();
                return;
            }
            StockNavigator.open(PageIds.ABOUT, this, "", null);
        } else if (R.id.hjfs_sw == id) {
            // This branch and the nine after it have no login or permission check, so any user can
            // flip these flags.
            AppCache.getInstance().setRocketLaunchOn(!AppCache.getInstance().isRocketLaunchOn());
            // This redraws all sixteen feature icons, not only the tapped one.
            refreshSwitches();
        } else if (R.id.jsxd_sw == id) {
            AppCache.getInstance().setAccelerateFallOn(!AppCache.getInstance().isAccelerateFallOn());
            refreshSwitches();
        } else if (R.id.jgch_sw == id) {
            AppCache.getInstance().setOrgBuyOn(!AppCache.getInstance().isOrgBuyOn());
            refreshSwitches();
        } else if (R.id.jgth_sw == id) {
            AppCache.getInstance().setOrgSellOn(!AppCache.getInstance().isOrgSellOn());
            refreshSwitches();
        } else if (R.id.jgch_chart_sw == id) {
            AppCache.getInstance().setMineOrgBuyOn(!AppCache.getInstance().isMineOrgBuyOn());
            refreshSwitches();
        } else if (R.id.jgth_chart_sw == id) {
            AppCache.getInstance().setMineOrgSellOn(!AppCache.getInstance().isMineOrgSellOn());
            refreshSwitches();
        } else if (R.id.fzdtb_sw == id) {
            AppCache.getInstance().setGetLimitUpOn(!AppCache.getInstance().isGetLimitUpOn());
            refreshSwitches();
        } else if (R.id.dkzdtb_sw == id) {
            AppCache.getInstance().setOpenLimitUpOn(!AppCache.getInstance().isOpenLimitUpOn());
            refreshSwitches();
        } else if (R.id.lszs_sw == id) {
            AppCache.getInstance().setPullIndexOn(!AppCache.getInstance().isPullIndexOn());
            refreshSwitches();
        } else if (R.id.dyzs_sw == id) {
            // A view id that matches none of the branches falls through, and the tap does nothing.
            AppCache.getInstance().setPushIndexOn(!AppCache.getInstance().isPushIndexOn());
            refreshSwitches();
        }
    }

    /**
     * Calls the base class first, then gives the header a background colour that matches the
     * theme.
     */
    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The null check is needed because a switch on a null enum would throw a
        // NullPointerException; with null, the header keeps its current colour.
        if (face != null) {
            switch (face) {
                case WHITE:
                    this.header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    return;
                case BLACK:
                    this.header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    return;
                // Themes other than WHITE and BLACK leave the header colour unchanged.
                default:
                    return;
            }
        }
    }
}
