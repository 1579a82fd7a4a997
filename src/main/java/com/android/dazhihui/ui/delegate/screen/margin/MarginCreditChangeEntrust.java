/*
 * Fragment for applying to change a credit quota. The kind of quota comes from the "type"
 * argument: 0, 1 or 3. `setupView` labels and shows rows by type and app flag. `refresh` queries
 * the current quota, with function 12326 for three app flags and 12352 for all others.
 * `handleResponse` fills the fields and stores the upper limit, lower limit and quota cap that the
 * submit validation reads. A valid submit opens a confirm dialog, whose confirm calls
 * `submitEntrust` with function 12420. All three requests come back through `handleResponse`,
 * matched by identity, and a submit reply triggers a fresh query.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.Functions;

public class MarginCreditChangeEntrust extends TradeTabViewBaseFragment {
    // 申请额度上限
    private String upperLimit;
    // 申请额度下限
    private String lowerLimit;
    // 可申请额度上限
    private String quotaCap;
    // 额度类型：0 融资，1 融券，3 总额度
    private int entrustType;

    private TextView ptLabel, xyLabel, currentQuotaLabel, usedQuotaLabel, availQuotaLabel, cashRatioLabel, changeLabel;
    private EditText ptInput, xyInput, currentQuotaInput, usedQuotaInput, availQuotaInput, cashRatioInput, changeInput;
    private TableRow ptRow, xyRow, currentQuotaRow, usedQuotaRow, availQuotaRow, cashRatioRow;
    private Button submitButton;

    // 查询额度信息的请求
    private TradeRequest infoRequest = null;
    // 提交委托的请求
    private TradeRequest submitRequest = null;
    // 查询当前授信额度的请求
    private TradeRequest limitRequest = null;

    // 启动参数中的 sdxjym，提交时带上
    private String extraCode;
    /**
     * Label prefix chosen in `setupView`. It is also reused in the confirm dialog's first row.
     */
    String creditType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before `setupView`, because the labels, row visibility and
        // validation all branch on `entrustType`.
        readArguments(getArguments());
        View view = inflater.inflate(R.layout.margin_credit_change_entrust, null);
        bindViews(view);
        setupView();
        super.onViewReady();
        return view;
    }

    @Override
    public void refresh() {
        // The base class is expected to call `refresh`; no query is sent from `onCreateView`
        // itself.
        requestData();
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            entrustType = args.getInt("type", 0);
        }
    }

    private void bindViews(View view) {
        ptLabel =  (TextView) view.findViewById(R.id.tv_ptzhzc);
        ptInput = (EditText) view.findViewById(R.id.et_ptzhzc);
        ptRow = (TableRow) view.findViewById(R.id.tr_ptzhzc);
        xyLabel =  (TextView) view.findViewById(R.id.tv_xyzhzc);
        xyInput = (EditText) view.findViewById(R.id.et_xyzhzc);
        xyRow = (TableRow) view.findViewById(R.id.tr_xyzhzc);
        currentQuotaLabel =  (TextView) view.findViewById(R.id.tv_dqed);
        currentQuotaInput = (EditText) view.findViewById(R.id.et_dqed);
        currentQuotaRow = (TableRow) view.findViewById(R.id.tr_dqed);
        usedQuotaInput = (EditText) view.findViewById(R.id.et_yyed);
        usedQuotaLabel = (TextView) view.findViewById(R.id.tv_yyed);
        usedQuotaRow = (TableRow) view.findViewById(R.id.tr_yyed);
        cashRatioRow = (TableRow) view.findViewById(R.id.tr_sxckxs);
        cashRatioInput = (EditText) view.findViewById(R.id.et_sxckxs);
        cashRatioLabel = (TextView) view.findViewById(R.id.tv_sxckxs);
        availQuotaRow = (TableRow) view.findViewById(R.id.tr_ksqedsx);
        availQuotaInput = (EditText) view.findViewById(R.id.et_ksqedsx);
        availQuotaLabel = (TextView) view.findViewById(R.id.tv_ksqedsx);
        changeInput = (EditText) view.findViewById(R.id.et_edbg);
        changeLabel = (TextView) view.findViewById(R.id.tv_edbg);
        submitButton = (Button) view.findViewById(R.id.btn);
    }

    private void setupView() {
        // `sdxjym` comes from the hosting activity's intent rather than from the fragment
        // arguments. It is passed to `submitEntrust`, which sends it as field 6225 only when it is
        // non-null.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            extraCode = args.getString("sdxjym");
        }

        switch (entrustType) {
            case 0:
                creditType = "融资";
                // Under flag 8650 the type-0 prefix is blank, and the change label and hint are
                // replaced just below.
                if (AppFeatureConfig.getAppFlag() == 8650) {
                    creditType = "";
                }
                break;
            case 1:
                creditType = "融券";
                break;
            case 3:
                creditType = "总";
                break;
        }
        currentQuotaLabel.setText("当前" + creditType +"额度");
        usedQuotaLabel.setText("已用" + creditType + "额度");
        changeLabel.setText(creditType + "额度变更");
        if (AppFeatureConfig.getAppFlag() == 8650) {
            changeLabel.setText("申请额度调整");
            changeInput.setHint("请输入新额度");
        }
        // Type 3 shows the row driven by `xyInput`, renames the upper-limit label and hides the
        // used-quota row. Flag 8660 also shows the cash-ratio row, which the type-3 info reply
        // fills.
        if (3 == entrustType) {
            xyRow.setVisibility(View.VISIBLE);
            if (AppFeatureConfig.getAppFlag() == 8626) {
                availQuotaLabel.setText("申请额度上限");
            } else {
                availQuotaLabel.setText("申请总额度上限");
            }
            usedQuotaRow.setVisibility(View.GONE);
            if(AppFeatureConfig.getAppFlag() == 8660){
                cashRatioRow.setVisibility(View.VISIBLE);
            }
        } else {
            // For types 0 and 1, only these four flags, or flag 8626 with type 0, show the
            // available-quota row. Flag 8651 is among them because its submit check compares
            // against that row's text.
            if(AppFeatureConfig.getAppFlag() == 8661 ||
                    AppFeatureConfig.getAppFlag() == 8621 ||
                    AppFeatureConfig.getAppFlag() == 8662 ||
                    AppFeatureConfig.getAppFlag() == 8651) {
                availQuotaRow.setVisibility(View.VISIBLE);
            } else if(AppFeatureConfig.getAppFlag() == 8626 && entrustType == 0) {
                xyRow.setVisibility(View.VISIBLE);
                availQuotaLabel.setText("申请额度上限");
                availQuotaRow.setVisibility(View.VISIBLE);
                usedQuotaRow.setVisibility(View.GONE);
            } else {
                availQuotaRow.setVisibility(View.GONE);
            }

        }


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty change field stops here before any limit check, so the checks below
                // never see an empty amount.
                if (changeInput.getText().toString().length() == 0) {
                    promptTrade("请输入变更后新额度！");
                    return;
                }
                // Type 3 checks upper limit, then lower limit, then multiple of 10000, stopping at
                // the first failure. For example, with a limit of "500000", "600000" exceeds it by
                // 100000 and is rejected. "155000" leaves 5000 over a multiple of 10000 and is
                // rejected.
                if (3 == entrustType) {
                    String newAmount = changeInput.getText().toString();
                    String upLimit;
                    // Flag 8660 shows and validates against the quota cap (field 1476). Other
                    // flags use the upper limit (field 6235), matching what the type-3 reply put
                    // in the available-quota row.
                    if (AppFeatureConfig.getAppFlag() == 8660) {
                        upLimit = quotaCap;
                    } else {
                        upLimit = upperLimit;
                    }
                    if (upLimit != null && Functions.parseFloat(upLimit) > 0.0f && Functions.parseFloat(newAmount) > 0.0f && Functions.subtract(newAmount, upLimit)
                            .floatValue() > 0.0f) {
                        promptTrade("申请额度超过额度调整上限！");
                        return;
                    } else if (lowerLimit != null && Functions.parseFloat(lowerLimit) > 0.0f && Functions.parseFloat(newAmount) > 0.0f && Functions
                            .subtract(lowerLimit, newAmount).floatValue() > 0.0f) {
                        promptTrade("申请额度低于额度调整下限！");
                        return;
                    } else if (CanvasUtil.parseDouble(newAmount) % 10000.0d > 0.0d) {
                        promptTrade("申请额度必须为万的整数倍！");
                        return;
                    }
                } else if(AppFeatureConfig.getAppFlag() == 8651) {
                    if (availQuotaInput.getText().toString().trim().length() > 0) {
                        if (CanvasUtil.parseDouble(changeInput.getText().toString()) > CanvasUtil.parseDouble(
                                availQuotaInput.getText().toString()
                                        .trim())) {
                            promptTrade("申请额度超过额度调整上限！");
                            return;
                        }
                    }
                } else if(AppFeatureConfig.getAppFlag() == 8626 && entrustType == 0) {
                    String newAmount = changeInput.getText().toString();
                    String upLimit = quotaCap;
                    if (upLimit != null && Functions.parseFloat(upLimit) > 0.0f && Functions.parseFloat(newAmount) > 0.0f && Functions.subtract(newAmount, upLimit).floatValue() > 0.0f) {
                        promptTrade("申请额度超过额度调整上限！");
                        return;
                    } else if (lowerLimit != null && Functions.parseFloat(lowerLimit) > 0.0f && Functions.parseFloat(newAmount) > 0.0f && Functions
                            .subtract(lowerLimit, newAmount).floatValue() > 0.0f) {
                        promptTrade("申请额度低于额度调整下限！");
                        return;
                    } else if (CanvasUtil.parseDouble(newAmount) % 10000.0d > 0.0d) {
                        promptTrade("申请额度必须为万的整数倍！");
                        return;
                    }
                }
                // Reached when every check for the current type and flag passes, or when none
                // applies.
                showConfirmDialog();
            }
        });
    }

    /**
     * The cash-ratio field is not cleared here.
     */
    private void clearInputs() {
        ptInput.setText("");
        xyInput.setText("");
        currentQuotaInput.setText("");
        usedQuotaInput.setText("");
        availQuotaInput.setText("");
        changeInput.setText("");
    }

    /**
     * 展示申请信息的确认对话框
     */
    private void showConfirmDialog() {
        DialogModel model = DialogModel.create();

        // The dialog shows the current quota as displayed and the new amount as typed. Submission
        // happens only when the user taps "申请".
        model.add("当前" + creditType + "额度:", currentQuotaInput.getText().toString());
        model.add("变更后新额度:", changeInput.getText().toString());

        BaseDialog bd = new BaseDialog();
        bd.setTitle("授信变更");
        bd.setRows(model.getTableList());
        bd.setConfirmButton("申请", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                submitEntrust(extraCode);
            }
        });
        bd.setCancelButton(getString(R.string.cancel), null);
        bd.showFrom(getActivity());
    }

    private void requestData() {
        // These three flags use the limit query (12326). Every other flag, including 8626 and
        // 8651, whose checks rely on fields 1476 and 6236, uses the info query (12352).
        if (AppFeatureConfig.getAppFlag() == 8661 ||
                AppFeatureConfig.getAppFlag() == 8621 ||
                AppFeatureConfig.getAppFlag() == 8662) {
            requestLimitInfo();
        } else {
            requestInfo();
        }
    }

    /**
     * 请求当前授信额度
     */
    public void requestLimitInfo() {
        // Field 1028 is sent as 0. The reply fills the fields for types 0 and 1 only.
        QueryResult queryResult = TradeSession.createRequest("12326").put("1028", 0);
        RequestItem items[] = {new RequestItem(queryResult.build())};
        limitRequest = new TradeRequest(items);
        limitRequest.setResponseListener(this);
        sendRequest(limitRequest, true);
    }

    /**
     * 查询当前额度及调整上下限
     */
    public void requestInfo() {
        QueryResult queryResult = TradeSession.createRequest("12352");
        RequestItem items[] = {new RequestItem(queryResult.build())};

        infoRequest = new TradeRequest(items);
        infoRequest.setResponseListener(this);
        sendRequest(infoRequest, true);
    }

    /**
     * 提交申请的请求
     */
    public void submitEntrust(String extension) {
        // Each amount field defaults to an empty string, so fields unused by the current type are
        // still sent, as empty values.
        String xyValue = "";
        String ptValue = "";
        String zhValue = "";
        int priceType = 3;
        // Type 0 sends the amount in `ptValue` with price type 1. Flag 8662 also copies it to
        // `zhValue`, and flag 8650 copies it to both `xyValue` and `zhValue`. Type 1 sends it in
        // `xyValue` with price type 2. Type 3 sends it in `zhValue` and keeps price type 3.
        switch (entrustType) {
            case 0:
                ptValue = changeInput.getText().toString();
                if (AppFeatureConfig.getAppFlag() == 8662) {
                    zhValue = ptValue;
                    priceType = 1;
                    break;
                }
                if (AppFeatureConfig.getAppFlag() == 8650) {
                    xyValue = ptValue;
                    zhValue = xyValue;
                }
                priceType = 1;
                break;
            case 1:
                priceType = 2;
                xyValue = changeInput.getText().toString();
                break;
            case 3:
                zhValue = changeInput.getText().toString();
                break;
            default:
                priceType = 1;
                break;
        }

        QueryResult queryResult = TradeSession.createRequest("12420").put("1026", priceType).put("1475",
                ptValue).put("1485", xyValue).put("1876", zhValue);
        if (extension != null) queryResult.put("6225", extension);

        RequestItem items[] = {new RequestItem(queryResult.build())};

        submitRequest = new TradeRequest(items);
        submitRequest.setResponseListener(this);
        sendRequest(submitRequest, true);
        // The inputs are cleared right after sending, without waiting for the reply, so a failed
        // submit also empties the form until `requestData` refills it.
        clearInputs();
    }


    @Override
    public void handleResponse(NetRequest aRequest, NetResponse aResponse) {
        // The base class handles the response first. A reply without a request item is ignored.
        super.handleResponse(aRequest, aResponse);
        TradeResponse response = (TradeResponse) aResponse;
        RequestItem item = response.getRequestItem();
        if (item == null) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // Requests are matched by reference to the last one stored in each field, so only a reply
        // to the most recent request of each kind is applied.
        if (aRequest == limitRequest) {  // 当前授信额度请求
            if (!result.isSuccess()) {
                promptTrade(result.getMessage());
            } else {
                // Type 0 reads fields 1475, 1542 and 1713, and type 1 reads fields 1485, 1543 and
                // 1714. For type 3 this reply leaves the form unchanged.
                switch (entrustType) {
                    case 0://融资
                        currentQuotaInput.setText(result.getString(0, "1475", ""));
                        usedQuotaInput.setText(result.getString(0, "1542", ""));
                        availQuotaInput.setText(result.getString(0, "1713", ""));
                        break;
                    case 1://融券
                        currentQuotaInput.setText(result.getString(0, "1485", ""));
                        usedQuotaInput.setText(result.getString(0, "1543", ""));
                        availQuotaInput.setText(result.getString(0, "1714", ""));
                        break;
                    default:
                        break;
                }
            }
        } else if (aRequest == infoRequest) {// 填充数据
            if (!result.isSuccess()) {
                promptTrade(result.getMessage());
            } else {
                switch (entrustType) {
                    case 0:
                        // Besides filling the rows, type 0 stores the lower limit (field 6236) and
                        // quota cap (field 1476) that the flag-8626 submit check reads.
                        xyInput.setText(Functions.formatNumber(result.getString(0, "1238", "")));
                        lowerLimit = result.getString(0, "6236", "");
                        currentQuotaInput.setText(result.getString(0, "1475", ""));
                        usedQuotaInput.setText(result.getString(0, "1836", ""));
                        quotaCap = result.getString(0, "1476", "");
                        availQuotaInput.setText(Functions.formatNumber(quotaCap));
                        break; // 融资
                    case 1:
                        currentQuotaInput.setText(result.getString(0, "1485", ""));
                        usedQuotaInput.setText(result.getString(0, "1835", ""));
                        availQuotaInput.setText(result.getString(0, "1486", ""));
                        break; // 融券
                    case 3:
                        // The row driven by `ptInput` is shown only when field 6237 is non-empty;
                        // otherwise it keeps its layout visibility.
                        String transferValue = result.getString(0, "6237", "");
                        if (transferValue.length() > 0) {
                            ptRow.setVisibility(View.VISIBLE);
                            ptInput.setText(transferValue);
                        }
                        // All three type-3 bounds are stored here before the fields are filled, so
                        // the submit check uses the latest reply.
                        quotaCap = result.getString(0, "1476", "");
                        upperLimit = result.getString(0, "6235", "");
                        lowerLimit = result.getString(0, "6236", "");
                        xyInput.setText(result.getString(0, "1238", ""));
                        currentQuotaInput.setText(result.getString(0, "1705", ""));
                        if (AppFeatureConfig.getAppFlag() == 8660) {
                            availQuotaInput.setText(quotaCap);
                            cashRatioInput.setText(result.getString(0, "2440", ""));
                        } else {
                            availQuotaInput.setText(upperLimit);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (aRequest == submitRequest) {
            if (!result.isSuccess()) {
                promptTrade(result.getMessage());
            } else {
                // Field 1042 is shown as the entrust number when present. Otherwise only the
                // success text appears.
                String errorStr = result.getString(0, "1042");
                promptTrade((TextUtils.isEmpty(errorStr) ? "　　委托请求提交成功。" : "　　委托请求提交成功。\n委托编号为：" + errorStr),
                        true);
            }
            // Re-queries on both success and failure, so the form shows the quota as it now
            // stands.
            requestData();
        }
    }
}
