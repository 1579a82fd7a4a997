/*
 * Runs one three-board query table whose behaviour depends on the inherited category. initConfig
 * picks the query type and date range, getQueryCategory changes which category is sent, and
 * initQueryFlags sets one query-kind flag. setupQueryOptions configures row clicks and colouring,
 * and finishRequest adds exchange, account and date fields to the outgoing query. For category
 * 12600, a row tap opens a cancel dialog. Confirming it sends a cancel request, whose reply
 * handleResponse shows before refreshing the table.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeStatus;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 三板交易--新股交易--交易查询
 */

public class ThreeTradeTableFragment extends TradeNormalQueryFragment {
    /**
     * Cached by finishRequest on first use and reused for every later query of this fragment. A
     * fragment's category does not change, so the exchange type it was looked up with stays the
     * same.
     */
    private String[] accountInfo;

    /**
     * Replaced on each cancel, so handleResponse reacts only to the most recent cancel's reply.
     */
    private TradeRequest cancelRequest;

    /**
     * Categories not listed leave config as it came in. TradeStatus.marketFlag must be non-null
     * for category 22094, because equals is called on it.
     */
    @Override
    public TradeNormalQueryFragment.QueryConfig initConfig(
            TradeNormalQueryFragment.QueryConfig config) {
        switch (category) {
            case 12598: //当日委托
            case 12622: //当日成交
            case 22078:
            case 22084:
            case 22086:
            case 22096:
                config.queryType = 2;
                break;
            case 12600:
                config.queryType = 3;
                break;
            case 22026:
                config.queryType = 4;
                break;
            case 22079:
            case 22090: //历史委托
            case 22092: //历史成交
            case 22097:
                // The history categories share type 16 and a default range from key -6 to key 0.
                config.queryType = 16;
                config.startDateKey = -6;
                config.endDateKey = 0;
                break;
            case 22094:
                // For 22094, a marketFlag of "1" selects type 17. Any other value selects type 16,
                // and finishRequest then adds "1028" = "9".
                if (TradeStatus.marketFlag.equals("1")) {
                    config.queryType = 17;
                } else {
                    config.queryType = 16;
                }
                config.startDateKey = -6;
                config.endDateKey = 0;
                break;
            default:
                break;
        }
        if (AppFeatureConfig.getAppFlag() == 8661) {
            // Replaces the default choices with three labelled ranges paired with -6, -15 and -30.
            // This applies only when the app flag equals 8661, whatever the category.
            setDefaultRanges("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    //历史指令部分界面上使用的不是一个category，但是最终请求的是同一个category,所以使用此方法
    @Override
    public int getQueryCategory(int category) {
        // For the two remapped categories the argument is ignored. In every other case the
        // argument goes to the parent unchanged.
        if (this.category == 22079) {
            return 22078;
        } else if (this.category == 22097) {
            return 22096;
        } else {
            return super.getQueryCategory(category);
        }
    }

    @Override
    public void initQueryFlags() {
        if (this.category == 12600) {
            isNormalQuery = true;
        } else if (this.category == 12598 ||
                this.category == 12622 ||
                this.category == 22090 ||
                this.category == 22092) {
            isEntrustQuery = true;
        } else if (this.category == 22086
                || this.category == 22094) {
            isFlowQuery = true;
        }
    }

    @Override
    public void setupQueryOptions(BehaviorAdapter behaviorAdapter) {
        super.setupQueryOptions(behaviorAdapter);
        // Every category gets clickable rows. Only 12600 gets operation mode 3 and a row listener
        // that opens the cancel dialog.
        behaviorAdapter.setItemClickable(true);
        if (this.category == 12600) {
            behaviorAdapter.setOperationMode(3);
            behaviorAdapter.setRowClickListener(new BehaviorAdapter.RowClickListener() {
                @Override
                public void onItemClick(DelegateItem entrustItem, String[] titles, String[] keys) {
                    showCancelDialog(entrustItem, titles, keys);
                }
            });
        } else if (this.category == 12622 ||
                this.category == 12598) {
            behaviorAdapter.setOperationMode(0);

            behaviorAdapter.setShowFlagColor(true);
            // Same-day orders (12598) colour rows by the "1039" field, and same-day trades (12622)
            // by "1046".
            if (this.category == 12598) {
                behaviorAdapter.setFlagKey("1039");
            } else {
                behaviorAdapter.setFlagKey("1046");
            }

        } else {
            behaviorAdapter.setOperationMode(0);
        }
    }

    @Override
    public QueryResult finishRequest(QueryResult result) {
        switch (category) {
            case 22078: {
                // Exchange type "23" is used only when the build supports that exchange and the
                // session has an account for it. Otherwise it is "9", and the shareholder account
                // for that type is sent as "1019".
                String exchangeType;
                if (AppFeatureConfig.isSupportBjStockExchange()&&TradeSession.hasBjAccount()){
                    exchangeType="23";
                }else {
                    exchangeType="9";
                }
                if (accountInfo == null) {
                    accountInfo = toDateInt(exchangeType);
                }
                // The same-day query sends today's date (TradeSession.getDate(0)) as both "1022"
                // and "1023".
                result.put("1021", exchangeType).put("1019", accountInfo[1])
                        .put("1022", TradeSession.getDate(0))
                        .put("1023", TradeSession.getDate(0));
                break;
            }
            case 22079: {
                String exchangeType;
                if (AppFeatureConfig.isSupportBjStockExchange()&&TradeSession.hasBjAccount()){
                    exchangeType="23";
                }else {
                    exchangeType="9";
                }
                if (accountInfo == null) {
                    accountInfo = toDateInt(exchangeType);
                }
                // The history partner of 22078 adds the exchange and account but no date fields
                // here.
                result.put("1021", exchangeType).put("1019", accountInfo[1]);
                break;
            }
            // 22096 adds only today's date as both "1022" and "1023", with no account fields.
            case 22096:
                result.put("1022", TradeSession.getDate(0))
                        .put("1023", TradeSession.getDate(0));
                break;
            case 22094:
                if (!TradeStatus.marketFlag.equals("1")) {
                    result.put("1028", "9");
                }
                break;
            case 22084:
            case 22086: {
                // 22084 and 22086 always use exchange type "9", whatever the other exchange's
                // settings.
                if (accountInfo == null) {
                    accountInfo = toDateInt("9");
                }
                result.put("1021", "9")
                        .put("1019", accountInfo[1]);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the first shareholder account row whose element 0 equals stockType, used as-is.
     * Example: for rows {"1","A1",...} and {"9","B9",...}, "9" returns the second row and "1019"
     * becomes "B9". If nothing matches, or there are no accounts, it returns three empty strings,
     * so "1019" is sent as "".
     */
    private String[] toDateInt(String stockType) {
        String[] result = null;
        if (TradeSession.shareholderAccounts != null && !TextUtils.isEmpty(stockType)) {
            for (String[] j : TradeSession.shareholderAccounts) {
                if (stockType.equals(j[0])) {
                    result = j;
                    break;
                }
            }
        }
        if (result == null) {
            result = new String[3];
            for (int i = 0; i < result.length; i++) {
                result[i] = "";
            }
        }
        return result;
    }

    @Override
    public void onCustomRowClick(TableLayoutGroup.RowData rowData, int position,
                                 String[] nameCodes, String[] keys) {
        // 12600 opens a detail list with a cancel confirmation. The listed query categories open
        // the row-detail popup, and any other category only gets the parent's handling.
        super.onCustomRowClick(rowData, position, nameCodes, keys);

        switch (category) {
            case 12600: {
                showTradeDetail(position, nameCodes, keys);
                break;
            }
            case 22078:
            case 22079:
            case 22090:
            case 22092:
            case 22094:
            case 22096:
            case 22097: {
                showDetailPopup(rowData, position, nameCodes, keys);// 显示表格被点击的行的信息的详情窗口
                break;
            }
            default:
                break;
        }


    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);

        RequestItem resultItemSet = ((TradeResponse) response).getRequestItem();
        // Only the cancel reply is handled here, and the request is matched by reference. On
        // success, field "1208" of row 0 is shown and the table is refreshed; on failure, the
        // reply's message is shown.
        if (request == cancelRequest) {
            QueryResult result = QueryResult.parse(resultItemSet.getData());
            if (result.isSuccess()) {
                promptTrade(result.getString(0, "1208"));
                refreshData();

            } else {
                promptTrade(result.getMessage());
            }
        }
    }


    /**
     * 撤单（三板）
     */
    public void sendCancelRequest(Hashtable<String, String> entrustDetailInfo) {

        // Does nothing while logged out. A missing "1800" value in the row is sent as an empty
        // string.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        String orderNumber = entrustDetailInfo.get("1800") == null ? "" : entrustDetailInfo.get("1800");
        QueryResult result = TradeSession
                .createRequest("12602")
                .put("1800", orderNumber);
        RequestItem[] request = new RequestItem[]{new RequestItem(result.build())};
        cancelRequest = new TradeRequest(request);
        registRequestListener(cancelRequest);
        sendRequest(cancelRequest, true);
    }

    /**
     * 详细信息列表，确认后撤单（三板）
     */
    private void showTradeDetail(int number, String[] titles, String[] keys) {
        // titles must be at least as long as keys, since titles[i] is paired with the row's value
        // for keys[i]. Missing values are passed to the model as null.
        final Hashtable<String, String> dealInfo = getmTradeData(number);
        DialogModel model = DialogModel.create();

        for (int i = 0; i < keys.length; i++) {
            model.add(titles[i],dealInfo.get(keys[i]));
        }
        showListDialog(model.getTableList(), dealInfo);
    }

    /**
     * 带list的提示框（三板）
     */
    private void showListDialog(ArrayList<String[]> rows, final Hashtable<String, String> entrustDetailInfo) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setRows(rows);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendCancelRequest(entrustDetailInfo);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }

    /**
     * 撤单提示框（三板）
     */
    private void showCancelDialog(DelegateItem entrustItem, String[] titles, String[] keys) {
        final Hashtable<String, String> entrustInfo = entrustItem.getData();
        DialogModel model = DialogModel.create();

        String orderNumber;
        for (int i = 0; i < keys.length; i++) {
            // A missing value is shown as "". Any other value is passed through
            // TradeSession.formatValue for its key, and each title gets ":" appended.
            orderNumber = entrustInfo.get(keys[i]) == null ? "" : TradeSession.formatValue(keys[i],entrustInfo.get(keys[i]));
            model.add(titles[i]+":" , orderNumber);
       }

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setRows(model.getTableList());
        dialog.setContent(getString(R.string.ifwantcancel));
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendCancelRequest(entrustInfo);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The display style can change in settings while this fragment is away, so it is read
        // again on resume and the empty view updated.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        updateEmptyView(queryStyle);
    }

    @Override
    public void show() {

        super.show();

        // Skips the refresh when the table view has not been built yet.
        if (tableLayoutGroup == null) return;
        queryStyle = SettingManager.getInstance().getQueryStyle();
        updateEmptyView(queryStyle);
    }

}
