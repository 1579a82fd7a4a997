package com.android.dazhihui.ui.widget;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.NetworkManager.QuoteListener;
import com.android.dazhihui.network.RequestHandler.ResponseListener;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.TradeManager.DelegateListener;
import com.android.dazhihui.ui.delegate.data.TradeAccount;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.AccountManager.AccountListener;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class StockBottomFastWidget extends RelativeLayout implements View.OnClickListener, ResponseListener, QuoteListener, DelegateListener, AccountListener, com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager.TradeListener, IRequestAdapterListener, DpIndexFrameWidget.IndexDataReceiver, StockBottomHelper.BottomHelperListener, MinChartDetailSwitchView.SwitchListener {
	public final int TYPE_BUY;
	public final int TYPE_SELL;
	private int mode = 0;
	private VisibilityListener panelListener;
	private int actualDay;
	private boolean hasQuotes;
	private String[] moreMenuItems;
	private String[] hkMenuItems;
	private String[] hhMenuItems;
	private String[] othersMenuItems;
	private int[][] colorTable;
	private PopupWindow accountPopup;
	private PopupWindow secondaryPopup;
	private PopupWindow marginMenuPopup;
	private PopupWindow moreMenuPopup;
	private BroadcastReceiver receiver;
	private ArrayList<AccountItem> accountItems;
	private String accountCode;
	private LookFace theme;
	private StockVo stockVo;
	private String bizCode;
	private Context context;
	private LinearLayout bottomBar;
	private LinearLayout mainPanel;
	private RelativeLayout altLayout;
	RelativeLayout rootLayout;
	private TextView titleView;
	private ImageView iconSettings;
	private CustomTextView accountText;
	private CustomTextView accountNameText;
	private DpIndexFrameWidget indexFrame;
	private RelativeLayout buyButtonLayout;
	private RelativeLayout cancelButtonLayout;
	private RelativeLayout marginMenuAnchor;
	private RelativeLayout cancelLayout;
	private RelativeLayout entrustSetLayout;
	private RelativeLayout fastPanelLayout;
	private RelativeLayout hfButtonLayout;
	private RelativeLayout middleLabelLayout;
	private RelativeLayout headerValueLayout;
	private RelativeLayout headerUnitLayout;
	private LinearLayout hideLayout;
	private TextView amountLabel;
	private TextView lowLabel;
	private TextView middleLabel;
	private TextView headerTitle;
	private TextView headerValue;
	private TextView headerUnit;
	private boolean formatAmount;
	String label;
	private String cachedText;

	public interface LookFaceListener {
		void onLookFaceChanged(LookFace lookFace);
	}

	/**
	 * Holds one row for the account list: label is the bank text, name is the account, third is
	 * the market.
	 */
	public class AccountItem {
		String label;
		String name;
		String third;
		public void setLabel(String label) { this.label = label; }
		public String getLabel() { return this.label; }
		public void setName(String name) { this.name = name; }
		public String getName() { return this.name; }
		public void setThird(String third) { this.third = third; }
		public String getThird() { return this.third; }
	}

	/**
	 * The index frame is always told to dismiss. The popups are dismissed only while showing.
	 */
	public void dismissPopups() {
		if (this.indexFrame != null) {
			this.indexFrame.dismiss();
		}
		if (this.accountPopup != null&& this.accountPopup.isShowing()) {
			this.accountPopup.dismiss();
		}
		if (this.secondaryPopup != null && this.secondaryPopup.isShowing()) {
			this.secondaryPopup.dismiss();
		}
		if (this.marginMenuPopup != null && this.marginMenuPopup.isShowing()) {
			this.marginMenuPopup.dismiss();
		}
		if (this.moreMenuPopup != null && this.moreMenuPopup.isShowing()) {
			this.moreMenuPopup.dismiss();
		}
	}
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, so call
	 * this once per registration.
	 */
	public void release() {
		NetworkManager.getInstance().removeListener(this);
		if (this.indexFrame != null) {
			this.indexFrame.destroy();
		}
		this.context.unregisterReceiver(this.receiver);
	}


	public void setStockVo(StockVo vo) {
		if (this.hideLayout != null) {
			this.hideLayout.setVisibility(8);
		}

		if (this.hideLayout != null && this.hideLayout.getVisibility() == 0 && this.panelListener != null) {
			this.panelListener.onPanelVisibilityChanged(false);
		}

		// Setting 0 (View.VISIBLE) here and 8 (View.GONE) elsewhere uses the Android View
		// constants.
		this.mainPanel.setVisibility(0);
		this.stockVo = vo;
		// hasQuotes is true only for bond stocks when national debt support is on.
		if (Functions.isBondStock(this.stockVo.getType(), this.stockVo.getMarketType()) && AppFeatureConfig.isSupportNationalDebt()) {
			this.hasQuotes = true;
		} else {
			this.hasQuotes = false;
		}

		// Clears values left from the previous stock, so nothing from it carries over to the new
		// one.
		this.accountCode = null;
		this.cachedText = null;
		this.bizCode = null;
		// The self-select button is updated before the mode is applied. In modes 2 to 7, applyMode
		// matches menu entries against amountLabel's text, and this call sets that text.
		this.updateSelfSelectButton();
		this.refreshMode();
	}

	public void setActualDay(int day) {
		this.actualDay = day;
	}

	public void refreshMode() {
		if (this.stockVo == null) {
			return;
		}
		// The first matching check decides the mode, so order matters: a stock that passes both
		// the A-share and Gem checks gets mode 0. Modes 10 and 11 share the trading layout with 0,
		// 1, 8 and 9 in applyMode.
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
			} else if (AppFeatureConfig.isSupportThreeMarketStock()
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
			// This runs after applyMode so it overrides the cancelLayout visibility that applyMode
			// just set.
			if (!AppFeatureConfig.isSupportHqBottomMore()) {
				this.cancelLayout.setVisibility(8);
			}
		}
	}

	private boolean isNotPlatform8682() {
		return AppFeatureConfig.getAppFlag() != 8682;
	}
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
				this.buyButtonLayout.setVisibility(0);
				this.marginMenuAnchor.setVisibility(0);
				// The cancel button shows only when the app flag is 8659.
				if (AppFeatureConfig.getAppFlag() == 8659) {
					this.cancelButtonLayout.setVisibility(0);
				} else {
					this.cancelButtonLayout.setVisibility(8);
				}

				this.entrustSetLayout.setVisibility(0);
				this.cancelLayout.setVisibility(0);
				this.fastPanelLayout.setVisibility(8);
				this.middleLabelLayout.setVisibility(8);
				this.hfButtonLayout.setVisibility(8);
				this.headerValueLayout.setVisibility(8);
				this.headerUnitLayout.setVisibility(8);
				this.loadHoldings();
				// Only the trading modes listen for account changes. The other modes clear the
				// listener, and so does onDetachedFromWindow.
				AccountManager.getInstance(this.getContext()).setListener(this);
				// When logged in, altLayout replaces bottomBar; otherwise bottomBar shows.
				if (TradeSession.isLoggedIn()) {
					this.bottomBar.setVisibility(8);
					this.altLayout.setVisibility(0);
				} else {
					this.bottomBar.setVisibility(0);
					this.altLayout.setVisibility(8);
				}
				break;
			case 2:
			case 5:
			case 6:
			case 7:
				// The menu array is loaded once and kept for later calls.
				if (this.othersMenuItems == null) {
					this.othersMenuItems = this.getResources().getStringArray(R.array.stock_bottom_others_menu);
				}

				this.buyButtonLayout.setVisibility(8);
				this.marginMenuAnchor.setVisibility(8);
				this.cancelButtonLayout.setVisibility(8);
				this.cancelLayout.setVisibility(0);
				this.entrustSetLayout.setVisibility(8);
				this.fastPanelLayout.setVisibility(8);
				this.middleLabelLayout.setVisibility(8);
				this.hfButtonLayout.setVisibility(8);
				this.headerValueLayout.setVisibility(8);
				this.headerUnitLayout.setVisibility(8);

				// Each entry can reveal at most one layout: the first label whose current text it
				// contains, tested in this order. Layouts that no entry matches stay hidden from
				// the reset above.
				for (String tag1 : this.othersMenuItems) {
					if (tag1.contains(this.amountLabel.getText().toString())) {
						this.entrustSetLayout.setVisibility(0);
					} else if (tag1.contains(this.lowLabel.getText().toString())) {
						this.fastPanelLayout.setVisibility(0);
					} else if (tag1.contains(this.middleLabel.getText().toString())) {
						this.middleLabelLayout.setVisibility(0);
					} else if (tag1.contains(this.headerTitle.getText().toString())) {
						this.hfButtonLayout.setVisibility(0);
					} else if (tag1.contains(this.headerValue.getText().toString())) {
						this.headerValueLayout.setVisibility(0);
					} else if (tag1.contains(this.headerUnit.getText().toString())) {
						this.headerUnitLayout.setVisibility(0);
					}
				}

				AccountManager.getInstance(this.getContext()).setListener((AccountListener) null);
				this.bottomBar.setVisibility(0);
				this.altLayout.setVisibility(8);
				break;
			// Unlike modes 2, 5, 6, 7 and 4, this case does not set cancelLayout, so it keeps
			// whatever visibility it had before.
			case 3:
				if (this.hkMenuItems == null) {
					this.hkMenuItems = this.getResources().getStringArray(R.array.stock_bottom_hk_menu);
				}

				this.buyButtonLayout.setVisibility(8);
				this.marginMenuAnchor.setVisibility(8);
				this.cancelButtonLayout.setVisibility(8);
				this.entrustSetLayout.setVisibility(8);
				this.fastPanelLayout.setVisibility(8);
				this.middleLabelLayout.setVisibility(8);
				this.hfButtonLayout.setVisibility(8);
				this.headerValueLayout.setVisibility(8);
				this.headerUnitLayout.setVisibility(8);

				for (String tag2 : this.hkMenuItems) {
					if (tag2.contains(this.amountLabel.getText().toString())) {
						this.entrustSetLayout.setVisibility(0);
					} else if (tag2.contains(this.lowLabel.getText().toString())) {
						this.fastPanelLayout.setVisibility(0);
					} else if (tag2.contains(this.middleLabel.getText().toString())) {
						this.middleLabelLayout.setVisibility(0);
					} else if (tag2.contains(this.headerTitle.getText().toString())) {
						this.hfButtonLayout.setVisibility(0);
					} else if (tag2.contains(this.headerValue.getText().toString())) {
						this.headerValueLayout.setVisibility(0);
					} else if (tag2.contains(this.headerUnit.getText().toString())) {
						this.headerUnitLayout.setVisibility(0);
					}
				}
				AccountManager.getInstance(this.getContext()).setListener((AccountListener) null);
				this.bottomBar.setVisibility(0);
				this.altLayout.setVisibility(8);
				break;
			case 4:
				if (this.hhMenuItems == null) {
					this.hhMenuItems = this.getResources().getStringArray(R.array.stock_bottom_hh_menu);
				}

				this.buyButtonLayout.setVisibility(8);
				this.marginMenuAnchor.setVisibility(8);
				this.cancelButtonLayout.setVisibility(8);
				this.cancelLayout.setVisibility(0);
				this.entrustSetLayout.setVisibility(8);
				this.fastPanelLayout.setVisibility(8);
				this.middleLabelLayout.setVisibility(8);
				this.hfButtonLayout.setVisibility(8);
				this.headerValueLayout.setVisibility(8);
				this.headerUnitLayout.setVisibility(8);

				for (String tag4 : this.hhMenuItems) {
					if (tag4.contains(this.amountLabel.getText().toString())) {
						this.entrustSetLayout.setVisibility(0);
					} else if (tag4.contains(this.lowLabel.getText().toString())) {
						this.fastPanelLayout.setVisibility(0);
					} else if (tag4.contains(this.middleLabel.getText().toString())) {
						this.middleLabelLayout.setVisibility(0);
					} else if (tag4.contains(this.headerTitle.getText().toString())) {
						this.hfButtonLayout.setVisibility(0);
					} else if (tag4.contains(this.headerValue.getText().toString())) {
						this.headerValueLayout.setVisibility(0);
					} else if (tag4.contains(this.headerUnit.getText().toString())) {
						this.headerUnitLayout.setVisibility(0);
					}
				}

				AccountManager.getInstance(this.getContext()).setListener((AccountListener) null);
				this.bottomBar.setVisibility(0);
				this.altLayout.setVisibility(8);
				break;
			default:
				break;
		}
	}


	public void loadHoldings() {
		this.accountItems = new ArrayList<>();

		TradeAccount pos = TradeManager.getInstance().getCurrentAccount();
		if (AccountCache.accountRows != null && AccountCache.accountRows.length > 0) {
			// Rows are read from last to first, so accountItems is in reverse cache order.
			for (int i = AccountCache.accountRows.length - 1; i >= 0; i--) {

				String bank = "";
				// Column 0 is the market and column 2 the account. Column 6, the bank label, is
				// read only when the row is long enough, otherwise the label stays "".
				String account = AccountCache.accountRows[i][2];
				String market = AccountCache.accountRows[i][0];
				if (AccountCache.accountRows[i].length > 6) {
					bank = AccountCache.accountRows[i][6];
				}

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

				// && binds tighter than ||. Logged out, every row is listed. Logged in, a row is
				// skipped only when both account and type match the current account. Logged in
				// with no current account, nothing is listed.
				if (TradeSession.isLoggedIn() && pos != null &&
						(!pos.getAccount().equals(account) || !(pos.getAccountType() + "").equals(market)) || !TradeSession.isLoggedIn()) {
					StockBottomFastWidget.AccountItem item = this.new AccountItem();
					item.setName(account);
					item.setLabel(bank);
					item.setThird(market);
					this.accountItems.add(item);
				}
			}
		}

		if (!TradeSession.isLoggedIn()) {
			//未登录展示
			this.accountNameText.setText("未登录");
			this.accountText.setText("");
		} else {
			// With app 8606 and login type 1, the account code is shown. Otherwise the account
			// number is shown. formatAmount sends either one through DateUtil.formatText.
			if (AppFeatureConfig.getAppFlag() == 8606 && TradeSession.loginType == 1) {
				this.accountNameText.setText(TradeConstants.userName);
				if (formatAmount) {
					this.accountText.setText(DateUtil.formatText(TradeConstants.accountKey));
				} else {
					this.accountText.setText(TradeConstants.accountKey);
				}
			} else {
				if (pos.getAccountType() == 1) {
					this.accountNameText.setText(TradeConstants.userName + "\u3010\u878d\u3011");
				} else {
					this.accountNameText.setText(TradeConstants.userName);
				}

				if (formatAmount) {
					this.accountText.setText(DateUtil.formatText(TradeConstants.accountKey));
				} else {
					this.accountText.setText(TradeConstants.accountKey);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AccountManager.getInstance(getContext()).setListener((AccountListener) null);
	}

	private void updateSelfSelectButton() {
		if (stockVo == null) {
			return;
		}
		// Themes other than BLACK and WHITE leave the icon and label unchanged.
		switch (theme) {
			case BLACK: {
				if (AppFeatureConfig.isSelfGrouping()) {
					// In multi-group mode the button shows add or delete depending on any group.
					// Otherwise it shows a containment icon for the current group, with a fixed
					// label.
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
		this.moreMenuItems = this.getResources().getStringArray(R.array.stock_bottom_more_menu);
		// && binds tighter than ||: the entry is removed when the stock is not HS on app 8662, or
		// whenever Youpin is off.
		if (!stockVo.isHS() && AppFeatureConfig.getAppFlag() == 8662
				|| !getResources().getBoolean(R.bool.isSupportYoupin)) {
			//去掉大盘设置
			boolean b = false;
			for (int i = 0; i < moreMenuItems.length; i++) {
				if(moreMenuItems[i].equals(getResources().getString(R.string.stock_bottom_more_dpsz))){
					b = true;
				}
			}
			if(b){
				// The new array is sized for exactly one matching entry to remove.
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
		// Row 0 holds black-theme icons and row 1 white-theme icons, one column per menu item. For
		// example, 5 items give a 2x5 table. Items matching no branch keep 0.
		int[] array = new int[]{2, this.moreMenuItems.length};
		this.colorTable = (int[][]) Array.newInstance(Integer.TYPE, array);

		for (int i2 = 0; i2 < this.moreMenuItems.length; ++i2) {
			if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_menu_share))) {
				this.colorTable[0][i2] = R.drawable.icon_share_black;
				this.colorTable[1][i2] = R.drawable.icon_share_white;
			} else if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_menu_yujing))) {
				this.colorTable[0][i2] = R.drawable.icon_yujing_black;
				this.colorTable[1][i2] = R.drawable.icon_yujing_white;
			} else if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_menu_xzzg))) {
				this.colorTable[0][i2] = R.drawable.icon_robot_black;
				this.colorTable[1][i2] = R.drawable.icon_robot_white;
			} else if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_menu_tzzm))) {
				this.colorTable[0][i2] = R.drawable.icon_tjzzm_black;
				this.colorTable[1][i2] = R.drawable.icon_tjzzm_white;
			} else if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_menu_hf))) {
				this.colorTable[0][i2] = R.drawable.icon_hf_black;
				this.colorTable[1][i2] = R.drawable.icon_hf_white;
			} else if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_cssz))) {
				this.colorTable[0][i2] = R.drawable.icon_cssz_light;
				this.colorTable[1][i2] = R.drawable.icon_cssz_light;
			} else if (this.moreMenuItems[i2].equals(this.getResources().getString(R.string.stock_bottom_more_dpsz))) {
				this.colorTable[0][i2] = R.drawable.icon_set_black;
				this.colorTable[1][i2] = R.drawable.icon_set_white;
			}
		}

	}


	/**
	 * Continue on a buy button opens the trade menu, and on a sell button the margin menu. Other
	 * ids and Cancel do nothing.
	 */
	private void showCreditWarning(final int bid) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示信息");
		dialog.setContent("当前为信用账号，下单可能不成功。");
		dialog.setConfirmButton("继续", new BaseDialog.OnDialogClickListener() {
			@Override
			public void onDialogClick() {
				if (bid == R.id.btn_buy) {
					showTradeMenu();
				} else if (bid == R.id.btn_sell) {
					showMarginMenu();
				}
			}
		});
		dialog.setCancelButton("取消", (BaseDialog.OnDialogClickListener) null);
		// The dialog is attached to the top activity from PushManager, not to this view's context.
		dialog.show(PushManager.getInstance().getTopActivity());
	}
	}
