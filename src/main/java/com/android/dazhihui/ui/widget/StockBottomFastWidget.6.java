package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.util.RiskCheckDialog;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * This widget collects price and quantity, shows an order confirmation dialog, runs the
 * appropriateness check where enabled, and sends the trade request.
 */
public class StockBottomFastWidget extends RelativeLayout 
implements View.OnClickListener,
	ResponseListener,
	NetworkManager.ConnectionListener,
	AccountManager.AccountListener,
	TradeManager.DelegateListener,
	AppropriatenessManager.TradeListener,
	IRequestAdapterListener,
	DpIndexFrameWidget.IndexListener,
	StockBottomHelper.BottomHelperListener, 
	MinChartDetailSwitchView.SwitchListener
{
	private RelativeLayout rootLayout;
	private RelativeLayout cancelLayout;
	private RelativeLayout doubleLayout;
	private RelativeLayout fastPanelLayout;
	private RelativeLayout accountPopupLayout;
	private PopupWindow accountPopup;
	private TextView accountText;
	private TextView stockCodeText;// 股票标题上代码
	private EditText priceEdit;
	private EditText quantityEdit;

	private int entrustType;
	private StockVo stockVo;
	private String bizCode;
	private String accountType;
	private String accountCode;

	private Dialog confirmDialog;
	private TextView titleText;// 委托买入确认
	private TextView accountNameText;// 资金账户名称
	private TextView stockNameText;// 股票名称
	private TextView dialogStockCodeText;// 股票代码
	private TextView countText;// 数量
	private TextView priceText;// 价格
	private TextView hintText;
	private Button entrustButton;
	private Button cancelButton;// 取消按鈕
	private LinearLayout nationalDebtLayout;
	private FrameLayout frameHolder;
	private TextView actualDayText;
	private int actualDay;
	private RiskCheckDialog orderManager;
	private TradeRequest balanceRequest;
	RelativeLayout menuLayout;

	// 切换账户对话框
	Dialog changingAccountDialog;
	String protocolTitle;
	String label;
	boolean isSelfStock;
	boolean isLoading;
	private Context context;
	private TextView titleView;
	private int mode = 0;

	public final int TYPE_BUY;
	public final int TYPE_SELL;
	public final int TYPE_CANCEL;
	int selectedIndex;
	private boolean hasQuotes;
	private boolean appropriatenessEnabled;
	boolean isTabVisible;
	private TradeRequest checkRequest;
	private TradeRequest stockInfoRequest;
	protected RequestAdapter requestAdapter;

	public interface Callback {
		public void onConfirm();
	}

	public static interface ThemeListener {
		public abstract void onThemeChanged(LookFace laf);
	}

	/**
	 * This is an inner, non-static holder, so each instance is tied to a widget instance.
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

	/**
	 * Network calls are delegated to requestAdapter, which must be set before any of these are
	 * called.
	 */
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

	private void showConfirmDialog() {
		// Only emptiness is checked here; price and quantity are passed on as typed. Without an
		// account code and type, no dialog is shown.
		if ((this.accountCode == null) || (this.accountType == null)) {
			showToast("未匹配到股东账号，无法进行交易。");
			return;
		}
		if ((this.quantityEdit.getText().toString().length() == 0)
				|| (this.priceEdit.getText().toString().length() == 0)) {
			showToast("委托价格跟数量必须全部填写。");
			return;
		}
		// The dialog and its views are built once and reused. Later calls only refresh text and
		// visibility. The click handlers read fields at click time, so they follow the current
		// order.
		if (this.confirmDialog == null) {
			this.confirmDialog = new Dialog(this.context);
			View lay = LayoutInflater.from(this.context).inflate(
					R.layout.fest_trade_entrust_confirm_dialog,
					null);
			// 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView on the next
			// line, or the window throws.
			this.confirmDialog.requestWindowFeature(1);
			this.confirmDialog.getWindow().setContentView(lay);
			this.titleText = ((TextView) lay
					.findViewById(R.id.tv_title));
			this.accountNameText = ((TextView) lay
					.findViewById(R.id.tv_account));
			this.stockNameText = ((TextView) lay
					.findViewById(R.id.tv_stockname));
			this.dialogStockCodeText = ((TextView) lay
					.findViewById(R.id.tv_stockcode));
			this.countText = ((TextView) lay
					.findViewById(R.id.tv_count));
			this.priceText = ((TextView) lay
					.findViewById(R.id.tv_price));
			this.actualDayText = ((TextView) lay
					.findViewById(R.id.tv_actual_day));
			this.entrustButton = ((Button) lay
					.findViewById(R.id.btn_entrust));
			this.cancelButton = ((Button) lay
					.findViewById(R.id.btn_cancel));
			this.nationalDebtLayout = ((LinearLayout) lay
					.findViewById(R.id.lay_nationalDebt));
			this.entrustButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Entrust goes ahead only while isTabVisible is true. showProtocol clears it
					// when ticking is required, and the check image toggles it.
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
							// Created once and reused. The widget's context must be an Activity,
							// or this cast throws.
							orderManager = new RiskCheckDialog(
									(Activity) context);
						}

						orderManager
								.showWithCallback(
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
			this.cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			hintText = (TextView) lay.findViewById(R.id.tv_hint);
			frameHolder = (FrameLayout) lay
					.findViewById(R.id.flInsideContent);

		}
		// The hint and protocol area appear only for types 1 and 5 in a special market. Everywhere
		// else both are hidden.
		if ((this.entrustType != 1 && this.entrustType != 5)
				|| !isSpecialMarket()) {
			frameHolder.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
		} else {
			Object extraValues = TradeSession.getExtraValues(PushManager
					.getInstance().getContext());
			if (extraValues instanceof String) {
				String hint = (String) extraValues;
				if (!TextUtils.isEmpty(hint)) {
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(hint);
				}
			} else if (extraValues instanceof String[]) {
				String[] extraValues2 = (String[]) extraValues;
				// Only a four-entry array is used: protocol title, link or content, self-stock
				// flag, must-tick flag. "1" means true. Other lengths show nothing, and a null
				// flag entry throws here.
				if (extraValues2.length == 4) {
					protocolTitle = extraValues2[0];
					label = extraValues2[1];
					isSelfStock = extraValues2[2].equals("1");
					isLoading = extraValues2[3].equals("1");
					showProtocol(frameHolder);
				}
			}
		}

		this.accountNameText.setText(this.accountCode);
		this.stockNameText.setText(this.stockVo.getName());
		// Stock codes carry a two-character prefix that is stripped here and in every request. For
		// example, "XX123456" shows "123456". A code shorter than two characters throws.
		this.dialogStockCodeText.setText(this.stockVo.getCode().substring(2));
		this.countText.setText(this.quantityEdit.getText().toString());
		this.priceText.setText(this.priceEdit.getText().toString());
		if (hasQuotes) {
			nationalDebtLayout.setVisibility(View.VISIBLE);
			this.actualDayText
					.setText((this.actualDay == 0 ? "--" : Integer
							.valueOf(this.actualDay)) + "天");
		} else {
			nationalDebtLayout.setVisibility(View.GONE);
		}
		String title = "";
		String buttonText = "";
		// Types 9 and 10 reuse the plain buy and sell wording. An unknown type leaves the title
		// and button text empty.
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
		// Types 1, 5, 7 and 9 get buy styling. Every other type, including unknown ones, gets sell
		// styling.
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
	 * The alert has a single confirm button with no action and is shown from the push manager's
	 * context.
	 */
	protected void showAlert(String title, String content) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setConfirmButton("确认", null);
		dialog.showFrom(PushManager.getInstance().getContext());
	}

	private void showProtocol(FrameLayout fl) {
		fl.setVisibility(View.VISIBLE);
		View lay = LayoutInflater.from(PushManager.getInstance().getContext())
				.inflate(R.layout.protocol_check_item, null);
		fl.addView(lay);
		if (!TextUtils.isEmpty(protocolTitle) && !TextUtils.isEmpty(label)
				&& protocolTitle.contains("《") && protocolTitle.contains("》")) {
			protocolTitle = getResources().getString(
					R.string.kcbkzz_title_startpart)
					+ protocolTitle;
			// The title runs from the first 《 up to but not including the first 》, so it keeps 《
			// and drops 》. If 》 came before 《, substring would throw.
			final String title = protocolTitle.substring(
					protocolTitle.indexOf("《"), protocolTitle.indexOf("》"));
			SpannableString spannableString = new SpannableString(protocolTitle);
			int start = spannableString.toString().indexOf("《");
			// The +1 makes the clickable span include the closing 》. Indexes are taken after the
			// prefix was prepended, so the span matches the displayed text. For example, with a
			// two-character prefix and "《X》", start is 2 and end is 5.
			int end = spannableString.toString().indexOf("》") + 1;
			ClickableSpan span = new ClickableSpan() {

				@Override
				public void onClick(@NonNull View widget) {
					// Self-stock protocols open the label as a URL with type "1". Otherwise the
					// label is shown as content under the bracketed title with type "0". For app
					// flag 8635 the page is also marked GBK.
					if (isSelfStock) {
						Intent intent = new Intent(PushManager.getInstance()
								.getContext(), FullScreenDialogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "1");
						bundle.putString("nexturl", label);
						if (8635 == AppFeatureConfig.getAppFlag()) {
							bundle.putString("encode_type", "GBK");
						}
						intent.putExtras(bundle);
						PushManager.getInstance().getContext()
								.startActivity(intent);
					} else {
						Intent intent = new Intent(PushManager.getInstance()
								.getContext(), FullScreenDialogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "0");
						bundle.putString("title", title);
						bundle.putString("content", label);
						if (8635 == AppFeatureConfig.getAppFlag()) {
							bundle.putString("encode_type", "GBK");
						}
						intent.putExtras(bundle);
						PushManager.getInstance().getContext()
								.startActivity(intent);

					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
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
			// When ticking is required, isTabVisible is reset to false on every showing. The user
			// must tick again before each entrust.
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
			// Without LinkMovementMethod the ClickableSpan never receives taps.
			hint_item.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	// 查询股票信息 22028
	public void requestStockCheck(String type) {
		// This does nothing when disconnected or when type is null. The listener is registered
		// before the send so the reply reaches this widget.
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
		RequestItem[] items = { new RequestItem(request.toBytes()) };
		this.checkRequest = new TradeRequest(items);
		registRequestListener(this.checkRequest);
		NetworkManager.getInstance().send(this.checkRequest);
	}

	private void startAppropriatenessCheck(String cuFlag) {
		// Every branch resets the manager before startFlow so a new flow starts clean. A special
		// market uses "32" for types 1 and 5. Without the new appropriateness flow the order is
		// sent at once with no query result.
		if (AppFeatureConfig.isNewAppropriateness() && this.entrustType == 1) {
			AppropriatenessManager.getInstance().reset();
			// Only app flag 8646 with cuFlag "1" uses "12" in place of the market-based value.
			if ("1".equals(cuFlag) && AppFeatureConfig.getAppFlag() == 8646) {
				AppropriatenessManager.getInstance().startFlow(
						PushManager.getInstance().getContext(), this,
						this.stockVo.getCode().substring(2), this.accountType,
						this.accountCode, "12", "1", "0");
			} else {
				AppropriatenessManager.getInstance().startFlow(
						PushManager.getInstance().getContext(), this,
						this.stockVo.getCode().substring(2), this.accountType,
						this.accountCode, isSpecialMarket() ? "32" : "1", "1",
						"0");
			}
			// The submit code is set only on the type 1 path and may be null.
			AppropriatenessManager.getInstance().setSubmitCode(cuFlag);
		} else if (AppFeatureConfig.isNewAppropriateness()
				&& this.entrustType == 5) {// 担保品买入
			AppropriatenessManager.getInstance().reset();
			AppropriatenessManager.getInstance().startFlow(
					PushManager.getInstance().getContext(), this,
					this.stockVo.getCode().substring(2), this.accountType,
					this.accountCode, isSpecialMarket() ? "32" : "22", "1", "0");
		} else if (AppFeatureConfig.isNewAppropriateness()
				&& (this.entrustType == 7 || this.entrustType == 8)) {// 融资买入
																		// 融券卖出
			AppropriatenessManager.getInstance().reset();
			AppropriatenessManager.getInstance().startFlow(
					PushManager.getInstance().getContext(), this,
					this.stockVo.getCode().substring(2), this.accountType,
					this.accountCode, "21", this.entrustType == 7 ? "10" : "11",
					"0");
		} else if (AppFeatureConfig.isNewAppropriateness()
				&& this.entrustType == 9) {
			AppropriatenessManager.getInstance().reset();
			AppropriatenessManager.getInstance().startFlow(
					PushManager.getInstance().getContext(), this,
					this.stockVo.getCode().substring(2), this.accountType,
					this.accountCode, "11", "21", "0");
		} else {
			sendOrderRequest((QueryResult) null, (String) null);
		}
		// The confirm dialog closes on every path, whether a flow started or the order was sent
		// directly.
		if (this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
		}
	}

	// 查询股票信息 11102
	private void requestStockInfo() {
		String bstrStockCode = this.stockVo.getCode().substring(2);
		if (bstrStockCode == null) {
			return;
		}
		if (!TradeSession.isConnected()) {
			return;
		}
		// Field 1003 carries the two-character code prefix, and 1036 carries the rest.
		QueryResult request = TradeSession.createRequest("11102")
				.put("1003", this.stockVo.getCode().substring(0, 2))
				.put("1036", bstrStockCode);
		RequestItem[] items = { new RequestItem(request.toBytes()) };
		this.stockInfoRequest = new TradeRequest(items);
		registRequestListener(this.stockInfoRequest);
		// Only account state 5 sends the request. Any other state routes it into netException, so
		// the failure path runs instead of a send.
		if (AccountManager.getInstance().getState() == 5) {
			NetworkManager.getInstance().send(this.stockInfoRequest);
		} else {
			netException(this.stockInfoRequest, null);
		}
	}

	private void requestEntrustOrder() {
		if (!TradeSession.isConnected()) {
			return;
		}
		if ((this.accountCode == null) || (this.accountType == null)) {
			return;
		}
		// Buy-side types (1, 5, 7, 9) need a price. Types 2 and 6 send no price, so an empty price
		// field does not stop them.
		if (((this.entrustType == 1) || (this.entrustType == 5)
				|| (this.entrustType == 7) || (this.entrustType == 9))
				&& (this.priceEdit.getText().toString().length() == 0)) {
			return;
		}
		QueryResult request = null;
		// Types 1 and 5 share request 11110. A null bizCode is sent as "0".
		if ((this.entrustType == 1) || (this.entrustType == 5)) {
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
			// Types 7, 8, 9 and 10 all use 12124 and differ only in field 1026: "1", "2", "44" and
			// "45".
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
			// Any other entrustType returns without sending anything.
			return;
		}
		RequestItem[] items = { new RequestItem(request.toBytes()) };
		this.balanceRequest = new TradeRequest(items);
		registRequestListener(this.balanceRequest);
		if (AccountManager.getInstance().getState() == 5) {
			NetworkManager.getInstance().send(this.balanceRequest);
		} else {
			netException(this.balanceRequest, null);
		}
	}
}
