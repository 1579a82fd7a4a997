/*
 * Shows a bottom bar under a stock chart. The bar holds a market-index strip, a row of quick tabs,
 * and an inline order panel that replaces the tabs when a logged-in user picks a trade. setStockVo
 * must run first: it stores the stock, clears the resolved accounts and calls refreshMode, whose
 * applyMode chooses which tabs show. Opening the panel through switchToTradeMode binds its views
 * on first use and sends a stock-info query. That reply sets bizCode, accountType, accountCode and
 * a default price, then posts handler message 2, which sends an available-quantity query whose
 * reply fills availableQuantity for the fill buttons. Submitting runs showConfirmDialog, an
 * optional appropriateness flow, then sendOrderRequest; every reply comes back through
 * requestAdapter to handleResponse, which matches it by identity against the stored request
 * fields, and release removes the network listener and unregisters the receiver that construction
 * set up.
 */
package com.android.dazhihui.ui.widget;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.AccountManager.AccountListener;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.hk.HkSignDialog;
import com.android.dazhihui.ui.delegate.util.RiskCheckDialog;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreen;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StatusBarTinter;
import com.android.dazhihui.util.StockNavigator;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** 分时走势图下方交易+快捷键紧凑控件 */
public class StockBottomFastWidget extends RelativeLayout implements View.OnClickListener,
        ResponseListener, NetworkManager.QuoteListener, TradeManager.ConnectCallback,
        AccountManager.AccountListener, AppropriatenessManager.TradeListener, IRequestAdapterListener,
        DpIndexFrameWidget.DpIndexDataListener, StockBottomHelper.FuncKeyListener,
		MinChartDetailSwitchView.SwitchListener {

	/*刷新接口*/
	public interface Callback {
		/**
		 * Fired by onClick when the tab bound to R.id.btn_refresh is tapped; the widget reloads
		 * nothing itself and leaves the refresh to the listener set through setRefreshListener.
		 */
		public abstract void onConfirm();
	}

	/**更改主题接口**/
	public interface ThemeListener {
		/**
		 * Called by toggleLookFace after the new LookFace has been saved and stored in theme, so
		 * the listener receives the value this widget now holds.
		 */
		public abstract void onThemeChanged(LookFace style);
	}

	/**显示 隐藏交易图标接口**/
	public interface VisibilityListener {
		/**
		 * Receives true when switchToTradeMode opens the order panel, and false when
		 * hideTradePanel closes it or setStockVo hides it; refreshFastPanel reports whichever
		 * state is current.
		 */
		public abstract void onPanelVisibilityChanged(boolean isShow);
	}

	/**
	 * Holds one row for the account list: label is the bank text, name is the account, third is
	 * the market. Being a non-static inner class, every instance keeps a reference to the widget.
	 */
	public class AccountItem {
		String label;
		String name;
		String third;

		public void setLabel(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public void setThird(String third) {
			this.third = third;
		}

		public String getThird() {
			return this.third;
		}
	}

	/**指数**/
	private static final String[] indexCodes = new String[] { "SH000001",
        "SZ399001", "SZ399006" };
    private static final String[] indexNames = new String[] { "上证指数",
        "深证成指", "创业板指" };
    private static final String[] indexShortNames = new String[] { "上证",
        "深证", "创业" };

	/**
	 * Assigned from tv_stockname when showConfirmDialog first builds its dialog, so it stays null
	 * until the confirm dialog has been shown once.
	 */
	private TextView stockNameText;
	/**
	 * Bound in bindTradeViews and shows the code without its two-letter prefix; the risk-check
	 * path in showConfirmDialog reads its text back as the stock code it sends.
	 */
	private TextView stockCodeText;
	/**
	 * Anchor for the credit buy menu opened by showTradeMenu.
	 */
	private RelativeLayout buyButtonLayout;
	private RelativeLayout sellButtonLayout;
	private RelativeLayout cancelButtonLayout;
	private RelativeLayout holdingButtonLayout;
	private RelativeLayout queryButtonLayout;
	private RelativeLayout addSelfLayout;
	private RelativeLayout removeSelfLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout alertLayout;
	private RelativeLayout moreLayout;
	private TextView buyText;
	private TextView sellText;
	private TextView cancelText;
	private TextView holdingText;
	private TextView queryText;
	private TextView addSelfText;
	private TextView removeSelfText;
	private TextView shareText;
	private TextView alertText;
	private TextView moreText;
	private ImageView buyIcon;
	private ImageView sellIcon;
	private TextView availableText;
	private LinearLayout tradeButtonContainer;
	private Button buyConfirmButton;
	private Button sellConfirmButton;
	private Button priceUpButton;
	private Button priceDownButton;
	/**
	 * Created in bindTradeViews, so it stays null until the order panel is first opened; this
	 * widget is set as its callback, being the StockBottomHelper.FuncKeyListener implementation,
	 * and switchToTradeMode updates its button mode whenever the order kind changes.
	 */
	private StockBottomHelper helper;//底部跳转帮助类
	private RelativeLayout accountLayout;
	/**
	 * Built on the first showAccountPopup call and reused after that; its list shows accountItems
	 * through accountAdapter.
	 */
	private PopupWindow accountPopup;
	private ItemListAdapter accountAdapter;
	private ListView accountListView;
	private View accountPopupView;
	private ImageView accountArrow;
	private TextView accountText;
	private View accountDivider;
	private RelativeLayout pricePopupLayout;
	private PopupWindow pricePopup;
	private RelativeLayout countPopupLayout;
	private PopupWindow countPopup;
	private RelativeLayout typePopupLayout;
	private PopupWindow typePopup;
	private LinearLayout marginPopupLayout;
	private PopupWindow marginPopup;
	private PopupGridAdapter priceOptionAdapter;
	private PopupGridAdapter countOptionAdapter;
	private ImageView addSelfIcon;
	private ImageView removeSelfIcon;
	private ImageView shareIcon;
	private ImageView alertIcon;
	private ImageView moreIcon;
	private ImageView refreshIcon;
	private ImageView switchIcon;
	private ImageView expandIcon;
	private ImageView collapseIcon;
	private ImageView tradeIcon;
	private View topDivider;
	private View middleDivider;
	private View bottomDivider;
	private TextView priceLabel;
	private TextView countLabel;
	private TextView stockLabel;
	private ImageView priceDownIcon;
	private ImageView priceUpIcon;
	private ImageView countAllIcon;
	private EditText priceEdit;
	private LinearLayout priceLayout;
	private LinearLayout countLayout;
	private TextView limitUpText;
	private TextView limitDownText;
	private String[] buyTypeNames;
	private String[] sellTypeNames;
	private String[] accountNames;
	private String[] accountCodes;
	private int[][] typeIcons;
	/**
	 * Rebuilt from AccountCache.accountTable by loadHoldings; ItemListAdapter and the account
	 * list's click handler both index it by row position, so a click reads the item drawn at that
	 * position.
	 */
	private ArrayList<AccountItem> accountItems;
	private VisibilityListener panelListener;
	private ThemeListener changeFaceListener;
	private Callback refreshListener;
	/**
	 * Set only by setStockVo; most click handlers and request builders dereference it without a
	 * null check, so setStockVo must run before the tabs or the order panel are used.
	 */
	private StockVo stockVo;
	/**
	 * Shareholder account sent as field 1019; it is null until a stock-info reply resolves it, and
	 * both setStockVo and handler message 0 clear it again.
	 */
	private String accountCode;
	/**
	 * Value of field 1021 from the stock-info reply. isLimitPrice is true when it is "22", and for
	 * bond sells (hasQuotes with entrustType 2) a value of "3" selects a price step of 0.005
	 * instead of 0.001.
	 */
	private String bizCode;
	private String stockCode;
	/**
	 * Read from field 6211 of the quantity reply, only for entrustType 2 while hasQuotes is true;
	 * handler message 1 then multiplies this value, not the typed price, by the quantity.
	 */
	private int presetPrice;
	private boolean marginTrade;
	private String lastCode;
	private PopupGridAdapter typeOptionAdapter;
	private ListView priceOptionList;
	private ListView countOptionList;
	private ListView typeOptionList;
	/**
	 * Built once by showConfirmDialog and refilled on each later call for the current kind and
	 * stock.
	 */
	private Dialog confirmDialog;
	private TextView confirmTitleText;
	private TextView confirmAccountText;
	private TextView confirmNameText;
	private TextView confirmCodeText;
	private TextView confirmPriceText;
	private TextView confirmCountText;
	private TextView confirmAmountText;
	private Button confirmOkButton;
	private Button confirmCancelButton;
	private LinearLayout confirmContentLayout;
	private FrameLayout confirmFrame;
	private TextView confirmTipText;
	private int confirmState;
	/**
	 * Built on the first successful order reply that carries no prompt, and reused to show each
	 * later contract number.
	 */
	private Dialog resultDialog;
	private TextView resultText;
	private Button resultButton;
	private Dialog promptDialog;
	private TextView promptText;
	private Button promptOkButton;
	private Button promptCancelButton;
	private Toast toast;
	private TextView toastText;
	private TradeRequest holdingsRequest;
	/**
	 * The available-quantity query from requestEntrustOrder; its reply sets availableQuantity and
	 * the can-buy or can-sell label.
	 */
	private TradeRequest balanceRequest;
	RelativeLayout rootLayout;
	Dialog waitDialog;
	String currentName;
	String currentCode;
	boolean tradeVisible;
	boolean requestPending;
	private Context context;
	private int nameColor;
	private int backgroundColor;
	private LinearLayout indexLayout;
	private TextView indexNameText;
	private TextView dpValueText;//大盘值
	private TextView changeText;//值变化
	private DpIndexFrameWidget indexFrame;//指数
	private RelativeLayout stockInfoLayout;
	private ImageView selfStockIcon;
	private int currentMode=0;
	public final int modeNone = 0;
	public final int modeBuy = 1;
	public final int modeSell = 2;
	/**
	 * Row labels for showTradeMenu: when logged in, row 0 opens kind 5 and row 1 opens kind 7.
	 */
	private String[] creditBuyNames = new String[] { "担保买入", "融资买入" };
	/**
	 * Row labels for showMarginMenu: when logged in, row 0 opens kind 6 and row 1 opens kind 8.
	 */
	private String[] creditSellNames = new String[] { "担保卖出", "融券卖出" };
	/**
	 * Row 0 holds the BLACK-theme icons and row 1 the WHITE-theme ones; each column lines up with
	 * the label at the same index.
	 */
	private int[][] creditBuyIcons = new int[][] {
			{ R.drawable.icon_ptbuy_black, R.drawable.icon_rzbuy_black },
			{ R.drawable.icon_ptbuy_white, R.drawable.icon_rzbuy_white } };
	private int[][] creditSellIcons = new int[][] {
			{ R.drawable.icon_ptsell_black, R.drawable.icon_rqsell_black },
			{ R.drawable.icon_ptsell_white, R.drawable.icon_rqsell_white } };
	int priceDecimals = 2;
	private final String queryTypeHolding = "3";
	private final String queryTypeEntrust = "2";
	/**
	 * True when setStockVo finds a bond-type stock and AppFeatureConfig supports national debt. It
	 * turns on the actual-day text, the bond price steps, presetPrice and the extra row in the
	 * confirm dialog.
	 */
	private boolean hasQuotes=false;
	private int selectedIndex = 0;
	/**
	 * Starts as BLACK; setTheme and toggleLookFace change it, and every popup, both adapters and
	 * the self-select tab read it each time they draw.
	 */
	private LookFace theme = LookFace.BLACK;
	private DisplayMode displayMode=DisplayMode.NORMAL;
	/**
	 * Loaded once in initView from the "IS_PROTECT_ACCOUNT" preference; when true, account numbers
	 * in the account bar and in the account list go through TradeSession.formatAccount.
	 */
	private boolean formatAmount=false; // 账号隐藏or显示
	/**
	 * Set from the stock-check reply for plain buys, and true only when field 6001 is "2" and
	 * field 1123 is "1". It is reset to false each time the panel opens, and the submit button
	 * shows RiskCheckDialog only while it is true.
	 */
	private boolean appropriatenessEnabled=false;
    private LinearLayout bottomBar;
    /**
     * Bottom-bar mode from 0 to 11, chosen by refreshMode. applyMode maps it to a tab layout, and
     * modes 10 and 11 change which trade screen codes and lot rules the buy, sell and fill buttons
     * use.
     */
    private int mode = 0;
    // 行情部分
    /** 显示当前大盘指标名称*/
    private TextView titleView;
    private LinearLayout mainPanel;
    // 入口列表
    private TextView buyLabel, changeLabel, cancelLabel, amountLabel, highLabel, lowLabel,
            headerTitle, headerValue, headerUnit;
    private ImageView buyButton, iconSell, cancelButton, iconSettings, iconClose, iconFund,
            iconHelp, hfIcon, iconUp, disclaimerIcon, buyTabBigImage, extraIcon2;
    /** 中间按钮的分割线*/
    private View divider1, divider2, divider3;
    private RelativeLayout altLayout, marginMenuAnchor,
            entrustSetLayout, cancelLayout, fastPanelLayout, hfButtonLayout;
    private ImageView closeImage2;
    private CustomTextView accountNameText2;
    // 交易部分
    private LinearLayout hideLayout;
    private TextView accountText2, actualDayText;
    private ImageView closeImage, iconTab2, iconTab3;
    private LinearLayout panelB;
    private LinearLayout dtLayout;
    private TextView bidView, askView, avaCountText, amountView;
    private EditText quantityEdit;
    private LinearLayout funcLayout;
    private Button buttonBuy, bcButton, buttonMarginBuy, buttonMarginSell;
    private View entrustSetLayout2, deliverView;
    private TextView entrustSetText;
    private ImageView entrustAddImage;
    /**
     * Order kind shown in the panel. Kinds 1, 5, 7 and 9 are buy-side and get red styling; kinds
     * 2, 6, 8 and 10 are sell-side and get blue. refreshPanelContent sets the button text for each
     * kind, and each kind picks its own query and order request codes.
     */
    private int entrustType;
    /**
     * Set true by resetInputFields and setPriceText. The next non-empty price change clears it and
     * sends the quantity query at once instead of waiting, so the first price loaded into the
     * field triggers a query for every order kind.
     */
    private boolean isLoaded;
    private RelativeLayout accountPopupLayout;
    String label;
    public final int TYPE_BUY = 0;
    public final int TYPE_SELL = 1;
    public final int TYPE_CANCEL = 2;
    private RelativeLayout popupRowA;
    private PopupWindow popupR;
    private RelativeLayout popupRowB;
    private RelativeLayout moreMenuLayout;
    private PopupWindow altPopup;
    private LinearLayout popupContainer;
    private PopupWindow popupWindowD;
    private PopupGridAdapter adapterSelf;
    private PopupGridAdapter adapterOther;
    private String[] moreMenuItems;
    private int[][] colorTable;
    /**
     * Text of the available quantity from the last quantity reply, or "0" when that reply has no
     * rows. resetInputFields sets it back to null, and each fill button and onFuncKey method does
     * nothing while it is null or empty.
     */
    private String availableQuantity;
    /**
     * Field 6001 from the stock-check reply; isSpecialMarket compares it with "3", and
     * resetInputFields clears it.
     */
    private String marketStatus;
    private PopupGridAdapter adapterThird;
    private ListView listA;
    private ListView listB;
    private ListView listC;
    /**
     * Set from outside through setActualDay and shown only when hasQuotes is true; a value of 0
     * hides the line in the panel and prints "--" in the confirm dialog.
     */
    private int actualDay;
    Dialog changingAccountDialog;
    /**
     * Copied from stockVo in refreshPanelContent and refreshPriceIcons; 3 selects three-decimal
     * price steps and icons, while 2 selects steps of 0.01.
     */
    int decimalLen;
    /**
     * Gate for submitting from the confirm dialog: while it is false, submitting is refused with
     * an alert. resetInputFields sets it true, showProtocol sets it false when the protocol box
     * must be ticked, and each tap on that box flips it.
     */
    boolean isTabVisible;
	private String[] hkMenuItems;
	private String[] hhMenuItems;
	private String[] othersMenuItems;
	private RelativeLayout middleLabelLayout;
	private RelativeLayout headerValueLayout;
	private RelativeLayout headerUnitLayout;
	private TextView middleLabel;
    RelativeLayout panelLayout;
    private TextView labelCj;
	private RelativeLayout doubleLayout;
	/**
	 * Market type of the shareholder account, sent as field 1021. connectSuccess treats null as
	 * stock info not yet loaded and requests it again.
	 */
	private String accountType;
	private TextView titleText;// 委托买入确认
	private TextView dialogStockCodeText;// 股票代码
	private TextView countText;// 数量
	private TextView priceText;// 价格
	private TextView confirmActualDayText;
	private TextView hintText;
	private Button entrustButton;
	private LinearLayout nationalDebtLayout;
	private FrameLayout frameHolder;
	/**
	 * Created on first use with the context cast to Activity, so this path needs the widget to
	 * live in an Activity context.
	 */
	private RiskCheckDialog orderManager;
	RelativeLayout menuLayout;
	/**
	 * protocolTitle, label, isSelfStock and isLoading are all filled from the four-element extra
	 * values in showConfirmDialog and read by showProtocol.
	 */
	String protocolTitle;
	boolean isSelfStock;
	boolean isLoading;
	/**
	 * The most recent 11102 stock-info request. handleResponse compares replies to it by identity,
	 * so once a newer request is stored, a reply to an older one is ignored.
	 */
	private TradeRequest stockInfoRequest;
    private RelativeLayout menuCellLayout;
    private Button resultCancelButton;
    private TextView resultMessage;
    private Button resultSureButton;
    /**
     * Built on the first order reply that carries a 1208 prompt, then reused.
     */
    private Dialog backInfoDialog;
    private TextView backInfoMessage;
    private Button backInfoSureButton;
    private Button backInfoCancelButton;
	String extraInfo;
	/**
	 * Follow-up 22010 request sent from showOrderResult. Its reply goes to onPacketReceived, and a
	 * timeout or failure on it shows a blocking dialog through handleTimeout2.
	 */
	private TradeRequest pendingB;
	/**
	 * Registered in initView for the self-stock add-or-delete action, so the self-select tab
	 * follows changes made elsewhere; release unregisters it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			StockBottomFastWidget.this.updateSelfSelectButton();
		}
	};
	boolean firstLoad = true;
	/**
	 * Each request is kept in its own field so that handleResponse, netException and handleTimeout
	 * can tell which reply belongs to which request.
	 */
	private TradeRequest checkRequest = null;
	private TradeRequest orderRequest = null;
	private TradeRequest cancelRequest = null;
	/**
	 * The widget's IRequestAdapterListener methods delegate to this adapter, and it hands each
	 * reply, error and timeout back to this widget's handlers.
	 */
	protected RequestAdapter requestAdapter = new RequestAdapter() {//转发到本控件的网络回调
		@Override
		public void handleResponseEx(NetRequest request, NetResponse response) {
			StockBottomFastWidget.this.handleResponse(request, response);
		}

		@Override
		public void netExceptionEx(NetRequest request, Exception ex) {
			StockBottomFastWidget.this.netException(request, ex);
		}

		@Override
		public void handleTimeoutEx(NetRequest request) {
			StockBottomFastWidget.this.handleTimeout(request);
		}
	};
	// 0: 重置交易面板  1: 计算金额  2: 交由 requestEntrustOrder 处理
	Handler handler = new Handler() {
		// A Handler built with no Looper runs on the thread that created it. Message 1 is the
		// amount update that both text watchers post 500 ms after the last edit.
		@Override
		public void handleMessage(Message msg) {
			// Resetting the trade panel also clears the business, account and shareholder codes,
			// so the next trade starts from an empty selection. hideLayout is null-checked because
			// it may not exist yet when this message runs.
			if (msg.what == 0) {
				StockBottomFastWidget.this.bizCode = null;
				StockBottomFastWidget.this.accountCode = null;
				StockBottomFastWidget.this.accountType = null;
				StockBottomFastWidget.this.mainPanel.setVisibility(View.VISIBLE);
				if (StockBottomFastWidget.this.hideLayout != null) {
					StockBottomFastWidget.this.hideLayout.setVisibility(View.GONE);
				}
				StockBottomFastWidget.this.refreshFastPanel();
			} else if (msg.what == 1) {
				// Bond sells with a positive presetPrice use it as the price. The other path skips
				// a price that is only ".", which cannot be multiplied. For price 10.5 and
				// quantity 200, the text is ¥ followed by the result Functions.multiply gives for
				// those two strings.
				if (StockBottomFastWidget.this.hasQuotes && StockBottomFastWidget.this.entrustType == 2) {
					if (StockBottomFastWidget.this.presetPrice > 0
							&& StockBottomFastWidget.this.quantityEdit.getText().toString().length() != 0) {
						String amount = Functions.multiply("" + StockBottomFastWidget.this.presetPrice,
								StockBottomFastWidget.this.quantityEdit.getText().toString()).toString();
						StockBottomFastWidget.this.amountView.setVisibility(View.VISIBLE);
						StockBottomFastWidget.this.amountView.setText("¥" + amount);
					} else {
						StockBottomFastWidget.this.amountView.setVisibility(View.INVISIBLE);
					}
				} else if (!StockBottomFastWidget.this.priceEdit.getText().toString().equals(".")
						&& StockBottomFastWidget.this.priceEdit.length() != 0
						&& StockBottomFastWidget.this.quantityEdit.getText().toString().length() != 0) {
					String amount = Functions.multiply(StockBottomFastWidget.this.priceEdit.getText().toString(),
							StockBottomFastWidget.this.quantityEdit.getText().toString()).toString();
					StockBottomFastWidget.this.amountView.setVisibility(View.VISIBLE);
					StockBottomFastWidget.this.amountView.setText("¥" + amount);
				} else {
					StockBottomFastWidget.this.amountView.setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == 2) {
				// Posted by the price watcher and by the stock-info reply; it runs
				// requestEntrustOrder, which queries the available quantity for the current kind.
				StockBottomFastWidget.this.requestEntrustOrder();
			}
		}
	};

	/**
	 * All three constructors end in initView, so the receiver and quote listener are registered as
	 * soon as the view is created, whether from code or from a layout.
	 */
	public StockBottomFastWidget(Context context) {
		super(context);
		initView(context);
	}

	public StockBottomFastWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StockBottomFastWidget(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setTradeViewShowState(VisibilityListener l) {
		panelListener = l;
	}

	public void setChangeFaceListener(ThemeListener l) {
		changeFaceListener = l;
	}
	public void setRefreshListener(Callback l){
		refreshListener=l;
	}

	/**
	 * Order matters here: bindIndexViews must run before indexFrame is used and before
	 * updateDisplayMode reads the tab images.
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent and then added with full width and wrapped height, so these
		// parameters replace the layout root's own.
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.stock_bottom_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(rootLayout, params);
		bindIndexViews(rootLayout);
		indexFrame.setDpIndexDataReceiverListener(this);
	    // The quote listener receives onNetStatusChange, which reconnects the trade session when
	    // the network comes back.
	    NetworkManager.getInstance().addQuoteListener(this);
	    IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL");
		this.context.registerReceiver(receiver, filter);
		formatAmount = PreferenceStore.getInstance(this.context).getBoolean(
				"IS_PROTECT_ACCOUNT", false);
		displayMode = SettingManager.getInstance().getDzhTypeFace();
        updateDisplayMode();
	}

    /** 顶部指数面板*/
    private void bindIndexViews(View v) {

        // Binds the index strip, the account bar and the ten quick tabs. Field names follow the
        // ids only loosely: btn_sell goes to marginMenuAnchor, btn_zx to entrustSetLayout,
        // btn_more to cancelLayout, btn_yj to fastPanelLayout, btn_refresh to middleLabelLayout,
        // btn_share to headerValueLayout and btn_sm to headerUnitLayout.
        bottomBar = (LinearLayout) v.findViewById(R.id.ll_dpindex);

        titleView = (TextView) v.findViewById(R.id.tv_dp_name);
        dpValueText = (TextView) v.findViewById(R.id.tv_zs);
        changeText = (TextView) v.findViewById(R.id.tv_zdf);
        indexFrame = (DpIndexFrameWidget) v.findViewById(R.id.rl_index_min);
        mainPanel = (LinearLayout) v.findViewById(R.id.festmenu);
        altLayout = (RelativeLayout) v.findViewById(R.id.trade_account_layout);
        closeImage2 = (ImageView)v.findViewById(R.id.img_switch);
        accountNameText2 = (CustomTextView)v.findViewById(R.id.name);
        // The account number view is stored in accountText, a TextView field, although the layout
        // id is looked up and cast as a CustomTextView.
        accountText = (CustomTextView)v.findViewById(R.id.account);

        buyButtonLayout = (RelativeLayout) v.findViewById(R.id.btn_buy);
        marginMenuAnchor = (RelativeLayout) v.findViewById(R.id.btn_sell);
        cancelButtonLayout = (RelativeLayout) v.findViewById(R.id.btn_cancel);
        entrustSetLayout = (RelativeLayout) v.findViewById(R.id.btn_zx);
        cancelLayout = (RelativeLayout) v.findViewById(R.id.btn_more);
        fastPanelLayout = (RelativeLayout) v.findViewById(R.id.btn_yj);
        middleLabelLayout = (RelativeLayout) v.findViewById(R.id.btn_refresh);
        hfButtonLayout = (RelativeLayout) v.findViewById(R.id.btn_hf);
        headerValueLayout = (RelativeLayout) v.findViewById(R.id.btn_share);
        headerUnitLayout = (RelativeLayout) v.findViewById(R.id.btn_sm);

        // These texts matter beyond display: applyMode turns a tab on when a menu resource entry
        // contains the tab's current text. amountLabel is the self-select text, which
        // updateSelfSelectButton rewrites.
        buyLabel = (TextView) v.findViewById(R.id.tab_text_buy);
        changeLabel = (TextView) v.findViewById(R.id.tab_text_sell);
        cancelLabel = (TextView) v.findViewById(R.id.tab_text_cancel);
        amountLabel = (TextView) v.findViewById(R.id.tab_text_zx);
        highLabel = (TextView) v.findViewById(R.id.tab_text_more);
        lowLabel = (TextView) v.findViewById(R.id.tab_text_yj);
        middleLabel = (TextView) v.findViewById(R.id.tab_text_refresh);
        headerTitle = (TextView) v.findViewById(R.id.tab_text_hf);
        headerValue = (TextView) v.findViewById(R.id.tab_text_share);
        headerUnit = (TextView) v.findViewById(R.id.tab_text_sm);

        buyButton = (ImageView) v.findViewById(R.id.tab_img_buy);
        buyTabBigImage = (ImageView) v.findViewById(R.id.tab_img_buy_big);
        iconSell = (ImageView) v.findViewById(R.id.tab_img_sell);
        extraIcon2 = (ImageView) v.findViewById(R.id.tab_img_sell_big);
        cancelButton = (ImageView) v.findViewById(R.id.tab_img_cancel);
        iconSettings = (ImageView) v.findViewById(R.id.tab_img_zx);
        iconClose = (ImageView) v.findViewById(R.id.tab_img_more);
        iconFund = (ImageView) v.findViewById(R.id.tab_img_yj);
        iconHelp = (ImageView) v.findViewById(R.id.tab_img_refresh);
        hfIcon = (ImageView) v.findViewById(R.id.tab_img_hf);
        iconUp = (ImageView) v.findViewById(R.id.tab_img_share);
        disclaimerIcon = (ImageView) v.findViewById(R.id.tab_img_sm);
        divider1 = (View) v.findViewById(R.id.divide_line1);
        divider2 = (View) v.findViewById(R.id.divide_line2);
        divider3 = (View) v.findViewById(R.id.divide_line3);

        // Every tab reports to onClick, which dispatches on the view id rather than on the field.
        bottomBar.setOnClickListener(this);
        altLayout.setOnClickListener(this);
        buyButtonLayout.setOnClickListener(this);
        marginMenuAnchor.setOnClickListener(this);
        cancelButtonLayout.setOnClickListener(this);
        entrustSetLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        fastPanelLayout.setOnClickListener(this);
        middleLabelLayout.setOnClickListener(this);
        hfButtonLayout.setOnClickListener(this);
        headerValueLayout.setOnClickListener(this);
        headerUnitLayout.setOnClickListener(this);
    }

    /** 交易面板*/
    private void bindTradeViews(View v) {
        // Called lazily the first time the order panel opens or closes. accountText2 holds the
        // stock name, iconTab2 and iconTab3 are the price down and up buttons, and bidView and
        // askView show the upper and lower prices from the stock-info reply.
        hideLayout = (LinearLayout) v.findViewById(R.id.ll_trade_content);

        accountText2 = (TextView) v.findViewById(R.id.tv_stock_name);
        stockCodeText = (TextView) v.findViewById(R.id.tv_stock_code);
        actualDayText = (TextView) v.findViewById(R.id.tv_actualDay);
        closeImage = (ImageView) v.findViewById(R.id.img_close);
        iconTab2 = (ImageView) v.findViewById(R.id.img_price_down);
        iconTab3 = (ImageView) v.findViewById(R.id.img_price_up);
        priceEdit = (EditText) v.findViewById(R.id.et_price);
        panelB = (LinearLayout) v.findViewById(R.id.ll_zt);
        dtLayout = (LinearLayout) v.findViewById(R.id.ll_dt);
        bidView = (TextView) v.findViewById(R.id.tv_ztj);
        askView = (TextView) v.findViewById(R.id.tv_dtj);

        quantityEdit = (EditText) v.findViewById(R.id.et_count);
        avaCountText = (TextView) v.findViewById(R.id.tv_avacount);
        amountView = (TextView) v.findViewById(R.id.tv_need_captial);
        funcLayout = (LinearLayout) v.findViewById(R.id.ll_func);
        // The four buttons in funcLayout map as follows: btn_qc fills all, btn_bc fills a half,
        // btn_sc fills a third, and btn_entrust, stored as buttonMarginSell, opens the confirm
        // dialog.
        buttonBuy = (Button) v.findViewById(R.id.btn_qc);
        bcButton = (Button) v.findViewById(R.id.btn_bc);
        buttonMarginBuy = (Button) v.findViewById(R.id.btn_sc);
        buttonMarginSell = (Button) v.findViewById(R.id.btn_entrust);

        hideLayout.setDrawingCacheEnabled(true);
        hideLayout.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.fest_trade_bg));

        // The helper needs priceEdit, so it is created after priceEdit is bound. switchToTradeMode
        // calls setButtonMode again after binding because entrustType is only set after this
        // point.
        helper = new StockBottomHelper(v, context, priceEdit);
        helper.setButtonMode(entrustType);
        helper.setCallback(this);

        closeImage.setOnClickListener(this);
        iconTab2.setOnClickListener(this);
        iconTab3.setOnClickListener(this);
        panelB.setOnClickListener(this);
        dtLayout.setOnClickListener(this);

        buttonBuy.setOnClickListener(this);
        bcButton.setOnClickListener(this);
        buttonMarginBuy.setOnClickListener(this);
        buttonMarginSell.setOnClickListener(this);

        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every price edit restarts the 500 ms wait for message 1, so the amount is
                // recomputed once typing pauses.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);

                // These kinds send the typed price in requestEntrustOrder, so each non-empty
                // change schedules message 2: at once when isLoaded is set, otherwise after 2 s,
                // dropping the one already pending. Typing "1", "10", "10.5" within 2 s with
                // isLoaded clear sends one query.
                if (entrustType == 1 || entrustType == 5 || entrustType == 7 || entrustType == 8 || entrustType == 9) {
                    if (s.length() == 0) {
                        return;
                    }

                    if (isLoaded) {
                        isLoaded = false;
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 2 * 1000);
                    }
                } else {
                    // Other kinds query only on the first price loaded after a reset, while
                    // isLoaded is still true; later edits do not refresh the quantity.
                    if (s.length() == 0) {
                        return;
                    }
                    if (isLoaded) {
                        isLoaded = false;
                        handler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Quantity edits only change the shown amount and never trigger the available-quantity
        // query.
        quantityEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // setInputType keeps the system keyboard away so the helper's keypad is used instead.
        setInputType(priceEdit);
        // Touching the price field hides the fill buttons and points the keypad at this field;
        // returning false lets the EditText still handle the touch and place the cursor.
        priceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                funcLayout.setVisibility(GONE);
                helper.attachEditText(priceEdit);
                priceEdit.requestFocus();
                return false;
            }
        });
        // When focus leaves, the fill buttons return and the keypad closes; when focus arrives
        // without a touch, the buttons are hidden as well.
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    funcLayout.setVisibility(GONE);
                } else {
                    funcLayout.setVisibility(VISIBLE);
                    helper.closePanel();
                }
            }
        });

        setInputType(quantityEdit);
        quantityEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                funcLayout.setVisibility(GONE);
                helper.attachEditText(quantityEdit);
                quantityEdit.requestFocus();
                return false;
            }
        });
        // Unlike the price field, gaining focus here also hides the soft keyboard explicitly.
        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    hideSoftKeyboard();
                    funcLayout.setVisibility(GONE);
                } else {
                    funcLayout.setVisibility(VISIBLE);
                    helper.closePanel();
                }
            }
        });

    }

    /**
     * Works on the activity that PushManager reports as current. priceEdit's window token serves
     * both fields because they share one window.
     */
    private void hideSoftKeyboard() {
        PushManager.getInstance().getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputMethodManager = (InputMethodManager) PushManager.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }

    /** 禁止弹出系统软键盘，改用自定义键盘输入 */
    private void setInputType(EditText edit) {

        // On API level 10 and below, TYPE_NULL stops the field from taking text from the system
        // keyboard.
        if (Build.VERSION.SDK_INT <= 10) {
            edit.setInputType(InputType.TYPE_NULL);
        } else {
            // Newer levels look up setShowSoftInputOnFocus by reflection, then
            // setSoftInputShownOnFocus, and call the one found with false; if neither exists or
            // the call throws, TYPE_NULL is used instead.
            PushManager.getInstance().getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls = EditText.class;
            Method method = null;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
            } catch (Exception e) {
                try {
                    method = cls.getMethod("setSoftInputShownOnFocus", new Class[]{boolean.class});
                } catch (NoSuchMethodException e1) {
                    method = null;
                }
            }
            if (method != null) {
                method.setAccessible(false);
                try {
                    method.invoke(edit, false);
                } catch (Exception e2) {
                    edit.setInputType(InputType.TYPE_NULL);
                }
            } else {
                edit.setInputType(InputType.TYPE_NULL);
            }
        }
    }

    /** 账户列表*/
    private void showAccountPopup() {

        // The popup, its list and the add-account row are built once and reused; later calls only
        // restyle the popup and toggle it open or closed.
        if (null == accountPopup) {
            accountPopup = new PopupWindow(context);
            accountPopup.setWidth(LayoutParams.WRAP_CONTENT);
            accountPopup.setHeight(LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(true);
            accountPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

            accountPopupLayout = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_accout_pop_layout, null);

            accountListView = (ListView) accountPopupLayout
                    .findViewById(R.id.trade_title_list);

            entrustSetLayout2 = accountPopupLayout
                    .findViewById(R.id.entrust_set_layout);
            // With app flag 8650 the add-account row is hidden, which also shortens the upward
            // offset used below.
            if (AppFeatureConfig.getAppFlag() == 8650) {
                entrustSetLayout2.setVisibility(View.GONE);
            }
            entrustSetText = (TextView) accountPopupLayout
                    .findViewById(R.id.trade_entrust_set);
            entrustAddImage = (ImageView) accountPopupLayout
                    .findViewById(R.id.entrust_add_image);

            deliverView = accountPopupLayout.findViewById(R.id.deliver);

            entrustSetText.setText("添加账户");
            entrustAddImage.setVisibility(View.VISIBLE);

            accountAdapter = new ItemListAdapter(getContext());
            accountListView.setAdapter(accountAdapter);

            accountPopup.setContentView(accountPopupLayout);

            entrustSetLayout2.setOnClickListener(this);
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // When logged in, a row matching the current account's id and entrust mode
                    // only closes the popup.
                    com.android.dazhihui.ui.delegate.data.AccountInfo2 info = TradeManager.getInstance().getCurrentAccount();
                    if (TradeSession.isLoggedIn()) {
                        String bankLabel = accountItems.get(position).getLabel();
                        String name = accountItems.get(position).getName();
                        String code = accountItems.get(position).getThird();
                        // When logged in, the account is switched only if the name or the code
                        // differs from the current one. The code is compared as a string, so "" +
                        // info.getEntrustMode() turns it into text first.
                        if (!name.equals(info.getAccountId()) || !code.equals("" + info.getEntrustMode())) {
                            switchAccount(false, code, name);
                        }
                    } else {
                        // When logged out, a row always goes to switchAccount, which opens the
                        // login screen with that account preset.
                        String bankLabel = accountItems.get(position).getLabel();
                        String name = accountItems.get(position).getName();
                        String code = accountItems.get(position).getThird();
                        switchAccount(false, code, name);
                    }

                    if (accountPopup.isShowing()) {
                        accountPopup.dismiss();
                    }
                }
            });

        }

        // With app flag 8650 and no other accounts, the popup does not open at all. accountItems
        // is filled by loadHoldings, which applyMode runs for the trade modes.
        if ((AppFeatureConfig.getAppFlag() == 8650) && (accountItems.size() == 0)) {
            return;
        }

        accountListView.invalidate();

        // The list is sized for at most five rows, so with seven accounts it is five rows tall and
        // scrolls.
        int size = accountAdapter.getCount();
        if (size > 5) {
            size = 5;
        }
        // The divider above the add-account row shows only when there is at least one account row.
        if (size == 0) {
            deliverView.setVisibility(View.GONE);
        } else {
            deliverView.setVisibility(View.VISIBLE);
        }

        switch (theme) {
            case WHITE:
                //样式
                accountListView.setDivider(new ColorDrawable(getResources()
                        .getColor(R.color.theme_white_stock_bottom_divide_line4)));
                deliverView.setBackgroundResource(R.color.theme_white_stock_bottom_divide_line4);
                accountListView.setSelector(getResources()
                        .getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_white));
                accountPopupLayout.setBackgroundResource(R.drawable.popshow_bg_white);
                break;
            case BLACK:
                //样式
                accountListView.setDivider(new ColorDrawable(getResources()
                        .getColor(R.color.trade_list_pressed)));
                deliverView.setBackgroundResource(R.color.trade_list_pressed);
                accountListView.setSelector(getResources()
                        .getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_black));
                accountPopupLayout.setBackgroundResource(R.drawable.popshow_bg_black);
                break;
            default:
                break;
        }

        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        } else {
            // The popup opens as a drop-down with a negative y offset so it appears above the bar.
            // With item_height 48 px and three rows the list is 144 px tall; the offset is -144 -
            // 48/3*4 = -208 under flag 8650 and -144 - 48 - 64 = -256 otherwise, where the extra
            // 48 is the add-account row.
            accountListView.getLayoutParams().height = ((int) getResources().getDimension(
                    R.dimen.item_height)) * size;

            if (AppFeatureConfig.getAppFlag() == 8650) {
                accountPopup.showAsDropDown(altLayout, 0, 0
                        - accountListView.getLayoutParams().height
                        - (int) getResources().getDimension(R.dimen.item_height) / 3 * 4);
            } else {
                accountPopup.showAsDropDown(altLayout, 0, 0
                        - accountListView.getLayoutParams().height
                        - (int) getResources().getDimension(R.dimen.item_height)
                        - (int) getResources().getDimension(R.dimen.item_height) / 3 * 4);
            }
        }
    }

    /**
     * Credit buy menu for login mode 1. When logged in, row 0 opens the panel as kind 5 and row 1
     * as kind 7. When logged out, the rows start the trade screen with codes 17 and 3, passing the
     * stock code without its two-letter prefix.
     */
    private void showTradeMenu() {
        if (this.popupR == null) {
            this.popupR = new PopupWindow(this.context);
            this.popupR.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupR.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupR.setFocusable(true);
            this.popupR.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupRowA = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_buyorsell_pop_layout, null);
            this.listA = (ListView) this.popupRowA.findViewById(R.id.trade_list);
            this.listA.setDivider(null);
            this.adapterSelf = new PopupGridAdapter(this.context);
            this.adapterSelf.setLabels(this.creditBuyNames);
            this.adapterSelf.setIconSets(this.creditBuyIcons);
            this.listA.setAdapter(this.adapterSelf);
            this.popupR.setContentView(this.popupRowA);
            this.listA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (TradeSession.isLoggedIn()) {
                        if (position == 0) {
                            StockBottomFastWidget.this.switchToTradeMode(5);
                        } else if (position == 1) {
                            StockBottomFastWidget.this.switchToTradeMode(7);
                        }
                    } else if (position == 0) {
                        TradeSession.startTradeScreen(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 17);
                    } else if (position == 1) {
                        TradeSession.startTradeScreen(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 3);
                    }
                    if (StockBottomFastWidget.this.popupR.isShowing()) {
                        StockBottomFastWidget.this.popupR.dismiss();
                    }
                }
            });
        }
        // The selector and background follow the theme on every call; any other LookFace keeps the
        // last style applied.
        switch (theme) {
            case BLACK:
                this.listA.setSelector(getResources().getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_black));
                this.popupRowA.setBackgroundResource(R.drawable.popshow_bg_black);
                break;
            case WHITE:
                this.listA.setSelector(getResources().getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_white));
                this.popupRowA.setBackgroundResource(R.drawable.popshow_bg_white);
                break;
        }
        // A second tap on the anchor closes the menu instead of opening it again.
        if (this.popupR.isShowing()) {
            this.popupR.dismiss();
            return;
        }
        // The list height is item_height times the two labels, and the y offset lifts the popup by
        // that height plus four thirds of an item above the anchor.
        this.listA.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.item_height)) * this.creditBuyNames.length;
        // centre the list over the anchor and open it above the bottom bar
        this.popupR.showAsDropDown(this.buyButtonLayout, -((this.listA.getLayoutParams().width - this.buyButtonLayout.getWidth()) / 2), (-this.listA.getLayoutParams().height) - ((int) getResources().getDimension(R.dimen.item_height)) / 3 * 4);
    }

    /**
     * Credit sell counterpart of showTradeMenu. When logged in, the rows open kinds 6 and 8; when
     * logged out, they start the trade screen with codes 18 and 4.
     */
    private void showMarginMenu() {
        if (this.marginPopup == null) {
            this.marginPopup = new PopupWindow(this.context);
            this.marginPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.marginPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.marginPopup.setFocusable(true);
            this.marginPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupRowB = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_buyorsell_pop_layout, null);
            this.listB = (ListView) this.popupRowB.findViewById(R.id.trade_list);
            this.listB.setDivider(null);
            this.adapterOther = new PopupGridAdapter(this.context);
            this.adapterOther.setLabels(this.creditSellNames);
            this.adapterOther.setIconSets(this.creditSellIcons);
            this.listB.setAdapter(this.adapterOther);
            this.marginPopup.setContentView(this.popupRowB);
            this.listB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (TradeSession.isLoggedIn()) {
                        if (position == 0) {
                            StockBottomFastWidget.this.switchToTradeMode(6);
                        } else if (position == 1) {
                            StockBottomFastWidget.this.switchToTradeMode(8);
                        }
                    } else if (position == 0) {
                        TradeSession.startTradeScreen(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 18);
                    } else if (position == 1) {
                        TradeSession.startTradeScreen(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 4);
                    }
                    if (StockBottomFastWidget.this.marginPopup.isShowing()) {
                        StockBottomFastWidget.this.marginPopup.dismiss();
                    }
                }
            });
        }
        switch (theme) {
            case BLACK:
                this.listB.setSelector(getResources().getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_black));
                this.popupRowB.setBackgroundResource(R.drawable.popshow_bg_black);
                break;
            case WHITE:
                this.listB.setSelector(getResources().getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_white));
                this.popupRowB.setBackgroundResource(R.drawable.popshow_bg_white);
                break;
        }
        if (this.marginPopup.isShowing()) {
            this.marginPopup.dismiss();
            return;
        }
        this.listB.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.item_height)) * this.creditSellNames.length;
        this.marginPopup.showAsDropDown(this.marginMenuAnchor, -((this.listB.getLayoutParams().width - this.marginMenuAnchor.getWidth()) / 2), (-this.listB.getLayoutParams().height) - ((int) getResources().getDimension(R.dimen.item_height)) / 3 * 4);
    }

    /**
     * The item list and its icons come from buildMoreMenuIcons only when the popup is first built,
     * so they reflect the stock that was set at that first opening.
     */
    private void showMoreMenu() {
        if (this.altPopup == null) {
            this.altPopup = new PopupWindow(this.context);
            this.altPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.altPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.altPopup.setFocusable(true);
            this.altPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.moreMenuLayout = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_buyorsell_pop_layout, null);
            this.listC = (ListView) this.moreMenuLayout.findViewById(R.id.trade_list);
            this.listC.setDivider(null);
            buildMoreMenuIcons();
            this.adapterThird = new PopupGridAdapter(this.context);
            this.adapterThird.setLabels(this.moreMenuItems);
            this.adapterThird.setIconSets(this.colorTable);
            this.listC.setAdapter(this.adapterThird);
            this.altPopup.setContentView(this.moreMenuLayout);
            this.listC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items are recognised by label text, some by literal strings and some by
                    // string resources; an entry whose text matches none of them only closes the
                    // popup.
                    if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u5206\u4eab")) {
                        StockBottomFastWidget.this.showSharePopup();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u9884\u8b66")) {
                        StockBottomFastWidget.this.openPriceWarn();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u5c0f\u667a\u8bca\u80a1")) {
                        // Opens a web page for this stock's full code, prefix included, through
                        // StockNavigator.
                        StockNavigator.openUrl(StockBottomFastWidget.this.context, "http://aia.example/index.php?c=robot&DZHSPECIAL=36&a=index&stock=" + StockBottomFastWidget.this.stockVo.getCode(), null);
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u6dfb\u81f3\u684c\u9762")) {
                        Functions.addShortcut(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo);
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u6362\u80a4")) {
                        StockBottomFastWidget.this.toggleLookFace();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals(StockBottomFastWidget.this.getResources().getString(R.string.stock_bottom_more_cssz))) {
                        StockBottomFastWidget.this.openKlineIndicatorSettings();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals(StockBottomFastWidget.this.getResources().getString(R.string.stock_bottom_more_dpsz))) {
                        // This item needs a logged-in session: it dispatches action 5019 with
                        // funcId 10070 and the stock's code, name and market type; otherwise it
                        // opens the login screen.
                        if (TradeSession.isLoggedIn()) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("funcId", "10070");
                            bundle.putString("stockCode", StockBottomFastWidget.this.stockVo.getCode());
                            bundle.putString("stockName", StockBottomFastWidget.this.stockVo.getName());
                            bundle.putString("stockMarket", StockBottomFastWidget.this.stockVo.getMarketType() + "");
                            intent.putExtras(bundle);
                            IntentFactory.dispatch(new ActionRequest(StockBottomFastWidget.this.context, intent, 5019));
                        } else {
                            TradeSession.openLogin(0);
                        }
                    }
                    if (StockBottomFastWidget.this.altPopup.isShowing()) {
                        StockBottomFastWidget.this.altPopup.dismiss();
                    }
                }
            });
        }
        switch (theme) {
            case BLACK:
                this.listC.setSelector(getResources().getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_black));
                this.moreMenuLayout.setBackgroundResource(R.drawable.popshow_bg_black);
                break;
            case WHITE:
                this.listC.setSelector(getResources().getDrawable(R.drawable.bg_fest_trade_menu_tab_menu_white));
                this.moreMenuLayout.setBackgroundResource(R.drawable.popshow_bg_white);
                break;
        }
        if (this.altPopup.isShowing()) {
            this.altPopup.dismiss();
            return;
        }
        this.listC.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.item_height)) * this.moreMenuItems.length;
        this.altPopup.showAsDropDown(this.cancelLayout, -((this.listC.getLayoutParams().width - this.cancelLayout.getWidth()) / 2), (-this.listC.getLayoutParams().height) - ((int) getResources().getDimension(R.dimen.item_height)) / 3 * 4);
    }

    /**
     * Toggles a full-width sheet that is built once. Its items report to onClick, and its cancel
     * item calls this method again, which closes the sheet because it is showing.
     */
    public void showSharePopup() {
        if (this.popupWindowD == null) {
            this.popupWindowD = new PopupWindow(this.context);
            this.popupWindowD.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindowD.setFocusable(true);
            this.popupWindowD.setOutsideTouchable(true);
            this.popupContainer = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.popupwindow_share_new, null, false);
            TextView shareWeixing = (TextView) this.popupContainer.findViewById(R.id.shareWeixing);
            TextView sharePengyou = (TextView) this.popupContainer.findViewById(R.id.sharePengyou);
            TextView shareWeiBo = (TextView) this.popupContainer.findViewById(R.id.shareWeiBo);
            TextView cancelView = (TextView) this.popupContainer.findViewById(R.id.cancelView);
            shareWeixing.setOnClickListener(this);
            sharePengyou.setOnClickListener(this);
            shareWeiBo.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            this.popupWindowD.setContentView(this.popupContainer);
            this.popupWindowD.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindowD.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindowD.setBackgroundDrawable(new ColorDrawable(Color.RED));
        }
        if (this.popupWindowD.isShowing()) {
            this.popupWindowD.dismiss();
        } else {
            // The full-width sheet sits at the bottom of rootLayout.
            this.popupWindowD.showAtLocation(this.rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * A non-negative index from Functions.getWarnIndex sends screenId 8002 with that index;
     * otherwise screenId 8001 is sent. The screen starts from the current activity, which must be
     * a BaseActivity for the cast to succeed.
     */
    public void openPriceWarn() {
        String code = this.stockVo.getCode();
        String name = this.stockVo.getName();
        Bundle mBundle = new Bundle();
        int index = Functions.getWarnIndex(code);
        if (index >= 0) {
            mBundle.putInt("index", index);
            mBundle.putInt("screenId", 8002);
        } else {
            mBundle.putInt("screenId", 8001);
        }
        mBundle.putString("name", name);
        mBundle.putString("code", code);
        ((BaseActivity) PushManager.getInstance().getCurrentActivity()).startActivity(MessageWarnScreen.class, mBundle);
    }

    /**
     * Steps run in a fixed order: bind the panel if needed, set entrustType, reset the fields,
     * restyle, swap the panels, then query the stock. resetInputFields and refreshPanelContent
     * read entrustType, so it must be stored first, and the query comes last so its reply fills a
     * cleared panel.
     */
    private void switchToTradeMode(int entrustType) {
        if (this.panelListener != null) {
            this.panelListener.onPanelVisibilityChanged(true);
        }
        if (this.hideLayout == null) {
            bindTradeViews(this.rootLayout);
        }
        this.entrustType = entrustType;
        if (this.helper != null) {
            this.helper.setButtonMode(this.entrustType);
        }
        resetInputFields();
        refreshPanelContent();
        this.mainPanel.setVisibility(View.GONE);
        this.hideLayout.setVisibility(View.VISIBLE);
        // Cleared so the risk dialog stays off until a new stock-check reply turns it on; that
        // check is sent only for kind 1.
        this.appropriatenessEnabled = false;
        requestStockInfo();
    }

    /**
     * Binds the panel if needed, so hiding works even before the panel has ever been opened.
     */
    private void hideTradePanel() {
        if (this.panelListener != null) {
            this.panelListener.onPanelVisibilityChanged(false);
        }
        if (this.hideLayout == null) {
            bindTradeViews(this.rootLayout);
        }
        this.hideLayout.setVisibility(View.GONE);
        this.mainPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the stock name and the code without its two-letter prefix, so SH000001 appears as
     * 000001.
     */
    private void refreshPanelContent() {
        this.accountText2.setText(this.stockVo.getName());
        this.stockCodeText.setText(this.stockVo.getCode().substring(2));
        // The actual-day line appears only for bond stocks (hasQuotes) with a nonzero day count.
        if (this.hasQuotes && this.actualDay != 0) {
            this.actualDayText.setVisibility(View.VISIBLE);
            this.actualDayText.setText("实际占款天数:" + this.actualDay + "天");
        } else {
            this.actualDayText.setVisibility(View.GONE);
        }
        // A decimal length of 3 picks the icons whose names end in 2; any other length uses the
        // plain ones.
        this.decimalLen = this.stockVo.getmDecimalLen();
        // buy-side entrust types use the red style, sell-side the blue one
        if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 9) {
            this.amountView.setBackgroundResource(R.color.fest_trade_need_captial_buy);
            this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            this.buttonMarginSell.setBackgroundResource(R.drawable.wt_button_buy);
            this.buttonMarginSell.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            if (this.decimalLen == 3) {
                this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_red2);
                this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_red2);
            } else {
                this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_red);
                this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_red);
            }
        } else {
            this.amountView.setBackgroundResource(R.color.fest_trade_need_captial_sell);
            this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            this.buttonMarginSell.setBackgroundResource(R.drawable.wt_button_sell);
            this.buttonMarginSell.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            if (this.decimalLen == 3) {
                this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue2);
                this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue2);
            } else {
                this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue);
                this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue);
            }
        }
        // Every kind from 1 to 10 except 3 and 4 gets a button label, and these eight are the only
        // kinds switchToTradeMode is called with.
        if (this.entrustType == 1 || this.entrustType == 9) {
            this.buttonMarginSell.setText("买入");
        } else if (this.entrustType == 2 || this.entrustType == 10) {
            this.buttonMarginSell.setText("卖出");
        } else if (this.entrustType == 6) {
            this.buttonMarginSell.setText("担保卖出");
        } else if (this.entrustType == 5) {
            this.buttonMarginSell.setText("担保买入");
        } else if (this.entrustType == 8) {
            this.buttonMarginSell.setText("融券卖出");
        } else if (this.entrustType == 7) {
            this.buttonMarginSell.setText("融资买入");
        }
    }

    /**
     * This does nothing unless the trade panel is bound and visible. Its icon
     * choice repeats the one in refreshPanelContent, and the two must stay in step.
     */
    public void refreshPriceIcons() {
        if (this.hideLayout == null || this.hideLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        this.decimalLen = this.stockVo.getmDecimalLen();
        if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 9) {
            if (this.decimalLen == 3) {
                this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_red2);
                this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_red2);
                return;
            }
            this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_red);
            this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_red);
            return;
        }
        if (this.decimalLen == 3) {
            this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue2);
            this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue2);
        } else {
            this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue);
            this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue);
        }
    }

    /**
     * Clearing availableQuantity disables the fill buttons until the next quantity reply arrives.
     * This runs when the panel opens and again right after an order is sent.
     */
    private void resetInputFields() {
        this.amountView.setText("");
        this.priceEdit.setText("");
        this.quantityEdit.setText("");
        // Sell-side kinds show the "可卖-股" placeholder, and all other kinds show "可买-股".
        if (this.entrustType == 2 || this.entrustType == 6 || this.entrustType == 8 || this.entrustType == 10) {
            this.avaCountText.setText("可卖-股");
        } else {
            this.avaCountText.setText("可买-股");
        }
        this.availableQuantity = null;
        this.amountView.setText("");
        this.amountView.setVisibility(View.INVISIBLE);
        // isLoaded is set after priceEdit is cleared, so the empty text does not use it up; the
        // first non-empty price does.
        this.isLoaded = true;
        this.marketStatus = null;
        this.isTabVisible = true;
    }

    /**
     * Brings the bar to the front, reports whether the order panel is visible, and refreshes the
     * index strip; handler message 0 calls it after resetting the panel.
     */
    public void refreshFastPanel() {
        bringToFront();
        if (this.panelListener != null && this.hideLayout != null && this.hideLayout.getVisibility() == View.VISIBLE) {
            this.panelListener.onPanelVisibilityChanged(true);
        } else if (this.panelListener != null) {
            this.panelListener.onPanelVisibilityChanged(false);
        }
        if (this.indexFrame != null) {
            this.indexFrame.refresh();
        }
    }

	public interface LookFaceListener {
		void onLookFaceChanged(LookFace lookFace);
	}

	/**
	 * Closes the index frame's popup and any of the four list popups that is showing; the share
	 * sheet is left as it is.
	 */
	public void dismissPopups() {
		if (this.indexFrame != null) {
			this.indexFrame.dismiss();
		}
		if (this.accountPopup != null&& this.accountPopup.isShowing()) {
			this.accountPopup.dismiss();
		}
		if (this.popupR != null && this.popupR.isShowing()) {
			this.popupR.dismiss();
		}
		if (this.marginPopup != null && this.marginPopup.isShowing()) {
			this.marginPopup.dismiss();
		}
		if (this.altPopup != null && this.altPopup.isShowing()) {
			this.altPopup.dismiss();
		}
	}

	/**
	 * Undoes what initView registered. unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered, so this must run exactly once per created view.
	 */
	public void release() {
		NetworkManager.getInstance().removeListener(this);
		if (this.indexFrame != null) {
			this.indexFrame.destroy();
		}
		this.context.unregisterReceiver(this.receiver);
	}

	/**
	 * Closes the order panel, stores the stock and recomputes hasQuotes. It then clears the
	 * resolved account codes so the next panel opening resolves them for this stock, and updates
	 * the self-select tab and the tab layout.
	 */
	public void setStockVo(StockVo vo) {
		// 0 is View.VISIBLE, so the listener is told only when the panel was actually showing.
		if (this.hideLayout != null && this.hideLayout.getVisibility() == 0 && this.panelListener != null) {
			this.panelListener.onPanelVisibilityChanged(false);
		}

		if (this.hideLayout != null) {
			this.hideLayout.setVisibility(View.GONE);
		}

		this.mainPanel.setVisibility(View.VISIBLE);
		this.stockVo = vo;
		if (Functions.isBondStock(this.stockVo.getType(), this.stockVo.getMarketType()) && AppFeatureConfig.isSupportNationalDebt()) {
			this.hasQuotes = true;
		} else {
			this.hasQuotes = false;
		}

		// With accountType null again, a later connectSuccess re-requests stock info if the panel
		// has been bound.
		this.accountCode = null;
		this.accountType = null;
		this.bizCode = null;
		this.updateSelfSelectButton();
		this.refreshMode();
	}

	public void setActualDay(int day) {
		this.actualDay = day;
	}

	/**
	 * The tests run in order and the first match wins, so a stock passing isAStock gets mode 0
	 * even if a later test would also match. Mode 10 also needs its feature flag and an app flag
	 * other than 8682. A stock matching nothing gets 7, unless its code starts with BJ or its
	 * extended status passes isBjStatus, which gives 11.
	 */
	public void refreshMode() {
		if (this.stockVo == null) {
			return;
		}
		if (this.stockVo != null) {
			// 按股票类型选择底部栏模式
			if (Functions.isAStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 0;
			} else if (Functions.isGemType(this.stockVo.getType())) {
				this.mode = 1;
			} else if (Functions.isNeeqStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 5;
			} else if (Functions.isHkStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 3;
			} else if (Functions.isHhStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 4;
			} else if (Functions.isStarStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 2;
			} else if (Functions.isBStockType(this.stockVo.getType())) {
				this.mode = 6;
			} else if (Functions.isMarketMakingStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 8;
			} else if (Functions.isBondStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 9;
			} else if (AppFeatureConfig.isSupportThreeMarketStock20200107()
					&& isNotPlatform8682()
					&& Functions.isThreeMarketStock(this.stockVo.getType(), this.stockVo.getMarketType(), this.stockVo.getTransferWay())) {
				this.mode = 10;
			} else if (AppFeatureConfig.isSupportThreeTradeConvenient()
					&& isNotPlatform8682()
					&& Functions.isThreeTradeStock(this.stockVo.getType(), this.stockVo.getMarketType())) {
				this.mode = 10;
			} else if(!this.stockVo.getCode().startsWith("BJ") && !Functions.isBjStatus(this.stockVo.getStockExtendedStatus())){
				this.mode = 7;
			} else {
				this.mode = 11;
			}
			this.applyMode(this.mode);
			// Runs after applyMode and hides the more tab when the feature is off, overriding
			// whatever visibility applyMode gave it.
			if (!AppFeatureConfig.isSupportHqBottomMore()) {
				this.cancelLayout.setVisibility(View.GONE);
			}
		}
	}

	private boolean isNotPlatform8682() {
		return AppFeatureConfig.getAppFlag() != 8682;
	}

	/**
	 * Trade modes 0, 1, 8, 9, 10 and 11 show buy, sell, self-select and more, show the cancel tab
	 * only under app flag 8659, and register this view as the account listener. Once logged in,
	 * the account bar replaces the index strip.
	 */
	public void applyMode(int mode1) {
		if (this.stockVo == null) {
			return;
		}
		switch (mode1) {
			case 0:
			case 1:
			case 8:
			case 9:
			case 10:
			case 11:
				// 交易按钮模式：登录后显示账户栏
				this.buyButtonLayout.setVisibility(View.VISIBLE);
				this.marginMenuAnchor.setVisibility(View.VISIBLE);
				if (AppFeatureConfig.getAppFlag() == 8659) {
					this.cancelButtonLayout.setVisibility(View.VISIBLE);
				} else {
					this.cancelButtonLayout.setVisibility(View.GONE);
				}

				this.entrustSetLayout.setVisibility(View.VISIBLE);
				this.cancelLayout.setVisibility(View.VISIBLE);
				this.fastPanelLayout.setVisibility(View.GONE);
				this.middleLabelLayout.setVisibility(View.GONE);
				this.hfButtonLayout.setVisibility(View.GONE);
				this.headerValueLayout.setVisibility(View.GONE);
				this.headerUnitLayout.setVisibility(View.GONE);
				// loadHoldings rebuilds the account list and the account bar text before the bar
				// is shown.
				this.loadHoldings();
				AccountManager.getInstance(this.getContext()).setListener(this);
				if (TradeSession.isLoggedIn()) {
					this.bottomBar.setVisibility(View.GONE);
					this.altLayout.setVisibility(View.VISIBLE);
				} else {
					this.bottomBar.setVisibility(View.VISIBLE);
					this.altLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
			case 5:
			case 6:
			case 7:
				// Modes 2, 5, 6 and 7 hide the trade tabs, keep the more tab, and read their menu
				// array once. Each menu entry then turns on at most one tab: the first whose
				// current text it contains, tried in the order self-select, price warning,
				// refresh, theme, share and HkSignDialog.
				if (this.othersMenuItems == null) {
					this.othersMenuItems = this.getResources().getStringArray(R.array.stock_bottom_others_menu);
				}

				this.buyButtonLayout.setVisibility(View.GONE);
				this.marginMenuAnchor.setVisibility(View.GONE);
				this.cancelButtonLayout.setVisibility(View.GONE);
				this.cancelLayout.setVisibility(View.VISIBLE);
				this.entrustSetLayout.setVisibility(View.GONE);
				this.fastPanelLayout.setVisibility(View.GONE);
				this.middleLabelLayout.setVisibility(View.GONE);
				this.hfButtonLayout.setVisibility(View.GONE);
				this.headerValueLayout.setVisibility(View.GONE);
				this.headerUnitLayout.setVisibility(View.GONE);

				for (String tag1 : this.othersMenuItems) {
					if (tag1.contains(this.amountLabel.getText().toString())) {
						this.entrustSetLayout.setVisibility(View.VISIBLE);
					} else if (tag1.contains(this.lowLabel.getText().toString())) {
						this.fastPanelLayout.setVisibility(View.VISIBLE);
					} else if (tag1.contains(this.middleLabel.getText().toString())) {
						this.middleLabelLayout.setVisibility(View.VISIBLE);
					} else if (tag1.contains(this.headerTitle.getText().toString())) {
						this.hfButtonLayout.setVisibility(View.VISIBLE);
					} else if (tag1.contains(this.headerValue.getText().toString())) {
						this.headerValueLayout.setVisibility(View.VISIBLE);
					} else if (tag1.contains(this.headerUnit.getText().toString())) {
						this.headerUnitLayout.setVisibility(View.VISIBLE);
					}
				}

				// Non-trade modes drop this view as the account listener, so account-switch
				// results stop reaching it.
				AccountManager.getInstance(this.getContext()).setListener((AccountManager.AccountListener) null);
				this.bottomBar.setVisibility(View.VISIBLE);
				this.altLayout.setVisibility(View.GONE);
				break;
			case 3:
				// The HK layout uses the same matching but never sets the more tab, so that tab
				// keeps whatever visibility the previous mode left.
				if (this.hkMenuItems == null) {
					this.hkMenuItems = this.getResources().getStringArray(R.array.stock_bottom_hk_menu);
				}

				this.buyButtonLayout.setVisibility(View.GONE);
				this.marginMenuAnchor.setVisibility(View.GONE);
				this.cancelButtonLayout.setVisibility(View.GONE);
				this.entrustSetLayout.setVisibility(View.GONE);
				this.fastPanelLayout.setVisibility(View.GONE);
				this.middleLabelLayout.setVisibility(View.GONE);
				this.hfButtonLayout.setVisibility(View.GONE);
				this.headerValueLayout.setVisibility(View.GONE);
				this.headerUnitLayout.setVisibility(View.GONE);

				for (String tag2 : this.hkMenuItems) {
					if (tag2.contains(this.amountLabel.getText().toString())) {
						this.entrustSetLayout.setVisibility(View.VISIBLE);
					} else if (tag2.contains(this.lowLabel.getText().toString())) {
						this.fastPanelLayout.setVisibility(View.VISIBLE);
					} else if (tag2.contains(this.middleLabel.getText().toString())) {
						this.middleLabelLayout.setVisibility(View.VISIBLE);
					} else if (tag2.contains(this.headerTitle.getText().toString())) {
						this.hfButtonLayout.setVisibility(View.VISIBLE);
					} else if (tag2.contains(this.headerValue.getText().toString())) {
						this.headerValueLayout.setVisibility(View.VISIBLE);
					} else if (tag2.contains(this.headerUnit.getText().toString())) {
						this.headerUnitLayout.setVisibility(View.VISIBLE);
					}
				}
				AccountManager.getInstance(this.getContext()).setListener((AccountManager.AccountListener) null);
				this.bottomBar.setVisibility(View.VISIBLE);
				this.altLayout.setVisibility(View.GONE);
				break;
			case 4:
				// Mode 4 follows the same pattern with its own menu array and shows the more tab.
				if (this.hhMenuItems == null) {
					this.hhMenuItems = this.getResources().getStringArray(R.array.stock_bottom_hh_menu);
				}

				this.buyButtonLayout.setVisibility(View.GONE);
				this.marginMenuAnchor.setVisibility(View.GONE);
				this.cancelButtonLayout.setVisibility(View.GONE);
				this.cancelLayout.setVisibility(View.VISIBLE);
				this.entrustSetLayout.setVisibility(View.GONE);
				this.fastPanelLayout.setVisibility(View.GONE);
				this.middleLabelLayout.setVisibility(View.GONE);
				this.hfButtonLayout.setVisibility(View.GONE);
				this.headerValueLayout.setVisibility(View.GONE);
				this.headerUnitLayout.setVisibility(View.GONE);

				for (String tag4 : this.hhMenuItems) {
					if (tag4.contains(this.amountLabel.getText().toString())) {
						this.entrustSetLayout.setVisibility(View.VISIBLE);
					} else if (tag4.contains(this.lowLabel.getText().toString())) {
						this.fastPanelLayout.setVisibility(View.VISIBLE);
					} else if (tag4.contains(this.middleLabel.getText().toString())) {
						this.middleLabelLayout.setVisibility(View.VISIBLE);
					} else if (tag4.contains(this.headerTitle.getText().toString())) {
						this.hfButtonLayout.setVisibility(View.VISIBLE);
					} else if (tag4.contains(this.headerValue.getText().toString())) {
						this.headerValueLayout.setVisibility(View.VISIBLE);
					} else if (tag4.contains(this.headerUnit.getText().toString())) {
						this.headerUnitLayout.setVisibility(View.VISIBLE);
					}
				}

				AccountManager.getInstance(this.getContext()).setListener((AccountManager.AccountListener) null);
				this.bottomBar.setVisibility(View.VISIBLE);
				this.altLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds accountItems from AccountCache.accountTable, last row first, then writes the account
	 * bar. Column 0 is read as the market, column 2 as the account and the optional column 6 as a
	 * bank label. It sends no request.
	 */
	public void loadHoldings() {
		this.accountItems = new ArrayList<>();

		AccountInfo2 pos = TradeManager.getInstance().getCurrentAccount();
		if (AccountCache.accountTable != null && AccountCache.accountTable.length > 0) {
			for (int i = AccountCache.accountTable.length - 1; i >= 0; i--) {

				String bank = "";
				String account = AccountCache.accountTable[i][2];
				String market = AccountCache.accountTable[i][0];
				if (AccountCache.accountTable[i].length > 6) {
					bank = AccountCache.accountTable[i][6];
				}

				// Rows of market "1" get a fixed suffix on their label, or are skipped entirely
				// when account switching is restricted; restriction also skips the row whose
				// account is TradeConstants.accountKey.
				if (market.equals("1")) {
					// 不支持切换到信用账户
					if (AppFeatureConfig.isRestrictAccountSwitch()) {
						continue;
					}
					bank = bank + "\u3010\u878d\u3011";
				}

				// 当前账户不展示
				if (AppFeatureConfig.isRestrictAccountSwitch() && TradeConstants.accountKey.equals(account)) {
					continue;
				}

				// When logged out, every row is listed. When logged in, a row is listed if its
				// account or market differs from the current account: with current account A in
				// mode 0, row (0, A) is left out and row (1, A) is kept. With no current account,
				// nothing is listed.
				if (TradeSession.isLoggedIn() && pos != null &&
						(!pos.getAccountId().equals(account) || !(pos.getEntrustMode() + "").equals(market)) || !TradeSession.isLoggedIn()) {
					StockBottomFastWidget.AccountItem item = this.new AccountItem();
					item.setName(account);
					item.setLabel(bank);
					item.setThird(market);
					this.accountItems.add(item);
				}
			}
		}

		// When logged out, the bar shows "未登录" and an empty account.
		if (!TradeSession.isLoggedIn()) {
			//未登录展示
			this.accountNameText2.setText("未登录");
			this.accountText.setText("");
		} else {
			// App flag 8606 in login mode 1 shows the plain user name; otherwise a current account
			// in entrust mode 1 adds the same suffix used for market "1" rows.
			if (AppFeatureConfig.getAppFlag() == 8606 && TradeSession.loginMode == 1) {
				this.accountNameText2.setText(TradeConstants.userName);
				if (formatAmount) {
					this.accountText.setText(TradeSession.formatAccount(TradeConstants.accountKey));
				} else {
					this.accountText.setText(TradeConstants.accountKey);
				}
			} else {
				if (pos != null && pos.getEntrustMode() == 1) {
					this.accountNameText2.setText(TradeConstants.userName + "\u3010\u878d\u3011");
				} else {
					this.accountNameText2.setText(TradeConstants.userName);
				}

				if (formatAmount) {
					this.accountText.setText(TradeSession.formatAccount(TradeConstants.accountKey));
				} else {
					this.accountText.setText(TradeConstants.accountKey);
				}
			}
		}
	}

	/**
	 * Clears the listener that applyMode registered, so a detached view no longer receives
	 * account-switch results.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AccountManager.getInstance(getContext()).setListener((AccountManager.AccountListener) null);
	}

	/**
	 * Picks the self-select icon and text from the theme and the grouping mode. With grouping in
	 * multi-group mode, or with no grouping, membership chooses between an add and a delete icon
	 * and text; single-group mode keeps the text and only swaps the icon. Any other LookFace
	 * changes nothing.
	 */
	private void updateSelfSelectButton() {
		if (stockVo == null) {
			return;
		}
		switch (theme) {
			case BLACK: {
				if (AppFeatureConfig.isSelfGrouping()) {
					if (SelfGroupManager.getInstance().isMultiGroupMode()) {
						if (SelfGroupManager.getInstance().containsInAnyGroup(stockVo.getCode())) {
							this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfdel_blackstyle);
							this.amountLabel.setText("删自选");
						} else {
							this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfadd_blackstyle);
							this.amountLabel.setText("加自选");
						}
					} else {
						if (SelfGroupManager.getInstance().containsInCurrentGroup(stockVo.getCode())) {
							this.iconSettings.setImageResource(R.drawable.self_stock_multiple_group_contain);
						} else {
							this.iconSettings.setImageResource(R.drawable.self_stock_multiple_group_black);
						}
						this.amountLabel.setText("自选");
					}
				} else {
					if (SelfSelectedStockManager.getInstance().exitSelfStock(stockVo.getCode())) {
						this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfdel_blackstyle);
						this.amountLabel.setText("删自选");
					} else {
						this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfadd_blackstyle);
						this.amountLabel.setText("加自选");
					}
				}
				this.amountLabel.setTextColor(this.getResources().getColor(R.color.theme_black_stock_bottom_text));
			}
			break;
			case WHITE: {
				if (AppFeatureConfig.isSelfGrouping()) {
					if (SelfGroupManager.getInstance().isMultiGroupMode()) {
						if (SelfGroupManager.getInstance().containsInAnyGroup(stockVo.getCode())) {
							this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfdel_whitestyle);
							this.amountLabel.setText("删自选");
						} else {
							this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfadd_whitestyle);
							this.amountLabel.setText("加自选");
						}
					} else {
						if (SelfGroupManager.getInstance().containsInCurrentGroup(stockVo.getCode())) {
							this.iconSettings.setImageResource(R.drawable.self_stock_multiple_group_contain);
						} else {
							this.iconSettings.setImageResource(R.drawable.self_stock_multiple_group_white);
						}
						this.amountLabel.setText("自选");
					}
				} else {
					if (SelfSelectedStockManager.getInstance().exitSelfStock(stockVo.getCode())) {
						this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfdel_whitestyle);
						this.amountLabel.setText("删自选");
					} else {
						this.iconSettings.setImageResource(R.drawable.stockchart_bottom_tab_selfadd_whitestyle);
						this.amountLabel.setText("加自选");
					}
				}
				this.amountLabel.setTextColor(this.getResources().getColor(R.color.theme_white_stock_bottom_text));
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 更多按钮黑白主题图标
	 */
	private void buildMoreMenuIcons() {
		// Reads the base menu, then drops the index-setting entry when the stock is not HS under
		// app flag 8662, or when the isSupportYoupin resource is false; && binds tighter than ||,
		// so the two conditions are independent.
		this.moreMenuItems = this.getResources().getStringArray(R.array.stock_bottom_more_menu);
		if (!stockVo.isHS() && AppFeatureConfig.getAppFlag() == 8662
				|| !getResources().getBoolean(R.bool.isSupportYoupin)) {
			//去掉大盘设置
			boolean hasIndexSetting = false;
			for (int i = 0; i < moreMenuItems.length; i++) {
				if(moreMenuItems[i].equals(getResources().getString(R.string.stock_bottom_more_dpsz))){
					hasIndexSetting = true;
				}
			}
			if(hasIndexSetting){
				// The copy is one shorter than the source and skips the matching entry, so five
				// items with one match become four in the same order.
				String[] moreMenuItems1 = new String[moreMenuItems.length - 1];
				int k = 0;
				for (int i = 0; i < moreMenuItems.length; i++) {
					if(!moreMenuItems[i].equals(getResources().getString(R.string.stock_bottom_more_dpsz))){
						moreMenuItems1[k] = moreMenuItems[i];
						k++;
					}
				}
				moreMenuItems = moreMenuItems1;
			}
		}
		// Two rows with one column per item: row 0 holds BLACK-theme icons and row 1 WHITE-theme
		// ones, both read by PopupGridAdapter. An item whose label matches none of the known
		// strings keeps 0 in both rows.
		this.colorTable = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, this.moreMenuItems.length});

		for (int i = 0; i < this.moreMenuItems.length; ++i) {
			if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_menu_share))) {
				this.colorTable[0][i] = R.drawable.icon_share_black;
				this.colorTable[1][i] = R.drawable.icon_share_white;
			} else if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_menu_yujing))) {
				this.colorTable[0][i] = R.drawable.icon_yujing_black;
				this.colorTable[1][i] = R.drawable.icon_yujing_white;
			} else if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_menu_xzzg))) {
				this.colorTable[0][i] = R.drawable.icon_robot_black;
				this.colorTable[1][i] = R.drawable.icon_robot_white;
			} else if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_menu_tzzm))) {
				this.colorTable[0][i] = R.drawable.icon_tjzzm_black;
				this.colorTable[1][i] = R.drawable.icon_tjzzm_white;
			} else if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_menu_hf))) {
				this.colorTable[0][i] = R.drawable.icon_hf_black;
				this.colorTable[1][i] = R.drawable.icon_hf_white;
			} else if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_cssz))) {
				this.colorTable[0][i] = R.drawable.icon_cssz_light;
				this.colorTable[1][i] = R.drawable.icon_cssz_light;
			} else if (this.moreMenuItems[i].equals(this.getResources().getString(R.string.stock_bottom_more_dpsz))) {
				this.colorTable[0][i] = R.drawable.icon_set_black;
				this.colorTable[1][i] = R.drawable.icon_set_white;
			}
		}

	}

	/**
	 * Shown before a credit menu in modes 10 and 11. The continue button opens the buy or sell
	 * menu named by the view id passed in, and cancel does nothing.
	 */
	private void showCreditWarning(final int bid) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示信息");
		dialog.setContent("当前为信用账号，下单可能不成功。");
		dialog.setConfirmButton("继续", new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				if (bid == R.id.btn_buy) {
					showTradeMenu();
				} else if (bid == R.id.btn_sell) {
					showMarginMenu();
				}
			}
		});
		dialog.setCancelButton("取消", (BaseDialog.OnDialogListener) null);
		dialog.showFrom(PushManager.getInstance().getCurrentActivity());
	}

    /**
     * Flips between BLACK and WHITE, saves the choice in SettingManager and in LocalDatabase under
     * "dzh_look_face" (1 for WHITE, 0 for BLACK), notifies the theme listener and tints the status
     * bar. It does not restyle this view's tabs; that happens only when setTheme runs.
     */
    public void toggleLookFace() {
        LocalDatabase localDb = LocalDatabase.getInstance();
        if (theme == LookFace.BLACK) {
            SettingManager.getInstance().setLookFace(LookFace.WHITE);
            localDb.putInt("dzh_look_face", 1);
            localDb.closeCursorAndDatabase();
            theme = LookFace.WHITE;
        } else {
            SettingManager.getInstance().setLookFace(LookFace.BLACK);
            localDb.putInt("dzh_look_face", 0);
            localDb.closeCursorAndDatabase();
            theme = LookFace.BLACK;
        }


        if (changeFaceListener != null) {
            changeFaceListener.onThemeChanged(theme);
        }

        if (theme == LookFace.BLACK) {
            StatusBarTinter.setStatusBarColor(PushManager.getInstance().getCurrentActivity(), getResources().getColor(R.color.theme_black_head_bg_color), 0);
        } else {
            StatusBarTinter.setStatusBarColor(PushManager.getInstance().getCurrentActivity(), getResources().getColor(R.color.theme_white_head_bg_color), 0);
        }
    }

    private void openKlineIndicatorSettings() {
        Intent intent = new Intent();
        intent.setClass(context, SettingKlineIndicator.class);
        context.startActivity(intent);
    }

    /**
     * Dispatches on the view id. Buy and sell follow the login state. Login mode 1 opens the
     * credit menus, with a warning first in modes 10 and 11. Login mode 0 opens the panel as kind
     * 1 or 2, or as 9 or 10 in modes 10 and 11. When logged out, they start the trade screen with
     * a code chosen from the mode and the feature flags.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_dpindex) {
            indexFrame.toggle();
        } else if (id == R.id.trade_account_layout) {
            showAccountPopup();
        } else if (id == R.id.entrust_set_layout) {
            // The add-account row goes through the re-login path of switchAccount.
            switchAccount(true, null, null);
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
        } else if (id == R.id.btn_buy) {
            if (TradeSession.isLoggedIn() && TradeSession.loginMode == 1) {
                if (isModeTen() || isModeEleven()) {
                    showCreditWarning(id);
                } else {
                    showTradeMenu();
                }
            } else if (TradeSession.isLoggedIn() && TradeSession.loginMode == 0) {
                if (isModeTen() || isModeEleven()) {
                    switchToTradeMode(9);
                } else {
                    switchToTradeMode(1);
                }
            } else {
                if (AppFeatureConfig.isSupportThreeTradeConvenient() && isModeTen() || isModeEleven()) {
                    TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 0);
                } else if (isModeTen() || isModeEleven()) {
                    TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 34);
                } else {
                    TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 0);
                }
            }
        } else if (id == R.id.btn_sell) {
            if (TradeSession.isLoggedIn() && TradeSession.loginMode == 1) {
                if (isModeTen() || isModeEleven()) {
                    showCreditWarning(id);
                } else {
                    showMarginMenu();
                }
            } else if (TradeSession.isLoggedIn() && TradeSession.loginMode == 0) {
                if (isModeTen() || isModeEleven()) {
                    switchToTradeMode(10);
                } else {
                    switchToTradeMode(2);
                }
            } else {
                if (AppFeatureConfig.isSupportThreeTradeConvenient() && isModeTen() || isModeEleven()) {
                    TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 1);
                } else if (isModeTen()) {
                    TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 35);
                } else {
                    TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 1);
                }
            }
        } else if (id == R.id.btn_cancel) {
            // The cancel tab passes code 2, except in mode 10 without the convenient-trade
            // feature, which passes 36.
            if (!isModeTen() || AppFeatureConfig.isSupportThreeTradeConvenient()) {
                TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 2);
            } else {
                TradeSession.startTradeScreen(context, 1, stockVo.getCode().substring(2), null, 36);
            }
        } else if (id == R.id.img_close) {
            hideTradePanel();
        } else if (id == R.id.img_price_down) {
            // Price down does nothing on an empty field. Bond sells step by 0.005 when bizCode is
            // "3" and by 0.001 otherwise, never going below "0", so 0.003 minus 0.005 gives "0".
            // Other stocks step by 0.001 or 0.01 according to decimal length, so "10.00" becomes
            // "9.99", and a price at or below one step becomes "0".
            if (priceEdit.getText().toString() == null || priceEdit.getText().toString().equals("")) {
                return;
            }
            double price = CanvasUtil.parseDouble(priceEdit.getText().toString());
            if (hasQuotes && entrustType == 2) {
                if (price > 0) {
                    if (bizCode.equals("3")) {
                        float decremented = Functions.parseFloat(CanvasUtil.formatDecimal(price - 0.005, "0.000"));
                        priceEdit.setText(decremented <= 0 ? "0" : String.valueOf(decremented));
                    } else {
                        float decremented = Functions.parseFloat(CanvasUtil.formatDecimal(price - 0.001, "0.000"));
                        priceEdit.setText(decremented <= 0 ? "0" : String.valueOf(decremented));
                    }
                } else {
                    priceEdit.setText("0");
                }
            } else if (price > 0.001 && decimalLen == 3) {
                priceEdit.setText(CanvasUtil.formatDecimal(price - 0.001, "0.000"));
            } else if (price > 0.01 && decimalLen == 2) {
                priceEdit.setText(CanvasUtil.formatDecimal(price - 0.01, "0.00"));
            } else {
                priceEdit.setText("0");
            }
        } else if (id == R.id.img_price_up) {
            // An empty field starts at one step: 0.005 or 0.001 for bond sells, 0.001 for three
            // decimals, and 0.01 otherwise. A filled field rises by that step and is formatted to
            // three or two decimals, so "9.99" becomes "10.00".
            if (priceEdit.getText().toString() == null || priceEdit.getText().toString().equals("")) {
                if (hasQuotes && entrustType == 2) {
                    if (bizCode.equals("3")) {
                        priceEdit.setText("0.005");
                    } else {
                        priceEdit.setText("0.001");
                    }
                } else if (decimalLen == 3) {
                    priceEdit.setText("0.001");
                } else {
                    priceEdit.setText("0.01");
                }
                return;
            }
            double price = CanvasUtil.parseDouble(priceEdit.getText().toString());
            if (hasQuotes && entrustType == 2) {
                if (bizCode.equals("3")) {
                    priceEdit.setText(CanvasUtil.formatDecimal(price + 0.005, "0.000"));
                } else {
                    priceEdit.setText(CanvasUtil.formatDecimal(price + 0.001, "0.000"));
                }
            } else if (decimalLen == 3) {
                priceEdit.setText(CanvasUtil.formatDecimal(price + 0.001, "0.000"));
            } else {
                priceEdit.setText(CanvasUtil.formatDecimal(price + 0.01, "0.00"));
            }
        } else if (id == R.id.ll_zt) {
            // Copies the upper price into the field unless it is empty or "--", and puts the
            // cursor at the end; the text change then runs the price watcher.
            if (!bidView.getText().toString().equals("") && !bidView.getText().toString().equals("--")) {
                priceEdit.setText(bidView.getText().toString());
                priceEdit.setSelection(bidView.getText().toString().length());
            }
        } else if (id == R.id.ll_dt) {
            // Same as above, using the lower price.
            if (!askView.getText().toString().equals("") && !askView.getText().toString().equals("--")) {
                priceEdit.setText(askView.getText().toString());
                priceEdit.setSelection(askView.getText().toString().length());
            }
        } else if (id == R.id.btn_qc) {
            // Fill all. With bizCode "22", or in modes 10 and 11 for a stock with a transfer way,
            // the full quantity is used. Kinds 2, 6 and 10 also use it whole, and the rest round
            // down to a multiple of 100, so 1234 becomes 1200.
            if (availableQuantity == null || availableQuantity.equals("")) {
                return;
            }
            if (isLimitPrice() || ((isModeTen() || isModeEleven()) && hasTransferWay())) {
                quantityEdit.setText(availableQuantity);
                return;
            }
            if (entrustType == 2 || entrustType == 6 || entrustType == 10) {
                quantityEdit.setText(availableQuantity);
            } else {
                int quantity = Integer.parseInt(availableQuantity);
                quantity = quantity / 100;
                quantity = quantity * 100;
                quantityEdit.setText(quantity + "");
            }
        } else if (id == R.id.btn_bc) {
            if (availableQuantity == null || availableQuantity.equals("")) {
                return;
            }
            // Half. bizCode "22" uses capAt200 with divisor 2, the transfer-way case uses capAt100
            // with 2, and otherwise the result is whole lots of a half, so 1234 becomes 1234 / 200
            // * 100 = 600.
            int max = DateUtil.parseInt(availableQuantity);
            if (isLimitPrice()) {
                max = capAt200(max, 2);
                quantityEdit.setText(max + "");
                return;
            }
            if ((isModeTen() || isModeEleven()) && hasTransferWay()) {
                max = capAt100(max, 2);
                quantityEdit.setText(max + "");
            } else {
                max = max / 200;
                max *= 100;
                quantityEdit.setText(max + "");
            }
        } else if (id == R.id.btn_sc) {
            if (availableQuantity == null || availableQuantity.equals("")) {
                return;
            }
            // Third. Works like the half button with divisor 3, so 1234 becomes 1234 / 300 * 100 =
            // 400; under bizCode "22", 500 becomes 200 because 500 / 3 = 166 is raised to 200.
            int max = DateUtil.parseInt(availableQuantity);
            if (isLimitPrice()) {
                max = capAt200(max, 3);
                quantityEdit.setText(max + "");
            } else if ((isModeTen() || isModeEleven()) && hasTransferWay()) {
                max = capAt100(max, 3);
                quantityEdit.setText(max + "");
            } else {
                max = max / 300;
                max *= 100;
                quantityEdit.setText(max + "");
            }
        } else if (id == R.id.btn_entrust) {
            showConfirmDialog();
        } else if (id == R.id.btn_zx) {
            // With grouping, if any group exists the stock is toggled in place, adding only when
            // SelfGroupManager is not full; with no groups, the group manager screen opens
            // instead. Without grouping, the stock is toggled through the self-stock manager, and
            // the add toast shows only if the stock is present afterwards.
            if (AppFeatureConfig.isSelfGrouping()) {
                if (SelfGroupManager.getInstance().hasGroups()) {
                    if (SelfGroupManager.getInstance().containsStock(stockVo.getCode())) {
                        SelfGroupManager.getInstance().removeStock(stockVo.getCode());
                        showCenterToast("删除自选股成功");
                    } else {
                        if (SelfGroupManager.getInstance().isFull()) {
                            showToast(getResources().getString(R.string.self_group_first_max_tip));
                        } else {
                            SelfGroupManager.getInstance().addStock(stockVo.getCode(),
                                    stockVo.getName());
                            showCenterToast("加入自选股成功");
                        }
                    }
                    updateSelfSelectButton();
                } else {
                    SelfGroupStockManage.start(getContext(), stockVo.getCode(), stockVo.getName());
                }
            } else {
                if (AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockVo.getCode())) {
                    AppConfig.getInstance().getSelfStockManager().removeSelfStock(stockVo.getCode());
                    showCenterToast("删除自选股成功");
                } else {
                    AppConfig.getInstance().getSelfStockManager().addSelfStock(stockVo.getCode(), stockVo.getName());
                    if (AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockVo.getCode())) {
                        showCenterToast("加入自选股成功");
                    }
                }
                updateSelfSelectButton();
            }
        } else if (id == R.id.btn_more) {
            showMoreMenu();
        } else if (id == R.id.btn_yj) {
            openPriceWarn();
        } else if (id == R.id.btn_refresh) {
            if (refreshListener != null) {
                refreshListener.onConfirm();
            }
        } else if (id == R.id.btn_share) {
            showSharePopup();
        } else if (id == R.id.btn_hf) {
            toggleLookFace();
        } else if (id == R.id.btn_sm) {
            new HkSignDialog(getContext()).show();
        } else if (id == R.id.shareWeixing) {
            // Both share items dispatch action 5037 with current set to true; friend is false for
            // shareWeixing and true for sharePengyou.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("friend", false);
            bundle.putBoolean("current", true);
            intent.putExtras(bundle);
            IntentFactory.dispatch(new ActionRequest(context, intent, 5037));
        } else if (id == R.id.sharePengyou) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("friend", true);
            bundle.putBoolean("current", true);
            intent.putExtras(bundle);
            IntentFactory.dispatch(new ActionRequest(context, intent, 5037));
        } else if (id == R.id.shareWeiBo) {
        } else if (id == R.id.cancelView) {
            showSharePopup();
        }
    }

    /**
     * Built once with a light dialog theme and reused: switchToAccount shows it, and a connect
     * failure or either switch result cancels it.
     */
    private Dialog getChangingAccountDialog() {
        if (changingAccountDialog == null) {
            changingAccountDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            changingAccountDialog.setContentView(R.layout.trade_relogin_dialog);
            changingAccountDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            changingAccountDialog.setCancelable(true);
        }
        return changingAccountDialog;
    }

    /**
     * isCurrent true means adding another account. When logged in, it flags a re-login and opens
     * TradeLogin with the login mode; when logged out, it resets the session first and opens the
     * login screen. isCurrent false switches to the given account: directly when logged in,
     * through the login screen with the account preset otherwise. It always returns true.
     */
    public boolean switchAccount(boolean isCurrent, String entrust_mode, String entrust_account) {
        if (TradeSession.isLoggedIn()) {
            if (isCurrent) {
                ActivityNavigator.getInstance().setNeedRelogin(true);
                Bundle data = new Bundle();
                data.putBoolean("clearaccount", true);
                data.putInt("type", TradeSession.loginMode);
                ActivityNavigator.getInstance().setBundle(data);
                Intent intent = new Intent(context, TradeLogin.class);
                intent.putExtras(data);
                context.startActivity(intent);
            } else {
                switchToAccount(entrust_account, entrust_mode);
            }
        } else {
            if (isCurrent) {
                TradeSession.reset();
                ActivityNavigator.getInstance().setNeedRelogin(true);
                Bundle data = new Bundle();
                data.putBoolean("clearaccount", true);
                ActivityNavigator.getInstance().setBundle(data);
                TradeSession.openLogin(context, 0);
            } else {
                Bundle data = new Bundle();
                data.putString("account", entrust_account);
                data.putInt("entrust_mode", Functions.toInt(entrust_mode));
                ActivityNavigator.getInstance().setBundle(data);
                TradeSession.openLogin(context, 0);
            }
        }
        return true;
    }

    /**
     * Resets the session, then looks for the account in TradeManager's list by id and by entrust
     * mode compared as text, so mode "1" matches getEntrustMode() 1. A match switches in place
     * behind the progress dialog; no match rebuilds the list and opens login with the account and
     * mode preset.
     */
    private void switchToAccount(String account, String entrust_mode) {
        if (TextUtils.isEmpty(account)) return;
        TradeSession.reset();
        ArrayList<AccountInfo2> accounts = TradeManager.getInstance().getAccountList();
        if (accounts != null && accounts.size() > 0) {
            for (AccountInfo2 ac : accounts) {
                if (ac.getAccountId().equals(account) && ac.getAccountId().equals(account) && (ac.getEntrustMode() + "").equals(entrust_mode)) {
                    getChangingAccountDialog().show();
                    switchAccountAfterConnect(this, ac);
                    return;
                }
            }
        }
        loadHoldings();
        Bundle data = new Bundle();
        data.putString("account", account);
        data.putInt("entrust_mode", Functions.toInt(entrust_mode));
        ActivityNavigator.getInstance().setBundle(data);
        TradeSession.openLogin(context, 0);
    }

    /**
     * With the flag override on, the trade connection is opened first and the switch runs only
     * from connectSuccess; otherwise the switch runs at once. The result arrives at
     * onSwitchSucceeded or onSwitchFailed on the listener passed in, which here is this view.
     */
    private void switchAccountAfterConnect(final AccountManager.AccountListener listener, final AccountInfo2 account) {
        boolean flag = AppFeatureConfig.getFlagOverride();
        if (flag) {
            // 先建立连接，连接成功后再切换账号
            TradeManager.getInstance().connect(new TradeManager.ConnectCallback() {
                @Override
                public void connectSuccess() {
                    TradeManager.getInstance().switchAccount(listener, account);
                }

                @Override
                public void connectFailed() {
                    getChangingAccountDialog().cancel();
                    loadHoldings();
                    showToast("切换账号失败，需要重新登陆。");
                }
            }, false);
        } else {
            TradeManager.getInstance().switchAccount(listener, account);
        }
    }

    /**
     * On success the account bar is rebuilt and a re-login is flagged through ActivityNavigator.
     */
    @Override
    public void onSwitchSucceeded() {
        getChangingAccountDialog().cancel();
        showToast("切换账号成功。");
        loadHoldings();
        ActivityNavigator.getInstance().setNeedRelogin(true);
    }

    @Override
    public void onSwitchFailed(TradeManager.DelegateItem delegateItem) {
        getChangingAccountDialog().cancel();
        loadHoldings();
        showToast("切换账号失败，需要重新登陆。");
    }

    @Override
    public void connectSuccess() {
        // accountType marks that stock info is already loaded. Requests are sent only while it is still
        // null, and only once the trade panel that the reply fills has been bound.
        if (accountType == null && hideLayout != null) {
            requestStockInfo();
        }
    }

    @Override
    public void connectFailed() {
        // Nothing waits on a reconnect made after the network came back.
    }

    public void showToast(String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A single Toast and its TextView are kept and reused, so a new message replaces the text of
     * the one already shown; the background colour is applied again on every call so it follows
     * the theme.
     */
    public void showCenterToast(String message) {
        if (toast == null || labelCj == null) {
            toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            labelCj = new TextView(getContext());
            labelCj.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            labelCj.setPadding((int) getResources().getDimension(R.dimen.dip20), (int) getResources().getDimension(R.dimen.dip10),
                    (int) getResources().getDimension(R.dimen.dip20), (int) getResources().getDimension(R.dimen.dip10));
            labelCj.setGravity(Gravity.CENTER);
            labelCj.setTextColor(0xffffffff);
            labelCj.setBackgroundColor(0xff6b6f73);
            toast.setView(labelCj);
        }
        if (theme != null && theme == LookFace.WHITE) {
            labelCj.setBackgroundColor(0xd86b6f73);
        } else {
            labelCj.setBackgroundColor(0xd8252d3d);
        }
        labelCj.setText(message);
        toast.show();
    }

    /**
     * 将整数的绝对值按指定的小数位数插入小数点，如 (123456, 2) 得到 1234.56；为 0 时返回 "--"
     */
    public String formatWithDecimals(int value, int decimals) {
        // The sign is dropped, and the digits are left-padded until there is at least one digit
        // before the point: (5, 2) pads "5" to "005" and returns "0.05", while (123, 0) returns
        // "123".
        if (value == 0) return "--";
        String str = String.valueOf(Math.abs(value));
        // 补零
        while (str.length() <= decimals) {
            str = "0" + str;
        }
        if (decimals == 0) return str;
        str = str.substring(0, str.length() - decimals) + "." + str.substring(str.length() - decimals, str.length());
        return str;
    }

    /**
     * These four methods pass straight to requestAdapter; the widget's own senders register
     * through registRequestListener and then send with NetworkManager directly.
     */
    @Override
    public void registRequestListener(NetRequest netRequest) {
        requestAdapter.registRequestListener(netRequest);
    }

	@Override
	public void sendRequest(NetRequest request) {
		this.requestAdapter.sendRequest(request);
	}

	@Override
	public void removeRequest(NetRequest request) {
		this.requestAdapter.removeRequest(request);
	}

	@Override
	public void setAutoRequest(NetRequest request) {
		this.requestAdapter.setAutoRequest(request);
	}

	/**
	 * Refuses with a toast until a stock-info reply has resolved accountCode and accountType, or
	 * while either input field is empty. The dialog is built once; later calls only refill it for
	 * the current kind and stock.
	 */
	private void showConfirmDialog() {
		if ((this.accountCode == null) || (this.accountType == null)) {
			showToast("未匹配到股东账号，无法进行交易。");
			return;
		}
		if ((this.quantityEdit.getText().toString().length() == 0)
				|| (this.priceEdit.getText().toString().length() == 0)) {
			showToast("委托价格跟数量必须全部填写。");
			return;
		}
		if (this.confirmDialog == null) {
			this.confirmDialog = new Dialog(this.context);
			View lay = LayoutInflater.from(this.context).inflate(
					R.layout.fest_trade_entrust_confirm_dialog,
					null);
			// It must be requested before setContentView on the next line, or the window throws.
			this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.confirmDialog.getWindow().setContentView(lay);
			this.titleText = ((TextView) lay
					.findViewById(R.id.tv_title));
			this.confirmAccountText = ((TextView) lay
					.findViewById(R.id.tv_account));
			this.stockNameText = ((TextView) lay
					.findViewById(R.id.tv_stockname));
			this.dialogStockCodeText = ((TextView) lay
					.findViewById(R.id.tv_stockcode));
			this.countText = ((TextView) lay
					.findViewById(R.id.tv_count));
			this.priceText = ((TextView) lay
					.findViewById(R.id.tv_price));
			this.confirmActualDayText = ((TextView) lay
					.findViewById(R.id.tv_actual_day));
			this.entrustButton = ((Button) lay
					.findViewById(R.id.btn_entrust));
			this.confirmCancelButton = ((Button) lay
					.findViewById(R.id.btn_cancel));
			this.nationalDebtLayout = ((LinearLayout) lay
					.findViewById(R.id.lay_nationalDebt));
			this.entrustButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Submitting needs isTabVisible, which is false only while a required protocol
					// box is unticked.
					if (!isTabVisible) {
						showAlert("提示", "请阅读协议并打勾");
						return;
					}
					// 是否开启新的查询特定产品风险
					if (appropriatenessEnabled
							&& AppFeatureConfig.isSupportLofFundDetails()
							&& AppFeatureConfig
									.isSupportGeneralEntrustLofFundDetails()
							&& entrustType == 1) {
						if (orderManager == null) {
							orderManager = new RiskCheckDialog(
									(Activity) context);
						}

						// The risk dialog shows the account bar's text and the panel's code text.
						// Confirming it calls AppropriatenessManager.requestTrade with those
						// values and the session's exchange and market types, then runs the check
						// with submit code "1".
						orderManager
								.show(
										accountText.getText().toString(),
										stockCodeText.getText().toString(),
										new BaseDialog.OnDialogListener() {
											@Override
											public void onListener() {
												AppropriatenessManager
														.getInstance()
														.requestTrade(
																stockCodeText
																		.getText()
																		.toString(),
																accountText
																		.getText()
																		.toString(),
																"1",
																"1",
																accountType,
																TradeConstants.exchangeType,
																TradeConstants.marketType);
												startAppropriatenessCheck("1");
											}
										});
					} else {
						startAppropriatenessCheck(null);
					}

				}
			});
			this.confirmCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			// The hint view and the protocol frame are looked up once, together with the dialog.
			hintText = (TextView) lay.findViewById(R.id.tv_hint);
			frameHolder = (FrameLayout) lay
					.findViewById(R.id.flInsideContent);

		}
		// The hint and protocol area show only for kinds 1 and 5 when isSpecialMarket is true.
		// TradeSession's extra values are either a hint string or exactly four strings: a title, a
		// link or content, "1" for a link page, and "1" when the box must be ticked.
		if ((this.entrustType != 1 && this.entrustType != 5)
				|| !isSpecialMarket()) {
			frameHolder.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
		} else {
			Object extraValues = TradeSession.getExtraValues(PushManager
					.getInstance().getCurrentActivity());
			if (extraValues instanceof String) {
				String hint = (String) extraValues;
				if (!TextUtils.isEmpty(hint)) {
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(hint);
				}
			} else if (extraValues instanceof String[]) {
				String[] extraValues2 = (String[]) extraValues;
				if (extraValues2.length == 4) {
					protocolTitle = extraValues2[0];
					label = extraValues2[1];
					isSelfStock = extraValues2[2].equals("1");
					isLoading = extraValues2[3].equals("1");
					showProtocol(frameHolder);
				}
			}
		}

		// The stock code loses its two-letter prefix here too, and count and price show the raw
		// field texts that the order will send.
		this.confirmAccountText.setText(this.accountCode);
		this.stockNameText.setText(this.stockVo.getName());
		this.dialogStockCodeText.setText(this.stockVo.getCode().substring(2));
		this.countText.setText(this.quantityEdit.getText().toString());
		this.priceText.setText(this.priceEdit.getText().toString());
		if (hasQuotes) {
			nationalDebtLayout.setVisibility(View.VISIBLE);
			this.confirmActualDayText
					.setText((this.actualDay == 0 ? "--" : Integer
							.valueOf(this.actualDay)) + "天");
		} else {
			nationalDebtLayout.setVisibility(View.GONE);
		}
		// Kinds 1 and 9 share the buy title and kinds 2 and 10 the sell title; any other kind
		// leaves the title and button text empty.
		String title = "";
		String buttonText = "";
		if (this.entrustType == 1 || this.entrustType == 9) {
			title = "委托买入确认";
			buttonText = "确认买入";
		} else if (this.entrustType == 2 || this.entrustType == 10) {
			title = "委托卖出确认";
			buttonText = "确认卖出";
		} else if (this.entrustType == 5) {
			title = "担保品买入确认";
			buttonText = "确认买入";
		} else if (this.entrustType == 6) {
			title = "担保品卖出确认";
			buttonText = "确认卖出";
		} else if (this.entrustType == 7) {
			title = "融资买入确认";
			buttonText = "确认买入";
		} else if (this.entrustType == 8) {
			title = "融券卖出确认";
			buttonText = "确认卖出";
		}
		// The button style follows the buy or sell side, using the same kind groups as the panel.
		if ((this.entrustType == 1) || (this.entrustType == 5)
				|| (this.entrustType == 7) || (this.entrustType == 9)) {
			this.entrustButton
					.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
			this.entrustButton.setTextColor(getResources().getColorStateList(
					R.color.wt_button_buy_text_color));
		} else {
			this.entrustButton
					.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
			this.entrustButton.setTextColor(getResources().getColorStateList(
					R.color.wt_button_sell_text_color));
		}

		this.titleText.setText(title);
		this.entrustButton.setText(buttonText);
		this.confirmDialog.show();
	}

	/**
	 * One-button dialog shown from the current activity; its confirm button only closes it.
	 */
	protected void showAlert(String title, String content) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setConfirmButton("确认", null);
		dialog.showFrom(PushManager.getInstance().getCurrentActivity());
	}

	/**
	 * Replaces the frame's content with a new protocol row. The text is a resource prefix followed
	 * by protocolTitle, and the span covers the first 《...》 pair: with prefix P and title 《X》 the
	 * text is P《X》, and only 《X》 is clickable.
	 */
	private void showProtocol(FrameLayout fl) {
		fl.setVisibility(View.VISIBLE);
		fl.removeAllViews();
		View lay = LayoutInflater.from(PushManager.getInstance().getCurrentActivity())
				.inflate(R.layout.protocol_check_item, null);
		fl.addView(lay);
		if (!TextUtils.isEmpty(protocolTitle) && !TextUtils.isEmpty(label)
				&& protocolTitle.contains("《") && protocolTitle.contains("》")) {
			String hintText = getResources().getString(
					R.string.kcbkzz_title_startpart)
					+ protocolTitle;
			// The title runs from the first 《 up to and including the first 》. If 》 came before
			// 《, substring would throw.
			final String title = hintText.substring(
					hintText.indexOf("《"), hintText.indexOf("》") + 1);
			SpannableString spannableString = new SpannableString(hintText);
			int start = spannableString.toString().indexOf("《");
			int end = spannableString.toString().indexOf("》") + 1;
			ClickableSpan span = new ClickableSpan() {

				@Override
				public void onClick(@NonNull View widget) {
					// isSelfStock picks the page type: "1" loads label as a URL, and "0" shows
					// label as content under the title; app flag 8635 adds GBK as the encoding.
					if (isSelfStock) {
						Intent intent = new Intent(PushManager.getInstance()
								.getCurrentActivity(), FullScreenDialogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "1");
						bundle.putString("nexturl", label);
						if (8635 == AppFeatureConfig.getAppFlag()) {
							bundle.putString("encode_type", "GBK");
						}
						intent.putExtras(bundle);
						PushManager.getInstance().getCurrentActivity()
								.startActivity(intent);
					} else {
						Intent intent = new Intent(PushManager.getInstance()
								.getCurrentActivity(), FullScreenDialogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "0");
						bundle.putString("title", title);
						bundle.putString("content", label);
						if (8635 == AppFeatureConfig.getAppFlag()) {
							bundle.putString("encode_type", "GBK");
						}
						intent.putExtras(bundle);
						PushManager.getInstance().getCurrentActivity()
								.startActivity(intent);

					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Draws the link in the appropriateness blue without an underline.
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.approriateness_blue));
					ds.setUnderlineText(false);
				}
			};
			spannableString.setSpan(span, start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView hint_item = (TextView) lay
					.findViewById(R.id.tv_hint);
			final ImageView img_check = (ImageView) lay
					.findViewById(R.id.img_check);
			// When the box is required, submitting is blocked until it is ticked, and each tap
			// toggles both isTabVisible and the box image.
			if (isLoading) {
				// 需勾选协议后才能委托
				isTabVisible = false;
				img_check.setVisibility(View.VISIBLE);
				img_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isTabVisible) {
							isTabVisible = true;
							img_check
									.setBackgroundResource(R.drawable.news_comment_cbox_checked);
						} else {
							isTabVisible = false;
							img_check
									.setBackgroundResource(R.drawable.news_comment_cbox_normal);
						}
					}
				});
			}
			hint_item.setText(spannableString);
			hint_item.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	// 查询股票信息 22028
	public void requestStockCheck(String type) {
		// Sends 22028 with the market type from the stock-info reply and the code without its
		// prefix, and is skipped when disconnected or given no type. Its reply sets marketStatus
		// and, for kind 1, appropriatenessEnabled.
		if (!TradeSession.isConnected()) {
			return;
		}
		if (type == null) {
			return;
		}
		QueryResult request = TradeSession.createRequest("22028")
				.put("1021", type)
				.put("1036", this.stockVo.getCode().substring(2))
				.put("1026", "1").put("2315", "");
		RequestItem[] items = { new RequestItem(request.build()) };
		this.checkRequest = new TradeRequest(items);
		registRequestListener(this.checkRequest);
		NetworkManager.getInstance().sendRequest(this.checkRequest);
	}

	private void startAppropriatenessCheck(String cuFlag) {
		// With the new appropriateness feature, kinds 1, 5, 7, 8 and 9 start a flow whose result
		// comes back through onResultCode, onMessage or onFailure. The arguments differ by kind:
		// submit code "1" under app flag 8646 uses "12", and isSpecialMarket switches kinds 1 and
		// 5 to "32". Every other case sends the order at once, and the confirm dialog is closed
		// either way.
		if (AppFeatureConfig.isNewAppropriateness() && this.entrustType == 1) {
			AppropriatenessManager.getInstance().reset();
			if ("1".equals(cuFlag) && AppFeatureConfig.getAppFlag() == 8646) {
				AppropriatenessManager.getInstance().startFlow(
						PushManager.getInstance().getCurrentActivity(), this,
						this.stockVo.getCode().substring(2), this.accountType,
						this.accountCode, "12", "1", "0");
			} else {
				AppropriatenessManager.getInstance().startFlow(
						PushManager.getInstance().getCurrentActivity(), this,
						this.stockVo.getCode().substring(2), this.accountType,
						this.accountCode, isSpecialMarket() ? "32" : "1", "1",
						"0");
			}
			// Only kind 1 passes the submit code on to AppropriatenessManager.
			AppropriatenessManager.getInstance().setSubmitCode(cuFlag);
		} else if (AppFeatureConfig.isNewAppropriateness()
				&& this.entrustType == 5) {// 担保品买入
			AppropriatenessManager.getInstance().reset();
			AppropriatenessManager.getInstance().startFlow(
					PushManager.getInstance().getCurrentActivity(), this,
					this.stockVo.getCode().substring(2), this.accountType,
					this.accountCode, isSpecialMarket() ? "32" : "22", "1", "0");
		} else if (AppFeatureConfig.isNewAppropriateness()
				&& (this.entrustType == 7 || this.entrustType == 8)) {// 融资买入
																		// 融券卖出
			AppropriatenessManager.getInstance().reset();
			AppropriatenessManager.getInstance().startFlow(
					PushManager.getInstance().getCurrentActivity(), this,
					this.stockVo.getCode().substring(2), this.accountType,
					this.accountCode, "21", this.entrustType == 7 ? "10" : "11",
					"0");
		} else if (AppFeatureConfig.isNewAppropriateness()
				&& this.entrustType == 9) {
			AppropriatenessManager.getInstance().reset();
			AppropriatenessManager.getInstance().startFlow(
					PushManager.getInstance().getCurrentActivity(), this,
					this.stockVo.getCode().substring(2), this.accountType,
					this.accountCode, "11", "21", "0");
		} else {
			sendOrderRequest((QueryResult) null, (String) null);
		}
		if (this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
		}
	}

	// 查询股票信息 11102
	private void requestStockInfo() {
		// Sends 11102 with the two-letter market prefix and the bare code. When the AccountManager
		// state is not 5, the request goes to netException instead, which shows nothing for it, so
		// the panel stays without prices and accounts.
		String bstrStockCode = this.stockVo.getCode().substring(2);
		if (bstrStockCode == null) {
			return;
		}
		if (!TradeSession.isConnected()) {
			return;
		}
		QueryResult request = TradeSession.createRequest("11102")
				.put("1003", this.stockVo.getCode().substring(0, 2))
				.put("1036", bstrStockCode);
		RequestItem[] items = { new RequestItem(request.build()) };
		this.stockInfoRequest = new TradeRequest(items);
		registRequestListener(this.stockInfoRequest);
		if (AccountManager.getInstance().getState() == 5) {
			NetworkManager.getInstance().sendRequest(this.stockInfoRequest);
		} else {
			netException(this.stockInfoRequest, null);
		}
	}

	private void requestEntrustOrder() {
		// Queries the available quantity for the current kind: 11110 for kinds 1 and 5, 11146 for
		// 2, 12130 for 6, and 12124 with field 1026 set to "1", "2", "44" or "45" for 7, 8, 9 and
		// 10. It needs a connection and resolved accounts, and kinds 1, 5, 7 and 9 also need a
		// price.
		if (!TradeSession.isConnected()) {
			return;
		}
		if ((this.accountCode == null) || (this.accountType == null)) {
			return;
		}
		if (((this.entrustType == 1) || (this.entrustType == 5)
				|| (this.entrustType == 7) || (this.entrustType == 9))
				&& (this.priceEdit.getText().toString().length() == 0)) {
			return;
		}
		QueryResult request = null;
		if ((this.entrustType == 1) || (this.entrustType == 5)) {
			// Field 1003 is sent as "0" while bizCode is still unresolved.
			request = TradeSession.createRequest("11110")
					.put("1021", this.accountType)
					.put("1019", this.accountCode)
					.put("1003", this.bizCode == null ? "0" : this.bizCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1041", this.priceEdit.getText().toString())
					.put("1078", "0").put("1247", "0");
		} else if (this.entrustType == 2) {
			request = TradeSession.createRequest("11146")
					.put("1019", this.accountCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1206", "0").put("1277", "1");
		} else if (this.entrustType == 6) {
			request = TradeSession.createRequest("12130")
					.put("1019", this.accountCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1206", "0").put("1277", "1").put("1026", "2");
		} else if (this.entrustType == 7) {// 融资买入
			request = TradeSession.createRequest("12124")
					.put("1021", this.accountType).put("1019", this.accountCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1041", this.priceEdit.getText().toString())
					.put("1026", "1");
		} else if (this.entrustType == 8) {// 融券卖出
			request = TradeSession.createRequest("12124")
					.put("1021", this.accountType).put("1019", this.accountCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1041", this.priceEdit.getText().toString())
					.put("1026", "2");
		} else if (this.entrustType == 9) {
			request = TradeSession.createRequest("12124").put("1026", "44")
					.put("1021", this.accountType).put("1019", this.accountCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1041", this.priceEdit.getText().toString());
		} else if (this.entrustType == 10) {
			request = TradeSession.createRequest("12124").put("1026", "45")
					.put("1021", this.accountType).put("1019", this.accountCode)
					.put("1036", this.stockVo.getCode().substring(2))
					.put("1041", this.priceEdit.getText().toString());
		} else {
			return;
		}
		RequestItem[] items = { new RequestItem(request.build()) };
		this.balanceRequest = new TradeRequest(items);
		registRequestListener(this.balanceRequest);
		// Sent only in AccountManager state 5; otherwise it goes to netException, which reports
		// nothing for this request.
		if (AccountManager.getInstance().getState() == 5) {
			NetworkManager.getInstance().sendRequest(this.balanceRequest);
		} else {
			netException(this.balanceRequest, null);
		}
	}

    public interface ToggleListener {
        void onToggle(boolean enabled);
    }

    /**
     * Sends nothing unless the session is logged in and both accountCode and accountType have been
     * resolved by the stock-info response. A null result builds a fresh order from the input
     * fields. A non-null result is resent from the back-info dialog with 1396 set to "0" and 1515
     * set to "1".
     */
    public void sendOrderRequest(QueryResult result, String hintInfo) {
        if (TradeSession.isLoggedIn()) {
            if (this.accountCode == null || this.accountType == null) {
                return;
            }
            QueryResult request = null;
            if (result == null) {
                // Field 1026 encodes the side for each request code: 11116 uses "0" for buy and
                // "1" for sell, 12134 does the same for kinds 5 and 6, 12026 uses "1" for kind 7
                // and "2" for kind 8, and 12526 uses "81" for kind 9 and "82" for kind 10.
                if (this.entrustType == 1 || this.entrustType == 2) {
                    String strCid = "0";
                    if (this.entrustType == 1) {
                        strCid = "0";
                    } else if (this.entrustType == 2) {
                        strCid = "1";
                    }
                    request = TradeSession.createRequest("11116").put("1026", strCid).put("1021", this.accountType).put("1019", this.accountCode).put("1003", this.bizCode == null ? "0" : this.bizCode).put("1036", this.stockVo.getCode().substring(2)).put("1041", this.priceEdit.getText().toString()).put("1029", "1").put("1040", this.quantityEdit.getText().toString()).put("1396", "1").put("1515", "0");
                } else if (this.entrustType == 5 || this.entrustType == 6) {
                    String strCid = "0";
                    if (this.entrustType == 5) {
                        strCid = "0";
                    } else if (this.entrustType == 6) {
                        strCid = "1";
                    }
                    request = TradeSession.createRequest("12134").put("1026", strCid).put("1021", this.accountType).put("1019", this.accountCode).put("1003", this.bizCode == null ? "0" : this.bizCode).put("1036", this.stockVo.getCode().substring(2)).put("1041", this.priceEdit.getText().toString()).put("1029", "1").put("1040", this.quantityEdit.getText().toString()).put("1396", "1").put("1515", "0");
                } else if (this.entrustType == 7 || this.entrustType == 8) {
                    String strCid = "0";
                    if (this.entrustType == 7) {
                        strCid = "1";
                    } else if (this.entrustType == 8) {
                        strCid = "2";
                    }
                    request = TradeSession.createRequest("12026").put("1026", strCid).put("1021", this.accountType).put("1019", this.accountCode).put("1003", this.bizCode == null ? "0" : this.bizCode).put("1036", this.stockVo.getCode().substring(2)).put("1041", this.priceEdit.getText().toString()).put("1040", this.quantityEdit.getText().toString()).put("1396", "1").put("1515", "0");
                } else if (this.entrustType == 9 || this.entrustType == 10) {
                    String strCid = "0";
                    if (this.entrustType == 9) {
                        strCid = "81";
                    } else if (this.entrustType == 10) {
                        strCid = "82";
                    }
                    request = TradeSession.createRequest("12526").put("1026", strCid).put("1021", this.accountType).put("1019", this.accountCode).put("1036", this.stockVo.getCode().substring(2)).put("1041", this.priceEdit.getText().toString()).put("1040", this.quantityEdit.getText().toString()).put("1059", "").put("1347", "").put("2324", "").put("2325", "").put("1024", "");
                }
            } else {
                result.put("1396", "0").put("1515", "1");
                request = result;
            }
            // hintInfo comes from the appropriateness result code or from the 22010 follow-up
            // reply, and is sent as field 6225.
            if (hintInfo != null) {
                request.put("6225", hintInfo);
            }
            // App flag 8677 blanks 1515, and on a resend takes 1396 from the result being resent.
            if (AppFeatureConfig.getAppFlag() == 8677) {
                request.put("1515", "");
                if (result != null) {
                    request.put("1396", result.getString(0, "1396", ""));
                }
            }
            // The built request is kept as extra data so a back-info prompt can resend exactly
            // what was sent.
            this.orderRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
            this.orderRequest.setExtraData(request);
            registRequestListener(this.orderRequest);
            // This checks TradeManager's state, not AccountManager's as the queries do. After
            // sending, the fields are cleared at once, so the panel is empty while the order reply
            // is pending; when the state is not 5, only a toast reports the failure.
            if (TradeManager.getInstance().getState() == 5) {
                NetworkManager.getInstance().sendRequest(this.orderRequest);
                resetInputFields();
                showToast("委托请求提交中，请稍候……");
                return;
            }
            showToast("网络异常，委托未能正常发送。");
        }
    }

    @Override
    public void handleResponse(final NetRequest request, NetResponse response) {
        if (response == null) {
            return;
        }
        // The first three branches are chained with else-if. The pendingB and order branches are
        // separate ifs, and they reach onPacketReceived.
        if (request == this.stockInfoRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                if (!result.isSuccess()) {
                    return;
                }
                // bizCode and strCid hold the same field 1021; strCid picks the shareholder
                // account and is the fallback account type.
                this.bizCode = result.getString(0, "1021");
                String strCid = result.getString(0, "1021");
                if (this.entrustType == 1) {
                    requestStockCheck(strCid);
                }
                if (this.hasQuotes && this.entrustType == 2) {
                    if (this.bizCode.equals("3")) {
                        this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue3);
                        this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    } else {
                        this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue2);
                        this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    }
                }
                // Scans TradeSession.shareholderAccounts from the last row down for rows of this
                // market. A row flagged "1" in column 2 wins and stops the scan; otherwise each
                // match overwrites the previous one, leaving the lowest matching row. Rows 0 (A),
                // 1 (B, flagged) and 2 (C) of one market give B; with no flag they give A.
                if (TradeSession.shareholderAccounts != null) {
                    // Pick the account of this market, preferring the one flagged "1"
                    boolean found = false;
                    int length = TradeSession.shareholderAccounts.length - 1;
                    while (length >= 0) {
                        if (TradeSession.shareholderAccounts[length][0].equals(strCid)) {
                            String flag = TradeSession.shareholderAccounts[length][2];
                            if (flag == null || !flag.equals("1")) {
                                this.accountType = TradeSession.shareholderAccounts[length][0];
                                this.accountCode = TradeSession.shareholderAccounts[length][1];
                                found = true;
                            } else {
                                this.accountType = TradeSession.shareholderAccounts[length][0];
                                this.accountCode = TradeSession.shareholderAccounts[length][1];
                                found = true;
                                break;
                            }
                        }
                        length--;
                    }
                    // Market "22" falls back to an account of market "3"
                    if (!found && "22".equals(this.bizCode) && TradeSession.shareholderAccounts != null) {
                        length = TradeSession.shareholderAccounts.length - 1;
                        while (length >= 0) {
                            if ("3".equals(TradeSession.shareholderAccounts[length][0])) {
                                String flag = TradeSession.shareholderAccounts[length][2];
                                if (flag == null || !flag.equals("1")) {
                                    this.accountType = TradeSession.shareholderAccounts[length][0];
                                    this.accountCode = TradeSession.shareholderAccounts[length][1];
                                } else {
                                    this.accountType = TradeSession.shareholderAccounts[length][0];
                                    this.accountCode = TradeSession.shareholderAccounts[length][1];
                                    break;
                                }
                            }
                            length--;
                        }
                    }
                }
                String sellPrice = result.getString(0, "1156");
                String buyPrice = result.getString(0, "1167");
                String basePrice = result.getString(0, "1178");
                String lastPrice = result.getString(0, "1181");
                String upperPrice = result.getString(0, "1172");
                String lowerPrice = result.getString(0, "1173");
                // App flag 8661 takes the prices from the quote data instead. In mData2939, index
                // 1 is the decimal count, 4 and 5 the upper and lower prices, and 3 the base. In a
                // deals array of length 10 the sell price is index 5 and the buy price index 3.
                // Values go through formatWithDecimals, so 1234 with 2 decimals becomes "12.34".
                if (AppFeatureConfig.getAppFlag() == 8661 && this.stockVo != null) {
                    int decimal = 2;
                    if (this.stockVo.getmData2939() != null && this.stockVo.getmData2939().length > 5) {
                        decimal = this.stockVo.getmData2939()[1];
                        upperPrice = formatWithDecimals(this.stockVo.getmData2939()[4], decimal);
                        lowerPrice = formatWithDecimals(this.stockVo.getmData2939()[5], decimal);
                        basePrice = formatWithDecimals(this.stockVo.getmData2939()[3], decimal);
                    }
                    if (this.stockVo.get2940DealsData() != null && this.stockVo.get2940DealsData().length > 4) {
                        sellPrice = formatWithDecimals(this.stockVo.get2940DealsData()[this.stockVo.get2940DealsData().length / 2], decimal);
                        buyPrice = formatWithDecimals(this.stockVo.get2940DealsData()[(this.stockVo.get2940DealsData().length / 2) - 2], decimal);
                        lastPrice = formatWithDecimals(this.stockVo.getZxj(), decimal);
                    }
                }
                // With bizCode "22" a zero upper or lower price is still shown; otherwise a zero
                // price shows as "--".
                if (isLimitPrice()) {
                    if (TextUtils.isEmpty(upperPrice)) {
                        this.bidView.setText("--");
                    } else {
                        this.bidView.setText(upperPrice);
                    }
                    if (TextUtils.isEmpty(lowerPrice)) {
                        this.askView.setText("--");
                    } else {
                        this.askView.setText(lowerPrice);
                    }
                } else {
                    if (TextUtils.isEmpty(upperPrice) || DateUtil.toDouble(upperPrice) == 0.0d) {
                        this.bidView.setText("--");
                    } else {
                        this.bidView.setText(upperPrice);
                    }
                    if (TextUtils.isEmpty(lowerPrice) || DateUtil.toDouble(lowerPrice) == 0.0d) {
                        this.askView.setText("--");
                    } else {
                        this.askView.setText(lowerPrice);
                    }
                }
                // Buy-side kinds and kind 8 prefill the buy price, then the last price, then the
                // base price; the others use the sell price, then last, then base. Empty or zero
                // values are skipped, and if all are skipped the field keeps its text. Setting the
                // price runs the price watcher.
                if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 8 || this.entrustType == 9) {
                    if (!(TextUtils.isEmpty(buyPrice) || DateUtil.toDouble(buyPrice) == 0.0d)) {
                        this.priceEdit.setText(buyPrice);
                    } else if (!TextUtils.isEmpty(lastPrice) && DateUtil.toDouble(lastPrice) != 0.0d) {
                        this.priceEdit.setText(lastPrice);
                    } else if (!(TextUtils.isEmpty(basePrice) || DateUtil.toDouble(basePrice) == 0.0d)) {
                        this.priceEdit.setText(basePrice);
                    }
                } else if (!TextUtils.isEmpty(sellPrice) && DateUtil.toDouble(sellPrice) != 0.0d) {
                    this.priceEdit.setText(sellPrice);
                } else if (!TextUtils.isEmpty(lastPrice) && DateUtil.toDouble(lastPrice) != 0.0d) {
                    this.priceEdit.setText(lastPrice);
                } else if (!(TextUtils.isEmpty(basePrice) || DateUtil.toDouble(basePrice) == 0.0d)) {
                    this.priceEdit.setText(basePrice);
                }
                // If no shareholder row matched, the first row is used, or an empty code with
                // strCid as the type when the table is empty, so after a successful reply
                // accountCode is never null.
                if (this.accountCode == null) {
                    if (TradeSession.shareholderAccounts == null || TradeSession.shareholderAccounts.length == 0) {
                        this.accountCode = "";
                        this.accountType = strCid;
                    } else {
                        this.accountCode = TradeSession.shareholderAccounts[0][1];
                        this.accountType = TradeSession.shareholderAccounts[0][0];
                    }
                }
                // Message 2 then queries the available quantity with the resolved account and
                // price.
                this.handler.sendEmptyMessage(2);
            }
        } else if (request == this.balanceRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                if (!result.isSuccess()) {
                    return;
                }
                // No rows means nothing is available. A missing field leaves availableQuantity
                // null, and the label then keeps its placeholder.
                if (result.getRowCount() == 0) {
                    this.availableQuantity = "0";
                } else if (this.entrustType == 1 || this.entrustType == 2 || this.entrustType == 5 || this.entrustType == 6) {
                    this.availableQuantity = result.getString(0, "1061");
                } else if (this.entrustType == 8 || this.entrustType == 7 || this.entrustType == 9 || this.entrustType == 10) {
                    this.availableQuantity = result.getString(0, "1462");
                }
                if (this.availableQuantity == null) {
                    return;
                }
                if (this.entrustType == 2 || this.entrustType == 6 || this.entrustType == 8 || this.entrustType == 10) {
                    // Only type 2 with quotes records presetPrice and takes its unit suffix from
                    // 6203, falling back to "股" when that is empty.
                    if (this.entrustType != 2 || !this.hasQuotes) {
                        this.avaCountText.setText("可卖" + this.availableQuantity + "股");
                    } else {
                        this.presetPrice = result.getInt(0, "6211");
                        String unit = Functions.nonNull(result.getString(0, "6203"));
                        this.avaCountText.setText("可卖" + this.availableQuantity + (TextUtils.isEmpty(unit) ? "股" : unit));
                    }
                } else {
                    // Buy-side kinds always use the share unit.
                    this.avaCountText.setText("可买" + this.availableQuantity + "股");
                }
            }
        } else if (request == this.checkRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                // The stock-check reply is used without a success test; only the item validity
                // check guards it.
                this.marketStatus = Functions.nonNull(result.getString(0, "6001"));
                if (this.entrustType == 1) {
                    String str = Functions.nonNull(result.getString(0, "6001"));
                    String str2 = Functions.nonNull(result.getString(0, "1123"));
                    this.appropriatenessEnabled = "2".equals(str) && "1".equals(str2);
                }
            }
        }
        // pendingB replies go to onPacketReceived; the order branch below also calls it, but it
        // acts only on pendingB.
        if (request == this.pendingB) {
            onPacketReceived(request, response);
        }
        if (request == this.orderRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                if (result.isSuccess()) {
                    // App flag 8677 hands every successful order reply to showOrderResult and
                    // stops here.
                    if (AppFeatureConfig.getAppFlag() == 8677) {
                        showOrderResult(result);
                        return;
                    }
                    // A non-null field 1208 is a prompt that needs confirmation: the back-info
                    // dialog shows it, and its confirm button resends the stored request.
                    String a = result.getString(0, "1208");
                    if (a != null) {
                        // The dialog is built once and reused. requestWindowFeature has to be called
                        // before setContentView.
                        if (this.backInfoDialog == null) {
                            this.backInfoDialog = new Dialog(this.context);
                            View inflate = LayoutInflater.from(this.context).inflate(R.layout.fest_trade_entrust_backinfo_dialog, null);
                            this.backInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            this.backInfoDialog.getWindow().setContentView(inflate);
                            this.backInfoMessage = (TextView) inflate.findViewById(R.id.tv_tip);
                            this.backInfoSureButton = (Button) inflate.findViewById(R.id.btn_sure);
                            this.backInfoCancelButton = (Button) inflate.findViewById(R.id.btn_cancel);
                            this.backInfoSureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    StockBottomFastWidget.this.sendOrderRequest((QueryResult) request.getExtraData(), null);
                                    if (StockBottomFastWidget.this.backInfoDialog.isShowing()) {
                                        StockBottomFastWidget.this.backInfoDialog.dismiss();
                                    }
                                }
                            });
                            this.backInfoCancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (StockBottomFastWidget.this.backInfoDialog.isShowing()) {
                                        StockBottomFastWidget.this.backInfoDialog.dismiss();
                                    }
                                }
                            });
                        }

                        if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 9) {
                            this.backInfoSureButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
                            this.backInfoSureButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
                        } else {
                            this.backInfoSureButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
                            this.backInfoSureButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
                        }

                        this.backInfoMessage.setText(a);
                        this.backInfoDialog.show();
                        return;
                    }
                    // Otherwise field 1042 is shown as the contract number in a one-button result
                    // dialog built from the same layout.
                    a = result.getString(0, "1042");
                    if (this.resultDialog == null) {
                        this.resultDialog = new Dialog(this.context);
                        View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.fest_trade_entrust_backinfo_dialog, null);
                        this.resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        this.resultDialog.getWindow().setContentView(inflate2);
                        this.resultMessage = (TextView) inflate2.findViewById(R.id.tv_tip);
                        this.resultSureButton = (Button) inflate2.findViewById(R.id.btn_sure);
                        this.resultCancelButton = (Button) inflate2.findViewById(R.id.btn_cancel);
                        // Reuses the back-info layout with the confirm button GONE, leaving
                        // one button relabelled "确定".
                        this.resultSureButton.setVisibility(View.GONE);
                        this.resultCancelButton.setText("确定");
                        this.resultCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (StockBottomFastWidget.this.resultDialog.isShowing()) {
                                    StockBottomFastWidget.this.resultDialog.dismiss();
                                }
                            }
                        });
                    }
                    this.resultMessage.setText("委托请求提交成功。合同号为：" + a);
                    this.resultDialog.show();
                } else if (this.entrustType == 1 || this.entrustType == 2) {
                    TradeSession.handleEntrustError(result.getString("6274"), (Activity) this.context, result);
                } else {
                    showToast(result.getMessage());
                }
            }
            onPacketReceived(request, response);
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // An order failure gets a toast pointing to the day's order query, and handleTimeout2 adds
        // a dialog when the failed request is pendingB.
        if (request == this.orderRequest) {
            showToast("委托请求异常，请至当日委托查询界面查看是否提交成功。");
        }
        handleTimeout2(request);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (request == this.orderRequest) {
            showToast("委托请求超时，请至当日委托查询界面查看是否提交成功。");
        }
        handleTimeout2(request);
    }

    @Override
    public void onNetStatusChange(boolean connected) {
        // When the network returns for a logged-in user, the session reconnects with this view as
        // callback, and connectSuccess reloads stock info if the account type is still unknown.
        if (connected && TradeSession.isLoggedIn()) {
            TradeManager.getInstance().connect(this);
        }
    }

    private boolean isLimitPrice() {
        return "22".equals(this.bizCode);
    }

    private boolean isSpecialMarket() {
        // A null marketStatus is passed through Functions.nonNull before the comparison, so this
        // stays false until a stock-check reply gives "3" while the feature is on.
        return AppFeatureConfig.isSupportKcbkzzTip() && Functions.nonNull(this.marketStatus).equals("3");
    }

    @Override
    public void onFuncKey1() {
        // Keypad version of the fill-all button with the same rules: 1234 becomes 1200 for buy
        // kinds and stays 1234 for kinds 2, 6 and 10.
        if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
            if (isLimitPrice() || ((isModeTen() || isModeEleven()) && hasTransferWay())) {
                this.quantityEdit.setText(this.availableQuantity);
            } else if (this.entrustType != 2 && this.entrustType != 6 && this.entrustType != 10) {
                // Round down to whole lots of 100
                int parseInt = Integer.parseInt(this.availableQuantity);
                this.quantityEdit.setText(new StringBuilder(String.valueOf((parseInt / 100) * 100)).toString());
            } else {
                this.quantityEdit.setText(this.availableQuantity);
            }
        }
    }

    /**
     * Values up to 200 pass through. Larger values are divided by divisor, and a quotient of 200 or
     * less is raised to 200. For example, 300/2 = 150 returns 200 and 500/2 = 250 returns 250.
     * When amount is above 200, a divisor of 0 throws ArithmeticException.
     */
    private int capAt200(int amount, int divisor) {
        if (amount <= 200) {
            return amount;
        }
        amount = amount / divisor;
        if (amount <= 200) {
            return 200;
        }
        return amount;
    }

    /**
     * Like capAt200 but with a floor of 100: 150 / 2 = 75 returns 100, 500 / 3 = 166 returns 166,
     * and 80 passes through unchanged.
     */
    private int capAt100(int amount, int divisor) {
        if (amount <= 100) {
            return amount;
        }
        amount = amount / divisor;
        if (amount <= 100) {
            return 100;
        }
        return amount;
    }

	// Fills the quantity with half of the available amount
	@Override
	public void onFuncKey2() {
		// Same rules as the half button: 1234 becomes 600, and under bizCode "22" 300 becomes 200.
		if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
			int available = DateUtil.parseInt(this.availableQuantity);
			if (this.isLimitPrice()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt200(available, 2)).toString());
			} else if (!this.isModeTen() && !this.isModeEleven()
					|| !this.hasTransferWay()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						available / 200 * 100).toString());
			} else {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt100(available, 2)).toString());
			}
		}
	}

	// Fills the quantity with a third of the available amount
	@Override
	public void onFuncKey3() {
		// Same rules as the third button: 1234 becomes 400, and in the transfer-way case 500
		// becomes capAt100(500, 3) = 166.
		if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
			int available = DateUtil.parseInt(this.availableQuantity);
			if (this.isLimitPrice()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt200(available, 3)).toString());
			} else if (!this.isModeTen() && !this.isModeEleven()
					|| !this.hasTransferWay()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						available / 300 * 100).toString());
			} else {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt100(available, 3)).toString());
			}
		}
	}

	// Fills the quantity with a quarter of the available amount
	@Override
	public void onFuncKey4() {
		// Quarter: 1234 becomes 1234 / 400 * 100 = 300, and under bizCode "22" 1000 becomes
		// capAt200(1000, 4) = 250.
		if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
			int available = DateUtil.parseInt(this.availableQuantity);
			if (this.isLimitPrice()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt200(available, 4)).toString());
			} else if (!this.isModeTen() && !this.isModeEleven()
					|| !this.hasTransferWay()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						available / 400 * 100).toString());
			} else {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt100(available, 4)).toString());
			}
		}
	}

	@Override
	public void onKeyboardHide() {
		// Brings the fill buttons back once the keypad closes.
		this.funcLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPriceText(String text) {
		// "--" and "0" are ignored. Setting isLoaded first makes the resulting text change send
		// the quantity query at once.
		if (!text.equals("--") && !text.equals("0")) {
			this.isLoaded = true;
			this.priceEdit.setText(text);
			return;
		}
	}

	@Override
	public void onConfirm() {
		// Runs the same checks and dialog as the panel's submit button.
		this.showConfirmDialog();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Any touch or key event in the bar refreshes AccountManager's last action time before
		// normal dispatch.
		AccountManager.getInstance(context).updateLastActionTime();
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		AccountManager.getInstance(context).updateLastActionTime();
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void sendRefreshMessage() {
		// Posts message 0, which clears the resolved accounts and returns to the tab row.
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public void onDpIndexDataReceived(String text, String text2, String s, String text3,
			int textColor) {
		// The index strip shows the name, value and change, with value and change drawn in the
		// supplied colour.
		this.titleView.setText(text);
		this.dpValueText.setText(text2);
		this.dpValueText.setTextColor(textColor);
		this.changeText.setText(text3);
		this.changeText.setTextColor(textColor);
	}

	@Override
	public void onMessage(String message) {
		// Appropriateness messages are shown in a dialog; null is ignored.
		if (message != null) {
			final BaseDialog dialog = new BaseDialog();
			dialog.setTitle("提示信息");
			dialog.setContent(message);
			dialog.setConfirmButton("确定", null);
			dialog.showFrom(PushManager.getInstance().getCurrentActivity());
		}
	}

	@Override
	public void onFailure() {
		// Called when the appropriateness flow breaks off; no order is sent.
		final BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示信息");
		dialog.setContent("网络或接口异常，适当性检查中断");
		dialog.setConfirmButton("确定", null);
		dialog.showFrom(PushManager.getInstance().getCurrentActivity());
	}

	@Override
	public void onResultCode(String code) {
		// The appropriateness result code goes out with a new order as field 6225.
		this.sendOrderRequest((QueryResult) null, code);
	}

	private void applyThemeColors() {
		// Only WHITE and BLACK restyle the views. Any other LookFace leaves every color and image
		// as it was. theme must be set before this runs, as setTheme does.
		switch (theme) {
		case WHITE: {
			this.titleView
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.buyLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.changeLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.cancelLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.highLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.accountNameText2
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_account_name_text));
			this.lowLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.middleLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.headerValue
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.headerUnit
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.amountLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_white_stock_bottom_text));
			this.buyButton
					.setImageResource(R.drawable.img_fest_trade_buy_white);
			this.iconSell
					.setImageResource(R.drawable.img_fest_trade_sell_white);
			this.cancelButton
					.setImageResource(R.drawable.img_fest_trade_cancel_white);
			this.iconClose
					.setImageResource(R.drawable.img_fest_more_white);
			this.closeImage2.setVisibility(View.VISIBLE);
			this.closeImage2
					.setImageResource(R.drawable.switch_black);
			this.iconFund
					.setImageResource(R.drawable.stockchart_bottom_tab_warning_whitestyle);
			this.iconHelp
					.setImageResource(R.drawable.stockchart_bottom_tab_refresh_whitestyle);
			this.hfIcon
					.setImageResource(R.drawable.stockchart_bottom_tab_hf_whitestyle);
			this.iconUp
					.setImageResource(R.drawable.stockchart_bottom_tab_share_whitestyle);
			this.disclaimerIcon
					.setImageResource(R.drawable.stockchart_bottom_tab_disclaimer_whitestyle);
			this.bottomBar
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.buyButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.marginMenuAnchor
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.cancelButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.entrustSetLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.cancelLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.fastPanelLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.middleLabelLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.hfButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.headerValueLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.headerUnitLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.divider1
					.setBackgroundResource(R.color.theme_white_stock_bottom_divide_line1);
			this.divider2
					.setBackgroundResource(R.color.theme_white_stock_bottom_divide_line2);
			this.divider3
					.setBackgroundResource(R.color.theme_white_stock_bottom_divide_line3);
			break;
		}
		case BLACK: {
			this.titleView
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.buyLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.changeLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.cancelLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.highLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.accountNameText2
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_account_name_text));
			this.lowLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.middleLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.headerValue
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.headerUnit
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.amountLabel
					.setTextColor(this
							.getResources()
							.getColor(
									R.color.theme_black_stock_bottom_text));
			this.buyButton
					.setImageResource(R.drawable.img_fest_trade_buy);
			this.iconSell
					.setImageResource(R.drawable.img_fest_trade_sell);
			this.cancelButton
					.setImageResource(R.drawable.img_fest_trade_cancel);
			this.iconClose
					.setImageResource(R.drawable.img_fest_more_black);
			this.closeImage2.setVisibility(View.VISIBLE);
			this.closeImage2
					.setImageResource(R.drawable.switch_black);
			this.iconFund
					.setImageResource(R.drawable.stockchart_bottom_tab_warning_blackstyle);
			this.iconHelp
					.setImageResource(R.drawable.stockchart_bottom_tab_refresh_blackstyle);
			this.hfIcon
					.setImageResource(R.drawable.stockchart_bottom_tab_hf_blackstyle);
			this.iconUp
					.setImageResource(R.drawable.stockchart_bottom_tab_share_blackstyle);
			this.disclaimerIcon
					.setImageResource(R.drawable.stockchart_bottom_tab_disclaimer_blackstyle);
			this.bottomBar
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.buyButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.marginMenuAnchor
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.cancelButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.entrustSetLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.cancelLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.fastPanelLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.middleLabelLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.hfButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.headerValueLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.headerUnitLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.divider1
					.setBackgroundResource(R.color.theme_black_stock_bottom_divide_line1);
			this.divider2
					.setBackgroundResource(R.color.theme_black_stock_bottom_divide_line2);
			this.divider3
					.setBackgroundResource(R.color.theme_black_stock_bottom_divide_line3);
			break;
		}
		default:
			break;
		}
	}

	public void setTheme(LookFace lookFace) {
		if (lookFace != null) {
			// Stored before the switch because applyThemeColors reads theme rather than the
			// argument.
			this.theme = lookFace;
			switch (lookFace) {
			case WHITE: {
				if (this.mainPanel != null) {
					this.mainPanel
							.setBackgroundResource(R.color.theme_white_stock_bottom_bg);
				}
				if (this.indexFrame != null) {
					this.indexFrame.changeLookFace(LookFace.WHITE);
				}
				this.backgroundColor = -3155216;
				this.nameColor = this.context.getResources().getColor(
						R.color.theme_white_stock_name);
				this.applyThemeColors();
				// updateSelfSelectButton runs after applyThemeColors because the self-select icon
				// also depends on the theme.
				this.updateSelfSelectButton();
				break;
			}
			case BLACK: {
				if (this.mainPanel != null) {
					this.mainPanel
							.setBackgroundResource(R.color.theme_black_stock_bottom_bg);
				}
				if (this.indexFrame != null) {
					this.indexFrame.changeLookFace(LookFace.BLACK);
				}
				this.backgroundColor = -14868442;
				this.nameColor = this.context.getResources().getColor(
						R.color.theme_black_stock_name);
				this.applyThemeColors();
				this.updateSelfSelectButton();
				break;
			}
			default:
				break;
			}
		}
	}

	private boolean isModeTen() {
		return this.mode == 10;
	}

	private boolean isModeEleven() {
		return this.mode == 11;
	}

	/**
	 * Reads stockVo, so it needs setStockVo to have run first.
	 */
	private boolean hasTransferWay() {
		return Functions.checkTransferWay(this.stockVo.getTransferWay());
	}

	private void updateDisplayMode() {
		// LARGE hides the small buy and sell icons and texts and shows the large images; NORMAL
		// does the reverse, and any other mode leaves them as they are.
		switch (displayMode) {
		case NORMAL:
			this.buyTabBigImage.setVisibility(View.GONE);
			this.extraIcon2.setVisibility(View.GONE);
			this.buyButton.setVisibility(View.VISIBLE);
			this.buyLabel.setVisibility(View.VISIBLE);
			this.iconSell.setVisibility(View.VISIBLE);
			this.changeLabel.setVisibility(View.VISIBLE);
			break;
		case LARGE:
			this.buyTabBigImage.setVisibility(View.VISIBLE);
			this.extraIcon2.setVisibility(View.VISIBLE);
			this.buyButton.setVisibility(View.GONE);
			this.buyLabel.setVisibility(View.GONE);
			this.iconSell.setVisibility(View.GONE);
			this.changeLabel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Overload with its parameters in the reverse order of sendOrderRequest(QueryResult, String),
	 * so calls that pass null must cast to pick one. It sends the 22010 follow-up carrying fields
	 * 1864 and 1800 of the order reply, and keeps that reply as extra data so onPacketReceived can
	 * resend it.
	 */
	private void sendOrderRequest(String code, QueryResult queryResult) {
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		QueryResult result = TradeSession.createRequest("22010")
				.put("1026", code)
				.put("1864", queryResult.getString(0, "1864", ""))
				.put("1800", queryResult.getString(0, "1800", ""))
				.put("9006", "").put("2315", "0");
		this.pendingB = new TradeRequest(new RequestItem[] { new RequestItem(
				result.build()) });
		this.registRequestListener(this.pendingB);
		this.pendingB.setExtraData(queryResult);
		// Sent only in TradeManager state 5; any other state goes to netException, and
		// handleTimeout2 then shows its dialog.
		if (TradeManager.getInstance().getState() == 5) {
			NetworkManager.getInstance().sendRequest(this.pendingB);
		} else {
			this.netException(this.pendingB, null);
		}
	}

	public void handleTimeout2(NetRequest request) {
		// Only pendingB gets a dialog; it cannot be cancelled and asks the user to check the order
		// query.
		if (request == this.pendingB) {
			final BaseDialog Dialog = new BaseDialog();
			Dialog.setTitle("提示");
			Dialog.setContent("请求超时，请查看委托查询，确认是否成功提交 。");
			Dialog.setConfirmButton("确定", null);
			Dialog.setCancelable(false);
			Dialog.showFrom(PushManager.getInstance().getCurrentActivity());
		}
	}

	public interface StateListener {
		public void onStateChanged(boolean state);
	}

	public void showOrderResult(final QueryResult result) {
		// Used for app flag 8677. A 6220 warning takes priority: after confirmation, tip code 6221
		// values "1" to "5" send the 22010 follow-up with codes "3", "4", "5", "7" and "9", and
		// any other value resends the order. A 1208 tip on its own resends on confirm, and with
		// neither, the contract number 1042 is shown.
		final String warnMsg = result.getString(0, "6220");
		final String tip = result.getString(0, "1208");
		result.getString(0, "1396");
		if (!TextUtils.isEmpty(warnMsg)) {
			final String codeType = result.getString(0, "6224");// 1=URL，2=HTML，其余按文本显示

			AgreementDialog dialog = new AgreementDialog();
			dialog.setCheckVisible(false);
			if (codeType.equals("1") || codeType.equals("2")) {
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.dialog_webview, null);
				MyWebVeiw webview = (MyWebVeiw) linearLayout
						.findViewById(R.id.webview);
				if (codeType.equals("2")) {
					webview.loadDataWithBaseURL(null, warnMsg, "text/html",
							"utf-8", null);
				} else {
					webview.loadUrl(warnMsg);
				}
				dialog.setContentView(linearLayout);
			} else {
				dialog.setContent(warnMsg);

			}
			dialog.setTitle(getResources().getString(R.string.tishixinxi));
			dialog.setConfirmButton("确定", new OnDialogListener() {
				@Override
				public void onListener() {
					String tipCode = result.getString(0, "6221");// 提示编码
					if (tipCode.equals("1")) {
						sendOrderRequest("3", result);
					} else if (tipCode.equals("2")) {
						sendOrderRequest("4", result);
					} else if (tipCode.equals("3")) {
						sendOrderRequest("5", result);
					} else if (tipCode.equals("4")) {
						sendOrderRequest("7", result);
					} else if ("5".equals(tipCode)) {
						sendOrderRequest("9", result);
					} else {
						sendOrderRequest(result, null);
					}
				}
			});

			dialog.setCancelButton(context.getString(R.string.cancel),
					new OnDialogListener() {

						@Override
						public void onListener() {
						}
					});
			dialog.setCancelable(false);
			dialog.showFrom(PushManager.getInstance().getCurrentActivity());
		} else if (!TextUtils.isEmpty(tip)) {
			BaseDialog baseDialog = new BaseDialog();
			baseDialog.setTitle(getResources().getString(R.string.tishixinxi));
			baseDialog.setContent(tip);
			baseDialog.setConfirmButton(context.getString(R.string.confirm),
					new OnDialogListener() {

						@Override
						public void onListener() {
							sendOrderRequest(result, null);
						}
					});
			baseDialog.setCancelButton(context.getString(R.string.cancel),
					new OnDialogListener() {

						@Override
						public void onListener() {
						}
					});
			baseDialog.setCancelable(false);
			baseDialog.showFrom(PushManager.getInstance().getCurrentActivity());
		} else {
			String contractNo = result.getString(0, "1042");// 合同号
			BaseDialog baseDialog = new BaseDialog();
			baseDialog.setContent("委托请求提交成功。合同号为：" + contractNo);
			baseDialog.setConfirmButton(context.getString(R.string.confirm),
					null);
			baseDialog.setCancelable(false);
			baseDialog.showFrom(PushManager.getInstance().getCurrentActivity());

		}
	}

	public void onPacketReceived(NetRequest request, NetResponse response) {
		// A successful pendingB reply with rows resends the order stored as its extra data, adding
		// that reply's 6225 value; an empty reply ends the flow silently.
		if (response == null) {
			return;
		}
		if (request == pendingB) {
			RequestItem item = ((TradeResponse) response).getRequestItem();
			if (RequestItem.isValid(item, context)) {
				QueryResult result = QueryResult.parse(item.getData());
				if (!result.isSuccess()) {
					return;
				}
				if (result.getRowCount() > 0) {
					String exchangeNo = result.getString(0, "6225", "");
					sendOrderRequest((QueryResult) request.getExtraData(),
							exchangeNo);
				}
			}
		}
	}

	@Override
	public void setAutoRequestPeriod(long t) {

	}

	/** 下拉列表 */
	class PopupGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] labels;
		/**
		 * Two rows indexed by theme, row 0 for BLACK and row 1 for WHITE, with one column per
		 * label; setLabels and setIconSets must both be called before the list draws.
		 */
		private int[][] iconSets;

		/** 构造函数 */
		public PopupGridAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		/** 设置Item文字 */
		public void setLabels(String[] labels) {
			this.labels = labels;
		}

		/** 设置Item图标 */
		public void setIconSets(int[][] iconSets) {
			this.iconSets = iconSets;
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return labels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the view tag. The theme is read at each bind, so an open
			// popup follows a theme change on its next redraw, and any other LookFace leaves a
			// reused row's icon and colours as they were.
			GridHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fest_buyorsell_pop_item, null);
				holder = new GridHolder();
				holder.textView = (CustomTextView) convertView
						.findViewById(R.id.tv);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.img);
				holder.deliverView = convertView.findViewById(R.id.deliver);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			holder.textView.setText(labels[position]);
			holder.iconView.setVisibility(View.VISIBLE);
			switch (theme) {
			case BLACK:
				holder.iconView.setImageResource(iconSets[0][position]);
				holder.textView
						.setTextColor(getResources()
								.getColor(
										R.color.theme_black_stock_bottom_text));
				holder.deliverView
						.setBackgroundResource(R.color.trade_list_pressed);
				break;
			case WHITE:
				holder.iconView.setImageResource(iconSets[1][position]);
				holder.textView
						.setTextColor(getResources()
								.getColor(
										R.color.theme_white_stock_bottom_text));
				holder.deliverView
						.setBackgroundResource(R.color.theme_white_stock_bottom_divide_line4);
				break;
			default:
				break;
			}
			return convertView;
		}

		private class GridHolder {
			CustomTextView textView;
			ImageView iconView;
			View deliverView;
		}
	}

	/** 下拉列表 */
	class ItemListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/** 构造函数 */
		public ItemListAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// Reads the outer accountItems on every call, so a list replaced by loadHoldings
			// appears on the next redraw; null counts as empty.
			return accountItems == null ? 0 : accountItems.size();
		}

		@Override
		public Object getItem(int position) {
			return accountItems == null ? null : accountItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.trade_title_pop_item,
						null);
				holder = new ItemHolder();
				holder.nameView = (CustomTextView) convertView
						.findViewById(R.id.entrust_name);
				holder.accountView = (CustomTextView) convertView
						.findViewById(R.id.entrust_account);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			switch (theme) {
			case BLACK:
				holder.nameView.setTextColor(getResources().getColor(
						R.color.white_color));
				holder.accountView.setTextColor(getResources().getColor(
						R.color.white_color));
				break;
			case WHITE:
				holder.nameView.setTextColor(getResources().getColor(
						R.color.theme_white_stock_bottom_text));
				holder.accountView.setTextColor(getResources().getColor(
						R.color.theme_white_stock_bottom_text));
				break;
			default:
				break;
			}
			// The bank label goes on top and the account number below, masked when formatAmount is
			// set.
			holder.nameView.setText(accountItems.get(position).getLabel());
			if (formatAmount) {
				holder.accountView.setText(TradeSession.formatAccount(accountItems.get(
						position).getName()));
			} else {
				holder.accountView.setText(accountItems.get(position).getName());
			}
			return convertView;
		}

		private class ItemHolder {
			CustomTextView nameView;
			CustomTextView accountView;
		}
	}
}
