package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AdManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetHandler;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.route.PendingTaskManager;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.domain.DispatchBean;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.view.FunctionsView;
import com.android.dazhihui.ui.delegate.view.HomeNewsView;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.FinancialProducts;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.model.stock.NewsVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.my.JzSystemSetingScreen;
import com.android.dazhihui.ui.widget.CustomScrollView2;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.DzhRefreshLayout;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.ui.widget.VerticalMarqueeView;
import com.android.dazhihui.ui.widget.image.ImageLoader2;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.FileCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.HttpUtil;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.util.StockValueUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import cn.hutool.core.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends AdvertBaseFragment implements View.OnClickListener, PushManager.PushListener, FunctionsView.OnItemClickListener, DzhRefreshLayout.LoadListener {

	private RelativeLayout adLayout;
	private AdAdapter adAdapter;
	private ViewFlow adFlow;
	private View rootView;
	private CustomScrollView2 scrollView;
	private DzhMainHeader mainHeader;
	// 是否已加载过数据
	private boolean dataLoaded = false;
	private LinearLayout fixModule;
	private View separatorLine;
	private DzhRefreshLayout refreshLayout;
	private FunctionsView functionsView;
	/**
	 * The user's visible function list; mergeUserFunctions replaces this reference with the list
	 * read from PreferenceStore under "USER_SELF_DATE", then FunctionsView.setData receives it.
	 */
	private ArrayList<FunctionItemInfo> userFunctions = new ArrayList<FunctionItemInfo>();
	/**
	 * Maps a config version string to the JSON text of the home config's data object;
	 * handleResponse keeps only the newest entry and persists the map to
	 * "/defaultFunctionDate.txt" so loadData can replay it offline.
	 */
	private Map<String, String> defaultFunctionCache = new LinkedHashMap<String, String>();
	private TextView edit;
	/**
	 * Static, so the whole notice list and today's subset outlive this fragment instance;
	 * applyNotices fills both and AdAdapter.setNewsList reads notices to decide whether the
	 * bulletin layout must be adjusted.
	 */
	public static List<DispatchBean.Notice> notices;
	public static List<DispatchBean.Notice> todayNotices;
	private LinearLayout LLbulletin;
	private VerticalMarqueeView verticalMarquee;
	private MyWebVeiw webView;
	private String newsUrl;
	private int newsType;

	/**
	 * Set in loadData as "yyyy-MM-dd"; used as the single key of the financial-products cache map
	 * written in handleResponse.
	 */
	private String todayDate = null;
	private ArrayList<JpNewsVo> jpNews = new ArrayList<JpNewsVo>();
	/**
	 * Starts true in onCreateView; onResume clears it before the first loadData, and
	 * requestMessageList sends it as "onStarted", so only a request made before that first load
	 * reports "true".
	 */
	private boolean needsReset;

	/**
	 * True only when the app flag equals 8661; forces the white look face and turns on the
	 * financial-product cards and the web news page.
	 */
	private boolean showFinancialProducts;
	/**
	 * Guards refreshIfNeeded from touching functionsView before onActivityCreated has run.
	 */
	private boolean activityCreated = false;
	/**
	 * Backing list for AdAdapter; only replaced when a new ad list has at least one entry with an
	 * image.
	 */
	private List<AdItem> adItems = new ArrayList<AdItem>();
	private LinearLayout lay_bulletin;
	private ImageView ivBulletin;
	private ImageView gradientIV;
	private LayoutInflater inflater;
	private LinearLayout myLinearLayout;
	private HomeHandler homeHandler;
	private CircleFlowIndicator adIndicator = null;
	private LinearLayout layMore;
	private JzSystemSetingScreen.OnChangeLookFaceListener lookFaceSetting = null;
	/**
	 * X position of the last ACTION_DOWN on the ad carousel, used to tell a rightward drag on the
	 * first page from any other drag.
	 */
	private int touchDownX = 0;
	/**
	 * Height in pixels the carousel is scaled to; -1 until an ad image has been decoded, and
	 * HomeHandler's case 1 waits for a value other than -1.
	 */
	private int adImageHeight = -1;

	/**
	 * Two URLs taken from function 22007 in applyHomeConfig when the app flag is 8627 (its linkurl
	 * and sgamer) and handed to the dispatcher when that item is tapped.
	 */
	private String wisdomBaseUrl = "";
	private String wisdomBaseUrl2 = "";
	/**
	 * Each request field holds the latest request of its kind; handleResponse compares the
	 * incoming request with these fields by identity to pick a branch.
	 */
	private HttpRequest tipVersionRequest;
	private HttpRequest jjkhVersionRequest;
	private HttpRequest riskVersionRequest;
	private HttpRequest versionRequest;
	private HttpRequest functionConfigRequest;
	private HttpRequest noticeRequest;
	private HttpRequest financialRequest = null;
	private LinearLayout productContainer = null;
	/**
	 * Cached drawables, so the scroll listener can compare the header background by reference and
	 * skip resetting an identical one.
	 */
	private Drawable whiteHeadBg;
	private Drawable blackHeadBg;
	/**
	 * Popups waiting to be shown; new items are appended and showNextPopup always shows the last
	 * one, so the most recently added popup appears first.
	 */
	private List<JSONObject> popupList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.first_view_fragment, container, false);
		this.inflater = inflater;
		mainHeader = (DzhMainHeader) rootView.findViewById(R.id.dzhMainHeader);
		// Evaluated once per view creation; the result also decides how applyHomeConfig,
		// changeLookFace and updateWebLookFace behave.
		showFinancialProducts = AppFeatureConfig.getAppFlag() == 8661;
		whiteHeadBg = getResources().getDrawable(R.color.theme_white_head_bg_color);
		blackHeadBg = getResources().getDrawable(R.color.theme_black_head_bg_color);
		scrollView = (CustomScrollView2) rootView.findViewById(R.id.home_scrollview);
		// Keeps the header transparent while the page is scrolled to the very top; after any
		// scroll it switches to the solid background of the current look face.
		scrollView.setOnScrollChangeListener(new CustomScrollView2.OnScrollChangeListener() {
			@Override
			public void onScrollChange(CustomScrollView2 scrollView, int l, int t, int oldl, int oldt) {
				if (scrollView.getScrollY() == 0) {
					mainHeader.setBackground(getResources().getDrawable(R.color.transparent));
				} else if (mLookFace == LookFace.WHITE) {
					// Compares references so that a scroll event does not set the same drawable
					// again on every pixel of movement.
					if (mainHeader.getBackground() != whiteHeadBg) {
						mainHeader.setBackground(whiteHeadBg);
					}
				} else if (mLookFace == LookFace.BLACK) {
					if (mainHeader.getBackground() != blackHeadBg) {
						mainHeader.setBackground(blackHeadBg);
					}
				}
			}
		});
		fixModule = (LinearLayout) rootView.findViewById(R.id.linear_fixModule);
		separatorLine = rootView.findViewById(R.id.lineKHZT);
		edit = (TextView) rootView.findViewById(R.id.edit);
		edit.setHintTextColor(getResources().getColor(R.color.white));
		// Tapping the search field opens the stock search screen with searchType 0 and records
		// click statistic 2032.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putInt("searchType", 0);
				((BaseActivity) getActivity()).startActivity(SearchStockScreen.class, bundle);
				DzhApplication.getInstance().statClick(2032);
			}
		});
		myLinearLayout = (LinearLayout) rootView.findViewById(R.id.myLinearLayout);
		verticalMarquee = (VerticalMarqueeView) rootView.findViewById(R.id.verticalMarquee);
		LLbulletin = (LinearLayout) rootView.findViewById(R.id.LLbulletin);
		lay_bulletin = (LinearLayout) rootView.findViewById(R.id.lay_bulletin);
		ivBulletin = (ImageView) rootView.findViewById(R.id.ivBulletin);
		gradientIV = (ImageView) rootView.findViewById(R.id.gradientIV);
		layMore = (LinearLayout) rootView.findViewById(R.id.layMore);
		// The "more" link under the bulletin opens the news list screen in mode 1 with the title
		// shown in the bundle.
		layMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MoreNewsListScreen.class);
				Bundle bundle = new Bundle();
				bundle.putInt("screenType", 1);
				bundle.putString("name", "公告");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The carousel layout is inflated separately and inserted at index 0 of myLinearLayout
		// below, so it sits above all the other home modules.
		adLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hj_ui_ads2, null);
		adAdapter = new AdAdapter(getActivity());
		adFlow = (ViewFlow) adLayout.findViewById(R.id.vf_ad);
		// Manages touch conflict with the parent pager: on the first ad page a rightward drag lets
		// the parent take over, and any other drag keeps the gesture inside the carousel.
		adFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int eventX = (int) motionEvent.getX();
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = eventX;
						break;
					case MotionEvent.ACTION_MOVE:
						int distanceX = eventX - touchDownX;
						// distanceX is positive for a rightward drag; for example, a down event at
						// x=100 followed by a move to x=160 gives 60, which releases the gesture
						// on page 0.
						if (adFlow.getSelectedItemPosition() == 0 && distanceX > 0) {
							rootView.getParent().requestDisallowInterceptTouchEvent(false);
						} else {
							rootView.getParent().requestDisallowInterceptTouchEvent(true);
						}
						break;
				}
				// Returning false leaves the event unconsumed, so ViewFlow still handles the swipe
				// and clicks itself.
				return false;
			}
		});
		adFlow.setAdapter(adAdapter);
		adIndicator = (CircleFlowIndicator) adLayout.findViewById(R.id.vf_indic_ad);
		adFlow.setFlowIndicator(adIndicator);
		// Opens the ad's url when it is not empty; the statistic id is 2800 plus the page index,
		// for example 2802 for the third ad.
		adFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				if (adItems.size() > 0 && position >= 0) {
					String url = adItems.get(position).url;
					if (!TextUtils.isEmpty(url)) {
						StockNavigator.openUrl(getActivity(), url, null);
						DzhApplication.getInstance().statClick(2800 + position);
					}
				}
			}
		});
		// Stays hidden until AdAdapter.setNewsList receives at least one ad with an image.
		adLayout.setVisibility(View.GONE);
		myLinearLayout.addView(adLayout, 0);

		refreshLayout = (DzhRefreshLayout) rootView.findViewById(R.id.refresh_view);
		functionsView = (FunctionsView) rootView.findViewById(R.id.functionsView);
		functionsView.setItemClickListener(this);
		// These flag values use a bundled function list, so the grid is made static.
		if (AppFeatureConfig.getAppFlag() == 8706 || AppFeatureConfig.useDefaultHomeFunctions()) {
			functionsView.setStatic(true);
		}
		news = (HomeNewsView) rootView.findViewById(R.id.home_news);
		news.setHomeFragment(this);
		// Resets layout state for a fresh view: no notices have arrived yet and no ad height is
		// known, so HomeHandler will not move the bulletin until both are set again.
		hasNotices = false;
		adImageHeight = -1;
		homeHandler = new HomeHandler(this);
		needsReset = true; // 默认刷新一次
		return rootView;
	}

	private boolean hasNotices;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks that views and the activity are ready; refreshIfNeeded checks this flag before
		// pushing data into functionsView.
		activityCreated = true;
		if (refreshLayout != null) {
			refreshLayout.setOnLoadListener(this);
			refreshLayout.setEnablePullFromTop(true);
		}
		mainHeader.init(getActivity(), 11, null);
	}

	private void loadData() {
		// Fixes the date key for the financial-products cache written later in handleResponse.
		todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		// applyHomeConfig sets this back to false at its end, so after a successful config pass
		// the next onResume can call loadData again.
		dataLoaded = true;
		// These flags, or the default-functions setting, build the grid from the bundled
		// "home_function_default.txt" instead of the server; update=false so the user's saved list
		// is not rewritten.
		if (AppFeatureConfig.getAppFlag() == 8671 || AppFeatureConfig.getAppFlag() == 8602 || AppFeatureConfig.getAppFlag() == 8636
				|| AppFeatureConfig.getAppFlag() == 8605 || AppFeatureConfig.getAppFlag() == 8618 || AppFeatureConfig.getAppFlag() == 8706
				|| AppFeatureConfig.getAppFlag() == 8680 || AppFeatureConfig.useDefaultHomeFunctions()) {
			String functionsConfig = DateUtil.readTextFile("home_function_default.txt");
			try {
				applyHomeConfig(new JSONObject(functionsConfig), false);
			} catch (Exception e) {
				Functions.logException(e);
			}
		} else {
			// Otherwise the last server config cached by handleResponse is replayed first, so the
			// grid can appear before the network reply arrives.
			LinkedHashMap<String, String> functionsMap = (LinkedHashMap<String, String>) FileCache.readObject(getActivity(),
					"/defaultFunctionDate.txt");
			if (functionsMap != null) {
				defaultFunctionCache.clear();
				defaultFunctionCache.putAll(functionsMap);
				// The cache holds at most one version after handleResponse has written it, so this
				// loop normally applies a single config.
				Set<String> versions = defaultFunctionCache.keySet();
				for (String versionAll : versions) {
					try {
						applyHomeConfig(new JSONObject(defaultFunctionCache.get(versionAll)), false);
					} catch (Exception e) {
						Functions.logException(e);
					}
				}
			}
		}

		// The ad manager must be initialised before loadAdData asks it for cached advert data.
		AdManager.getInstance().init(getActivity().getApplicationContext());
		loadAdData();

		// Only flags that take their configuration from the server request the notice list and
		// function config and register for ad data; the others rely on bundled files.
		if (AppFeatureConfig.getAppFlag() != 8602 && AppFeatureConfig.getAppFlag() != 8636
				&& AppFeatureConfig.getAppFlag() != 8605 && AppFeatureConfig.getAppFlag() != 8618
				&& AppFeatureConfig.getAppFlag() != 8706
				&& AppFeatureConfig.getAppFlag() != 8680
				&& AppFeatureConfig.useDefaultHomeFunctions() != true) {
			requestNoticeIfSet();
			requestDefaultFunctionConfig();
			registerDataCallback();
		}
		String tipJson;
		String riskJson;
		// For these two flags, a bundled asset named after the flag seeds "JJKH_JSON" when
		// PreferenceStore has no copy; requestJjkhVersion then checks for a newer one.
		if (AppFeatureConfig.getAppFlag() == 8635 || AppFeatureConfig.getAppFlag() == 8621) {
			PreferenceStore ps = PreferenceStore.getInstance(getActivity());
			tipJson = ps.getString("JJKH_JSON");
			if (TextUtils.isEmpty(tipJson)) {
				try {
					tipJson = Functions.readStream(getActivity().getAssets().open(AppFeatureConfig.getAppFlag() + "_JJKH.txt"));
					ps.putString("JJKH_JSON", tipJson);
				} catch (IOException e) {
					Functions.logException(e);
				}
			}
			requestJjkhVersion();
		}
		// Applies the cached or bundled TIP_JSON. The dispatch addresses are applied here only
		// when the bundled asset is loaded because no cached copy exists; versionRequest applies
		// them again when a newer copy is downloaded.
		if (AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8646 || AppFeatureConfig.getAppFlag() == 8660 ||
				AppFeatureConfig.getAppFlag() == 8631 || AppFeatureConfig.getAppFlag() == 8675 || showFinancialProducts
				|| AppFeatureConfig.getAppFlag() == 8706 || AppFeatureConfig.getAppFlag() == 8663 || AppFeatureConfig.getAppFlag() == 8626
				|| AppFeatureConfig.getAppFlag() == 8680 || AppFeatureConfig.isDispatchFromJson() || AppFeatureConfig.isTipJsonBroker()
				|| AppFeatureConfig.isTipJsonPartner() || AppFeatureConfig.isTipJsonClient()) {
			PreferenceStore ps = PreferenceStore.getInstance(getActivity());
			String json = ps.getString("TIP_JSON");
			if (TextUtils.isEmpty(json)) {
				try {
					json = Functions.readStream(getActivity().getAssets().open("TIP_JSON" + ".txt"));
					ps.putString("TIP_JSON", json);

					applyDispatchAddresses(json);
					applyNewsInfo(json);
					applyKcbShougu(json);
					TradeSession.applyTipConfig(getActivity());
				} catch (IOException e) {
					Functions.logException(e);
				}
			} else {
				// A cached copy exists, so only news info, the KCB setting and the trade tip
				// config are applied from it.
				applyNewsInfo(json);
				applyKcbShougu(json);
				TradeSession.applyTipConfig(getActivity());
			}
			requestTipVersion();
		}
		// Seeds "RISK_TIP" from a bundled asset whose name depends on the flag. If reading fails,
		// riskJson stays null and is still stored, after which requestRiskVersion checks for a
		// newer version.
		if (AppFeatureConfig.hasRiskTip()) {
			PreferenceStore ps = PreferenceStore.getInstance(getActivity());
			riskJson = ps.getString("RISK_TIP");
			if (TextUtils.isEmpty(riskJson)) {
				try {
					if (AppFeatureConfig.getAppFlag() == 8621) {
						riskJson = Functions.readStream(getActivity().getAssets().open(AppFeatureConfig.getAppFlag() + "huarong" + ".txt"));
					} else {
						riskJson = Functions.readStream(getActivity().getAssets().open(AppFeatureConfig.getAppFlag() + "_HGTKT" + ".txt"));
					}
				} catch (Exception e) {
					Functions.logException(e);
				}
				ps.putString("RISK_TIP", riskJson);
			}
			requestRiskVersion();
		}
		// Runs deferred tasks now that configuration has been applied; handleResponse does the
		// same after every reply.
		PendingTaskManager.getInstance().runPending();
		// The phone-state permission notice is shown only for this flag.
		if (8657 == AppFeatureConfig.getAppFlag()) {
			showPermissionDialog();
		}
	}

	/**
	 * Shows the phone-state permission dialog only when the permission is missing and the
	 * "IS_FIRST_OPEN_FOR_PERMISSION" preference is still true. That preference is cleared as soon
	 * as the dialog is shown, so the dialog appears at most once even if the user never grants the
	 * permission.
	 */
	private void showPermissionDialog() {
		// 动态申请读取手机状态权限
		if (!PermissionRequester.hasPermissions(DzhApplication.getInstance().getApplicationContext()
				, new String[] { "android.permission.READ_PHONE_STATE" })
				&& PreferenceStore.getInstance(getActivity())
				.getBoolean("IS_FIRST_OPEN_FOR_PERMISSION", true)) {
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle("提示");
			dialog.setContent("根据中国证监会的相关规定，进入交易需获取您的手机设备信息并留痕；否则，会影响您交易功能的正常使用。");
			dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
				@Override
				public void onListener() {
					PermissionRequester requester
							= new PermissionRequester(getActivity(), new String[] { "android.permission.READ_PHONE_STATE" }, null);
					requester.request();
				}
			});
			dialog.setCancelable(false);
			dialog.showFrom(getActivity());
			PreferenceStore.getInstance(getActivity()).putBoolean("IS_FIRST_OPEN_FOR_PERMISSION", false);
		}
	}

	private void requestTipVersion() {
		tipVersionRequest = new HttpRequest();
		String url = "http://config.stockapp.example:8411/api/getLastVersionByName/" + AppFeatureConfig.getAppFlag() + ".json";
		tipVersionRequest.setUrl(url);
		// The tag tells handleResponse which cached JSON to compare: 2 is TIP_JSON, 1 is
		// JJKH_JSON, 0 is RISK_TIP.
		tipVersionRequest.setTag(2);
		registRequestListener(tipVersionRequest);
		sendRequest(tipVersionRequest);
	}

	/**
	 * Asks the config server for the latest version record of the JJKH file; tagged 1.
	 */
	private void requestJjkhVersion() {
		jjkhVersionRequest = new HttpRequest();
		String url = "http://config.stockapp.example:8411/api/getLastVersionByName/" + AppFeatureConfig.getAppFlag() + "_JJKH.json";
		jjkhVersionRequest.setUrl(url);
		jjkhVersionRequest.setTag(1);
		registRequestListener(jjkhVersionRequest);
		sendRequest(jjkhVersionRequest);
	}

	/**
	 * Asks for the latest risk-tip version record; tagged 0. Flag 8621 uses a different endpoint,
	 * and parseVersionJson reads a matching key for it.
	 */
	private void requestRiskVersion() {
		riskVersionRequest = new HttpRequest();
		String url = "http://config.stockapp.example:8411/api/getLastVersionByName/" + AppFeatureConfig.getAppFlag() + "_HGTKT.json";
		if (AppFeatureConfig.getAppFlag() == 8621) {
			url = "http://config.stockapp.example:8411/api/getLastVersion/" + AppFeatureConfig.getAppFlag();
		}
		riskVersionRequest.setUrl(url);
		riskVersionRequest.setTag(0);
		registRequestListener(riskVersionRequest);
		sendRequest(riskVersionRequest);
	}

	/**
	 * Downloads the full file at remotePath; the tag carries over the type, so handleResponse
	 * knows which preference to overwrite.
	 */
	private void requestVersion(int type, String remotePath) {
		versionRequest = new HttpRequest();
		versionRequest.setUrl(remotePath);
		versionRequest.setTag(type);
		registRequestListener(versionRequest);
		sendRequest(versionRequest);
	}

	private void requestDefaultFunctionConfig() {
		requestFunctionConfig(AppFeatureConfig.getHomePageUrl());
	}

	/**
	 * Skipped when no notice list URL is configured; handleTimeout also calls this to retry the
	 * notice request.
	 */
	private void requestNoticeIfSet() {
		if (!TextUtils.isEmpty(AppFeatureConfig.getNoticeListUrl())) {
			requestNotice(AppFeatureConfig.getNoticeListUrl());
		}
	}

	/**
	 * 添加动态配置ip地址
	 */
	private void applyDispatchAddresses(String json) {
		// Does nothing unless dispatch addresses come from JSON; otherwise the server lists keep
		// their defaults.
		if(!AppFeatureConfig.isDispatchFromJson()){
			return;
		}

		try {
			// Expects an array whose first element has data.IPaddress; any missing key throws
			// JSONException, which is logged, and the database is then not committed.
			JSONArray tip = new JSONArray(json);
			JSONObject columnMap = tip.getJSONObject(0).getJSONObject("data");
			JSONArray array = columnMap.getJSONArray("IPaddress");

			LocalDatabase db = LocalDatabase.getInstance();

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String flag_id = jsonObject.getString("flag_id");
				String info = jsonObject.getString("info");
				// Entries are '&'-separated lists; for example, three hosts joined with '&' become
				// a three-element string array.
				if (flag_id.equals("ip")) {
					db.putStringArray("dispach_address_from_json", info.split("&"));
				} else if (flag_id.equals("ipName")) {
					db.putStringArray("dispach_name_from_json", info.split("&"));
				}
			}

			db.commit();
			// Server lists are rebuilt only when the IPaddress array had entries.
			if (array.length() > 0) {
				AppFeatureConfig.refreshServerLists();
			}
		} catch (JSONException e) {
			Functions.logException(e);
		}
	}

	/**
	 * Reads the optional "kcbshougu" array from the first element's data; only the first entry's
	 * info is used, and an absent array leaves the current setting unchanged.
	 */
	private void applyKcbShougu(String json) {
		try {
			JSONArray tip = new JSONArray(json);
			JSONObject columnMap = tip.getJSONObject(0).getJSONObject("data");
			JSONArray array = columnMap.optJSONArray("kcbshougu");
			if (array != null && array.length() > 0) {
				String info = array.getJSONObject(0).optString("info", "");
				StockValueUtil.getInstance().setKcbInfo(info);
			}
		} catch (Exception e) {
			Functions.logException(e);
		}
	}

	/**
	 * Only these flags take the news URL from the tip JSON (the first entry of data.SYZX) and load
	 * it as native news (type 1).
	 */
	private void applyNewsInfo(String json) {
		if (AppFeatureConfig.getAppFlag() == 8706 || AppFeatureConfig.getAppFlag() == 8680 || AppFeatureConfig.getAppFlag() == 8636) {
			try {
				JSONArray tip = new JSONArray(json);
				JSONObject columnMap = tip.getJSONObject(0).getJSONObject("data");
				JSONArray array = columnMap.getJSONArray("SYZX");
				JSONObject jsonObject = array.getJSONObject(0);
				newsUrl = jsonObject.getString("info");
				newsType = 1;
				news.loadNews(newsUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 合并用户自定义功能
	 */
	private void mergeUserFunctions() {
		// The cleared list is immediately replaced by the one read from PreferenceStore, which may
		// be null.
		userFunctions.clear();
		userFunctions = (ArrayList<FunctionItemInfo>) PreferenceStore.getInstance(getActivity()).getList(
				"USER_SELF_DATE", FunctionItemInfo.class);
		// With no saved list, or one of at most a single item, the saved list is rebuilt from the
		// server functions in SettingManager.
		if (userFunctions == null || userFunctions.size() <= 1) {
			if (SettingManager.getInstance().getFunctionData().size() > 0) {
				Set<String> keys = SettingManager.getInstance().getFunctionData().keySet();
				for (String key : keys) {
					FunctionItemInfo funcionItemInfo = SettingManager.getInstance().getFunctionData().get(key);
					boolean isRepeat = false;
					// Matching is by funid only: a server item with the same funid replaces the
					// saved one in place, keeping its position; unmatched server items are
					// appended.
					for (int i = 0; i < userFunctions.size(); i++) {
						if (userFunctions.get(i).getFunid().equals(funcionItemInfo.getFunid())) {
							userFunctions.set(i, funcionItemInfo);
							isRepeat = true;
							break;
						}
					}
					if (!isRepeat) {
						userFunctions.add(funcionItemInfo);
					}
				}
				// An item is fixed (not removable) when its funid+funname is a SettingManager key.
				// updateFunctions builds those keys from the same concatenation, with each part
				// trimmed.
				for (int i = 0; i < userFunctions.size(); i++) {
					String key = userFunctions.get(i).getFunid() + userFunctions.get(i).getFunname();
					if (SettingManager.getInstance().getFunctionData().containsKey(key)) {
						userFunctions.get(i).setRemovable(false);
					} else {
						userFunctions.get(i).setRemovable(true);
					}
				}
				PreferenceStore.getInstance(getActivity())
						.putList("USER_SELF_DATE", userFunctions);
			}
		} else {
			// Same merge as above for a longer saved list; server items are marked fixed first,
			// and the loop below sets removability for every item again.
			if (SettingManager.getInstance().getFunctionData().size() > 0) {
				Set<String> keys = SettingManager.getInstance().getFunctionData().keySet();
				for (String key : keys) {
					FunctionItemInfo funcionItemInfo = SettingManager.getInstance().getFunctionData().get(key);
					funcionItemInfo.setRemovable(false);
					boolean isRepeat = false;
					for (int i = 0; i < userFunctions.size(); i++) {
						if (userFunctions.get(i).getFunid().equals(funcionItemInfo.getFunid())) {
							userFunctions.set(i, funcionItemInfo);
							isRepeat = true;
							break;
						}
					}
					if (!isRepeat) {
						userFunctions.add(funcionItemInfo);
					}
				}
				for (int i = 0; i < userFunctions.size(); i++) {
					String key = userFunctions.get(i).getFunid() + userFunctions.get(i).getFunname();
					if (SettingManager.getInstance().getFunctionData().containsKey(key)) {
						userFunctions.get(i).setRemovable(false);
					} else {
						userFunctions.get(i).setRemovable(true);
					}
				}
				PreferenceStore.getInstance(getActivity())
						.putList("USER_SELF_DATE", userFunctions);
			}
		}
		// For this flag, the first item with funid 20014 is dropped from the visible list after
		// the list has been saved, so the stored copy still contains it.
		if (AppFeatureConfig.getAppFlag() == 8626) {
			for (int i = 0; i < userFunctions.size(); i++) {
				if (userFunctions.get(i).getFunid().equals("20014")) {
					userFunctions.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 更新功能块
	 */
	private void updateFunctions(List<FunctionItemInfo> functions, boolean update) {
		// The server list becomes the source of fixed functions: each item is stored under its
		// trimmed funid followed by its trimmed funname.
		SettingManager.getInstance().clearFunctionData();
		for (FunctionItemInfo info : functions) {
			SettingManager.getInstance().putFunctionData(
					info.getFunid().trim() + info.getFunname().trim(), info);
		}
		// The saved list is reconciled only on a live server reply (update=true) with at least one
		// function; cached and bundled configs skip this step.
		if (update && functions.size() > 0) {
			List<FunctionItemInfo> localDate = PreferenceStore.getInstance(getActivity()).getList("USER_SELF_DATE", FunctionItemInfo.class);
			// 移除不支持的功能
			for (int i = 0; i < localDate.size(); i++) {
				// Decrementing i after a removal re-checks the element that has shifted into the
				// same index.
				if (!Functions.isValidFunId(localDate.get(i).getFunid())) {
					localDate.remove(i);
					i--;
				}
			}
			// If no saved item is removable, the user has added nothing, so the server list
			// overwrites the saved list.
			boolean allRemove = false;
			for (FunctionItemInfo info : localDate) {
				if (info.isRemovable()) {
					allRemove = true;
					break;
				}
			}
			if (!allRemove) {
				PreferenceStore.getInstance(getActivity())
						.putList("USER_SELF_DATE", functions);
			} else {
				// 移除服务器数据中已不存在的固定功能
				for (int i = localDate.size() - 1; i >= 0; i--) {
					// Walking backwards keeps the remaining indexes valid while fixed items that
					// the server no longer sends are removed.
					FunctionItemInfo info = localDate.get(i);
					if (!info.isRemovable()) {
						boolean isRepeat = false;
						for (FunctionItemInfo infoc : functions) {
							if (infoc.getFunid().equals(info.getFunid())) {
								isRepeat = true;
								break;
							}
						}
						if (!isRepeat) {
							localDate.remove(i);
						}
					}
				}

				// 根据 getFunid 判断，如果本地已经存在就不添加
				for (FunctionItemInfo info : functions) {
					// Server functions not yet present by funid are appended as fixed items.
					boolean isRepeat = false;
					for (FunctionItemInfo infoc : localDate) {
						if (info.getFunid().equals(infoc.getFunid())) {
							isRepeat = true;
							break;
						}
					}
					if (!isRepeat) {
						info.setRemovable(false);
						localDate.add(info);
					}
				}
				// 移除重复的功能
				List<Integer> removeIndex = new ArrayList<Integer>();
				// Records each index that has an earlier duplicate funid, so the first occurrence
				// is kept. For example, funids [A,B,A,A] give removeIndex [3,2], and the result is
				// [A,B].
				for (int i = localDate.size() - 1; i > 0; i--) {
					FunctionItemInfo info = localDate.get(i);
					for (int j = i - 1; j >= 0; j--) {
						FunctionItemInfo infoc = localDate.get(j);
						if (info.getFunid().equals(infoc.getFunid())) {
							removeIndex.add(i);
							break;
						}
					}
				}
				// removeIndex is in descending order, so removing in list order never shifts an
				// index that is still to be removed.
				for (int i = 0; i < removeIndex.size(); i++) {
					localDate.remove(removeIndex.get(i).intValue());
				}
				PreferenceStore.getInstance(getActivity())
						.putList("USER_SELF_DATE", localDate);
			}
		}
		// mergeUserFunctions reads the list just saved, and its result is what the grid shows.
		mergeUserFunctions();
		functionsView.setData(userFunctions);
		// The look face is applied 500 ms after setData, through a Handler on the calling thread's
		// looper; flag 8661 always gets the white face.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (AppFeatureConfig.getAppFlag() == 8661) {
					functionsView.applyLookFace(LookFace.WHITE);
				} else {
					functionsView.applyLookFace(SettingManager.getInstance().getLookFace());
				}
			}
		};
		h.sendEmptyMessageDelayed(0, 500);
	}

	private HomeNewsView news;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The marquee flips only when it has more than one notice; with one notice it is held
		// still, and with none it is left untouched.
		int mCount = verticalMarquee.getNotices().size();
		if (mCount > 0) {
			if (hidden) {
				verticalMarquee.stopFlipping();
			} else {
				if (mCount > 1) {
					verticalMarquee.startFlipping();
				} else {
					verticalMarquee.stopFlipping();
				}
			}
		}
		// 页面统计
		if (hidden) {
			DzhApplication.getInstance().statPage("首页", 1);
		} else {
			DzhApplication.getInstance().statPage("首页", 0);
		}
	}

	@Override
	public void onDetach() {
		// Detaches this fragment from the refresh layout so the layout no longer calls back into
		// it.
		if (refreshLayout != null) {
			refreshLayout.setOnLoadListener(null);
		}
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Popup messages and push registration are refreshed only while this page is visible; push
		// registration also needs push support and a mobile login.
		if (!isHidden()) {
			if (AppFeatureConfig.isPopupMessageEnabled()) {
				if (AppFeatureConfig.isPushEnabled() && TradeSession.isMobileLogged()) {
					updateHeaderStatus();
					registerPush();
				}
				requestMessageList();
			}
			DzhApplication.getInstance().statPage("首页", 0);
			DzhApplication.getInstance().statEvent(1000, 1);
		}
		if (!dataLoaded) {
			// For flag 8650 only the first resume loads, because needsReset is cleared here; other
			// flags reload whenever dataLoaded is false.
			if ((AppFeatureConfig.getAppFlag() == 8650 && needsReset) || (AppFeatureConfig.getAppFlag() != 8650)) {
				needsReset = false;
				loadData();
			}
		}
		// The carousel timer runs from resume to pause; the push listener is added here and
		// removed in onStop.
		startAdFlip();
		PushManager.getInstance().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The exit page statistic is recorded only when the page was visible, and the exit event
		// only if the fragment is still resumed.
		stopAdFlip();
		if (!isHidden()) {
			DzhApplication.getInstance().statPage("首页", 1);
			if (isResumed()) {
				DzhApplication.getInstance().statEvent(1000, 2);
			}
		}
	}

	@Override
	public void beforeHidden() {
		super.beforeHidden();
		stopAdFlip();
		DzhApplication.getInstance().statEvent(1000, 2);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with addListener in onResume so that pushes stop updating the header after the
		// fragment stops.
		PushManager.getInstance().removeListener(this);
	}

	@Override
	public void show() {
		super.show();
		startAdFlip();
		refreshIfNeeded();
		news.refresh();
		if (AppFeatureConfig.isPopupMessageEnabled()) {
			if (AppFeatureConfig.isPushEnabled()) {
				updateHeaderStatus();
				registerPush();
			}
			requestMessageList();
		}
		DzhApplication.getInstance().statEvent(1000, 1);
	}

	/**
	 * Reloads everything when any entry of jpNews is null or has an empty data list, then
	 * re-merges the function grid once the activity is created.
	 */
	public void refreshIfNeeded() {
		if (dataLoaded && jpNews != null) {
			for (int i = 0; i < jpNews.size(); i++) {
				if (jpNews.get(i) == null) {
					loadData();
					break;
				} else if (jpNews.get(i).getDataList().size() <= 0) {
					loadData();
					break;
				}
			}
		}
		if (activityCreated) {
			mergeUserFunctions();
			functionsView.setData(userFunctions);
		}
	}

	/**
	 * 更新头部状态
	 */
	private void updateHeaderStatus() {
		if (mainHeader != null) {
			// The message dot on the header is lit when the logged-in mobile number has stored
			// push messages.
			mainHeader.setMessageTip(!isPushListEmpty());
		}
	}

	/**
	 * 注册推送
	 */
	private void registerPush() {
		SettingManager sm = SettingManager.getInstance();
		// A 3001 packet wraps a 521 sub-packet; handleResponse reads the reply back in the same
		// nesting and takes the session id from it.
		RequestPacket outer = new RequestPacket(3001);
		outer.writeByte(2);
		RequestPacket req = new RequestPacket(521);
		// Uses the first cached mobile number, or an empty string when none is cached.
		String zjzh = (AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0) ? AccountCache.mobileNumbers[0] : "";
		req.writeString(zjzh);
		req.writeString(sm.getDeviceId());
		req.writeByte(sm.getPlatformType());
		req.writeString(sm.getVersion());
		req.writeShort(0);
		req.writeShort(100);
		req.writeByte(1);
		// Each enabled push type is appended under key = current size, so the keys are 0..n-1 and
		// get(i) below reads them in order. For example, with only stock-warn and new-tips
		// enabled, data is {0, 13}.
		SparseIntArray pushTypes = new SparseIntArray();
		if (AppFeatureConfig.isSupportStockWarnPush() && sm.isStockWarnPush()) {
			pushTypes.append(pushTypes.size(), 0);
		}
		if (AppFeatureConfig.isSupportSelfTransactionPush() && sm.isSelfStockPush()) {
			pushTypes.append(pushTypes.size(), 1);
		}
		if (AppFeatureConfig.isSupportNewStockFirstOpenPush() && sm.ismNewStockPush()) {
			pushTypes.append(pushTypes.size(), 10);
		}
		if (AppFeatureConfig.isSupportInvestmentSecretaryPush() && sm.ismInvestmentSecretaryPush()) {
			pushTypes.append(pushTypes.size(), 11);
		}
		if (AppFeatureConfig.isSupportTradingAssistantPush() && sm.ismTradingAssistantPush()) {
			pushTypes.append(pushTypes.size(), 12);
		}
		if (AppFeatureConfig.isSupportNewTipsPush() && sm.ismNewTipsPush()) {
			pushTypes.append(pushTypes.size(), 13);
		}
		if (AppFeatureConfig.isSupportSystemNewsPush() && sm.ismSystemNewsPush()) {
			pushTypes.append(pushTypes.size(), 14);
		}
		int size = pushTypes.size();
		int[] data = new int[size];
		for (int i = 0; i < size; i++) {
			data[i] = pushTypes.get(i);
		}
		req.writeIntArray(data);
		// The session id from AppConfig is attached to the sub-packet; handleResponse stores the
		// new id from each reply.
		outer.addSubPacket(req, 1, AppConfig.getInstance().getSessionId());
		// Sent as a before-login request, with this fragment as the listener, so the reply arrives
		// in handleResponse.
		StockRequest stockRequest = new StockRequest(outer, StockRequest.RequestType.BEFRORE_LOGIN);
		stockRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(stockRequest);
	}

	// 拉取弹窗
	private void requestMessageList() {

		// Builds the parameter map for the popup list, sorts it with sortParams and signs the
		// sorted list into a "sign" header.
		Map<String, String> map = DateUtil.createParamMap();
		map.put("userAcct", AccountCache.userAccount == null ? "" : AccountCache.userAccount);
		map.put("userType", "1");
		if (TradeSession.isMobileLogged()) {
			map.put("phone", AccountCache.mobileNumbers[0]);
		} else {
			map.put("phone", "");
		}
		map.put("deviceId", Functions.encodeDeviceId(SettingManager.getInstance().getDeviceId()));
		map.put("platform", "android");
		// Reports whether loadData has yet to run for the first time (needsReset is still true).
		if (needsReset) {
			map.put("onStarted", "true");
		} else {
			map.put("onStarted", "false");
		}
		if (TradeSession.isAccountOpened()) {
			map.put("isOpenAcct", "true");
		} else {
			map.put("isOpenAcct", "false");
		}

		List<Map.Entry<String, String>> list = DateUtil.sortParams(map);

		Map<String, String> headers = new HashMap<String, String>();
		String sign = DateUtil.sign(list);
		headers.put("sign", sign);

		String url = getString(R.string.POPUP_MESSAGE_URL) + "list";
		// The callback posts the body as message 2 to homeHandler, so parsing runs on the
		// handler's thread. The history request is chained after it, so the list reply is queued
		// first.
		HttpUtil.post(url, list, headers, new HttpUtil.HttpCallback() {
			@Override
			public void onRepsonse(String string) {
				Log.d("HomeFragment", string);
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = string;
				homeHandler.sendMessage(msg);
				// The history reply is posted as message 3, which also shows a popup, so dialogs
				// appear only after both lists have been collected.
				requestMessageHistory();
			}
		});
	}

	// 拉取历史弹窗
	private void requestMessageHistory() {
		Map<String, String> map = DateUtil.createParamMap();
		map.put("userAcct", AccountCache.userAccount == null ? "" : AccountCache.userAccount);
		if (TradeSession.isMobileLogged()) {
			map.put("phone", AccountCache.mobileNumbers[0]);
		} else {
			map.put("phone", "");
		}
		map.put("deviceId", Functions.encodeDeviceId(SettingManager.getInstance().getDeviceId()));
		// This request reports the platform as "21" and adds the app version, unlike the list
		// request.
		map.put("platform", "21");
		map.put("version", SettingManager.getInstance().getVersion());

		List<Map.Entry<String, String>> list = DateUtil.sortParams(map);

		Map<String, String> headers = new HashMap<String, String>();
		String sign = DateUtil.sign(list);
		headers.put("sign", sign);

		String url = getString(R.string.POPUP_MESSAGE_URL) + "historylist";
		HttpUtil.post(url, list, headers, new HttpUtil.HttpCallback() {
			@Override
			public void onRepsonse(String string) {
				Log.d("HomeFragment", string);
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = string;
				homeHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Appends every entry of "result" to popupList when "code" is "0"; other codes are only
	 * logged. If needShow is true a popup is shown even when the response is empty or fails to
	 * parse, as long as earlier items are queued.
	 */
	private void handlePopupResponse(String response, boolean needShow) {
		// 返回为空不处理
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = jsonObject.optString("code", "");
				if (code.equals("0")) {
					JSONArray msgArray = jsonObject.optJSONArray("result");
					if (msgArray != null) {
						int length = msgArray.length();
						if (length > 0) {
							if (popupList == null) {
								popupList = new ArrayList<JSONObject>();
							}
							for (int i = 0; i < length; i++) {
								JSONObject m = msgArray.getJSONObject(i);
								popupList.add(m);
							}
						}
					}

				} else {
					// 其他错误处理
					Log.e("HomeFragment", response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 是否展示弹窗
		if (needShow) {
			showNextPopup();
		}
	}

	/**
	 * Shows the last queued popup; each dismissal path removes its own entry first, so the next
	 * call moves to the previous one.
	 */
	private void showNextPopup() {
		if (popupList != null && popupList.size() > 0) {
			showPopup(popupList.get(popupList.size() - 1));
		}
	}

	private void showPopup(final JSONObject popup) {
		final String title = popup.optString("title", "");
		final String time_str = popup.optString("time", "");
		// "time" is in seconds; a missing or bad value is passed through Functions.parseLong and
		// then multiplied by 1000 for milliseconds.
		final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Functions.parseLong(time_str) * 1000L));
		final String content = popup.optString("context", "");
		// The close icon is shown only when "popupShowDismiss" is "Y"; otherwise the user can only
		// leave through a button, because the dialog is also not cancelable.
		final String popupShowDismiss = popup.optString("popupShowDismiss", "N");

		JSONObject leftBtn = popup.optJSONObject("popupLeftBtn");
		JSONObject rightBtn = popup.optJSONObject("popupRightBtn");


		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		RelativeLayout v = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_dialog_layout,
				null);
		dialog.setContentView(v);

		// Without a title, the title bar, the close icon and the divider are hidden; the close
		// icon is then shown or hidden again below according to popupShowDismiss.
		if (!TextUtils.isEmpty(title)) {
			((TextView) v.findViewById(R.id.title_tv)).setText(title);
		} else {
			((TextView) v.findViewById(R.id.title_tv)).setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.close_iv)).setVisibility(View.GONE);
			v.findViewById(R.id.view0).setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.content_tv)).setMovementMethod(ScrollingMovementMethod.getInstance());
		((TextView) v.findViewById(R.id.content_tv)).setText(content);
		// The button row appears when at least one button object exists; view1, the divider
		// between the two buttons, is hidden when only one exists.
		if (leftBtn != null || rightBtn != null) {
			(v.findViewById(R.id.btn_ll)).setVisibility(View.VISIBLE);
		}
		if (leftBtn != null) {
			String text = leftBtn.optString("text");
			int type = leftBtn.optInt("type", 2);
			final int linkType = leftBtn.optInt("linkType");
			final String linkValue = leftBtn.optString("linkValue");
			final String phoneNumber = leftBtn.optString("phoneNumber");
			String color = leftBtn.optString("color");
			final String extra = leftBtn.optString("extra");

			// An unparseable color falls back to black; see parseColor.
			final int colorValue = parseColor(color);

			Button leftButton = (Button) v.findViewById(R.id.left_btn);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(text);

			styleButton(leftButton, type, colorValue);

			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removing before cancel keeps popupList in step with what is on screen.
					// handlePopupLink then either navigates or, for an unknown link type, shows
					// the next popup.
					popupList.remove(popup);
					dialog.cancel();
					handlePopupLink(linkType, linkValue, extra, phoneNumber, title, time, content);
				}
			});

			if (rightBtn == null) {
				v.findViewById(R.id.view1).setVisibility(View.GONE);
			}
		} else {
			v.findViewById(R.id.left_btn).setVisibility(View.GONE);
		}
		if (rightBtn != null) {
			String text = rightBtn.optString("text");
			int type = rightBtn.optInt("type", 2);
			final int linkType = rightBtn.optInt("linkType");
			final String linkValue = rightBtn.optString("linkValue");
			final String phoneNumber = rightBtn.optString("phoneNumber");
			String color = rightBtn.optString("color");
			final String extra = rightBtn.optString("extra");

			int colorValue = parseColor(color);

			Button rightButton = (Button) v.findViewById(R.id.right_btn);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(text);

			styleButton(rightButton, type, colorValue);

			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupList.remove(popup);
					dialog.cancel();
					handlePopupLink(linkType, linkValue, extra, phoneNumber, title, time, content);
				}
			});

			if (leftBtn == null) {
				v.findViewById(R.id.view1).setVisibility(View.GONE);
			}
		} else {
			v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		}
		View closeButton = v.findViewById(R.id.close_iv);
		if (popupShowDismiss.equals("Y")) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		// Closing removes this popup and shows the next one at once, without any navigation.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupList.remove(popup);
				dialog.cancel();
				showNextPopup(); // 展示下一个弹窗
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;

		// Back-press cannot dismiss the dialog, so every exit goes through a handler that removes
		// the popup from the list.
		dialog.setCancelable(false);
		dialog.show();
	}

	// "#RRGGBB" 或者 "#AARRGGBB"
	private int parseColor(String colorStr) {
		// An empty value, or one that does not match the pattern, gives black; "#" alone matches
		// the pattern but leaves zero digits and also gives black.
		if (TextUtils.isEmpty(colorStr) || !colorStr.matches("#[0-9a-fA-F]*")) {
			return Color.BLACK;
		}
		colorStr = colorStr.substring(1);
		// Six digits give an opaque color, for example "#FF8800" gives r=255, g=136, b=0. Eight
		// digits read alpha first, for example "#80FF0000" gives a=128. Any other length, such as
		// "#FFF", gives black.
		if (colorStr.length() == "RRGGBB".length()) {
			int r = parseHex(colorStr, 0, 2);
			int g = parseHex(colorStr, 2, 4);
			int b = parseHex(colorStr, 4, 6);
			return Color.rgb(r, g, b);
		} else if (colorStr.length() == "AARRGGBB".length()) {
			int a = parseHex(colorStr, 0, 2);
			int r = parseHex(colorStr, 2, 4);
			int g = parseHex(colorStr, 4, 6);
			int b = parseHex(colorStr, 6, 8);
			return Color.argb(a, r, g, b);
		} else {
			return Color.BLACK;
		}
	}

	/**
	 * Parses the two-character hex slice [start, end) as base 16, for example "88" gives 136.
	 */
	private int parseHex(String colorStr, int start, int end) {
		return Integer.valueOf(colorStr.substring(start, end), 16);
	}

	/**
	 * Type 1 fills the 10-pixel-radius rectangle with the color and uses white text; type 2 draws
	 * a transparent background with a 1-pixel outline and colored text; any other type keeps the
	 * plain rounded drawable and the button's own text color.
	 */
	private void styleButton(Button btn, int type, int colorValue) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(10);
		if (type == 1) {
			// 填充
			drawable.setColor(colorValue);
			btn.setTextColor(Color.WHITE);
		} else if (type == 2) {
			// 镂空
			drawable.setColor(getResources().getColor(R.color.transparent));
			drawable.setStroke(1, colorValue);
			btn.setTextColor(colorValue);
		}
		btn.setBackground(drawable);
	}

	private void handlePopupLink(int linkType, String linkValue, String extra, String phoneNumber, String title,
								 String time, String content) {
		Bundle bundle = new Bundle();
		switch (linkType) {
			// Link type 1 opens linkValue in the built-in browser screen.
			case 1: {
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				bundle.putString("nexturl", linkValue);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			}
			// Link type 2 dispatches action 5028 with linkValue as the integer GroupSubType.
			// loginrequire comes from extra's JSON, or is 0 if extra is missing or unparseable,
			// and the popup's phone number, title, time and content are passed along.
			case 2: {
				int iType = Functions.toInt(linkValue);
				bundle.putInt("GroupSubType", iType);
				try {
					JSONObject jsonObject = new JSONObject(extra);
					int loginrequire = jsonObject.getInt("loginrequire");
					bundle.putInt("loginrequire", loginrequire);
				} catch (Exception e) {
					bundle.putInt("loginrequire", 0);
				}

				bundle.putString("number", phoneNumber);
				bundle.putString("name", title);
				bundle.putString("time", time);
				bundle.putString("des", content);
				IntentFactory.dispatch(new ActionRequest(PushManager.getInstance().getCurrentActivity(), null, bundle,
						0, 5028));
				break;
			}
			// Link type 3 sends extra's JSON, with the popup content added under "content", as
			// RedirectParam. If extra does not parse, both RedirectParam and loginrequire are left
			// out.
			case 3: {
				int iType = Functions.toInt(linkValue);
				bundle.putInt("GroupSubType", iType);
				try {
					JSONObject jsonObject = new JSONObject(extra);
					jsonObject.put("content", content);
					bundle.putString("RedirectParam", jsonObject.toString());
					int loginrequire = jsonObject.getInt("loginrequire");
					bundle.putInt("loginrequire", loginrequire);
				} catch (Exception e) {
					e.printStackTrace();
				}
				IntentFactory.dispatch(new ActionRequest(PushManager.getInstance().getCurrentActivity(), null, bundle,
						0, 5028));
				break;
			}
			// Other link types do not navigate, so the queue moves straight to the next popup.
			default: {
				showNextPopup(); // 展示下一个弹窗
				break;
			}
		}
	}

	/**
	 * 加载广告数据
	 */
	private void loadAdData() {
		// Uses the ad data the manager already holds. For the listed flags with no data yet, it
		// registers a callback that calls this method again when the data arrives.
		JpNewsVo newsVo = AdManager.getInstance().getAdvertisingVo();
		if (newsVo != null) {
			adAdapter.setNewsList(newsVo.getDataList());
		} else if (newsVo == null && (AppFeatureConfig.getAppFlag() == 8602 || AppFeatureConfig.getAppFlag() == 8636
				|| AppFeatureConfig.getAppFlag() == 8605 || AppFeatureConfig.getAppFlag() == 8618
				|| AppFeatureConfig.getAppFlag() == 8706 || AppFeatureConfig.useDefaultHomeFunctions() == true)) {
			registerDataCallback();
		}
	}

	/**
	 * 请求功能配置
	 */
	private void requestFunctionConfig(String url) {
		// No tag is set; handleResponse recognises the reply only by identity with
		// functionConfigRequest.
		functionConfigRequest = new HttpRequest();
		functionConfigRequest.setUrl(url);
		registRequestListener(functionConfigRequest);
		sendRequest(functionConfigRequest);
	}

	private void requestNotice(String url) {
		Functions.log("-----------请求公告-----------");
		noticeRequest = new HttpRequest();
		noticeRequest.setUrl(url);
		registRequestListener(noticeRequest);
		sendRequest(noticeRequest);
	}

	@Override
	public void refresh() {
		show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 222 from a screen started here makes the fragment re-merge the grid and
		// reload when needed.
		if (resultCode == 222) {
			refreshIfNeeded();
		}
	}

	@Override
	public void onItemClick2(FunctionItemInfo item) {
		// The "more" tile opens the full function list for a result, which onActivityResult
		// handles.
		if (item.isMore()) {
			Intent intent = new Intent(getActivity(), MoreFunctionFragment.class);
			startActivityForResult(intent, 1);
			return;
		} else if (item.getLinktype().equals("BS")) {
			/**
			 * 白名单特殊处理
			 * */
			if (item.getFunid().equals(getResources().getString(R.string.HOME_FUNC_WHITE_LIST_SPECIAL_20031))
					&& AppFeatureConfig.getAppFlag() == 8627) {
				// The lines below apply special handling for particular funid and app-flag pairs;
				// each returns before the generic URL handling.
				ActivityNavigator.getInstance().navigate(1, item.getLinkurl());
				return;
			} else if (item.getFunid().equals("30001") && AppFeatureConfig.getAppFlag() == 8704) {
				IntentFactory.dispatch(new ActionRequest(getActivity(), null, 5000));
				return;
			} else if (item.getFunid().equals("22007") && AppFeatureConfig.getAppFlag() == 8627) {
				Bundle b = new Bundle();
				b.putString("wisdomBaseUrl", wisdomBaseUrl);
				b.putString("wisdomBaseUrl2", wisdomBaseUrl2);
				IntentFactory.dispatch(new ActionRequest(getActivity(), null, b, -1, 5013));
				return;
			} else if (item.getFunid().equals("30001") && AppFeatureConfig.getAppFlag() == 8662) {
				// Tries to launch the named installed package; if that fails, the item's linkurl
				// is opened with ACTION_VIEW. Click statistic 2018 is recorded either way.
				try {
					startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.jalvirex.mobile.account_gk"));
				}catch (Exception e) {
					Uri uri = Uri.parse(item.getLinkurl());
					startActivity(new Intent(Intent.ACTION_VIEW,uri));
				} finally {
					DzhApplication.getInstance().statClick(2018);
				}
				return;
			}

			String linkurl = item.getLinkurl();
			if (linkurl.indexOf("//") == -1) {
				linkurl = "http://" + linkurl;
			}
			// Function 31001 gets the login type and account parameters appended; see
			// appendTradeParams.
			if (31001 == Functions.toInt(item.getFunid())) {
				linkurl = appendTradeParams(linkurl);
			}
			if (item.getFunid().equals(getResources().getString(R.string.HOME_FUNC_WHITE_LIST_SPECIAL_30004))
					&& AppFeatureConfig.getAppFlag() == 8628) {
				// When not logged in, the item is saved as pending and the login screen opens with
				// a goto flag; when logged in, the "DZHSPECIAL=274" placeholder is replaced with
				// the session's special parameter.
				if (!TradeSession.isLoggedIn()) {
					TradeSession.pendingFunction = item;
					Bundle bundle = new Bundle();
					bundle.putString("gotoFlag", "service_center_for_datong");
					ActivityNavigator.getInstance().setBundle(bundle);
					TradeSession.openLogin(getActivity());
					return;
				} else {
					String specialParam = TradeConstants.specialParam;
					linkurl = linkurl.replace("DZHSPECIAL=274", specialParam);
				}
			} else if (item.getFunid().equals("40008") && AppFeatureConfig.getAppFlag() == 8642) {
				Bundle b = new Bundle();
				b.putString("url", linkurl);
				IntentFactory.dispatch(new ActionRequest(getActivity(), null, b, 0, 5003));
				return;
			} else if (item.getFunid().equals("40021") && AppFeatureConfig.getAppFlag() == 8642) {
				Bundle b = new Bundle();
				// Adds the account value as the first query parameter or as an extra one,
				// depending on whether the link already has a '?'.
				if (linkurl.contains("?")) {
					linkurl += ("&value=" + TradeSession.getAccountValue());
				} else {
					linkurl += ("?value=" + TradeSession.getAccountValue());
				}
				b.putString("url", linkurl);
				IntentFactory.dispatch(new ActionRequest(getActivity(), null, b, 0, 5001));
				return;
			} else if (item.getFunid().equals("220066") && AppFeatureConfig.getAppFlag() == 8642) {
				Bundle b = new Bundle();
				b.putString("url", linkurl);
				IntentFactory.dispatch(new ActionRequest(getActivity(), null, b, 0, 5000));
				return;
			} else if (item.getFunid().equals("40025") && AppFeatureConfig.getAppFlag() == 8642) {
				Bundle b = new Bundle();
				// When logged in, the link opens through action 5016; otherwise it is kept as
				// pendingUrl and the login screen opens.
				if (TradeSession.isLoggedIn()) {
					b.putString("url", linkurl);
					IntentFactory.dispatch(new ActionRequest(getActivity(), null, b, 0, 5016));
				} else {
					b.putString("gotoFlag", "customer_check");
					TradeSession.pendingUrl = linkurl;
					ActivityNavigator.getInstance().setBundle(b);
					TradeSession.openLogin(getActivity());
				}
				return;
			} else if (item.getFunid().equals("22017") && AppFeatureConfig.getAppFlag() == 8653) {
				Bundle b = new Bundle();
				b.putString("url", linkurl);
				IntentFactory.dispatch(new ActionRequest(getActivity(), null, b, 0, 5030));
				return;
			}
			else if (item.getFunid().equals("40030") && AppFeatureConfig.getAppFlag() == 8642) {
				// Replaces the "mobilecode" and "khh" placeholders: with the mobile number and
				// customer id when logged in to trading, with the mobile number and -1 for a
				// mobile-only login, and with -1 for both otherwise.
				if (TradeSession.isLoggedIn()) {
					linkurl = linkurl.replace("mobilecode", AccountCache.mobileNumbers[0]).replace("khh", TradeConstants.customerId);
				} else if (TradeSession.isMobileLogged()) {
					linkurl = linkurl.replace("mobilecode", AccountCache.mobileNumbers[0]).replace("khh", "-1");
				} else {
					linkurl = linkurl.replace("mobilecode", "-1").replace("khh", "-1");
				}
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", linkurl);
				bundle.putBoolean("ISSHOWTITLE", false);
				bundle.putBoolean("isNeedVisibleRefresh", false);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getActivity(), BrowserActivity.class);
				startActivity(intent);
				return;
			}
			// Default BS handling opens the prepared URL with the item name as the title.
			StockNavigator.openUrl(getActivity(), linkurl, item.getFunname());

		} else {
			// Non-BS items are native screens keyed by the numeric funid. If openFunction does not
			// handle the id, openScreen is used; a non-numeric funid would throw
			// NumberFormatException here.
			if (!StockNavigator.openFunction(getActivity(),
					Integer.parseInt(item.getFunid()), item)) {
				StockNavigator.openScreen(getActivity(), null,
						Integer.parseInt(item.getFunid()));
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * One carousel page: image source, title, target url and origin. An origin of "-1" makes
	 * getView treat imgUrl as a drawable resource name.
	 */
	private class AdItem {

		public AdItem(String imgUrl, String title, String url, String origin) {
			this.imgUrl = imgUrl;
			this.title = title;
			this.url = url;
			this.origin = origin;
		}

		public String imgUrl;
		public String title;
		public String url;
		public String origin;
	}

	@Override
	public void pushMessage(byte pushType) {
		// Any incoming push, whatever its type, lights the header message dot.
		mainHeader.setMessageTip(true);
	}

	@Override
	public void updateMessageStatus(byte pushType) {
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		// Each reply ends the pull-to-refresh with state 1, whichever request it answers.
		if (refreshLayout != null) {
			refreshLayout.onRefreshComplete(1);
		}
		if (response instanceof PacketResponse) {
			PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
			if (body != null && body.data != null) {
				// Push-registration reply: a type byte of 2, then the sub-packet id, two skipped
				// shorts and a new session id, which is stored before the 521 payload is read.
				if (body.type == 3001) {
					PacketReader reader = new PacketReader(body.data);
					int type;
					try {
						type = reader.readByte();
					} catch (Exception e) {
						e.printStackTrace();
						reader.close();
						return;
					}
					if (type == 2) {
						int id = reader.readShort();
						reader.readShort();
						reader.readShort();
						AppConfig.getInstance().setSessionId(reader.readInt());
						if (id == 521) {
							// A positive count is followed by a string array of JSON messages;
							// otherwise an error code and message follow and are only logged.
							int count = reader.readShort();
							if (count > 0) {
								String[] columns = reader.readStringArray();
								handlePushList(columns);
							} else {
								Functions.debugLog("521 error code:   " + reader.readInt() + "     message:    " + reader.readString());
							}
						}
					}
				}
			}
		}
		// Function config: the body is cut at its first '[' so that any prefix is skipped. If
		// there is no '[', substring(-1) throws and the exception is logged.
		if (request == functionConfigRequest) {
			HttpResponse2 resonse = (HttpResponse2) response;
			if (resonse == null) {
				return;
			}
			try {
				byte[] buffer = resonse.getData();
				String backString = new String(buffer, "UTF-8");
				String columr = backString
						.substring(backString.indexOf("["));
				JSONArray array = new JSONArray(columr);
				JSONObject jsonObject = array.getJSONObject(0);
				JSONObject columnMap = jsonObject.getJSONObject("data");
				JSONObject header = jsonObject.getJSONObject("header");
				String version = header.getString("vs");
				// Applied with update=true, so the user's saved list is reconciled; then only this
				// version is cached, replacing older ones.
				applyHomeConfig(columnMap, true);
				defaultFunctionCache.clear();
				defaultFunctionCache.put(version, columnMap.toString());
				FileCache.writeObject(getActivity(),
						"/defaultFunctionDate.txt",
						(LinkedHashMap<String, String>) defaultFunctionCache);
			} catch (Exception e) {
				Functions.logException(e);
			}
		} else if (request == noticeRequest) {
			// 公告配置请求
			HttpResponse2 resonse = (HttpResponse2) response;
			if (resonse == null) {
				return;
			}
			try {
				byte[] buffer = resonse.getData();
				String backString = new String(buffer, "UTF-8");
				Functions.log("公告：" + backString);
				String columr = backString
						.substring(backString.indexOf("["));
				final JSONArray array = new JSONArray(columr);
				JSONObject jsonObject = array.getJSONObject(0);

				applyNotices(jsonObject);

			} catch (Exception e) {
				Functions.logException(e);
			}
		} else if (request == tipVersionRequest || request == jjkhVersionRequest || request == riskVersionRequest) {
			// Version check: the cached file's header.vs is compared with the remote record's vs,
			// and any difference triggers a download of downloadUrl under the same tag.
			HttpResponse2 resonse = (HttpResponse2) response;
			if (resonse == null) {
				return;
			}
			byte[] buffer = resonse.getData();
			try {
				int type = (Integer) request.getTag();
				String backString = new String(buffer, "UTF-8");
				PreferenceStore ps = PreferenceStore.getInstance(getActivity());
				String cachedJson = "";
				if (type == 0) {
					cachedJson = ps.getString("RISK_TIP");
				} else if (type == 1) {
					cachedJson = ps.getString("JJKH_JSON");
				} else if (type == 2) {
					cachedJson = ps.getString("TIP_JSON");
				}

				// If the cached string is empty or invalid, JSONArray throws, the exception is
				// logged and no download is requested.
				JSONArray tip = new JSONArray(cachedJson);
				JSONObject obj = tip.getJSONObject(0);

				String version = obj.getJSONObject("header").getString("vs");
				JSONObject remoteObj = parseVersionJson(backString, type);

				String newVersion = remoteObj.getString("vs");
				String remotePath = remoteObj.getString("downloadUrl");

				if (!newVersion.equals(version)) {
					requestVersion(type, remotePath);
				}
			} catch (Exception e) {
				Functions.logException(e);
			}

		} else if (request == versionRequest) {
			// Full-file download: tags 0 and 1 only replace the stored JSON. Tag 2 also re-applies
			// the addresses, news info, KCB setting and trade tip config, and for flag 8663 it
			// clears "HAS_READ".
			HttpResponse2 resonse = (HttpResponse2) response;
			if (resonse == null) {
				return;
			}
			byte[] buffer = resonse.getData();
			try {
				String backString = new String(buffer, "UTF-8");
				int version = (Integer) request.getTag();
				if (version == 0) {
					PreferenceStore.getInstance(getActivity()).putString("RISK_TIP", backString);
				} else if (version == 1) {
					PreferenceStore.getInstance(getActivity()).putString("JJKH_JSON", backString);
				} else if (version == 2) {
					applyDispatchAddresses(backString);
				    applyNewsInfo(backString);
					PreferenceStore.getInstance(getActivity()).putString("TIP_JSON", backString);
					applyKcbShougu(backString);
					TradeSession.applyTipConfig(getActivity());
					if (AppFeatureConfig.getAppFlag() == 8663) {
						PreferenceStore.getInstance(getActivity()).putBoolean("HAS_READ", false);
					}
				}
			} catch (Exception e) {
				Functions.logException(e);
			}

		} else if (financialRequest == request) {
			// Financial products: the body is rendered at once and then cached under today's date,
			// replacing any earlier cache.
			HttpResponse2 resonse = (HttpResponse2) response;
			if (resonse == null) {
				return;
			}
			byte[] buffer = resonse.getData();
			String backString = null;
			try {
				backString = new String(buffer, "UTF-8");
				applyFinancialProducts(backString);
				LinkedHashMap<String, String> financialCacheMap = new LinkedHashMap<String, String>();
				financialCacheMap.put(todayDate, backString);
				FileCache.writeObject(getActivity(),
						"/homeFinancialProducts.txt", financialCacheMap);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Deferred tasks run after every reply, including the push-registration packet.
		PendingTaskManager.getInstance().runPending();
	}

	/**
	 * 处理推送消息列表
	 */
	private void handlePushList(String[] columns) {
		// Stores each message that passes the client filter and is not already stored. Everything
		// is committed once at the end, and the header dot is refreshed.
		try {
			LocalDatabase db = LocalDatabase.getInstance();
			for (String string : columns) {
				Functions.debugLog("521 str: " + string);
				JSONObject obj = new JSONObject(string);
				PushManager.PushMessage m = new PushManager.PushMessage();
				// Only the low 24 bits of "md" are kept, for example 0x1234567 becomes 0x234567;
				// the duplicate check below compares these truncated ids.
				m.messageId = (int) (obj.optLong("md") & 0xffffff);
				m.messageType = obj.optInt("mt");
				m.sonType = obj.optInt("mst");
				m.res = obj.optString("res");
				m.ct = obj.optString("ct");
				// "pt" is in seconds and is stored in milliseconds.
				m.pushTime = obj.optLong("pt") * 1000;
				m.des = obj.optString("des");
				m.extra = obj.optString("exp");
				m.title = obj.optString("title", "");

				// The client filter values bct and bcv come from the message's "exp" JSON; an
				// empty exp gives empty strings.
				JSONObject exp = TextUtils.isEmpty(m.extra) ? new JSONObject() : new JSONObject(m.extra);
				String bct = exp.optString("bct");
				String bcv = exp.optString("bcv");
				if (TradeSession.isClientMatched(bct, bcv)) {
					boolean flag = true;
					List<PushManager.PushMessage> list = db.getPushAll();
					// Loads every stored message and compares ids linearly, so each incoming
					// message costs one full scan.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).messageId == m.messageId) {
							flag = false;
							break;
						}
					}
					if (flag) {
						// New messages are saved with isRead 1 and tagged with the current mobile
						// number, or an empty string.
						m.isRead = 1;
						if (TradeSession.isMobileLogged()) {
							m.phone = AccountCache.mobileNumbers[0];
						} else {
							m.phone = "";
						}
						db.insertPushAll(m);
					}
				}
			}
			db.commit();
			updateHeaderStatus();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 推送消息列表是否为空
	 */
	private boolean isPushListEmpty() {

		// Without a mobile login the list counts as empty; otherwise messages are looked up by the
		// first mobile number.
		if (!TradeSession.isMobileLogged()) {
			return true;
		}

		String zjzh = AccountCache.mobileNumbers[0];
		List<PushManager.PushMessage> list = LocalDatabase.getInstance().getPushMessagesByAccount(zjzh);
		if (list.size() > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Selects the version record in "data" that belongs to this flag and type; the key names
	 * mirror the file names used by the version requests. Types other than 0 to 2 return null.
	 */
	private JSONObject parseVersionJson(String response, int type)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		JSONObject data = jsonObject.getJSONObject("data");
		if (type == 0) {
			if (AppFeatureConfig.getAppFlag() == 8621) {
				return data.getJSONObject("8621huarong.json");
			} else {
				return data.getJSONObject(AppFeatureConfig.getAppFlag()
						+ "_HGTKT.json");
			}
		} else if (type == 1) {
			if (AppFeatureConfig.getAppFlag() == 8635) {
				return data.getJSONObject(AppFeatureConfig.getAppFlag()
						+ "_JJKH.json");
			} else {
				return data.getJSONObject(AppFeatureConfig.getAppFlag() + ".json");
			}
		} else if (type == 2) {
			return data.getJSONObject(AppFeatureConfig.getAppFlag() + ".json");
		} else {
			return null;
		}
	}

	/**
	 * 请求错误
	 */
	@Override
	public void netException(NetRequest request, Exception exception) {
		// Ends the refresh with state 2; the toast appears only in debug mode and only when the
		// page is visible.
		if (refreshLayout != null) {
			refreshLayout.onRefreshComplete(2);
		}
		if (isVisible() && SettingManager.getInstance().isDebug()) {
			showShortToast(R.string.request_data_exception);
		}
	}

	/**
	 * 请求超时
	 */
	@Override
	public void handleTimeout(NetRequest request) {
		if (refreshLayout != null) {
			refreshLayout.onRefreshComplete(2);
		}
		if (isVisible() && SettingManager.getInstance().isDebug()) {
			showShortToast(R.string.request_data_timeout);
		}
		// A timed-out notice request is sent again, as long as a notice URL is configured.
		if (request == noticeRequest) {
			requestNoticeIfSet();
		}
	}

	private void applyNotices(JSONObject jsonObject) {
		try {
			// Parses "data" into the static notice list; an empty or null list returns before the
			// marquee is touched.
			notices = new Gson().fromJson(jsonObject.getJSONArray("data")
					.toString(), new TypeToken<List<DispatchBean.Notice>>() {
			}.getType());
			if (notices == null || notices.size() == 0)
				return;
			filterTodayNotices();
			List<String> titles = new ArrayList<String>();
			// Today's notices fill the marquee; if none is dated today, the first notice is used
			// instead.
			if (todayNotices != null && todayNotices.size() != 0) {
				for (DispatchBean.Notice notice : todayNotices) {
					titles.add(notice.getTitle());
				}
			} else {
				todayNotices.add(notices.get(0));
				titles.add(notices.get(0).getTitle());
			}

			verticalMarquee.setData(titles);
			verticalMarquee.updateView();
			verticalMarquee.setOnItemClick(new VerticalMarqueeView.OnItemClickListener() {
				@Override
				public void onItemClick(int position, TextView v) {
					// Tapping a marquee item opens its url in the browser screen; items without a
					// url do nothing.
					if (!TextUtils.isEmpty(todayNotices.get(position).getUrl())) {
						Intent intent = new Intent(getActivity(), BrowserActivity.class);
						Bundle _bundle = new Bundle();
						_bundle.putString("nexturl", todayNotices.get(position).getUrl());
						intent.putExtras(_bundle);
						startActivity(intent);
					}
				}
			});

			// Marks that notices arrived and asks HomeHandler to place the bulletin, which happens
			// once an ad image height is also known.
			hasNotices = true;
			homeHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			Functions.logException(e);
		}
	}

	private void filterTodayNotices() {
		// Always replaces todayNotices with a new list, so it is empty rather than null when there
		// are no notices.
		todayNotices = new ArrayList<DispatchBean.Notice>();
		if (notices == null || notices.size() <= 0)
			return;
		//取出当日有效的公告
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String today = sdf.format(date);
		for (DispatchBean.Notice m : notices) {
			if (TextUtils.isEmpty(m.getOtime()))
				continue;
			String sTime = m.getOtime();
			// Compares the first ten characters of otime with today's "yyyy-MM-dd" string; a
			// shorter otime is compared whole and so does not match.
			boolean isToday = today.equals(TextUtils.isEmpty(sTime)
					|| sTime.length() < 10 ? sTime : sTime.substring(0, 10));
			if (isToday) {
				todayNotices.add(m);
			}
		}
	}

	/**
	 * Reads data.columnMap into function items, keeping only valid funids that have a name and an
	 * image. It passes them to updateFunctions, then sets up the news area from newsMap. A missing
	 * key throws JSONException to the caller. dataLoaded is set to false at the end.
	 */
	private void applyHomeConfig(JSONObject columnMap, boolean update) throws JSONException {
		JSONArray array = columnMap.getJSONArray("columnMap");
		List<FunctionItemInfo> functions = new ArrayList<FunctionItemInfo>();
		String financialUrl = "";
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String funid = obj.getString("funid");
			String funname = obj.getString("funname");
			FunctionItemInfo funcionItemInfo = new FunctionItemInfo();
			funcionItemInfo.setCompversion(obj.getString("compversion"));
			funcionItemInfo.setSgamer(obj.getString("sgamer"));
			funcionItemInfo.setFunname(funname);
			funcionItemInfo.setLinkurl(obj.getString("linkurl"));
			funcionItemInfo.setImgurl(obj.getString("imgurl"));
			funcionItemInfo.setLinktype(obj.getString("linktype"));
			funcionItemInfo.setFunid(funid);
			//过滤不支持或信息不全的功能
			if (Functions.isValidFunId(funid) && !TextUtils.isEmpty(funid)
					&& !TextUtils.isEmpty(funname)
					&& !TextUtils.isEmpty(obj.getString("imgurl"))) {
				functions.add(funcionItemInfo);
			}

			// 理财产品链接
			if (showFinancialProducts) {
				// When financial cards are enabled, the link of function 22005 becomes the product
				// request URL; without it the URL stays an empty string.
				if ("22005".equals(funcionItemInfo.getFunid())) {
					financialUrl = funcionItemInfo.getLinkurl();
				}
			}
			if (AppFeatureConfig.getAppFlag() == 8627) {
				if ("22007".equals(funcionItemInfo.getFunid())) {
					wisdomBaseUrl = funcionItemInfo.getLinkurl();
					wisdomBaseUrl2 = funcionItemInfo.getSgamer();
				}
			}

			// Function 20019's link is shared through TradeSession.serviceLinkUrl, whatever the
			// flag.
			if ("20019".equals(funcionItemInfo.getFunid())) {
				TradeSession.serviceLinkUrl = funcionItemInfo.getLinkurl();
			}
		}
		updateFunctions(functions, update);
		JSONObject newsMap = columnMap.getJSONObject("newsMap");
		// newsMap needs type, name and url; name is only checked to exist.
		newsType = newsMap.getInt("type");
		newsMap.getString("name");
		newsUrl = newsMap.getString("url");
		// Type 1 loads native news. Type 2, with a URL that does not end in ".json", clears the
		// news area and embeds a web page. Any other combination leaves the news area as it is.
		if (newsType == 1) {
			news.loadNews(newsUrl);
		} else if (newsType == 2 && !newsUrl.endsWith(".json")) {
			news.removeAllViews();
			if (showFinancialProducts) {
				addFinancialHeader();
				// The cached products are shown first, and a fresh request replaces them when its
				// reply arrives.
				LinkedHashMap<String, String> financialMap = (LinkedHashMap<String, String>)
						FileCache.readObject(getActivity(), "/homeFinancialProducts.txt");
				if (financialMap != null) {
					Set<String> versions = financialMap.keySet();
					for (String versionAll : versions) {
						try {
							applyFinancialProducts(financialMap.get(versionAll));
						} catch (Exception e) {
							Functions.logException(e);
						}
					}

				}
				requestFinancialProducts(financialUrl);
			}
			// The web view and its listener are created once and reused by later config passes.
			if (webView == null) {
				webView = new MyWebVeiw(getActivity());
				webView.setWebViewLoadListener(new MyWebVeiw.WebErrorListener() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// When loading completes, the view is removed and added again, so it
						// appears exactly once, at the end of the news area.
						if (newProgress == 100) {
							news.removeView(webView);
							news.addView(webView, -1, -2);
						}
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						Log.e("HomeFragment", "onPageFinished");
						if (refreshLayout != null) {
							refreshLayout.onRefreshComplete(1);
						}
					}

					@Override
					public void onReceivedError(WebView webView, WebResourceRequest webRequest, WebResourceError webError) {
						super.onReceivedError(webView, webRequest, webError);
						Log.e("HomeFragment", "onReceivedError");
						// A failed load shows an empty page instead of the platform error page.
						webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
					}

					@Override
					public boolean onUrlLoading(WebView view, String url) {
						String next = url == null ? "" : url;
						//添加立即跳转
						Intent intent = new Intent(getActivity(), BrowserActivity.class);
						Bundle _bundle = new Bundle();
						_bundle.putString("nexturl",
								next);
						intent.putExtras(_bundle);
						startActivity(intent);

						// Every link tapped in the embedded page opens in the browser screen, and
						// returning true keeps the embedded view on its own page.
						return true;
					}
				});
			}
			webView.setLayerType(View.LAYER_TYPE_NONE, null);
			if (showFinancialProducts) {
				webView.setVisibility(View.VISIBLE);
				webView.setBackgroundColor(getResources().getColor(R.color.white));
				news.setBackgroundColor(getResources().getColor(R.color.white));
				// Removing the theme suffix before adding it means it appears exactly once, for
				// example "x?themeStyleVs=1" becomes "x" and then "x?themeStyleVs=1" again.
				newsUrl = newsUrl.replace("?themeStyleVs=1", "");
				newsUrl += "?themeStyleVs=1";
                webView.loadThemedUrl(newsUrl,LookFace.WHITE);
            } else {
				// Without financial cards, the page is added at once on a transparent background,
				// and the theme suffix follows the current look face.
				news.addView(webView, -1, -2);
				webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				updateWebTheme();
				webView.loadUrl(newsUrl);
			}
		}
		//重置为false
		dataLoaded = false;
	}


	/**
	 * 展示理财产品
	 */
	private void applyFinancialProducts(String gsonJson) {
		try {
			// Clears the earlier cards and adds at most the first two results; a parse failure is
			// printed and leaves the container empty.
			FinancialProducts products = new Gson().fromJson(gsonJson, FinancialProducts.class);
			if (productContainer != null) {
				productContainer.removeAllViews();
			}
			if (products.getResults() != null) {
				for (int i = 0; i < products.getResults().size(); i++) {
					// limit to show two products
					if (i == 2) {
						break;
					} else {
						FinancialProducts.ProductItem product = (FinancialProducts.ProductItem) products.getResults().get(i);
						// index counts from 1 and last marks the final result, so a separator
						// follows the first card only when a second result exists.
						addProductItem(product, i + 1, (i + 1) == products.getResults().size());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addFinancialHeader() {
		// The header layout holds the card container; productContainer must be set before
		// addProductItem can add anything.
		View system = inflater.inflate(R.layout.home_financial_product_guoyuan, null);
		productContainer = (LinearLayout) system.findViewById(R.id.llContent);
		news.addView(system, -1, -2);
	}

	/**
	 * 添加一个理财产品视图
	 */
	private void addProductItem(final FinancialProducts.ProductItem product, int index, boolean last) {
		if (productContainer == null)
			return;
		// Sub type "0" with fund type not "0" shows unit net value. Sub type "0" with fund type
		// "0" shows the seven-day yield. Anything else is fixed-term, with a horizon in days and
		// an expected yield. Either getter returning null would throw, and applyFinancialProducts
		// would catch it.
		boolean isPt = product.getProduct_sub_type().equals("0");
		boolean isCf = product.getFund_type().equals("0");
		View item = inflater.inflate(R.layout.home_financial_product_item_guoyuan, null);
		((TextView) item.findViewById(R.id.tvTitle)).setText(product.getProduct_name());
		String dealLine = "";
		String rate = "";
		String rate_name = "";

		if (isPt && !isCf) {
			dealLine = product.getTags();
			rate_name = "单位净值";
			rate = product.getCurrent_price();
			((TextView) item.findViewById(R.id.tvRate)).setText(rate);
		} else if (isPt) {
			// 活期
			dealLine = product.getTags();
			rate_name = "七日年化收益率";
			rate = CanvasUtil.formatDecimal(DateUtil.toDouble(product.getAnnual_profit()), "0.00") + "%";
			((TextView) item.findViewById(R.id.tvRate)).setText(rate);
		} else {
			// 定期
			dealLine = "限期" + product.getInvestment_horizon() + "天";
			rate_name = "预期年化收益率";
			// incomeunit is a fraction, for example "0.045" becomes 4.5 and is shown as "4.50%".
			rate = CanvasUtil.formatDecimal(DateUtil.toDouble(product.getIncomeunit()) * 100, "0.00") + "%";
			((TextView) item.findViewById(R.id.tvRate)).setText(rate);
		}
		((TextView) item.findViewById(R.id.tvDealLine)).setText(dealLine);
		if (dealLine.length() == 0) {
			((TextView) item.findViewById(R.id.tvDealLine)).setVisibility(View.INVISIBLE);
		}
		((TextView) item.findViewById(R.id.tv_syl_name)).setText(rate_name);
		// The per-purchase limit is truncated to a whole number, for example "1000.9" shows as
		// "1000元".
		long amount = (long) DateUtil.toDouble(product.getPer_buy_limit());
		((TextView) item.findViewById(R.id.tvMinAmount)).setText(ColorUtil.formatLong(amount) + "元");
		if (isPt) {
			(item.findViewById(R.id.ll_qgsj)).setVisibility(View.GONE);
			((TextView) item.findViewById(R.id.tv_risk_level)).setVisibility(View.VISIBLE);
			// 风险级别：0：低风险、1：中低风险、2：中风险、3：中高风险、4：高风险
			((TextView) item.findViewById(R.id.tv_risk_level)).setText(getRiskLevelText(product.getRisk_level()));
		} else {
			(item.findViewById(R.id.ll_qgsj)).setVisibility(View.VISIBLE);
			((TextView) item.findViewById(R.id.tv_risk_level)).setVisibility(View.GONE);
			((TextView) item.findViewById(R.id.tvTime)).setText("抢购时间：" + DateUtil.formatTime(product.getSubscribe_start_time()));
		}
		((View) item.findViewById(R.id.btnBuy)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, the product detail page opens through action 5001; otherwise it
				// is kept as pendingUrl and the login screen opens.
				if (TradeSession.isLoggedIn()) {
					Bundle bundle = new Bundle();
					bundle.putString("url", product.getH5_detail_url());
					Intent intent = IntentFactory.dispatch(new ActionRequest(getActivity(), null, bundle, 0,
							5001));
					startActivity(intent);
				} else {
					TradeSession.pendingUrl = product.getH5_detail_url();
					Bundle bundle = new Bundle();
					bundle.putString("gotoFlag", "bussiness_mall_for_guoyuan");
					ActivityNavigator.getInstance().setBundle(bundle);
					TradeSession.openLogin(PushManager.getInstance().getCurrentActivity());
				}
			}
		});

		// Zero width with weight 1 shares the row equally between the cards.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		param.setMargins(getResources().getDimensionPixelOffset(R.dimen.dip10), 0, getResources().getDimensionPixelOffset(R.dimen.dip10), 0);

		productContainer.addView(item, param);

		// A 2-pixel divider follows each odd-numbered card that is not the last; with two results
		// only one divider is drawn, between them.
		if (index % 2 == 1 && !last) {
			View seperator = new View(getActivity());
			seperator.setBackgroundColor(getResources().getColor(R.color.divider_black));
			LinearLayout.LayoutParams seperatorParam = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
			seperatorParam.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dip10), 0, getResources().getDimensionPixelOffset(R.dimen.dip10));
			productContainer.addView(seperator, seperatorParam);
		}
	}

	private String getRiskLevelText(String level) {
		// Maps risk codes "0" to "4" to their labels; null or any other value gives an empty
		// string.
		if (level == null)
			return "";
		// 风险级别：0：低风险、1：中低风险、2：中风险、3：中高风险、4：高风险
		if (level.equals("0")) {
			return "低风险";
		} else if (level.equals("1")) {
			return "中低风险";
		} else if (level.equals("2")) {
			return "中风险";
		} else if (level.equals("3")) {
			return "中高风险";
		} else if (level.equals("4")) {
			return "高风险";
		} else {
			return "";
		}
	}

	private void requestFinancialProducts(String url) {
		financialRequest = new HttpRequest();
		financialRequest.setUrl(url);
		registRequestListener(financialRequest);
		sendRequest(financialRequest);
	}

	@Override
	public void onLoad(int loadType) {
		// Without a network, the refresh ends at once with state 2.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete(2);
			}
			return;
		}
		// 8636 appears in both lists but is caught by this first branch, which only reloads native
		// news and ends the refresh with state 0.
		if (AppFeatureConfig.getAppFlag() == 8706 || AppFeatureConfig.getAppFlag() == 8636
				|| AppFeatureConfig.getAppFlag() == 8680) {
			if (newsUrl != null) {
				news.loadNews(newsUrl);
			}
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete(0);
			}
		} else if (AppFeatureConfig.getAppFlag() == 8602 || AppFeatureConfig.getAppFlag() == 8636
				|| AppFeatureConfig.getAppFlag() == 8605 || AppFeatureConfig.getAppFlag() == 8618) {
			// These flags have bundled configuration, so pull-to-refresh only ends the refresh.
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete(0);
			}
		} else {
			// Server-driven flags reload ads, functions and notices; the refresh ends when
			// handleResponse receives a reply.
			loadAdData();
			registerDataCallback();
			requestDefaultFunctionConfig();
			requestNoticeIfSet();
		}
	}
	private void updateWebTheme() {
		// The dark face drops the theme suffix; any other face has it exactly once, because it is
		// removed before it is added.
		if (mLookFace == LookFace.BLACK) {
			newsUrl = newsUrl.replace("?themeStyleVs=1", "");
		} else {
			newsUrl = newsUrl.replace("?themeStyleVs=1", "");
			newsUrl += "?themeStyleVs=1";
		}
	}

	/**
	 * 注册广告数据回调
	 */
	private void registerDataCallback() {
		// Replaces any earlier handler, so only the latest registration calls loadAdData when ad
		// data arrives.
		AdManager.getInstance().setDataHandler(new NetHandler(this) {
			@Override
			public void invokeNextHandle(Object data) {
				loadAdData();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared ad manager when this fragment is destroyed.
		AdManager.getInstance().reset();
	}

	/**
	 * 开启定时器
	 */
	private void startAdFlip() {
		// Auto-flip runs only after the adapter is attached; flag 8662 flips every 5 seconds and
		// every other flag every 4.
		if (adFlow != null && adFlow.getAdapter() != null) {
			if (AppFeatureConfig.getAppFlag() == 8662) {
				adFlow.startAutoFlow(5000);
			} else {
				adFlow.startAutoFlow(4000);
			}
		}
	}

	/**
	 * 停止定时器
	 */
	public void stopAdFlip() {
		if (adFlow != null) {
			adFlow.stopAutoFlow();
		}
	}

	/**
	 * 在链接后追加登录类型与账号参数
	 */
	public static String appendTradeParams(String url) {
		// Login type "1" with an empty account by default, "3" with the trade account when logged
		// in to trading, or "1" with the first mobile number for a mobile-only login.
		String loginType = "1";
		String account = "";
		if (TradeSession.isLoggedIn()) {
			loginType = "3";
			account = TradeSession.getTradeAccount();
		} else if (AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0
				&& !TextUtils.isEmpty(AccountCache.mobileNumbers[0])) {
			account = AccountCache.mobileNumbers[0];
		}
		// Always appends with '&', and an empty url gives "". For example, login type "1" becomes
		// "&LX=MQ%3D%3D".
		return TextUtils.isEmpty(url) ? "" : url + "&LX=" + encodeParam(loginType) + "&ZBZ=" + encodeParam(account);
	}

	/**
	 * 编码参数后按GBK进行URL编码
	 */
	public static String encodeParam(String value) {
		String result = "";
		if (value != null) {
			// The value's bytes, in the platform default charset, are Base64-encoded and the
			// result is URL-encoded as GBK; for example "3" gives "Mw==" and then "Mw%3D%3D". Null
			// gives "".
			result = Base64.encode(value.getBytes());
			try {
				result = URLEncoder.encode(result, "GBK");
			} catch (UnsupportedEncodingException e) {
				Functions.logException(e);
			}
		}
		return result;
	}

	/**
	 * Runs on the looper of the thread that created it in onCreateView. Message 1 places the
	 * bulletin; messages 2 and 3 deliver popup list and history replies.
	 */
	private static class HomeHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep the fragment alive.
		 */
		private WeakReference<HomeFragment> mFragment;

		private HomeHandler(HomeFragment fragment) {
			mFragment = new WeakReference<HomeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final HomeFragment fragment = mFragment.get();
			switch (msg.what) {
				case 1:
					// Both conditions are needed because notices and the ad image height arrive
					// separately, and whichever arrives second triggers the layout. Clearing
					// hasNotices makes the layout run once per notice load.
					if (fragment.hasNotices && fragment.adImageHeight != -1) {
						fragment.hasNotices = false;
						fragment.LLbulletin.setVisibility(View.VISIBLE);
						ViewTreeObserver vto = fragment.LLbulletin.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// The listener removes itself, so the margins are computed once,
								// from the first measured height of the bulletin.
								fragment.LLbulletin.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								// The bulletin is centred on the carousel's bottom edge; for
								// example, an ad height of 432 and a bulletin height of 80 give a
								// top margin of 392.
								int margin = fragment.adImageHeight - fragment.lay_bulletin.getHeight() / 2;
								DateUtil.setMargins(fragment.LLbulletin, 35, margin, 35, 0);
								DateUtil.setMargins(fragment.adIndicator, 0, 0, 0, fragment.lay_bulletin.getHeight() / 2 + Functions.dip2px(fragment.getActivity(), 5));
								fragment.functionsView.setPadding(0, fragment.lay_bulletin.getHeight() / 2 + Functions.dip2px(fragment.getActivity(), 10), 0, AppFeatureConfig.getAppFlag() == 8635 ? 0 : 20);
							}
						});

					}
					break;
				case 2:
					// List replies are queued silently, and history replies (message 3) are queued
					// and then shown.
					fragment.handlePopupResponse((String) msg.obj, false);
					break;
				case 3:
					fragment.handlePopupResponse((String) msg.obj, true);
					break;
			}
		}

	}

	/**
	 * 供主界面调用来改变肤色
	 */
	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		if (getActivity() != null && lookFace != null) {
			// With financial cards the page is always white, whatever face is requested.
			if (showFinancialProducts) {
				lookFace = LookFace.WHITE;
			}
			functionsView.applyLookFace(lookFace);
			refreshLayout.setScreenListener(lookFace);
			news.changeLookFace(lookFace);
			updateWebLookFace(lookFace);
			verticalMarquee.updateView();
			// mLookFace is set inside each case, so the scroll listener sees the new face only for
			// BLACK or WHITE.
			switch (lookFace) {
				case BLACK:
					mLookFace = LookFace.BLACK;
					if (scrollView.getScrollY() == 0) {
						mainHeader.setBackground(getResources().getDrawable(R.color.transparent));
					} else {
						if (mainHeader.getBackground() != blackHeadBg) {
							mainHeader.setBackground(blackHeadBg);
						}
					}
					refreshLayout.setBackgroundColor(0xFF18222D);
					ivBulletin.setImageResource(R.drawable.bulletinimg);
					fixModule.setBackgroundColor(0xFF262D38);
					separatorLine.setBackgroundColor(0xFF13232C);
					rootView.setBackgroundColor(getResources().getColor(R.color.color_1a1f24));
					lay_bulletin.setBackgroundResource(R.drawable.shape_rectangle_corner_translucent_black2);
					gradientIV.setImageResource(R.drawable.bulletinshadowblack);
					break;
				case WHITE:
					mLookFace = LookFace.WHITE;
					if (scrollView.getScrollY() == 0) {
						mainHeader.setBackground(getResources().getDrawable(R.color.transparent));
					} else {
						if (mainHeader.getBackground() != whiteHeadBg) {
							mainHeader.setBackground(whiteHeadBg);
						}
					}
					rootView.setBackgroundColor(getResources().getColor(R.color.layout_click_color));
					refreshLayout.setBackgroundColor(getResources().getColor(R.color.browser_item_selected));
					ivBulletin.setImageResource(R.drawable.bulletinimg);
					fixModule.setBackgroundColor(getResources().getColor(R.color.white));
					separatorLine.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_grey));
					lay_bulletin.setBackgroundResource(R.drawable.shape_rectangle_corner_translucent2);
					gradientIV.setImageResource(R.drawable.bulletinshadow);
					break;
				default:
					break;
			}
		}
		if (adLayout == null) {
			return;
		}
		// Grid padding depends on whether the carousel is visible, using the same values as
		// AdAdapter.setNewsList.
		if (adLayout.getVisibility() == View.VISIBLE) {
			functionsView.setPadding(
					0,
					lay_bulletin.getHeight() / 2 + Functions.dip2px(getActivity(), 10),
					0,
					AppFeatureConfig.getAppFlag() == 8635 ? 0 : 20);
		} else {
			functionsView.setPadding(0, 70, 0, 0);
		}
	}

	private void updateWebLookFace(LookFace lookFace) {
		// With financial cards the web page keeps its forced white theme.
		if (showFinancialProducts) {
			return;
		}
		// Only the embedded web news (type 2) is reloaded, with the theme suffix switched for the
		// new face.
		if (newsType == 2) {
			if (webView != null && !TextUtils.isEmpty(newsUrl)) {
				if (lookFace == LookFace.BLACK) {
					newsUrl = newsUrl.replace("?themeStyleVs=1", "");
				} else {
					newsUrl = newsUrl.replace("?themeStyleVs=1", "");
					newsUrl += "?themeStyleVs=1";
				}
				webView.loadUrl(newsUrl);
			}
		}
	}

	/**
	 * Adapter for the carousel. It reads the outer adItems, and when it gets new data it also
	 * updates the outer layout: carousel visibility, grid padding and bulletin timing.
	 */
	private class AdAdapter extends BaseAdapter {

		private Context context;
		private ImageLoader2 imageLoader = ImageLoader2.getInstance(getContext()
				.getApplicationContext());
		private LayoutInflater layoutInflater = null;

		public AdAdapter(Context context) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		public void setNewsList(List<NewsVo> list) {
			// Only items with an image URL are kept.
			List<AdItem> _ads = new ArrayList<AdItem>();
			for (NewsVo news : list) {
				if (!TextUtils.isEmpty(news.getImgUrl()))
					_ads.add(new AdItem(news.getImgUrl(), news
							.getTitle(), news.getUrl(), news
							.getOrigins()));
			}
			// adItems is replaced only when there is at least one ad; an empty list hides the
			// carousel but keeps the previous items.
			if (_ads.size() > 0) {
				adLayout.setVisibility(View.VISIBLE);
				adItems = _ads;
				DateUtil.setMargins(functionsView, 0, 0, 0, 0);
			} else {
				adLayout.setVisibility(View.GONE);
				DateUtil.setMargins(LLbulletin, 35, 130, 35, 0);
			}

			// With the carousel visible, the grid top padding clears half of the bulletin plus 10
			// dp; without it the padding is a fixed 70.
			if (adLayout.getVisibility() == View.VISIBLE) {
				functionsView.setPadding(0, lay_bulletin.getHeight() / 2 + Functions.dip2px(getActivity(), 10), 0, AppFeatureConfig.getAppFlag() == 8635 ? 0 : 20);
			} else {
				functionsView.setPadding(0, 70, 0, 0);
			}
			notifyDataSetChanged();
			adIndicator.requestLayout();
			startAdFlip();
			// If notices are already loaded, the bulletin is asked to re-layout now that the
			// carousel has changed.
			if (notices == null || notices.size() == 0)
				return;
			hasNotices = true;
			homeHandler.sendEmptyMessage(1);
		}

		@Override
		public int getCount() {
			if (adItems == null) {
				return 0;
			}
			return adItems.size();
		}

		@Override
		public Object getItem(int position) {
			return adItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AdViewHolder h = null;
			View view = null;
			// View holder pattern: a new row is inflated only when no recycled view is offered.
			if (convertView == null) {
				h = new AdViewHolder();
				view = layoutInflater.inflate(R.layout.dzh_home_adv_item, null);
				h.setImageView((ImageView) view.findViewById(R.id.iv_adv));
				view.setTag(h);
			} else {
				view = convertView;
				h = (AdViewHolder) view.getTag();
			}
			if (adItems != null && adItems.size() > 0) {
				// Tagging the image view with its URL lets a late image callback check that the
				// view still shows the same ad before drawing it.
				h.getImageView().setTag(adItems.get(position).imgUrl);
				// Origin "-1" treats imgUrl as the name of a local drawable; a name with no
				// resource (id 0) leaves the image empty.
				if ("-1".equals(adItems.get(position).origin)) {
					int drawabaleID = getResources().getIdentifier(adItems.get(position).imgUrl, "drawable", getActivity().getPackageName());
					if (drawabaleID != 0) {
						Bitmap bmImg = BitmapFactory.decodeResource(getResources(), drawabaleID);
						if (bmImg != null) {
							int imgHeight = bmImg.getHeight();
							int imgWidth = bmImg.getWidth();
							Functions.log("imgHeight = " + imgHeight + ",imgWidth = " + imgWidth);
							int screenWidth = SettingManager.getInstance().getScreenWidth();
							// The carousel height keeps the image's aspect ratio at full screen
							// width, for example 1080 × 300 / 750 = 432; the result is also shared
							// with HomeHandler through adImageHeight.
							int _height = screenWidth * imgHeight / imgWidth;
							adImageHeight = _height;
							homeHandler.sendEmptyMessage(1);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, _height);
							adFlow.setLayoutParams(params);
							h.getImageView().setImageBitmap(bmImg);
						}
					}
				} else {
					final AdViewHolder holderc = h;
					imageLoader.loadImage(adItems.get(position).imgUrl, new ImageLoader2.ImageCallback() {
						@Override
						public void onLoaded(String url, byte[] bitmapByte) {
							Bitmap bitmap = decodeBitmap(bitmapByte);
							if (bitmap != null) {
								int imgHeight = bitmap.getHeight();
								int imgWidth = bitmap.getWidth();
								Functions.log("imgHeight = " + imgHeight + ",imgWidth = " + imgWidth);
								int screenWidth = SettingManager.getInstance().getScreenWidth();
								int _height = screenWidth * imgHeight / imgWidth;
								adImageHeight = _height;
								homeHandler.sendEmptyMessage(1);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, _height);
								adFlow.setLayoutParams(params);
								// The bitmap is drawn only if the recycled view still carries this
								// URL as its tag, but the carousel height is updated from every
								// loaded image.
								if (url.equals(holderc.getImageView().getTag())) {
									holderc.getImageView().setImageBitmap(bitmap);
								}
							}
						}
					});
				}
			}
			return view;
		}

		private Bitmap decodeBitmap(byte[] bitmapByte) {
			// Returns null for null bytes or undecodable data, and onLoaded then skips the image.
			Bitmap bitmap = null;
			if (bitmapByte != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(bitmapByte);
				bitmap = BitmapFactory.decodeStream(bais);
			}
			return bitmap;
		}

		/**
		 * Holds the row's image view so that getView can skip findViewById for recycled rows.
		 */
		class AdViewHolder {
			private ImageView imageView;

			public ImageView getImageView() {
				return imageView;
			}

			public void setImageView(ImageView imageView) {
				this.imageView = imageView;
			}
		}
	}
}
