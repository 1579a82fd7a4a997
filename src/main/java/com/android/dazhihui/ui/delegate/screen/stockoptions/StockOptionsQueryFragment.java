/*
 * Handles taps on the rows of the option table that the base fragment loads for the category
 * argument. On the positions query 12580 a tap offers to exercise the row, sending 12592 with its
 * contract code, its 1061 quantity as the lots and its side. On any other category it offers to
 * cancel the order named by 1042, with 12582. Whatever the outcome, the reply is shown and the
 * table reloaded.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Hashtable;

/**
 * The cancel tab of {@link StockOptionsPosActivity}: the cancellable option orders (the query in
 * "category", 12574). A tapped row asks to cancel that order (12582 with its contract 1042);
 * on the option positions (12580, the 行权 page) to exercise the row's available lots (12592 with
 * contract 1036, lots 1040 and side 1248). After the reply the list is asked for again.
 */
public class StockOptionsQueryFragment extends TradeTableBaseFragment {
    public static final String CANCEL_FUNCTION = "12582";
    public static final String EXERCISE_FUNCTION = "12592";

    private TradeRequest rowRequest;

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
        final Hashtable<String, String> data = getmTradeData(row);
        // The same category test picks the key checked here, the dialog text and the request in
        // sendRowAction, so the dialog and what is sent agree.
        final boolean exercise = category == 12580;
        // Rows without the key the action needs (1036 to exercise, 1042 to cancel) are ignored.
        if (data == null || data.get(exercise ? "1036" : "1042") == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(exercise ? "行权" : "撤单");
        dialog.setContent(exercise ? "行权 " + data.get("1037") + "（" + data.get("1036") + "）" + data.get("1061") + "张？"
                : "撤销委托 " + data.get("1042") + "（" + data.get("1037") + "）？");
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // data is final so the listener sends the row captured at tap time, even if the
                // table reloads before confirming.
                sendRowAction(data);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    private void sendRowAction(Hashtable<String, String> data) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // On exercise the lots sent in 1040 are the row's 1061 value, the same number the dialog
        // showed.
        QueryResult request = category == 12580 ? TradeSession.createRequest(EXERCISE_FUNCTION).put("1036", data.get("1036"))
                .put("1040", data.get("1061")).put("1248", data.get("1248"))
                : TradeSession.createRequest(CANCEL_FUNCTION).put("1042", data.get("1042"));
        rowRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(rowRequest);
        sendRequest(rowRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != rowRequest) {
            super.handleResponse(request, response);
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        promptTrade(result.isSuccess() ? result.getString(0, "1208") : result.getMessage());
        // The list is reloaded on failure too, so it shows the server's current state either way.
        refresh();
    }

    /** The header's refresh: the cancellable orders again. */
    public void refresh() {
        reloadData();
    }
}
