/*
 * Shows the fund orders from the base fragment's category query as a table or list. A tap on
 * either lands in confirmCancel, which shows the order's name, code, amount and contract in a
 * dialog. Only the dialog's confirm button sends the 11910 cancel. handleResponse tells the cancel
 * reply apart from the list queries by request identity, passes the rest to the base class, and
 * re-runs the query after a successful cancel so the list shows the new order state.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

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
 * Fund cancel page: the fund orders of the "category" query (11908, or 12698 on the new
 * interface) as a table; a row, after a confirm dialog, is cancelled with 11910 (its contract
 * 1042) and the list is asked again.
 */
public class FundCancelFragment extends TradeTableBaseFragment {

    /**
     * Holds the most recent cancel request. Replies are matched to it by reference, so after a
     * second cancel is sent, a late reply to the first one falls through to the base handler.
     */
    private TradeRequest cancelRequest;

    @Override
    public void setupQueryOptions(BehaviorAdapter adapter) {
        // Makes list items tappable, so the adapter view and the table view both route taps into
        // the same confirm dialog.
        adapter.setItemClickable(true);
        adapter.setItemListener(new BehaviorAdapter.AdapterItemListener() {
            @Override
            public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
                confirmCancel(item.getData());
            }
        });
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
        // A row without trade data gives null, and confirmCancel then does nothing.
        confirmCancel(getmTradeData(row));
    }

    private void confirmCancel(final Hashtable<String, String> data) {
        if (data == null) {
            return;
        }
        DialogModel model = DialogModel.create();
        model.add("基金名称:", Functions.nonNull(data.get("1091")));
        model.add("基金代码:", Functions.nonNull(data.get("1090")));
        model.add("委托金额:", Functions.nonNull(data.get("1093")));
        model.add("合同号:", Functions.nonNull(data.get("1042")));
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("基金撤单确认");
        dialog.setRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // The code and contract come from the row captured when the dialog opened, not
                // from the list as it stands at confirm time.
                cancelRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("11910")
                        .put("1090", data.get("1090")).put("1042", data.get("1042")).build())});
                registRequestListener(cancelRequest);
                sendRequest(cancelRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Every reply that is not to the current cancel, including the list query itself, goes to
        // the base class unchanged.
        if (request != cancelRequest) {
            super.handleResponse(request, response);
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        // An invalid reply stops here without this method adding a prompt of its own.
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // When the server refuses, its message is shown and the list is not re-queried.
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // The contract number comes from field 1042 of the reply's first row.
        promptTrade("撤单请求提交成功。合同号为：" + Functions.nonNull(result.getString(0, "1042")));
        // Re-running the query refreshes the list, so the cancelled order shows its new state.
        startQuery();
    }
}
