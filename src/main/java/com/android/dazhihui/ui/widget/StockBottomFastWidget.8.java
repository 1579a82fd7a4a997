package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.request.NetRequest;
import com.android.dazhihui.network.request.ResponseListener;
import com.android.dazhihui.network.request.TradeRequest;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

/**
 * Bottom trading bar under the stock chart. It shows the price and quantity inputs and buy, sell
 * and cancel entries, and sends quick orders through the trade session. It also listens for
 * network, trade status, account state, keyboard and chart-switch callbacks, so it must be
 * registered as a listener with each of those sources.
 */
public class StockBottomFastWidget extends RelativeLayout implements
		android.view.View.OnClickListener, ResponseListener,
		NetworkManager.ConnectionListener, TradeManager.StatusListener,
		AccountManager.StateListener, Appropriateness.Checker.Callback,
		IRequestAdapterListener, DpIndexFrameWidget.DataListener,
		TradeKeyboard.KeyListener, MinChartDetailSwitchView.SwitchListener {

	public final int TYPE_CANCEL;
	public final int TYPE_SELL;
	public final int TYPE_BUY;
	private int mode = 0;
	private TextView headerValue;
	private TextView headerUnit;
	private TextView priceLabel;
	private EditText priceEdit;
	private TextView highLabel;
	private TextView lowLabel;
	private TextView amountLabel;
	private EditText quantityEdit;
	private ImageView buyButton;
	private ImageView cancelButton;
	private RelativeLayout buyButtonLayout;
	private RelativeLayout cancelButtonLayout;
	private StockVo stockVo;
	private LookFace currentTheme;
	private CustomTextView accountNameText2;
	private TextView buyLabel;
	private TextView changeLabel;
	private TextView cancelLabel;
	private View divider1;
	private View divider2;
	private View divider3;
	private DisplayMode displayMode;
	private ImageView extraIcon2;
	private ImageView buyTabBigImage;
	private LinearLayout mainPanel;
	private TextView titleView;
	private TextView dpValueText;
	private TextView changeText;
	private DpIndexFrameWidget indexFrame;
	private LinearLayout bottomBar;
	private RelativeLayout entrustSetLayout;
	private RelativeLayout cancelLayout;
	private RelativeLayout fastPanelLayout;
	private RelativeLayout menuCellH;
	private RelativeLayout hfButtonLayout;
	private RelativeLayout menuCellJ;
	private RelativeLayout menuCellK;
	RelativeLayout rootLayout;
	String extraInfo;
	private Context context;
	private int backgroundColor;
	private int nameColor;
	private String availableQuantity;
	private TradeRequest pendingB;
	Handler handler;
	private boolean isLoaded;
	private RelativeLayout marginMenuAnchor;
	private LinearLayout funcLayout;
	private ImageView iconSell;
	private ImageView iconClose;
	private ImageView closeImage2;
	private ImageView iconFund;
	private ImageView iconHelp;
	private ImageView hfIcon;
	private ImageView iconUp;
	private ImageView disclaimerIcon;
	boolean isLoading;

	// Fills the quantity with half of the available amount
	@Override
	public void onFuncKey2() {
		// A null or empty available quantity leaves the quantity field unchanged. The same guard
		// applies to the third and quarter keys.
		if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
			int f = DateUtil.parseInt(this.availableQuantity);
			// Branch order matters. A limit price takes capAt200 first. The condition below groups
			// as (not mode 10 and not mode 11) or no transfer way. So stockVo is read only in mode
			// 10 or 11, and only there can capAt100 be reached.
			if (this.isLimitPrice()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt200(f, 2)).toString());
			} else if (!this.isModeTen() && !this.isModeEleven()
					|| !this.hasTransferWay()) {
				// Integer division rounds down to whole lots of 100. For example, 1250 available
				// gives 1250 / 200 = 6, so 600. Anything under 200 gives 0.
				this.quantityEdit.setText(new StringBuilder().append("").append(
						f / 200 * 100).toString());
			} else {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt100(f, 2)).toString());
			}
		}
	}

	// Fills the quantity with a third of the available amount
	@Override
	public void onFuncKey3() {
		if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
			int f = DateUtil.parseInt(this.availableQuantity);
			if (this.isLimitPrice()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt200(f, 3)).toString());
			} else if (!this.isModeTen() && !this.isModeEleven()
					|| !this.hasTransferWay()) {
				// Rounds down the same way: 1250 / 300 = 4, so 400.
				this.quantityEdit.setText(new StringBuilder().append("").append(
						f / 300 * 100).toString());
			} else {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt100(f, 3)).toString());
			}
		}
	}

	// Fills the quantity with a quarter of the available amount
	@Override
	public void onFuncKey4() {
		if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
			int f = DateUtil.parseInt(this.availableQuantity);
			if (this.isLimitPrice()) {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt200(f, 4)).toString());
			} else if (!this.isModeTen() && !this.isModeEleven()
					|| !this.hasTransferWay()) {
				// Rounds down the same way: 1250 / 400 = 3, so 300. Anything under 400 gives 0.
				this.quantityEdit.setText(new StringBuilder().append("").append(
						f / 400 * 100).toString());
			} else {
				this.quantityEdit.setText(new StringBuilder().append("").append(
						this.capAt100(f, 4)).toString());
			}
		}
	}

	@Override
	public void onKeyboardHide() {
		// Restores the function row when the trade keyboard closes.
		this.funcLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPriceText(String text) {
		// The placeholders "--" and "0" never overwrite the field. isLoaded becomes true only when
		// a real price is set. text must not be null, because equals is called on it directly.
		if (!text.equals("--") && !text.equals("0")) {
			this.isLoaded = true;
			this.priceEdit.setText(text);
			return;
		}
	}

	@Override
	public void onConfirm() {
		this.showConfirmDialog();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Every touch that reaches this widget counts as account activity, even one a child view
		// consumes. The time is refreshed before the event is dispatched.
		AccountManager.getInstance(context).updateLastActionTime();
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Key events refresh the activity time the same way as touches.
		AccountManager.getInstance(context).updateLastActionTime();
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void sendRefreshMessage() {
		// Posts an empty message with what = 0. Whatever refresh follows is decided by the
		// handler.
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public void setStockInfo(String text, String text2, String s, String text3,
			int textColor) {
		this.titleView.setText(text);
		this.dpValueText.setText(text2);
		this.dpValueText.setTextColor(textColor);
		this.changeText.setText(text3);
		this.changeText.setTextColor(textColor);
	}

	@Override
	public void onMessage(String message) {
		// A null message shows nothing. Any other text is shown in a plain dialog over the current
		// activity.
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
		// The appropriateness check could not finish. The user gets a dialog, and no trade is
		// submitted from here.
		final BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示信息");
		dialog.setContent("网络或接口异常，适当性检查中断");
		dialog.setConfirmButton("确定", null);
		dialog.showFrom(PushManager.getInstance().getCurrentActivity());
	}

	@Override
	public void onResultCode(String code) {
		// Only the result code is passed on. No query result comes with it.
		this.submitTrade((QueryResult) null, code);
	}

	private void applyThemeColors() {
		// Only WHITE and BLACK restyle the views. Any other LookFace leaves every color and image
		// as it was. currentTheme must be set before this runs, as setTheme does.
		switch (currentTheme) {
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
			this.priceLabel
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
			// closeImage2 is made visible and gets switch_black in both themes.
			this.closeImage2.setVisibility(0);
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
			this.menuCellH
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.hfButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.menuCellJ
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_white);
			this.menuCellK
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
			this.priceLabel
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
			this.closeImage2.setVisibility(0);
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
			this.menuCellH
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.hfButtonLayout
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.menuCellJ
					.setBackgroundResource(R.drawable.bg_fest_trade_menu_tab_menu_black);
			this.menuCellK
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
		// A null theme is ignored and keeps the current one.
		if (lookFace != null) {
			// Stored before the switch because applyThemeColors reads currentTheme rather than the
			// argument.
			this.currentTheme = lookFace;
			switch (lookFace) {
			case WHITE: {
				// mainPanel and indexFrame can still be null here, so they are checked. The other
				// views used by applyThemeColors are not checked and must already exist.
				if (this.mainPanel != null) {
					this.mainPanel
							.setBackgroundResource(R.color.theme_white_stock_bottom_bg);
				}
				if (this.indexFrame != null) {
					this.indexFrame.changeLookFace(LookFace.WHITE);
				}
				// backgroundColor and nameColor are assigned before applyThemeColors and
				// updateSelfSelectButton run.
				this.backgroundColor = -3155216;
				this.nameColor = this.context.getResources().getColor(
						R.color.theme_white_stock_name);
				this.applyThemeColors();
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

	private boolean hasTransferWay() {
		// Dereferences stockVo, which must be set whenever mode is 10 or 11.
		return Functions.checkTransferWay(this.stockVo.getTransferWay());
	}

	private void updateDisplayMode() {
		// The two modes are mirror images. LARGE shows the big buy image and extraIcon2 and hides
		// the normal buy and sell buttons with their labels. NORMAL does the reverse. Other modes
		// change nothing.
		switch (displayMode) {
		case NORMAL:
			this.buyTabBigImage.setVisibility(8);
			this.extraIcon2.setVisibility(8);
			this.buyButton.setVisibility(0);
			this.buyLabel.setVisibility(0);
			this.iconSell.setVisibility(0);
			this.changeLabel.setVisibility(0);
			break;
		case LARGE:
			this.buyTabBigImage.setVisibility(0);
			this.extraIcon2.setVisibility(0);
			this.buyButton.setVisibility(8);
			this.buyLabel.setVisibility(8);
			this.iconSell.setVisibility(8);
			this.changeLabel.setVisibility(8);
			break;
		default:
			break;
		}
	}

	private void sendOrderRequest(String code, QueryResult queryResult) {
		// Without a login it returns silently. No request is made and no dialog is shown.
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		// Row 0 of queryResult supplies two of the fields, and a missing value becomes "".
		// queryResult must not be null here.
		QueryResult result = TradeSession.createData("22010")
				.put("1026", code)
				.put("1864", queryResult.getString(0, "1864", ""))
				.put("1800", queryResult.getString(0, "1800", ""))
				.put("9006", "").put("2315", "0");
		// Kept in pendingB so the response and timeout handlers can tell this order apart from
		// other requests. A new call replaces it, so only the latest order is matched.
		this.pendingB = new TradeRequest(new RequestItem[] { new RequestItem(
				result.getData()) });
		this.registRequestListener(this.pendingB);
		// The originating query result travels with the request and can be read back when the
		// response arrives.
		this.pendingB.setExtraData(queryResult);
		// The request goes out only when the trade status is 5. In any other state it goes
		// straight to the network-exception path and is never sent.
		if (TradeManager.getInstance().getStatus() == 5) {
			NetworkManager.getInstance().sendRequest(this.pendingB);
		} else {
			this.netException(this.pendingB, null);
		}
	}

	public void handleTimeout2(NetRequest request) {
		// Timeouts of other requests are ignored here.
		if (request == this.pendingB) {
			final BaseDialog Dialog = new BaseDialog();
			Dialog.setTitle("提示");
			Dialog.setContent("请求超时，请查看委托查询，确认是否成功提交 。");
			Dialog.setConfirmButton("确定", null);
			// Not cancelable, because a timeout does not tell whether the order reached the
			// server, so the user has to acknowledge it.
			Dialog.setCancelable(false);
			Dialog.showFrom(PushManager.getInstance().getCurrentActivity());
		}
	}

	/**
	 * Callback for a change of LookFace.
	 */
	public static interface ThemeListener {
		void onThemeChanged(LookFace LookFace);
	}

	/**
	 * Plain holder for three strings. As a non-static inner class, each instance keeps a reference
	 * to its enclosing widget.
	 */
	public class AccountItem {
		String label;
		String name;
		String third;

		public String getLabel() {
			return this.label;
		}

		public String getName() {
			return this.name;
		}

		public String getThird() {
			return this.third;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setThird(String third) {
			this.third = third;
		}
	}

}
