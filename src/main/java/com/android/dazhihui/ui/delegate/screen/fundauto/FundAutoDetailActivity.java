/*
 * Shows one fund auto-investment plan passed in through the intent, with its amounts, cycle and
 * end condition, plus a list of related entries fetched from the trade server. On init the screen
 * binds views, reads the intent extras and sends a plan-detail query; when that reply arrives,
 * handleResponse sends a second, record query, and both replies append rows to the shared records
 * list, which is sorted and shown once the second reply is handled. The change button opens
 * FundAutoAddActivity for a result, and onActivityResult copies the returned fields into planData
 * and the labels. The stop button asks for confirmation, sends a stop request and, on success,
 * closes the screen with result code 0.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is its own click listener for the two bottom buttons and also the header's
 * child-click and title listener, so header.create(this, this) wires both header callbacks to this
 * class.
 */
public class FundAutoDetailActivity extends DelegateBaseActivity implements View.OnClickListener,
        DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    private DzhHeader header;
    //头部
    private TextView tvFundName;
    private TextView tvFundCode;
    private TextView tvHaveEnd;
    //定投交计划信息
    private TextView tvInvestment;
    private TextView tvInvestmentValue;//定投投资额
    private TextView tvAlreadyInvest;
    private TextView tvAlreadyInvestValue;//累计已投资额及次数
    private TextView tvInvest;
    private TextView tvInvestValue;//下次投资额
    private TextView tvCycle;
    private TextView tvCycleValue;//执行周期
    private TextView tvEnd;
    private TextView tvEndValue;//结束条件
    private ListView listView;
    private LinearLayout noRecordLayout;
    private View bottomDivider;
    private LinearLayout llBottom;
    private TextView tvChange;
    private TextView tvStop;
    private LayoutInflater inflater;
    private RecordAdapter adapter;

    /**
     * The requests are kept as fields because handleResponse tells replies apart by comparing the
     * request object by identity; each send replaces the field with a new object.
     */
    private TradeRequest planListRequest;//计划详情
    private TradeRequest recordListRequest;//交易记录
    private TradeRequest stopRequest;//终止计划

    //传参用
    private AutoInvestRecord planData;
    /**
     * Read from the "type" extra; the value 1 hides the change and stop bar and shows the ended
     * label, any other value leaves the layout as inflated.
     */
    private int type;//记录详情页面来源
    /**
     * Filled by both the plan query and the record query replies, which only append; RecordAdapter
     * reads this list directly by position.
     */
    private ArrayList<AutoInvestStatus> records = new ArrayList<AutoInvestStatus>();//交易记录
    /**
     * Sorts descending by getTime(). An entry with a null or empty time compares as smaller than
     * one with a time, so such entries move toward the front; two such entries compare as equal.
     */
    public Comparator<AutoInvestStatus> recordComparator = (arg0, arg1) -> {
        if ((arg0 == null || TextUtils.isEmpty(arg0.getTime()))
                && (arg1 == null || TextUtils.isEmpty(arg1.getTime()))) {
            return 0;
        } else if (arg0 == null || TextUtils.isEmpty(arg0.getTime())) {
            return -1;
        } else if ((arg1 == null || TextUtils.isEmpty(arg1.getTime()))) {
            return 1;
        } else {
            return (arg1.getTime()).compareTo(arg0.getTime());
        }
    };

    /**
     * The order matters: views must be bound before listeners and intent data touch them, and
     * loadIntentData must set planData before requestPlanList reads its fund code and start date.
     */
    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.fund_auto_detail);
        bindViews();
        setListeners();
        loadIntentData();
        setupHeaderAndList();
        requestPlanList(planData.getFundCode());
    }

    private void bindViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        tvFundName = (TextView) findViewById(R.id.tv_fundName);
        tvFundCode = (TextView) findViewById(R.id.tv_fundCode);
        tvHaveEnd = (TextView) findViewById(R.id.tv_have_end);
        tvInvestment = (TextView) findViewById(R.id.tv_investment);
        tvInvestmentValue = (TextView) findViewById(R.id.tv_investment_value);
        tvAlreadyInvest = (TextView) findViewById(R.id.tv_already_invest);
        tvAlreadyInvestValue = (TextView) findViewById(R.id.tv_already_invest_value);
        tvInvest = (TextView) findViewById(R.id.tv_invest);
        tvInvestValue = (TextView) findViewById(R.id.tv_invest_val);
        tvCycle = (TextView) findViewById(R.id.tv_cycle);
        tvCycleValue = (TextView) findViewById(R.id.tv_cycle_val);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvEndValue = (TextView) findViewById(R.id.tv_end_val);
        listView = (ListView) findViewById(R.id.listView);
        noRecordLayout = (LinearLayout) findViewById(R.id.norecord);
        bottomDivider = findViewById(R.id.bottom_divider);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvStop = (TextView) findViewById(R.id.tv_stop);
    }

    private void setListeners() {
        tvChange.setOnClickListener(this);
        tvStop.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped position indexes records directly, which holds because the adapter
                // serves records by the same position.
                AutoInvestStatus data = records.get(arg2);
                // Only finished ("已成") or failed ("废单") entries open the detail screen; these are
                // the same two states for which the adapter shows the arrow.
                if ("已成".equals(data.getState()) || "废单".equals(data.getState())) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("content", planData);
                    bundle.putParcelable("data", data);
                    startActivity(RecordDetailActivity.class, bundle);
                }
            }
        });
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        planData = bundle.getParcelable("data");
        type = bundle.getInt("type");

        // With type 1 the plan cannot be changed or stopped here, so the bottom bar and its
        // divider are removed from the layout.
        if (type == 1) {
            tvHaveEnd.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        tvFundName.setText(planData.getFundName());
        tvFundCode.setText(planData.getFundCode());
        tvInvestmentValue.setText(planData.getInvestment());
        tvAlreadyInvestValue.setText(planData.getAlreadyInvest());

        tvInvestValue.setText(planData.getNextInvest());
        tvCycleValue.setText(buildCycleText(planData.getCycle(), planData.getCycleDay()));
        // buildConditionText reads the limit value from planData, which was just set above, so
        // this must run after planData is assigned.
        tvEndValue.setText(buildConditionText(planData.getEndCondition()));
    }

    /**
     * 构建周期内容
     */
    private String buildCycleText(String type, String day) {
        // Example: type "周" with day "3" gives "每周-周三"; type "月" with day "15" gives "每月-15日". A
        // weekly day outside 1 to 5, or any other type, leaves the empty string.
        String cycle = "";
        if ("周".equals(type)) {
            //1、2、3、4、5对应周一到周五
            switch (Functions.toInt(day)) {
                case 1:
                    cycle = "每周-周一";
                    break;
                case 2:
                    cycle = "每周-周二";
                    break;
                case 3:
                    cycle = "每周-周三";
                    break;
                case 4:
                    cycle = "每周-周四";
                    break;
                case 5:
                    cycle = "每周-周五";
                    break;
                default:
                    break;
            }
        } else if ("月".equals(type)) {
            cycle = "每月-" + day + "日";
        }
        return cycle;
    }

    private void setupHeaderAndList() {
        header.create(this, this);
        inflater = LayoutInflater.from(this);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 时间格式转换
     */
    private String formatDate(String date) {
        // An eight-character yyyyMMdd value becomes yyyy-MM-dd and any characters after the eighth
        // are dropped; shorter strings are returned unchanged.
        if (date.length() < 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, so the extras of data are read only in that case.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                AutoInvestRecord record = bundle.getParcelable("data");
                planData.setNextInvest(record.getNextInvest());
                tvInvestValue.setText(record.getNextInvest());
                planData.setCycle(record.getCycle());
                // This shows the text built by buildCycleText from the returned cycle and day.
                tvCycleValue.setText(buildCycleText(record.getCycle(), record.getCycleDay()));
                // The text above already used the returned day, so setting planData's day
                // afterwards does not change what is shown.
                planData.setCycleDay(record.getCycleDay());

                String endCondition = record.getEndCondition();
                planData.setEndCondition(endCondition);
                // Only the field that belongs to the new end condition is copied into planData;
                // the other limit fields keep their old values.
                if ("设定结束日期".equals(endCondition)) {
                    planData.setEndDate(record.getEndDate());
                } else if ("累计金额上限".equals(endCondition)) {
                    planData.setMoneyLimit(record.getMoneyLimit());
                } else if ("累计成功次数".equals(endCondition)) {
                    planData.setSuccessCount(record.getSuccessCount());
                }
                // buildConditionText formats from planData rather than from the returned record,
                // so the setters above must run before this line.
                tvEndValue.setText(buildConditionText(endCondition));
            }
        }
    }

    /**
     * 构建结束条件内容
     */
    private String buildConditionText(String endCondition) {
        // The argument only selects the format string; the value comes from planData. An
        // unrecognised condition returns the empty string.
        String condition = "";
        if ("设定结束日期".equals(endCondition)) {
            condition = String.format(getResources().getString(R.string.condition_time), planData.getEndDate());
        } else if ("累计金额上限".equals(endCondition)) {
            condition = String.format(getResources().getString(R.string.condition_money), planData.getMoneyLimit());
        } else if ("累计成功次数".equals(endCondition)) {
            condition = String.format(getResources().getString(R.string.condition_issue), planData.getSuccessCount());
        }
        return condition;
    }

    /**
     * 请求定投计划详情
     */
    private void requestPlanList(String fundCode) {
        // Builds request "12706" whose 1022 field is the plan's start date and 1023 field is
        // TradeSession.getDate(0); the other codes are sent as fixed values.
        QueryResult result = TradeSession.createRequest("12706");
        result.put("1022", planData.getStartDate())
                .put("1023", TradeSession.getDate(0))
                .put("1026", "4")
                .put("6002", fundCode)
                .put("1206", "")
                .put("1277", "")
                .put("2315", "2");

        RequestItem item = new RequestItem(result.build());
        planListRequest = new TradeRequest(new RequestItem[]{item});

        // The listener is registered before sending so the reply is delivered to handleResponse.
        registRequestListener(planListRequest);
        sendRequest(planListRequest, true);
    }

    /**
     * 请求交易记录
     */
    private void requestRecordList(String fundCode) {
        // Same field set as the plan query, except that 1022 and 1023 both get
        // TradeSession.getDate(0) and the function code is "12702".
        QueryResult result = TradeSession.createRequest("12702");
        result.put("1022", TradeSession.getDate(0))
                .put("1023", TradeSession.getDate(0))
                .put("1026", "4")
                .put("6002", fundCode)
                .put("1206", "")
                .put("1277", "")
                .put("2315", "2");

        RequestItem item = new RequestItem(result.build());
        recordListRequest = new TradeRequest(new RequestItem[]{item});

        registRequestListener(recordListRequest);
        sendRequest(recordListRequest, true);
    }

    /**
     * 终止定投计划
     */
    private void requestStopPlan() {
        // All four values come from planData as received or as last updated by onActivityResult.
        QueryResult result = TradeSession.createRequest("12084");
        result.put("1115", planData.getPlanId())
                .put("1090", planData.getFundCode())
                .put("1038", planData.getDeductType())
                .put("1042", planData.getPeriodAmount());
        RequestItem item = new RequestItem(result.build());
        stopRequest = new TradeRequest(new RequestItem[]{item});

        registRequestListener(stopRequest);
        sendRequest(stopRequest, true);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "定投详情";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header reference with the instance the header passes back.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only tag 0 is handled and it closes the screen; every other tag is ignored, and the
        // method always returns false.
        switch ((Integer) view.getTag()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_change) {//修改计划
            Intent intent = new Intent();
            intent.setClass(this, FundAutoAddActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", planData);
            // The current plan and type 1 go to the add screen; its answer returns through
            // onActivityResult with request code 1.
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else if (id == R.id.tv_stop) {//终止计划
            showStopConfirm();
        }
    }

    /**
     * 确认终止计划
     */
    private void showStopConfirm() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确认终止计划");
        dialog.setContent("基金定投贵在坚持，您是否确定终止投资？");
        dialog.setCancelButton("继续投资", null);
        // The stop request is sent only from the confirm button; cancelling sends nothing.
        dialog.setConfirmButton("确认终止", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                requestStopPlan();
            }
        });
        dialog.showFrom(this);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class handles the response first; this method then reads the same reply.
        super.handleResponse(request, response);
        TradeResponse reponse = (TradeResponse) response;
        RequestItem requestitem = reponse.getRequestItem();
        // Replies whose request item is not valid are dropped without touching the list or the
        // screen.
        if (RequestItem.isValid(requestitem, this)) {
            QueryResult result = QueryResult.parse(requestitem.getData());
            if (request == stopRequest) {//终止计划
                if (result.isSuccess()) {
                    // The screen closes with result code 0 after a non-empty message is shown
                    // and acknowledged. If the success reply carries no message, the screen
                    // closes at once with result code 0.
                    String info = Functions.nonNull(result.getString(0, "1208"));
                    if (!TextUtils.isEmpty(info)) {
                        promptTrade(info, new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                setResult(0);
                                finish();
                            }
                        });
                    } else {
                        setResult(0);
                        finish();
                    }
                } else {
                    promptTrade(result.getMessage());
                }
            } else if (request == planListRequest) {//定投计划详情
                // The record query is sent as soon as the plan reply arrives, before its rows are
                // parsed and whether or not it succeeded, so the list is refreshed only after this
                // second reply.
                requestRecordList(planData.getFundCode());
                if (result.isSuccess()) {
                    int count = result.getRowCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            AutoInvestStatus record = new AutoInvestStatus();
                            record.setDate(Functions.nonNull(result.getString(i, "1038")));
                            record.setTime(Functions.nonNull(result.getString(i, "1039")));
                            // The "元" suffix is added even when the amount field is empty, so such
                            // a row shows just "元".
                            record.setAmount(Functions.nonNull(result.getString(i, "1044")) + "元");
                            record.setState(Functions.nonNull(result.getString(i, "1043")));
                            record.setPeriodAmount(Functions.nonNull(result.getString(i, "1042")));
                            record.setExtraInfo(Functions.nonNull(result.getString(i, "1273")));
                            // Plan rows are appended but not displayed yet; they appear together
                            // with the record rows once the record reply is processed.
                            records.add(record);
                        }
                    }
                } else {
                    promptTrade(result.getMessage());
                }
            } else if (request == recordListRequest) {//交易记录
                if (result.isSuccess()) {
                    int count = result.getRowCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            AutoInvestStatus record = new AutoInvestStatus();
                            record.setDate(Functions.nonNull(result.getString(i, "1038")));
                            record.setTime(Functions.nonNull(result.getString(i, "1039")));
                            record.setAmount(Functions.nonNull(result.getString(i, "1044")) + "元");
                            record.setState(Functions.nonNull(result.getString(i, "1043")));
                            record.setPeriodAmount(Functions.nonNull(result.getString(i, "1042")));
                            record.setExtraInfo(Functions.nonNull(result.getString(i, "1273")));
                            records.add(record);
                        }
                    }
                } else {
                    promptTrade(result.getMessage());
                }
                // The shown or empty state is decided only in this branch, so if the record reply
                // is invalid the list keeps its previous visibility.
                if (records.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noRecordLayout.setVisibility(View.GONE);
                    // Sorting happens before notifying the adapter, so rows from both replies
                    // appear merged in one order by time.
                    Collections.sort(records, recordComparator);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 记录列表适配器
     */
    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the records list size at the time the list asks, so rows appended
            // between notifications become visible only after notifyDataSetChanged.
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, since entries carry no id of their own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // A recycled row keeps its ItemViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                holder = new ItemViewHolder();
                view = inflater.inflate(R.layout.fund_auto_detail_item, null);
                holder.dateView = (TextView) view.findViewById(R.id.tv_date);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_money);
                holder.stateView = (TextView) view.findViewById(R.id.tv_state);
                holder.arrowView = (ImageView) view.findViewById(R.id.img_arrow);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }
            // Every field, colour and arrow visibility is set on each call, because a recycled row
            // still holds the values of the entry it showed before.
            AutoInvestStatus record = records.get(i);
            holder.dateView.setText(formatDate(record.getDate()));
            holder.moneyView.setText(record.getAmount());
            // Each state string maps to a label and colour; any other state, including an empty
            // one, shows "确认中". The arrow is visible only for the two states that the item click
            // handler opens.
            if ("已成".equals(record.getState())) {
                holder.stateView.setText("定投成功");
                holder.stateView.setTextColor(getResources().getColor(R.color.fund_auto_add_success_color));
                holder.arrowView.setVisibility(View.VISIBLE);
            } else if ("废单".equals(record.getState())) {
                holder.stateView.setText("定投失败");
                holder.stateView.setTextColor(getResources().getColor(R.color.fund_auto_add_fail_color));
                holder.arrowView.setVisibility(View.VISIBLE);
            } else if ("已撤".equals(record.getState())) {
                holder.stateView.setText("已撤单");
                holder.stateView.setTextColor(getResources().getColor(R.color.textcolor_gray));
                holder.arrowView.setVisibility(View.INVISIBLE);
            } else {
                holder.stateView.setText("确认中");
                holder.stateView.setTextColor(getResources().getColor(R.color.textcolor_gray_dark));
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Caches the four child views of one row so getView can reuse them without looking them up
     * again.
     */
    class ItemViewHolder {
        TextView dateView;
        TextView moneyView;
        TextView stateView;
        ImageView arrowView;
    }
}
