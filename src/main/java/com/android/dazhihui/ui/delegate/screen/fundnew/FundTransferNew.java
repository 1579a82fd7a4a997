package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fund conversion in two steps, on the form of FundAtoneNew: the fund holdings (12696 or 11906) as a table, then, for
 * the row picked (or the fund of the "outcode" argument), a form: the fund to convert into, one of the same company
 * (1115) from the fund list 11916, and the shares, sent after a confirm dialog as 11904 (1090 code, 1233 target code,
 * 1040 shares). No first-commit file names the function id of the conversion: 11904 is taken next to the other fund
 * ids. Back from the form returns to the list ({@link #canGoBack()}, {@link #goBack()}).
 */
public class FundTransferNew extends TradeTableBaseFragment {

    private String presetCode;
    private LinearLayout form;
    private TextView fundView;
    private Spinner targetSpinner;
    private EditText sharesEdit;
    private Hashtable<String, String> fund;
    private final List<String[]> targets = new ArrayList<>();
    private TradeRequest listRequest;
    private TradeRequest transferRequest;

    @Override
    public void initCategory() {
        super.initCategory();
        Bundle arguments = getArguments();
        if (arguments != null) {
            presetCode = arguments.getString("outcode");
        }
    }

    @Override
    public int getQueryCategory(int category) {
        return AppFeatureConfig.isSupportFundNewInterface() ? 12696 : 11906;
    }

    @Override
    public void initLayout() {
        form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(24, 16, 24, 16);
        fundView = new TextView(getActivity());
        form.addView(fundView);
        targetSpinner = new Spinner(getActivity());
        form.addView(targetSpinner);
        sharesEdit = new EditText(getActivity());
        sharesEdit.setHint("请输入转换份额");
        sharesEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        form.addView(sharesEdit);
        Button submit = new Button(getActivity());
        submit.setText("转换");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTransfer();
            }
        });
        form.addView(submit);
        form.setVisibility(View.GONE);
        setHeaderView(form);
    }

    @Override
    public void setupQueryOptions(BehaviorAdapter adapter) {
        adapter.setItemClickable(true);
        adapter.setItemListener(new BehaviorAdapter.AdapterItemListener() {
            @Override
            public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
                openForm(item.getData());
            }
        });
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
        openForm(getmTradeData(row));
    }

    private void openForm(Hashtable<String, String> data) {
        if (data == null) {
            return;
        }
        fund = data;
        fundView.setText(Functions.nonNull(data.get("1091")) + "（" + Functions.nonNull(data.get("1090")) + "）  可转换份额 "
                + Functions.nonNull(data.get("1116")));
        sharesEdit.setText("");
        targets.clear();
        targetSpinner.setAdapter(null);
        form.setVisibility(View.VISIBLE);
        listRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("11916").put("1090", "").build())});
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    /** True while the conversion form shows. */
    public boolean canGoBack() {
        return form != null && form.getVisibility() == View.VISIBLE;
    }

    /** From the form back to the holdings list. */
    public void goBack() {
        form.setVisibility(View.GONE);
        fund = null;
    }

    private void confirmTransfer() {
        final String shares = sharesEdit.getText().toString().trim();
        int position = targetSpinner.getSelectedItemPosition();
        if (position < 0 || position >= targets.size()) {
            promptTrade("请选择转入基金");
            return;
        }
        if (Functions.parseDouble(shares) <= 0) {
            promptTrade("请输入转换份额");
            return;
        }
        final String code = fund.get("1090");
        final String[] target = targets.get(position);
        DialogModel model = DialogModel.create();
        model.add("转出基金:", Functions.nonNull(fund.get("1091")) + " " + Functions.nonNull(code));
        model.add("转入基金:", target[1] + " " + target[0]);
        model.add("转换份额:", shares);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("基金转换确认");
        dialog.setRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                transferRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("11904")
                        .put("1090", code).put("1233", target[0]).put("1040", shares).build())});
                registRequestListener(transferRequest);
                sendRequest(transferRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != transferRequest && request != listRequest) {
            super.handleResponse(request, response);
            if (presetCode != null) {
                for (int i = 0; getmTradeData(i) != null; i++) {
                    if (presetCode.equals(getmTradeData(i).get("1090"))) {
                        presetCode = null;
                        openForm(getmTradeData(i));
                        break;
                    }
                }
            }
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        if (request == listRequest) {
            showTargets(result);
            return;
        }
        goBack();
        promptTrade("委托请求提交成功。合同号为：" + Functions.nonNull(result.getString(0, "1042")));
        startQuery();
    }

    /** The funds of the held fund's company (1115), the held one left out. */
    private void showTargets(QueryResult result) {
        if (fund == null) {
            return;
        }
        String code = fund.get("1090");
        String company = null;
        for (int i = 0; i < result.getRowCount(); i++) {
            if (code.equals(result.getString(i, "1090"))) {
                company = result.getString(i, "1115");
            }
        }
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < result.getRowCount(); i++) {
            String other = result.getString(i, "1090");
            if (company != null && company.equals(result.getString(i, "1115")) && !code.equals(other)) {
                targets.add(new String[]{other, Functions.nonNull(result.getString(i, "1091"))});
                labels.add(other + " " + Functions.nonNull(result.getString(i, "1091")));
            }
        }
        if (labels.isEmpty()) {
            promptTrade("该基金公司没有可转入的基金");
        }
        targetSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, labels));
    }
}
