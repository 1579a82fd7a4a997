/*
 * Builds and drives the drawer-style settings menu. Menu titles come from a string array, and each
 * row's icon and colors depend on the current skin. A tapped row is routed by matching its title
 * text against string resources, and most rows open a screen or web page. The hotline row fetches
 * a phone number once over HTTP, and the reply is handled in handleResponse. The skin, large-text
 * and short-wizard rows toggle stored settings, notify any registered listeners and repaint this
 * view. Page show and hide events are reported only after setPendingPageIndex has armed them.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.DispatchManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.StatusBarTinter;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;
import com.android.my.JzSystemSetingScreen;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the reply to the hotline request comes back through
 * handleResponse; the timeout, error and push callbacks do nothing.
 */
public class SettingFragment extends AdvertBaseFragment implements View.OnClickListener, ResponseListener, PushManager.PushListener{
	/**
	 * Callback fired after the short-wizard flag in the user config is toggled, from either the
	 * row click or the row's checkbox; it is registered through setShortWizardListener.
	 */
	public static interface ShortWizardListener {
		void onShortWizardChanged();
	}
    /**
     * There are two version labels, one for each header layout; initMenu fills both, so whichever
     * header is visible shows the version.
     */
    private TextView versionText;
	private TextView versionText1;
    /**
     * Phone labels for the two headers; updatePhoneNumber writes only the one that matches the
     * header chosen for the current app flag.
     */
    private TextView phoneText;
    private TextView phoneText1;
 
	/** 菜单 */
	private ListView menuList;
	private LayoutInflater inflater;
    private View rootView;
    private View divider1;
    private View divider2;
	private MenuAdapter menuAdapter;
	/**
	 * Loaded lazily by getMenuTitles from the DrawerSettingMenu array; the row count, row order
	 * and click dispatch all follow this array.
	 */
	private String[] menuTitles;
	/**
	 * Icon ids parallel to menuTitles, built on the first getMenuIcon call for the current skin;
	 * changeLookFace clears the array so the next bind rebuilds it with the other skin's
	 * drawables.
	 */
	private int[] menuIcons;
    private SettingManager settingManager = SettingManager.getInstance();
    /**
     * Hotline number cached from the first successful response; while it is null, tapping the
     * hotline row sends a new request instead of dialing.
     */
    private String servicePhone = null;
    /**
     * Kept so that handleResponse can recognise its own reply by identity; a newer request
     * replaces it, and a reply to an older request then no longer matches.
     */
    HttpRequest pendingPhoneRequest;
    /**
     * Holds -1 while no report is pending; reportPageEvent sends a report only when this is
     * non-negative and then resets it to -1, so each arming gives at most one report.
     */
    private int pendingPageIndex = -1;

    /**
     * Optional observers notified after the skin, the display mode or the short-wizard flag
     * changes; each one is null-checked before it is called.
     */
    private JzSystemSetingScreen.OnChangeLookFaceListener lookFaceListener;
    private JzSystemSetingScreen.OnChangeDzhTypeFaceListener typeFaceListener;
    private SettingFragment.ShortWizardListener shortWizardListener;

    private ImageView logoImage;
    private LinearLayout titleLayout;
    private LinearLayout titleLayout1;

	/**
	 * All views are looked up before initMenu runs, because initMenu uses titleLayout, versionText
	 * and menuList without null checks.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.home_menu, null);
		logoImage = (ImageView) rootView.findViewById(R.id.imgText);
        versionText= (TextView)rootView.findViewById(R.id.tv_version);
        versionText1 = (TextView)rootView.findViewById(R.id.tv_version1);
		menuList = (ListView) rootView.findViewById(R.id.listview_func);
        phoneText= (TextView)rootView.findViewById(R.id.tv_phone);
        phoneText1 = (TextView)rootView.findViewById(R.id.tv_phone1);
        divider1 = rootView.findViewById(R.id.deliver1);
        divider2 = rootView.findViewById(R.id.deliver2);
        titleLayout = (LinearLayout)rootView.findViewById(R.id.layTitle);
        titleLayout1 = (LinearLayout)rootView.findViewById(R.id.layTitle1);
		initMenu();
        // refresh does work only under app flag 8646, where it fills in the phone label.
        refresh();
		return rootView;
	}

    /**
     * Public so the host can run it again; it does nothing unless the app flag is 8646.
     */
    public void refresh(){
        if(AppFeatureConfig.getAppFlag() == 8646){
            updatePhoneNumber();
        }
    }

    /**
     * Masks the first cached mobile number as its first three characters, four asterisks and its
     * last four: 12345678901 becomes 123****8901. The label is made INVISIBLE, so it keeps its
     * space, when there is no non-empty number. When called from refresh the flag is 8646, so the
     * phoneText branch runs.
     */
    private void updatePhoneNumber(){
        if(AppFeatureConfig.getAppFlag() == 8624){
            if(phoneText1!=null && AccountCache.mobileNumbers!= null && AccountCache.mobileNumbers.length > 0 && !TextUtils.isEmpty(AccountCache.mobileNumbers[0])){
                String phone = AccountCache.mobileNumbers[0];
                String phoneNumber = phone.substring(0,3) + "****" +phone.substring(phone.length()-4,phone.length());
                phoneText1.setText("手机号  "+ phoneNumber);
                phoneText1.setVisibility(View.VISIBLE);
            }else{
                phoneText1.setVisibility(View.INVISIBLE);
            }
        }else{
            if(phoneText!=null && AccountCache.mobileNumbers!= null && AccountCache.mobileNumbers.length > 0&&!TextUtils.isEmpty(AccountCache.mobileNumbers[0])){
                String phone = AccountCache.mobileNumbers[0];
                String phoneNumber = phone.substring(0,3) + "****" +phone.substring(phone.length()-4,phone.length());
                phoneText.setText("手机号  "+ phoneNumber);
                phoneText.setVisibility(View.VISIBLE);
            }else{
                phoneText.setVisibility(View.INVISIBLE);
            }
        }
    }

	/**
	 * Picks the header, fills in the versions, and attaches the adapter and click handler. It
	 * resets pendingPageIndex so that a newly created view reports no page event until
	 * setPendingPageIndex is called again.
	 */
	private void initMenu() {
        // Flag 8624 uses the alternate header; exactly one of the two headers is visible.
        if(AppFeatureConfig.getAppFlag() == 8624){
            titleLayout.setVisibility(View.GONE);
            titleLayout1.setVisibility(View.VISIBLE);
        }else{
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout1.setVisibility(View.GONE);
        }

		pendingPageIndex = -1;
		versionText.setText("V"+SettingManager.getInstance().getVersion());
		versionText1.setText("V"+SettingManager.getInstance().getVersion());
		menuAdapter = new MenuAdapter();
		// The list's own dividers are removed because each row draws its own divider view in
		// getView.
		menuList.setDivider(null);
		menuList.setSelector(R.drawable.main_left_item_bg_white);
		menuList.setAdapter(menuAdapter);

		// Rows are dispatched by comparing the tapped row's title with each menu string resource,
		// so a title that matches no resource does nothing. After dispatch, a MainScreen host
		// closes its side menu, except after the skin toggle, which leaves the drawer open so the
		// new colors are visible.
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title is read from the row view rather than looked up by position; this
                // works because getView writes the title into R.id.tv on every bind.
                String check = ((TextView) view.findViewById(R.id.tv)).getText().toString();

                Resources res = getResources();
                //客服热线
                if (check.equals(res.getString(R.string.DrawerSettingMenu_CustomeServiceHotline))) {
                    // The first tap fetches the number asynchronously, and handleResponse then
                    // shows the dialog or dialer itself, so a second tap is not needed.
                    if (servicePhone == null) {
                        requestServicePhone(AppFeatureConfig.getFunctionalKfrxUrl());
                    } else {
                        // Under these three flags, a confirm dialog leads to a direct call, which
                        // needs the CALL_PHONE permission; other flags open the dialer with the
                        // number filled in.
                        if (AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8680 || AppFeatureConfig.getAppFlag() == 8627) {//弹出对话框后直接拨打电话
                            BaseDialog dialog = new BaseDialog();
                            dialog.setTitle(res.getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                            dialog.setContent("欢迎拨打" + AppFeatureConfig.getBrokerName() + "客服热线 电话:" + servicePhone);
                            dialog.setConfirmButton("拨打电话", new BaseDialog.OnDialogListener() {
                                @Override
                                public void onListener() {
                                    callServicePhone(servicePhone);
                                }
                            });
                            dialog.setCancelButton("取消", null);
                            dialog.showFrom(getActivity());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                            startActivity(intent);
                        }
                    }
                }

                //预警设置
                else if (check.equals(res.getString(R.string.DrawerSettingMenu_EarlyWarningSettings))) { //预警设置
                    {
                        // The early-warning row and the My Message row both open
                        // MessageListScreen, told apart by the byte extra "type": 1 here and 2 for
                        // messages.
                        Intent newActivity = new Intent(getActivity(), MessageListScreen.class);
                        Bundle b = new Bundle();
                        b.putByte("type", (byte) 1);
                        newActivity.putExtras(b);
                        startActivity(newActivity);
                    }


                    //开户
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_OpenAccount))) { //开户
                    Intent intent = IntentFactory.dispatch(new ActionRequest(getActivity(), null, 5000));
                    //我的消息
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_MyMessage))) {
                    {
                        Intent newActivity = new Intent(getActivity(), MessageListScreen.class);
                        Bundle b = new Bundle();
                        b.putByte("type", (byte) 2);
                        newActivity.putExtras(b);
                        startActivity(newActivity);
                    }
                    //营业网点
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_BusinessOutlets))) {
                    openBusinessOutlets();
                    //换肤
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_ChangeLook))) {
                    // Flips the skin, saves it under dzh_look_face as 1 for WHITE and 0 for BLACK,
                    // and closes the database handle. mLookFace is updated before setLookFace and
                    // changeLookFace so both see the new value, and the listener hears about the
                    // change before this drawer repaints.
                    LocalDatabase instance = LocalDatabase.getInstance();
                    if (mLookFace == LookFace.BLACK) {
                        settingManager.setLookFace(LookFace.WHITE);
                        instance.putInt("dzh_look_face", 1);
                        instance.closeCursorAndDatabase();
                        mLookFace = LookFace.WHITE;
                    } else {
                        settingManager.setLookFace(LookFace.BLACK);
                        instance.putInt("dzh_look_face", 0);
                        instance.closeCursorAndDatabase();
                        mLookFace = LookFace.BLACK;
                    }
                    setLookFace();
                    if (lookFaceListener != null) {
                        lookFaceListener.onChangeLookFace();
                    }
                    changeLookFace(mLookFace);

                    // The status bar is tinted with the header color of the new skin.
                    if (mLookFace == LookFace.BLACK) {
                        StatusBarTinter.setStatusBarColor(getActivity(), getResources().getColor(R.color.theme_black_head_bg_color), 0);
                    } else {
                        StatusBarTinter.setStatusBarColor(getActivity(), getResources().getColor(R.color.theme_white_head_bg_color), 0);
                    }

                    //系统设置
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_SystemSetting))) { //系统设置
                    Intent intent = new Intent(getActivity(), JzSystemSetingScreen.class);
                    startActivity(intent);
                    //公司概况
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_CompanyProfile))) { //公司概况
                    StockNavigator.openUrl(getActivity(), res.getString(R.string.CompanyProfileUrl), check);
                    //重要公告
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_ImportantNotice))) { //重要公告
                    StockNavigator.openUrl(getActivity(), res.getString(R.string.ImportantNoticeUrl), check);
                    //常见问题
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_CommonProblem))) { //常见问题
                    StockNavigator.openUrl(getActivity(), res.getString(R.string.CommonProblemUrl), check);
                    //风险提示
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_RiskWarning))) { //风险提示
                    // Under flag 8646 the risk warning is shown as a web page; other flags use the
                    // same SettingThirdScreen with screenType 3 that the disclaimer row opens.
                    if (AppFeatureConfig.getAppFlag() == 8646) {
                        StockNavigator.openUrl(getActivity(), res.getString(R.string.RiskWarningUrl), check);
                    } else {
                        Intent intent = new Intent(getActivity(), SettingThirdScreen.class);
                        intent.putExtra("screenType", 3);
                        startActivity(intent);
                    }
                    //在线客服
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_OnlineService))) { //在线客服
                    StockNavigator.openUrl(getActivity(), res.getString(R.string.OnlineServiceUrl), check);
                    //附近营业厅
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets))) {
                    openBusinessOutlets();
                    //免责申明
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_Disclaimer))) {
                    Intent intent = new Intent(getActivity(), SettingThirdScreen.class);
                    intent.putExtra("screenType", 3);
                    startActivity(intent);
                    //在线办理
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_OnlineBusinessHall))) {//在线办理

                    TradeSession.startTradeScreen(getActivity(), 1, null, null, 33);
                    //账户管理
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_AccountManagement))) { //账户管理
                    IntentFactory.dispatch(new ActionRequest(getActivity(), 5005));
                    //商城
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_Shopping_Mall))) {
                    StockNavigator.openUrl(getActivity(), "http://203.0.113.16:8081/mpay-trader/jsp/pay/product/index.jsp", "", 1);
                    //意见反馈
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_SuggesttionFeedback))) { //意见反馈

                    // The feedback row does nothing when DispatchManager returns an empty feedback
                    // URL.
                    String feedbackUrl = DispatchManager.getInstance().getFeedbackUrl();
                    if (!TextUtils.isEmpty(feedbackUrl)) {
                        StockNavigator.openUrl(getActivity(), feedbackUrl, "", 1);
                    }
                    //大字版切换
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                    // Follows the same pattern as the skin toggle: NORMAL becomes LARGE and is
                    // stored as 1, and any other mode becomes NORMAL and is stored as 0, under
                    // dzh_type_face.
                    LocalDatabase instance = LocalDatabase.getInstance();
                    if (mDzhTypeFace == DisplayMode.NORMAL) {
                        settingManager.setDzhTypeFace(DisplayMode.LARGE);
                        instance.putInt("dzh_type_face", 1);
                        instance.closeCursorAndDatabase();
                        mDzhTypeFace = DisplayMode.LARGE;
                    } else {
                        settingManager.setDzhTypeFace(DisplayMode.NORMAL);
                        instance.putInt("dzh_type_face", 0);
                        instance.closeCursorAndDatabase();
                        mDzhTypeFace = DisplayMode.NORMAL;
                    }
                    setDzhTypeFace();
                    if (typeFaceListener != null) {
                        typeFaceListener.onChangeDzhTypeFace();
                    }
                    changeDzhTypeFace(mDzhTypeFace);
                    //短线精灵
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_ShortWizard))) {//短线精灵
                    // Inverts the current flag and records one of two action codes depending on
                    // the new direction. It then saves and pushes the config, notifies the
                    // listener, and rebinds the list so the row's checkbox shows the new state.
                    boolean newIsShort = !AppCache.getUserConfig().isShortWizard();
                    if (newIsShort) {
                        Functions.recordUserAction("", 20378);
                    } else {
                        Functions.recordUserAction("", 20374);
                    }
                    AppCache.getUserConfig().setShortWizard(newIsShort);
                    // Pushes the changed user config to storage after the toggle.
                    UserDataStorageManager.getInstance().dataStoragePush();
                    if (shortWizardListener != null) {
                        shortWizardListener.onShortWizardChanged();
                    }
                    menuAdapter.notifyDataSetChanged();
                    //成本价
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_CostPrice))) {
                    // The cost-price row opens a page only under flag 8635; under other flags the
                    // tap does nothing here.
                    if (AppFeatureConfig.getAppFlag() == 8635) {
                        String url = "http://cdn.example/news/20200323/19.shtml";
                        StockNavigator.openUrl(getActivity(), url, check);
                    }

                    //联系我们
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_ContactUs))) {
                    // The contact page address is built from the app flag, so each flag gets its
                    // own page; for example, flag 8646 gives a path ending in 8646.html.
                    String contactUrl = "https://mnews.example/wap/news/intro/qsxx/lxwm/" + AppFeatureConfig.getAppFlag() + ".html";
                    StockNavigator.openUrl(getActivity(), contactUrl, check);

                    //更多委托方式
                } else if (check.equals(res.getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
                    String url = getResources().getString(R.string.SystemSettingMenu_MoreEntrustWays_Url);
                    StockNavigator.openUrl(getActivity(), url, check);
                }

                // 切换主界面的时候
                if (getActivity() instanceof MainScreen && !check.equals(res.getString(R.string.DrawerSettingMenu_ChangeLook))) {
                    ((MainScreen) getActivity()).closeSideMenu(1);
                }
			}
		});
	}

    /**
     * Flags 8661 and 8635 open a web page directly. Other flags first ask for both location
     * permissions; when the request reports granted, action 5002 is routed through IntentFactory,
     * and on denial the denied list is passed to handleDenied with true.
     */
    private void openBusinessOutlets() {
        if (AppFeatureConfig.getAppFlag() == 8661 || AppFeatureConfig.getAppFlag() == 8635) {//这两个平台用网页打开营业网点，其他平台需要验证定位权限
            StockNavigator.openUrl(getActivity(), getResources().getString(R.string.BusinessOutletsUrl), getActivity().getString(R.string.DrawerSettingMenu_BusinessOutlets));
        } else {
           // Stored in the permissionUtil field so the anonymous callback can reach it in
           // onDenied; a later request replaces it.
           permissionUtil = new PermissionRequester(SettingFragment.this,
                   new String[]{"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"}, new PermissionRequester.PermissionCallback() {
               @Override
               public void onGranted(boolean allGranted, int requestCode) {
                   IntentFactory.dispatch(new ActionRequest(getActivity(), 5002));
               }

               @Override
               public void onDenied(List<String> deniedPermissions) {
                   permissionUtil.handleDenied(deniedPermissions, true);
               }
           });
           permissionUtil.request();
        }
    }

    /**
     * Called only from the confirm dialogs of the hotline path. ACTION_CALL places the call
     * without showing the dialer, which is why CALL_PHONE is requested first.
     */
    private void callServicePhone(final String phone){
        permissionUtil = new PermissionRequester(SettingFragment.this, new String[]{"android.permission.CALL_PHONE"}, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(boolean allGranted, int requestCode) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                permissionUtil.handleDenied(deniedPermissions, true);
            }
        });
        permissionUtil.request();
    }

    /**
     * Registers this fragment as a listener before sending, so the reply reaches handleResponse;
     * all result handling happens there.
     */
    private void requestServicePhone(String url) {
        pendingPhoneRequest = new HttpRequest();
        pendingPhoneRequest.setUrl(url);
        registRequestListener(pendingPhoneRequest);
        sendRequest(pendingPhoneRequest);
    }

    @Override
    public void handleTimeout(NetRequest errorRequest) {

    }

    @Override
    public void handleResponse(NetRequest r, NetResponse response) {
        HttpResponse2 httpResponse;
        if (r == pendingPhoneRequest) {
            httpResponse = (HttpResponse2) response;
            // A null response leaves servicePhone unset.
            if (httpResponse == null) {
                return;
            }

            try {
                byte[] bResult = httpResponse.getData();
                String result = new String(bResult, "UTF-8");
                JSONArray jsonArry = new JSONArray(result);
                final JSONObject jsonObject = jsonArry.getJSONObject(0);
                JSONArray phones = jsonObject.getJSONArray("phone");
                // Cached here so that later taps take the click path and send no request.
                servicePhone = phones.getString(0);

                // This repeats the click-path choice, so the first tap behaves like every later
                // tap once the number has arrived.
                if (AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8680 || AppFeatureConfig.getAppFlag() == 8627) { //弹出对话框后直接拨打电话
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                    dialog.setContent("欢迎拨打" + AppFeatureConfig.getBrokerName() + "客服热线 电话:" + servicePhone);
                    dialog.setConfirmButton("拨打电话", new BaseDialog.OnDialogListener() {
                        @Override
                        public void onListener() {
                            callServicePhone(servicePhone);
                        }
                    });
                    dialog.setCancelButton("取消", null);
                    dialog.showFrom(getActivity());
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                    startActivity(intent);
                }
            } catch (UnsupportedEncodingException e1) {
                Functions.logException(e1);
            } catch (JSONException e1) {
                Functions.logException(e1);
            }
        }
    }

    @Override
    public void netException(NetRequest errorRequest, Exception error) {

    }

    @Override
    public void pushMessage(byte type) {

    }

    @Override
    public void updateMessageStatus(byte status) {

    }

    @Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}

	@Override
	public void onClick(View view) {

        // Closes the host's side menu 300 ms after a click, using a Handler on the looper of the
        // calling thread; the cast expects the host to be MainScreen.
        Handler handler= new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((MainScreen)getActivity()).closeSideMenu(1);
            }
        };
        Message msg =Message.obtain();
        handler.sendMessageDelayed(msg, 300);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Adapter over getMenuTitles; each row shows a title and an icon, and the three toggle rows
	 * also show a checkbox bound to the stored setting.
	 */
	class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return getMenuTitles().length;
		}

		public Object getItem(int position) {
			return getMenuTitles()[position];
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MenuItemHolder holder;
			if (view == null) {
				// Holder pattern: the child views are looked up once per inflated row and reused
				// through the view tag.
				view = inflater.inflate(R.layout.homemenu_func_layout, null);
				holder = new MenuItemHolder();
				holder.title = (TextView) view.findViewById(R.id.tv);
				holder.icon = (ImageView) view.findViewById(R.id.img);
				holder.arrow = (ImageView) view.findViewById(R.id.img_arrow);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				holder.divider = view.findViewById(R.id.deliver3);
				view.setTag(holder);
			} else {
				holder = (MenuItemHolder) view.getTag();
			}


			holder.title.setText(getMenuTitles()[position]);
			holder.icon.setImageResource(getMenuIcon(position));
			// The arrow is hidden on every row.
			holder.arrow.setVisibility(View.GONE);
			// Row colors follow the current skin; a skin value other than BLACK or WHITE leaves a
			// recycled row with its previous colors.
			switch (mLookFace) {
			case BLACK:
				holder.divider.setBackgroundColor(0xFF243348);
				holder.title.setTextColor(0xFF989798);
				view.setBackgroundResource(R.drawable.left_selector_black);
				break;
			case WHITE:
				holder.divider.setBackgroundColor(0xFF345580);
				holder.title.setTextColor(0xFF333333);
				view.setBackgroundResource(R.drawable.bg_white);
				break;
			default:
				break;
			}
			// A recycled row can still carry the listener from its earlier position, and
			// setChecked below can fire it; the isPressed checks inside the listeners keep such
			// programmatic changes from writing settings.
			if(getMenuTitles()[position].equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))){
				holder.checkBox.setVisibility(View.VISIBLE);
				if(settingManager.getLookFace() == LookFace.BLACK){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
						LocalDatabase instance = LocalDatabase.getInstance();
						// Only a user press writes the new skin, but the repaint, listener call
						// and status-bar tint below run on every change event.
						if(checkBox.isPressed()){
							if(isChecked && mLookFace == LookFace.WHITE){
								settingManager.setLookFace(LookFace.BLACK);
								instance.putInt("dzh_look_face", 0);
								instance.closeCursorAndDatabase();
								mLookFace = LookFace.BLACK;
							}else if(!isChecked && mLookFace == LookFace.BLACK){
								settingManager.setLookFace(LookFace.WHITE);
								instance.putInt("dzh_look_face", 1);
								instance.closeCursorAndDatabase();
								mLookFace = LookFace.WHITE;
							}
						}
						setLookFace();
                        if(lookFaceListener != null){
                        	lookFaceListener.onChangeLookFace();
                        }
						changeLookFace(mLookFace);

                        if(mLookFace == LookFace.BLACK){
                            StatusBarTinter.setStatusBarColor(getActivity(), getResources().getColor(R.color.theme_black_head_bg_color),0);
                        }else{
                            StatusBarTinter.setStatusBarColor(getActivity(), getResources().getColor(R.color.theme_white_head_bg_color),0);
                        }
					}
				});
			}else if(getMenuTitles()[position].equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))){
				holder.checkBox.setVisibility(View.VISIBLE);
				if(settingManager.getDzhTypeFace() == DisplayMode.NORMAL){
					holder.checkBox.setChecked(false);
				}else{
					holder.checkBox.setChecked(true);
				}
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
						LocalDatabase instance = LocalDatabase.getInstance();
						if(checkBox.isPressed()){
							if(isChecked && mDzhTypeFace == DisplayMode.NORMAL){
								settingManager.setDzhTypeFace(DisplayMode.LARGE);
								instance.putInt("dzh_type_face", 1);
								instance.closeCursorAndDatabase();
								mDzhTypeFace = DisplayMode.LARGE;
							}else if(!isChecked && mDzhTypeFace == DisplayMode.LARGE){
								settingManager.setDzhTypeFace(DisplayMode.NORMAL);
								instance.putInt("dzh_type_face", 0);
								instance.closeCursorAndDatabase();
								mDzhTypeFace = DisplayMode.NORMAL;
							}
						}
						setDzhTypeFace();
                        if(typeFaceListener != null){
                        	typeFaceListener.onChangeDzhTypeFace();
                        }
						changeDzhTypeFace(mDzhTypeFace);
					}
				});
			}else if(getMenuTitles()[position].equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))){
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checked state mirrors the short-wizard flag in the user config.
				if(AppCache.getUserConfig().isShortWizard()){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Writes the flag only when a press actually changes it, then pushes the
						// config to storage; the listener below is notified for programmatic
						// changes too.
						if(buttonView.isPressed()){
							boolean newIsShort = AppCache.getUserConfig().isShortWizard();
							if(isChecked && !newIsShort){
								AppCache.getUserConfig().setShortWizard(true);
							}else if(!isChecked && newIsShort){
								AppCache.getUserConfig().setShortWizard(false);
							}
							UserDataStorageManager.getInstance().dataStoragePush();
						}
						if(shortWizardListener != null){
							shortWizardListener.onShortWizardChanged();
						}
					}
				});
			}else{
				// Hidden explicitly because a view converted from a toggle row would still have a
				// visible checkbox.
				holder.checkBox.setVisibility(View.GONE);
			}
			return view;
		}
	}

	class MenuItemHolder {
		TextView title;
		ImageView icon;
		ImageView arrow;
		CheckBox checkBox;
		View divider;
	}

    /**
     * Arms a single page report; the value is only checked for being non-negative.
     */
    public void setPendingPageIndex(int pageIndex) {
        pendingPageIndex = pageIndex;
    }

    /**
     * Reports event 1001 with eventId only when the page is visible to the user, resumed and
     * armed. It disarms before reporting, so paired lifecycle and show calls do not report twice.
     * For example, setPendingPageIndex(0) followed by onResume reports (1001, 1) once, and a later
     * show() finds -1 and does nothing.
     */
    public void reportPageEvent(int eventId) {
        if (getUserVisibleHint() && isResumed() && pendingPageIndex >= 0) {
            pendingPageIndex = -1;
            DzhApplication.getInstance().reportEvent(1001, eventId);
        }
    }

    /**
     * 1 marks the page appearing and 2 marks it going away; both the fragment lifecycle and the
     * base-class show and hide hooks send these.
     */
    public void onResume() {
        super.onResume();
        reportPageEvent(1);
    }

    public void onPause() {
        super.onPause();
        reportPageEvent(2);
    }

    public void show() {
        super.show();
        reportPageEvent(1);
    }

    public void beforeHidden() {
        super.beforeHidden();
        reportPageEvent(2);
    }

	/**
	 * Cached after the first read, so the resource array is loaded once per fragment instance.
	 */
	private String[] getMenuTitles() {
		if (menuTitles == null) {
			menuTitles = getResources().getStringArray(R.array.DrawerSettingMenu);
		}
		return menuTitles;
	}

	/**
	 * Builds every icon in one pass on the first call: a null skin or any skin other than WHITE
	 * gets the black set, and WHITE gets the white set. Titles that match no resource keep id 0. A
	 * position outside the array falls back to R.drawable.icon; for example, position 5 with three
	 * titles.
	 */
	private int getMenuIcon(int position) {
		if (menuIcons == null) {
			// Called for its side effect of loading menuTitles, which the loops below read
			// directly.
			getMenuTitles();
			menuIcons = new int[menuTitles.length];
			if (mLookFace == null || mLookFace != LookFace.WHITE) { // 默认黑色皮肤
				for (int i = 0; i < menuTitles.length; i++) {
					if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline))) {
						menuIcons[i] = R.drawable.kfrx;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings))) {
						menuIcons[i] = R.drawable.yjsz;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_MyMessage))) {
						menuIcons[i] = R.drawable.wdxx;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets))) {
						menuIcons[i] = R.drawable.yywd;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_SystemSetting))) {
						menuIcons[i] = R.drawable.xtsz;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
						menuIcons[i] = R.drawable.hf;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_OpenAccount))) {
						menuIcons[i] = R.drawable.open_account;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineService))) {
						menuIcons[i] = R.drawable.zxkf;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile))) {
						menuIcons[i] = R.drawable.ow_black;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets))) {
						menuIcons[i] = R.drawable.fjyyb;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice))) {
						menuIcons[i] = R.drawable.zygg;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CommonProblem))) {
						menuIcons[i] = R.drawable.cjwt;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_RiskWarning))) {
						menuIcons[i] = R.drawable.fxts;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_Disclaimer))) {
						menuIcons[i] = R.drawable.mzsm;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall))) {
						menuIcons[i] = R.drawable.wt;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_AccountManagement))) {
						menuIcons[i] = R.drawable.am;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall))) {
						menuIcons[i]=R.drawable.sc;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback))) {
						menuIcons[i]=R.drawable.yjfk_black;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
						menuIcons[i]=R.drawable.dazi_black;
					} else if(menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))){
						menuIcons[i] = R.drawable.dxjl_black;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CostPrice))) {
						menuIcons[i] = R.drawable.costprice_black;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ContactUs))) {
						menuIcons[i] = R.drawable.contact_us;
					}  else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
						menuIcons[i] = R.drawable.more_wt_way;
					}
				}
			}else {
				for (int i = 0; i < menuTitles.length; i++) {
					if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline))) {
						menuIcons[i] = R.drawable.kfrx_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings))) {
						menuIcons[i] = R.drawable.yjsz_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_MyMessage))) {
						menuIcons[i] = R.drawable.wdxx_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets))) {
						menuIcons[i] = R.drawable.yywd_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_SystemSetting))) {
						menuIcons[i] = R.drawable.xtsz_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
						menuIcons[i] = R.drawable.hf_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_OpenAccount))) {
						menuIcons[i] = R.drawable.open_account_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineService))) {
						menuIcons[i] = R.drawable.zxkf_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile))) {
						menuIcons[i] = R.drawable.ow_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets))) {
						menuIcons[i] = R.drawable.fjyyb_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice))) {
						menuIcons[i] = R.drawable.zygg_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CommonProblem))) {
						menuIcons[i] = R.drawable.cjwt_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_RiskWarning))) {
						menuIcons[i] = R.drawable.fxts_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_Disclaimer))) {
						menuIcons[i] = R.drawable.mzsm_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall))) {
						menuIcons[i] = R.drawable.wt_white;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_AccountManagement))) {
						menuIcons[i] = R.drawable.am_white;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall))) {
						menuIcons[i]=R.drawable.sc_white;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback))) {
						menuIcons[i]=R.drawable.yjfk_white;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
						menuIcons[i]=R.drawable.dazi_white;
					} else if(menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))){
						menuIcons[i] = R.drawable.dxjl_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_CostPrice))) {
						menuIcons[i] = R.drawable.costprice_white;
					}else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_ContactUs))) {
						menuIcons[i] = R.drawable.contact_us_white;
					} else if (menuTitles[i].equals(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
						menuIcons[i] = R.drawable.more_wt_way_white;
					}
				}
			}
		}
		// This fallback is used only for out-of-range positions, not for titles that had no match.
		int icon = R.drawable.icon;
		if (position >= 0 && position < menuIcons.length) {
			icon = menuIcons[position];
		}
		return icon;
	}

    /**
     * Each setter replaces the single stored listener; passing null turns notification off, since
     * every call site checks for null.
     */
    public void setLookFaceListener(JzSystemSetingScreen.OnChangeLookFaceListener lookFaceListener) {
    	this.lookFaceListener = lookFaceListener;
    }

    public void setTypeFaceListener(JzSystemSetingScreen.OnChangeDzhTypeFaceListener typeFaceListener) {
    	this.typeFaceListener = typeFaceListener;
    }

	public void setShortWizardListener(ShortWizardListener shortWizardListener) {
		this.shortWizardListener = shortWizardListener;
	}

	/**
	 * Repaints the header, background, logo, dividers and version text for the given skin. It then
	 * drops menuIcons and rebinds the rows so that getView and getMenuIcon redo colors and icons.
	 * Skins other than BLACK and WHITE change nothing.
	 */
	@Override
	public void changeLookFace(LookFace lookFace) {
		switch(lookFace){
		case BLACK:
			titleLayout.setBackgroundResource(R.drawable.menu_bg_black);
			titleLayout1.setBackgroundResource(R.drawable.menu_bg_black);
			rootView.setBackgroundColor(0xFF1A2430);
			logoImage.setImageResource(R.drawable.left_menu_black);
            menuList.setSelector(R.drawable.main_left_item_bg_white);
            divider1.setBackgroundResource(R.color.theme_black_main_screen_left_deliver1);
            divider2.setBackgroundResource(R.color.theme_black_main_screen_left_deliver2);
            versionText.setTextColor(Color.parseColor("#a4a4a4"));
			versionText1.setTextColor(Color.parseColor("#a4a4a4"));
			// Clearing the cache is what makes getMenuIcon choose the black or white icon set
			// again on the next bind.
			menuIcons = null;
			menuAdapter.notifyDataSetChanged();
			break;
		case WHITE:
			titleLayout.setBackgroundResource(R.drawable.menu_bg);
			titleLayout1.setBackgroundResource(R.drawable.menu_bg);
			rootView.setBackgroundColor(getResources().getColor(R.color.white));
			logoImage.setImageResource(R.drawable.left_menu_white);
            menuList.setSelector(R.drawable.main_left_item_bg_white);
            divider1.setBackgroundResource(R.color.theme_white_main_screen_left_deliver1);
            divider2.setBackgroundResource(R.color.theme_white_main_screen_left_deliver2);
			versionText.setTextColor(Color.parseColor("#f9f9f9"));
			versionText1.setTextColor(Color.parseColor("#f9f9f9"));
			menuIcons = null;
			menuAdapter.notifyDataSetChanged();
			break;
		}
	}
}
