/*
 * Lists today's CDR subscriptions and lets the user pick rows, set a quantity for each and submit
 * them all in one request. loadNewShares runs on every resume: it reads the per-market caps into
 * shLimit and szLimit, then builds stockList, where each bean starts selected with its quantity
 * set to its capped top limit. StockItemViewHolder and its QuantityTextWatcher write edits
 * straight back into stockList, and selectedCount and totalCount drive the header check icon and
 * the apply button. On apply, collectSelectedStocks filters the rows, a confirm dialog follows,
 * then a protocol check runs before submitApply posts the order and opens the result screen.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.adequacy.AdequacyManager;
import com.obdatro.imaster.event.NewStockResultBackEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.NewStockCheckDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DateUtils;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShareCDRActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Shows the SZ and SH daily caps, colored by setLimitHighlight.
     */
    private TextView todayLimitText;
    private ListView stockListView;
    private FrameLayout selectItemLayout;
    private ImageView selectItemIcon;
    private LinearLayout selectLayout;
    private LinearLayout operationArea;
    private LinearLayout dataListLayout, noStockLayout;
    private FrameLayout oneKeyApplyLayout;
    private Button oneKeyApplyButton;
    /**
     * Set by the list scroll listener while a touch scroll or fling is running;
     * QuantityTextWatcher ignores text changes while it is true.
     */
    private boolean isScrolling;
    /**
     * Rebuilt from scratch on every load; the adapter and the text watcher both read it by row
     * position, so row index and list index must match.
     */
    private ArrayList<NewStockBean> stockList;
    private BaseListAdapter<NewStockBean> stockAdapter;
    /**
     * Per-market caps from the last response that carried a limit object; calcTopLimit clamps each
     * row's top limit to one of these, so they must be updated before the rows are built.
     */
    private long shLimit, szLimit;
    /**
     * Holds the popup only while a tip is showing; dismissTip sets it back to null.
     */
    private PopupWindow tipPopup;
    /**
     * totalCount is the number of selectable rows found by the last load; selectedCount is how
     * many of those are currently checked. The header icon shows "all selected" exactly when the
     * two are equal.
     */
    private int selectedCount, totalCount;
    private TextView remindText;
    /**
     * Kept in a field so its confirm callback can dismiss it before the submit starts.
     */
    private NewStockCheckDialog confirmDialog;
    /**
     * Longest quantity text, in digits, that the watcher accepts before trimming the input.
     */
    private int maxInputLength = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a second registration of this instance with the default bus cannot happen;
        // onDestroy unregisters it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_cdr_stock_apply);
        showBackButton();
        setTitleText("存托凭证（CDR）");
        todayLimitText = (TextView) findViewById(R.id.tv_today_limit);
        stockListView = (ListView) findViewById(R.id.list_stock_listview);
        selectItemLayout = (FrameLayout) findViewById(R.id.fl_select_item);
        selectItemIcon = (ImageView) findViewById(R.id.img_select_item);
        // The header select-all icon keeps its checked state in its tag as a Boolean; onClick
        // reads it back, and a null tag counts as false.
        selectItemIcon.setTag(false);
        selectItemIcon.setImageResource(R.drawable.customer_icon_off);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_layout);
        selectLayout.setOnClickListener(this);
        operationArea = (LinearLayout) findViewById(R.id.ll_operation_area);
        dataListLayout = (LinearLayout) findViewById(R.id.ll_data_list);
        noStockLayout = (LinearLayout) findViewById(R.id.no_stock_layout);
        oneKeyApplyLayout = (FrameLayout) findViewById(R.id.fl_onekey_apply);
        oneKeyApplyButton = (Button) findViewById(R.id.btn_onekey_apply);
        oneKeyApplyButton.setOnClickListener(this);
        // Rows are bound through StockItemViewHolder, which needs the adapter reference to pass to
        // its base class.
        stockAdapter = new BaseListAdapter<NewStockBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View v = LayoutInflater.from(NewShareCDRActivity.this).inflate(R.layout.item_stock_apply, parent, false);
                return new StockItemViewHolder(v, stockAdapter);
            }
        };
        stockListView.setAdapter(stockAdapter);
        // The footer carries the remind text that updateRemindVisibility shows or hides; it stays
        // below the rows even when the list is short.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_stock_apply, null);
        remindText = (TextView) footerView.findViewById(R.id.tv_new_stock_remind);
        stockListView.addFooterView(footerView);
        stockListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch scroll hides the keyboard; fling and touch scroll both set
                // isScrolling so that row rebinds during motion do not feed the watcher.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        KeyboardUtils.hideKeyboard(stockListView);
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScrolling = true;
                        break;
                    default:
                        isScrolling = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Queries the freeze protocol once per creation; the ns_reserve event later reports back
        // through NewStockReserveHelper.setFreezeProtocol.
        NewStockReserveHelper.queryFreezeProtocol(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, which also resets every row's selection and
        // quantity to the server defaults.
        loadNewShares();
    }

    /**
     * Colors fixed ranges of the formatted limit string: gray for the first 7 chars, red for
     * szMax, gray for the next 4, red for shMax, then gray for one closing char. With szMax "100"
     * and shMax "50" the spans are 0-7, 7-10, 10-14, 14-16 and 16-17, so the resource text must
     * keep that layout around its two placeholders.
     */
    private void setLimitHighlight(String all, String szMax, String shMax) {
        SpannableString ss = new SpannableString(all);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_red)), 7, 7 + szMax.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 7 + szMax.length(), 11 + szMax.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_red)), 11 + szMax.length(), 11 + szMax.length() + shMax.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 11 + szMax.length() + shMax.length(), 12 + szMax.length() + shMax.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayLimitText.setText(ss);
    }

    /**
     * Alternates gray and blue spans over fixed offsets 0-2, 2-7, 7-10, 10-15, 15-23, 23-34 and
     * 34-48 of the remind string resource, so that resource must be at least 48 chars long and
     * keep the highlighted words at those positions.
     */
    private void setRemindText() {
        String remindStr = this.getString(R.string.new_stock_apply_remind);
        SpannableString ss = new SpannableString(remindStr);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_blue)), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_blue)), 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_blue)), 23, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 34, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        remindText.setText(ss);
    }

    /**
     * Binds one subscription row: a select icon, name, code and price, and either a read-only note
     * or a plus/minus quantity editor. Each edit is written into the bean in stockList.
     */
    private class StockItemViewHolder extends BaseListAdapter.ViewHolder<NewStockBean> {

        LinearLayout rootLayout;
        TextView nameTv, codeTv;
        ImageView selectIcon;
        TextView priceTv;
        ImageView arrowIcon;
        LinearLayout rightsLayout;
        TextView instructionTv;
        LinearLayout editLayout;
        LinearLayout plusReduceLayout;
        ImageView reduceBtn, plusBtn;
        EditText plusReduceEt;
        TextView shMaxNumTv;
        /**
         * One watcher per holder; bind removes it and adds it again, so a recycled row never has
         * it attached twice.
         */
        QuantityTextWatcher quantityWatcher;

        public StockItemViewHolder(View itemView, BaseListAdapter<NewStockBean> adapter) {
            super(itemView, adapter);
            rootLayout = (LinearLayout) findView(R.id.root_layout);
            nameTv = (TextView) findView(R.id.tv_stock_name);
            codeTv = (TextView) findView(R.id.tv_stock_code);
            selectIcon = (ImageView) findView(R.id.img_select_item);
            priceTv = (TextView) findView(R.id.tv_stock_price);
            arrowIcon = (ImageView) findView(R.id.img_stock_arrow);
            rightsLayout = (LinearLayout) findView(R.id.ll_rights_layout);
            instructionTv = (TextView) findView(R.id.tv_info_instruction);
            editLayout = (LinearLayout) findView(R.id.ll_edit_stock_layout);
            plusReduceLayout = (LinearLayout) findView(R.id.ll_plus_reduce_blue_edittext);
            reduceBtn = (ImageView) findView(R.id.btn_reduce);
            plusBtn = (ImageView) findView(R.id.btn_plus);
            plusReduceEt = (EditText) findView(R.id.plus_reduce_et);
            shMaxNumTv = (TextView) findView(R.id.tv_stock_max_num);
            quantityWatcher = new QuantityTextWatcher(plusReduceEt);
        }

        @Override
        protected void bind(final NewStockBean bean, final int itemPosition) {
            arrowIcon.setVisibility(View.GONE);
            plusReduceEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The row position is stored as the EditText id and the bean as its tag, so the shared
            // watcher can find which stockList entry to update.
            plusReduceEt.setId(itemPosition);
            plusReduceEt.setTag(bean);
            plusReduceEt.clearFocus();
            plusReduceEt.removeTextChangedListener(quantityWatcher);
            plusReduceEt.addTextChangedListener(quantityWatcher);
            int rights = bean.getStockRightsValue();
            String topLimitStr = bean.getTopLimit();
            String confirmNumStr = String.valueOf(bean.getStockConfirmNum());
            long applyNum = bean.getStockApplyNum();
            // A rights value of 0 comes from a geb_right of "0" in the response; the row shows the
            // no-rights note and can never be selected.
            if (rights == 0) {
                rightsLayout.setVisibility(View.VISIBLE);
                instructionTv.setText(getString(R.string.new_cdr_new_rights));
                editLayout.setVisibility(View.GONE);
                selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                selectIcon.setEnabled(false);
            } else {
                // A positive finished_number means the row was already subscribed today, so the
                // note shows "您已申购N份" and the editor is hidden.
                if (applyNum > 0) {
                    selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                    selectIcon.setEnabled(false);
                    rightsLayout.setVisibility(View.VISIBLE);
                    instructionTv.setText(buildApplyCountText(1, String.valueOf(applyNum)));
                    editLayout.setVisibility(View.GONE);
                } else {
                    // A capped top limit of 0 or less leaves nothing to subscribe, so the row
                    // shows "可申购0份" and stays disabled.
                    if (Long.parseLong(topLimitStr) <= 0) {
                        selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                        selectIcon.setEnabled(false);
                        rightsLayout.setVisibility(View.VISIBLE);
                        instructionTv.setText(buildApplyCountText(0, "0"));
                        editLayout.setVisibility(View.GONE);
                    } else {
                        rightsLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.VISIBLE);
                        plusReduceLayout.setVisibility(View.VISIBLE);
                        selectIcon.setEnabled(true);
                        if (bean.isSelected()) {
                            selectIcon.setImageResource(R.drawable.customer_icon_on);
                        } else {
                            selectIcon.setImageResource(R.drawable.customer_icon_off);
                        }
                        // Shows the row's capped top limit, for example "可申购5000份" with the number
                        // in blue.
                        shMaxNumTv.setText(buildApplyCountText(0, String.valueOf(topLimitStr)));
                        // A stored quantity of -2 marks a cleared input, so it is shown as an
                        // empty box rather than a number.
                        if ("-2".equals(confirmNumStr)) {
                            // These setText calls also fire the watcher; when not scrolling, it
                            // writes the same value back to the bean.
                            plusReduceEt.setText("");
                        } else {
                            plusReduceEt.setText(confirmNumStr);
                        }
                    }
                }
            }
            String stockName = bean.getStockName();
            if (StringUtils.isNotEmpty(stockName)) {
                nameTv.setText(stockName);
            } else {
                nameTv.setText("");
            }
            String applyCode = bean.getApplyCode();
            if (StringUtils.isNotEmpty(applyCode)) {
                codeTv.setText(applyCode);
            } else {
                codeTv.setText("");
            }
            String publishPrice = bean.getPublishPrice();
            if (StringUtils.isNotEmpty(publishPrice)) {
                priceTv.setText(FormatUtils.formatPrice(publishPrice));
            } else {
                priceTv.setText("--");
            }
            // Toggling a row keeps selectedCount in step and refreshes the apply button, then
            // syncs the header icon. For example, with totalCount 3, unchecking one row gives 2
            // and the header turns off; checking it again gives 3 and the header turns on.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    KeyboardUtils.hideKeyboard(plusReduceEt);
                    if (bean.isSelected()) {
                        --selectedCount;
                        bean.setSelected(false);
                        selectIcon.setImageResource(R.drawable.customer_icon_off);
                        updateApplyButtonText(selectedCount);
                    } else {
                        ++selectedCount;
                        bean.setSelected(true);
                        selectIcon.setImageResource(R.drawable.customer_icon_on);
                        updateApplyButtonText(selectedCount);
                    }
                    if (selectedCount == totalCount) {
                        selectItemIcon.setTag(true);
                        selectItemIcon.setImageResource(R.drawable.customer_icon_on);
                    } else {
                        selectItemIcon.setTag(false);
                        selectItemIcon.setImageResource(R.drawable.customer_icon_off);
                    }
                }
            });
            // Steps the quantity down by the bean's buy unit; an unparseable unit counts as a step
            // of 0. For example, 1000 with unit 500 becomes 500, while 300 with unit 500 becomes 0
            // and shows the zero-quantity tip.
            reduceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    KeyboardUtils.hideKeyboard(plusReduceEt);
                    String text = plusReduceEt.getText().toString();
                    long currentNum = Long.parseLong(StringUtils.isEmpty(text) ? "0" : text);
                    String unit = bean.getStockUnit();
                    int unitInt = 0;
                    if (StringUtils.isNotEmpty(unit)) {
                        try {
                            unitInt = Integer.parseInt(unit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any result at or below zero is clamped to 0, and 0 is what gets stored in
                    // the bean.
                    long afterReduce = currentNum - unitInt;
                    if (afterReduce <= 0) {
                        plusReduceEt.setText("0");
                        showTip(plusReduceEt, "申购数为0，将不提交申购委托");
                        afterReduce = 0;
                    } else {
                        plusReduceEt.setText(String.valueOf(afterReduce));
                    }
                    bean.setStockConfirmNum(afterReduce);
                    stockList.set(itemPosition, bean);
                }
            });
            // Steps the quantity up by the buy unit, clamped to the row's top limit. For example,
            // 4500 with unit 1000 and a limit of 5000 gives 5500, which is clamped to 5000 and
            // shows the over-limit tip.
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    KeyboardUtils.hideKeyboard(plusReduceEt);
                    String text = plusReduceEt.getText().toString();
                    long currentNum = Long.parseLong(StringUtils.isEmpty(text) ? "0" : text);
                    long topLimitNum = Long.parseLong(bean.getTopLimit());
                    String unit = bean.getStockUnit();
                    int unitInt = 0;
                    if (StringUtils.isNotEmpty(unit)) {
                        try {
                            unitInt = Integer.parseInt(unit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    long afterPlus = currentNum + unitInt;
                    if (afterPlus > topLimitNum) {
                        plusReduceEt.setText(String.valueOf(topLimitNum));
                        afterPlus = topLimitNum;
                        showTip(plusReduceEt, "已超过您的可申购数量");
                    } else {
                        plusReduceEt.setText(String.valueOf(afterPlus));
                    }
                    bean.setStockConfirmNum(afterPlus);
                    stockList.set(itemPosition, bean);
                }
            });
            // Tapping anywhere else on the row opens the detail screen, passing the name, stock
            // code, apply code and market.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewShareCDRActivity.this, NewStockDetailActivity.class);
                    intent.putExtra(NewStockDetailActivity.EXTRA_NAME, bean.getStockName());
                    intent.putExtra(NewStockDetailActivity.EXTRA_CODE, bean.getStockNewCode());
                    intent.putExtra(NewStockDetailActivity.EXTRA_APPLY_CODE, bean.getApplyCode());
                    intent.putExtra(NewStockDetailActivity.EXTRA_MARKET, bean.getMarket());
                    startActivity(intent);
                }
            });
            // Refreshing the header icon on every bind keeps it right after reloads and selectAll.
            if (selectedCount == totalCount) {
                selectItemIcon.setTag(true);
                selectItemIcon.setImageResource(R.drawable.customer_icon_on);
            } else {
                selectItemIcon.setTag(false);
                selectItemIcon.setImageResource(R.drawable.customer_icon_off);
            }
        }


        /**
         * Validates typed quantities and stores them into stockList at the row index taken from
         * the EditText id.
         */
        class QuantityTextWatcher implements TextWatcher{
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            private View targetView;
            private QuantityTextWatcher(View targetView) {
                this.targetView = targetView;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipping during scroll keeps text set on recycled rows from being written into
                // the wrong list entry.
                if (isScrolling) {
                    return;
                }
                final int id = targetView.getId();
                EditText et = (EditText) targetView;
                String text = et.getText().toString();
                editStart = et.getSelectionStart();
                editEnd = et.getSelectionEnd();
                // When the text exceeds maxInputLength, the range from the char before the cursor
                // to the selection end is removed, the text is reset and the cursor is put back.
                // With the cursor at 0 there is no previous char, so nothing is trimmed.
                if (temp.length() > maxInputLength) {
                    if (editStart == 0) {
                        return;
                    }
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et.setText(s);
                    et.setSelection(tempSelection);
                    showTip(plusReduceEt, "已超过您的可申购数量");
                } else {
                    // A non-empty entry is parsed and stored even when it is over the limit; the
                    // tip only warns, and the entry is never clamped. A number above the top limit
                    // shows the over-limit tip, 0 shows the zero-quantity tip, and anything else
                    // clears any tip.
                    if (StringUtils.isNotEmpty(text)) {
                        ((EditText) targetView).setSelection(text.length());
                        try {
                            NewStockBean bean = (NewStockBean) targetView.getTag();
                            long inputNum = Long.parseLong(text);
                            stockList.get(id).setStockConfirmNum(inputNum);
                            if (bean != null) {
                                long inputNumInt = Long.parseLong(text);
                                long topLimitInt = Long.parseLong(bean.getTopLimit());
                                if (inputNumInt > topLimitInt) {
                                    showTip(plusReduceEt, "已超过您的可申购数量");
                                } else if (inputNumInt <= 0) {
                                    showTip(plusReduceEt, "申购数为0，将不提交申购委托");
                                } else {
                                    dismissTip();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty box stores -2, which collectSelectedStocks treats as a missing
                        // quantity that blocks submission.
                        stockList.get(id).setStockConfirmNum(-2);
                    }
                }
            }
        }

    }

    /**
     * Builds a count label: type 0 gives "可申购N份", with a 3-char prefix, and any other type gives
     * "您已申购N份", with a 4-char prefix. The number is blue and the text around it gray. For example,
     * type 0 with "1000" gives an 8-char string with blue over 3-7 and gray over 7-8.
     */
    private SpannableString buildApplyCountText(int type, String line) {
        if (type == 0) {
            String str = "可申购" + line + "份";
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_blue)), 3, line.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 3 + line.length(), 4 + line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } else {
            String str = "您已申购" + line + "份";
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_blue)), 4, line.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_color_gray_9)), 4 + line.length(), 5 + line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }

    /**
     * Fetches today's CDR list with customer and credit params. The limit block is applied first,
     * then each today_share item becomes a bean. The list is then shown, or the empty layout is
     * shown.
     */
    private void loadNewShares() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/todaynewshare";
        JSONObject json = new JSONObject();
        try {
            json.put("type", "cdr");
            AppHelper.putCustomerParams(json);
            NetUtils.putCreditParams(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject obj) {
                dismissLoading();
                if (code == 0 && obj != null) {
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        JSONObject limit = data.optJSONObject("limit");
                        String sz = "", sh = "", time = "";
                        if (limit != null) {
                            sh = limit.optString("SH");
                            sz = limit.optString("SZ");
                            time = limit.optString("time");
                            // Must run before the loop below, because calcTopLimit reads the caps
                            // this call sets.
                            updateLimits(sz, sh);

                        }
                        JSONArray todayShares = data.optJSONArray("today_share");
                        if (todayShares != null && todayShares.length() > 0) {
                            updateRemindVisibility(time);
                            stockList = new ArrayList<>();
                            // Counting starts at the array length and is lowered for each row that
                            // cannot be selected. For example, with 3 items where one has
                            // geb_right 0, both selectedCount and totalCount end at 2 and the
                            // button reads "一键申购(2)".
                            selectedCount = todayShares.length();
                            for (int i = 0; i < todayShares.length(); i++) {
                                JSONObject item = todayShares.optJSONObject(i);
                                if (item != null) {
                                    NewStockBean bean = new NewStockBean();
                                    bean.setSelected(true);
                                    // A geb_right that is missing or not numeric leaves rights at
                                    // 1, so the row is treated as having rights.
                                    int rightsValue = 1;
                                    String rightsStr = item.optString("geb_right");
                                    try {
                                        rightsValue = Integer.parseInt(rightsStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bean.setStockRightsValue(rightsValue);
                                    String applyNumStr = item.optString("finished_number");
                                    int applyNum = 0;
                                    try {
                                        applyNum = Integer.parseInt(applyNumStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bean.setStockApplyNum(applyNum);
                                    String market = item.optString("market");
                                    bean.setMarket(market);
                                    String name = item.optString("stkname");
                                    bean.setStockName(name);
                                    String stockCode = item.optString("stock_code");
                                    bean.setStockNewCode(stockCode);
                                    String stkCode = item.optString("stkcode");
                                    bean.setApplyCode(stkCode);
                                    String publishPrice = item.optString("fixprice");
                                    bean.setPublishPrice(publishPrice);
                                    String stockUnit = item.optString("buyunit");
                                    bean.setStockUnit(stockUnit);
                                    String topLimitStr = item.optString("top_limit");
                                    // The quantity defaults to the capped top limit, so an
                                    // untouched selectable row is submitted for its full allowed
                                    // amount.
                                    long topLimitNum = calcTopLimit(market, topLimitStr);
                                    bean.setTopLimit(String.valueOf(topLimitNum));
                                    bean.setStockConfirmNum(topLimitNum);
                                    stockList.add(bean);
                                    if (rightsValue == 0) {
                                        --selectedCount;
                                    } else if (applyNum > 0) {
                                        --selectedCount;
                                    } else if (topLimitNum == 0) {
                                        --selectedCount;
                                    }
                                }
                            }
                            totalCount = selectedCount;
                            updateApplyButtonText(selectedCount);
                            if (stockList != null && stockList.size() > 0) {
                                noStockLayout.setVisibility(View.GONE);
                                dataListLayout.setVisibility(View.VISIBLE);
                                stockAdapter.setItems(stockList);
                                stockAdapter.notifyDataSetChanged();
                            } else {
                                noStockLayout.setVisibility(View.VISIBLE);
                                dataListLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty or missing today_share array disables apply, hides the
                            // remind text and shows the no-stock layout.
                            setApplyButtonEnabled(false);
                            remindText.setVisibility(View.GONE);
                            noStockLayout.setVisibility(View.VISIBLE);
                            dataListLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-zero code or missing body disables apply and shows the server message
                    // when one is given.
                    setApplyButtonEnabled(false);
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showToast(NewShareCDRActivity.this, message);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                setApplyButtonEnabled(false);
                ToastUtils.showToast(NewShareCDRActivity.this, getString(R.string.network_server_error));
            }
        });

    }

    /**
     * Treats empty values as "0" and unparseable ones as a cap of 0, while still showing the raw
     * strings in the limit text.
     */
    private void updateLimits(String sz, String sh) {
        if (StringUtils.isEmpty(sz)) {
            sz = "0";
        }
        if (StringUtils.isEmpty(sh)) {
            sh = "0";
        }
        try {
            szLimit = Long.parseLong(sz);
        } catch (Exception e) {
            szLimit = 0;
        }
        try {
            shLimit = Long.parseLong(sh);
        } catch (Exception e) {
            shLimit = 0;
        }
        String limitStr = getString(R.string.cdr_limit_content, sz, sh);
        setLimitHighlight(limitStr, sz, sh);
    }

    /**
     * The disabled state covers the button area with the color_transparent70_white foreground and
     * stops clicks. The enabled state swaps in a transparent foreground.
     */
    private void setApplyButtonEnabled(boolean bl) {
        if (bl) {
            ColorDrawable toggleLayoutCd = new ColorDrawable(getResources().getColor(R.color.transparent));
            oneKeyApplyLayout.setForeground(toggleLayoutCd);
            oneKeyApplyButton.setClickable(true);
        } else {
            ColorDrawable toggleLayoutCd = new ColorDrawable(getResources().getColor(R.color.color_transparent70_white));
            oneKeyApplyLayout.setForeground(toggleLayoutCd);
            oneKeyApplyButton.setClickable(false);
        }
    }

    /**
     * Parses the row limit, where empty or bad input gives 0, then clamps market "1" to shLimit
     * and market "0" to szLimit; any other market is left unclamped. For example, top_limit 5000
     * on market "1" with shLimit 3000 returns 3000. On a first load with no limit block, both caps
     * are still 0, so those markets get 0.
     */
    private long calcTopLimit(String market, String topLimit) {
        long topLimitNum = 0;
        try {
            if (StringUtils.isNotEmpty(topLimit)) {
                topLimitNum = Long.parseLong(topLimit);
            }
        } catch (Exception e) {
        }
        if ("1".equals(market)) {
            if (topLimitNum > shLimit) {
                topLimitNum = shLimit;
            }
        } else if ("0".equals(market)) {
            if (topLimitNum > szLimit) {
                topLimitNum = szLimit;
            }
        }
        return topLimitNum;
    }

    /**
     * Converts the server time to minutes after midnight and shows the remind text only strictly
     * between 0 and 570, which is 09:30. For example, "09:15:00" gives 555 and shows it, while
     * "10:00:00" gives 600 and hides it.
     */
    private void updateRemindVisibility(String time) {
        Date date = DateUtils.parseWithDatePattern(time, DateUtils.DatePattern.HH_MM_SS);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int currentTimeInt = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (currentTimeInt <= 0 || currentTimeInt >= 570) {
            remindText.setVisibility(View.GONE);
        } else {
            remindText.setVisibility(View.VISIBLE);
            setRemindText();
        }
    }

    /**
     * A count of 0 or less shows "(0)" and disables the button; anything higher shows the count
     * and enables it.
     */
    private void updateApplyButtonText(int count) {
        if (count <= 0) {
            oneKeyApplyButton.setText("一键申购(0)");
            setApplyButtonEnabled(false);
        } else {
            oneKeyApplyButton.setText("一键申购(" + count + ")");
            setApplyButtonEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header toggle flips the tagged state first, then applies it to every row through
        // selectAll.
        if (id == R.id.ll_select_layout) {
            Object tag = selectItemIcon.getTag();
            boolean isSelected = false;
            if (tag != null) {
                isSelected = (boolean) tag;
            }
            if (isSelected) {
                selectItemIcon.setTag(false);
                selectItemIcon.setImageResource(R.drawable.customer_icon_off);
                selectAll(false);
            } else {
                selectItemIcon.setTag(true);
                selectItemIcon.setImageResource(R.drawable.customer_icon_on);
                selectAll(true);
            }
        } else if (id == R.id.btn_onekey_apply) {
            // collectSelectedStocks has already shown a toast when it returns nothing, so an empty
            // result just stops here.
            List<NewStockBean> selected = null;
            selected = collectSelectedStocks();
            if (selected.size() <= 0) return;
            final List<NewStockBean> finalSelected = selected;
            // The dialog lists the chosen rows and its confirm label shows their count. Confirming
            // dismisses it and starts the protocol check in applySelected.
            confirmDialog = DialogFactory.createMenuDialog(this, new NewStockCheckDialog.StockCheckListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    applySelected(finalSelected);
                }
            });
            confirmDialog.setStocks(selected);
            confirmDialog.setButtonTexts("取消", "确定(" + finalSelected.size() + ")");

            confirmDialog.setProtocolVisible(false);
            confirmDialog.show();
        }
    }

    /**
     * The already-signed path submits without showing a loading state again. The unsigned path
     * opens the signing page tagged "NewStockApplyHome", and the IdCardUpdateRequest handler waits
     * for that tag.
     */
    private void applySelected(final List<NewStockBean> selected){
        // 查询协议签署状态
        showLoading();
        AdequacyManager.getInstance().queryProtocolSigned(NewShareCDRActivity.this, "ns_lottery", new AdequacyManager.SuccessCallback<String>() {
            @Override
            public void onSuccess(String type) {
                dismissLoading();
                // 判断是否已签署协议
                if ("1".equals(type)) {
                    submitApply(selected, false);
                } else {
                    // 去签署协议
                    WebViewActivity.startWithProtocol(NewShareCDRActivity.this, NetUtils.getBaseUrl() + "openauth/signprotocolpage?protocol=ns_lottery", "", "", "NewStockApplyHome");
                }
            }
        });
    }

    /**
     * A signing result for ns_lottery from "NewStockApplyHome" builds the selection again from the
     * current stockList and submits it with loading shown. An ns_reserve result records the freeze
     * protocol instead.
     */
    public void onEvent(IdCardUpdateRequest event) {
        String eventTag = event.title;
        String from = event.note;
        if ("ns_lottery".equals(eventTag) && from.equals("NewStockApplyHome")) {
            List<NewStockBean> selected = null;
            selected = collectSelectedStocks();
            if (selected.size() > 0) {
                submitApply(selected , true);
            }
        } else if("ns_reserve".equals(eventTag)){
            NewStockReserveHelper.setFreezeProtocol(NewShareCDRActivity.this);
        }
    }

    /**
     * Back from a result page reloads the list the same way onResume does.
     */
    public void onEvent(NewStockResultBackEvent event) {
        if (event != null) {
            loadNewShares();
        }
    }

    /**
     * Sets the flag on every bean and redraws the list. The count is set to totalCount or 0 rather
     * than counted, so it matches the number of selectable rows found at load time.
     */
    private void selectAll(boolean selected) {
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                NewStockBean bean = stockList.get(i);
                bean.setSelected(selected);
                stockList.set(i, bean);
            }
            stockAdapter.setItems(stockList);
            stockAdapter.notifyDataSetChanged();
            if (selected) {
                selectedCount = totalCount;
                updateApplyButtonText(selectedCount);
            } else {
                selectedCount = 0;
                updateApplyButtonText(selectedCount);
            }
        }
    }

    /**
     * Keeps only selected rows that have rights, a positive top limit and no earlier subscription.
     * The first -2 stops the scan and returns an empty list with an "enter quantity" toast. Rows
     * at 0 are dropped, and if no row has a positive quantity the "cannot be 0" toast shows. For
     * example, selected rows at 1000 and 0 return only the first.
     */
    private List<NewStockBean> collectSelectedStocks() {
        List<NewStockBean> selected = new ArrayList<>();
        boolean isEmpty = true;
        boolean isEmptyInput = false;
        if (stockList != null && stockList.size() > 0) {
            isEmpty = true;
            isEmptyInput = false;
            for (int i = 0; i < stockList.size(); i++) {
                NewStockBean bean = stockList.get(i);
                if (bean != null) {
                    int rightsValue = bean.getStockRightsValue();
                    String market = bean.getMarket();
                    if (rightsValue == 0) {
                        continue;
                    }
                    if (Long.parseLong(bean.getTopLimit()) <= 0) {
                        continue;
                    }
                    if (bean.getStockApplyNum() > 0) {
                        continue;
                    }
                    if (!bean.isSelected()) {
                        continue;
                    }
                    long confirmNum = bean.getStockConfirmNum();
                    if (confirmNum == -2) {
                        isEmptyInput = true;
                        break;
                    } else if (confirmNum > 0) {
                        isEmpty = false;
                        selected.add(bean);
                    }
                }
            }
        }
        if (isEmptyInput) {
            ToastUtils.showToast(this, "请输入申购数量");
            return new ArrayList<>();
        } else if (isEmpty) {
            ToastUtils.showToast(this, "申购数量不能为0");
            return new ArrayList<>();
        } else {
            return selected;
        }
    }

    /**
     * Sends one order per bean with its market, apply code, price, confirmed quantity and name.
     * finished is true only on the path back from signing, which needs its own loading indicator.
     */
    private void submitApply(List<NewStockBean> selected, boolean finished) {
        if( finished ){
            showLoading();
        }
        String url = NetUtils.getBaseUrl() + "newshare/applypurchase";
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (NewStockBean bean : selected) {
                if (bean != null) {
                    JSONObject item = new JSONObject();
                    item.put("market", bean.getMarket());
                    item.put("stkcode", bean.getApplyCode());
                    item.put("price", bean.getPublishPrice());
                    item.put("qty", bean.getStockConfirmNum());
                    item.put("stkname", bean.getStockName());
                    array.put(item);
                }
            }
            json.put("shares", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppHelper.putCustomerParams(json);
        NetUtils.putCreditParams(json, this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject obj) {
                dismissLoading();
                if (code == 0 && obj != null) {
                    // The response carries its limit block at the top level, unlike the list
                    // response, and it refreshes the caps shown in the header.
                    JSONObject limit = obj.optJSONObject("limit");
                    if (limit != null) {
                        String sh = limit.optString("SH");
                        String sz = limit.optString("SZ");
                        updateLimits(sz, sh);
                    }
                    JSONArray data = obj.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        ArrayList<NewStockSubBean> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            if (item != null) {
                                NewStockSubBean bean = new NewStockSubBean();
                                String msg = item.optString("msg");
                                // Each item's own code decides success; failed items keep their
                                // msg for the result screen.
                                if (item.optInt("code") == 0) {
                                    bean.setApplySuccess(true);
                                } else {
                                    bean.setApplySuccess(false);
                                    bean.setApplyFailMsg(msg);
                                }
                                JSONObject subData = item.optJSONObject("data");
                                if (subData != null) {
                                    bean.setApplyCode(subData.optString("stkcode"));
                                    bean.setStockName(subData.optString("stkname"));
                                    bean.setStockApplyNum(subData.optInt("qty"));
                                    bean.setContractNo(subData.optString("orderid"));
                                }
                                list.add(bean);
                            }
                        }
                        // The result screen opens only when the data array has entries.
                        NewShareCDRResultActivity.start(NewShareCDRActivity.this, list, true);
                    }
                } else {
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showToast(NewShareCDRActivity.this, message);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewShareCDRActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Builds a new popup each time, because dismissTip clears the old one first. The measured size
     * is used to center the tip 5 px above the anchor. For example, an anchor at x 100 with width
     * 200 and a tip 120 wide puts the tip at x 140. An on-screen x of 0 shows nothing.
     */
    private void showTip(View anchor, String str) {
        dismissTip();
        LinearLayout layout = new LinearLayout(NewShareCDRActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(NewShareCDRActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setBackgroundResource(R.drawable.img_stock_toast);
        tv.setTextColor(Color.WHITE);
        tv.setText(str);
        tv.setTextSize(12);
        layout.addView(tv);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = layout.getMeasuredWidth();
        int h = layout.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        if (location[0] == 0) return;
        if (tipPopup == null) {
            tipPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setOutsideTouchable(true);
            // A background drawable is set along with outside-touchable, so a tap outside the tip
            // can close it.
            tipPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        tipPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - (w / 2), location[1] - h - 5);
    }

    private void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering before super stops bus events reaching this activity once it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
