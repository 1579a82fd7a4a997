/*
 * Runs a stock search screen in which a custom on-screen keyboard (WizardKeyboard) replaces the
 * system input method, and each text change is debounced through SearchResultHandler before
 * refreshSearch runs. With text present, refreshSearch sends a binary stock search request. With
 * the input empty, it requests the recently browsed list or the self-selected list instead.
 * Replies arrive in handleResponse and are parsed into the shared searchResult, which the parsers
 * may also use to open a single exact match directly; they then post a message so the handler
 * binds the adapter on the looper thread. Row taps open a chart, plate list, fund screen or alert
 * setup. Row icons add or remove self-selected stocks and announce it by broadcast, which
 * selfStockReceiver uses to refresh that row. Voice input fills the same text box after a privacy
 * check and an audio permission request.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouStockVo;
import com.android.dazhihui.ui.model.stock.SearchStockVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.LabelMenu;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.WizardKeyboard;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DrawableUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.Prefs;
import com.android.dazhihui.util.StockNavigator;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.voicedemo.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both view controller and network listener: every request calls
 * setResponseListener(this), so all replies, failures and timeouts come back through
 * handleResponse, netException and handleTimeout.
 */
public class SearchStockScreenNewFragment extends BaseFragment implements View.OnClickListener, Prefs.PrefsCallback {

	private View rootView;
	private View inputViewGroup, searchInputBar;
	private View keyboardTitle;
	private TextView keyboardNumeral;
	private TextView keyboardLetter;
	private TextView keyboardChinese;
	private TextView keyboardSpeech;
	private ImageView keyboardClose;

	private EditText searchInput;
	private ImageView cancelButton;
	private ListView resultListView;
	private View labelGroup;
	private LabelMenu labelMenu;
	private SearchResultAdapter resultAdapter;
	private int pageType;
	private SearchResultHandler resultHandler;
	/**
	 * Row index last touched by an add or delete icon; it stays -1 until then, and
	 * selfStockReceiver uses it to refresh only that row's membership flag.
	 */
	private int clickedPosition = -1;
	/**
	 * Written as a short into the 2955 request format; nothing in the shown code changes it from
	 * 0.
	 */
	private int browseMode = 0;
	/**
	 * Sent as an int in 2990 requests, and compared with the flag echoed in the reply to decide
	 * whether each item carries an extra long status field.
	 */
	private int browseFlags = 0x20000000; // Bit29-是否有扩展状态
	private TextView searchResultText;
	private TextView recentStockLabel;

	private String logTag = "SEARCH";
	private boolean pendingSearch = false;
	/**
	 * Holds the uppercased query most recently sent by requestStockSearch.
	 */
	private String lastQuery = "";
	/**
	 * Latest input text, updated on every change; refreshSearch and all the parsers compare
	 * results against its trimmed form.
	 */
	private CharSequence currentText = "";
	/**
	 * Set by the label menu (tab 0 is true), it decides which list an empty-input refresh
	 * requests: self-selected or recently browsed.
	 */
	private boolean selfStockMode = false;
	/**
	 * Read from the intent extra "searchType". It switches the label shown, the actions available
	 * on each row and where a row tap leads.
	 */
	private int searchType = 0; // 0 普通搜索，1 预警
	/**
	 * When true, an empty-input refresh leaves the list as it is; it starts false.
	 */
	private boolean hasPendingRefresh = false;

	private SelfSelectedStockManager selfStockManager;
	private WizardKeyboard keyboardView;

	/**
	 * Re-checks self-stock membership only for clickedPosition after an add or delete broadcast.
	 * The guards drop the event if the fragment is detached or the list has been replaced by one
	 * too short for that index.
	 */
	private BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
				if (getActivity() == null || clickedPosition < 0 || resultAdapter == null
						|| resultAdapter.getItems() == null || clickedPosition >= resultAdapter.getItems().size()) {
					return;
				}
				boolean exist = AppConfig.getInstance().getSelfStockManager()
						.exitSelfStock(resultAdapter.getItems().get(clickedPosition).ucode);
				resultAdapter.setMineStock(clickedPosition, exist);
				resultAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Dampened density used for icon sizes: 1 + (density - 1) / 3, so density 3 gives about 1.667,
	 * and the 20x32 speech icon bounds become 33x53 px.
	 */
	private float screenDensityScale;
	/**
	 * Threshold used by the keyboard title bar's layout listener to tell whether the bar has been
	 * pushed near the bottom.
	 */
	private int screenHeight;   //屏幕高度

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.search_stock_screen_new_fragment, null);
		// All screen setup runs each time the view is created.
		setupFragment();
		return rootView;
	}

	/**
	 * Order matters here. Extras are read before findViews because it uses searchType for
	 * visibility, and the density scale is set before the speech icon is sized. setupListeners
	 * comes after findViews because it attaches to those views and creates resultHandler.
	 */
	public void setupFragment() {
		// 监听自选股加减的广播
		getActivity().registerReceiver(selfStockReceiver,
				new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
		// Loads saved self-selected stocks only when the in-memory list is empty, so the
		// membership checks made while parsing results have data to check against.
		if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
			SelfSelectedStockManager.getInstance().loadDataFromLocal();
		}
		// Without extras, searchType and pageType stay 0: normal search, with a single exact match
		// opened automatically.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			searchType = bundle.getInt("searchType");
			pageType = bundle.getInt("type");
		}

		themeLabelColor = getResources().getColor(R.color.theme_white_self_stock_label_name);
		selfStockManager = AppConfig.getInstance().getSelfStockManager();
		screenDensityScale = 1 + (getResources().getDisplayMetrics().density - 1) / 3;
		findViews();
		setupListeners();

		// 延迟500毫秒后显示键盘
		Handler handler = new Handler();
		// After 500 ms the keyboard's current showType is applied again, which opens the custom
		// keyboard once the layout exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				keyboardView.setShowType(keyboardView.showType);
			}
		}, 500);

		// Applies the theme now that the views are found; a null theme is ignored by
		// changeLookFace.
		changeLookFace(mLookFace);
	}

	protected void findViews() {
		if (rootView == null) {
			return;
		}
		labelGroup = rootView.findViewById(R.id.label_group);
		labelMenu = (LabelMenu) rootView.findViewById(R.id.label_menu_view);
		searchResultText = (TextView) rootView.findViewById(R.id.label_search_result);

		// The banner is registered with the host only when that host is an AdvertBaseActivity;
		// otherwise it is just configured.
		AdvertView advertView = (AdvertView) rootView.findViewById(R.id.myAdvView);
		advertView.setColors(R.color.theme_advert_yellow, R.color.theme_advert_yellow, 0);
		advertView.setAdvCode(104);
		if (getActivity() != null && getActivity() instanceof AdvertBaseActivity) {
			((AdvertBaseActivity) getActivity()).addAdvert(advertView);
		}
		searchInput = (EditText) rootView.findViewById(R.id.edit);
		searchInputBar = rootView.findViewById(R.id.searchstock_input);
		inputViewGroup = rootView.findViewById(R.id.input_viewgroup);
		recentStockLabel = (TextView) rootView.findViewById(R.id.label_recent_stock);

		// Alert mode (searchType other than 0) shows the self/browse label menu; normal search
		// shows the recent-stocks label instead.
		if (searchType != 0) {
			recentStockLabel.setVisibility(View.GONE);
			labelMenu.setVisibility(View.VISIBLE);
		} else {
			recentStockLabel.setVisibility(View.VISIBLE);
			labelMenu.setVisibility(View.GONE);
		}

		keyboardTitle = rootView.findViewById(R.id.keyboard_title);
		keyboardNumeral = (TextView) rootView.findViewById(R.id.keyboard_numeral);
		keyboardLetter = (TextView) rootView.findViewById(R.id.keyboard_letter);
		keyboardChinese = (TextView) rootView.findViewById(R.id.keyboard_chinese);
		keyboardClose = (ImageView) rootView.findViewById(R.id.keyboard_close);
		keyboardSpeech = (TextView) rootView.findViewById(R.id.keyboard_speech);
		Drawable drawable = getResources().getDrawable(R.drawable.speech_img);
		drawable.setBounds(5, 0, (int)(20 * screenDensityScale), (int)(32 * screenDensityScale));
		keyboardSpeech.setCompoundDrawables(drawable, null, null, null);

		// Must run before the custom keyboard is attached, so that focusing the EditText does not
		// also bring up the system input method.
		disableSoftInput();

		// The keyboard edits searchInput directly. Its listener hides the tab bar when the show
		// type is -1 and otherwise highlights the matching tab and may show the tip; closing the
		// keyboard runs refreshSearch at once, without the debounce.
		keyboardView = new WizardKeyboard(getActivity(), getActivity(), searchInput, rootView);
		keyboardView.setListener(new WizardKeyboard.OnKeyboardStateListener() {
			@Override
			public void onShowTypeChanged(int type) {
				if (type == -1) {
					keyboardTitle.setVisibility(View.GONE);
				} else {
					keyboardTitle.setVisibility(View.VISIBLE);
					updateKeyboardTab(type);
					checkShowTip();
				}
			}

			@Override
			public void onClose() {
				refreshSearch();
			}
		});

		resultListView = (ListView) rootView.findViewById(R.id.searchstock_listview);
		cancelButton = (ImageView) rootView.findViewById(R.id.searchstock_cancel);
		cancelButton.setVisibility(View.GONE);
	}

	/**
	 * Highlights the tab for show type 0 (numeral), 1 (letter) or 2 (Chinese); any other value
	 * leaves the highlights unchanged.
	 */
	private void updateKeyboardTab(int type) {
		if (type == 0) {
			keyboardNumeral.setSelected(true);
			keyboardLetter.setSelected(false);
			keyboardChinese.setSelected(false);
		} else if (type == 1) {
			keyboardNumeral.setSelected(false);
			keyboardLetter.setSelected(true);
			keyboardChinese.setSelected(false);
		} else if (type == 2) {
			keyboardNumeral.setSelected(false);
			keyboardLetter.setSelected(false);
			keyboardChinese.setSelected(true);
		}
	}

	protected void setupListeners() {
		//屏幕高度
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// Height in pixels, read once here, that the title bar layout check compares against.
		screenHeight = wm.getDefaultDisplay().getHeight();

		// Touching the input restores its focus and reopens the custom keyboard. Returning true
		// consumes the touch, so the EditText's own touch handling does not run.
		View.OnTouchListener otl = new View.OnTouchListener() {// 触摸事件的处理
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
				searchInput.findFocus();
				keyboardView.setShowType(keyboardView.showType);
				return true;
			}
		};
		searchInput.setOnTouchListener(otl);
		cancelButton.setOnClickListener(this);
		// Debounce: each change cancels any pending SEARCH_STOCK and posts a new one 300 ms later,
		// so typing "600" quickly leads to one search after the last key. The watcher's
		// resultHandler is created further down in this method.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.w(logTag, "beforeTextChanged");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.w(logTag, "onTextChanged");
				pendingSearch = false;
				currentText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.w(logTag, "afterTextChanged");
				pendingSearch = true;
				if (resultHandler.hasMessages(SEARCH_STOCK)) {
					resultHandler.removeMessages(SEARCH_STOCK);
				}
				resultHandler.sendEmptyMessageDelayed(SEARCH_STOCK, 300);
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				// Taps are ignored while itemActionEnabled is false, that is, from the start of
				// parsing until the handler has processed the posted message.
				if (!itemActionEnabled) {
					return;
				}
				// In normal search, a "BI" code opens the plate list, an HTTP result opens its
				// url, and anything else goes through openStockAt; the first two finish the
				// activity here.
				if (searchType == 0) {
					if (position < searchResult.docs.size()) {
						if (searchResult.docs.get(position).ucode.startsWith("BI")) {
							MarketVo market = new MarketVo(searchResult.docs.get(position).name, false, false, -1);
							Bundle bundle = new Bundle();
							bundle.putString("code", searchResult.docs.get(position).ucode);
							bundle.putParcelable("market_vo", market);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(getActivity(), PlateListScreen.class);
							startActivity(intent);
							getActivity().finish();
						} else {
							if(searchResult.docs.get(position).isHttpItem){
								if (!TextUtils.isEmpty(searchResult.docs.get(position).ucode)&& !TextUtils.isEmpty(searchResult.docs.get(position).name)) {
									// Caches the code-to-name pair under "keyboard_selfstock_name"
									// before navigating to the url.
									AppConfig3.getInstance().putString("keyboard_selfstock_name",searchResult.docs.get(position).ucode, searchResult.docs.get(position).name);
								}
								StockNavigator.openUrl(getActivity(), searchResult.docs.get(position).url, null);
								getActivity().finish();
							}else{
								openStockAt(position);
							}
						}
					}
				} else if (searchType == 1) {
					// 预警跳转
					Bundle bundle = new Bundle();
					if(Functions.getIndexPosition(searchResult.docs.get(position).ucode)>=0){
						bundle.putInt("screenId", 8002);
					}else{
						bundle.putInt("screenId", 8001);
					}
					bundle.putString("name", searchResult.docs.get(position).name);
					bundle.putString("code", searchResult.docs.get(position).ucode);
					((BaseActivity) getActivity()).startActivity(AddWarningActivity.class, bundle);
					getActivity().finish();
				}
			}
		});

		// Any touch on the list closes the keyboard. Returning false lets the list still scroll
		// and receive clicks.
		resultListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardView.close();
				return false;
			}
		});

		resultListView.setOnScrollListener(new LoadMoreScrollListener());

		// The recently browsed list is requested as soon as the listeners are attached, so it is
		// the initial content before any typing.
		requestBrowseStocks();
		Functions.recordUserAction("", 1178);
		Looper looper = Looper.myLooper();
		// Bound to the looper of the thread running setup, so the adapter updates posted by the
		// parsers run there.
		resultHandler = new SearchResultHandler(looper);

		// Tab 0 loads the self-selected list and any other tab loads the browsed list;
		// selfStockMode remembers the choice for later empty-input refreshes.
		labelMenu.setOnChangeListener(new LabelMenu.OnChangeListener() {
			@Override
			public void onSelectionChanged(int selection) {
				if (selection == 0) {
					selfStockMode = true;
					requestSelfStocks();
				} else {
					selfStockMode = false;
					requestBrowseStocks();
				}
			}
		});

		keyboardNumeral.setOnClickListener(this);
		keyboardLetter.setOnClickListener(this);
		keyboardChinese.setOnClickListener(this);
		keyboardClose.setOnClickListener(this);
		//软键盘弹出状态
		keyboardTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Hides the bar (INVISIBLE keeps its space) when its bottom plus 400 px exceeds
				// the screen height. For example, with a height of 1920, a bottom of 1600 gives
				// 2000 and hides the bar, while a bottom of 1400 gives 1800, shows it and checks
				// for the tip.
				if (bottom + 400 > screenHeight){
					//隐藏键盘标题栏
					keyboardTitle.setVisibility(View.INVISIBLE);
				}else {
					keyboardTitle.setVisibility(View.VISIBLE);
					checkShowTip();
				}
			}
		});

		// Registers for Prefs callbacks, including initSpeech, which builds the recognizer;
		// onDestroy removes the registration.
		Prefs.getInstance().addCallback(this);
		// A single Toast is reused by showToast, so a new message replaces the text of the current
		// one instead of queueing another toast.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// Once RECORD_AUDIO is granted, voice input starts; if it is denied, the requester's own
		// denied handling runs.
		permissionUtil = new PermissionRequester(this,new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionRequester.PermissionCallback() {
			@Override
			public void onGranted(boolean isHasPermission, int requestType) {
				startVoiceInput();
			}

			@Override
			public void onDenied(List<String> permissionsDenied) {
				permissionUtil.handleDenied(permissionsDenied, true);
			}
		});
		// Acts only on ACTION_DOWN. Under app flag 8618 without record permission, an explanatory
		// dialog comes first, and its confirm runs the same privacy check as the other path. The
		// inner initSpeech only requests the permission. Returning false lets the touch continue
		// to the view.
		keyboardSpeech.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if(AppFeatureConfig.getAppFlag()==8618 && !PermissionRequester.hasPermissions(DzhApplication.getInstance().getApplicationContext(), new String[]{Manifest.permission.RECORD_AUDIO})){
						// 未授予录音权限时提示用户开启
						final BaseDialog baseDialog = new BaseDialog();
						baseDialog.setTitle("开启权限");
						baseDialog.setContent("示例金融（标准版）需请求使用您的录音功能，以便能使用该功能。");
						baseDialog.setConfirmButton("知道了", new BaseDialog.OnDialogListener() {
							@Override
							public void onListener() {
								Prefs.getInstance().checkPrivacyAgreement(new Prefs.PrefsCallback() {
									@Override
									public void onPrivacyNotAgreed() {
										promptTrade("提示", "您尚未同意系统隐私政策，无法使用该功能", "去同意", "取消", () -> startActivity(new Intent(getActivity(), SystemProtosScreen.class)), null, null);
									}
									@Override
									public void initSpeech(boolean isAgree) {
										permissionUtil.request();
									}
								});
							}
						});
						baseDialog.showFrom(getActivity());
					}else{
						Prefs.getInstance().checkPrivacyAgreement(new Prefs.PrefsCallback() {
							@Override
							public void onPrivacyNotAgreed() {
								promptTrade("提示", "您尚未同意系统隐私政策，无法使用该功能", "去同意", "取消", () -> startActivity(new Intent(getActivity(), SystemProtosScreen.class)), null, null);
							}
							@Override
							public void initSpeech(boolean isAgree) {
								permissionUtil.request();
							}
						});
					}
				}
				return false;
			}
		});
	}

	/**
	 * Mutes the music stream and sets musicMuted so that unmuteMusic can restore it on the last
	 * result, an error or destroy. It clears the input and speechResults so segments from an
	 * earlier session are not joined in. speechRecognizer and recognizerDialog must already exist,
	 * created by initSpeech.
	 */
	private void startVoiceInput() {
		AudioManager mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		musicMuted = true;
		FlowerCollector.onEvent(getActivity(), "iat_recognize");
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		searchInput.findFocus();
		searchInput.setText("");
		speechResults.clear();
		configureSpeech();
		recognizerDialog.setListener(speechDialogListener);
		try {
			// A failure to show the dialog is only printed; the start toast and the usage record
			// still follow.
			recognizerDialog.show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		showToast(getString(R.string.text_begin));
		Functions.recordUserAction("", 20303);
	}

	/**
	 * Clearing the text goes through the text watcher, so the debounced refresh runs with empty
	 * input and restores the list. The tab buttons switch the keyboard layout.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.searchstock_cancel) {
			currentText = "";
			searchInput.setText(currentText);
		} else if (id == R.id.keyboard_numeral) {
			Functions.recordUserAction("", 20364);
			keyboardView.setShowType(0);
		} else if (id == R.id.keyboard_letter) {
			Functions.recordUserAction("", 20365);
			keyboardView.setShowType(1);
		} else if (id == R.id.keyboard_chinese) {
			Functions.recordUserAction("", 20366);
			keyboardView.setShowType(2);
		} else if (id == R.id.keyboard_close) {
			keyboardView.close();
		}
	}

	/**
	 * On API 10 and below the input type is set to TYPE_NULL. On newer versions the window's soft
	 * input is hidden and EditText.setSoftInputShownOnFocus(false) is called by reflection; if
	 * reflection throws, only the window mode applies.
	 */
	private void disableSoftInput() {
		// API 10 及以下
		if (Build.VERSION.SDK_INT <= 10) {
			searchInput.setInputType(InputType.TYPE_NULL);
		} else {
			// API 11 及以上
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(searchInput, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the shared result list, pushes the empty list to the adapter and resets
	 * loadMoreCount. refreshSearch and parseStockResponse call it first, so each of their results
	 * starts from an empty list.
	 */
	private void clearResults() {
		searchResult.cleanList();
		if (resultAdapter != null) {
			resultAdapter.updateData(searchResult);
		}
		loadMoreCount = 0;
	}

	/**
	 * handleResponse compares incoming requests against this reference by identity to route JSON
	 * replies to parseSearchJson.
	 */
	private HttpRequest searchRequest;
	// 汇搜
	private HttpRequest webSearchRequest;

	/**
	 * With text present, the tabs are hidden, the result label and cancel button are shown, and
	 * the query is sent. With empty input, the label for the current searchType is restored and
	 * the chosen list is requested again, unless hasPendingRefresh is set or both label views are
	 * already showing.
	 */
	public void refreshSearch() {
		Log.w(logTag, "process");
		clearResults();
		if (currentText.length() > 0) {
			labelMenu.setVisibility(View.GONE);
			recentStockLabel.setVisibility(View.GONE);
			searchResultText.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			// Two fixed keywords, compared in lowercase, open ScrectScreen or ScrectScreen3
			// instead of sending a search.
			if (currentText.toString().toLowerCase().equals("max911")) {
				((BaseActivity) getActivity()).startActivity(ScrectScreen.class);
			} else if (currentText.toString().toLowerCase().equals("shsj66")) {
				((BaseActivity) getActivity()).startActivity(ScrectScreen3.class);
			} else {
				requestStockSearch(currentText.toString().trim());
			}
		} else {
			if (!hasPendingRefresh) {
				if (labelMenu.isShown() && recentStockLabel.isShown()) {
					// nothing to do in this case
				} else {
					if (searchType == 0) {
						recentStockLabel.setVisibility(View.VISIBLE);
					} else {
						labelMenu.setVisibility(View.VISIBLE);
					}
					searchResultText.setVisibility(View.GONE);
					if (selfStockMode) {
						requestSelfStocks();
					} else {
						requestBrowseStocks();
					}
				}
			}
			if (cancelButton.getVisibility() == View.VISIBLE) {
				cancelButton.setVisibility(View.GONE);
			}
		}
	}

	// 请求最近浏览的股票
	public void requestBrowseStocks() {
		// The format depends on isSupportBjStockExchange: 2990 carries an int flag and 2955 a
		// short mode. Both start with 106 and end with the browsed code list, and the reply branch
		// reads the flag with the same width.
		RequestPacket requestPacket = null;
		if (AppFeatureConfig.isSupportBjStockExchange()) {
			requestPacket = new RequestPacket(2990);
			requestPacket.writeShort(106);
			requestPacket.writeInt(browseFlags);
			requestPacket.writeStringVector(selfStockManager.getBrowseStockCodeVector());
		} else {
			requestPacket = new RequestPacket(2955);
			requestPacket.writeShort(106);
			requestPacket.writeShort(browseMode);
			requestPacket.writeStringVector(selfStockManager.getBrowseStockCodeVector());
		}
		StockRequest stockRequest = new StockRequest(requestPacket);
		stockRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(stockRequest);
	}

	/**
	 * Marks a request as outstanding and uppercases the query, so "pa" is sent as "PA". Packet
	 * 3346 or 2943 is chosen by the same feature switch, and the 3346 reply has extra fields per
	 * item.
	 */
	public void requestStockSearch(String query) {
		requesting = true;
		int packetType = AppFeatureConfig.isSupportBjStockExchange() ? 3346 : 2943;
		RequestPacket requestPacket = new RequestPacket(packetType);
		lastQuery = query.toUpperCase();
		requestPacket.writeString(lastQuery);
		StockRequest stockRequest = new StockRequest(requestPacket);
		stockRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(stockRequest);
	}


	// 汇搜
	public void requestHuiSouSearch(String query) {
		// Runs only for queries of at least 3 characters; the query is appended to the URL from
		// the resource string as it is.
		if(!TextUtils.isEmpty(query) && query.length() >= 3){
			requesting = true;
			webSearchRequest = new HttpRequest();
			webSearchRequest.setUrl(getString(R.string.huisou_search_url) + query);
			webSearchRequest.setResponseListener(this);
			NetworkManager.getInstance().sendRequest(webSearchRequest);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change closes the custom keyboard.
		keyboardView.close();
	}


	/**
	 * Shared result store: the parsers fill it, the adapter shows its docs list, and row taps and
	 * the scroll listener index into it.
	 */
	private SearchStockVo searchResult = new SearchStockVo();
	/**
	 * SEARCH_STOCK is the debounce message. RESULT_SEARCH and RESULT_MINE both bind the adapter to
	 * searchResult, and LOAD_MORE only increments loadMoreCount.
	 */
	private static final int SEARCH_STOCK = 0x11112222;
	private static final int RESULT_SEARCH = 1;
	private static final int LOAD_MORE = 0x00001111;
	private static final int RESULT_MINE = 0x22224444;
	private int loadMoreCount = 0;
	/**
	 * True while a request is outstanding; handleResponse, netException and handleTimeout clear
	 * it, and the scroll listener does nothing while it is set.
	 */
	private boolean requesting = false;

	/**
	 * Fires when the last visible row is the last item, no request is outstanding and more results
	 * remain. For example, with 25 docs, firstNumFound 20 and numFound 5, 25 - 20 equals 5, so it
	 * stops.
	 */
	private final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (resultListView.getLastVisiblePosition() + 1 == totalItemCount) {
				if (requesting || searchResult == null) {
					return;
				}
				if (searchResult.docs.size() - searchResult.firstNumFound == searchResult.numFound) {
					return;
				}
				requesting = true;
				// Only a non-empty list schedules LOAD_MORE, 500 ms later from a background
				// thread; requesting stays set either way.
				if (totalItemCount > 0) {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							resultHandler.sendEmptyMessage(LOAD_MORE);
						}
					});
					t.start();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Clears results, then parses by body.type. A null body returns with nothing posted, and an
	 * empty 2939 body posts RESULT_MINE to show the empty list. Each successful branch returns; an
	 * unknown type or an exception falls through to the final message.
	 */
	public void parseStockResponse(PacketResponse.ResponseBody body) {
		clearResults();
		byte[] array = body.data;
		int functionId = body.type;
		if (array == null) {
			return;
		}
		if (array.length == 0) {
			if (functionId == 2939) {
				itemActionEnabled = false;
				Message msg = Message.obtain(resultHandler, RESULT_MINE);
				resultHandler.sendMessage(msg);
				return;
			}
		}
		// Row taps stay disabled until the handler processes the message posted below, so they
		// cannot index docs while the list is being rebuilt.
		itemActionEnabled = false;
		PacketReader reader = new PacketReader(array);
		// Layout of the reply: a short, the flag (int for 2990, short for 2955), a short and the
		// count. Each item then has ucode, name, a skipped byte, a type byte, six skipped ints and
		// an optional long.
		if (functionId == 2955 || functionId == 2990) {
			try {
				reader.readShort();
				int flag = 0;
				if (functionId == 2990) {
					flag = reader.readInt();
				} else {
					flag = reader.readShort();
				}
				reader.readShort();
				int showCount = reader.readShort();// 一共查询出来多少个
				searchResult.firstNumFound = showCount;
				for (int index = 0; index < showCount; index++) {
					// 添加搜索条目
					SearchStockVo.SearchItem item = new SearchStockVo.SearchItem();
					item.ucode = reader.readString();
					item.name = reader.readString();
					reader.readByte();
					int tag = reader.readByte();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					//当flag =0x20000000 && 后面位数=1时，扩展状态位才有数据
					if(flag==browseFlags){
						if(((flag>>>29)& 0x0000001) != 0){
							item.stockExtendedStatus = reader.readLong();
						}
					}
					// When the extended status passes Functions.isBjStatus, the label comes from
					// that status regardless of the type byte.
					item.tag = describeStockType(tag, item.ucode, item.stockExtendedStatus);
					boolean isExist = AppConfig.getInstance().getSelfStockManager().exitSelfStock(item.ucode);
					item.isMineStock = isExist;
					item.code = Functions.getRealCode(item.ucode);
					searchResult.docs.add(item);
				}
				Message msg = Message.obtain(resultHandler, RESULT_SEARCH);
				resultHandler.sendMessage(msg);
				reader.close();
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (functionId == 2943 || functionId == 3346) {
			try {
				int count = reader.readShort();
				if(count == -1  && AppFeatureConfig.isSupportHuiSou()){
					requestHuiSouSearch(currentText.toString().trim());
				}
				searchResult.firstNumFound = count;
				for (int index = 0; index < count; index++) {
					SearchStockVo.SearchItem item = new SearchStockVo.SearchItem();
					String ucode = reader.readString();
					String name = reader.readString();
					int tag = reader.readByte();// 所属类型区分
					if (functionId == 3346) {
						reader.readByte();
						reader.readInt();
						reader.readInt();
						item.stockExtendedStatus=reader.readLong();
					}
					item.ucode = ucode;
					item.name = name;
					item.code = Functions.getRealCode(item.ucode);
					boolean isExist = AppConfig.getInstance().getSelfStockManager().exitSelfStock(item.ucode);
					item.isMineStock = isExist;
					item.tag = describeStockType(tag, item.ucode, item.stockExtendedStatus);
					searchResult.docs.add(item);
				}

				// Only for pageType 0: exactly one result whose ucode, code or name equals the
				// trimmed input is opened directly in normal search, for example when the typed
				// name matches exactly. Any other outcome posts RESULT_MINE to show the list.
				if (pageType == 0) {
					if (searchResult.docs.size() == 1) {
						if (!TextUtils.isEmpty(searchResult.docs.get(0).ucode)&& !TextUtils.isEmpty(searchResult.docs.get(0).name)) {
							if (searchResult.docs.get(0).ucode.equals(currentText.toString().trim())
									|| searchResult.docs.get(0).code.equals(currentText.toString().trim())
									|| searchResult.docs.get(0).name.equals(currentText.toString().trim())) {
								if (searchType == 0) {
									if (searchResult.docs.get(0).ucode.contains("BI")) {
										MarketVo market = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
										Bundle bundle = new Bundle();
										bundle.putString("code", searchResult.docs.get(0).ucode);
										bundle.putParcelable("market_vo", market);
										Intent intent = new Intent();
										intent.putExtras(bundle);
										intent.setClass(getActivity(), PlateListScreen.class);
										startActivity(intent);
										getActivity().finish();
									} else {
										openStockAt(0);
									}
								}
							} else {
								Message msg = Message.obtain(resultHandler, RESULT_MINE);
								resultHandler.sendMessage(msg);
							}
						}else{
							Message msg = Message.obtain(resultHandler, RESULT_MINE);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain(resultHandler, RESULT_MINE);
						resultHandler.sendMessage(msg);
					}
				}
				reader.close();
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (functionId == 2939) {
			try {
				// 添加搜索条目
				SearchStockVo.SearchItem item = new SearchStockVo.SearchItem();
				String code = reader.readString();
				String name = reader.readString();
				int stockType = reader.readByte();
				reader.readByte();
				reader.readShort();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				int isLong = 0;
				isLong = reader.readByte();
				item.ucode = code;
				item.name = name;
				item.code = Functions.getRealCode(item.ucode);
				// This format has no extended status, so 0 is passed and only the type and prefix
				// decide the label.
				item.tag = describeStockType(stockType, item.ucode, 0);
				boolean isExist = AppConfig.getInstance().getSelfStockManager().exitSelfStock(item.ucode);
				item.isMineStock = isExist;
				item.isLong = isLong == 1 ? true : false;
				searchResult.docs.add(item);
				searchResult.firstNumFound = 1;
				Message msg = Message.obtain(resultHandler, RESULT_SEARCH);
				resultHandler.sendMessage(msg);

				if (pageType == 0) {
					if (!TextUtils.isEmpty(searchResult.docs.get(0).ucode) && !TextUtils.isEmpty(searchResult.docs.get(0).name)) {
						if (searchResult.docs.get(0).ucode.equals(currentText.toString().trim())
								|| searchResult.docs.get(0).code.equals(currentText.toString().trim())
								|| searchResult.docs.get(0).name.equals(currentText.toString().trim())) {
							if (searchType == 0) {
								if (searchResult.docs.get(0).ucode.contains("BI")) {
									MarketVo market = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
									Bundle bundle = new Bundle();
									bundle.putString("code", searchResult.docs.get(0).ucode);
									bundle.putParcelable("market_vo", market);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(getActivity(), PlateListScreen.class);
									startActivity(intent);
									getActivity().finish();
								} else {
									openStockAt(0);
								}
							}
						} else {
							Message msg2 = Message.obtain(resultHandler, RESULT_MINE);
							resultHandler.sendMessage(msg2);
						}
					}else{
						Message msg2 = Message.obtain(resultHandler, RESULT_MINE);
						resultHandler.sendMessage(msg2);
					}
				}
				reader.close();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception or an unknown type. Message 2 matches no handler branch,
		// but handling it still re-enables row taps.
		reader.close();
		// 解析失败
		Message msg = Message.obtain(resultHandler, 2);
		resultHandler.sendMessage(msg);
	}

	/**
	 * Ignores positions past the list and empty codes. A "BI" code opens the plate list; an "OF"
	 * prefix opens the fund chart, marked as currency when the tag equals the MONEYFUND string.
	 * Other codes go to StockNavigator with a one-element vector at index 0.
	 */
	public void openStockAt(int position) {
		if (searchResult.docs.size() > position) {
			if (TextUtils.isEmpty(searchResult.docs.get(position).ucode)) {
				return;
			}
			Vector<StockVo> vector = new Vector<StockVo>();
			vector.add(new StockVo(searchResult.docs.get(position).name, searchResult.docs.get(position).ucode, 1,
					searchResult.docs.get(position).isLong));
			Bundle bundle = new Bundle();
			StockVo stock = vector.get(0);

			String code = stock.getCode();
			if (code != null && code.contains("BI")) {
				MarketVo market = new MarketVo(stock.getName(), false, false, -1);
				bundle.putString("code", stock.getCode());
				bundle.putParcelable("market_vo", market);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PlateListScreen.class);
				startActivity(intent);
			} else if (code != null && code.startsWith("OF")) {
				Intent intent = new Intent(getActivity(), FundStockChartScreen.class);
				bundle.putString("code", code);
				bundle.putString("name", stock.getName());
				if (searchResult.docs.get(position).tag.equals(getResources().getString(R.string.MONEYFUND))) {
					bundle.putBoolean("is_currency", true);
				}
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			} else {
				bundle.putParcelable("stock_vo", vector.get(0));
				StockNavigator.openStock(getActivity(), vector, 0, bundle);
			}

			// App flag 8650 keeps this screen open, so taps are re-enabled; every other flag
			// finishes the activity.
			if (AppFeatureConfig.getAppFlag() != 8650) {
				getActivity().finish();
			} else {
				itemActionEnabled = true;
			}
		}
	}

	/**
	 * The first back press closes an open keyboard and a later one finishes the activity. It
	 * returns false in every case.
	 */
	public boolean onKeyBack(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardView != null && keyboardView.isShowing()) {
				keyboardView.close();
			} else {
				getActivity().finish();
			}
		}
		return false;
	}

	// 语音配置
	private Toast toast;
	private String speechEngineType = SpeechConstant.TYPE_CLOUD;
	private SpeechRecognizer speechRecognizer;
	private RecognizerDialog recognizerDialog;
	/**
	 * Logs the init code and shows a toast with it on anything other than SUCCESS.
	 */
	private InitListener speechInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("Speech", "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * Prefs callback that creates the recognizer and its dialog, both with the shared init
	 * listener; the argument is not used.
	 */
	@Override
	public void initSpeech(boolean isPermission) {
		speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), speechInitListener);
		Log.e(logTag, "initData: " + (speechRecognizer == null ? "null" : speechRecognizer.toString()));
		recognizerDialog = new RecognizerDialog(getActivity(), speechInitListener);
	}

	/**
	 * Same two formats as requestBrowseStocks but with 107 and the self-selected code list; the
	 * reply is parsed by the same branch.
	 */
	public void requestSelfStocks() {
		RequestPacket requestPacket = null;
		if (AppFeatureConfig.isSupportBjStockExchange()) {
			requestPacket = new RequestPacket(2990);
			requestPacket.writeShort(107);
			requestPacket.writeInt(browseFlags);
			requestPacket.writeStringVector(selfStockManager.getSelfStockCodeVector());
		} else {
			requestPacket = new RequestPacket(2955);
			requestPacket.writeShort(107);
			requestPacket.writeShort(browseMode);
			requestPacket.writeStringVector(selfStockManager.getSelfStockCodeVector());
		}
		StockRequest stockRequest = new StockRequest(requestPacket);
		stockRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(stockRequest);
	}

	// 根据类型和代码前缀得到股票类型标签
	private String describeStockType(int type, String ucode, long extendedStatus) {
		if (Functions.isBjStatus(extendedStatus)) {
			return getResources().getString(R.string.bjs);
		}
		int resId = 0;
		switch (type) {
			case 0:
			case 1:
				if (!TextUtils.isEmpty(ucode)) {
					if (ucode.startsWith("SH")) {
						resId = R.string.huA;
					} else if (ucode.startsWith("SZ")) {
						resId = R.string.shenA;
					} else if (ucode.startsWith("ZH")) {
						resId = R.string.shenH;
					} else if (ucode.startsWith("HK")) {
						resId = R.string.ganggu;
					} else if (ucode.startsWith("HH")) {
						resId = R.string.hugangtong;
					} else if (ucode.startsWith("NS") || ucode.startsWith("NY")) {
						resId = R.string.meigu;
					} else if (ucode.startsWith("HZ")) {
						resId = R.string.shengangtong;
					} else if (ucode.startsWith("SO")) {
						resId = R.string.xinsanban;
					} else if (ucode.startsWith("BI")) {
						resId = R.string.bankuai;
					} else if (ucode.startsWith("LS")) {
						resId = R.string.yinggu;
					} else if (ucode.startsWith("LT")) {
						resId = R.string.gdr;
					} else if (ucode.startsWith("IX")) {
						resId = R.string.zhishu;
					} else if (ucode.startsWith("BJ")) {
						resId = R.string.bjs;
					}
				}
				break;
			case 2:
				resId = R.string.jijin;
				break;
			case 3:
				resId = R.string.zhaiquan;
				break;
			case 4:
				break;
			case 5:
				resId = R.string.xzq;
				break;
			case 6:
				resId = R.string.waihui;
				break;
			case 7:
				resId = R.string.qihuo;
				break;
			case 8:
				resId = R.string.qizhi;
				break;
			case 9:
				resId = R.string.rgz;
				break;
			case 10:
				return "ETF";
			case 11:
				return "LOF";
			case 12:
				resId = R.string.zhuanzhai;
				break;
			case 13:
				resId = R.string.xintuo;
				break;
			case 14:
				resId = R.string.quanzheng;
				break;
			case 15:
				resId = R.string.huigou;
				break;
			case 16:
				if (!TextUtils.isEmpty(ucode)) {
					if (ucode.startsWith("SH")) {
						resId = R.string.huB;
					} else if (ucode.startsWith("SZ")) {
						resId = R.string.shenB;
					}
				}
				break;
			case 17:
				resId = R.string.shangpin;
				break;
			case 19:
				resId = R.string.STOCKFUND;
				break;
			case 20:
				resId = R.string.BONDFUND;
				break;
			case 21:
				resId = R.string.HYBRIDFUND;
				break;
			case 22:
				resId = R.string.CPTPSVFUND;
				break;
			case 23:
				resId = R.string.MONEYFUND;
				break;
			case 42:
				resId = R.string.REITs;
				break;
			default:
				break;
		}
		if (resId == 0) {
			return "";
		}
		return getResources().getString(resId);
	}

	/**
	 * The adapter holds a reference to the docs list rather than a copy, so updateData after
	 * parsing re-points it and redraws; a null list counts as 0 rows.
	 */
	class SearchResultAdapter extends BaseAdapter {
		private List<SearchStockVo.SearchItem> items;

		public SearchResultAdapter(SearchStockVo vo) {
			super();
			this.items = vo.docs;
		}

		@Override
		public int getCount() {
			if (items == null)
				return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		public List<SearchStockVo.SearchItem> getItems() {
			return items;
		}

		/**
		 * The position must be within the current items; setMineStock does no bounds check of its
		 * own.
		 */
		public void setMineStock(int position, boolean value) {
			items.get(position).isMineStock = value;
		}
		
		public void updateData(SearchStockVo vo) {
			items = vo.docs;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			ItemViewHolder holder = null;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.search_stock_list_item, null);
				holder = new ItemViewHolder();
				holder.codeText = (TextView) view.findViewById(R.id.searchListStockCode);
				holder.nameText = (TextView) view.findViewById(R.id.searchListStockName);
				holder.addedText = (TextView) view.findViewById(R.id.searchListAdded);
				holder.addIcon = (ImageView) view.findViewById(R.id.searchListAddIcon);
				holder.deleteIcon = (ImageView) view.findViewById(R.id.searchListDelIcon);
				holder.rightIcon = (ImageView) view.findViewById(R.id.searchSouRightIcon);

				holder.typeText = (TextView) view.findViewById(R.id.stockType);
				holder.addLayout = (LinearLayout) view.findViewById(R.id.right_add_ll);

				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}

			if(mLookFace == LookFace.WHITE){
				view.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
				holder.codeText.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
				holder.nameText.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
				holder.typeText.setTextColor(0xff666666);
				holder.typeText.setBackgroundColor(0xffEDEDF1);
				holder.addIcon.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), R.drawable.search_add_stock,themeLabelColor));
				holder.deleteIcon.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), R.drawable.search_delete_stock,themeLabelColor));
				holder.rightIcon.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), R.drawable.search_right_sou,themeLabelColor));

			}else {
				view.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
				holder.codeText.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
				holder.nameText.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
				holder.typeText.setTextColor(Color.WHITE);
				holder.typeText.setBackgroundColor(0xFF303940);
				holder.addIcon.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.search_add_stock));
				holder.deleteIcon.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.search_delete_stock));
				holder.rightIcon.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.search_right_sou));
			}
			holder.codeText.setText(items.get(position).code);
			holder.nameText.setText(items.get(position).name);
			if (TextUtils.isEmpty(items.get(position).tag)) {
				holder.typeText.setVisibility(View.INVISIBLE);
			} else {
				holder.typeText.setVisibility(View.VISIBLE);
				holder.typeText.setText(items.get(position).tag);
			}

			// The right icon is shown only for rows whose tag equals this exact literal.
			if(!TextUtils.isEmpty(items.get(position).tag) && items.get(position).tag.equals("搜")){
				holder.rightIcon.setVisibility(View.VISIBLE);
			}else{
				holder.rightIcon.setVisibility(View.GONE);
			}


			// Add and delete controls are hidden for rows without a code and in alert mode.
			// Otherwise the delete icon and "added" text appear for members and the add icon for
			// non-members.
			if (TextUtils.isEmpty(items.get(position).ucode)) {
				holder.addIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.addedText.setVisibility(View.GONE);
			} else if(searchType == 1){
				holder.addIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.addedText.setVisibility(View.GONE);
			}
			else {
				if (items.get(position).isMineStock) {
					holder.addIcon.setVisibility(View.GONE);
					holder.deleteIcon.setVisibility(View.VISIBLE);
					holder.addedText.setVisibility(View.VISIBLE);
					holder.addedText.setText(getString(R.string.alreadyadd));
				} else {
					holder.addIcon.setVisibility(View.VISIBLE);
					holder.deleteIcon.setVisibility(View.GONE);
					holder.addedText.setVisibility(View.GONE);
				}
				// Listeners are created on each bind and capture the current position. They are
				// ignored while taps are disabled. clickedPosition is recorded so the broadcast
				// refreshes this row. With grouping in single-group mode, the stock is added
				// unless the group is full; multi-group mode opens the group picker.
				holder.addIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!itemActionEnabled) {
							return;
						}
						if (position < items.size()) {
							if (TextUtils.isEmpty(items.get(position).ucode)) {
								// Only rows without a code reach this check: at 100 or more
								// self-selected stocks, the tip screen is opened with type 32.
								if (selfStockManager.getSelfStockVectorSize() >= 100) {
									Bundle bundle = new Bundle();
									bundle.putInt("type", 32);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(getContext(), TipActivity.class);
									startActivity(intent);
								}
							} else {
								if (items.get(position).isHttpItem && !TextUtils.isEmpty(items.get(position).ucode)&& !TextUtils.isEmpty(items.get(position).name)) {
									AppConfig3.getInstance().putString("keyboard_selfstock_name",items.get(position).ucode, items.get(position).name);
								}
								clickedPosition = position;
								if (AppFeatureConfig.isSelfGrouping()) {
									if (!SelfGroupManager.getInstance().isMultiGroupMode()) {
										if (SelfGroupManager.getInstance().isFull()) {
											showShortToast(R.string.self_group_first_max_tip);
										} else {
											SelfGroupManager.getInstance().addStock(items.get(position).ucode, items.get(position).name);
											AppConfig.getInstance().getSelfStockManager().sendSelfStockAddOrDelBroadCast();
											ToastMaker.showTimedToast(getContext(), "添加自选股成功!");
										}
									} else {
										SelfGroupStockManage.start(getContext(), items.get(position).ucode, items.get(position).name);
									}
								} else {
									// Without grouping, the toast and broadcast happen only when
									// addSelfStock reports success.
									boolean result = AppConfig.getInstance().getSelfStockManager().addSelfStock(items.get(position).ucode,
											items.get(position).name);
									if (result) {
										ToastMaker.showTimedToast(getContext(), "添加自选股成功!");
										AppConfig.getInstance().getSelfStockManager().sendSelfStockAddOrDelBroadCast();
									}
								}
							}
						}
					}
				});

				// Mirrors the add path: single-group or plain mode removes the stock and
				// broadcasts, multi-group mode opens the picker, and clickedPosition is recorded
				// for the receiver.
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppFeatureConfig.isSelfGrouping()) {
							if (!SelfGroupManager.getInstance().isMultiGroupMode()) {
								SelfGroupManager.getInstance().removeStock(items.get(position).ucode);
								AppConfig.getInstance().getSelfStockManager().sendSelfStockAddOrDelBroadCast();
								ToastMaker.showTimedToast(getContext(), "删除自选股成功!");
							} else {
								SelfGroupStockManage.start(getContext(), items.get(position).ucode, items.get(position).name);
							}
						} else {
							AppConfig.getInstance().getSelfStockManager().removeSelfStock(items.get(position).ucode);
							AppConfig.getInstance().getSelfStockManager().sendSelfStockAddOrDelBroadCast();
							ToastMaker.showTimedToast(getContext(), "删除自选股成功!");
						}
						clickedPosition = position;
					}
				});
			}

			return view;
		}

		class ItemViewHolder {
			TextView codeText;
			TextView nameText;
			TextView addedText;
			ImageView addIcon;
			ImageView deleteIcon;
			ImageView rightIcon;
			TextView typeText;
			LinearLayout addLayout;
		}
	}

	/**
	 * Any reply clears requesting, and the reply is then routed by request identity. Cast or parse
	 * errors are only printed, so a bad reply leaves the list as the parsers left it.
	 */
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		requesting = false;
		if (request == searchRequest) {
			try {
				HttpResponse2 httpResponse = (HttpResponse2) response;
				parseSearchJson(new String(httpResponse.getData()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else if(request == webSearchRequest){
			try {
				HttpResponse2 httpResponse = (HttpResponse2) response;
				parseHuiSouJson(new String(httpResponse.getData()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			if (response instanceof PacketResponse) {
				parseStockResponse(((PacketResponse) response).getResponseBody());
			}
		}
	}

	//汇搜搜索结果解析
	public void parseHuiSouJson(String responseStr){
		try {
			if(TextUtils.isEmpty(responseStr)){
				return;
			}
			Gson gson = new Gson();
			SearchHuiSouStockVo searchStockVo = gson.fromJson(responseStr,SearchHuiSouStockVo.class);
			if (searchStockVo != null && searchStockVo.Data!=null) {
				searchResult.firstNumFound = searchStockVo.Data.Found;
				if(searchStockVo.Data.Docs !=null && searchStockVo.Data.Docs.size() > 0){
					List<SearchStockVo.SearchItem> items = new ArrayList<>();
					for(int i =0 ;i<searchStockVo.Data.Docs.size();i++){
						SearchStockVo.SearchItem item = new SearchStockVo.SearchItem();
						SearchHuiSouStockVo.SearchStockData.StockData data = searchStockVo.Data.Docs.get(i);
						item.ucode = data.Symbol;
						item.name = data.Name;
						item.code = Functions.getRealCode(data.Code);
						boolean isExist = AppConfig.getInstance().getSelfStockManager().exitSelfStock(item.ucode);
						item.isMineStock = isExist;
						item.tag = data.Category;
						items.add(item);
					}
					searchResult.docs.addAll(items);

				}
				if (pageType == 0) {
					if (searchResult.docs.size() == 1) {
						if (!TextUtils.isEmpty(searchResult.docs.get(0).ucode) && !TextUtils.isEmpty(searchResult.docs.get(0).name)) {
							if (searchResult.docs.get(0).ucode.equals(currentText.toString().trim())
									|| searchResult.docs.get(0).code.equals(currentText.toString().trim())
									|| searchResult.docs.get(0).name.equals(currentText.toString().trim())) {
								if (searchType == 0) {
									if (searchResult.docs.get(0).ucode.contains("BI")) {
										MarketVo market = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
										Bundle bundle = new Bundle();
										bundle.putString("code", searchResult.docs.get(0).ucode);
										bundle.putParcelable("market_vo", market);
										Intent intent = new Intent();
										intent.putExtras(bundle);
										intent.setClass(getActivity(), PlateListScreen.class);
										startActivity(intent);
										getActivity().finish();
									} else {
										openStockAt(0);
									}
								}
							} else {
								Message msg = Message.obtain(resultHandler, RESULT_MINE);
								resultHandler.sendMessage(msg);
							}
						}else{
							Message msg = Message.obtain(resultHandler, RESULT_MINE);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain(resultHandler, RESULT_MINE);
						resultHandler.sendMessage(msg);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Copies numFound and query, and marks each item as an HTTP item with its membership. With 1
	 * or 2 results, the first is opened if it matches the trimmed input, and the activity finishes
	 * afterwards.
	 */
	public void parseSearchJson(String responseStr) {
		try {
			if (TextUtils.isEmpty(responseStr))
				return;
			Gson gson = new Gson();
			SearchStockVo searchStockVo = gson.fromJson(responseStr, SearchStockVo.class);
			if (searchStockVo != null && searchStockVo.docs != null) {
				searchResult.numFound = searchStockVo.numFound;
				searchResult.query = searchStockVo.query;
				for (SearchStockVo.SearchItem item : searchStockVo.docs) {
					boolean isExist = AppConfig.getInstance().getSelfStockManager().exitSelfStock(item.ucode);
					item.isMineStock = isExist;
					item.isHttpItem = true;
					searchResult.docs.add(item);
				}

				Message msg = Message.obtain(resultHandler, RESULT_SEARCH);
				resultHandler.sendMessage(msg);

				if (searchResult.docs.size() == 1 || searchResult.docs.size() == 2) {
					if (!TextUtils.isEmpty(searchResult.docs.get(0).ucode)
							&& !TextUtils.isEmpty(searchResult.docs.get(0).name)) {
						if (searchResult.docs.get(0).ucode.equals(currentText.toString().trim())
								|| searchResult.docs.get(0).code.equals(currentText.toString().trim())
								|| searchResult.docs.get(0).name.equals(currentText.toString().trim())) {
							if (searchResult.docs.get(0).ucode.contains("BI")) {
								MarketVo market = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
								Bundle bundle = new Bundle();
								bundle.putString("code", searchResult.docs.get(0).ucode);
								bundle.putParcelable("market_vo", market);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								intent.setClass(getActivity(), PlateListScreen.class);
								startActivity(intent);
							} else {
								if (searchResult.docs.get(0).isHttpItem && !TextUtils.isEmpty(searchResult.docs.get(0).ucode) && !TextUtils.isEmpty(searchResult.docs.get(0).name)) {
									AppConfig3.getInstance().putString("keyboard_selfstock_name",searchResult.docs.get(0).ucode, searchResult.docs.get(0).name);
								}
								openStockAt(0);
							}
							getActivity().finish();
						}
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keyed by result segment "sn" with insertion order kept: segment "1" giving "ab" then "2"
	 * giving "c" fills the input with "abc", and a repeated sn replaces its earlier text in place.
	 */
	private HashMap<String, String> speechResults = new LinkedHashMap<String, String>();

	public void configureSpeech() {
		// Clears earlier parameters before setting cloud engine, JSON results, Mandarin, silence
		// limits of 4000 ms and 1000 ms, ASR_PTT 0 and a 60000 ms limit.
		speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
		speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, speechEngineType);
		speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
		speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
		speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
		speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
		speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
		speechRecognizer.setParameter(SpeechConstant.SPEECH_TIMEOUT, "60000");
	}

	/**
	 * Each partial result is appended to the input. Music is unmuted on the last result or on an
	 * error, and errors are shown as a toast.
	 */
	private RecognizerDialogListener speechDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			appendSpeechResult(results);
			if (isLast) {
				unmuteMusic();
			}
		}

		@Override
		public void onError(SpeechError error) {
			unmuteMusic();
			showToast(error.getPlainDescription(true));
		}
	};

	/**
	 * If the JSON fails to parse, sn stays null, which LinkedHashMap accepts as a key. setText
	 * triggers the text watcher, so a spoken query is searched through the same debounce, and the
	 * cursor then moves to the end.
	 */
	private void appendSpeechResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());

			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		speechResults.put(sn, text);
		StringBuffer sb = new StringBuffer();
		for (String key : speechResults.keySet()) {
			sb.append(speechResults.get(key));
		}
		searchInput.setText(sb.toString());
		searchInput.setSelection(searchInput.getText().length());
	}

	@Override
	public void netException(NetRequest request, Exception exception) {
		// Failures only clear requesting so loading more can start again; the list is not changed.
		requesting = false;
	}

	@Override
	public void handleTimeout(NetRequest request) {
		requesting = false;
	}

	@Override
	public void show() {
		super.show();
		// keyboardView exists only after findViews, hence the null check before reopening it in
		// its last show type.
		if (keyboardView != null)
			keyboardView.setShowType(keyboardView.showType);
	}

	@Override
	public void beforeHidden() {
		// Closes the keyboard before the fragment hides.
		keyboardView.close();
		super.beforeHidden();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Undoes the setup registrations, and restores the music stream if recognition was still
	 * running when the fragment was destroyed.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(selfStockReceiver);
		Prefs.getInstance().removeCallback(this);
		unmuteMusic();
		super.onDestroy();
	}

	/**
	 * Makes unmuteMusic undo only a mute this fragment applied itself.
	 */
	private boolean musicMuted = false;

	private void unmuteMusic() {
		if (!musicMuted) {
			return;
		}
		AudioManager am = (AudioManager) DzhApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		am.setStreamMute(AudioManager.STREAM_MUSIC, false);
		musicMuted = false;
	}

	/**
	 * Uses the toast created in setupListeners, so it must not be called before that method has
	 * run.
	 */
	private void showToast(String message) {
		toast.setText(message);
		toast.show();
	}

	/**
	 * Runs on the looper passed in at construction, where it rebinds the adapter, runs the
	 * debounced search or counts load-more events.
	 */
	class SearchResultHandler extends Handler {
		public SearchResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESULT_SEARCH) {
				if (resultAdapter == null) {
					resultAdapter = new SearchResultAdapter(searchResult);
					resultListView.setAdapter(resultAdapter);
				} else {
					resultAdapter.updateData(searchResult);
				}
			} else if (msg.what == LOAD_MORE) {
				loadMoreCount++;
			} else if (msg.what == SEARCH_STOCK) {
				refreshSearch();
			} else if (msg.what == RESULT_MINE) {
				if (resultAdapter == null) {
					resultAdapter = new SearchResultAdapter(searchResult);
					resultListView.setAdapter(resultAdapter);
				} else {
					resultAdapter.updateData(searchResult);
				}
			}
			// Handling any message, including unknown codes such as 2, re-enables row taps.
			itemActionEnabled = true;
		}
	}
	/**
	 * Starts false, so taps are ignored until the handler processes its first message.
	 */
	private boolean itemActionEnabled;

	/**
	 * Tint for the add, delete and right icons under the white theme.
	 */
	private int themeLabelColor;
	/**
	 * Uses a per-class preferences file whose showCount starts at 0. At 0, the tip is shown 300 ms
	 * later above the Chinese tab, and showTipPopup raises the count to 1, so later calls show
	 * nothing.
	 */
	private void checkShowTip(){
		final Activity activity=getActivity();
		if(activity ==null ||activity.isFinishing()){
			return;
		}
		SharedPreferences info = activity.getSharedPreferences(SearchStockScreenNewFragment.class.getSimpleName()+"_MB", Activity.MODE_PRIVATE);
		int showCount = info.getInt("showCount",0);
		if(showCount<1){
			if(showCount==0){
				keyboardChinese.postDelayed(new Runnable() {
					@Override
					public void run() {
						showTipPopup();
					}
				}, 300);
			}else{
				info.edit().putInt("showCount", showCount+1).commit();
			}
		}
	}

	//键盘面板弹出创建的popupwindow
	private PopupWindow tipPopup = null;

	/**
	 * Increments showCount before building the popup, so the tip is not offered again even if
	 * showing it fails. It builds a bubble with an arrow below it; the ids come from hashCode so
	 * the BELOW rule can reference the text.
	 */
	private void showTipPopup(){
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}
		if(getActivity().getWindow().getDecorView() == null){
			return;
		}
		SharedPreferences preferences = getActivity().getSharedPreferences(SearchStockScreenNewFragment.class.getSimpleName()+"_MB", Activity.MODE_PRIVATE);
		int showCount = preferences.getInt("showCount",0);
		preferences.edit().putInt("showCount", showCount + 1).commit();

		RelativeLayout rl = new RelativeLayout(getActivity());
		if (tipPopup == null) {
			createTipPopup();
		}
		int padding10 =  getResources().getDimensionPixelOffset(R.dimen.dip10);
		int padding8 = getResources().getDimensionPixelOffset(R.dimen.dip8);
		TextView textView = new TextView(getActivity());
		textView.setId(textView.hashCode());
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		textView.setText("想搜什么搜什么");
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(padding10, padding8, padding10, padding8);
		textView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
		rl.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));


		ImageView arrowView = new ImageView(getActivity());
		arrowView.setId(arrowView.hashCode());
		arrowView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_down));
		RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19)
				, getResources().getDimensionPixelOffset(R.dimen.dip9));
		arrowLp.addRule(RelativeLayout.BELOW, textView.getId());
		arrowLp.addRule(RelativeLayout.CENTER_HORIZONTAL, textView.getId());
		// The negative margin of 1 dip makes the arrow overlap the bubble's edge.
		arrowLp.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
		rl.addView(arrowView,arrowLp);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rl.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		tipPopup.setHeight(rl.getMeasuredHeight());
		tipPopup.setWidth(rl.getMeasuredWidth());
		tipPopup.setContentView(rl);
		// Drop-down places the popup under the anchor, and these offsets pull it up by the tab
		// height plus the bubble height. With a 60 px tab and a 90 px bubble, the bubble sits 90
		// px above the tab's top, centered against its left half.
		tipPopup.showAsDropDown(keyboardChinese,-(keyboardChinese.getWidth() / 2), -(keyboardChinese.getHeight() + rl.getMeasuredHeight()));
		tipPopup.update();
	}
	/**
	 * A transparent background with outside touch enabled lets a tap elsewhere dismiss the tip.
	 */
	private void createTipPopup() {
		tipPopup = new PopupWindow();
		tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tipPopup.setFocusable(true);
		tipPopup.setOutsideTouchable(true);
	}

	@Override
	public void onPrivacyNotAgreed() {
	}


	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if(lookface == null){
			return ;
		}
		switch (lookface){
			case WHITE:
				if(rootView !=null){
					rootView.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
					labelGroup.setBackgroundResource(R.drawable.theme_white_market_label_bg);
					recentStockLabel.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
					searchResultText.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
					labelMenu.setBackgroundResource(R.drawable.theme_white_market_label_bg);
					searchInput.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
					labelMenu.setLabelTextColor(lookface);
					searchInputBar.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_label_bg));
					inputViewGroup.setBackgroundResource(R.drawable.theme_white_search_input_bg);
				}
				break;
			case BLACK:
				if(rootView !=null){
					rootView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
					labelGroup.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
					recentStockLabel.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
					searchResultText.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
					labelMenu.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
					searchInput.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
					labelMenu.setLabelTextColor(lookface);
					searchInputBar.setBackgroundColor(Color.TRANSPARENT);
					inputViewGroup.setBackgroundResource(R.drawable.theme_black_search_input_bg);
				}
				break;
		}
	}
}
