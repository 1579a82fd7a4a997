/*
 * Runs table queries whose behaviour depends on the integer category. initConfig sets the query
 * type and date window for each category, and finishRequest adds fields to each outgoing request.
 * For category 12616, tapping a row shows a confirmation dialog. Confirming sends a "12608"
 * request and keeps it in queryRequest. handleResponse recognises the reply by reference, shows
 * the result, and refreshes the table on success.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 理财查询页面
 */

public class FinancialQueryFragment extends TradeNormalQueryFragment {

    private TradeRequest queryRequest;

    @Override
    public void onResume() {
        super.onResume();
        // The query style is read again on every resume, so a setting changed elsewhere updates
        // the empty view.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        updateEmptyView(queryStyle);
    }

    @Override
    public void show() {
        super.show();
        // show can be called before the view exists. Returning early skips refreshData and the
        // empty-view update.
        if (getView() == null) {
            return;
        }
        refreshData();
        queryStyle = SettingManager.getInstance().getQueryStyle();
        updateEmptyView(queryStyle);
    }

    @Override
    public QueryConfig initConfig(QueryConfig config) {
        // A category not listed here keeps the config defaults unchanged.
        switch (category) {
        case 12610:// 理财份额查询
        case 12614:// 理财当日委托
            config.queryType = 2;
            break;
        case 12616:// 理财撤单
            config.queryType = 3;
            break;
        case 12618:// 历史委托
        case 12620:// 交割单
            config.queryType = 16;
            // The window is an offset pair: the start is -30 and the end is 0.
            config.startDateKey = -30;
            config.endDateKey = 0;
            break;
        case 12624:// 理财当日成交
            config.queryType = 2;
            break;
        case 12626:// 理财历史成交查询
            config.queryType = 16;
            config.startDateKey = -30;
            config.endDateKey = 0;
            break;
        }
        if (AppFeatureConfig.getAppFlag() == 8661) {
            // The three labels pair with the offsets in order, so the first option uses -6 and the
            // last uses -30.
            setDefaultRanges("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    @Override
    public QueryResult finishRequest(QueryResult queryResult) {
        // Every request gets "2315" = "2" whatever the category. Category 12610, and any category
        // not listed, gets nothing more.
        queryResult.put("2315", "2");
        switch (category) {

        case 12614:// 理财当日委托
            queryResult.put("1026", "2");
            break;
        case 12616:// 理财撤单
            // put returns the same QueryResult, so calls can be chained.
            queryResult.put("1214", "0").put("1026", "2");
            break;
        case 12618:// 历史委托
        case 12620:// 交割单
        case 12624:// 理财当日成交
        case 12626:// 理财历史成交查询
            queryResult.put("1026", "2");
            break;
        case 12610:// 理财份额查询
            break;

        }
        return queryResult;
    }

    @Override
    public void onCustomRowClick(TableLayoutGroup.RowData rd, int row, String[] code, String[] result) {
        super.onCustomRowClick(rd, row, code, result);
        // 理财撤单
        if (category == 12616) {
            // The base handling always runs first; only category 12616 goes on to open the
            // confirmation dialog.
            showOrderDetail(row, code, result);
        }
    }

    // 弹出撤单确认信息
    private void showOrderDetail(int row, String[] code, String[] result) {
        // Looks up the full field map of the tapped row by its index. The dialog shows selected
        // codes, and the confirm action reuses the whole map.
        Hashtable<String, String> data = (Hashtable<String, String>) getmTradeData(row);
        String entrustTime = Functions.nonNull(data.get("1039"));// 委托时间
        String stockCode = Functions.nonNull(data.get("6002"));// 证券代码
        String stockName = Functions.nonNull(data.get("2363"));// 证券名称
        String entrustAmount = Functions.nonNull(data.get("1040"));// 委托数量
        String entrustPrice = Functions.nonNull(data.get("1041"));// 委托价格
        String contractNo = Functions.nonNull(data.get("1042"));// 合同号
        String entrustBs = Functions.nonNull(data.get("1027"));// 买卖说明
        DialogModel model = DialogModel.create();
        model.add("合同号:", contractNo);
        model.add("委托时间:", entrustTime);
        model.add("证券代码:", stockCode);
        model.add("证券名称:", stockName);
        model.add("买卖说明:", entrustBs);
        model.add("委托价格:", entrustPrice);
        model.add("委托数量:", entrustAmount);
        // The raw map goes along with the display rows so the confirm callback can read field
        // "1800" from it.
        showConfirmDialog(model.getTableList(), data);
    }

    private void showConfirmDialog(ArrayList<String[]> rows, final Hashtable<String, String> data) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setRows(rows);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {

            @Override
            public void onListener() {
                // The cancel request is sent only from the confirm button. The cancel button
                // passes no listener of this class.
                sendCancelRequest(data);

            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());

    }

    private void sendCancelRequest(Hashtable<String, String> data) {
        QueryResult queryResult = TradeSession.createRequest("12608");
        queryResult.put("1800", Functions.nonNull(data.get("1800"))).put("2315", "2");
        RequestItem[] itemRequests = {new RequestItem(queryResult.build())};
        // The request is kept in a field so handleResponse can match its reply by identity. A
        // second confirm before the reply replaces it, and the first reply then no longer matches.
        queryRequest = new TradeRequest(itemRequests);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // Runs for every response that reaches this fragment, so each one must be a TradeResponse
        // for this cast to succeed.
        RequestItem itemResponse = ((TradeResponse) response).getRequestItem();
        // 撤单请求的应答
        if (request == queryRequest) {
            QueryResult queryResult = QueryResult.parse(itemResponse.getData());
            if (queryResult.isSuccess()) {
                // On success, field "1208" of row 0 is shown and the table is reloaded so the
                // cancelled order's state updates. On failure, only the message is shown and
                // nothing is reloaded.
                promptTrade(queryResult.getString(0, "1208"));
                refreshData();
            } else {
                promptTrade(queryResult.getMessage());
            }
            return;
        }

    }
}
