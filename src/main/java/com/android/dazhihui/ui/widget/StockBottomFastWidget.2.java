package com.android.dazhihui.ui.widget;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.AppFeatureConfig;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** 分时走势图下方交易+快捷键紧凑控件 */
public class StockBottomFastWidget extends RelativeLayout
        implements
        View.OnClickListener,
        com.android.dazhihui.network.request.ResponseListener,
        com.android.dazhihui.network.NetworkManager.QuoteListener,
        com.android.dazhihui.ui.delegate.TradeManager.DelegateListener,
        com.android.dazhihui.ui.delegate.model.AccountManager.AccountListener,
        com.android.dazhihui.ui.delegate.screen.Appropriateness.CheckTask.TradeListener,
        IRequestAdapterListener,
        DpIndexFrameWidget.DpIndexDataListener,
        StockBottomHelper.BottomHelperListener,
        MinChartDetailSwitchView.SwitchListener {

    private Context context;
    private LinearLayout bottomBar;
    private int mode = 0;

    // 行情部分
    /** 显示当前大盘指标名称*/
    private TextView titleView;
    /** 显示当前大盘指标值*/
    private TextView dpValueText;
    /** 显示当前大盘指标的涨跌幅*/
    private TextView changeText;
    /** 大盘指标帧布局*/
    private DpIndexFrameWidget indexFrame;
    private LinearLayout mainPanel;

    // 入口列表
    private TextView buyLabel, changeLabel, cancelLabel, amountLabel, highLabel, lowLabel,
            refreshLabel, headerTitle, headerValue, headerUnit;
    private ImageView buyButton, iconSell, cancelButton, iconSettings, iconClose, iconFund,
            iconHelp, hfIcon, iconUp, disclaimerIcon, buyTabBigImage, extraIcon2;
    /** 中间按钮的分割线*/
    private View divider1, divider2, divider3;
    private RelativeLayout altLayout, buyButtonLayout, marginMenuAnchor, cancelButtonLayout,
            entrustSetLayout, cancelLayout, fastPanelLayout, menuCellH, hfButtonLayout,
            menuCellJ, menuCellK;
    private ImageView closeImage2;
    private CustomTextView accountNameText2,  accountText;

    // 交易部分
    private LinearLayout hideLayout;
    private TextView accountText2, stockCodeText, actualDayText;
    private ImageView closeImage, iconTab2, iconTab3;
    private EditText priceEdit;
    private LinearLayout panelB;
    private LinearLayout dtLayout;
    private TextView bidView, askView, avaCountText, amountView;
    private EditText quantityEdit;
    private LinearLayout funcLayout;
    private Button buttonBuy, bcButton, buttonMarginBuy, buttonMarginSell;
    private StockBottomHelper helper;

    // 账户列表
    /** 选择账户列表弹出框*/
    private PopupWindow accountPopup;
    private ArrayList<AccountItem> accountItems;
    private ListView accountListView;
    private ItemListAdapter accountAdapter;
    private View entrustSetLayout2, deliverView;
    private TextView entrustSetText;
    private ImageView entrustAddImage;

    /**
     * Decides the helper's button mode and which debounce rule the price watcher uses.
     */
    private int entrustType;
    private boolean isLoaded;

    RelativeLayout rootLayout;
    private RelativeLayout accountPopupLayout;
    Handler handler;
    String label;
    public final int TYPE_BUY;
    public final int TYPE_SELL;
    public final int TYPE_CANCEL;
    private LookFace theme;

    public interface ThemeListener {
        public void onThemeChanged(LookFace theme);
    }

    public interface VisibilityListener {
        public void onPanelVisibilityChanged(boolean isShow);
    }


    /** 账户item */
    public class AccountItem {
        String third;
        String label;
        String name;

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

    /** 顶部指数面板*/
    private void bindIndexViews(View v) {

        bottomBar = (LinearLayout) v.findViewById(R.id.ll_dpindex);

        titleView = (TextView) v.findViewById(R.id.tv_dp_name);
        dpValueText = (TextView) v.findViewById(R.id.tv_zs);
        changeText = (TextView) v.findViewById(R.id.tv_zdf);
        indexFrame = (DpIndexFrameWidget) v.findViewById(R.id.rl_index_min);
        mainPanel = (LinearLayout) v.findViewById(R.id.festmenu);
        altLayout = (RelativeLayout) v.findViewById(R.id.trade_account_layout);
        closeImage2 = (ImageView)v.findViewById(R.id.img_switch);
        accountNameText2 = (CustomTextView)v.findViewById(R.id.name);
        accountText = (CustomTextView)v.findViewById(R.id.account);

        buyButtonLayout = (RelativeLayout) v.findViewById(R.id.btn_buy);
        marginMenuAnchor = (RelativeLayout) v.findViewById(R.id.btn_sell);
        cancelButtonLayout = (RelativeLayout) v.findViewById(R.id.btn_cancel);
        entrustSetLayout = (RelativeLayout) v.findViewById(R.id.btn_zx);
        cancelLayout = (RelativeLayout) v.findViewById(R.id.btn_more);
        fastPanelLayout = (RelativeLayout) v.findViewById(R.id.btn_yj);
        menuCellH = (RelativeLayout) v.findViewById(R.id.btn_refresh);
        hfButtonLayout = (RelativeLayout) v.findViewById(R.id.btn_hf);
        menuCellJ = (RelativeLayout) v.findViewById(R.id.btn_share);
        menuCellK = (RelativeLayout) v.findViewById(R.id.btn_sm);

        buyLabel = (TextView) v.findViewById(R.id.tab_text_buy);
        changeLabel = (TextView) v.findViewById(R.id.tab_text_sell);
        cancelLabel = (TextView) v.findViewById(R.id.tab_text_cancel);
        amountLabel = (TextView) v.findViewById(R.id.tab_text_zx);
        highLabel = (TextView) v.findViewById(R.id.tab_text_more);
        lowLabel = (TextView) v.findViewById(R.id.tab_text_yj);
        refreshLabel = (TextView) v.findViewById(R.id.tab_text_refresh);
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

        bottomBar.setOnClickListener(this);
        altLayout.setOnClickListener(this);
        buyButtonLayout.setOnClickListener(this);
        marginMenuAnchor.setOnClickListener(this);
        cancelButtonLayout.setOnClickListener(this);
        entrustSetLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        fastPanelLayout.setOnClickListener(this);
        menuCellH.setOnClickListener(this);
        hfButtonLayout.setOnClickListener(this);
        menuCellJ.setOnClickListener(this);
        menuCellK.setOnClickListener(this);
    }

    /** 交易面板*/
    private void bindTradeViews(View v) {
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
        buttonBuy = (Button) v.findViewById(R.id.btn_qc);
        bcButton = (Button) v.findViewById(R.id.btn_bc);
        buttonMarginBuy = (Button) v.findViewById(R.id.btn_sc);
        buttonMarginSell = (Button) v.findViewById(R.id.btn_entrust);

        hideLayout.setDrawingCacheEnabled(true);
        // The cached bitmap of the trade panel is filled with the panel's background color instead
        // of being transparent.
        hideLayout.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.fest_trade_bg));

        helper = new StockBottomHelper(v, context, priceEdit);
        // The helper reads entrustType only here, so a later change to entrustType does not reach
        // it by this call.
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

                // Message 1 is debounced: each edit cancels the pending one and reschedules it, so
                // it fires only 500 ms after the last keystroke.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);

                // For these entrust types, message 2 is also debounced, 2 s after the last edit.
                // For the other types it is only sent once, immediately, when isLoaded is set. An
                // empty field never triggers message 2.
                if (entrustType == 1 || entrustType == 5 || entrustType == 7 || entrustType == 8 || entrustType == 9) {
                    if (s.length() == 0) {
                        return;
                    }

                    // isLoaded is a one-shot flag. The first non-empty edit after it is set sends
                    // message 2 at once and clears the flag.
                    if (isLoaded) {
                        isLoaded = false;
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 2 * 1000);
                    }
                } else {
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

        setInputType(priceEdit);
        priceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                funcLayout.setVisibility(GONE);
                helper.attachEditText(priceEdit);
                priceEdit.requestFocus();
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // While a field is being edited, the function buttons are hidden to make room for
                // the helper's keypad. When focus leaves, the buttons come back and the keypad
                // panel closes.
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
        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Only the quantity field hides the keyboard again on focus. Both fields share
                    // one window, so the price field's window token also serves the quantity
                    // field.
                    hideSoftKeyboard();
                    funcLayout.setVisibility(GONE);
                } else {
                    funcLayout.setVisibility(VISIBLE);
                    helper.closePanel();
                }
            }
        });

    }

    private void hideSoftKeyboard() {
        // Relies on PushManager's current activity. The input mode and the token must both belong
        // to the window this widget is shown in.
        PushManager.getInstance().getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputMethodManager = (InputMethodManager) PushManager.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }

    /** 禁止弹出系统软键盘，改用自定义键盘输入 */
    private void setInputType(EditText edit) {

        // Blocks the system soft keyboard so only the helper's own keypad enters text. API 10 and
        // below clear the input type. Newer versions first try setShowSoftInputOnFocus and then
        // setSoftInputShownOnFocus by reflection. If both lookups fail, or the call throws, the
        // input type is cleared instead.
        if (Build.VERSION.SDK_INT <= 10) {
            edit.setInputType(InputType.TYPE_NULL);
        } else {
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

        // The popup, its views and listeners are built once, on the first call. Later calls only
        // restyle it and toggle it.
        if (null == accountPopup) {
            accountPopup = new PopupWindow(context);
            accountPopup.setWidth(LayoutParams.WRAP_CONTENT);
            accountPopup.setHeight(LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(true);
            // A non-null background lets the focusable popup close on outside touches and the back
            // key on older Android versions.
            accountPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

            accountPopupLayout = (RelativeLayout) inflate(getContext(), R.layout.fest_trade_accout_pop_layout, null);

            accountListView = (ListView) accountPopupLayout
                    .findViewById(R.id.trade_title_list);

            entrustSetLayout2 = accountPopupLayout
                    .findViewById(R.id.entrust_set_layout);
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

                    com.android.dazhihui.ui.delegate.data.AccountInfo2 info = TradeManager.getInstance().getCurrentAccount();
                    if (TradeSession.isLoggedIn()) {
                        // Each row maps by position to accountItems, so the adapter must list
                        // items in the same order.
                        String google = accountItems.get(position).getLabel();
                        String name1 = accountItems.get(position).getName();
                        String code1 = accountItems.get(position).getThird();
                        // When logged in, the account is switched only if the name or the code
                        // differs from the current one. The code is compared as a string, so "" +
                        // info.getCode() turns it into text first.
                        if (!name1.equals(info.getName()) || !code1.equals("" + info.getCode())) {
                            switchAccount(false, code1, name1);
                        }
                    } else {
                        String google = accountItems.get(position).getLabel();
                        String name1 = accountItems.get(position).getName();
                        String code1 = accountItems.get(position).getThird();
                        // When not logged in, any selection triggers a switch.
                        switchAccount(false, code1, name1);
                    }

                    if (accountPopup.isShowing()) {
                        accountPopup.dismiss();
                    }
                }
            });

        }

        // With flag 8650 and no accounts, the popup is neither shown nor dismissed. accountItems
        // must already be non-null here.
        if ((AppFeatureConfig.getAppFlag() == 8650) && (accountItems.size() == 0)) {
            return;
        }

        accountListView.invalidate();

        // The list shows at most 5 rows and scrolls beyond that. For example, 8 accounts with
        // item_height 40 give a 200 px list.
        int size = accountAdapter.getCount();
        if (size > 5) {
            size = 5;
        }
        // The separator is hidden when there are no rows, leaving only the "添加账户" row.
        if (size == 0) {
            deliverView.setVisibility(View.GONE);
        } else {
            deliverView.setVisibility(View.VISIBLE);
        }

        // theme must be set before this runs, because switching on a null enum reference throws.
        // Themes other than WHITE and BLACK keep whatever styling was applied last.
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

        // Calling this method while the popup is open closes it, so the account button acts as a
        // toggle.
        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        } else {
            accountListView.getLayoutParams().height = ((int) getResources().getDimension(
                    R.dimen.item_height)) * size;

            // A negative y offset lifts the popup above altLayout. With item_height 48 and 3 rows,
            // the list is 144 and the offset is -144 - 48/3*4 = -208. The division is integer, so
            // an item_height of 50 gives 64, not 66. This branch has no extra item_height because
            // the "添加账户" row is hidden when the flag is 8650.
            if (AppFeatureConfig.getAppFlag() == 8650) {
                accountPopup.showAsDropDown(altLayout, 0, 0
                        - accountListView.getLayoutParams().height
                        - (int) getResources().getDimension(R.dimen.item_height) / 3 * 4);
            } else {
                // Same offset plus one more item_height for the visible "添加账户" row. With
                // item_height 48 and 3 rows this gives -144 - 48 - 64 = -256.
                accountPopup.showAsDropDown(altLayout, 0, 0
                        - accountListView.getLayoutParams().height
                        - (int) getResources().getDimension(R.dimen.item_height)
                        - (int) getResources().getDimension(R.dimen.item_height) / 3 * 4);
            }
        }
    }
}
