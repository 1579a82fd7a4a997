/*
 * Handles the two refresh-interval radio groups: rg_refreshInterval for the interval used off WiFi
 * and rg_refreshInterval_wifi for the one used on WiFi. Each checked button stores its interval in
 * milliseconds under its group's own preference key. Through setRefreshInterval it also writes the
 * interval to GlobalConfig.timeout, but only when the current connection matches that group.
 * bindView must have attached the listener to the RadioGroup first.
 */
package com.jalvirex.android.jiuzhou_invest.listener;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.jalvirex.framework.util.GlobalConfig;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.app.R;
import com.jalvirex.adf.base.BaseComponent;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.RefreshIntervalSetActivity;

/**
 * 刷新时间间隔的点击监听对象
 */

public class RefreshIntervalListener extends BaseComponent implements
		OnCheckedChangeListener {
	private RefreshIntervalSetActivity refreshActivity;

	public RefreshIntervalListener(RefreshIntervalSetActivity refreshActivity) {
		this.refreshActivity = refreshActivity;
	}

	@Override
	public void bindView(int componentId, View view) {
		switch (componentId) {
		case 7974914:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int id = group.getId();
		if (id == R.id.rg_refreshInterval) {
			if (checkedId == R.id.rb_refresh_never) {
				// 不刷新
				setRefreshInterval(999999999, false);
				// This saves the chosen interval, whether or not the network check in
				// setRefreshInterval applied it to the live timeout.
				PrefsHelper.putInt(refreshActivity, "PriceRefreshInterval", 999999999);
			} else if (checkedId == R.id.rb_refresh_5_second) {
				// 5秒
				setRefreshInterval(5000, false);
				PrefsHelper.putInt(refreshActivity, "PriceRefreshInterval", 5000);
			} else if (checkedId == R.id.rb_refresh_15_second) {
				// 15秒
				setRefreshInterval(15000, false);
				PrefsHelper.putInt(refreshActivity, "PriceRefreshInterval", 15000);
			} else if (checkedId == R.id.rb_refresh_30_second) {
				// 30秒
				setRefreshInterval(30000, false);
				PrefsHelper.putInt(refreshActivity, "PriceRefreshInterval", 30000);
			} else if (checkedId == R.id.rb_refresh_60_second) {
				// 60秒
				setRefreshInterval(60000, false);
				PrefsHelper.putInt(refreshActivity, "PriceRefreshInterval", 60000);
			}
		}
		// This is a separate if rather than else-if, but the group ids differ, so only one branch
		// runs per event. This group offers only the never and 5-second choices; any other checked
		// id changes nothing.
		if (id == R.id.rg_refreshInterval_wifi) {
			if (checkedId == R.id.rb_refresh_never_wifi) {
				// 不刷新
				setRefreshInterval(999999999,true);
				PrefsHelper.putInt(refreshActivity, "PriceRefreshIntervalWifi", 999999999);
			} else if (checkedId == R.id.rb_refresh_5_second_wifi) {
				// 5秒
				setRefreshInterval(5000,true);
				PrefsHelper.putInt(refreshActivity, "PriceRefreshIntervalWifi", 5000);
			}
		}
	}

	/**
	 * For example, while on WiFi, choosing 15 seconds in the non-WiFi group stores 15000 but
	 * leaves GlobalConfig.timeout as it was. The same choice made off WiFi sets the timeout to
	 * 15000.
	 */
	private void setRefreshInterval(int time, boolean isWifi) {
		if (isWifi) {
			if (RequestParamUtils.isWifiConnected(refreshActivity)) {
				GlobalConfig.timeout = time;
			}
		} else {
			if (!RequestParamUtils.isWifiConnected(refreshActivity)) {
				GlobalConfig.timeout = time;
			}
		}
	}

}
