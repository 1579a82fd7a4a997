/*
 * Shows an order form for one offer-repurchase product passed in the intent. The user picks a
 * shareholder account, enters an amount or quantity, optionally opts into renewal with an end
 * date, and submits a trade request after a confirmation dialog. init lays out the views and loads
 * the accounts. loadIntentData then binds the product map, selects the matching account and sends
 * a balance query. setupListeners runs last because it reads continueFlag, which the binding sets.
 * handleResponse tells the balance reply from the submission reply by comparing the request object
 * with the stored request fields, and it clears the input after a failure or a successful
 * submission.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.d.DateSelectDialog;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * 报价回购-委托页面
 */
public class OfferRepurchaseEntrustActivity extends DelegateBaseActivity implements View.OnClickListener,
        DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    // 顶部股票、账户
    private TextView tradeNameText;
    private TextView productText;
    private TextView rateText;
    private TextView creditText;
    private DropDownEditTextView accountSpinner;
    private TextView balanceText;
    private TextView profitLabelText;
    private TextView profitText;
    // 委托部分
    private TextView amountLabelText;
    private EditText entrustInput;
    private RelativeLayout continueLayout;
    private RelativeLayout selectLayout;
    private ImageView checkIcon;
    private LinearLayout dateLayout;
    private TextView endDateText;
    private TextView tipText;
    private Button confirmButton;
    // 资金时间轴
    private View stepView;
    private TextView dayText;
    private TextView loanDayText;
    private TextView availableDayText;
    private TextView desirableDayText;

    private String productTitle;
    private String shareholderCode;
    private String productName;
    private String stockCode;
    private String maturityRate;
    private String availableCredit;
    private String productCode;
    private String termDays;
    private String continueFlag;
    private String entrustMode;
    private String minAmount;
    private String unitAmount;
    private String interestAmount;
    private String expectedProfit;
    private String branchCode;
    /**
     * Set only in the constructor, and exactly one of the two mode flags is true; together they
     * decide the field label, the hint text, the error toast and whether expected profit is shown.
     */
    private boolean isQuantityMode;
    private boolean isAmountMode;
    /**
     * Drives the check icon, the end-date row, the confirmation rows and the 1688 and 1023 fields
     * of the submission, so every change must be followed by updateRenewView.
     */
    private boolean renewChecked; // 续作状态
    /**
     * Created in setupListeners only when the product's continue flag is "1"; showDatePicker
     * overwrites its fields from the date text and hands it to the picker.
     */
    private Calendar endCalendar;
    /**
     * Rows indexed by spinner position: element 0 is sent as field 1021 and matched in
     * selectAccount, element 1 is sent as 1019, and element 2 is compared with "1" when choosing
     * among matching rows.
     */
    private ArrayList<String[]> accountList;
    private String amountLabel = "";

    /**
     * The three request fields are kept only so handleResponse can route each reply by object
     * identity.
     */
    private TradeRequest queryRequest = null; // 查询请求
    private TradeRequest productRequest; // 产品查询
    private TradeRequest submitRequest = null; // 提交请求

    /**
     * Either of the two listed app flag values switches the page to quantity entry; every other
     * app uses amount entry.
     */
    public OfferRepurchaseEntrustActivity() {
        if (AppFeatureConfig.getAppFlag() == 8661 || AppFeatureConfig.getAppFlag() == 8635) {
            amountLabel = "委托数量";
            isQuantityMode = true;
            isAmountMode = false;
        } else {
            amountLabel = "委托金额";
            isQuantityMode = false;
            isAmountMode = true;
        }
    }

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.offerrepurchase_entrust_layout);
        // Views and the account list must exist before loadIntentData, because binding writes into
        // the views and selectAccount searches accountList.
        initViews();
        loadIntentData();
        setupListeners();
    }

    /**
     * 接收上一页传递的产品数据并绑定
     */
    private void loadIntentData() {
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // Falls back to a resource string when no "name_Mark" extra is present; createTitleObj
            // later shows this as the page title.
            productTitle = intent.getString("name_Mark", getResources().getString(R.string.OfferRepurchaseMenu_HGSB));
            @SuppressWarnings("unchecked")
            Map<String, String> productData = (Map<String, String>) intent.getSerializable("product");
            bindProductInfo(productData);
            // 选中产品对应的股东账户
            selectAccount(productData.get("1021"));
            // 查询可用余额
            requestProductInfo();
        }
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        tradeNameText = (TextView) findViewById(R.id.trade_name_tv);
        productText = (TextView) findViewById(R.id.product_tv);
        rateText = (TextView) findViewById(R.id.maturity_rate_tv);
        creditText = (TextView) findViewById(R.id.available_credit_tv);
        accountSpinner = (DropDownEditTextView) findViewById(R.id.sp_account);
        balanceText = (TextView) findViewById(R.id.kyye_tv);
        profitLabelText = (TextView) findViewById(R.id.yqsy_tv0);
        profitText = (TextView) findViewById(R.id.yqsy_tv);
        amountLabelText = (TextView) findViewById(R.id.wtje_tv0);
        entrustInput = (EditText) findViewById(R.id.entrust_et);
        continueLayout = (RelativeLayout) findViewById(R.id.continue_rl);
        selectLayout = (RelativeLayout) findViewById(R.id.select_rl);
        checkIcon = (ImageView) findViewById(R.id.check_iv);
        dateLayout = (LinearLayout) findViewById(R.id.date_ll);
        endDateText = (TextView) findViewById(R.id.end_date_tv);
        tipText = (TextView) findViewById(R.id.show_tip_tv);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        stepView = findViewById(R.id.stepView);
        dayText = (TextView) findViewById(R.id.tvDay);
        loanDayText = (TextView) findViewById(R.id.tvLoanDay);
        availableDayText = (TextView) findViewById(R.id.tvAvaDay);
        desirableDayText = (TextView) findViewById(R.id.tvDesirableDay);
        accountSpinner.setSelectIcon(R.drawable.arrow_right_contract);
        accountSpinner.setEditable(false);
        accountList = AccountLoader.loadAccounts(accountSpinner);
    }

    private void setupListeners() {
        header.setListeners(this, this);
        // Only a product whose continue flag is "1" offers renewal. It starts checked, and its end
        // date is written as year-month-day with a 1-based month and no zero padding, the format
        // that showDatePicker and sendEntrustRequest split on "-".
        if (continueFlag.equals("1")) {
            continueLayout.setVisibility(View.VISIBLE);
            renewChecked = true;
            updateRenewView();
            endCalendar = DateUtil.getCalendar("", 359);
            endDateText.setText(endCalendar.get(Calendar.YEAR) + "-" + (endCalendar.get(Calendar.MONTH) + 1) + "-"
                    + endCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            continueLayout.setVisibility(View.GONE);
            renewChecked = false;
        }
        continueLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 输入金额时显示预期收益
        if (isAmountMode) {
            profitLabelText.setVisibility(View.VISIBLE);
            profitText.setVisibility(View.VISIBLE);
            entrustInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Expected profit is amount × rate × days / 365, truncated to two decimals.
                    // For example 1000 × 2 × 73 / 365 gives 400, shown as 400.00元. Empty or
                    // unparseable input shows 0.00元, the same text resetInput writes.
                    String entrustAmount = entrustInput.getText().toString();
                    if (!TextUtils.isEmpty(entrustAmount)) {
                        try {
                            BigDecimal amount = new BigDecimal(entrustAmount);
                            // An empty maturityRate makes BigDecimal throw NumberFormatException,
                            // which the catch turns into 0.00元; termDays never arrives empty
                            // because bindProductInfo defaults it to "0".
                            BigDecimal rate = new BigDecimal(maturityRate);
                            BigDecimal days = new BigDecimal(termDays);
                            BigDecimal divisor = new BigDecimal(365);
                            // ROUND_DOWN at scale 2 truncates instead of rounding, so 100 × 3 × 1
                            // / 365 = 0.8219… is shown as 0.82元.
                            BigDecimal profit = amount.multiply(rate).multiply(days).divide(divisor, 2,
                                    BigDecimal.ROUND_DOWN);
                            profitText.setText(profit + "元");
                        } catch (NumberFormatException e) {
                            profitText.setText("0.00元");
                        }
                    } else {
                        profitText.setText("0.00元");
                    }
                }
            });
        } else {
            profitLabelText.setVisibility(View.GONE);
            profitText.setVisibility(View.GONE);
        }

        if (isQuantityMode) {
            amountLabelText.setText("委托数量：");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The checkbox row toggles renewal both ways, while tapping the surrounding continue row
        // can only switch it on.
        if (id == R.id.select_rl) {
            // 点击复选框
            if (renewChecked) {
                renewChecked = false;
            } else {
                renewChecked = true;
            }
            updateRenewView();
        } else if (id == R.id.continue_rl) {
            if (!renewChecked) {
                renewChecked = true;
                updateRenewView();
            }
        } else if (id == R.id.date_ll) {
            showDatePicker();
        } else if (id == R.id.confirm_btn) {
            confirmSubmit();
        }
    }

    private void updateRenewView() {
        if (renewChecked) {
            checkIcon.setImageResource(R.drawable.check_select);
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setImageResource(R.drawable.check_unselect);
            dateLayout.setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        final DateSelectDialog picker = new DateSelectDialog(this);
        picker.setTitle("设置日期");
        picker.setFutureOnly(true);
        // Text already in the date field takes priority over endCalendar, so a date picked earlier
        // is what the picker reopens on; the month is made 0-based for Calendar, and text with
        // fewer than three parts leaves endCalendar unchanged.
        String currentDate = endDateText.getText().toString();
        if (!TextUtils.isEmpty(currentDate)) {
            // 格式如 yyyy-M-d
            String[] dateParts = currentDate.split("-");
            if (dateParts.length >= 3) {
                endCalendar.set(DateUtil.parseInt(dateParts[0]), DateUtil.parseInt(dateParts[1]) - 1, DateUtil
                        .parseInt(dateParts[2]));
            }
        }
        picker.setDate(endCalendar);
        // The lower bound comes from DateUtil.getCalendar with the product's term days, and null
        // leaves the range open-ended.
        picker.setRange(DateUtil.getCalendar("", DateUtil.parseInt(termDays)), null);
        picker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                picker.setWindowAlpha(1.0f);
            }
        });
        picker.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                // The picked string is stored as is; sendEntrustRequest later splits it on "-", so
                // it must keep the year-month-day order.
                endDateText.setText(selectedDate);
            }
        });
        picker.show(endDateText);
    }

    private void confirmSubmit() {
        // An empty amount, or renewal without an end date, stops with a toast; nothing is sent
        // until the dialog's confirm button calls sendEntrustRequest.
        if (TextUtils.isEmpty(entrustInput.getText().toString())) {
            String errorMsg = isQuantityMode ? "请输入委托数量" : "请输入委托金额";
            showShortToast(errorMsg);
            return;
        }
        if (renewChecked && TextUtils.isEmpty(endDateText.getText().toString())) {
            showShortToast("请设置终止日期");
            return;
        }
        final DialogModel dialogModel = DialogModel.create();
        dialogModel.add("股东账户:", accountSpinner.getCurrentItem());
        dialogModel.add("名称:", productName + "(" + shareholderCode + ")");
        dialogModel.add("预到期利率:", maturityRate + "%");
        dialogModel.add(amountLabel + ":", entrustInput.getText().toString());
        if (renewChecked) {
            dialogModel.add("是否续作:", "是");
            dialogModel.add("操作终止日期:", endDateText.getText().toString());
        } else {
            dialogModel.add("是否续作:", "否");
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("申报确认");
        dialog.setRows(dialogModel.getTableList());
        dialog.setContent("你确认吗？");
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendEntrustRequest();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(this);
    }

    /**
     * 查询可用余额
     */
    private void requestProductInfo() {
        String[] account = getSelectedAccount();
        // The two branches send different query codes and store them in different fields, but
        // handleResponse passes both replies to refreshBalance; gt flag 20 also sends the
        // shareholder code and fields 1026, 1019 and 1041.
        if (AppFeatureConfig.getGtFlag() == 20) {
            QueryResult queryData = TradeSession.createRequest("12124");
            queryData.put("1026", "9").put("1021", account[0]).put("1019", account[1]).put("1036", shareholderCode)
                    .put("1041", "");
            RequestItem[] items = new RequestItem[1];
            items[0] = new RequestItem(queryData.build());
            productRequest = new TradeRequest(items);
            registRequestListener(productRequest);
            sendRequest(productRequest, true);
        } else {
            QueryResult queryData = TradeSession.createRequest(String.valueOf(12328));
            queryData.put("1021", account[0]);
            RequestItem[] items = new RequestItem[1];
            items[0] = new RequestItem(queryData.build());
            queryRequest = new TradeRequest(items);
            registRequestListener(queryRequest);
            sendRequest(queryRequest, true);
        }
    }

    private String[] getSelectedAccount() {
        int selectedIndex = accountSpinner.getSelectedItemPosition();
        // With no accounts this returns three empty strings, so callers can index elements 0 and 1
        // without checks.
        if (accountList != null && accountList.size() != 0) {
            return accountList.get(selectedIndex);
        }
        return new String[] { "", "", "" };
    }

    private void sendEntrustRequest() {
        String[] account = getSelectedAccount();
        String isContinue = "";
        String endDate = "";
        if (renewChecked) {
            isContinue = "1";
            // The "yyyy-M-d" text is split into parts and joined through DateUtil.joinDate with
            // the yyyyMMdd pattern before it is sent.
            endDate = DateUtil.joinDate(endDateText.getText().toString().split("-"), "yyyyMMdd");
        } else {
            isContinue = "0";
        }
        // 组装委托请求
        QueryResult queryResult = TradeSession.createRequest(String.valueOf(12192));
        queryResult.put("1021", account[0])
                .put("1019", account[1])
                .put("1036", shareholderCode)
                .put("1683", maturityRate)
                .put("1684", productCode)
                .put("1040", entrustInput.getText().toString())
                .put("1688", isContinue)
                .put("6002", branchCode);
        // Field 1023 is always present: it holds the end date only when renewal is "1" and the
        // date is non-empty, and an empty string otherwise.
        setEntrustFlag(queryResult, endDate, isContinue);
        RequestItem[] items = new RequestItem[1];
        items[0] = new RequestItem(queryResult.build());

        submitRequest = new TradeRequest(items);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    private void setEntrustFlag(QueryResult request, String endDate, String isContinue) {
        if (Functions.nonNull(isContinue).equals("1") && !TextUtils.isEmpty(endDate)) {
            request.put("1023", endDate);
        } else {
            request.put("1023", "");
        }
    }

    @Override
    public void handleResponse(NetRequest base, NetResponse response) {
        super.handleResponse(base, response);
        RequestItem result = ((TradeResponse) response).getRequestItem();
        // An invalid reply item ends handling here; a failed reply shows its message and clears
        // the input on dismiss, whichever request it answered.
        if (!RequestItem.isValid(result, this)) {
            return;
        }
        QueryResult replyData = QueryResult.parse(result.getData());
        if (!replyData.isSuccess()) {
            promptTrade(replyData.getMessage(), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    resetInput();
                }
            }, false);
            return;
        }
        if (base == submitRequest) {
            // The contract number shown on success is field 1042 of the first reply row.
            promptTrade("委托请求提交成功。合同号为：" + replyData.getString(0, "1042"), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    resetInput();
                }
            });
        } else if (base == queryRequest) {
            refreshBalance(replyData);
        } else if (base == productRequest) {
            refreshBalance(replyData);
        }
    }

    /**
     * Every account row goes into the display list as type name plus account number. Among rows
     * whose first element matches, a row whose third element is "1" is selected and stops the
     * search; otherwise each later match replaces the earlier one. For example, with rows A/0,
     * A/1, A/0 the loop stops at index 1.
     */
    private void selectAccount(String accountNo) {
        if (TextUtils.isEmpty(accountNo) || accountList == null || accountList.isEmpty()) {
            return;
        }
        int accountSize = accountList.size();
        ArrayList<String> accountDisplay = new ArrayList<String>();
        for (int i = 0; i < accountSize; i++) {
            accountDisplay.add(TradeSession.getAccountTypeName(accountList.get(i)[0]) + " "
                    + accountList.get(i)[1]);
        }
        for (int i = 0; i < accountSize; i++) {
            if (accountList.get(i)[0] != null && accountList.get(i)[0].equals(accountNo)) {
                String accountType = accountList.get(i)[2];
                if (accountType != null && accountType.equals("1")) {
                    accountSpinner.setData(accountDisplay, i, true);
                    break;
                } else {
                    accountSpinner.setData(accountDisplay, i, true);
                }
            }
        }
    }

    private void bindProductInfo(Map<String, String> productData) {
        if (productData != null) {
            shareholderCode = Functions.nonNull(productData.get("1036"));
            continueFlag = Functions.nonNull(productData.get("1688"));
            stockCode = Functions.nonNull(productData.get("1004"));
            productName = Functions.nonNull(productData.get("1037"));
            maturityRate = Functions.nonNull(productData.get("1683"));
            productCode = Functions.nonNull(productData.get("1684"));
            termDays = Functions.nonNull(productData.get("1686"));
            // Defaulting to "0" gives the profit formula and DateUtil.parseInt in the picker a
            // number to work with.
            if (TextUtils.isEmpty(termDays))
                termDays = "0";
            availableCredit = Functions.nonNull(productData.get("1687"));
            // Reads the same key, 1688, as continueFlag.
            entrustMode = Functions.nonNull(productData.get("1688"));
            minAmount = Functions.nonNull(productData.get("1869"));
            if (AppFeatureConfig.getGtFlag() == 20) {
                // The unit amount comes from key 1870 under gt flag 20 and from 1383 otherwise.
                unitAmount = Functions.nonNull(productData.get("1870"));
            } else {
                unitAmount = Functions.nonNull(productData.get("1383"));
            }
            interestAmount = Functions.nonNull(productData.get("1996"));
            expectedProfit = Functions.nonNull(productData.get("6174"));
            branchCode = Functions.nonNull(productData.get("6002"));
            // 顶部显示
            tradeNameText.setText(stockCode);
            productText.setText(productName + "(" + shareholderCode + ")");
            rateText.setText(maturityRate + "%");
            creditText.setText(availableCredit);

            // 设置提示文字
            String finalHint = "";
            if (isQuantityMode) {
                if (8635 == AppFeatureConfig.getAppFlag()) {
                    entrustInput.setHint("最少委托" + minAmount + "手，以" + minAmount + "手递增");
                    finalHint = getResources().getString(R.string.investment_notice_bohai);
                } else {
                    entrustInput.setHint("最少买入" + minAmount);
                    finalHint = getResources().getString(R.string.investment_notice3);
                }
            } else {
                // In amount mode "元" is appended only when minAmount does not already contain it,
                // and the matching notice string is chosen for each case.
                if (!TextUtils.isEmpty(minAmount) && minAmount.contains("元")) {
                    entrustInput.setHint("最少买入" + minAmount);
                    finalHint = getResources().getString(R.string.investment_notice2);
                } else {
                    entrustInput.setHint("最少买入" + minAmount + "元");
                    finalHint = getResources().getString(R.string.investment_notice);
                }
            }

            // minAmount is passed twice so the chosen notice can use two format placeholders.
            tipText.setText(String.format(finalHint, minAmount, minAmount));

            // 资金时间轴数据
            String avaDate = Functions.nonNull(productData.get("6210"));
            String desirableDate = Functions.nonNull(productData.get("6209"));
            // The fund timeline appears only when both the 6210 and 6209 dates are present; an
            // empty cycle length shows "--天", and the first step uses TradeSession.getDate(0).
            if (!TextUtils.isEmpty(avaDate) && !TextUtils.isEmpty(desirableDate)) {
                stepView.setVisibility(View.VISIBLE);
                String cycleDay = Functions.nonNull(productData.get("6208"));
                dayText.setText((TextUtils.isEmpty(cycleDay) ? "--" : cycleDay) + "天");
                loanDayText.setText(formatDate(TradeSession.getDate(0)));
                availableDayText.setText(formatDate(avaDate));
                desirableDayText.setText(formatDate(desirableDate));
            } else {
                stepView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将 yyyyMMdd 或 yyyyMd 形式的日期转为以“/”分隔的形式
     */
    private String formatDate(String date) {
        // Shorter strings are returned unchanged. An eight-digit value whose fifth digit is 0 or 1
        // splits 4/2/2, while a seven-digit value whose fifth digit is 2 to 9 splits 4/1/2.
        if (date.length() < 6) {
            return date;
        }
        String year, month, day;
        year = date.substring(0, 4);
        String temp = date.charAt(4) + "";
        if (temp.equals("0") || temp.equals("1")) {
            month = date.substring(4, 6);
            day = date.substring(6);
        } else {
            month = date.substring(4, 5);
            day = date.substring(5);
        }
        return year + "/" + month + "/" + day;
    }

    private void refreshBalance(QueryResult replyData) {
        // An empty reply leaves the previously shown balance in place; otherwise field 1078 of row
        // 0 is shown.
        if (replyData.getRowCount() > 0) {
            String balance = replyData.getString(0, "1078");
            balance = Functions.nonNull(balance);
            balanceText.setText(balance);
        }
    }

    @Override
    public void netException(NetRequest caller, Exception e) {
        super.netException(caller, e);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
    }

    /**
     * 重置输入框值
     */
    private void resetInput() {
        // Clearing the text also fires the profit watcher in amount mode; setting 0.00元 directly
        // covers quantity mode, where no watcher exists.
        entrustInput.setText("");
        profitText.setText("0.00元");
    }

    @Override
    public boolean OnChildClick(View arg0) {
        // Only the tag 0 button closes the page; other tags are ignored and false is always
        // returned.
        int which = (Integer) arg0.getTag();
        if (which == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context arg0, DzhHeader.TitleConfig arg1) {
        arg1.title = productTitle;
        arg1.style = 40;
        arg1.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Keeps the header instance the header passes in, replacing the one found in initViews.
        header = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        header.refreshLookFace();
    }

}
