package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

/**
 * Fund redemption in two steps: the fund holdings of the "category" query (12696 or 11906) as a
 * table, then, for the row picked (or the fund of the "codes" argument), a form of the shares to
 * redeem, sent after a confirm dialog as 11902 (1090 code, 1040 shares). Back from the form returns
 * to the list ({@link #canGoBack()}, {@link #goBack()}). FundTransferNew and FundDividendFragment take this list and
 * its form through the hooks ({@link #action()}, {@link #openForm}, {@link #addFundRows}, {@link #orderRequest}).
 */
public class FundAtoneNew extends TradeTableBaseFragment {

    private String presetCode;
    protected LinearLayout form;
    private TextView fundView;
    private EditText sharesEdit;
    protected Hashtable<String, String> fund;
    private TradeRequest atoneRequest;

    @Override
    public void initCategory() {
        super.initCategory();
        Bundle arguments = getArguments();
        if (arguments != null) {
            presetCode = arguments.getString(presetKey());
        }
    }

    /** The argument naming the fund whose form opens once the list is in. */
    protected String presetKey() {
        return "codes";
    }

    /** The word of the order on the form and the dialog: 赎回 here. */
    protected String action() {
        return "赎回";
    }

    @Override
    public void initLayout() {
        form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(24, 16, 24, 16);
        fundView = new TextView(getActivity());
        form.addView(fundView);
        sharesEdit = new EditText(getActivity());
        sharesEdit.setHint("请输入" + action() + "份额");
        sharesEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        form.addView(sharesEdit);
        Button submit = new Button(getActivity());
        submit.setText(action());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAtone();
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

    protected void openForm(Hashtable<String, String> data) {
        if (data == null) {
            return;
        }
        fund = data;
        fundView.setText(Functions.nonNull(data.get("1091")) + "（" + Functions.nonNull(data.get("1090")) + "）  可" + action() + "份额 "
                + Functions.nonNull(data.get("1116")));
        sharesEdit.setText("");
        form.setVisibility(View.VISIBLE);
    }

    /** True while the order form shows. */
    public boolean canGoBack() {
        return form != null && form.getVisibility() == View.VISIBLE;
    }

    /** From the form back to the holdings list. */
    public void goBack() {
        form.setVisibility(View.GONE);
        fund = null;
    }

    /** False (told the user) while a field besides the shares is missing. */
    protected boolean formReady() {
        return true;
    }

    /** The dialog's rows naming the fund(s) of the order. */
    protected void addFundRows(DialogModel model, String code) {
        model.add("基金名称:", Functions.nonNull(fund.get("1091")));
        model.add("基金代码:", Functions.nonNull(code));
    }

    /** The order request up to the shares. */
    protected QueryResult orderRequest(String code) {
        return TradeSession.createRequest("11902").put("1090", code);
    }

    private void confirmAtone() {
        final String shares = sharesEdit.getText().toString().trim();
        if (!formReady()) {
            return;
        }
        if (Functions.parseDouble(shares) <= 0) {
            promptTrade("请输入" + action() + "份额");
            return;
        }
        final String code = fund.get("1090");
        DialogModel model = DialogModel.create();
        addFundRows(model, code);
        model.add(action() + "份额:", shares);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("基金" + action() + "确认");
        dialog.setRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                atoneRequest = new TradeRequest(new RequestItem[]{new RequestItem(orderRequest(code)
                        .put("1040", shares).build())});
                registRequestListener(atoneRequest);
                sendRequest(atoneRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != atoneRequest) {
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
        QueryResult result = parseResult(response);
        if (result == null) {
            return;
        }
        goBack();
        promptTrade("委托请求提交成功。合同号为：" + Functions.nonNull(result.getString(0, "1042")));
        startQuery();
    }

    /** The reply's result; null (told the user) when invalid or failed. */
    protected QueryResult parseResult(NetResponse response) {
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return null;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return null;
        }
        return result;
    }
}
