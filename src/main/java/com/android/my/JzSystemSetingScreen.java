/*
 * Builds and runs a system settings screen as an activity. The menu rows are computed once from a
 * resource array and filtered by feature flags and trade-login state. They are rendered by the
 * inner adapter, where toggle rows mirror values kept in the local database. Taps are dispatched
 * by comparing the row's text with resource strings. Protocol rows are loaded on each resume,
 * either from a cached JSON preference or by a two-step HTTP fetch, and the result fills menuList
 * and the tysm fields that gotoProtolScreen reads. The self-stock sync dialogs set synMode, which
 * executeSync and getHeadUrl both read. The holding-switch state is queried at start when an
 * "index" extra is present and pushed when toggled; both paths write isAllow and refresh the
 * adapter.
 */
package com.android.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.DispatchManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetHandler;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.XCUpDownItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TestBulletScreen;
import com.android.dazhihui.ui.screen.stock.LeadScreen;
import com.android.dazhihui.ui.screen.stock.SelectHostScreen;
import com.android.dazhihui.ui.screen.stock.SettingDefaultScreen;
import com.android.dazhihui.ui.screen.stock.SettingThirdScreen;
import com.android.dazhihui.ui.screen.stock.SystemProtosScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.HttpUtil;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StockFilter;
import com.obdatro.jzdzh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 此类为设置功能
 */
public class JzSystemSetingScreen extends BaseActivity implements View.OnClickListener,DzhHeader.TitleListener{

	/**
	 * Log tag used by the self-stock upload and download paths.
	 */
	private static final String TAG ="SystemSetingScreen";
	/**
	 * Dialog id handled by onCreateDialog; it builds a confirm dialog that refreshes trade data
	 * through ActivityNavigator.
	 */
	private static final int REFRESH_TRADE =0X03EA;
	/**
	 * Dialog id handled by onCreateDialog; it builds a confirm dialog that logs out and finishes
	 * this activity.
	 */
	private static final int RE_LOGIN_DIALOG =0X03E9;
	/**
	 * Static, so it is read once when the class is first loaded, not once per activity instance.
	 */
	private static SelfSelectedStockManager.SynchroType mSynchroType = AppConfig.getInstance().getSelfStockManager().getNeedSynchroType();
	private DzhHeader  mTitleView ;
	private ListView mListView;
	private View mRefreshTrade;
	private MyAdapter myAdapter;
	/**
	 * Row texts shown by MyAdapter, which reads them for both count and text. init(Bundle) fills
	 * this array before the adapter is created.
	 */
	private String[] mListNames;
	/**
	 * Static, so once getMenuListNames renames it for the matching app flag, the new label stays
	 * for the rest of the process. It also serves as the click-match text and as the title passed
	 * to the protocol screen.
	 */
	private static String PROTOCOL_MENU = "协议相关";		//协议相关名字
	private SettingManager mSettingMgr = SettingManager.getInstance();
	private LocalDatabase mdb = LocalDatabase.getInstance();
	private SelfSelectedStockManager mSSSMgr = AppConfig.getInstance().getSelfStockManager();
	/**
	 * Sync mode shared by both sync dialogs, executeSync and getHeadUrl. Values 0, 1 and 2 are the
	 * ones those switches handle.
	 */
	private int synMode = 0;
	/**
	 * Protocol entries parsed from the tip JSON. Each holds {value, info, rb}, and rb defaults to
	 * "0".
	 */
	private List<String[]> menuList = new ArrayList<>();
	/**
	 * Kept so handleResponse can tell the download reply apart by reference identity.
	 */
	private HttpRequest downloadJsonTipRequest;
	/**
	 * Kept so handleResponse can tell the version reply apart by reference identity.
	 */
	private HttpRequest tipVersionRequest;
	/**
	 * Filled from the kjxy entry whose flag is "tysm". When tysmRb is "1", gotoProtolScreen opens
	 * tysmInfo in the browser instead of the text screen.
	 */
	private String tysmTitle;
	private String tysmInfo;
	private String tysmRb;
	/**
	 * Client id taken from the "index" extra. When it is non-empty, sendQueryStates runs at start.
	 */
	private String mClientId;

	/**
	 * Walks the resource menu in order and keeps each name unless its special case rejects it. It
	 * may then append the protocol row last and stores the result in mListNames.
	 */
	private void getMenuListNames(){
		if(AppFeatureConfig.getAppFlag() == 8615){		//隐私政策
			PROTOCOL_MENU = "隐私政策";
		}
		Resources res = getResources();
		String[] listNames = res.getStringArray(R.array.SystemSettingMenu);
		List<String> list = new ArrayList<String>();
		for(String name : listNames){
			// Each special row is recognised by equality with its resource string; any name
			// matching none of the cases is always kept.
			if(name.equals(res.getString(R.string.SystemSettingMenu_ItemsSyn))){//自选股的同步呀什么的
				if(!AppFeatureConfig.isItemsSyncHidden()){
					list.add(name);
				}
			}else if(name.equals(res.getString(R.string.SystemSettingMenu_RiskNote))){
				// The risk-note row is kept only when the protocol menu is off. The protocol row
				// below needs that menu on, so the two rows are never both present.
				if(!AppFeatureConfig.isProtocolMenuEnabled())
					list.add(name);
			}else if(name.equals(res.getString(R.string.SystemSettingMenu_SelectHost))){//选择服务器
				// This app flag skips the host row even when isSelectHostHidden would allow it.
				if(AppFeatureConfig.getAppFlag() == 8660){		//不显示选服务器
					continue;
				}
				if(!AppFeatureConfig.isSelectHostHidden()) {
					list.add(name);
				}
			}else if (name.equals(res.getString(R.string.SystemSettingMenu_Jz_special))) {//持仓开关
				// The holding-switch row appears only while a trade session is logged in. The list
				// is computed once, in init, so a later login change does not alter it.
				if (TradeSession.isLoggedIn())
					list.add(name);
			}
			else{
				list.add(name);
			}
		}
		// Appended after all resource rows, so the protocol row is always last when present.
		if(AppFeatureConfig.isProtocolMenuEnabled() && AppFeatureConfig.getAppFlag() != 8650)
			list.add(PROTOCOL_MENU);
		int size = list.size();
		mListNames = list.toArray(new String[size]);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Menu names must exist before initViews, because initViews creates the adapter that reads
		// mListNames.
		this.setContentView(R.layout.system_setting_screen);
		getMenuListNames(); //得到系统设置菜单列表名称
		initViews();
	}

	//初始化控件信息
	private void initViews() {
		mListView = (ListView)findViewById(R.id.listview_func);
		mTitleView = (DzhHeader) this.findViewById(R.id.customHeader);
		// Passes this activity as the header's title listener, so createTitleObj supplies the
		// style, the title text and the back handling.
		mTitleView.create(this, this);
		init();
	}

	
	/**
	 * Reads the launch extras, may start the holding-switch query, then installs the adapter and a
	 * click dispatcher keyed on row text.
	 */
	private void init(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			mClientId = bundle.getString("index");
			// Without a client id, isAllow keeps its initial false and the holding switch shows
			// unchecked.
			if(!TextUtils.isEmpty(mClientId)){
				sendQueryStates();
			}
		}

		// One Intent instance is reused by several branches. Extras put by one tap stay on it for
		// later taps, for example "title" from the risk-note row; only screenType is overwritten
		// each time.
		final Intent intent = new Intent(this, SettingThirdScreen.class);
		myAdapter = new MyAdapter((Context)JzSystemSetingScreen.this);
		mListView.setDivider(null);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatching on the displayed text rather than on position keeps it correct even
				// though the filtered list varies by flags.
				TextView t = (TextView)view.findViewById(R.id.tv);
				String txt = t.getText().toString();
				Resources res = getResources();
				if(txt.equals(PROTOCOL_MENU)){
					gotoProtolScreen();
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_ClearData))){//清除本地数据
					intent.putExtra("screenType", 2);
					startActivity(intent);
				} else if(txt.equals(res.getString(R.string.SystemSettingMenu_AccessManagement))){
					// Opens the system application-details page for this package, where its
					// permissions are managed.
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_DefaultScreen))){//默认登录界面
					startActivity(SettingDefaultScreen.class);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_RefreshSet))){//刷新设置
					intent.putExtra("screenType", 1);
					startActivity(intent);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_RiskNote))
                        || txt.equals(res.getString(R.string.DrawerSettingMenu_Disclaimer))){//风险提示
					intent.putExtra("title", txt);//风险提示界面
					intent.putExtra("screenType", 3);
					startActivity(intent);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_NewGuide))){
					// Starts the guide screen with "gallry" set to 0.
					Bundle bundle = new Bundle();
					bundle.putInt("gallry", 0);
					startActivity(LeadScreen.class, bundle);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_SelectHost))){//选择服务器
					Intent intent=new Intent(JzSystemSetingScreen.this,SelectHostScreen.class);
					startActivity(intent);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_CheckNewVersion))){//检查新版本
					gotoCheckNewVersion();
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_ItemsSyn))){
					// Registration check: it needs at least two cached numbers, a first entry of
					// at least 11 characters and a non-empty second entry. A first entry of 10
					// characters, for instance, shows the toast and returns.
					if (AccountCache.mobileNumbers == null || AccountCache.mobileNumbers.length < 2 || AccountCache.mobileNumbers[0].length() < 11 || AccountCache.mobileNumbers[1].equals("")) {
						showShortToast("您还没有完成手机注册, 请注册完成后再使用！");
						return;
					}
					showSettingDialog(getString(R.string.synchro_set));
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_MultiClientItemsSyn))){
					showMultiClientSynDialog();
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_ScreenOn))){//屏幕设置
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_ContactUs))){//联系我们
					// The page path ends with the app flag followed by ".html".
					String url = "https://news.provider.example/wap/news/intro/qsxx/lxwm/" + AppFeatureConfig.getAppFlag() + ".html";
					Bundle bun = new Bundle();
					bun.putString("nexturl", url);
					startActivity(BrowserActivity.class, bun);
				}else if(txt.equals(res.getString(R.string.SystemSettingMenu_About))){
					startActivity(AboutJzActivity.class);
				}else if(!txt.equals(res.getString(R.string.SystemSettingMenu_Jz_special))){
					if(AppFeatureConfig.getAppFlag() == 8624){
						String mVersion = mSettingMgr.getVersion().trim();
						if (!TextUtils.isEmpty(mVersion) && txt.contains("V" + mVersion)) {
							gotoCheckNewVersion();
						}
					}
				}
			}
		});
	}

	/**
	 * Clears the stored account first, then marks the login status as ended and records that the
	 * exit was manual.
	 */
	public static void logout() {
		UserManager.getInstance().logout();						//注销
		JzSystemSetingScreen.clearAccountInfo();
		UserManager.getInstance().changeLoginStatus(LoginListener.LoginStatus.END_LOGIN);
		UserManager.getInstance().setMannualExitFlag(true);
	}

	/**
	 * Resets the in-memory account fields, then writes them to LocalDatabase. Each value persisted
	 * is read back from its manager, and every put is followed by closeCursorAndDatabase.
	 */
	public static void clearAccountInfo() {
		SettingManager instance = SettingManager.getInstance();
		UserManager.getInstance().setPhoneNumber("");
		UserManager.getInstance().setUserId("");
		UserManager.getInstance().setUserName("");
		SettingManager.getInstance().setUserRanId("");
		UserManager.getInstance().setLogin(-1);
		UserManager.getInstance().setUserPwd("");
		UserManager.getInstance().setUserMD5Pwd("");
		NetworkManager.getInstance().setSessionId(0L);
		UserManager.getInstance().setToken("");
		SelfSelectedStockManager.getInstance().setSelfStockVersion(0L);
		UserManager.getInstance().setLotteryUser("");
		UserManager.getInstance().setLotteryUserId(0);
		
		// The cache reset happens before the database writes, while the database values come from
		// the manager getters.
		AppCache.getInstance().reset();
		LocalDatabase db = LocalDatabase.getInstance();
		// Stores whatever the getter now returns, which is the value just set above rather than a
		// literal.
		db.putString("PHONE_NUMBER", UserManager.getInstance().getPhoneNumber());
		db.closeCursorAndDatabase();
		db.putString("USER_ID", UserManager.getInstance().getUserId());
		db.closeCursorAndDatabase();
		db.putString("USER_NAME", UserManager.getInstance().getUserName());
		db.closeCursorAndDatabase();
		db.putString("USER_RANID", instance.getUserRanId());
		db.closeCursorAndDatabase();
		db.putString("USER_MD5_PWD", "");
		db.closeCursorAndDatabase();
		// Bind and bank info are not reset above, so their current SettingManager values are
		// persisted unchanged.
		db.putString("USER_BIND_INFO", instance.getHas_bind_userinfo());
		db.closeCursorAndDatabase();
		db.putString("USER_BANK_INFO", instance.getHas_bind_bankinfo());
		db.closeCursorAndDatabase();
		
		// The limit right becomes 0 and its limit time null; only the right is persisted, under
		// "LIMITS".
		UserManager.getInstance().setLimitRight(0L);
		UserManager.getInstance().setmLimitTime(null);
		db.putLong("LIMITS", UserManager.getInstance().getLimitRight());
		db.closeCursorAndDatabase();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Protocol entries are reloaded on every resume, so returning to this screen reparses the
		// cached JSON.
		initProtols();
	}

	/**
	 * Uses the cached TIP_JSON when it is non-empty and fetches from the network only otherwise.
	 * Once cached, the data is not re-fetched by this path.
	 */
	private void initProtols(){
		if(AppFeatureConfig.isProtocolMenuEnabled()){			//是否显示风险提示条款
			String tipJson = PreferenceStore.getInstance(JzSystemSetingScreen.this).getString("TIP_JSON");
			if (!TextUtils.isEmpty(tipJson)) {
				parsePrivateProtocols(tipJson);
			}else{
				requestTipJsonVersion();
			}
		}
	}

	/**
	 * Expects an array whose first object has data.kjxy. Flag "tysm" fills the tysm fields,
	 * "tysm1" is skipped, and any other flag adds a row to menuList. menuList is cleared first, so
	 * a parse failure caught below can leave it partly filled.
	 */
	private void parsePrivateProtocols(String tipJson){
		menuList.clear();
		try {
			JSONArray jsonArray=new JSONArray(tipJson);			//取得二级菜单缓存json值
			JSONObject object = jsonArray.optJSONObject(0);
			JSONObject data = object.optJSONObject("data");
			JSONArray kjxy = data.optJSONArray("kjxy");
			for(int i=0;i<kjxy.length();i++){
				JSONObject o=kjxy.optJSONObject(i);
				if(o.optString("flag").equals("tysm")){
					tysmTitle = o.optString("value");
					tysmRb = o.optString("rb");
					tysmInfo = o.optString("info");
				}else if (o.optString("flag").equals("tysm1")) {
				}else {
					String[] arr = {o.optString("value"),o.optString("info")
							,o.optString("rb", "0")};
					menuList.add(arr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Choice order: a tysm entry with rb "1" opens the browser. Otherwise, more than one entry
	 * opens the secondary list, a single entry opens as text (rb "0") or in the browser (rb "1"),
	 * and no entries show the tysm text. A single entry with any other rb opens nothing.
	 */
	private void gotoProtolScreen() {
		if(AppFeatureConfig.isProtocolMenuEnabled()){
			if(tysmRb!=null&&tysmRb.equals("1")){
				Intent intent = new Intent(this, BrowserActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("names", tysmTitle);
				bundle.putString("nexturl", tysmInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				if(menuList.size()>1){
					Intent intent = new Intent(this, SystemProtosScreen.class);			//跳到协议相关二级菜单或者作为二级菜单内容
					intent.putExtra("title", PROTOCOL_MENU);
					startActivity(intent);
				}else if(menuList.size()==1){
					String[] arr = menuList.get(0);
					if(arr[2].equals("0")){
						Intent intent = new Intent(this, TradeTextNew.class);
						intent.putExtra("title", arr[0]);
						intent.putExtra("str", arr[1]);
						startActivity(intent);
					}else if (arr[2].equals("1")) {
						Intent intent = new Intent(this, BrowserActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("names", arr[0]);
						bundle.putString("nexturl", arr[1]);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(this, TradeTextNew.class);
					intent.putExtra("title", tysmTitle);
					intent.putExtra("str", tysmInfo);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * First of two steps: it fetches a version file named by the TIP_VERSION_URL resource plus the
	 * app flag plus ".json", with a 3000 ms timeout. handleResponse then follows its downloadUrl.
	 */
	private void requestTipJsonVersion() {
		tipVersionRequest = new HttpRequest();
		String newTipVersionUrl = getString(R.string.TIP_VERSION_URL)+AppFeatureConfig.getAppFlag()+".json";
		tipVersionRequest.setUrl(newTipVersionUrl);
		tipVersionRequest.setResponseListener(this);
		tipVersionRequest.setTimeout(3000L);
		NetworkManager.getInstance().sendRequest(tipVersionRequest);
	}

	/**
	 * Second step: it downloads the protocol JSON from the given URL with the same 3000 ms
	 * timeout.
	 */
	public void requestDialogTip(String url) {
		downloadJsonTipRequest = new HttpRequest();
		downloadJsonTipRequest.setUrl(url);
		downloadJsonTipRequest.setResponseListener(this);
		downloadJsonTipRequest.setTimeout(3000L);
		NetworkManager.getInstance().sendRequest(downloadJsonTipRequest);
	}

	/**
	 * Replies are matched by reference against the two stored requests; any other request is
	 * ignored here.
	 */
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (request == downloadJsonTipRequest) {
			HttpResponse2 httpResponse = (HttpResponse2) response;
			if (httpResponse == null) {
				return;
			}
			try {
				byte[] zip = httpResponse.getData();
				// The body is decoded as UTF-8 and cached before parsing, so the next resume reads
				// it from the preference instead of the network.
				String strResult=new String(zip, "UTF-8");
				PreferenceStore.getInstance(JzSystemSetingScreen.this).putString("TIP_JSON", strResult);
				parsePrivateProtocols(strResult);
			} catch (Exception e) {
				Functions.logException(e);
			}
		} else if (request == tipVersionRequest) {
			HttpResponse2 httpResponse = (HttpResponse2) response;
			if (httpResponse == null) {
				return;
			}
			byte[] zip = httpResponse.getData();
			try {
				String strResult=new String(zip, "UTF-8");
				PreferenceStore.getInstance(JzSystemSetingScreen.this);
				// Picks data.<appFlag>.json from the version reply. A missing key throws, and the
				// catch below logs it.
				JSONObject versionJOjb = getNewJsonVersion(strResult);
				String  URL = versionJOjb.getString("downloadUrl");
				requestDialogTip(URL);
			} catch (Exception e) {
				Functions.logException(e);
			}
		}
	}

	/**
	 * Uses getJSONObject, so any missing level throws JSONException to the caller rather than
	 * returning null.
	 */
	private JSONObject getNewJsonVersion(String versions) throws JSONException {
		JSONObject res = new JSONObject(versions);
		JSONObject data = res.getJSONObject("data");
		return data.getJSONObject(AppFeatureConfig.getAppFlag() + ".json");
	}

	/**
	 * Builds the dialogs for the two ids declared above. In both, the negative button and cancel
	 * simply close the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String msg=null;
		DialogInterface.OnClickListener okListener = null;
		DialogInterface.OnClickListener noListener = null;
		DialogInterface.OnCancelListener cancelListener = null;
		switch(id){
		case RE_LOGIN_DIALOG:
			msg= getString(R.string.exitConfirm);
			okListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					logout();//注销
					finish();
				}
			};
			noListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			cancelListener = new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface arg0) {
				}
			};
			return new AlertDialog.Builder(this).setMessage(msg)
					.setPositiveButton(getString(R.string.confirm),okListener)
					.setNegativeButton(getString(R.string.cancel), noListener)
					.setOnCancelListener(cancelListener).create();
		case REFRESH_TRADE:
			msg= getString(R.string.refresh_trade_confirm);
			okListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Shows the loading dialog before sending; the handler below, netException or
					// handleTimeout dismisses it.
					getLoadingDialog().show();
					ActivityNavigator.getInstance().sendRequest(new NetHandler(JzSystemSetingScreen.this){
						@Override
						public void invokeNextHandle(Object response) {
							// Skips UI work when the reply arrives after the activity has started
							// finishing.
							if(!isFinishing()){
								getLoadingDialog().dismiss();
								showShortToast("刷新成功");
							}
						}
					});
				}
			};
			noListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			cancelListener = new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface arg0) {
				}
			};
			return new AlertDialog.Builder(this).setMessage(msg).setTitle(R.string.warn)
					.setPositiveButton(getString(R.string.confirm),okListener)
					.setNegativeButton(getString(R.string.cancel), noListener)
					.setOnCancelListener(cancelListener).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	private void synchDownloadLogic() {
	}

	@Override
	public void getTitle(DzhHeader mHeader){
	}
	/**
	 * Serves one row per entry in mListNames. Toggle rows get their checkbox state from the
	 * database or from isAllow each time they are bound.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return mListNames.length;
		}
		public Object getItem(int position) {
			return mListNames[position];
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are recycled, so every branch below resets the checkbox and icons it does not
			// use.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jz_systemsetting_menu_func_layout, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.imgTip = (ImageView) convertView.findViewById(R.id.img_tip);
				holder.cb = (CheckBox) convertView.findViewById(R.id.screenOn);
				holder.imgNewTip = (ImageView) convertView
						.findViewById(R.id.img_new_tip);
				holder.imgArrowRight = (ImageView) convertView
						.findViewById(R.id.img_arrow_right);
				holder.view = (View) convertView.findViewById(R.id.vid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(mListNames[position]);
			// All three icons are hidden first; individual branches then show the ones they need.
			holder.imgTip.setVisibility(View.GONE);
			holder.imgNewTip.setVisibility(View.GONE);
			holder.imgArrowRight.setVisibility(View.GONE);
			if (mListNames[position].equals(getString(R.string.SystemSettingMenu_ScreenOn))) {
				holder.cb.setVisibility(View.VISIBLE);
				holder.cb.setTag(mListNames[position]);
				// Reads the stored value on each bind and pushes it into SettingManager. Stored 0
				// shows unchecked, and any other value shows checked.
				mSettingMgr.setScreenOnorOff(mdb.getInt("SCREEN_ON_OR_OFF"));
				mdb.closeCursorAndDatabase();
				if (mSettingMgr.getScreenOnorOff() == 0) {
					holder.cb.setChecked(false);
				} else {
					holder.cb.setChecked(true);
				}
			} else if (mListNames[position].equals(getString(R.string.SystemSettingMenu_SelfStockBgAnimate))){
				holder.cb.setVisibility(View.VISIBLE);
				holder.cb.setTag(mListNames[position]);
				// An absent key defaults to 1, so the animation toggle starts checked.
				mSettingMgr.setSelfStockBgAnimate(mdb.getInt("SELF_STOCK_BG_ANIMATE", 1) == 1 ? true : false);
				mdb.closeCursorAndDatabase();
				holder.cb.setChecked(mSettingMgr.isSelfStockBgAnimate());
			} else if (mListNames[position].equals(getString(R.string.SystemSettingMenu_SelfStockHighLight))){
				holder.cb.setVisibility(View.VISIBLE);
				holder.cb.setTag(mListNames[position]);
				mSettingMgr.setSelfStockHighLight(mdb.getInt("SELF_STOCK_HIGH_LIGHT", 1) == 1 ? true : false);
				mdb.closeCursorAndDatabase();
				holder.cb.setChecked(mSettingMgr.isSelfStockHighLight());
			} else if (mListNames[position].equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
				holder.cb.setVisibility(View.VISIBLE);
				// Checked means the dark (BLACK) look is active.
				if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
					holder.cb.setChecked(true);
				} else {
					holder.cb.setChecked(false);
				}
				holder.cb.setTag(getString(R.string.DrawerSettingMenu_ChangeLook));
			}else if (mListNames[position].equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
				holder.cb.setVisibility(View.VISIBLE);
				// Checked means any display mode other than NORMAL.
				if (SettingManager.getInstance().getDzhTypeFace() == DisplayMode.NORMAL) {
					holder.cb.setChecked(false);
				} else {
					holder.cb.setChecked(true);
				}
				holder.cb.setTag(getString(R.string.DrawerSettingMenu_LargeSwitch));
			}else if (mListNames[position].equals(getResources().getString(R.string.SystemSettingMenu_Jz_special))) {
				holder.cb.setVisibility(View.VISIBLE);
				holder.imgTip.setVisibility(View.VISIBLE);
				holder.imgTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShortToast("打开开关，客户经理可以看到您前天收盘的持仓情况，帮您评估风险。");
                    }
                });
				// Mirrors isAllow, which sendQueryStates and sendHoldDetail update before calling
				// notifyDataSetChanged.
				if (isAllow) {
					holder.cb.setChecked(true);
				} else {
					holder.cb.setChecked(false);
				}
				// The tag tells the shared listener which setting this checkbox controls.
				holder.cb.setTag(getString(R.string.SystemSettingMenu_Jz_special));
			}
			else {
				holder.cb.setVisibility(View.GONE);
				// An empty tag matches none of the listener's branches, so plain rows never change
				// a setting.
				holder.cb.setTag("");
				holder.imgArrowRight.setVisibility(View.VISIBLE);
				if (mListNames[position].equals(getResources().getString(R.string.SystemSettingMenu_About))) {
				}
			}
			// The same listener stays attached to recycled checkboxes, so the setChecked calls
			// above can fire it. Its isPressed checks keep those programmatic changes from being
			// saved.
			holder.cb.setOnCheckedChangeListener(changeListener);
			return convertView;
		}

		/**
		 * Finds the setting from the checkbox tag and persists it only when the change came from a
		 * press.
		 */
		public CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String checkedName = (String) buttonView.getTag();
				if(checkedName.equals(getString(R.string.SystemSettingMenu_ScreenOn))){
					if (buttonView.isPressed()) {
						if (isChecked) {
							mSettingMgr.setScreenOnorOff(1);
						} else {
							mSettingMgr.setScreenOnorOff(0);
						}
						// Saves the value, then applies it to the window through setScreenOn.
						mdb.putInt("SCREEN_ON_OR_OFF", mSettingMgr.getScreenOnorOff());
						mdb.closeCursorAndDatabase();
						mSettingMgr.setScreenOn(JzSystemSetingScreen.this);
					}
				}else if(checkedName.equals(getString(R.string.SystemSettingMenu_SelfStockBgAnimate))){
					if (buttonView.isPressed()) {
						mSettingMgr.setSelfStockBgAnimate(isChecked);
						mdb.putInt("SELF_STOCK_BG_ANIMATE", isChecked?1:0);
						mdb.closeCursorAndDatabase();
					}
				}else if(checkedName.equals(getString(R.string.SystemSettingMenu_SelfStockHighLight))){
					if (buttonView.isPressed()) {
						mSettingMgr.setSelfStockHighLight(isChecked);
						mdb.putInt("SELF_STOCK_HIGH_LIGHT", isChecked?1:0);
						mdb.closeCursorAndDatabase();
					}
				}else if(checkedName.equals(getString(R.string.DrawerSettingMenu_ChangeLook))){
					if(buttonView.isPressed()){
						// Changes only when the box state differs from the current look. BLACK is
						// stored as 0 and WHITE as 1.
						if (isChecked && mLookFace == LookFace.WHITE) {
							SettingManager.getInstance().setLookFace(LookFace.BLACK);
							mdb.putInt("dzh_look_face", 0);
							mdb.closeCursorAndDatabase();
							mLookFace = LookFace.BLACK;
						}else if (!isChecked && mLookFace == LookFace.BLACK) {
							SettingManager.getInstance().setLookFace(LookFace.WHITE);
							mdb.putInt("dzh_look_face", 1);
							mdb.closeCursorAndDatabase();
							mLookFace = LookFace.WHITE;
						}
					}
					// These run whether or not the box was pressed, so rebinding this row also
					// reapplies the current look.
					setLookFace();
					changeLookFace(mLookFace);
				}else if(checkedName.equals(getString(R.string.DrawerSettingMenu_LargeSwitch))){
					if(buttonView.isPressed()){
						// Changes only on a real transition; LARGE is stored as 1 and NORMAL as 0.
						if (isChecked && mDzhTypeFace == DisplayMode.NORMAL) {
							SettingManager.getInstance().setDzhTypeFace(DisplayMode.LARGE);
							mdb.putInt("dzh_type_face", 1);	// 数据库值与显示模式错帧
							mdb.closeCursorAndDatabase();
							mDzhTypeFace = DisplayMode.LARGE;
						}else if (!isChecked && mDzhTypeFace == DisplayMode.LARGE) {
							SettingManager.getInstance().setDzhTypeFace(DisplayMode.NORMAL);
							mdb.putInt("dzh_type_face", 0);		// 数据库值与显示模式错帧
							mdb.closeCursorAndDatabase();
							mDzhTypeFace = DisplayMode.NORMAL;
						}
					}
					setDzhTypeFace();
					changeDzhTypeFace(mDzhTypeFace);
				} else if(checkedName.equals(getString(R.string.SystemSettingMenu_Jz_special))){
					if(buttonView.isPressed()){
						// isAllow is set right away. sendHoldDetail puts it back if the server
						// returns a non-zero code.
						isAllow = isChecked;
						sendHoldDetail(isChecked);
					}
				}
			}
		};
	}

	@Override
	protected void changeLookFace(LookFace lf){
		super.changeLookFace(lf);
		if (lf != null){
			switch(lf){
			case BLACK:
				if(mTitleView != null){
					this.mTitleView.refreshLookFace();
				}
				break;
			case WHITE:
				if(mTitleView != null){
					this.mTitleView.refreshLookFace();
				}
				break;
			default:
				break;
			}
		}

	}
	
	public interface OnChangeLookFaceListener{
		void onChangeLookFace();
	}

	public interface OnChangeDzhTypeFaceListener{
		void onChangeDzhTypeFace();
	}

	@Override
	public void onClick(View v){

	}
	// 网络异常
	@Override
	public void netException(NetRequest request, Exception e) {
		super.netException(request, e);
		if (!isFinishing()) {
			getLoadingDialog().dismiss();
			showShortToast("网络异常，请求失败！");
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		if (!isFinishing()) {
			getLoadingDialog().dismiss();
			showShortToast("网络异常，请求失败！");
		}
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		title.style = 4392;
		title.title = "系统设置";
		title.listener = new DzhHeader.ChildClickListener() {
			public boolean OnChildClick(View v) {
				Integer tag = (Integer) v.getTag();
				if (tag == 0) {
					finish();
				}
				return true;
			}
		};
	}

	class ViewHolder{
		TextView tv;
		CheckBox cb;
		ImageView imgTip;
		View view;
		ImageView imgNewTip,imgArrowRight;
	}

	/**
	 * Holding-switch state shared by the adapter, the checkbox listener and both HTTP callbacks.
	 */
	private boolean isAllow = false;

	/**
	 * Shows a radio list from mainmenu_sub_setting_array_11. On confirm, it sets mSelfActionFlag
	 * and starts a self-stock sync with synMode.
	 */
	public void showSettingDialog(String title) {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout  layout = new LinearLayout(this);
		layout.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		RadioGroup radioGroup = new RadioGroup(this);
		radioGroup.setLayoutParams(new TableRow.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT));

		String[] texts = getResources().getStringArray(R.array.mainmenu_sub_setting_array_11);
		RadioButton[] radioButton = new RadioButton[texts.length];
		for (int i = 0; i < texts.length; i++) {
			radioButton[i] = new RadioButton(this);
			radioButton[i].setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			radioButton[i].setText(texts[i]);
			radioButton[i].setTextColor(getResources().getColor(R.color.black));
			// Button ids equal their index, so the checkedId cases 0, 1 and 2 match options in
			// order.
			radioButton[i].setId(i);
			radioGroup.addView(radioButton[i]);
		}
		layout.addView(radioGroup);
		// The first option is checked before the listener is attached, so the line below sets the
		// mode that matches option 0 directly.
		radioButton[0].setChecked(true);
		synMode = AppFeatureConfig.isXcSyncMode() ? 1 : 0;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// In XC mode, options 0, 1 and 2 map to 1, 2 and 2; otherwise they map to 0, 1 and
				// 2. For example, the second option outside XC mode gives 1.
				switch (checkedId) {
				case 0:
					if(AppFeatureConfig.isXcSyncMode()){
						synMode = 1;
					}else{
						synMode = 0;
					}
					break;
				case 1:
					if(AppFeatureConfig.isXcSyncMode()){
						synMode = 2;
					}else{
						synMode = 1;
					}
					break;
				case 2:
					synMode = 2;
					break;
				}
			}
		});
		scrollView.addView(layout);
		BaseDialog setSelector = new BaseDialog();
		setSelector.setTitle(title);
		setSelector.setContentView(scrollView);
		setSelector.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				SelfSelectedStockManager.mSelfActionFlag = synMode;
				if(synMode == 0){
					mSSSMgr.isNeedShowUnionBackToast = true;
				}
				if(AppFeatureConfig.isXcSyncMode()){
					// In XC mode without the stored "xc_mobile_pass" flag, it sends the X300001
					// request instead and returns before syncSelectedStks3003.
					if(!SelfSelectedStockManager.getBoolean("xc_mobile_pass", JzSystemSetingScreen.this, "xc_mobile_pass", false)){
						XCUpDownItem item = new XCUpDownItem("", "", synMode);
						SettingManager.getInstance().sendRequestX300001(item);
						return;
					}
				}
				mSSSMgr.syncSelectedStks3003(synMode, true);
			}
		});
		setSelector.setCancelButton(getResources().getString(R.string.cancel),null);
		setSelector.showFrom(this);
	}

	/**
	 * Multi-client sync dialog. Options 0, 1 and 2 map to synMode 1 (upload), 2 and 0 (both
	 * download), and synMode starts at 1 to match the preselected first option.
	 */
	private void showMultiClientSynDialog() {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout  layout = new LinearLayout(this);
		layout.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		RadioGroup radioGroup = new RadioGroup(this);
		radioGroup.setLayoutParams(new TableRow.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT));

		String[] texts = getResources().getStringArray(R.array.mainmenu_sub_setting_array_22);
		RadioButton[] radioButton = new RadioButton[texts.length];
		for (int i = 0; i < texts.length; i++) {
			radioButton[i] = new RadioButton(this);
			radioButton[i].setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			radioButton[i].setText(texts[i]);
			radioButton[i].setTextColor(getResources().getColor(R.color.black));
			radioButton[i].setId(i);
			radioGroup.addView(radioButton[i]);
		}
		layout.addView(radioGroup);
		radioButton[0].setChecked(true);
		synMode = 1;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case 0:
					synMode = 1;
					break;
				case 1:
					synMode = 2;
					break;
				case 2:
					synMode = 0;
					break;
				}
			}
		});
		scrollView.addView(layout);
		BaseDialog setSelector = new BaseDialog();
		setSelector.setTitle(getResources().getString(R.string.SystemSettingMenu_MultiClientItemsSyn));
		setSelector.setContentView(scrollView);
		setSelector.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				executeSync();
			}
		});
		setSelector.setCancelButton(getResources().getString(R.string.cancel),null);
		setSelector.showFrom(this);
	}

	/**
	 * Modes 0 and 2 both download right away. Mode 1 uploads only after a confirmation prompt.
	 */
	private void executeSync(){
		switch(synMode){
		case 0:
			synchDownload();
			break;
		case 1:
			synchUploadLogic();
			break;
		case 2:
			synchDownload();
			break;
		}
	}

	/**
	 * The prompt text depends on whether the list is empty. The vector is captured when the prompt
	 * opens, and that same object is uploaded on confirm.
	 */
	private void synchUploadLogic(){
		String tip;
		final Vector<SelfStock> vector = SelfSelectedStockManager.getInstance().getSelfStockVec();
		Log.d(TAG, "自选股长度：" + vector.size());
		if(vector.size() > 0){
        	tip = getResources().getString(R.string.upload_tip);
        }else{
        	tip = getResources().getString(R.string.upload_tip2);
        }
		promptTrade(getResources().getString(R.string.tishixinxi), tip, getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), new BaseDialog.OnDialogListener(){
			@Override
			public void onListener() {
				synchUpload(vector);
			}
		}, null,null);
	}

	/**
	 * Sends one JSON object carrying the phone number, the group name, the device name and the
	 * codes, one per CRLF-terminated line. The reply is only logged.
	 */
	private void synchUpload(Vector<SelfStock> stocks){
		JSONArray array = new JSONArray();
		try {
			JSONObject o = new JSONObject();
			o.put("TDXID", getPhonenum());
			o.put("GroupName", "zxg");
			o.put("DeviceName", "Android");
			StringBuilder sb = new StringBuilder();
			for( int i=0;i<stocks.size();i++){
				String stk = stocks.get(i).getCode();
				// Invalid codes and codes in the filter's excluded set are skipped.
				if(Functions.isInvalidCode(stk)) continue;
				if(StockFilter.getInstance().getExcludedCodes().contains(stk)) continue;
				String m = stk.substring(0, 2);
				// Market prefixes are rewritten: "SH600000" becomes "1600000", "SZ000001" becomes
				// "0000001", and "SO" becomes "44#". Any other prefix is kept as is.
				switch(m){
				case "SH":
					stk = "1" + stk.substring(2);
					break;
				case "SZ":
					stk = "0" + stk.substring(2);
					break;
				case "SO":
					stk = "44#" + stk.substring(2);
					break;
				}
				sb.append(stk).append("\r\n");
			}
			o.put("SelfStock", sb.toString());
			array.put(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, array.toString());
		HttpUtil.request(getHeadUrl(), array, new HttpUtil.HttpCallback() {
			@Override
			public void onRepsonse(String body) {
				Log.d(TAG, body);
			}
		});
	}

	/**
	 * Posts the phone number and group name to the download entry chosen by getHeadUrl.
	 */
	private void synchDownload(){
		JSONArray array = new JSONArray();
		JSONObject o = new JSONObject();
		// The object is added to the array before it is filled. The array holds that same
		// reference, so the fields put next are sent.
		array.put(o);
		try {
			o.put("TDXID", getPhonenum());
			o.put("GroupName", "zxg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.request(getHeadUrl(), array, new HttpUtil.HttpCallback() {
			@Override
			public void onRepsonse(String body) {
				Log.d(TAG, body);
				parseSynResult(body);
			}
		});
	}

	/**
	 * Collects each inner array of the reply. An empty body gives an empty list, and a parse error
	 * keeps the arrays read before it.
	 */
	private ArrayList<JSONArray> parseSynResult(String body){
		ArrayList<JSONArray> result = new ArrayList<JSONArray>();
		if(TextUtils.isEmpty(body)) return result;
		try {
			JSONArray array = new JSONArray(body);
			for( int i=0;i<array.length();i++){
				JSONArray a = array.getJSONArray(i);
				result.add(a);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Chooses the entry name from synMode: 1 gives UpSelfStock, while 0 and 2 give DownSelfStock.
	 * Any other value leaves the name empty.
	 */
	private String getHeadUrl(){
		String method = "";
		switch(synMode){
		case 0:
			method = "DownSelfStock";
			break;
		case 1:
			method = "UpSelfStock";
			break;
		case 2:
			method = "DownSelfStock";
			break;
		}
		String head = "http://203.0.113.42:37616/TQLEX?Entry=ZXG:"+method;
		return head;
	}

	/**
	 * Returns the first cached mobile number, or "" when there is none.
	 */
	private String getPhonenum(){
		String number = "";
		if(AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length>0 && !TextUtils.isEmpty(AccountCache.mobileNumbers[0])){
			number = AccountCache.mobileNumbers[0];
		}
		return number;
	}

	/**
	 * 发送持仓开关状态
	 */
	private void sendHoldDetail(final boolean operable){
		// Builds the base request object, adds "switch" as "1" or "0", wraps it with getCombinEnd
		// and posts it.
		JSONObject summary = JiuzhouHelper.getInstance().getBasicObject(this);		//获取头部
		try {
			if(operable) {
				summary.put("switch", "1");
			}else {
				summary.put("switch", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject combinEnd = JiuzhouHelper.getInstance().getCombinEnd(summary);
		HttpUtil.request(JiuzhouHelper.BASEURL + "cuser/changestkpstswt", combinEnd, new HttpUtil.HttpCallback() {
			@Override
			public void onRepsonse(String body) {
				try {
					JSONObject result = new JSONObject(body);
					String code = result.getString("code");
					String message = result.getString("msg");

					// The server's msg is shown in a dialog whatever the code is.
					BaseDialog clientDialog = new BaseDialog();
					clientDialog.setTitle("提示信息");
					clientDialog.setContent(message);
					clientDialog.setConfirmButton("确认", null);
					clientDialog.showFrom(JzSystemSetingScreen.this);
					// On a non-"0" code, isAllow returns to its state before the press and the
					// list is refreshed on the UI thread, so the checkbox flips back. A parse
					// error leaves the pressed state in place.
					if(!code.equals("0")) {			//如果接口调用失败
						isAllow = !operable;
						JzSystemSetingScreen.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Queries the holding-switch state for mClientId. Its "data" field is a string holding JSON,
	 * so it is parsed a second time.
	 */
	private void sendQueryStates(){
		JSONObject summary = JiuzhouHelper.getInstance().getBasicObject(this);		//获取头部
		try {
			summary.put("client_id", mClientId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject combinEnd = JiuzhouHelper.getInstance().getCombinEnd(summary);
		HttpUtil.request(JiuzhouHelper.STATEBASEURL + "group/querystatus", combinEnd, new HttpUtil.HttpCallback() {
			@Override
			public void onRepsonse(String body) {
				try {
					JSONObject result = new JSONObject(body);
					String code = result.getString("code");
					String message = result.getString("msg");
					JSONObject data = new JSONObject(result.getString("data"));
					String switchOpen = data.getString("stk_position_switch");
					// Only "1" turns the switch on; any other value turns it off.
					if(switchOpen.equals("1")){
						isAllow = true;
					}else {
						isAllow = false;
					}
					// notifyDataSetChanged is posted through runOnUiThread so the rebind happens
					// on the UI thread.
					JzSystemSetingScreen.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							myAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the bulletin screen with screenId 2 when an upgrade is needed. Otherwise it uses
	 * screenId 3 and stores a current-version message in SettingManager before starting the
	 * screen.
	 */
	private void gotoCheckNewVersion() {
		int screenId;
		if(DispatchManager.getInstance().isUpgradeNeeded()){			//判断升级版本
			screenId = 2;
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("您当前版本为:").append("  ").append(mSettingMgr.getVersion()).append(" ").append("您已经是最新版本！");
			mSettingMgr.setBulletinWords(sb.toString());
			screenId = 3;
		}
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenId);
		bd.putString("title", getString(R.string.home_menu_update));
		startActivity(TestBulletScreen.class, bd);
	}

}
