package com.android.dazhihui.ui.widget;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.DelegateManager;
import com.android.dazhihui.ui.delegate.data.EntrustInfo;
import com.android.dazhihui.ui.delegate.model.AccountModel;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessCheck;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import java.util.ArrayList;

public class StockBottomFastWidget extends RelativeLayout implements View.OnClickListener,
        ResponseListener, NetworkManager.QuoteListener, DelegateManager.DelegateListener,
        AccountModel.AccountListener, AppropriatenessCheck.TradeListener, IRequestAdapterListener,
        DpIndexFrameWidget.IndexDataReceiver, StockBottomHelper.BottomHelperListener,
		MinChartDetailSwitchView.SwitchListener {

	/*刷新接口*/
	public interface Callback {
		public abstract void onConfirm();
	}

	/**更改主题接口**/
	public interface ThemeListener {
		public abstract void onThemeChanged(LookFace style);
	}

	/**显示 隐藏交易图标接口**/
	public interface VisibilityListener {
		public abstract void onPanelVisibilityChanged(boolean isShow);
	}

	/**
	 * This is a plain holder for one account entry's name, code and type. Being a non-static inner
	 * class, every instance keeps a reference to the widget.
	 */
	public class AccountItem {
		String name;
		String code;
		String type;

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	/**指数**/
	private static final String[] indexCodes = new String[] { "SH000001",
        "SZ399001", "SZ399006" };
    private static final String[] indexNames = new String[] { "上证指数",
        "深证成指", "创业板指" };
    private static final String[] indexShortNames = new String[] { "上证",
        "深证", "创业" };

	private CustomTextView stockNameText;
	private CustomTextView stockCodeText;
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
	private TextView amountText;
	private LinearLayout tradeButtonContainer;
	private Button buyConfirmButton;
	private Button sellConfirmButton;
	private Button priceUpButton;
	private Button priceDownButton;
	private StockBottomHelper helper;//底部跳转帮助类
	private RelativeLayout accountLayout;
	private PopupWindow accountPopup;
	private AccountListAdapter accountAdapter;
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
	private OptionListAdapter priceOptionAdapter;
	private OptionListAdapter countOptionAdapter;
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
	private LinearLayout tradePanel;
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
	private EditText countEdit;
	private String[] buyTypeNames;
	private String[] sellTypeNames;
	private String[] accountNames;
	private String[] accountCodes;
	private int[][] typeIcons;
	private ArrayList<AccountItem> accountItems;
	private VisibilityListener panelListener;
	private ThemeListener changeFaceListener;
	private Callback refreshListener;
	private int tradeMode;
	private StockVo stockVo;
	private String shareholderCode;
	private String accountCode;
	private String bizCode;
	private String stockCode;
	private int presetPrice;
	private boolean marginTrade;
	private String lastCode;
	private OptionListAdapter typeOptionAdapter;
	private ListView priceOptionList;
	private ListView countOptionList;
	private ListView typeOptionList;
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
	private Dialog resultDialog;
	private TextView resultText;
	private Button resultButton;
	private Dialog promptDialog;
	private TextView promptText;
	private Button promptOkButton;
	private Button promptCancelButton;
	private EntrustInfo entrustInfo;
	private Toast toast;
	private TextView toastText;
	private TradeRequest holdingsRequest;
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
	private LinearLayout quotePanel;
	private RelativeLayout stockInfoLayout;
	private ImageView selfStockIcon;
	/**
	 * currentMode starts as modeNone. modeBuy and modeSell are the only other values defined here.
	 */
	private int currentMode=0;
	public final int modeNone = 0;
	public final int modeBuy = 1;
	public final int modeSell = 2;
	/**
	 * The buy and sell name arrays line up with the icon columns by position, so a name at index i
	 * uses the icon in column i.
	 */
	private String[] creditBuyNames = new String[] { "担保买入", "融资买入" };
	private String[] creditSellNames = new String[] { "担保卖出", "融券卖出" };
	/**
	 * The first row holds black icons and the second white ones. Each row has one icon per name in
	 * creditBuyNames.
	 */
	private int[][] creditBuyIcons = new int[][] {
			{ R.drawable.icon_ptbuy_black, R.drawable.icon_rzbuy_black },
			{ R.drawable.icon_ptbuy_white, R.drawable.icon_rzbuy_white } };
	/**
	 * The layout is the same as creditBuyIcons, with columns following the order of
	 * creditSellNames.
	 */
	private int[][] creditSellIcons = new int[][] {
			{ R.drawable.icon_ptsell_black, R.drawable.icon_rqsell_black },
			{ R.drawable.icon_ptsell_white, R.drawable.icon_rqsell_white } };
	/**
	 * The price shows two decimal places unless this is changed.
	 */
	int priceDecimals = 2;
	private final String queryTypeHolding = "3";
	private final String queryTypeEntrust = "2";
	private boolean hasQuotes=false;
	private int selectedIndex = 0;
	private LookFace theme = LookFace.BLACK;
	private DisplayMode displayMode=DisplayMode.NORMAL;
	private boolean formatAmount=false; // 账号隐藏or显示
	private boolean appropriatenessEnabled=false;
	/**
	 * The self-select add/remove broadcast registered in initView refreshes the add/remove
	 * self-select button, so it follows changes made on other screens.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			StockBottomFastWidget.this.updateSelfSelectButton();
		}
	};
	boolean firstLoad = true;
	private TradeRequest checkRequest = null;
	private TradeRequest orderRequest = null;
	private TradeRequest cancelRequest = null;
	/**
	 * Network callbacks are forwarded to this widget's own handleResponse, netException and
	 * handleTimeout, so requests sent through this adapter are handled by the widget.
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
	// 0: 重置交易面板  1: 计算金额  2: 交由 processPendingUpdate 处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Resetting the trade panel also clears the business, account and shareholder codes,
			// so the next trade starts from an empty selection. tradePanel is null-checked because
			// it may not exist yet when this message runs.
			if (msg.what == 0) {
				StockBottomFastWidget.this.bizCode = null;
				StockBottomFastWidget.this.accountCode = null;
				StockBottomFastWidget.this.shareholderCode = null;
				StockBottomFastWidget.this.quotePanel.setVisibility(View.VISIBLE);
				if (StockBottomFastWidget.this.tradePanel != null) {
					StockBottomFastWidget.this.tradePanel.setVisibility(View.GONE);
				}
				StockBottomFastWidget.this.refreshView();
			} else if (msg.what == 1) {
				// In trade mode 2 the amount comes from presetPrice, not from the price box. A
				// preset price of 0 or less, or an empty count, hides the amount instead of
				// showing a wrong total.
				if (StockBottomFastWidget.this.hasQuotes && StockBottomFastWidget.this.tradeMode == 2) {
					if (StockBottomFastWidget.this.presetPrice > 0
							&& StockBottomFastWidget.this.countEdit.getText().toString().length() != 0) {
						// presetPrice is an int turned into a string for the multiply. For
						// example, a preset price of 10 and a count of "200" multiply 10 by 200.
						String amount = Functions.multiply("" + StockBottomFastWidget.this.presetPrice,
								StockBottomFastWidget.this.countEdit.getText().toString()).toString();
						StockBottomFastWidget.this.amountText.setVisibility(View.VISIBLE);
						StockBottomFastWidget.this.amountText.setText("¥" + amount);
					} else {
						StockBottomFastWidget.this.amountText.setVisibility(View.INVISIBLE);
					}
				} else if (!StockBottomFastWidget.this.priceEdit.getText().toString().equals(".")
						&& StockBottomFastWidget.this.priceEdit.length() != 0
						&& StockBottomFastWidget.this.countEdit.getText().toString().length() != 0) {
					String amount = Functions.multiply(StockBottomFastWidget.this.priceEdit.getText().toString(),
							StockBottomFastWidget.this.countEdit.getText().toString()).toString();
					StockBottomFastWidget.this.amountText.setVisibility(View.VISIBLE);
					StockBottomFastWidget.this.amountText.setText("¥" + amount);
				} else {
					StockBottomFastWidget.this.amountText.setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == 2) {
				StockBottomFastWidget.this.processPendingUpdate();
			}
		}
	};

	/**
	 * All three constructors end in initView, so the widget is fully set up and registered
	 * whichever inflation path creates it.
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
	 * The order matters. rootLayout must be inflated and added before bindIndexViews looks up
	 * views in it, and indexFrame is only set after binding. displayMode must be read before
	 * updateDisplayMode uses it.
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflating with a null parent drops the layout params of the XML root, so the full width
		// and wrapped height are set here explicitly.
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.stock_bottom_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(rootLayout, params);
		bindIndexViews(rootLayout);
		indexFrame.setDpIndexDataReceiverListener(this);
	    // Every instance registers itself as a quote listener and a broadcast receiver, so
	    // creating the widget twice registers twice.
	    NetworkManager.getInstance().addQuoteListener(this);
	    IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL");
		this.context.registerReceiver(receiver, filter);
		// This overwrites the field's default of false with the stored account-hiding setting.
		formatAmount = PreferenceStore.getInstance(this.context).getBoolean(
				"IS_PROTECT_ACCOUNT", false);
		displayMode = SettingManager.getInstance().getDzhTypeFace();
        updateDisplayMode();
	}
}
