package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.quote.QuoteListener;
import com.android.dazhihui.network.request.NetRequest;
import com.android.dazhihui.network.request.ResponseListener;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.data.ActionRequest;
import com.android.dazhihui.ui.delegate.data.IntentFactory;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.hk.HkSignDialog;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StatusBarTinter;
import java.util.ArrayList;

/**
 * One instance handles clicks and also receives request, quote, account-switch, index-data and
 * switch-view callbacks, so all of them share this widget's fields.
 */
public class StockBottomFastWidget extends RelativeLayout implements
        View.OnClickListener, ResponseListener, QuoteListener,
        TradeManager.DelegateListener, AccountManager.AccountListener,
        Appropriateness.AppropriatenessManager.TradeListener,
        IRequestAdapterListener, DpIndexFrameWidget.DpIndexDataListener, BottomHelper.BottomHelperListener,
        MinChartDetailSwitchView.SwitchListener {

    public interface ThemeListener {
        void onThemeChanged(LookFace theme);
    }

    /**
     * A plain holder with no checks. Any field stays null until it is set.
     */
    public class AccountItem {
        String third;
        String label;
        String name;

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setThird(String third) {
            this.third = third;
        }

        public String getThird() {
            return third;
        }
    }

    private int mode = 0;


    private PopupWindow accountPopup;

    private ThemeListener changeFaceListener;

    private Callback refreshListener;


    private String bizCode;
    private boolean hasQuotes;
    private String cacheS;
    private String availableQuantity;
    /**
     * Entrust types 2, 6 and 10 skip the hundred-lot rounding of the full-quantity button. Type 2
     * with quotes present also uses the bizCode-based price steps.
     */
    private int entrustType;


    public final int TYPE_BUY;
    public final int TYPE_SELL;
    public final int TYPE_CANCEL;

    private Toast toast;

    private RelativeLayout fastPanelLayout;

    private RelativeLayout altLayout;
    private RelativeLayout hfButtonLayout;


    private RelativeLayout marginMenuAnchor;

    RelativeLayout panelLayout;

    private LookFace theme;
    private Context context;

    private ImageView closeImage2;

    private StockVo stockVo;

    private LinearLayout bottomBar;

    private RelativeLayout entrustSetLayout;
    private RelativeLayout cancelLayout;
    private TextView labelCj;
    private TextView bidView;
    private TextView askView;
    private TextView buyLabel;
    private TextView changeLabel;
    private TextView cancelLabel;
    private TextView changeText;
    private TextView titleView;
    private TextView avaCountText;
    private EditText priceEdit;
    private EditText quantityEdit;
    private DpIndexFrameWidget indexFrame;


    /**
     * 3 selects 0.001 price steps. With any other value, the up button steps by 0.01.
     */
    int decimalLen;

    protected RequestAdapter requestAdapter;

    public void toggleLookFace() {
        LocalDatabase localDb = LocalDatabase.getInstance();
        if (theme == LookFace.BLACK) {
            SettingManager.getInstance().setLookFace(LookFace.WHITE);
            // The stored value is 1 for WHITE and 0 for BLACK. The database is closed after each
            // write.
            localDb.putInt("dzh_look_face", 1);
            localDb.closeCursorAndDatabase();
            theme = LookFace.WHITE;
        } else {
            SettingManager.getInstance().setLookFace(LookFace.BLACK);
            localDb.putInt("dzh_look_face", 0);
            localDb.closeCursorAndDatabase();
            theme = LookFace.BLACK;
        }


        // Listeners are notified only after theme already holds the new value. The status bar is
        // tinted afterwards to match.
        if (changeFaceListener != null) {
            changeFaceListener.onThemeChanged(theme);
        }

        if (theme == LookFace.BLACK) {
            StatusBarTinter.tint(PushManager.getInstance().getActivity(), getResources().getColor(R.color.theme_black_head_bg_color), 0);
        } else {
            StatusBarTinter.tint(PushManager.getInstance().getActivity(), getResources().getColor(R.color.theme_white_head_bg_color), 0);
        }
    }





    private void openKlineIndicatorSettings() {
        Intent intent = new Intent();
        intent.setClass(context, SettingKlineIndicator.class);
        context.startActivity(intent);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_dpindex) {
            indexFrame.toggle();
        } else if (id == R.id.trade_account_layout) {
            showAccountPopup();
        } else if (id == R.id.entrust_set_layout) {
            // accountPopup must already exist here. It is dismissed after the login screen has
            // been started.
            switchAccount(true, null, null);
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
        } else if (id == R.id.btn_buy) {
            // A logged-in session of type 1 goes to the credit warning or the menus. Type 0
            // switches the panel's trade mode in place.
            if (TradeSession.isLoggedIn() && TradeSession.type == 1) {
                if (isModeTen() || isModeEleven()) {
                    showCreditWarning(id);
                } else {
                    showTradeMenu();
                }
            } else if (TradeSession.isLoggedIn() && TradeSession.type == 0) {
                if (isModeTen() || isModeEleven()) {
                    switchToTradeMode(9);
                } else {
                    switchToTradeMode(1);
                }
            } else {
                if (AppFeatureConfig.isSupportThreeTradeConvenient() && isModeTen() || isModeEleven()) {
                    // When not logged in, an order screen is opened with the stock code minus its
                    // first two characters. The code must therefore be at least two characters
                    // long.
                    TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 0);
                } else if (isModeTen() || isModeEleven()) {
                    TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 34);
                } else {
                    TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 0);
                }
            }
        } else if (id == R.id.btn_sell) {
            if (TradeSession.isLoggedIn() && TradeSession.type == 1) {
                if (isModeTen() || isModeEleven()) {
                    showCreditWarning(id);
                } else {
                    showMarginMenu();
                }
            } else if (TradeSession.isLoggedIn() && TradeSession.type == 0) {
                if (isModeTen() || isModeEleven()) {
                    switchToTradeMode(10);
                } else {
                    switchToTradeMode(2);
                }
            } else {
                if (AppFeatureConfig.isSupportThreeTradeConvenient() && isModeTen() || isModeEleven()) {
                    TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 1);
                } else if (isModeTen()) {
                    TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 35);
                } else {
                    TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 1);
                }
            }
        } else if (id == R.id.btn_cancel) {
            // Cancel uses order type 2 unless mode ten is active without the three-trade
            // convenience feature, in which case it uses 36.
            if (!isModeTen() || AppFeatureConfig.isSupportThreeTradeConvenient()) {
                TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 2);
            } else {
                TradeSession.openOrder(context, 1, stockVo.getCode().substring(2), null, 36);
            }
        } else if (id == R.id.img_close) {
            hideTradePanel();
        } else if (id == R.id.img_price_down) {
            if (priceEdit.getText().toString() == null || priceEdit.getText().toString().equals("")) {
                return;
            }
            double price = CanvasUtil.parseDouble(priceEdit.getText().toString());
            // In this branch bizCode must be non-null. Code "3" steps by 0.005 and any other code
            // steps by 0.001. The result goes through a float, so trailing zeros are dropped:
            // 1.230 becomes "1.225".
            if (hasQuotes && entrustType == 2) {
                if (price > 0) {
                    if (bizCode.equals("3")) {
                        float decremented = Functions.toFloat(CanvasUtil.formatDecimal(price - 0.005, "0.000"));
                        // A result of zero or below is written as "0", so the field never shows a
                        // negative price.
                        priceEdit.setText(decremented <= 0 ? "0" : String.valueOf(decremented));
                    } else {
                        float decremented = Functions.toFloat(CanvasUtil.formatDecimal(price - 0.001, "0.000"));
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
            // An empty field is seeded with exactly one step, not treated as zero plus a step.
            // There is no upper limit on raising the price.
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
            // The limit price is copied only when the view shows a real value and not "" or the
            // "--" placeholder. The cursor is then placed at the end of the text.
            if (!bidView.getText().toString().equals("") && !bidView.getText().toString().equals("--")) {
                priceEdit.setText(bidView.getText().toString());
                priceEdit.setSelection(bidView.getText().toString().length());
            }
        } else if (id == R.id.ll_dt) {
            if (!askView.getText().toString().equals("") && !askView.getText().toString().equals("--")) {
                priceEdit.setText(askView.getText().toString());
                priceEdit.setSelection(askView.getText().toString().length());
            }
        } else if (id == R.id.btn_qc) {
            if (availableQuantity == null || availableQuantity.equals("")) {
                return;
            }
            if (isLimitPrice() || ((isModeTen() || isModeEleven()) && hasTransferWay())) {
                quantityEdit.setText(availableQuantity);
                return;
            }
            // Entrust types 2, 6 and 10 take the full available quantity as is. Every other type
            // rounds down to a multiple of 100, so 1234 becomes 1200.
            if (entrustType == 2 || entrustType == 6 || entrustType == 10) {
                quantityEdit.setText(availableQuantity);
            } else {
                // This uses Integer.parseInt, so availableQuantity must be plain integer text
                // here. Other text throws. The half and third buttons parse with DateUtil.toInt
                // instead.
                int quantity = Integer.parseInt(availableQuantity);
                quantity = quantity / 100;
                quantity = quantity * 100;
                quantityEdit.setText(quantity + "");
            }
        } else if (id == R.id.btn_bc) {
            if (availableQuantity == null || availableQuantity.equals("")) {
                return;
            }
            int max = DateUtil.toInt(availableQuantity);
            // Limit-price orders take their amount from capAt200 with divisor 2, and return before
            // the hundred-lot rounding below.
            if (isLimitPrice()) {
                max = capAt200(max, 2);
                quantityEdit.setText(max + "");
                return;
            }
            if ((isModeTen() || isModeEleven()) && hasTransferWay()) {
                max = capAt100(max, 2);
                quantityEdit.setText(max + "");
            } else {
                // Half of the available quantity, rounded down to whole hundreds: 1234 / 200 = 6,
                // times 100 gives 600.
                max = max / 200;
                max *= 100;
                quantityEdit.setText(max + "");
            }
        } else if (id == R.id.btn_sc) {
            if (availableQuantity == null || availableQuantity.equals("")) {
                return;
            }
            int max = DateUtil.toInt(availableQuantity);
            if (isLimitPrice()) {
                max = capAt200(max, 3);
                quantityEdit.setText(max + "");
            } else if ((isModeTen() || isModeEleven()) && hasTransferWay()) {
                max = capAt100(max, 3);
                quantityEdit.setText(max + "");
            } else {
                // One third of the available quantity, rounded down to whole hundreds: 1234 / 300
                // = 4, times 100 gives 400.
                max = max / 300;
                max *= 100;
                quantityEdit.setText(max + "");
            }
        } else if (id == R.id.btn_entrust) {
            showConfirmDialog();
        } else if (id == R.id.btn_zx) {
            if (AppFeatureConfig.isSelfGrouping()) {
                // Without any groups, the group manager screen opens instead of toggling the stock
                // directly.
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
                if (AppConfig.getInstance().getSelfStockStore().exitSelfStock(stockVo.getCode())) {
                    AppConfig.getInstance().getSelfStockStore().removeSelfStock(stockVo.getCode());
                    showCenterToast("删除自选股成功");
                } else {
                    // If adding fails, no toast is shown, but the button state is still refreshed.
                    if (AppConfig.getInstance().getSelfStockStore().addSelfStock(stockVo.getCode(), stockVo.getName())) {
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
            // Refresh does nothing when no callback is set.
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
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The two share targets differ only in the "friend" flag. Both share the current
            // screen.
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

    Dialog changingAccountDialog;

    /**
     * A single dialog is created lazily and reused for every account switch. It is cancelable, so
     * the user can dismiss it while a switch is still running.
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
     * This always returns true. In every branch the navigator params are set before the next
     * screen is started.
     */
    public boolean switchAccount(boolean isCurrent, String entrust_mode, String entrust_account) {
        if (TradeSession.isLoggedIn()) {
            if (isCurrent) {
                ActivityNavigator.getInstance().setClearAccount(true);
                Bundle data = new Bundle();
                data.putBoolean("clearaccount", true);
                data.putInt("type", TradeSession.type);
                ActivityNavigator.getInstance().setParams(data);
                Intent intent = new Intent(context, TradeLogin.class);
                intent.putExtras(data);
                context.startActivity(intent);
            } else {
                switchToAccount(entrust_account, entrust_mode);
            }
        } else {
            // When not logged in, the "current account" path clears the session before opening
            // login.
            if (isCurrent) {
                TradeSession.reset();
                ActivityNavigator.getInstance().setClearAccount(true);
                Bundle data = new Bundle();
                data.putBoolean("clearaccount", true);
                ActivityNavigator.getInstance().setParams(data);
                TradeSession.openLogin(context, 0);
            } else {
                Bundle data = new Bundle();
                data.putString("account", entrust_account);
                data.putInt("entrust_mode", Functions.toEntrustMode(entrust_mode));
                ActivityNavigator.getInstance().setParams(data);
                TradeSession.openLogin(context, 0);
            }
        }
        return true;
    }

    private void switchToAccount(String account, String entrust_mode) {
        // An empty or null account does nothing: no reset and no login screen.
        if (TextUtils.isEmpty(account)) return;
        // The session is reset before the account lookup. Even when no stored account matches, the
        // previous session is already gone before the login screen opens.
        TradeSession.reset();
        ArrayList<AccountInfo2> accounts = TradeManager.getInstance().getAccounts();
        if (accounts != null && accounts.size() > 0) {
            for (AccountInfo2 ac : accounts) {
                // A match needs the same account and the same entrust mode, compared as text.
                if (ac.getAccountId().equals(account) && ac.getAccountId().equals(account) && (ac.getEntrustMode() + "").equals(entrust_mode)) {
                    // The dialog is shown before the switch starts. It is closed by
                    // onSwitchSucceeded, onSwitchFailed or connectFailed.
                    getChangingAccountDialog().show();
                    switchAccountAfterConnect(this, ac);
                    return;
                }
            }
        }
        // With no matching stored account, holdings are reloaded and login opens with the account
        // and entrust mode already set in the navigator params.
        loadHoldings();
        Bundle data = new Bundle();
        data.putString("account", account);
        data.putInt("entrust_mode", Functions.toEntrustMode(entrust_mode));
        ActivityNavigator.getInstance().setParams(data);
        TradeSession.openLogin(context, 0);
    }



    /**
     * The listener receives the outcome of the switch. Here it is this widget.
     */
    private void switchAccountAfterConnect(final TradeManager.DelegateListener listener, final AccountInfo2 account) {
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
                    // This failure handling matches onSwitchFailed: close the dialog, reload
                    // holdings, then tell the user to log in again.
                    getChangingAccountDialog().cancel();
                    loadHoldings();
                    showToast("切换账号失败，需要重新登陆。");
                }
            }, false);
        } else {
            TradeManager.getInstance().switchAccount(listener, account);
        }
    }

    @Override
    public void onSwitchSucceeded() {
        getChangingAccountDialog().cancel();
        showToast("切换账号成功。");
        loadHoldings();
        // The clear-account flag is set only after holdings have been reloaded for the new
        // account.
        ActivityNavigator.getInstance().setClearAccount(true);
    }

    @Override
    public void onSwitchFailed(TradeManager.DelegateItem delegateItem) {
        getChangingAccountDialog().cancel();
        loadHoldings();
        showToast("切换账号失败，需要重新登陆。");
    }

    @Override
    public void loadIfNeeded() {
        // cacheS marks that stock info is already loaded. Requests are sent only while it is still
        // null.
        if (cacheS == null) {
            requestStockInfo();
        }
    }

    public void showToast(String message) {
        // When there is no context, the message is dropped without any error.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToast(String message) {
        // The toast and its label are built once and reused. If either one is null, both are
        // rebuilt.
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
        // The background is reset on every call so it follows theme changes between calls. This
        // means the color set during construction is always replaced.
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
        // Zero returns "--" before any padding. The sign is dropped, so (-5, 2) and (5, 2) both
        // give "0.05".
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

    @Override
    public void registRequestListener(NetRequest netRequest) {
        // requestAdapter must be assigned before any request registers here.
        requestAdapter.registRequestListener(netRequest);
    }
}
