/*
 * Lets the user create a new fund auto-investment plan or change an existing one, and sends it to
 * the trade server. Startup reads the intent extras, sets up the period and day pickers, and asks
 * the server for the fund's minimum amount. Type 1 means edit, and the amount, period, day and end
 * condition are then filled in from the passed record. Confirming checks the inputs, shows a
 * summary, then queries the fund company account, and moves on through the optional risk and
 * suitability steps to submitPlan only when the account flag is not 0. The request fields are
 * matched by reference in handleResponse to route each reply. periodType, periodIndex,
 * conditionType and conditionValue are the state that both the form and the submit request read.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.util.FundRefreshNotifier;
import com.android.dazhihui.ui.delegate.popup.OptionPicker;
import com.android.dazhihui.ui.delegate.util.RiskCheckDialog;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.util.TradeDayUtil;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomMaxWidthTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the header callbacks for the title and back button, click handling for the form, and
 * the suitability listener whose callbacks can resume submission.
 */
public class FundAutoAddActivity extends DelegateBaseActivity implements View.OnClickListener,
        AppropriatenessManager.ExtendedTradeListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener{
    private DzhHeader titleHeader;
    private TextView fundCodeView, stateView, rateView, dateView;
    private CustomMaxWidthTextView fundNameView;
    private EditText moneyInput;
    private TextView conditionView;//确定条件
    private Button confirmButton;
    /**
     * Kept so handleResponse can tell which reply belongs to which request by comparing
     * references.
     */
    private TradeRequest ruleRequest,submitRequest;
    /**
     * planSerial, like planNo, is filled only in edit mode and is sent back with the change
     * request.
     */
    private String fundName,fundCode,companyId,planSerial;
    private RelativeLayout topMsgLayout;
    private View divideLine,divideLine1;//分割线

    private OptionPicker periodPicker,dayPicker;
    /********定投周期设置相关**********/
    private int periodType;//选择的周期类型
    /**
     * Set once the period type has been switched and never cleared afterwards; from then on
     * onClick reloads the day list instead of only restoring the selection.
     */
    private boolean pickerChanged=false;//OptionPicker周期类型是否更变
    /**
     * Zero-based index into the day list; the request and the returned record send it plus one, so
     * index 0 means Monday or the 1st.
     */
    private int periodIndex;//选中的具体周期下标（周几或几号）

    /**
     * Stays null until a condition is restored from the record or returned by the settings screen,
     * and confirmPlan refuses to continue while it is empty.
     */
    private String conditionValue;//设定结束条件的值
    private int conditionType;//0累计金额上限 1，累计成功次数 2设置结束日期

    private TradeRequest accountRequest;//查询基金公司账号是否存在request
    /**
     * Filled only when the user accepts opening a company account, and reused when the suitability
     * flow asks to open one.
     */
    private String companyName;

    private AutoInvestRecord investRecord;
    private int operationType;//0新增定投 1修改定投
    private String planNo;
    /**
     * Created on the first risk check and reused afterwards.
     */
    private RiskCheckDialog riskDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_auto_add_activity);
        initViews();
        bindListeners();
        // initPickers runs before loadArguments, so periodType is still 0 and the day picker is
        // first filled with the weekday list; in edit mode applyPeriod then adjusts both pickers.
        initPickers();
        loadArguments();
        bindHeader();
        // fundCode comes from the passed record in edit mode and from the productCode extra in add
        // mode, so this query needs loadArguments to have run first.
        queryFundRule(fundCode);//查询定投最小值
    }

    private void initViews() {
        titleHeader = (DzhHeader) findViewById(R.id.dzh_header);
        topMsgLayout = (RelativeLayout) findViewById(R.id.rl_top_msg);
        divideLine = findViewById(R.id.divide_line);
        divideLine1 = findViewById(R.id.divide_line1);
        fundNameView = (CustomMaxWidthTextView) findViewById(R.id.tv_fundName);
        fundCodeView = (TextView) findViewById(R.id.tv_fundCode);
        stateView = (TextView) findViewById(R.id.tv_state);
        moneyInput = (EditText) findViewById(R.id.et_money_amount);
        rateView = (TextView) findViewById(R.id.tv_rate);
        dateView = (TextView) findViewById(R.id.tv_date);
        conditionView = (TextView) findViewById(R.id.tv_condition);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void bindListeners() {
        rateView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        conditionView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void bindHeader() {
        titleHeader.create(this,this);
    }

    private void loadArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Type 1 means edit an existing plan; any other value, including the default 0 when
            // the extra is missing, takes the add path.
            operationType = extras.getInt("type");
            if (operationType == 1) {
                AutoInvestRecord autoInvestRecord = extras.getParcelable("data");
                planNo = autoInvestRecord.getPlanNo();
                planSerial = autoInvestRecord.getPlanSerial();
                fundCode=autoInvestRecord.getFundCode();
                fundName =autoInvestRecord.getFundName();
                companyId=autoInvestRecord.getCompanyId();
                moneyInput.setText(autoInvestRecord.getAmount());
                // Places the cursor after the prefilled amount.
                moneyInput.setSelection(autoInvestRecord.getAmount().length());

                String period = autoInvestRecord.getPeriod();
                String dayValue = autoInvestRecord.getDay();
                applyPeriod(period,dayValue);

                // 恢复期满条件
                String conditionDesc = describeCondition(autoInvestRecord);
                conditionView.setText(conditionDesc);
                confirmButton.setText("确认修改");
                // 隐藏基金信息区
                topMsgLayout.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
                divideLine1.setVisibility(View.GONE);
            } else {
                fundName= Functions.nonNull(extras.getString("productName"));
                fundNameView.setText(fundName);
                fundCode= Functions.nonNull(extras.getString("productCode"));
                companyId=Functions.nonNull(extras.getString("productCompanyId"));//基金公司编号
                fundCodeView.setText(fundCode);
                String status= Functions.nonNull(extras.getString("productStatus"));//基金状态
                String level= Functions.nonNull(extras.getString("productLevel"));//风险等级
                String chargeWay= Functions.nonNull(extras.getString("productChargeWays"));//费用收取方式
                // The status line joins the three extras with the fixed separators between them.
                String state=status+"期/"+level+"/"+chargeWay;
                stateView.setText(state);
            }
        }
    }

    /**
     * Restores both pickers and the two labels from a saved plan; the period text 周 selects
     * weekly, 月 selects monthly, and any other text leaves the defaults set by initPickers.
     */
    private void applyPeriod(String period, String dayValue) {
        if ("周".equals(period)) {
            periodPicker.setSelection(0);
            periodType = 0;
            rateView.setText("每周");
            // The day value is one-based: "3" gives index 2 and the label 周三; values outside 1 to
            // 5 leave the label unchanged.
            int i = Functions.toInt(dayValue);
            dayPicker.setSelection(i - 1);
            periodIndex = i - 1;
            switch (i) {
                case 1:
                    dateView.setText("周一");
                    break;
                case 2:
                    dateView.setText("周二");
                    break;
                case 3:
                    dateView.setText("周三");
                    break;
                case 4:
                    dateView.setText("周四");
                    break;
                case 5:
                    dateView.setText("周五");
                    break;
            }
        } else if ("月".equals(period)) {
            periodPicker.setSelection(1);
            periodType = 1;
            rateView.setText("每月");
            int i = Functions.toInt(dayValue);
            dayPicker.setSelection(i - 1);
            // Monthly plans need the 28-entry day list because init filled the picker with
            // weekdays.
            dayPicker.setItems(buildDayList());// 设置DayPicker的数据
            periodIndex = i - 1;
            // For example a day value of "15" becomes index 14 and the label 15日.
            dateView.setText(dayValue + "日");
        }
    }

    /**
     * Besides building the label, sets conditionType and conditionValue so an unchanged edit
     * resubmits the same end condition; the codes 2, 0 and 1 match those used by submitPlan and
     * onActivityResult. An unknown type returns an empty label and leaves conditionValue unset.
     */
    private String describeCondition(AutoInvestRecord record) {
        String conditionDesc = "";
        String conditionType = record.getConditionType();
        if ("设定结束日期".equals(conditionType)) {
            // "至YYYY-MM-DD期满终止计划"
            this.conditionType = 2;
            this.conditionValue = record.getEndDate();
            conditionDesc = "至" + formatDate(conditionValue) + "期满终止计划";
        } else if ("累计金额上限".equals(conditionType)) {
            // "累计定投XXX元，终止计划"
            this.conditionType = 0;
            this.conditionValue = record.getMaxAmount();
            conditionDesc = "累计定投" + conditionValue + "元，终止计划";
        } else if ("累计成功次数".equals(conditionType)) {
            // "累计定投XXX期，终止计划"
            this.conditionType = 1;
            this.conditionValue = record.getMaxCount();
            conditionDesc = "累计定投" + conditionValue + "期，终止计划";
        }
        return conditionDesc;
    }

    /**
     * Expects a compact YYYYMMDD value; shorter strings come back unchanged and anything after the
     * eighth character is dropped.
     */
    private String formatDate(String date) {
        if (date.length() < 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * Asks for the fund's auto-investment rule; only reply field 1251 is read, as the minimum
     * amount shown in the input hint.
     */
    private void queryFundRule(String fundCode) {
        QueryResult result = TradeSession.createRequest("11916").put("1090", fundCode)//基金代码
                .put("1321", "").put("1395", "").put("1115", "").put("1412", "");
        RequestItem[] requestItem = {new RequestItem(result.build())};
        // Stored before sending so handleResponse can recognise the reply.
        ruleRequest = new TradeRequest(requestItem);
        registRequestListener(ruleRequest);
        sendRequest(ruleRequest, true);
    }

    /**
     * Builds the add or modify request from the current form state; submitCode is the code handed
     * back by the suitability flow and is added only when not null.
     */
    private void submitPlan(String submitCode) {
        QueryResult result = TradeSession.createRequest("12082").put("1115", companyId)//基金公司代码
                .put("1090", fundCode).put("1093", moneyInput.getText().toString())
                .put("1022", TradeSession.getDate(0)).put("1023", "");
        if (operationType == 1) {
            // Edit requests add flag 1411 set to 1 plus the plan number and serial taken from the
            // record.
            result.put("1411", "1").put("1042", planNo).put("1028", planSerial);
        }
        // Field 1398 is 1 for weekly and 0 for monthly.
        if (periodType == 0) {// 每周
            result.put("1398", "1");
        } else {
            result.put("1398", "0");
        }
        // Turns the zero-based index back into a one-based day: a Wednesday pick (index 2) is sent
        // as 3, and a monthly pick of the 15th (index 14) as 15.
        result.put("1397", (periodIndex + 1) + "");
        // End condition codes map as 0 to 6317=1 with the amount in 6318, 1 to 6317=2 with the
        // count in 6319, and 2 to 6317=0 with the end date in 1023.
        if (conditionType == 0) {// 累计金额上限
            result.put("6317", "1");
            result.put("6318", conditionValue);
        } else if (conditionType == 1) {// 累计成功次数
            result.put("6317", "2");
            result.put("6319", conditionValue);
        } else if (conditionType == 2) {// 设定结束条件
            result.put("6317", "0");
            result.put("1023", conditionValue);
        }
        if (submitCode!=null) {
            result.put("6225", submitCode);
        }
        RequestItem[] requestItem = {new RequestItem(result.build())};
        submitRequest = new TradeRequest(requestItem);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * Checks whether the user holds an account at the fund company; without a login it does
     * nothing, and without a company code it only shows a prompt.
     */
    private void queryCompanyAccount() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        if(TextUtils.isEmpty(companyId)) {
            promptTrade("未获取到基金公司代码！");
            return;
        }
        QueryResult result = TradeSession.createRequest("11924").put("1011", "0")
                .put("1115", companyId);//基金公司代码
        RequestItem[] items = {new RequestItem(result.build())};
        accountRequest = new TradeRequest(items);
        registRequestListener(accountRequest);
        sendRequest(accountRequest,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 从定投期满设置界面返回
                String condition = bundle.getString("data");
                conditionView.setText(condition);

                // 保存条件设置的参数
                conditionType = bundle.getInt("position");
                conditionValue = bundle.getString("content");

            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
        titleObj.style = 40;
        titleObj.title = "基金定投";
        titleObj.listener = this;
    }

    /**
     * Tag 0 on a header child closes the screen; the method always returns false.
     */
    @Override
    public boolean OnChildClick(View view) {
        int id = ((Integer) view.getTag()).intValue();
        if (id == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
        titleHeader = header;
    }
    @Override
    protected void changeLookFace(LookFace LookFace) {
        super.changeLookFace(LookFace);
        titleHeader.refreshLookFace();
    }

    /**
     * Returns 28 entries from 1日 to 28日, so index i maps to day i + 1 and the 28th is index 27.
     */
    public static List<String> buildDayList() {
        List<String> daysList = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            daysList.add(i + "日");
        }
        return daysList;
    }

    // 定投周期 + 定投日期 设置
    private void initPickers() {
        // Null checks make sure each picker is created only once.
        if (null == periodPicker) {
            periodPicker = new OptionPicker(FundAutoAddActivity.this);
            periodPicker.setItems(buildPeriodList());// 周期类型数据（周/月）
            periodPicker.setOnItemSelectListener(new OptionPicker.OnItemSelectListener() {
                @Override
                public void onItemSelected(String item, int position) {
                    // Reselecting the current type does nothing; a switch resets the day to index
                    // 0 and its label to the first entry of the new list, while the day picker's
                    // items are reloaded only when it is next opened.
                    if (periodType != position) {
                        periodIndex = 0;
                        pickerChanged = true;
                        periodType = position;
                        rateView.setText(item);
                        // 固定日期索引为0
                        if (periodType == 0) {
                            dateView.setText("周一");
                        } else {
                            dateView.setText("1日");
                        }
                    }
                }
            });
        }

        List<String> dayList;
        if (periodType == 0) {
            dayList = TradeDayUtil.getWeekDays();// 构造周列表
        } else {
            dayList = buildDayList();// 构造日列表
        }
        if (null == dayPicker) {
            dayPicker = new OptionPicker(FundAutoAddActivity.this);
            dayPicker.setItems(dayList);
            dayPicker.setOnItemSelectListener(new OptionPicker.OnItemSelectListener() {
                @Override
                public void onItemSelected(String item, int position) {
                    // Keeps periodIndex in step with the chosen day; the label changes only when
                    // the index does.
                    if (periodIndex != position) {
                        periodIndex = position;
                        dateView.setText(item);
                    }
                }
            });
        }
    }

    // 定投周期数据（周/月）
    private List<String> buildPeriodList() {
        List<String> value = new ArrayList<>();
        value.add("每周");
        value.add("每月");
        return value;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rate) {
            // 周期
            periodPicker.setSelection(periodType);
            periodPicker.show(confirmButton);
        } else if (id == R.id.tv_date) {
            // 日期
            List<String> dayList;
            if (periodType == 0) {
                dayList = TradeDayUtil.getWeekDays();
            } else {
                dayList = buildDayList();
            }
            // After any type switch the matching list is set again on every open; otherwise the
            // picker keeps its list and only the stored index is reselected.
            if (pickerChanged) {
                dayPicker.setItems(dayList);
            } else {
                dayPicker.setSelection(periodIndex);
            }
            dayPicker.show(confirmButton);
        } else if (id == R.id.tv_condition) {
            // 期满设置
            Intent intent = new Intent();
            intent.setClass(FundAutoAddActivity.this, SettingReachActivity.class);
            // Request code 1; the reply is read in onActivityResult.
            startActivityForResult(intent, 1);
        } else if (id == R.id.btn_confirm) {
            confirmPlan();
        }
    }

    /**
     * Checks that an amount and an end condition are present, then shows a summary; nothing is
     * sent until the user confirms, and confirming starts with the company account check, not the
     * submission.
     */
    private void confirmPlan() {
        if (TextUtils.isEmpty(moneyInput.getText().toString())) {
            promptTrade("请输入定投金额");
            return;
        }
        if (TextUtils.isEmpty(conditionValue)) {
            promptTrade("请设置期满条件");
            return;
        }
        DialogModel model = DialogModel.create();
        model.add("基金名称:", fundName);
        model.add("定投金额:", moneyInput.getText().toString());
        // Shows the day label before the period label, for example 周三/每周.
        model.add("定投周期:", dateView.getText().toString()+"/"+rateView.getText().toString());
        model.add("期满设置:", conditionView.getText().toString());
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("定投计划确认");
        baseDialog.setRows(model.getTableList());
        baseDialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                queryCompanyAccount();//查询基金公司账号
            }
        });
        baseDialog.setCancelButton("取消", null);
        baseDialog.showFrom(FundAutoAddActivity.this);
    }

    /**
     * The new suitability flow runs only for new plans with the feature flag on; it hands the
     * submit type to the manager and resumes through onTradeConfirm. In every other case the plan
     * is submitted at once without a submit code.
     */
    private void checkSuitability(String submitType){
        if (AppFeatureConfig.isNewAppropriateness() && operationType == 0){
            AppropriatenessManager.getInstance().startFlow(this, this, fundCode, null,
                    null, "2", "31", "0");
            AppropriatenessManager.getInstance().setSubmitCode(submitType);
        } else {
            submitPlan(null);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        TradeResponse trHeader = (TradeResponse) response;
        RequestItem requestItem = trHeader.getRequestItem();
        // Replies are handled only when RequestItem.isValid passes.
        if (RequestItem.isValid(requestItem, this)) {
            final QueryResult queryResult = QueryResult.parse(requestItem.getData());
            if (request == ruleRequest) {//基金定投规则
                if (queryResult.isSuccess()) {
                    // Shows the minimum from field 1251 as the amount hint, for example 最低100元起.
                    moneyInput.setHint("最低" + Functions.nonNull(queryResult.getString(0, "1251")) + "元起");
                } else {
                    promptTrade(queryResult.getMessage());
                }
            } else if (request == submitRequest) {
                if (queryResult.isSuccess()) {
                    // Field 1042 of the first row is shown as the entrust number.
                    String result = "新增定投成功，委托编号" + Functions.nonNull(queryResult.getString(0, "1042"));
                    if (operationType == 1) {
                        result = "修改定投成功，委托编号" + Functions.nonNull(queryResult.getString(0, "1042"));
                    }
                    promptTrade(result, new BaseDialog.OnDialogListener() {
                        @Override
                        public void onListener() {
                            // On edit, rebuilds a record from the form using the same texts that
                            // applyPeriod and describeCondition read, and returns it with result
                            // code 1 under the key data, the key that loadArguments reads.
                            if (operationType==1){//修改定投
                                Intent intent=new Intent();
                                Bundle bundle=new Bundle();
                                AutoInvestRecord autoInvestRecord=new AutoInvestRecord();
                                autoInvestRecord.setAmount(moneyInput.getText().toString());
                                if (periodType == 0) {
                                    autoInvestRecord.setPeriod("周");
                                } else {
                                    autoInvestRecord.setPeriod("月");
                                }
                                autoInvestRecord.setDay((periodIndex + 1) + "");

                                if (conditionType == 0) {
                                    autoInvestRecord.setConditionType("累计金额上限");
                                    autoInvestRecord.setMaxAmount(conditionValue);
                                } else if (conditionType == 1) {
                                    autoInvestRecord.setConditionType("累计成功次数");
                                    autoInvestRecord.setMaxCount(conditionValue);
                                } else if (conditionType == 2) {
                                    autoInvestRecord.setConditionType("设定结束日期");
                                    autoInvestRecord.setEndDate(conditionValue);
                                }

                                bundle.putParcelable("data",autoInvestRecord);
                                intent.putExtras(bundle);
                                setResult(1,intent);
                                finish();
                            } else {//新增定投
                                // On add, posts a picked PickerState through FundRefreshNotifier
                                // before closing.
                                PickerState pickerState=new PickerState();
                                pickerState.setPicked(true);
                                FundRefreshNotifier.post(pickerState);
                                finish();
                            }
                        }
                    });
                } else {
                    promptTrade(queryResult.getMessage());
                }
            } else if (request == accountRequest) {
                // An error reply stops the flow with the server message; a successful reply with
                // no rows does nothing.
                if (!queryResult.isSuccess()) {// 查询出错
                    promptTrade(queryResult.getMessage());
                    return;
                }
                if(queryResult.isSuccess()&&queryResult.getRowCount() > 0) {
                    // Flag 1944 equal to 0 means there is no company account, so the user is
                    // offered the opening screen instead of submitting.
                    if ("0".equals(queryResult.getString(0, "1944"))) {//开户标志
                        promptTrade(getResources().getString(R.string.warn),
                                "您购买的基金尚未开通基金公司账号，是否开通？", "开户",
                                getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                                    @Override
                                    public void onListener() {
                                        // Company name and code are taken from the reply and
                                        // cached, so onTradeConfirm can reuse them for the same
                                        // screen.
                                        companyName = Functions.nonNull(queryResult.getString(0, "1089"));
                                        companyId = Functions.nonNull(queryResult.getString(0, "1115"));
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", 6);
                                        bundle.putBoolean("directopen", true);
                                        bundle.putString("fundcompanycode", companyId);
                                        bundle.putString("fundcompanyname", companyName == null ? "" : companyName);
                                        startActivity(TipActivity.class, bundle);
                                    }
                                }, null, null);
                    } else {
                        // With the feature on, the risk dialog must be accepted before the trade
                        // is registered with the suitability manager and checkSuitability runs
                        // with submit type 1; otherwise checkSuitability gets null.
                        if(AppFeatureConfig.isSupportLofFundDetails()) {
                            String fundCompanyId  = Functions.nonNull(queryResult.getString(0, "1115"));
                            if(riskDialog == null) {
                                riskDialog = new RiskCheckDialog(this);
                            }
                            riskDialog.show(fundNameView.getText().toString(), fundCode, () -> {
                                AppropriatenessManager.getInstance().requestTrade(fundCode,
                                        fundNameView.getText().toString(), "2", "31",
                                        fundCompanyId, TradeConstants.accountTypeKey, TradeConstants.accountKey);
                                checkSuitability("1");
                            });
                        } else {
                            checkSuitability(null);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
    }

    @Override
    public void onMessage(String info) {
        // Empty messages from the suitability flow are ignored.
        if(!TextUtils.isEmpty(info)) {
            promptTrade(info);
        }
    }

    @Override
    public void onFailure() {
        // Shown when the suitability check cannot complete.
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onResultCode(String data) {
    }

    @Override
    public void onTradeConfirm(String msg, String type) {
        if (type == "2" || type == "4") {// 继续提交定投
            // msg becomes the submit code of the plan request.
            submitPlan(msg);
        } else if(type=="25") {
            // Opens the tip screen in account-opening mode for the current company, using the name
            // cached from the account reply or an empty string.
            Bundle bundle=new Bundle();
            bundle.putInt("type",6);
            bundle.putBoolean("directopen", true);
            bundle.putString("fundcompanycode", companyId);
            bundle.putString("fundcompanyname", companyName ==null?"":companyName);
            startActivity(TipActivity.class, bundle);
        }
    }

}
