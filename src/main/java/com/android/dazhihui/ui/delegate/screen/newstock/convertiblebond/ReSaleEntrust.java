/*
 * Fragment for entering a convertible bond conversion order (tradeMode 0) or resale order
 * (tradeMode 1, taken from the "type" argument), shown as a form above a holdings table that the
 * base class loads. Typing a six-character code, or changing the account, sends a stock info
 * query. Its reply fills in the name and picks a market and shareholder account when none was
 * chosen, then sends an available-count query whose reply fills in the available label. Confirm
 * shows a summary dialog and then submits. Tapping a holdings row fills the form directly and sets
 * ignoreTextChange, so filling in the code does not query again.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 可转债转股/回售委托
 */
public class ReSaleEntrust extends TradeTableBaseFragment implements View.OnClickListener {
    private int tradeMode = 0;// 0:转股,1回售

    private DropDownEditTextView accountSpinner, shareTypeSpinner;
    private EditText codeEdit, quantityEdit;
    private TextView nameText, availableNameText, availableCountText, guideText;
    private LinearLayout shareTypeLayout;
    private ImageView allButton, halfButton, thirdButton, addImage, decreaseImage;
    private Button confirmButton;
    // 股份性质
    private final String[] shareTypeNames={"无限售流通股", "首发后限售股"};
    /**
     * Share-type labels for the spinner, built once on first need by updateShareType.
     */
    private ArrayList<String> shareTypeItems;

    // 股东账户表
    private String[][] stockTable = TradeSession.shareholderAccounts;
    /**
     * Account and market sent with each query and order. They are empty after resetForm until an
     * account is chosen, a row is tapped or a stock reply supplies them.
     */
    private String shareholderCode = "";
    private String marketCode = "";

    private String stockType;// 证券类别

    /**
     * Last request of each kind. handleResponse compares replies to these by identity, so a reply
     * to an older, superseded request matches none of them and is dropped.
     */
    private TradeRequest submitRequest = null, availableRequest = null, stockInfoRequest = null;

    @Override
    public void initLayout() {
        View view = inflater.inflate(R.layout.trade_resale_entrust, null);
        setHeaderView(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeMode = bundle.getInt("type", 0);
        }

        accountSpinner = (DropDownEditTextView) view.findViewById(R.id.sp_account);
        accountSpinner.setEditable(false);
        loadAccounts();

        shareTypeLayout = (LinearLayout) view.findViewById(R.id.ll_gfxz);
        shareTypeSpinner = (DropDownEditTextView) view.findViewById(R.id.spinner_gfxz);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        quantityEdit = (EditText) view.findViewById(R.id.et_number);
        quantityEdit.setFocusable(true);
        quantityEdit.setFocusableInTouchMode(true);

        availableNameText = (TextView) view.findViewById(R.id.tv_ava_name);
        guideText = (TextView) view.findViewById(R.id.tv_guide);
        availableCountText = (TextView) view.findViewById(R.id.tv_ava_count);
        allButton = (ImageView) view.findViewById(R.id.btn_all);
        halfButton = (ImageView) view.findViewById(R.id.btn_half);
        thirdButton = (ImageView) view.findViewById(R.id.btn_third);
        addImage = (ImageView) view.findViewById(R.id.img_add);
        decreaseImage = (ImageView) view.findViewById(R.id.img_decrease);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);

        // Only resale mode relabels the available-count caption; conversion mode keeps the layout
        // text.
        if (tradeMode == 1) {// 回售
            availableNameText.setText("可售");
        }

        bindListeners();
        // Starts from an empty form: no account, no stock type and "--" available.
        resetForm();
    }

    private void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {// 监听文本变化
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any other length, including the empty text after a submit or a row tap,
                        // clears the form instead.
                        if (s.toString().length() == 6) { // 相等，查询股票名称和可售数量
                            if (!ignoreTextChange)
                                queryStockInfo(s.toString());
                        } else {
                            resetForm();
                        }
                    }
                });

        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String item, final int index) {
                if (item == null) return;
                // index is the spinner position. It matches the row of TradeSession.shareholderAccounts
                // because loadAccounts adds one label per row, in order. Setting stockType here
                // stops the next stock reply from picking the account again.
                marketCode = TradeSession.shareholderAccounts[index][0];
                shareholderCode = TradeSession.shareholderAccounts[index][1];
                updateShareType();
                stockType = TradeSession.getStockType(marketCode);
                queryStockInfo(codeEdit.getText().toString());
            }
        });
        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        guideText.setOnClickListener(this);
        addImage.setOnClickListener(this);
        decreaseImage.setOnClickListener(this);
    }

    /**
     * Builds the order from the current form: mode flag, market, account, share type as spinner
     * position plus one (so the first entry sends 1), code and quantity. Clearing the code
     * afterwards runs the code watcher, which resets the whole form.
     */
    private void submitEntrust() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }

        QueryResult entrust = TradeSession.createRequest("12174")
                .put("1026", tradeMode == 0 ? "0" : "1")
                .put("1021", marketCode)//交易市场
                .put("1019", shareholderCode)//股东代码
                .put("2477", (shareTypeSpinner.getSelectedItemPosition() + 1) + "")//股份性质
                .put("1036", codeEdit.getText().toString())//证券代码
                .put("1041", "")
                .put("1040", quantityEdit.getText().toString());//数量
        RequestItem[] items = new RequestItem[]{new RequestItem(entrust.build())};
        submitRequest = new TradeRequest(items);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
        clearCode();
    }

    // 查询可转股/可回售数量
    private void queryAvailableCount(String account, String stockCode) {
        // Needs a login, a code and an account. The mode picks one of two query flags, and the
        // market is read from marketCode rather than passed in.
        if (!TradeSession.isLoggedIn() || TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(account))
            return;
        QueryResult entrust = TradeSession.createRequest("12124")
                .put("1026",tradeMode == 0 ? "30":"31" )
                .put("1021", marketCode)//交易市场
                .put("1019", account)//股东代码
                .put("1036", stockCode)//证券代码
                .put("1041", "");
        RequestItem[] items = new RequestItem[]{new RequestItem(entrust.build())};
        availableRequest = new TradeRequest(items);
        registRequestListener(availableRequest);
        sendRequest(availableRequest, true);
    }

    // 查询股票信息
    private void queryStockInfo(String stockCode) {
        // A null stockType sends an empty category; handleResponse relies on the same null to take
        // the market and account from the reply.
        if (!TradeSession.isLoggedIn() || TextUtils.isEmpty(stockCode))
            return;
        QueryResult entrust = TradeSession.createRequest("11102")
                .put("1003", stockType == null ? "" : stockType)//证券类别
                .put("1036", stockCode);//证券代码
        RequestItem[] items = new RequestItem[]{new RequestItem(entrust.build())};
        stockInfoRequest = new TradeRequest(items);
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, true);
    }

    private void clearCode() {
        codeEdit.setText("");
    }

    /**
     * Clears everything the previous code set, including the chosen market and account, and turns
     * code-driven queries back on by clearing ignoreTextChange.
     */
    private void resetForm() {
        ignoreTextChange = false;
        quantityEdit.setText("");
        stockType = null;
        nameText.setText("");
        shareholderCode = "";
        marketCode = "";
        availableCountText.setText("--");
        updateShareType();
    }

    private void updateShareType() {
        // The share-type row is shown only for market code "2", and each call resets the spinner
        // to the first share type.
        if (marketCode.equals("2")) {
            if (shareTypeItems == null) {
                shareTypeItems = new ArrayList<String>();
                shareTypeItems.add(shareTypeNames[0]);
                shareTypeItems.add(shareTypeNames[1]);
                shareTypeSpinner.setEditable(false);
            }
            shareTypeSpinner.setData(shareTypeItems, 0, false);
            shareTypeLayout.setVisibility(View.VISIBLE);
        } else {
            shareTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one label per shareholder account row, in row order, as market name plus a space plus
     * account, so a spinner index equals a row index.
     */
    private void loadAccounts() {
        ArrayList<String> accounts = new ArrayList<String>();

        if (TradeSession.shareholderAccounts != null) {
            for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
                accounts.add(accountMarketName(TradeSession.shareholderAccounts[i][0]) + " " + TradeSession.shareholderAccounts[i][1]);
            }
        }
        accountSpinner.setData(accounts, 0, true);
    }

    /** The market name as the account labels show it. */
    private String accountMarketName(String market) {
        // When the Beijing exchange is supported and the session's names don't already use it, the
        // old label for that market is replaced by "京A"; which old label depends on the app flag.
        // The account labels and the matching in row clicks and stock replies all use this method,
        // so they agree.
        String text = TradeSession.getMarketName(market);
        if (AppFeatureConfig.isSupportBjStockExchange() && !TradeSession.usesBeijingMarketName()) {
            text = text.replace(AppFeatureConfig.getAppFlag() == 8650 || AppFeatureConfig.getAppFlag() == 8677 ? "股转A" : "特A", "京A");
        }
        return text;
    }

    // 是否填充列表数据
    @Override
    public void setDirty() {
        dirty = true;
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData row, int position, String[] headers, String[] values) {
        // Clearing the code first triggers resetForm through the watcher, which also clears
        // ignoreTextChange. The flag is set only after that, so the later setText with the row's
        // code does not query again.
        codeEdit.setText("");
        ignoreTextChange = true;
        // 用户选中某条持仓记录时，填充表单
        Hashtable<String, String> data = getmTradeData(position);
        String stockCode = data.get("1036");
        String stockName = data.get("1037");
        shareholderCode = data.get("1019");
        marketCode = data.get("1021");
        // Also sets the session's current market from the row.
        TradeSession.setCurrentMarket(Functions.nonNull(data.get("1021")));
        String tradableCount = data.get("1061");// 可卖股份

        // 选中交易账户
        ArrayList<String> items = accountSpinner.getDataList();
        // Selects the first account label that contains both the row's account and its market
        // name; with no match the spinner stays as it was.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contains(shareholderCode) && items.get(i).contains(accountMarketName(marketCode))) {
                accountSpinner.setData(accountSpinner.getDataList(), i, false);
                break;
            }
        }

        if (!TextUtils.isEmpty(stockCode))
            this.codeEdit.setText(stockCode);
        if (!TextUtils.isEmpty(stockName))
            this.nameText.setText(stockName);
        // The available count comes from the row itself, shown as "--" when empty, so no
        // available-count query is sent here.
        updateShareType();
        tradableCount = TextUtils.isEmpty(tradableCount) ? "--" : tradableCount;
        this.availableCountText.setText(tradableCount);
    }

    @Override
    public void show() {
        // Every show reloads the holdings table through startQuery.
        super.show();
        reloadData();
    }

    @Override
    public void reloadData() {
        startQuery();
    }

    @Override
    public QueryResult finishRequest(QueryResult entrust) {
        entrust.put("1019", "")
                .put("1026", "3")
                .put("1206", "")
                .put("1277", "");
        return entrust;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class handles the reply first.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        TradeResponse tradeResponse = (TradeResponse) response;
        RequestItem requestItem = tradeResponse.getRequestItem();
        boolean isValid = RequestItem.isValid(requestItem, getActivity());
        QueryResult entrust = QueryResult.parse(requestItem.getData());
        if (isValid) {
            if (request == stockInfoRequest) {// 股票信息查询
                if (!entrust.isSuccess()) {
                    showShortToast(entrust.getMessage());
                    return;
                }

                if (entrust.getRowCount() > 0) {// 总记录数
                    // A null stockType means the user has not picked an account since the last
                    // reset, so the market and account are taken from the reply.
                    if (this.stockType == null) {
                        marketCode = Functions.nonNull(entrust.getString(0, "1021"));
                        updateShareType();
                        if (stockTable != null) {
                            // Scans the accounts of that market from the last row upward. One
                            // whose third column is "1" wins at once; otherwise the lowest-index
                            // match is kept. E.g. rows (m, A, 0), (m, B, 0) give A, and rows (m,
                            // A, 0), (m, B, 1) give B. With no match, shareholderCode keeps its
                            // value.
                            for (int i = stockTable.length - 1; i >= 0; i--) {
                                if (stockTable[i][0].equals(marketCode)) {
                                    String marginFlag = stockTable[i][2];
                                    if (marginFlag != null && marginFlag.equals("1")) {
                                        shareholderCode = stockTable[i][1];
                                        break;
                                    }
                                    shareholderCode = stockTable[i][1];
                                }
                            }
                        }
                        // 选中交易账户
                        ArrayList<String> items = accountSpinner.getDataList();
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).contains(shareholderCode) && items.get(i).contains(accountMarketName(marketCode))) {
                                accountSpinner.setData(accountSpinner.getDataList(), i, false);
                                break;
                            }
                        }
                    }
                    this.nameText.setText(Functions.nonNull(entrust.getString(0, "1037")));
                    // Chains the available-count query using the account just chosen; with an
                    // empty account that query is not sent.
                    queryAvailableCount(shareholderCode, codeEdit.getText().toString());
                }
            } else if (request == availableRequest) {
                // 查询可售
                if (!entrust.isSuccess()) {
                    showShortToast(entrust.getMessage());
                    return;
                }
                if (entrust.getRowCount() > 0) {// 总记录数
                    String availableCount = Functions.nonNull(entrust.getString(0, "1462"));//转股数/回售数；
                    // An empty count shows "--", which the quantity buttons treat as nothing
                    // available.
                    availableCount = TextUtils.isEmpty(availableCount) ? "--" : availableCount;
                    availableCountText.setText(availableCount);
                }
            } else if (request == submitRequest) {
                if (!entrust.isSuccess()) {
                    promptTrade(entrust.getMessage());
                    return;
                }
                // On success, the reply's first row carries the contract number shown to the user.
                promptTrade("委托请求提交成功。合同号为：" + entrust.getString(0, "1042"));
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // Both failure paths tell the user after the base class has handled the request.
        super.netException(request, e);
        showShortToast("网络请求异常，请稍候再试。");
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        showShortToast("网络请求超时，请稍候再试。");
    }

    @Override
    public void onClick(View view) {
        String count = "";
        if (view.getId() == R.id.btn_all) {
            count = availableCountText.getText().toString();
            quantityEdit.requestFocus();
            // An empty or "--" available count puts 0 in the field.
            if (count.isEmpty() || "--".equals(count)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
                return;
            }
            quantityEdit.setText(count);
            quantityEdit.setSelection(count.length());
        } else if (view.getId() == R.id.btn_half) {
            count = availableCountText.getText().toString();
            quantityEdit.requestFocus();
            if (count.isEmpty() || "--".equals(count)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
                return;
            }

            // Half of the available amount, rounded down to whole hundreds: 1530 gives 765, then
            // 700.
            long number = new Double(count).longValue() / 2 / 100 * 100;
            quantityEdit.setText(String.valueOf(number));
            quantityEdit.setSelection(String.valueOf(number).length());
        } else if (view.getId() == R.id.btn_third) {
            count = availableCountText.getText().toString();
            quantityEdit.requestFocus();
            if (count.isEmpty() || "--".equals(count)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
                return;
            }

            // A third, rounded down to hundreds: 1530 gives 510, then 500.
            long number = new Double(count).longValue() / 3 / 100 * 100;
            quantityEdit.setText(String.valueOf(number));
            quantityEdit.setSelection(String.valueOf(number).length());
        } else if (view.getId() == R.id.btn_confirm) {
            // 委托信息确认
            String code = codeEdit.getText().toString();
            // Only emptiness is checked here; the name in the summary may be blank if no reply
            // filled it in.
            if (TextUtils.isEmpty(code)) {
                showShortToast("请输入证券代码。");
                return;
            }
            String numberString = quantityEdit.getText().toString();
            if (TextUtils.isEmpty(numberString)) {
                showShortToast("请输入数量。");
                return;
            }

            StringBuilder b = new StringBuilder();
            b.append("证券名称:").append(nameText.getText().toString()).append(
                    "\n").append("证券代码:").append(code).append("\n");
            b.append("委托数量:").append(numberString).append("\n");
            // The order is sent only from the dialog's confirm callback.
            promptTrade(tradeMode == 0 ? "转股确认" : "回售确认", b.toString(),
                    getString(R.string.confirm), getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                        @Override
                        public void onListener() {
                            submitEntrust();
                        }
                    }, null, null);
        } else if (view.getId() == R.id.tv_guide) {
            // Opens the guide page in BrowserActivity through the "nexturl" extra.
            Intent mIntent = new Intent(getActivity(), BrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", "http://guide.example:8901/zg/index.html");
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else if (view.getId() == R.id.img_add) {
            // An empty field counts as 0; adds 10 and formats with no decimals, e.g. 35 becomes
            // 45.
            String texts = TextUtils.isEmpty(quantityEdit.getText().toString()) ? "0" : quantityEdit.getText().toString();
            double editnum = CanvasUtil.parseDouble(texts);
            double num = editnum + 10;
            String number = CanvasUtil.formatDecimal(num, "0");
            quantityEdit.setText(number);
            quantityEdit.setSelection(number.length());
        } else if (view.getId() == R.id.img_decrease) {
            String texts = TextUtils.isEmpty(quantityEdit.getText().toString()) ? "0" : quantityEdit.getText().toString();
            double editnum = CanvasUtil.parseDouble(texts);
            // Below 10 the field becomes 0 rather than going negative, e.g. 7 becomes 0 and 25
            // becomes 15.
            if (editnum >= 10) {
                String number = CanvasUtil.formatDecimal(editnum - 10, "0");
                quantityEdit.setText(number);
                quantityEdit.setSelection(number.length());
            } else {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
            }
        }
    }

    // 为 true 时代码输入变化不触发查询
    boolean ignoreTextChange = false;
}
