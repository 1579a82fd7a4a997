package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fund conversion in two steps, on the form of FundAtoneNew: the fund holdings (12696 or 11906) as a table, then, for
 * the row picked (or the fund of the "outcode" argument), a form: the fund to convert into, one of the same company
 * (1115) from the fund list 11916, and the shares, sent after a confirm dialog as 11904 (1090 code, 1233 target code,
 * 1040 shares). 11904 is an assumed function id for the conversion, taken next to the other fund ids.
 * Back from the form returns to the list ({@link #canGoBack()}, {@link #goBack()}).
 */
public class FundTransferNew extends FundAtoneNew {

    private Spinner targetSpinner;
    private final List<String[]> targets = new ArrayList<>();
    private String[] target;
    private TradeRequest listRequest;

    @Override
    protected String presetKey() {
        return "outcode";
    }

    @Override
    protected String action() {
        return "转换";
    }

    @Override
    public int getQueryCategory(int category) {
        return AppFeatureConfig.isSupportFundNewInterface() ? 12696 : 11906;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        targetSpinner = new Spinner(getActivity());
        form.addView(targetSpinner, 1);
    }

    @Override
    protected void openForm(Hashtable<String, String> data) {
        if (data == null) {
            return;
        }
        targets.clear();
        targetSpinner.setAdapter(null);
        super.openForm(data);
        listRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("11916").put("1090", "").build())});
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    @Override
    protected boolean formReady() {
        int position = targetSpinner.getSelectedItemPosition();
        if (position < 0 || position >= targets.size()) {
            promptTrade("请选择转入基金");
            return false;
        }
        target = targets.get(position);
        return true;
    }

    @Override
    protected void addFundRows(DialogModel model, String code) {
        model.add("转出基金:", Functions.nonNull(fund.get("1091")) + " " + Functions.nonNull(code));
        model.add("转入基金:", target[1] + " " + target[0]);
    }

    @Override
    protected QueryResult orderRequest(String code) {
        return TradeSession.createRequest("11904").put("1090", code).put("1233", target[0]);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != listRequest) {
            super.handleResponse(request, response);
            return;
        }
        QueryResult result = parseResult(response);
        if (result != null) {
            showTargets(result);
        }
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
