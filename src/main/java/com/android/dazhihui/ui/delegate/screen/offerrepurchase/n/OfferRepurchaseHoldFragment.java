/*
 * Shows the quote repurchase holdings as cards, each with buttons for early repurchase,
 * continuation and a detail popup. Above the list it shows the summed amounts and, on flags other
 * than 8661 and 8635, an expected-income total. The constructor picks by app flag whether income
 * is computed and which field becomes the early-repurchase amount, and initViews hides the income
 * area when it is not computed. Every resume starts a query. When rows arrive, refreshDataHolder
 * sums field 1044 into the count label and adds calcInterest for each row into the total. Button
 * clicks copy the row's fields into a Bundle for the next screen.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.AppFeatureConfig;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 报价回购持仓列表
 *
 */
public class OfferRepurchaseHoldFragment extends TradeTableBaseFragment {
    private TextView tvCurNum0;
    /**
     * Shows the sum of field 1044 over all rows of the latest result.
     */
    private TextView tvCurNum;
    /**
     * Shows the expected-income total; it is written only when isSpecialChannel is true.
     */
    private TextView tvTotalNum;
    /**
     * Value cells of the detail popup, one per entry of detailHeaders. They are created together
     * with the popup and rewritten on every showDetailPopup call.
     */
    private CustomTextView[] detailValueViews;
    /**
     * Built on the first detail request and reused after that.
     */
    private SelfPopwindow popWindow;
    /**
     * Parses the start, maturity and 1287 dates, which are read as eight-digit year-month-day
     * strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private boolean isSpecialChannel; // 是否计算并显示预期收益
    private LinearLayout yqsyLayout;//预期收益布局
    private String repurchaseAmountKey; // 购回数量字段

    /**
     * Flags 8661 and 8635 skip the income calculation and take the early-repurchase amount from
     * field 1040. Every other flag computes income and takes 1044. Both fields are set here,
     * before any view or query exists.
     */
    public OfferRepurchaseHoldFragment() {
        if (AppFeatureConfig.getAppFlag() == 8661 || AppFeatureConfig.getAppFlag() == 8635) {
            isSpecialChannel = false;
            repurchaseAmountKey = "1040";
        } else {
            isSpecialChannel = true;
            repurchaseAmountKey = "1044";
        }
    }

    @Override
    public void initLayout() {
        LinearLayout contentView = (LinearLayout) this.inflater
                .inflate(R.layout.offerrepurchase_hold_layout, null);
        // The inflated summary block sits above the list as its header, and initViews then finds
        // its labels inside it.
        setHeaderView(contentView);
        initViews(contentView);
        setQueryStyle(QueryStyle.NEW); // the cards, with their buttons
    }

    private void initViews(View contentView) {
        // Without a layout the label fields stay null.
        if (contentView == null) {
            return;
        }
        tvCurNum0 = (TextView) contentView.findViewById(R.id.cur_num_tv0);
        tvCurNum = (TextView) contentView.findViewById(R.id.cur_num_tv);
        yqsyLayout = (LinearLayout) contentView.findViewById(R.id.yqsy_ll);
        tvTotalNum = (TextView) contentView.findViewById(R.id.total_num_tv);
        // For flags that do not compute income, the income row is removed from view instead of
        // being left showing 0.00.
        if (!isSpecialChannel) {
            yqsyLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setupQueryOptions(BehaviorAdapter behaviorAdapter) {
        // Configures the card adapter: a function layout with three buttons whose ids the listener
        // below routes, plus onItemClick, which gets each card view with its row.
        behaviorAdapter.setOperationMode(7);
        // Flag markers appear for every flag except 8661. They are keyed by field 1048 and drawn
        // with the advance_value icon.
        if (AppFeatureConfig.getAppFlag() != 8661) {
            behaviorAdapter.setShowFlagColor(true);
            behaviorAdapter.setFlagKey("1048");
            behaviorAdapter.setOperationIcon(R.drawable.advance_value);
        }
        FunctionClickListener childClickListener = new FunctionClickListener() {
            @Override
            public void onClick(DelegateItem delegateItem, int mFunctionId) {
                // The button id decides the target: early repurchase, continuation or the detail
                // popup.
                if (mFunctionId == R.id.tv_advance) {
                    openAdvanceTab(delegateItem);
                } else if (mFunctionId == R.id.tv_continue) {
                    openContinueTab(delegateItem);
                } else if (mFunctionId == R.id.tv_detail) {
                    showDetailPopup(delegateItem);
                }
            }

            @Override
            public void onItemClick(View view, DelegateItem delegateItem) {
                // Continuation is offered only when field 1688 is 1 or 3, and for any other value
                // the button is hidden. This branch only hides the button and never makes it
                // visible again.
                String state = Functions.nonNull(delegateItem.getData().get("1688"));
                if (!state.equals("1") && !state.equals("3")) {
                    View continueTv = view.findViewById(R.id.tv_continue);
                    continueTv.setVisibility(View.GONE);
                }
            }
        };
        // The trailing ids name the buttons inside offerrepurchase_hold_extra_view that report to
        // childClickListener.onClick.
        behaviorAdapter.setFunctionLayout(R.layout.offerrepurchase_hold_extra_view,
                childClickListener, R.id.tv_advance, R.id.tv_continue,
                R.id.tv_detail);
    }

    /**
     * 提前购回
     */
    private void openAdvanceTab(DelegateItem item) {
        Hashtable<String, String> data = item.getData();
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.OfferRepurchaseMenu_TQGH));
        bundle.putString("name_Mark", data.get("1037"));// 名称
        bundle.putString("code_mark", data.get("1036"));// 代码
        // The rate comes from 1684 when that field is present and from 1696 otherwise. For
        // example, a row holding 1684 = 0.03 and 1696 = 0.04 sends 0.03.
        bundle.putString("mark_rate", data.get(data.get("1684") == null ? "1696" : "1684"));// 回购利率
        bundle.putString("mark_start_date", data.get("1038"));// 回购起始日
        bundle.putString("mark_end_date", data.get("1598"));// 到期日
        // Uses the field chosen in the constructor: 1040 for flags 8661 and 8635, 1044 otherwise.
        bundle.putString("repurchase_amount", data.get(repurchaseAmountKey)); // 购回数量
        bundle.putString("num", data.get("1221"));// 可用数量
        bundle.putString("callback", data.get("1800"));// 撤单参数
        bundle.putString("account", data.get("1019"));// 股东代码
        bundle.putString("tradeid", data.get("1042"));// 成交代码
        bundle.putString("cjdate", data.get("1046"));// 成交日期
        bundle.putString("cjid", data.get("1050"));// 成交序号
        // Always field 1040, so on flags 8661 and 8635 it carries the same value as
        // repurchase_amount.
        bundle.putString("tradenum", data.get("1040"));// 成交数量
        bundle.putString("owtdate", data.get("1039"));
        bundle.putString("xiweiid", data.get("1059"));// 席位号
        startActivity(OfferRepurchaseAdvanceActivity.class, bundle);
    }

    /**
     * 续作
     */
    private void openContinueTab(DelegateItem item) {
        Hashtable<String, String> data = item.getData();
        Bundle bundle = new Bundle();
        bundle.putString("title", "续作");
        bundle.putString("name_Mark", data.get("1037"));// 名称
        bundle.putString("code_mark", data.get("1036"));// 代码
        bundle.putString("account", data.get("1019"));// 股东代码
        bundle.putString("account_type", data.get("1021"));// 账号类型
        bundle.putString("num", data.get("1221"));// 可用数量
        bundle.putString("callback", data.get("1800"));// 撤单参数
        // Unlike openAdvanceTab, the rate here is always 1684 with no fallback, and the repurchase
        // amount below is always 1044 whatever the flag.
        bundle.putString("mark_rate", data.get("1684"));// 回购利率
        bundle.putString("mark_start_date", data.get("1038"));// 回购起始日
        bundle.putString("mark_end_date", data.get("1598"));// 到期日
        bundle.putString("repurchase_amount", data.get("1044")); // 购回数量
        startActivity(OfferrepurchaseContinueActivity.class, bundle);
    }

    private void showDetailPopup(DelegateItem item) {
        Hashtable<String, String> data = item.getData();
        // A row with no data opens nothing.
        if (data == null || data.size() <= 0) {
            return;
        }
        // detailHeaders and detailKeys are paired by index, so detailKeys needs at least as many
        // entries as detailHeaders.
        String[] values = detailHeaders;
        int length = values.length;
        // The table is built only once and sized to detailHeaders at that moment; later calls
        // reuse it and only rewrite the values.
        if (this.popWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout mLayout = (LinearLayout) inflater
                    .inflate(R.layout.fund_detail_popwin, null);
            TableLayout table = (TableLayout) mLayout
                    .findViewById(R.id.auto_table);
            TableRow[] rows = new TableRow[length];
            CustomTextView[] keyViews = new CustomTextView[length];
            this.detailValueViews = new CustomTextView[length];
            for (int i = 0; i < this.detailHeaders.length; i++) {
                rows[i] = new TableRow(getActivity());
                rows[i].setGravity(Gravity.CENTER);
                keyViews[i] = new CustomTextView(getActivity());
                // Width 0 with weight 1.0 on both cells splits each row evenly between label and
                // value.
                keyViews[i].setWidth(0);
                keyViews[i].setLayoutParams(new TableRow.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                keyViews[i].setTextColor(0xff6478b5);
                keyViews[i].setGravity(Gravity.LEFT);
                keyViews[i].setMaxSize(50);
                keyViews[i].setPadding(50, 5, 10, 5);
                rows[i].addView(keyViews[i]);
                keyViews[i].setText(this.detailHeaders[i]);
                this.detailValueViews[i] = new CustomTextView(getActivity());
                this.detailValueViews[i].setWidth(0);
                this.detailValueViews[i]
                        .setLayoutParams(new TableRow.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                this.detailValueViews[i]
                        .setTextColor(getActivity().getResources().getColor(
                                R.color.black));
                this.detailValueViews[i].setGravity(Gravity.LEFT);
                this.detailValueViews[i].setMaxSize(50);
                this.detailValueViews[i].setPadding(50, 5, 50, 5);
                rows[i].addView(this.detailValueViews[i]);
                // The placeholder stays until the value loop below runs.
                this.detailValueViews[i].setText("--");
                table.addView(rows[i]);
            }
            this.popWindow = new SelfPopwindow(getActivity());
            this.popWindow.setContent(mLayout);
            this.popWindow.setTitle("详情");
        }

        // A value that is blank after trimming shows as --. Any other value is formatted by
        // TradeSession.formatValue with its own key.
        for (int i = 0; i < length; i++) {
            if (!TextUtils.isEmpty(Functions.nonNull(data.get(detailKeys[i]))
                    .trim())) {
                detailValueViews[i].setText(TradeSession.formatValue(detailKeys[i],
                        data.get(detailKeys[i])));
            } else {
                detailValueViews[i].setText("--");
            }
        }
        // Anchored to the activity's decor view so the popup covers the whole window.
        this.popWindow.show(getActivity().getWindow().getDecorView());
    }

    /**
     * Left empty; loading is started from onResume instead.
     */
    @Override
    public void refreshData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so returning from the advance or continue screen reloads the
        // list and the totals.
        startQuery();

    }

    /** The rate 1683, a fraction as the expected income below reads it, in percent as the product list shows it. */
    @Override
    public String formatValue(String key, String value) {
        return "1683".equals(key) ? Functions.formatNumber(Functions.toPercent(value)) : super.formatValue(key, value);
    }

    @Override
    public void refreshDataHolder(QueryResult queryResult, int first) {
        // super fills the list first; the rest derives the summary labels from the same
        // queryResult.
        super.refreshDataHolder(queryResult, first);
        // 计算预期收益
        BigDecimal _bgYqsy = new BigDecimal(0.00);
        // Starting at scale 2 keeps the running sum at two decimals, matching the scale-2 values
        // calcInterest returns.
        _bgYqsy = _bgYqsy.setScale(2, BigDecimal.ROUND_HALF_UP);
        int count = queryResult.getRowCount();
        // Sums field 1044 over every row, including rows whose income cannot be computed.
        int proportion = 0;
        for (int i = 0; i < count; i++) {
            // The amount is read as a double and truncated to int, so 1500.7 counts as 1500.
            int amount = (int) DateUtil.toDouble(queryResult.getString(i, "1044"));
            proportion += amount;
            if (isSpecialChannel) {
                String finishDate = queryResult.getString(i, "1598"); // 回购到期日期
                String constractDate = queryResult.getString(i, "1038"); // 回购起始日期
                // Field 1287, when set, replaces 1598 as the end of the interest period.
                String expectedDate = queryResult.getString(i, "1287");
                String mIntrest = queryResult.getString(i, "1683");// 到期利率
                String candiblecnly = queryResult.getString(i, "1696");
                try {
                    Date start = dateFormat.parse(constractDate); // 回购起始日期
                    int regulated; // 计息天数
                    if (TextUtils.isEmpty(expectedDate)
                            || expectedDate.equals("0")) { // 没有该日期时按到期日期计算天数
                        Date end = dateFormat.parse(finishDate);
                        regulated = DateUtil.daysBetween(start, end);
                    } else {
                        Date end = dateFormat.parse(expectedDate);
                        // If 1287 gives zero or fewer days, the 1683 rate stays, and the row adds
                        // 0.00 or, for negative days, a negative amount.
                        regulated = DateUtil.daysBetween(start, end);
                        // When 1287 lies after the start date, the rate switches from 1683 to
                        // 1696.
                        if (regulated > 0) {
                            mIntrest = candiblecnly; // 改用 1696 的利率计算
                        }
                    }
                    // 预期收益 = 利率 × 数量 × 天数 / 365
                    BigDecimal regulated_profit = calcInterest(mIntrest, amount, regulated);
                    // A null date, or a missing or non-numeric rate, skips the row like a
                    // parse failure.
                    _bgYqsy = _bgYqsy.add(regulated_profit);

                } catch (ParseException | NumberFormatException | NullPointerException e) {
                    // If a row's dates or rate cannot be read, it adds nothing to the total,
                    // but its amount is already counted.
                    e.printStackTrace();
                }
            }

        }
        // Set on every refresh; an empty result shows 0.
        tvCurNum.setText(String.valueOf(proportion));
        if (isSpecialChannel) {
            // The scale-2 sum passes through a double. A positive total shows in red with a plus
            // sign, for example 4.11 as +4.11. A zero or negative total shows as black 0.00.
            double dProfile = DateUtil.toDouble(_bgYqsy.toString());
            if (dProfile > 0) {
                tvTotalNum.setTextColor(getResources().getColor(R.color.red));
                tvTotalNum.setText("+" + dProfile);
            } else {
                tvTotalNum.setTextColor(getResources().getColor(R.color.black));
                tvTotalNum.setText("0.00");
            }
        }
    }

    /**
     * 计算预期收益值
     *
     * @return
     */
    private BigDecimal calcInterest(String intrest, int num, int regulated) {

        // Example: rate "0.05", amount 1000 and 30 days give 1500.00 / 365. Dividing to scale 2
        // with ROUND_HALF_UP gives 4.11.
        BigDecimal _bgIntrest = new BigDecimal(intrest);
        BigDecimal _bgNum = new BigDecimal(num);
        BigDecimal _bgregulated = new BigDecimal(regulated);

        // The division comes last, so the product keeps full precision until the single rounding.
        // A negative day count gives a negative result, and an unparsable rate throws
        // NumberFormatException to the caller.
        return _bgIntrest.multiply(_bgNum).multiply(_bgregulated)
                .divide(new BigDecimal(365), 2, BigDecimal.ROUND_HALF_UP);

    }
}
