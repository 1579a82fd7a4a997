/*
 * An "about" screen that offers six actions as rows, all handled by this activity's onClick by
 * view id. The actions are: rate the app in a market app, open two web pages built on
 * NetUtils.getBaseUrl(), show the privacy policy described by locally stored JSON, withdraw
 * privacy consent and exit, or open the system settings page for this app. init builds the layout,
 * the title bar and the version label before wiring the listeners. changeLookFace recolors the
 * header for the black or white theme.
 */
package com.android.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StockNavigator;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.jzdzh.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutJzActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleStr,titleRigster,versionTv;
	private View titleBack,mDzhHeader;
	private SettingManager mSettingMgr;

	private RelativeLayout mRlGotoScore, mRlDisclaimer, mRlSecret, mRlStateMent, mRlCancel,mRlManage;

	@Override
	protected void init(Bundle savedInstanceState) {
		mSettingMgr = SettingManager.getInstance();

		setContentView(R.layout.about_jz_activity);
		setNormalTitle(1,"关于");
		initViews();
		registeListener();
	}

	/**
	 * 设置头部
	 * 
	 * @param style
	 *            0:带注册样式 1:不带注册样式
	 */
	private void setNormalTitle(int style, String title) {

		titleBack=findViewById(R.id.title_back);
		mDzhHeader =findViewById(R.id.title_layout);

		// init passes style 1, so the register view is never looked up and titleRigster stays
		// null.
		if (style == 0) {
			titleRigster = (TextView)findViewById(R.id.title_register);
			titleRigster.setVisibility(View.VISIBLE);
		}
		titleStr=(TextView)findViewById(R.id.title_str);
		titleStr.setText(title);
		titleBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * 获取页面控件
	 */
	private void initViews(){
		versionTv = (TextView) findViewById(R.id.versionTv);
		// The version from SettingManager is shown with a "v" prefix.
		versionTv.setText("v" + SettingManager.getInstance().getVersion());
		mRlGotoScore = (RelativeLayout) findViewById(R.id.rl_goto_score);
		mRlDisclaimer = (RelativeLayout) findViewById(R.id.rl_disclaimer);
		mRlSecret = (RelativeLayout) findViewById(R.id.rl_secret);
		mRlStateMent = (RelativeLayout) findViewById(R.id.rl_statement);
		mRlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		mRlManage =  (RelativeLayout)  findViewById(R.id.rl_manage);
	}

	private void registeListener(){
		mRlGotoScore.setOnClickListener(this);
		mRlDisclaimer.setOnClickListener(this);
		mRlSecret.setOnClickListener(this);
		mRlStateMent.setOnClickListener(this);
		mRlCancel.setOnClickListener(this);
		mRlManage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if( id == R.id.rl_goto_score ){
			launchAppDetail(this, "com.obdatro.jzdzh", null);

		}else if(id == R.id.rl_disclaimer ) {
			// Both web pages use the same endpoint and differ only in the title query value.
			StockNavigator.openUrl(this, NetUtils.getBaseUrl() + "sysstatic/getonepage?title=risk_notice_disclaimer", "免责说明");

		}else if(id == R.id.rl_secret ){
			gotoSecret();

		}else if(id == R.id.rl_statement ){
			StockNavigator.openUrl(this, NetUtils.getBaseUrl() + "sysstatic/getonepage?title=capp_trade_client_info", "交易终端说明");

		}else if(id == R.id.rl_cancel ){
			showCancelPrivateAgreementDialog();

		}else if(id == R.id.rl_manage ){
			Intent intent = new Intent();
			// Opens the system "app details" settings page for this package through a package:
			// URI.
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);

		}
	}


	/**
	 * 展示撤回隐私政策对话框
	 */
	private void showCancelPrivateAgreementDialog() {
		// The dialog cannot be dismissed by back or outside taps, so the user must pick a button.
		// Cancel has no listener. Confirm sets "YSXY" to 0, clears "YSXY_VERSION" and exits the
		// app.
		BaseDialog baseDialog = new BaseDialog();
		baseDialog.setTitle("温馨提示");
		baseDialog.setContent("撤回同意隐私政策后会退出，我们无法再为您提供服务，确认撤回？");
		baseDialog.setCancelButton(getResources().getString(R.string.cancel), null);
		baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				//已撤回隐私协议，设置为不同意状态
				LocalDatabase.getInstance().putInt("YSXY", 0);
				//清除之前同意时的隐私政策版本号
				LocalDatabase.getInstance().putString("YSXY_VERSION", "");
				DzhApplication.getInstance().exitApp();
			}
		});
		baseDialog.setCancelable(false);
		baseDialog.showFrom(this);
	}


	private void gotoSecret(){
		// 加载本地保存的配置
		PreferenceStore store = PreferenceStore.getInstance(this);
		// TIP_JSON is expected to be an array. Its first element holds data.kjxy, a list of
		// entries with flag, value (the title), info (text or URL) and rb.
		String tipJson = store.getString("TIP_JSON");
		try {
			JSONArray tipJsonArray = new JSONArray(tipJson);
			JSONObject topJsonObject = tipJsonArray.getJSONObject(0);
			JSONObject dataObject = topJsonObject.getJSONObject("data");
			JSONArray jsonArray = dataObject.getJSONArray("kjxy");
			// Only the first entry flagged "yszc" is used. rb defaults to "0", which shows info as
			// text in TradeTextNew, while "1" opens info as a URL in BrowserActivity. Any other rb
			// value opens nothing but still ends the loop at the break.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String flag = jsonObject.optString("flag");
				String names = jsonObject.optString("value");
				String extraStr = jsonObject.optString("info");
				String rb = jsonObject.optString("rb","0");
				if (flag.equals("yszc")) {
					if (rb.equals("0")) {
						Intent textIntent = new Intent(this,
								TradeTextNew.class);
						textIntent.putExtra("title", names);
						textIntent.putExtra("str", extraStr);
						startActivity(textIntent);
					} else if (rb.equals("1")) {
						// 打开网页
						Intent intent = new Intent(this,
								BrowserActivity.class);
						Bundle b = new Bundle();
						b.putString("names", names);
						b.putString("nexturl", extraStr);
						intent.putExtras(b);
						this.startActivity(intent);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 市场跳转
	 * @param context
	 * @param packageName
	 * @param targetPackage market包名
	 */
	private void launchAppDetail(Context context, String packageName, String targetPackage) {
		// An empty package name returns silently. Failures such as no app handling the market URI
		// are caught and printed. FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not
		// only an activity.
		try {
			if (TextUtils.isEmpty(packageName))
				return;
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(targetPackage))
				intent.setPackage(targetPackage);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if(lookface!=null){
			switch(lookface){
				case BLACK:
					// mDzhHeader is assigned only in setNormalTitle, hence the null checks. Themes
					// other than BLACK and WHITE leave the header color unchanged.
					if(mDzhHeader!=null){
						mDzhHeader.setBackgroundColor(getResources().getColor(
								(R.color.theme_black_head_bg_color)));

					}
					break;
				case WHITE:
					if(mDzhHeader!=null){
						mDzhHeader.setBackgroundColor(getResources().getColor(
								(R.color.theme_white_head_bg_color)));
					}
					break;
			}
		}
	}

}
