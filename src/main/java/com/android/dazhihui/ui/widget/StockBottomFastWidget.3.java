package com.android.dazhihui.ui.widget;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.net.quote.QuoteListener;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.DelegateHelper;
import com.android.dazhihui.ui.delegate.launcher.ActionRequest;
import com.android.dazhihui.ui.delegate.launcher.IntentFactory;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreen;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

public class StockBottomFastWidget extends RelativeLayout implements View.OnClickListener, ResponseListener,
        QuoteListener, DelegateHelper.DelegateListener,
        AccountManager.AccountListener, AppropriatenessRequest.TradeListener,
        IRequestAdapterListener, DpIndexFrameWidget.DpIndexDataListener, StockBottomHelper.BottomHelperListener,
        MinChartDetailSwitchView.DetailSwitchListener {
    private CustomTextView accountNameText;
    private RelativeLayout buyButtonLayout;
    private RelativeLayout marginMenuAnchor;
    private RelativeLayout cancelButtonLayout;
    private RelativeLayout entrustSetLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout fastPanelLayout;
    private TextView avaCountText;
    private TextView amountView;
    private Button buttonMarginSell;
    private StockBottomHelper helper;
    private RelativeLayout popupRowA;
    private PopupWindow popupR;
    private RelativeLayout popupRowB;
    private PopupWindow marginPopup;
    private RelativeLayout moreMenuLayout;
    private PopupWindow altPopup;
    private LinearLayout popupContainer;
    private PopupWindow popupWindowD;
    private MarginMenuAdapter adapterSelf;
    private MarginMenuAdapter adapterOther;
    private LinearLayout hideLayout;
    private TextView accountText2;
    private TextView stockCodeText;
    private TextView actualDayText;
    private ImageView iconTab2;
    private ImageView iconTab3;
    private EditText priceEdit;
    private EditText quantityEdit;
    private String[] moreMenuItems;
    private int[][] colorTable;
    private VisibilityListener panelListener;
    /**
     * The currently selected order kind. 1, 5, 7 and 9 are buy-side; 2, 6, 8 and 10 are sell-side.
     */
    private int entrustType;
    private StockVo stockVo;
    private String availableQuantity;
    private boolean isLoaded;
    private String marketStatus;
    private MarginMenuAdapter adapterThird;
    private ListView listA;
    private ListView listB;
    private ListView listC;
    private int actualDay;
    RelativeLayout rootLayout;
    Dialog changingAccountDialog;
    String label;
    private Context context;
    private TextView titleView;
    private DpIndexFrameWidget indexFrame;
    private LinearLayout mainPanel;
    private RelativeLayout altLayout;
    private ImageView closeImage;
    private CustomTextView accountText;
    private int mode = 0;
    public final int TYPE_BUY;
    public final int TYPE_SELL;
    public final int TYPE_CANCEL;
    private String[] buyLabels;
    private String[] marginMenuItems;
    private int[][] buyIcons;
    private int[][] marginMenuIcons;
    int decimalLen;
    private boolean hasQuotes;
    private LookFace theme;
    private boolean appropriatenessEnabled;
    boolean isTabVisible;
    Handler handler;

    public interface ThemeListener {
        void onThemeChanged(LookFace lookFace);
    }

    /**
     * Receives true when the inline trade panel replaces the main panel, and false when the main
     * panel is shown again.
     */
    public interface VisibilityListener {
        void onPanelVisibilityChanged(boolean z);
    }

    public class AccountItem {
        String label;
        String name;
        String third;

        public void setLabel(String lb) {
            this.label = lb;
        }

        public String getLabel() {
            return this.label;
        }

        public void setName(String nm) {
            this.name = nm;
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
     * Builds the popup once and reuses it afterwards. Each call toggles it, opening it above
     * buyButtonLayout.
     */
    private void showTradeMenu() {
        if (this.popupR == null) {
            this.popupR = new PopupWindow(this.context);
            this.popupR.setWidth(-2);
            this.popupR.setHeight(-2);
            this.popupR.setFocusable(true);
            this.popupR.setBackgroundDrawable(new ColorDrawable(0));
            this.popupRowA = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_buyorsell_pop_layout, null);
            this.listA = (ListView) this.popupRowA.findViewById(R.id.trade_list);
            this.listA.setDivider(null);
            this.adapterSelf = new MarginMenuAdapter(this.context);
            this.adapterSelf.setMenuItems(this.buyLabels);
            this.adapterSelf.setMenuIcons(this.buyIcons);
            this.listA.setAdapter(this.adapterSelf);
            this.popupR.setContentView(this.popupRowA);
            this.listA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // When logged in, the menu opens the inline trade panel. Otherwise it hands
                    // off to TradeSession.startTrade. Positions other than 0 and 1 only dismiss
                    // the popup.
                    if (TradeSession.isLoggedIn()) {
                        if (position == 0) {
                            StockBottomFastWidget.this.switchToTradeMode(5);
                        } else if (position == 1) {
                            StockBottomFastWidget.this.switchToTradeMode(7);
                        }
                    } else if (position == 0) {
                        // substring(2) drops the first two characters of the code, so getCode()
                        // must return at least two characters or this throws.
                        TradeSession.startTrade(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 17);
                    } else if (position == 1) {
                        TradeSession.startTrade(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 3);
                    }
                    if (StockBottomFastWidget.this.popupR.isShowing()) {
                        StockBottomFastWidget.this.popupR.dismiss();
                    }
                }
            });
        }
        // A switch on a null enum throws NullPointerException, so theme must be set before any
        // menu is shown. Values other than BLACK and WHITE keep whatever styling the last call
        // applied. Styling is reapplied on every call, not only at creation, so a theme change
        // reaches an already-built popup.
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
        // Calling this again while the popup is open closes it instead of reopening it.
        if (this.popupR.isShowing()) {
            this.popupR.dismiss();
            return;
        }
        // The list height is set explicitly to one item_height per label, so the upward offset
        // below matches the popup's real height.
        this.listA.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.item_height)) * this.buyLabels.length;
        // centre the list over the anchor and open it above the bottom bar
        this.popupR.showAsDropDown(this.buyButtonLayout, -((this.listA.getLayoutParams().width - this.buyButtonLayout.getWidth()) / 2), (-this.listA.getLayoutParams().height) - ((int) getResources().getDimension(R.dimen.item_height)) / 3 * 4);
    }

    /**
     * Same toggle-and-reuse pattern as showTradeMode, but with the margin labels and icons,
     * anchored on marginMenuAnchor.
     */
    private void showMarginMenu() {
        if (this.marginPopup == null) {
            this.marginPopup = new PopupWindow(this.context);
            this.marginPopup.setWidth(-2);
            this.marginPopup.setHeight(-2);
            this.marginPopup.setFocusable(true);
            this.marginPopup.setBackgroundDrawable(new ColorDrawable(0));
            this.popupRowB = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_buyorsell_pop_layout, null);
            this.listB = (ListView) this.popupRowB.findViewById(R.id.trade_list);
            this.listB.setDivider(null);
            this.adapterOther = new MarginMenuAdapter(this.context);
            this.adapterOther.setMenuItems(this.marginMenuItems);
            this.adapterOther.setMenuIcons(this.marginMenuIcons);
            this.listB.setAdapter(this.adapterOther);
            this.marginPopup.setContentView(this.popupRowB);
            this.listB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same login split as the trade menu. Logged in, positions 0 and 1 pick
                    // entrust types 6 and 8; logged out, they start an external trade flow.
                    if (TradeSession.isLoggedIn()) {
                        if (position == 0) {
                            StockBottomFastWidget.this.switchToTradeMode(6);
                        } else if (position == 1) {
                            StockBottomFastWidget.this.switchToTradeMode(8);
                        }
                    } else if (position == 0) {
                        TradeSession.startTrade(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 18);
                    } else if (position == 1) {
                        TradeSession.startTrade(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo.getType(), StockBottomFastWidget.this.stockVo.getCode().substring(2), null, 4);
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
        this.listB.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.item_height)) * this.marginMenuItems.length;
        this.marginPopup.showAsDropDown(this.marginMenuAnchor, -((this.listB.getLayoutParams().width - this.marginMenuAnchor.getWidth()) / 2), (-this.listB.getLayoutParams().height) - ((int) getResources().getDimension(R.dimen.item_height)) / 3 * 4);
    }

    /**
     * Same toggle-and-reuse pattern, anchored on cancelLayout.
     */
    private void showMoreMenu() {
        if (this.altPopup == null) {
            this.altPopup = new PopupWindow(this.context);
            this.altPopup.setWidth(-2);
            this.altPopup.setHeight(-2);
            this.altPopup.setFocusable(true);
            this.altPopup.setBackgroundDrawable(new ColorDrawable(0));
            this.moreMenuLayout = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_buyorsell_pop_layout, null);
            this.listC = (ListView) this.moreMenuLayout.findViewById(R.id.trade_list);
            this.listC.setDivider(null);
            // This runs before colorTable is handed to the adapter below.
            buildMoreMenuIcons();
            this.adapterThird = new MarginMenuAdapter(this.context);
            this.adapterThird.setMenuItems(this.moreMenuItems);
            this.adapterThird.setMenuIcons(this.colorTable);
            this.listC.setAdapter(this.adapterThird);
            this.altPopup.setContentView(this.moreMenuLayout);
            this.listC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Actions are matched on the label text, not the position, so reordering
                    // moreMenuItems is harmless. A label that matches none of these branches only
                    // closes the popup.
                    if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u5206\u4eab")) {
                        StockBottomFastWidget.this.showSharePopup();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u9884\u8b66")) {
                        StockBottomFastWidget.this.openPriceWarn();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u5c0f\u667a\u8bca\u80a1")) {
                        StockNavigator.openUrl("http://aia.example/index.php?c=robot&DZHSPECIAL=36&a=index&stock=" + StockBottomFastWidget.this.stockVo.getCode(), StockBottomFastWidget.this.context, null, null);
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u6dfb\u81f3\u684c\u9762")) {
                        Functions.addShortcut(StockBottomFastWidget.this.context, StockBottomFastWidget.this.stockVo);
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals("\u6362\u80a4")) {
                        StockBottomFastWidget.this.toggleLookFace();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals(StockBottomFastWidget.this.getResources().getString(R.string.stock_bottom_more_cssz))) {
                        StockBottomFastWidget.this.openKlineIndicatorSettings();
                    } else if (StockBottomFastWidget.this.moreMenuItems[position].equals(StockBottomFastWidget.this.getResources().getString(R.string.stock_bottom_more_dpsz))) {
                        // Passes the stock's code, name and market type as string extras. A
                        // logged-out user is sent to login instead.
                        if (TradeSession.isLoggedIn()) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("funcId", "10070");
                            bundle.putString("stockCode", StockBottomFastWidget.this.stockVo.getCode());
                            bundle.putString("stockName", StockBottomFastWidget.this.stockVo.getName());
                            bundle.putString("stockMarket", StockBottomFastWidget.this.stockVo.getMarketType() + "");
                            intent.putExtras(bundle);
                            IntentFactory.send(new ActionRequest(StockBottomFastWidget.this.context, intent, 5019));
                        } else {
                            TradeSession.requestLogin(0);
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
     * Share sheet that toggles like the menus. Its four buttons route to this widget's onClick.
     */
    public void showSharePopup() {
        if (this.popupWindowD == null) {
            this.popupWindowD = new PopupWindow(this.context);
            this.popupWindowD.setBackgroundDrawable(new ColorDrawable(0));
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
            this.popupWindowD.setWidth(-1);
            this.popupWindowD.setHeight(-2);
            // This opaque red background replaces the transparent one set a few lines above,
            // because the later call wins.
            this.popupWindowD.setBackgroundDrawable(new ColorDrawable(-65536));
        }
        if (this.popupWindowD.isShowing()) {
            this.popupWindowD.dismiss();
        } else {
            // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the full-width sheet sits at the bottom
            // of rootLayout.
            this.popupWindowD.showAtLocation(this.rootLayout, 81, 0, 0);
        }
    }

    /**
     * Requires a non-null stockVo and a top activity from PushManager.
     */
    public void openPriceWarn() {
        String code = this.stockVo.getCode();
        String name = this.stockVo.getName();
        Bundle mBundle = new Bundle();
        int index = Functions.getWarnIndex(code);
        // A non-negative index means Functions found an entry for this code. Only then is the
        // index passed along, and a different screenId is used.
        if (index >= 0) {
            mBundle.putInt("index", index);
            mBundle.putInt("screenId", 8002);
        } else {
            mBundle.putInt("screenId", 8001);
        }
        mBundle.putString("name", name);
        mBundle.putString("code", code);
        PushManager.getInstance().getTopActivity().startActivity(MessageWarnScreen.class, mBundle);
    }

    /**
     * The entrustType assignment must come before resetInputFields and refreshPanelContent, since
     * both read this.entrustType to pick the sell or buy label, the colours and the button text.
     * appropriatenessEnabled is cleared and stock info re-requested on every switch, including a
     * switch between two types.
     */
    private void switchToTradeMode(int entrustType) {
        if (this.panelListener != null) {
            this.panelListener.onPanelVisibilityChanged(true);
        }
        // A null hideLayout is taken to mean the trade views are not yet bound, so binding happens
        // lazily on first use.
        if (this.hideLayout == null) {
            bindTradeViews(this.rootLayout);
        }
        this.entrustType = entrustType;
        if (this.helper != null) {
            this.helper.setEntrustType(this.entrustType);
        }
        resetInputFields();
        refreshPanelContent();
        this.mainPanel.setVisibility(8);
        this.hideLayout.setVisibility(0);
        this.appropriatenessEnabled = false;
        requestStockInfo();
    }

    /**
     * Restores the main panel and reports false to the listener. It binds views first, so it is
     * safe to call before the trade panel has ever been shown.
     */
    private void hideTradePanel() {
        if (this.panelListener != null) {
            this.panelListener.onPanelVisibilityChanged(false);
        }
        if (this.hideLayout == null) {
            bindTradeViews(this.rootLayout);
        }
        this.hideLayout.setVisibility(8);
        this.mainPanel.setVisibility(0);
    }

    private void refreshPanelContent() {
        this.accountText2.setText(this.stockVo.getName());
        this.stockCodeText.setText(this.stockVo.getCode().substring(2));
        // The actual-day line appears only when quotes are present and actualDay is non-zero.
        if (this.hasQuotes && this.actualDay != 0) {
            this.actualDayText.setVisibility(0);
            this.actualDayText.setText("实际占款天数:" + this.actualDay + "天");
        } else {
            this.actualDayText.setVisibility(8);
        }
        this.decimalLen = this.stockVo.getmDecimalLen();
        // buy-side entrust types use the red style, sell-side the blue one
        if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 9) {
            this.amountView.setBackgroundResource(R.color.fest_trade_need_captial_buy);
            this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            this.quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            this.buttonMarginSell.setBackgroundResource(R.drawable.wt_button_buy);
            this.buttonMarginSell.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            // A decimalLen of 3 selects the "2" variants of the price step icons. Every other
            // length uses the default pair.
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
        // Only these six entrust types set a label. Any other value leaves the text from the
        // previous call on the button.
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
     * This does nothing unless the trade panel is bound and visible (0 is VISIBLE). Its icon
     * choice repeats the one in refreshPanelContent, and the two must stay in step.
     */
    public void refreshPriceIcons() {
        if (this.hideLayout == null || this.hideLayout.getVisibility() != 0) {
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

    private void resetInputFields() {
        this.amountView.setText("");
        this.priceEdit.setText("");
        this.quantityEdit.setText("");
        // The sell-side set (2, 6, 8, 10) must stay the counterpart of the buy-side set (1, 5, 7,
        // 9) in refreshPanelContent, so the available-count label agrees with the colours.
        if (this.entrustType == 2 || this.entrustType == 6 || this.entrustType == 8 || this.entrustType == 10) {
            this.avaCountText.setText("可卖-股");
        } else {
            this.avaCountText.setText("可买-股");
        }
        this.availableQuantity = null;
        this.amountView.setText("");
        // The amount view is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        this.amountView.setVisibility(4);
        this.isLoaded = true;
        this.marketStatus = null;
        this.isTabVisible = true;
    }

    /**
     * Reports true only when the trade panel is bound and visible; otherwise it reports false.
     * indexFrame may still be null here and is then skipped.
     */
    public void refreshFastPanel() {
        bringToFront();
        if (this.panelListener != null && this.hideLayout != null && this.hideLayout.getVisibility() == 0) {
            this.panelListener.onPanelVisibilityChanged(true);
        } else if (this.panelListener != null) {
            this.panelListener.onPanelVisibilityChanged(false);
        }
        if (this.indexFrame != null) {
            this.indexFrame.refresh();
        }
    }
}
