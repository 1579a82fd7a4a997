/*
 * Adds a cancel flow to the trade table fragment. A tapped row's data fills a confirm dialog, and
 * confirming sends 12428 with that row's contract number. A successful reply prompts its text and
 * re-runs the query. handleResponse first hands every reply to the base class and then looks only
 * at the cancel request's reply.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Hashtable;

/**
 * The cancel table of the ETF screen: the cancellable ETF orders of its category (12426); a tapped
 * row is cancelled (12428) after a confirm, and the table is asked for again (also on each showing).
 */
public class FundTableFragment extends TradeTableBaseFragment {

    private TradeRequest cancelRequest;

    /** Asked for again each time its tab shows: orders placed on the other tabs come in. */
    @Override
    public void show() {
        // The mark is set before super.show runs, so the showing that follows already sees it.
        setDirty();
        super.show();
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
        // Null data for the row ends the tap with no dialog.
        final Hashtable<String, String> data = getmTradeData(row);
        if (data == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setRows(DialogModel.create().add("合同号:", data.get("1042")).add("基金代码:", data.get("1036"))
                .add("基金名称:", data.get("1037")).add("委托份额:", data.get("1040")).getTableList());
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // data is captured when the dialog is built, so the contract number sent is the
                // one the dialog showed, even if the table reloads before confirming.
                cancelRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                        TradeSession.createRequest("12428").put("1042", data.get("1042")).build())});
                registRequestListener(cancelRequest);
                sendRequest(cancelRequest, true);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // Query replies are left to super.handleResponse; only the reply to the latest cancel is
        // processed here.
        if (request != cancelRequest) {
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // Success shows the first row's 1208 text and failure the error message. Only success
        // re-queries, so after a failed cancel the table stays as it was.
        promptTrade(result.isSuccess() ? result.getString(0, "1208") : result.getMessage());
        if (result.isSuccess()) {
            startQuery();
        }
    }
}
