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
 * after the reply the list is asked for again.
 */
public class StockOptionsQueryFragment extends TradeTableBaseFragment {
    public static final String CANCEL_FUNCTION = "12582";

    private TradeRequest cancelRequest;

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
        final Hashtable<String, String> data = getmTradeData(row);
        if (data == null || data.get("1042") == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("撤单");
        dialog.setContent("撤销委托 " + data.get("1042") + "（" + data.get("1037") + "）？");
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendCancel(data);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    private void sendCancel(Hashtable<String, String> data) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest(CANCEL_FUNCTION).put("1042", data.get("1042"));
        cancelRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(cancelRequest);
        sendRequest(cancelRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != cancelRequest) {
            super.handleResponse(request, response);
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        promptTrade(result.isSuccess() ? result.getString(0, "1208") : result.getMessage());
        refresh();
    }

    /** The header's refresh: the cancellable orders again. */
    public void refresh() {
        reloadData();
    }
}
