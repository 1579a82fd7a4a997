/*
 * Builds the settings screen: it inflates the settings layout, hides the rows that need an
 * account, fills the summary texts (cache size, price refresh interval, rise/fall colour scheme,
 * chosen server) and wires each row either to the shared row listener or to this class's onClick.
 * When logged in, initData starts a status request whose reply sets the do-not-disturb and
 * holdings toggles and marks the status as loaded. onDestroy later pushes the do-not-disturb
 * toggle back to the server. The holdings toggle is instead sent on each tap, and onResume
 * re-reads the refresh-interval and colour texts every time the screen returns.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.im.group.views.toggle.ToggleButton;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BasePopupWindow;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.util.DialogFactory;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.android.jiuzhou_invest.listener.SetActivityClickListener;
import com.jalvirex.android.jiuzhou_invest.utils.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SetActivity extends BaseSetActivity {
	private TextView clearCacheText;
	private TextView priceRefreshText;
	private ImageView noticeImage;

	private TextView displaySettingText;
	private TextView shareText;
	private TextView serverNameText;
	private LinearLayout priceRefreshLayout;
	private LinearLayout displaySettingLayout;
	private LinearLayout changeSkinLayout;
	private LinearLayout showHoldingsLayout;
	private LinearLayout msgNoDisturbingLayout;
	private LinearLayout shareLayout;
	private LinearLayout serverLayout;
	private LinearLayout clearCacheLayout;
	private LinearLayout aboutLayout;
	private LinearLayout serverSpeedLayout;
	private SetActivityClickListener rowClickListener;
	/**
	 * Read once in initData; it gates both status and switch requests, the push in onDestroy, and
	 * whether the holdings and do-not-disturb rows are shown.
	 */
	private boolean loggedIn;
	private ToggleButton holdingsToggle;
	private ToggleButton msgNoDisturbingToggle;
	private ImageView newVersionImage;
	/**
	 * Set only when a status reply with code 0 carries a data object; onDestroy reads it to decide
	 * whether the mute state may be pushed.
	 */
	private boolean notifyStatusLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs first so loggedIn and rowClickListener are set before setupViews and initListeners
		// read them. setupViews must follow initViews, since attachContent and the view lookups
		// need contentView.
		initData();
		initViews();
		onSetupLayout();
		initListeners();
	}

	/**
	 * 加载布局
	 */
	@Override
	protected void initViews() {
		super.initViews();
		// Inflated without a parent; attachContent in onSetupLayout puts it on screen, so every
		// lookup below must run before that.
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_set, null);

		priceRefreshLayout = (LinearLayout) contentView.findViewById(R.id.ll_priceRefresh);
		displaySettingLayout = (LinearLayout) contentView.findViewById(R.id.ll_displaySetting);
		changeSkinLayout = (LinearLayout) contentView.findViewById(R.id.ll_changeSkin);
		showHoldingsLayout = (LinearLayout) contentView.findViewById(R.id.ll_switch_show_holdings_to_broker);
		msgNoDisturbingLayout = (LinearLayout) contentView.findViewById(R.id.ll_msgNoDisturbing);
		shareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share);
		// Hidden on every start, although initListeners still binds it to the row listener.
		shareLayout.setVisibility(View.GONE);
		serverLayout = (LinearLayout) contentView.findViewById(R.id.ll_server);
		clearCacheLayout = (LinearLayout) contentView.findViewById(R.id.ll_clearCache);
		clearCacheText = (TextView) contentView.findViewById(R.id.tv_clear_cache);
		priceRefreshText = (TextView) contentView.findViewById(R.id.tv_price_refresh);
		noticeImage = (ImageView) contentView.findViewById(R.id.img_notice);
		displaySettingText = (TextView) contentView.findViewById(R.id.tv_display_setting);
		shareText = (TextView) contentView.findViewById(R.id.tv_share);
		aboutLayout = (LinearLayout) contentView.findViewById(R.id.ll_about);
		newVersionImage = (ImageView) contentView.findViewById(R.id.iv_new_version);
		serverNameText = (TextView) contentView.findViewById(R.id.tv_server_name);
		holdingsToggle = (ToggleButton) contentView.findViewById(R.id.tog_holdings);
		msgNoDisturbingToggle = (ToggleButton) contentView.findViewById(R.id.tog_toMsgNoDisturbing);
		serverSpeedLayout = (LinearLayout) contentView.findViewById(R.id.ll_server_speed);

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_server) {

		} else if (v.getId() == R.id.ll_switch_show_holdings_to_broker ||
				v.getId() == R.id.tog_holdings) {
			// The toggle's current state picks the new one: on goes off and 0 is sent, off goes on
			// and 1 is sent. The view changes before the request, and both request callbacks are
			// empty, so the view stays as tapped whatever the server answers.
			if (holdingsToggle.getToggle()) {
				holdingsToggle.setToggleOff(true);
				changeStockPositionSwitch(0);
			} else {
				holdingsToggle.setToggleOn(true);
				changeStockPositionSwitch(1);
			}
		} else if (v.getId() == R.id.img_notice) {
			// The explanation is shown in a popup under the tapped info icon.
			showNoticePopup(v, "打开开关，客户经理可以看到你前\n天收盘的持仓情况，帮你评估风险");
		} else if (v.getId() == R.id.ll_server_speed) {

		}
	}
	/**
	 * 加载监听
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		// The base's onCreate calls this before initData and initViews: then only its own views.
		if (contentView == null) {
			return;
		}
		// These rows are handled by rowClickListener. The remaining rows are handled by onClick in this
		// class.
		bindView(7974913, priceRefreshLayout, rowClickListener);
		bindView(7974913, displaySettingLayout, rowClickListener);
		bindView(7974913, changeSkinLayout, rowClickListener);
		bindView(7974913, msgNoDisturbingLayout, rowClickListener);
		bindView(7974913, msgNoDisturbingToggle, rowClickListener);
		bindView(7974913, shareLayout, rowClickListener);
		bindView(7974913, clearCacheLayout, rowClickListener);
		bindView(7974913, aboutLayout, rowClickListener);
		serverLayout.setOnClickListener(this);
		showHoldingsLayout.setOnClickListener(this);
		holdingsToggle.setOnClickListener(this);
		noticeImage.setOnClickListener(this);
		serverSpeedLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setupBackHandler(this);
		rowClickListener = new SetActivityClickListener(this);
		loggedIn = LoginSessionManager.isLoggedIn(this);
		// The request starts here, before initViews creates the two toggles its reply updates.
		requestNotifyStatus();
	}

	@Override
	protected void onSetupLayout() {
		attachContent();
		titleView.setText(R.string.set_title_systemSet);
		// Logged-out users see neither account-bound row; the same flag also stops their requests.
		if (!loggedIn) {
			showHoldingsLayout.setVisibility(View.GONE);
			msgNoDisturbingLayout.setVisibility(View.GONE);
		}
		updateCacheSize();//更新缓存大小	
		// The new-version marker is made visible only when NetUtils.cachedWebToken is non-empty;
		// otherwise it keeps the visibility from the layout.
		if (!TextUtils.isEmpty(NetUtils.cachedWebToken)) {
			newVersionImage.setVisibility(View.VISIBLE);
		}

		// With automatic selection (the default when the preference is absent) the first server is
		// named. Otherwise the stored index is clamped to the last entry, e.g. index 5 with 3
		// servers gives 2. Both branches need a non-empty server list.
		if (PrefsHelper.getBooleanOrDefault(this, "select_auto", true)) {
			String des = NetUtils.getServerAddressList().get(0).getDescription();
			serverNameText.setText(des);
		} else {
			int index = Math.min(NetUtils.getHqUrlIndex(), NetUtils.getServerAddressList().size() - 1);
			String des = NetUtils.getServerAddressList().get(index).getDescription();
			serverNameText.setText(des);
		}

	}


	/**
	 * 设置脚注信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		updatePriceRefreshText();
		updateColorText();
	}

	/**
	 * Maps the stored interval in milliseconds to its label, using a separate preference key for
	 * Wi-Fi and for other networks.
	 */
	private void updatePriceRefreshText() {
		// 价格刷新频率
		if (AppHelper.isWifiConnected()) {
			int priceRefreshWifiValue = PrefsHelper.getInt2(this, "PriceRefreshIntervalWifi");
			switch (priceRefreshWifiValue) {
				case 5000:
					priceRefreshText.setText("5秒");
					break;
				case 999999999:
					priceRefreshText.setText("不刷新");
					break;
				default:
					priceRefreshText.setText("不刷新");
					break;
			}
		} else {
			int priceRefreshValue = PrefsHelper.getInt2(this, "PriceRefreshInterval");
			switch (priceRefreshValue) {
				case 5000:
					priceRefreshText.setText("5秒");
					break;
				case 15000:
					priceRefreshText.setText("15秒");
					break;
				case 30000:
					priceRefreshText.setText("30秒");
					break;
				case 60000:
					priceRefreshText.setText("60秒");
					break;
				case 999999999:
					priceRefreshText.setText("不刷新");
					break;
				default:
					priceRefreshText.setText("不刷新");
					break;
			}
		}
	}

	/**
	 * Only #26bd94 gives the green-rises label; #f24957, a missing value or any other string gives
	 * the red-rises label.
	 */
	private void updateColorText() {
		String colorkey = PrefsHelper.getString2(this, "KeyValueUp");
		if ("#f24957".equals(colorkey)) {
			displaySettingText.setText("红涨绿跌");
		} else if ("#26bd94".equals(colorkey)) {
			displaySettingText.setText("绿涨红跌");
		} else {
			displaySettingText.setText("红涨绿跌");
		}
	}

	/**
	 * 查询消息状态
	 */
	private void requestNotifyStatus() {
		if (!loggedIn) return;
		JSONObject json = new JSONObject();
		NetUtils.putCommonParams(json, this);
		// On code 0 with a data object, mute defaults to 1 when absent, so such a reply turns
		// do-not-disturb on and stores system_notify true. stk_position_switch reads as 0 when
		// absent and turns holdings off; 1 turns it on, and any other value leaves the toggle as
		// it is.
		NetUtils.postJsonRequest(NetUtils.getImUrl() + "group/querystatus", json, new ResponseCallback() {
			@Override
			public void onRequestSuc(int code, String msg, JSONObject json) {
				if (code == 0) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						int mute = data.optInt("mute", 1);
						notifyStatusLoaded = true;
						if (mute == 1) {
							PrefsHelper.putBoolean(SetActivity.this, "system_notify", true);
							msgNoDisturbingToggle.toggleOn();
						} else {
							PrefsHelper.putBoolean(SetActivity.this, "system_notify", false);
							msgNoDisturbingToggle.toggleOff();
						}
						int position_switch = data.optInt("stk_position_switch");
						if (position_switch == 0) {
							holdingsToggle.toggleOff();
						} else if (position_switch == 1) {
							holdingsToggle.toggleOn();
						}
					}
				}
			}
			// A failed request leaves both toggles at their layout states and notifyStatusLoaded
			// false.
			@Override
			public void onRequestFail(String msg) {
			}
		});
	}

	/**
	 * 持仓展示开关切换
	 */
	private void changeStockPositionSwitch(int selected) {

		// Without a login nothing is sent, but onClick has already flipped the toggle.
		if (!loggedIn) {
			return;
		}

		JSONObject json = new JSONObject();
		NetUtils.putCommonParams(json, this);
		try {
			json.put("switch", selected);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both callbacks are empty, so neither the result nor an error reaches the user.
		NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/changestkpstswt", json, new ResponseCallback() {
			@Override
			public void onRequestSuc(int code, String msg, JSONObject json) {

			}

			@Override
			public void onRequestFail(String msg) {

			}
		});
	}

	@Override
	public void onDestroy() {
		// The do-not-disturb choice is sent to the server only here, once, when the screen closes.
		// The system_notify flag is written to match. Nothing is sent unless the server status
		// was loaded first or the user switched it on (it starts off).
		if (loggedIn && (notifyStatusLoaded || msgNoDisturbingToggle.getToggle())) {
			if (msgNoDisturbingToggle.getToggle()) {
				setAllGroupsMute(1);
				PrefsHelper.putBoolean(SetActivity.this, "system_notify", true);
			} else {
				setAllGroupsMute(0);
				PrefsHelper.putBoolean(SetActivity.this, "system_notify", false);
			}
		}
		super.onDestroy();
	}

	/**
	 * 一键群设置
	 */
	private void setAllGroupsMute(int mute) {
		JSONObject json = new JSONObject();
		NetUtils.putCommonParams(json, this);
		try {
			json.put("status", mute);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// One status is applied to all groups at once; the reply is ignored.
		NetUtils.postJsonRequest(NetUtils.getImUrl() + "group/setmuteall", json, new ResponseCallback() {
			@Override
			public void onRequestFail(String msg) {
			}   

			@Override
			public void onRequestSuc(int code, String msg, JSONObject json) {
			}
		});
	}

	/**
	 * 更新缓存
	 */
	private void updateCacheSize() {
		// Called during setup and again right after clearing, so the label shows the size as read
		// at that moment.
		clearCacheText.setText(CacheUtils.formatFileSize(CacheUtils.getCacheSize(this), false));
	}

	/**
	 * 清除缓存
	 */
	public void showClearCacheDialog() {
		// Only the right button clears; the left button just closes the dialog.
		DialogFactory.createChoiceDialog(this, "确认清除缓存吗？", new CommonDialog.ButtonListener() {
			@Override
			public void onRightClick() {
				String leanchatDbName = PrefsHelper.getString2(SetActivity.this,
						"leancloud_chat_id");
				// clearAppData keeps these two database names; the second comes from the stored
				// chat id preference.
				String[] remainCacheFolder = { "OptionalShare.db", leanchatDbName };
				CacheUtils.clearAppData(SetActivity.this, remainCacheFolder);
				ToastUtils.showToast(SetActivity.this, "正在清除缓存，请稍后...");
				// The size is re-read as soon as clearAppData returns, while the toast still tells
				// the user that clearing is in progress.
				updateCacheSize();
			}
			@Override
			public void onLeftClick() {}
		}).show();
	}

	private void showNoticePopup(View v, String content) {
		BasePopupWindow<String> popup = new BasePopupWindow<String>(SetActivity.this) {
			@Override
			protected View createContentView(LayoutInflater inflater) {
				return inflater.inflate(R.layout.popup_toast_set_switch_notice, null);
			}
			@Override
			public void bindData(String msg) {
				setViewText(R.id.tv_toast_msg, msg);
			}
			@Override
			protected void afterInit() {
				setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		};
		// Focus stays with the screen underneath; outside touches are enabled and an empty
		// BitmapDrawable is set as the background.
		popup.setFocusable(false);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The text is bound before showCenteredBelow places the popup relative to the tapped view.
		popup.bindData(content);
		popup.showCenteredBelow(v);
	}
}
