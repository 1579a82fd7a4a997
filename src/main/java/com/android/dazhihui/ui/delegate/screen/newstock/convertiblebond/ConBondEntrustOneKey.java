/*
 * Shows a one-key batch subscription screen for convertible bonds: it loads the account's
 * subscription quotas, lists each bond checked by default, and submits the checked ones as one
 * batch trade request. Creating the view or refreshing sends the quota query, and its response
 * rebuilds entrusts and then sends a second query whose response creates or updates the list
 * adapter. Submitting runs from the confirm button through an optional special-bond dialog,
 * submitEntrust and a confirmation dialog, then either straight to sendEntrustRequest or through
 * the appropriateness flow, which returns through onResultCode. Responses are told apart by
 * comparing the request against the three stored request fields. The order response is then
 * matched row by row against submittedEntrusts.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager.TradeListener;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.BatchEntrustAdapter.OnAllCheckedListener;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.StockBatchEntrust;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TradeListener so that AppropriatenessManager can report back through onMessage,
 * onFailure and onResultCode after startFlow is called with this fragment.
 */
public class ConBondEntrustOneKey extends TradeTabViewBaseFragment implements TradeListener {

    private View rootView = null;// view 对象
    private LinearLayout contentLayout = null;// 内容布局
    private LinearLayout emptyLayout = null;// 没有数据时，显示的布局
    private ListView listView = null; // list
    private RelativeLayout selectAllLayout = null;// 全选布局
    private ImageView selectAllIcon = null;// 全选按钮
    private Button confirmButton = null;// 批量申购按钮
    private TextView tipTextView;

    /**
     * Rows from the last successful non-empty quota response; the adapter is built on this list,
     * and submission, the special-bond check and the status query all read it.
     */
    private ArrayList<StockBatchEntrust> entrusts = new ArrayList<StockBatchEntrust>(); // 批量申购信息
    private BatchEntrustAdapter adapter = null;// adapter
    /**
     * Flipped by the select-all row, set by the adapter's listener, and forced to true after every
     * status response.
     */
    private boolean allChecked;// 标识是否全选
    /**
     * Set just before an order is sent; the order response pairs its row i with element i of this
     * list.
     */
    private List<StockBatchEntrust> submittedEntrusts = null;// 暂存委托的数据
    /**
     * Holds the checked rows while the appropriateness flow runs, so onResultCode can send them
     * later.
     */
    private List<StockBatchEntrust> pendingEntrusts;
    /**
     * Optional listener; it is only told when a quota query returns rows and queryFlag gives 1.
     */
    EntrustCallback callback;
    /**
     * These three fields are compared by reference in handleResponse, so each new send replaces
     * the field and a late reply to an older request matches no branch and is ignored.
     */
    private TradeRequest queryRequest;// 查询申购额度
    private TradeRequest statusRequest = null;// 查询可申购数量请求
    private TradeRequest orderRequest;// 提交委托请求

    /**
     * Starts true so submission is not blocked; loadTipConfig sets it to false only when the tip
     * config requires ticking the agreement.
     */
    boolean agreementChecked = true;
    /*风险提示*/
    String tipTitle = null;
    /**
     * The tip fields are filled by loadTipConfig: tipConfigEnabled chooses URL mode over text mode
     * for the tip screen, and tipRadioChecked makes ticking the agreement required.
     */
    String tipInfo = null;
    boolean tipConfigEnabled = false;
    boolean tipRadioChecked = false;
    private LinearLayout kcbzzTipLayout;
    /* 风险提示协议标识*/
    private ImageView kcbzzHintIcon;
    private TextView kcbzzHintText;
    private TextView remindText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views must be bound before listeners and type-specific
        // visibility are applied, because both read the bound fields.
        rootView = inflater.inflate(R.layout.trade_con_entrust_onekey, null);
        bindViews(rootView);
        initListeners();
        applyTradeTypeView();// 根据交易类型初始化界面
        // The first quota query goes out while the view is being created; later ones come from
        // doRefresh.
        queryConvertibleQuota();// 查询申购额度
        super.onViewReady();
        return rootView;
    }

    /**
     * 注册监听器
     */
    private void initListeners() {
        // Toggles the whole selection; clicks do nothing until the first status response has
        // created the adapter.
        selectAllLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                allChecked = !allChecked;
                if (allChecked) {
                    selectAllIcon.setImageResource(R.drawable.check_select);
                    adapter.selectAll();
                } else {
                    selectAllIcon.setImageResource(R.drawable.check_unselect);
                    adapter.deselectAll();
                }
            }
        });
        // 确认申购点击
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The special-bond dialog appears only for app flag 8627 and only if a checked row
                // has type "3"; otherwise submission goes straight on.
                if (hasSpecialChecked() && AppFeatureConfig.getAppFlag() == 8627) {
                    showConfirmDialog();
                } else {
                    submitEntrust();
                }
            }
        });

        allChecked = false;
        selectAllIcon.setImageResource(R.drawable.check_unselect);
    }

    /**
     * 是否有特殊可转债标识
     */
    private boolean hasSpecialChecked() {
        // Stops at the first checked row of type "3"; an empty or fully unchecked list gives
        // false.
        for (int i = 0; i < entrusts.size(); i++) {
            StockBatchEntrust entrust = entrusts.get(i);
            if (entrust.ischecked() && "3".equals(entrust.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 特殊可转债标识确认提示
     */
    private void showConfirmDialog() {
        BaseDialog dialog = new BaseDialog();
        String tip = "";
        // The tip may come back as a String or a String[]. A non-empty String is wrapped in
        // newlines as the dialog content. An array of exactly four entries sets a protocol, where
        // entries 2 and 3 become booleans by comparison with "1"; for example {"a","b","1","0"}
        // passes true and then false. Any other length adds nothing and the content stays empty.
        Object ob = TradeSession.getSpecialBondTip(getActivity());
        if (ob instanceof String) {
            tip = (String) ob;
            if (!TextUtils.isEmpty(tip)) {
                tip = "\n" + tip + "\n";
            }
        } else if (ob instanceof String[]) {
            String[] configInfo = (String[]) ob;
            if (configInfo.length == 4) {
                dialog.setProtocol(configInfo[0], configInfo[1], configInfo[2].equals("1"), configInfo[3].equals("1"));
            }
        }
        dialog.setTitle("提示信息");
        dialog.setContent(tip);
        dialog.setGravity(android.view.Gravity.CENTER);
        dialog.setConfirmButton(getString(R.string.confirm), new OnDialogListener() {
            @Override
            public void onListener() {
                // Confirming continues into the normal path, which still checks the agreement and
                // that at least one row is checked.
                submitEntrust();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showFrom(getActivity());
    }

    /**
     * 根据不同的交易类型做不同处理
     */
    private void applyTradeTypeView() {
        // The two flag checks are independent, and each only adjusts visibility or button text.
        if (AppFeatureConfig.getAppFlag() == 8627) {
            remindText.setVisibility(View.VISIBLE);
        }

        if (AppFeatureConfig.getAppFlag() == 8638) {
            selectAllLayout.setVisibility(View.GONE);
            confirmButton.setText("申购");
        }
    }

    /**
     * 批量委托
     * 检查是否做了风险提示部分
     */
    private void submitEntrust() {
        // The agreement is false only after loadTipConfig required the tick and the user has not
        // given it.
        if (!agreementChecked) {
            showMessage("提示", "请阅读协议并打勾");
            return;
        }
        List<StockBatchEntrust> list = new ArrayList<StockBatchEntrust>();
        DialogModel dialogModel = DialogModel.create();
        StringBuilder sb = new StringBuilder();

        // Collects the checked rows in list order and adds one table row per bond, in the form
        // name and "code    num"; for example code 123 with num 10 gives "123    10".
        for (int i = 0; i < entrusts.size(); i++) {
            if (entrusts.get(i).ischecked()) {
                list.add(entrusts.get(i));
                dialogModel.add(entrusts.get(i).getName(), entrusts.get(i).getCode() + "    " + entrusts.get(i).getNum());
            }
        }
        // With no row checked the user gets a toast and nothing is sent.
        if (list.size() == 0) {
            showShortToast("请勾选申购项！");
            return;
        }
        // For app flag 8659 a special tip resource is placed before the final confirmation
        // question.
        if (AppFeatureConfig.getAppFlag() == 8659) {
            sb.append(getString(R.string.trade_newstock_special_tip));
            sb.append("\n");
        }
        sb.append("\n是否确认申购?");
        showEntrustConfirm(dialogModel.getTableList(), sb.toString(), list);
    }

    /**
     * 提交委托确认弹窗
     */
    private void showEntrustConfirm(ArrayList<String[]> rows, String jsString, final List<StockBatchEntrust> list) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("可转债申购信息确认");
        dialog.setRows(rows);
        dialog.setContent(jsString);
        dialog.setConfirmButton("申购", new OnDialogListener() {
            @Override
            public void onListener() {
                // Only with new appropriateness enabled and app flag 8650 does the list wait in
                // pendingEntrusts while AppropriatenessManager runs; the flow then calls
                // onResultCode, onFailure or onMessage on this fragment.
                if (AppFeatureConfig.isNewAppropriateness()
                        && AppFeatureConfig.getAppFlag() == 8650){
                    pendingEntrusts = list;
                    AppropriatenessManager.getInstance().startFlow(getActivity(),
                            ConBondEntrustOneKey.this,
                            null,
                            null,
                            null,
                            "31", "1", "0");
                }else{
                    // In every other case the order is sent at once with no result code.
                    sendEntrustRequest(list, null);
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showFrom(getActivity());
    }

    /**
     * 发送可转债申购请求
     */
    private void sendEntrustRequest(List<StockBatchEntrust> list, String resultCode) {
        // Action 18402 is used when loginMode is 1, and 18400 otherwise.
        String action = "18400";
        if (TradeSession.loginMode == 1) {
            action = "18402";
        }
        int flag = 0;
        // flag becomes 1 when a saved account entry for the current login mode matches accountKey;
        // AccountCache.load() runs each time an entry's mode matches, and null savedAccounts
        // leaves flag at 0.
        if (AccountCache.savedAccounts != null) {
            for (int i = 0; i < AccountCache.savedAccounts.length; i++) {
                if (AccountCache.savedAccounts[i][0].equals("" + TradeSession.loginMode)) {
                    AccountCache.load();
                    if (AccountCache.savedAccounts[i][1].equals(TradeConstants.accountKey)) {
                        flag = 1;
                    }
                }
            }
        }
        QueryResult result = TradeSession.createRequest(action);
        // The batch is framed by beginBatch and endBatch with the row count, and each row by
        // beginRow and endRow with its index, so one request carries every checked bond.
        result.beginBatch(list.size());
        for (int i = 0; i < list.size(); i++) {
            String exchangeType = list.get(i).getAccountType();
            String bizType = "";
            if (flag != 0) {
                bizType = TradeSession.getHolderAccount(exchangeType);
            } else {
                bizType = TradeSession.getHolderAccount(exchangeType);
            }
            result.beginRow(i);
            // Each row carries the exchange type, the holder account for that type, code, price
            // and quantity, plus the "2315" value also sent in the quota query.
            result.putRowField("1021", exchangeType) // 帐户标识
                    .putRowField("1019", bizType)
                    .putRowField("1036", list.get(i).getCode())// 证券代码
                    .putRowField("1041", list.get(i).getPrice())// 证券价格
                    .putRowField("1040", list.get(i).getNum())// 证券数量
                    .putRowField("2315", "4");
            // Field 6225 carries the appropriateness result code only under the same condition
            // that starts the flow; the direct path, which passes null, runs only when that
            // condition is false.
            if (AppFeatureConfig.isNewAppropriateness()
                    && AppFeatureConfig.getAppFlag() == 8650){
                result.putRowField("6225", resultCode);
            }
            result.endRow(i);
        }
        result.endBatch(list.size());

        // Stored before sending so the reply can be matched by index.
        submittedEntrusts = list;// 暂存委托的信息,委托返回信息时备用
        RequestItem[] requestItems = new RequestItem[]{new RequestItem(result.build())};
        orderRequest = new TradeRequest(requestItems);
        registRequestListener(orderRequest);
        this.sendRequest(orderRequest, true);
    }

    @Override
    public void onTabShown() {
        // rootView is null until onCreateView has run, so a tab shown earlier than that sends no
        // query.
        if (rootView != null) {
            doRefresh();
        }
    }

    @Override
    public void show() {
        super.show();
        if (rootView != null) {
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Re-querying the quota also re-queries status through the response chain; this also runs
        // after a successful order.
        queryConvertibleQuota();
    }

    /**
     * 绑定控件
     */
    private void bindViews(View root) {
        tipTextView = (TextView) root.findViewById(R.id.tv_tip_for_guoyuan);
        contentLayout = (LinearLayout) root.findViewById(R.id.llContent);
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_none);
        listView = (ListView) root.findViewById(R.id.listview);
        selectAllLayout = (RelativeLayout) root.findViewById(R.id.all_rl);
        selectAllIcon = (ImageView) root.findViewById(R.id.all_iv);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);

        kcbzzTipLayout = (LinearLayout) root.findViewById(R.id.ll_kcbzztip);
        kcbzzHintIcon = (ImageView) root.findViewById(R.id.img_kcbzz_hint);
        kcbzzHintText = (TextView) root.findViewById(R.id.tv_kcbzz_hint);
        remindText = (TextView) root.findViewById(R.id.tv_remind);
    }

    /**
     * 查询可转债批量申购额度
     */
    private void queryConvertibleQuota() {
        // When not logged in, no request is sent and the screen keeps whatever it already shows.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        String action = "12924";
        if (TradeSession.loginMode == 1) {
            action = "12938";
        }

        QueryResult m = TradeSession.createRequest(action).put("1036", "")
                .put("1022", "")
                .put("1023", "")
                .put("1206", "")
                .put("1277", "")
                .put("2315", "4")
                .put("1972", "")
                .put("1026", "2");
        RequestItem[] requestItems = new RequestItem[]{new RequestItem(m.build())};
        queryRequest = new TradeRequest(requestItems);
        registRequestListener(queryRequest);
        this.sendRequest(queryRequest, true);
    }

    /**
     * 查询可转债申购可申购数量
     */
    public void queryEntrustStatus() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // Builds two comma-joined strings in the same order; for example rows with account types A
        // and B and codes 1 and 2 give "A,B" and "1,2". An empty entrusts list sends empty
        // strings.
        String stockcodes = "";
        String stocktype = "";
        for (int i = 0; i < entrusts.size(); i++) {
            if (i == 0) {
                stocktype = entrusts.get(i).getAccountType();
                stockcodes = entrusts.get(i).getCode();
            } else {
                stocktype += "," + entrusts.get(i).getAccountType();
                stockcodes += "," + entrusts.get(i).getCode();
            }
        }

        QueryResult result = TradeSession.createRequest("22028")
                .put("1021", stocktype). // 账号标识
                        put("1036", stockcodes)
                .put("1026", "1");
        RequestItem[] requestItems = new RequestItem[]{new RequestItem(result.build())};
        statusRequest = new TradeRequest(requestItems);
        registRequestListener(statusRequest);
        this.sendRequest(statusRequest, false);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class handles the response first; a null response stops here, and any other is
        // cast to TradeResponse and parsed once before branching by request.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        TradeResponse tradeResponse = (TradeResponse) response;
        QueryResult result = QueryResult.parse(tradeResponse.getRequestItem().getData());
        // 申购额度
        if (request == queryRequest) {
            if (result.isSuccess()) {
                int count = result.getRowCount();
                // A successful reply with zero rows shows the empty page and returns before
                // entrusts is cleared or the status query is sent.
                if (count == 0) {
                    showEmptyView();
                    return;
                }
                // The callback fires only when set and when queryFlag returns 1 for the current
                // login mode and accountKey.
                if (callback != null) {
                    int botton = TradeSession.queryFlag("" + TradeSession.loginMode, TradeConstants.accountKey);
                    if (botton == 1) {
                        callback.onLoaded();
                    }
                }
                showContentView();
                // The list is cleared and rebuilt from every row, each field passed through
                // Functions.nonNull.
                entrusts.clear();
                for (int i = 0; i < count; i++) {
                    StockBatchEntrust entrust = new StockBatchEntrust();
                    entrust.setType(Functions.nonNull(result.getString(i, "6001")));
                    entrust.setName(Functions.nonNull(result.getString(i, "1037")));
                    entrust.setCode(Functions.nonNull(result.getString(i, "1036")));
                    entrust.setPrice(Functions.nonNull(result.getString(i, "1116")));
                    entrust.setAccountType(Functions.nonNull(result.getString(i, "1021")));
                    entrust.setAvanum(Functions.nonNull(result.getString(i, "2323"))); // 剩余申购额度
                    entrust.setUpperLimit(Functions.nonNull(result.getString(i, "2420")));// 上限申购数量
                    entrust.setLowerLimit(Functions.nonNull(result.getString(i, "2418"))); // 下限申购数量
                    // The starting quantity is the remaining quota, and each row starts checked.
                    entrust.setNum(entrust.getAvanum());
                    entrust.setIschecked(true); // 默认设置为选中
                    entrusts.add(entrust);
                }
                // 查询可申购数量
                queryEntrustStatus();
            } else {
                showShortToast(result.getMessage());
                showEmptyView();
            }
        } else if (request == statusRequest) {// 申购状态
            // Field 6203 of row 0 is split on commas, so "10,20" gives ["10","20"]; an empty
            // string gives an array holding one empty string.
            String statusCan = Functions.nonNull(result.getString(0, "6203"));
            String[] quantities = statusCan.split(",");
            // The first status reply creates the adapter and its listener and attaches it to the
            // ListView; later replies only update quantities and redraw.
            if (adapter == null) {
                adapter = new BatchEntrustAdapter(entrusts, getActivity());
                // Called by the adapter when the whole selection changes: true updates the icon
                // and selects all again, while false only changes the icon.
                adapter.setAllCheckedListener(new OnAllCheckedListener() {
                    @Override
                    public void onAllChecked(boolean checked) {
                        allChecked = checked;
                        if (allChecked) {
                            selectAllIcon.setImageResource(R.drawable.check_select);
                            adapter.selectAll();
                        } else {
                            selectAllIcon.setImageResource(R.drawable.check_unselect);
                        }
                    }
                });
                adapter.setQuantities(quantities);
                listView.setAdapter(adapter);
            } else {
                adapter.setQuantities(quantities);
                adapter.notifyDataSetChanged();
            }
            // Every status reply ends with all rows selected.
            allChecked = true;
            adapter.selectAll();
        } else if (request == orderRequest) {// 申购结果
            // resultMsg mirrors the plain text already appended, so each colour span starts where
            // the previous text ended; a 20-character failure text followed by a 25-character
            // success text gives spans 0–20 and 20–45.
            String resultMsg = "";
            if (result.isSuccess()) {
                int length = result.getRowCount();
                // A successful reply with no rows shows no dialog and does not refresh.
                if (length == 0) {
                    return;
                }
                SpannableStringBuilder style = new SpannableStringBuilder("");
                for (int i = 0; i < length; i++) {
                    // Pairs reply row i with submitted entry i by position.
                    String code = submittedEntrusts.get(i).getCode();
                    String name = submittedEntrusts.get(i).getName();
                    String wtph = result.getString(i, "6146");
                    String content = result.getString(i, "6147");
                    // Rows whose 6146 value is neither "0" nor "1" add nothing to the message.
                    if (wtph.equals("0")) {// 代表失败
                        String text = name + "(" + code + ") 申购失败" + "\n原因：" + content + "\n";
                        style.append(text);
                        style.setSpan(new ForegroundColorSpan(Color.RED), resultMsg.length(), resultMsg.length() + text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        resultMsg += text;
                    } else if (wtph.equals("1")) {// 代表成功
                        String text = name + "(" + code + ") 申购成功" + "\n委托编号：" + content + "\n";
                        style.append(text);
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4691ee")), resultMsg.length(), resultMsg.length() + text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        resultMsg += text;
                    }
                }
                // After the dialog, the quota is re-queried so the list shows the updated quotas.
                showResultDialog(style);
                doRefresh();
            } else {
                // On failure the whole server message is shown in red; start is 0 here, so a
                // message "abc" is coloured from 0 to 3.
                resultMsg = result.getMessage();
                String info = "" + resultMsg;
                int start = info.indexOf(resultMsg);
                SpannableStringBuilder style = new SpannableStringBuilder(info);
                style.setSpan(new ForegroundColorSpan(Color.RED), start, start + resultMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                showResultDialog(style);
            }
        }
    }


    /**
     * 显示结果框
     */
    private void showResultDialog(SpannableStringBuilder builder) {
        // A single dismiss button with no listener; the dialog cannot be cancelled any other way.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("申购结果");
        dialog.setSpannableContent(builder);
        dialog.setCancelable(false);
        dialog.setConfirmButton("好的", null);
        dialog.showFrom(getActivity());
    }

    /**
     * 显示空白页
     */
    private void showEmptyView() {
        // Hides the list area and shows the no-data layout.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容
     */
    private void showContentView() {
        // Shows the list area, and loads the tip config only when the app supports it, so this
        // runs again on every non-empty quota reply.
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (AppFeatureConfig.isSupportKcbkzzTip()) {
            loadTipConfig();
        }
    }

    /*
    * 展示风险提示
    * */
    private void loadTipConfig() {
        // The tip config is JSON stored under preference key "TIP_JSON"; the resource defaults
        // apply when nothing is stored, and again in the catch when parsing fails.
        String tipJsonStr = PreferenceStore.getInstance(getActivity()).getString("TIP_JSON");
        if (TextUtils.isEmpty(tipJsonStr)) {
            tipInfo = getResources().getString(R.string.kcbkzz_sg_tip);
            tipTitle = getResources().getString(R.string.kcbkzz_title);
            tipConfigEnabled = false;
            tipRadioChecked = false;
        }

        try {
            // Expects an array whose first object has data.kcbkzz, an array of entries; an entry
            // with flag "xzsg" supplies the text, the title, config and rb. If several entries
            // match, the last one wins, and "1" means true for both flags.
            JSONObject statusJsonObject = new JSONArray(tipJsonStr).getJSONObject(0);
            JSONArray jsonObjArray = statusJsonObject.getJSONObject("data").getJSONArray("kcbkzz");
            for (int i = 0; i < jsonObjArray.length(); i++) {
                if (jsonObjArray.getJSONObject(i).getString("flag").equals("xzsg")) {
                    tipInfo = jsonObjArray.getJSONObject(i).getString("info");
                    tipTitle = jsonObjArray.getJSONObject(i).getString("value");
                    tipConfigEnabled = jsonObjArray.getJSONObject(i).getString("config").equals("1") ? true : false;
                    tipRadioChecked = jsonObjArray.getJSONObject(i).getString("rb").equals("1") ? true : false;
                }
            }
        } catch (Exception e) {
            tipInfo = getResources().getString(R.string.kcbkzz_sg_tip);
            tipTitle = getResources().getString(R.string.kcbkzz_title);
            tipConfigEnabled = false;
            tipRadioChecked = false;
            Functions.logException(e);
        }

        // The tip row is shown whether the config parsed or not.
        kcbzzTipLayout.setVisibility(View.VISIBLE);

        // When ticking is required, the agreement is reset to false every time the config loads,
        // so the user must tick again after each refresh.
        if (tipRadioChecked) {
            kcbzzHintIcon.setBackgroundResource(R.drawable.check_unselect);
            agreementChecked = false;
            if (agreementChecked) {
                kcbzzHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_select));
            } else {
                kcbzzHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_unselect));
            }
            // Each click on the icon toggles the agreement and swaps the check image to match.
            kcbzzHintIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementChecked) {
                        agreementChecked = false;
                        kcbzzHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_unselect));
                    } else {
                        agreementChecked = true;
                        kcbzzHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_select));
                    }
                }
            });
        } else {
            // When ticking is not required, submission is allowed and the icon gets the gantanhao
            // background.
            agreementChecked = true;
            kcbzzHintIcon.setBackgroundResource(R.drawable.gantanhao);
        }

        kcbzzHintText.setText(tipTitle);
        // Opens FullScreenDialogActivity with type "1" and tipInfo as nexturl when config is
        // enabled, and otherwise with type "0" and the title and content; when ticking is
        // required, opening the tip also ticks the agreement.
        kcbzzHintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipConfigEnabled) {
                    Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("nexturl", tipInfo);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("title", tipTitle);
                    bundle.putString("content", tipInfo);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

                if (tipRadioChecked) {
                    agreementChecked = true;
                    kcbzzHintIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_select));
                }
            }
        });
    }

    /**
     * A plain message dialog with one confirm button and no listener.
     */
    protected void showMessage(String title, String msg) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setConfirmButton("确认", null);
        dialog.showFrom(getActivity());
    }

    /**
     * 数据加载回调
     */
    public interface EntrustCallback {
        /**
         * Called from the quota response under the condition noted above.
         */
        void onLoaded();
    }

    /**
     * Messages from the appropriateness flow are ignored.
     */
    @Override
    public void onMessage(String msg) {
       /*do nothing*/
    }

    @Override
    public void onFailure() {
        // Shows a prompt and sends nothing; pendingEntrusts keeps its value until the next flow.
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onResultCode(String resultCode) {
        // Sends the rows held during the flow together with the code the flow returned.
        sendEntrustRequest(pendingEntrusts, resultCode);
    }

    /**
     * 设置回调
     */
    public void setCallback(EntrustCallback callback) {
        // Replaces any earlier callback; passing null turns the notification off.
        this.callback = callback;
    }
}
