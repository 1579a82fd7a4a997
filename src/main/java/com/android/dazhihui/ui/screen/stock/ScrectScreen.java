/*
 * Fills a diagnostic screen with configuration and device values from AppFeatureConfig,
 * SettingManager, UserManager and the package manager, then wires buttons that act on them. The
 * two editable address fields start with SettingManager's current market and delegate settings.
 * The save buttons accept an IPv4 "host:port" or IPv6 "host/port" text and store it in
 * LocalDatabase under "dispatch_address" or "max911_wt_address", and the clear buttons store an
 * empty string under the same keys. The static currentDiaoduAddr is read only when init runs, so
 * it must be set before then for its row to show it. Other buttons throw to crash the app or open
 * a typed URL through StockNavigator.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import org.json.JSONArray;
import org.json.JSONException;

public class ScrectScreen extends BaseActivity {
	/**
	 * Shown in the current-dispatch row when non-null; a value assigned after init has run does
	 * not update this screen.
	 */
	public static String currentDiaoduAddr;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.secret3);
		// Only for app flag 8671 outside test mode: the dispatch label is renamed, the
		// current-dispatch row is hidden and the trade row lists one "address" per line from
		// tradeserver_list.txt.
		if(AppFeatureConfig.getAppFlag() == 8671
			&& !AppFeatureConfig.isTestMode()){
			//下面为显示的内容
			((TextView)findViewById(R.id.tv_diaodu_name)).setText("行情地址：");
			findViewById(R.id.tr_current_diaodu).setVisibility(View.GONE);
			findViewById(R.id.tr_weituo).setVisibility(View.VISIBLE);
			String content = DateUtil.readTextFile("tradeserver_list.txt");
			StringBuilder sb = new StringBuilder();
			try
			{
				// The file must parse as a JSON array of objects that each hold an "address"
				// string; because setText sits inside the try, any JSONException leaves the trade
				// row unset rather than partly filled.
				JSONArray array = new JSONArray(content);
				int length = array.length();
				for(int i = 0; i < length; i++){
					sb.append(array.getJSONObject(i).getString("address")).append("\n");
				}
				((TextView)findViewById(R.id.tv_weituo)).setText(sb.toString());
			}
			catch(JSONException e){
				Functions.logException(e);
			}
		}

		TextView diaodu = (TextView) findViewById(R.id.tv_diaodu);
		// A null array leaves the dispatch field with its layout text; each entry is trimmed and
		// put on its own line.
		String[] addresses = AppFeatureConfig.getServerAddresses();
		if (addresses != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < addresses.length; i++) {
				sb.append(addresses[i].trim() + "\n");
			}
			diaodu.setText(sb.toString());
		}
		// With a static home page both JSON URL rows are hidden; otherwise they show the dispatch
		// URL string resource and the configured home page URL.
		if (AppFeatureConfig.isStaticHomePage()) {
			View pub = findViewById(R.id.tr_public_json);
			View home = findViewById(R.id.tr_home_json);
			pub.setVisibility(View.GONE);
			home.setVisibility(View.GONE);
		} else {
			TextView tv = (TextView) findViewById(R.id.tv_public_json);
			tv.setText(getResources().getString(R.string.DISPATCH_URL));
			//展示home
			tv = (TextView) findViewById(R.id.tv_home_json);
			tv.setText(AppFeatureConfig.getHomePageUrl());
		}

		if(AppFeatureConfig.isDiaoduHidden()){
			View diaoduRow = findViewById(R.id.tr_diaodu);
			diaoduRow.setVisibility(View.GONE);
		}
		TextView currentDiaodu = (TextView)findViewById(R.id.tv_current_diaodu);
		if(currentDiaoduAddr != null){
			currentDiaodu.setText(currentDiaoduAddr);
		}
		//显示hqjason
		TextView tv = (TextView) findViewById(R.id.hq_json);
		tv.setText(AppFeatureConfig.getMarketMenuUrl());
		//显示zxjason
		tv = (TextView) findViewById(R.id.zx_json);
		tv.setText(AppFeatureConfig.getNewsTitleJsonUrl());

		final EditText text = (EditText) findViewById(R.id.sce_et);
		String hq = "";
		String maddress = SettingManager.getInstance().getMarketAddr();
		if (maddress != null) {
			hq = maddress + (SettingManager.getInstance().getMarketAddr().contains(":") ? "/" : ":")
					+ SettingManager.getInstance().getMarketPort();
		}
		text.setText(hq);
		text.setFocusable(true);

		final EditText text_trade = (EditText) findViewById(R.id.sce_et_trade);
		String trade = "";
		String taddress = SettingManager.getInstance().getDelegateAddr();
		if (taddress != null) {
			trade = taddress + (SettingManager.getInstance().getDelegateAddr().contains(":") ? "/" : ":")
					+ SettingManager.getInstance().getDelegatePort();
		}
		if (!TextUtils.isEmpty(SettingManager.getInstance().getDelegateAddrType())) {
			trade = trade + (SettingManager.getInstance().getDelegateAddr().contains(":") ? "/" : ":")
					+ SettingManager.getInstance().getDelegateAddrType();
		}
		text_trade.setText(trade);
		text_trade.setFocusable(true);
		tv = (TextView) findViewById(R.id.sce_tx1);
		tv.setText((AppFeatureConfig.getAppFlag()) + "");
		//显示设备id
		tv = (TextView) findViewById(R.id.tv_device_id);
		tv.setText(SettingManager.getInstance().getDeviceId());
		tv = (TextView) findViewById(R.id.tv_cloud_id);
		// This row and sce_tx2 both display the same limit-right value.
		tv.setText(UserManager.getInstance().getLimitRight() + "");
		tv = (TextView) findViewById(R.id.sce_tx2);
		tv.setText(UserManager.getInstance().getLimitRight() + "");
		tv = (TextView) findViewById(R.id.sce_tx3);
		tv.setText(String.valueOf(SettingManager.getInstance().getVersion()));
		//显示debug模式
		tv = (TextView) findViewById(R.id.sce_tx4);
		tv.setText(SettingManager.getInstance().isDebug() ? "是" : "否");

		tv = (TextView) findViewById(R.id.sce_tx5);
		String systemId = SettingManager.getInstance().getSystemId();
		// A missing system id is shown as the literal text "null".
		tv.setText(systemId == null ? "null" : systemId);
		//屏幕密度
		tv = (TextView) findViewById(R.id.sce_tx6);
		tv.setText(SettingManager.getInstance().getDensity() + "");

		//版本号
		{
			// Reads the version code of this app's own package; a NameNotFoundException is
			// swallowed and the field keeps its layout text.
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				String version = String.valueOf(info.versionCode);
				tv = (TextView) findViewById(R.id.version_code);
				tv.setText(version);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		// Flag 8662 reveals the package-time row with a fixed string; flag 8653 reveals the SDK
		// row and fills it from the "data" extra of the intent IntentFactory returns for action
		// 5039.
		if(AppFeatureConfig.getAppFlag() == 8662) {
			tv = (TextView) findViewById(R.id.package_time);
			findViewById(R.id.tr_package_time).setVisibility(View.VISIBLE);
			String packageTime = "2021-11-12 01:06:32";
			tv.setText(packageTime);
		}else if(AppFeatureConfig.getAppFlag() == 8653){//显示sdkversion
			tv = (TextView) findViewById(R.id.tv_sdk_version);
			findViewById(R.id.tr_sdk_version).setVisibility(View.VISIBLE);
			ActionRequest request = new ActionRequest(this, null, 5039);
			// Requires the dispatched intent to carry extras, since getExtras returns null
			// otherwise and getString would throw.
			Bundle arg = IntentFactory.dispatch(request).getExtras();
			String sdkVersion = arg.getString("data");
			tv.setText(sdkVersion);
		}
		Button btn = (Button) findViewById(R.id.btn_kill);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Throws an uncaught RuntimeException from the click handler on the UI thread.
				throw new RuntimeException("KillAppTest");
			}
		});
		//wt设置
		Button settingwtBtn = (Button) findViewById(R.id.sce_btn_wt);
		settingwtBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = text_trade.getText().toString().trim();

				String[] split = url.split(":");
				if(split.length <= 1 || !TradeSession.isIpv4Address(split[0])){
					split = url.split("/");
					if(split.length <= 1 || !TradeSession.isIpv6Address(split[0])){
						showShortToast("非法地址!");
						return;
					}
				}
				LocalDatabase ld = LocalDatabase.getInstance();
				ld.putString("max911_wt_address", url);
				// Each handler fetches the instance again and closes it after its single write.
				ld.closeCursorAndDatabase();
				String set_success = ScrectScreen.this.getResources().getString(R.string.set_success);
				Toast.makeText(ScrectScreen.this, set_success, Toast.LENGTH_LONG).show();
			}
		});
		//行情设置
		Button settinghqBtn = (Button) findViewById(R.id.sce_btn_hq);
		// Same validation as the trade button, stored under "dispatch_address" instead.
		settinghqBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = text.getText().toString().trim();

				String[] split = url.split(":");
				if(split.length <= 1 || !TradeSession.isIpv4Address(split[0])){
					split = url.split("/");
					if(split.length <= 1 || !TradeSession.isIpv6Address(split[0])){
						showShortToast("非法地址!");
						return;
					}
				}
				LocalDatabase ld = LocalDatabase.getInstance();
				ld.putString("dispatch_address", url);
				ld.closeCursorAndDatabase();
				String set_success = ScrectScreen.this.getResources().getString(R.string.set_success);
				Toast.makeText(ScrectScreen.this, set_success, Toast.LENGTH_LONG).show();
			}
		});
		//清除交易地址
		Button clearwtBtn = (Button) findViewById(R.id.clear_btn_wt);
		clearwtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalDatabase ld = LocalDatabase.getInstance();
				// Clearing writes an empty string under the key rather than removing it.
				ld.putString("max911_wt_address", "");
				ld.closeCursorAndDatabase();
				String set_success = ScrectScreen.this.getResources().getString(R.string.set_success);
				Toast.makeText(ScrectScreen.this, set_success, Toast.LENGTH_LONG).show();
			}
		});
		//清除行情地址
		Button clearhqBtn = (Button) findViewById(R.id.clear_btn_hq);
		clearhqBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalDatabase ld = LocalDatabase.getInstance();
				ld.putString("dispatch_address", "");
				ld.closeCursorAndDatabase();
				String set_success = ScrectScreen.this.getResources().getString(R.string.set_success);
				Toast.makeText(ScrectScreen.this, set_success, Toast.LENGTH_LONG).show();
			}
		});
		// The crash button is shown and wired only in offline mode; its handler divides by zero
		// and throws ArithmeticException.
		if(AppFeatureConfig.offlineMode){
			Button clearcrashBtn = (Button) findViewById(R.id.clear_btn_crash);
			clearcrashBtn.setVisibility(View.VISIBLE);
			clearcrashBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//造成程序崩溃
					int result = 10 / 0;
				}
			});
		}
		//测试url
		final EditText text_url = (EditText) findViewById(R.id.webview_url);
		text_url.setHint("输入网址:http://");
		Button urlBtn = (Button) findViewById(R.id.webview_btn);
		urlBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String url = text_url.getText().toString();
				StockNavigator.openUrl(ScrectScreen.this, url, null);
			}
		});
	}
}
