/*
 * Settings screen for the price refresh interval, with a general radio group and a Wi-Fi group.
 * onCreate runs initData, initViews, onSetupLayout and onPostCreate, then checks the buttons that
 * match the saved values. initData must come first because it creates the listener that
 * onSetupLayout binds to both groups. initViews must come before onPostCreate, which attaches the
 * inflated content and sets the title. Changes reach RefreshIntervalListener through bindView.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.jiuzhou_invest.listener.RefreshIntervalListener;

public class RefreshIntervalSetActivity extends BaseSetActivity {

    private RadioButton rbRefreshNever;
    private RadioButton rbRefresh5Second;
    private RadioButton rbRefresh15Second;
    private RadioButton rbRefresh30Second;
    private RadioButton rbRefresh60Second;
    private RadioGroup rgRefreshInterval;
    private RadioGroup rgRefreshIntervalWifi;
    private RadioButton rbRefreshNeverWifi;
    private RadioButton rbRefresh5SecondWifi;
    /**
     * One instance is shared by both radio groups.
     */
    private RefreshIntervalListener refreshRateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        onSetupLayout();
        onPostCreate();
        // Runs last, after the buttons exist and are bound, because it calls setChecked on them.
        restoreCheckedState();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Inflated with no parent into the base class's contentView; attachContent, called from
        // onPostCreate, uses it afterwards.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_set_refresh_rate,
                null);
        rbRefreshNever = (RadioButton) contentView.findViewById(R.id.rb_refresh_never);
        rbRefresh5Second = (RadioButton) contentView
                .findViewById(R.id.rb_refresh_5_second);
        rbRefresh15Second = (RadioButton) contentView
                .findViewById(R.id.rb_refresh_15_second);
        rbRefresh30Second = (RadioButton) contentView
                .findViewById(R.id.rb_refresh_30_second);
        rbRefresh60Second = (RadioButton) contentView
                .findViewById(R.id.rb_refresh_60_second);
        rgRefreshInterval = (RadioGroup) contentView
                .findViewById(R.id.rg_refreshInterval);
        //wifi
        rbRefreshNeverWifi = (RadioButton) contentView.findViewById(R.id.rb_refresh_never_wifi);
        rbRefresh5SecondWifi = (RadioButton) contentView.findViewById(R.id.rb_refresh_5_second_wifi);
        rgRefreshIntervalWifi = (RadioGroup) contentView.findViewById(R.id.rg_refreshInterval_wifi);
    }

    @Override
    protected void onSetupLayout() {
        bindView(7974914, rgRefreshInterval, refreshRateListener);
        // Both groups are bound with the same id and the same listener.
        bindView(7974914, rgRefreshIntervalWifi, refreshRateListener);
    }

    @Override
    protected void initData() {
        setupBackHandler(this);
        refreshRateListener = new RefreshIntervalListener(this);
    }

    @Override
    protected void onPostCreate() {
        attachContent();
        titleView.setText(R.string.set_item_priceRefresh);
    }

    private void restoreCheckedState() {
        // Stored values are in milliseconds: 15000 checks the 15-second button. Any value outside
        // the listed ones, such as 10000, checks the never button, and so does 999999999.
        int rate = PrefsHelper.getInt2(this, "PriceRefreshInterval");
        switch (rate) {
            case 5000:
                rbRefresh5Second.setChecked(true);
                break;
            case 15000:
                rbRefresh15Second.setChecked(true);
                break;
            case 30000:
                rbRefresh30Second.setChecked(true);
                break;
            case 60000:
                rbRefresh60Second.setChecked(true);
                break;
            case 999999999:
                rbRefreshNever.setChecked(true);
            default:
                rbRefreshNever.setChecked(true);
                break;
        }

        int wifiInterval = PrefsHelper.getInt2(this, "PriceRefreshIntervalWifi");
        // The Wi-Fi group offers only 5000 and never, so a stored 15000 shows as never here.
        switch (wifiInterval) {
            case 5000:
                rbRefresh5SecondWifi.setChecked(true);
                break;
            case 999999999:
                rbRefreshNeverWifi.setChecked(true);
            default:
                rbRefreshNeverWifi.setChecked(true);
                break;
        }
    }

}
