/*
 * Runs one fund order screen whose mode comes from the mark_id argument: purchase (0), redemption
 * (1) or subscription (2). Typing a six-character code sends request 11102. Its reply selects the
 * matching account and shows the fund name, then refreshAvailable may send 12124 to fill the limit
 * and available fields. Purchase and subscription also send 11104 once at creation to fill the
 * available-funds text. Confirming checks the inputs, shows a summary dialog and either submits
 * 12342 at once or first runs AppropriatenessManager, whose callbacks on this fragment submit or
 * report, while handleResponse tells replies apart by comparing request objects.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * 基金委托(含申购/赎回/认购)
 */
public class TianfuFundEntrust extends DelegateBaseFragment implements AppropriatenessManager.TradeListener {

    // markId: 0=申购, 1=赎回, 2=认购
    private int markId;
    /**
     * Used as the title of the confirmation dialog.
     */
    private String markName;
    /**
     * Optional fund code from the arguments; when present it is written into the code box, which
     * runs the same lookup as typing it.
     */
    private String codes;

    private View rootView;
    private DropDownEditTextView accountSpinner;
    private EditText codeEdit;
    private TextView nameText;
    private TableRow availableRow;
    private EditText availableEdit;
    private TextView availableText;
    private EditText countEdit;
    private TextView countText;
    private TextView canText;
    private TextView canNameText;
    private Button allBackButton;
    private Button confirmButton;

    /**
     * Account code and name of the spinner's current choice, set only by the spinner's change
     * listener and read only by buildConfirmList; submitEntrust and the other requests read the
     * spinner position instead.
     */
    private String accountCode;
    private String accountName;

    // requests
    private TradeRequest codeQueryRequest;
    /**
     * Each request is kept so handleResponse can match its reply by identity; sending a new one
     * replaces the field, so a late reply to an older request of the same kind matches no branch.
     */
    private TradeRequest availableRequest;
    private TradeRequest holdingsRequest;
    private TradeRequest quoteRequest;
    private TradeRequest submitRequest;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // bindListeners runs before initData so the code watcher is already attached when initData
        // prefills a code, and that prefill then triggers the fund lookup.
        rootView = inflater.inflate(R.layout.trade_tianfufund_entrust, null, false);
        findViews();
        bindListeners();
        initData();
        // Only purchase and subscription load holdings, whose reply fills the available-funds
        // text; resetInputs leaves that text alone in these modes because it is loaded only here.
        if (markId == 0 || markId == 2) {
            requestHoldings();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the new appropriateness flow is on and this fragment is the flow's current
        // listener, coming back to this screen after the manager has handled a stage moves the
        // flow on to its next stage.
        if (AppFeatureConfig.isNewAppropriateness() &&
                AppropriatenessManager.getInstance().isCurrentListener(this) &&
                AppropriatenessManager.getInstance().isHandled()) {
            AppropriatenessManager.getInstance().continueStage();
        }
    }

    // ==================== 视图初始化 ====================

    private void findViews() {
        accountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        availableRow = (TableRow) rootView.findViewById(R.id.tr_ava_count);
        availableEdit = (EditText) rootView.findViewById(R.id.et_ava_count);
        availableText = (TextView) rootView.findViewById(R.id.tv_ava_count);
        countEdit = (EditText) rootView.findViewById(R.id.et_count);
        countText = (TextView) rootView.findViewById(R.id.tv_count);
        canText = (TextView) rootView.findViewById(R.id.tv_can);
        canNameText = (TextView) rootView.findViewById(R.id.tv_canName);
        allBackButton = (Button) rootView.findViewById(R.id.btn_allBack);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
    }

    private void initData() {
        // With no arguments markId stays 0, so the screen behaves as purchase and also loads
        // holdings.
        Bundle args = getArguments();
        if (args != null) {
            markId = args.getInt("mark_id");
            markName = args.getString("mark_name");
            codes = args.getString("codes");
        }

        // 构建账号列表显示文本
        ArrayList<String> accountDisplayList = new ArrayList<>();
        // Each fundList row is shown as column 0 passed through TradeSession.getFundName, a space,
        // then column 1; a null list leaves the spinner empty.
        if (TradeSession.fundList != null) {
            for (int i = 0; i < TradeSession.fundList.length; i++) {
                String displayName = TradeSession.getFundName(TradeSession.fundList[i][0]) + " "
                        + TradeSession.fundList[i][1];
                accountDisplayList.add(displayName);
            }
        }
        accountSpinner.setEditable(false);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String name, int position) {
                // The position indexes fundList directly, so the spinner entries must stay in the
                // same order as the fundList rows.
                if (name == null) {
                    return;
                }
                accountCode = TradeSession.fundList[position][0];
                accountName = TradeSession.fundList[position][1];
            }
        });
        accountSpinner.setData(accountDisplayList, 0, true);

        // A six-character value here fires the watcher and sends the lookup request.
        if (!TextUtils.isEmpty(codes)) {
            codeEdit.setText(codes);
        }

        // 根据 markId 切换界面显示
        if (markId == 0) {
            showBuyMode();
        } else if (markId == 1) {
            showRedeemMode();
        } else if (markId == 2) {
            showSubscribeMode();
        }
    }

    private void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly six triggers the lookup; every other length, including
                // clearing to empty, resets the dependent fields and the appropriateness state, so
                // shortening a valid code discards its earlier results.
                if (s.length() == 6) {
                    requestFundInfo();
                } else {
                    resetInputs();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        allBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed redeemable amount into the quantity box; the button is
                // visible only in redemption mode.
                countEdit.setText(canText.getText().toString());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                // Validation stops at the first missing input and prompts with the wording for the
                // current mode; a non-empty amount gets no further check here.
                if (code.length() < 6) {
                    promptTrade("请输入完整代码");
                    return;
                }
                String amount = countEdit.getText().toString();
                if (amount.equals("")) {
                    if (markId == 0) {
                        promptTrade("请输入申购金额");
                    } else if (markId == 1) {
                        promptTrade("请输入赎回份额");
                    } else if (markId == 2) {
                        promptTrade("请输入认购金额");
                    }
                    return;
                }
                showConfirmDialog();
            }
        });
    }

    // ==================== 界面切换 ====================

    private void showBuyMode() {
        // 申购界面
        if (AppFeatureConfig.getAppFlag() == 8659) {
            availableRow.setVisibility(View.VISIBLE);
        } else {
            availableRow.setVisibility(View.GONE);
        }
        countText.setText("申购金额");
        availableText.setText("申购上限");
        confirmButton.setText("申购");
        countEdit.setHint("请输入申购金额");
        canNameText.setText("可用资金");
        confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
        allBackButton.setVisibility(View.GONE);
    }

    private void showRedeemMode() {
        // 赎回界面：隐藏上限行，显示可赎份额与全部赎回按钮
        availableRow.setVisibility(View.GONE);
        countText.setText("赎回份额");
        confirmButton.setText("赎回");
        canNameText.setText("可赎份额");
        countEdit.setHint("请输入赎回份额");
        confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
        // Only redemption exposes the button that copies the redeemable share count into the
        // quantity box.
        allBackButton.setVisibility(View.VISIBLE);
    }

    private void showSubscribeMode() {
        // 认购界面
        if (AppFeatureConfig.getAppFlag() == 8659) {
            availableRow.setVisibility(View.VISIBLE);
        } else {
            availableRow.setVisibility(View.GONE);
        }
        countText.setText("认购金额");
        availableText.setText("认购上限");
        confirmButton.setText("认购");
        countEdit.setHint("请输入认购金额");
        canNameText.setText("可用资金");
        confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
        allBackButton.setVisibility(View.GONE);
    }

    // ==================== 输入重置 ====================

    private void resetInputs() {
        // Runs on every code length other than six, including after clearCodeInput, so the manager
        // is reset whenever the code is cleared.
        AppropriatenessManager.getInstance().reset();
        nameText.setText("\t\t\t\t");
        availableEdit.setText("");
        countEdit.setText("");
        // 申购/认购时可用资金不清空
        if (markId != 0 && markId != 2) {
            canText.setText("");
        }
    }

    private void clearCodeInput() {
        // Emptying the code fires the watcher with length zero, which calls resetInputs, so this
        // also clears the name, limit and amount.
        codeEdit.setText("");
    }

    // ==================== 确认弹窗 ====================

    private void showConfirmDialog() {
        ArrayList<String[]> confirmRows = buildConfirmList();
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(markName);
        dialog.setRows(confirmRows);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // Redemption, or the old appropriateness setting, submits at once with no id code.
                // Otherwise startFlow gets the code, account columns 0 and 1, and "3" for purchase
                // or "4" for subscription, and its result returns through onResultCode, onMessage
                // or onFailure.
                if (AppFeatureConfig.isNewAppropriateness() && markId != 1) {
                    AppropriatenessManager.getInstance().startFlow(getActivity(), TianfuFundEntrust.this,
                            codeEdit.getText().toString(),
                            getSelectedAccountParts()[0],
                            getSelectedAccountParts()[1],
                            "20", markId == 0 ? "3" : "4", "0");
                } else {
                    // The code is cleared only after submitEntrust has read the code and amount,
                    // because clearing it also empties the amount box through the watcher.
                    submitEntrust(null);
                    clearCodeInput();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }

    private ArrayList<String[]> buildConfirmList() {
        // The account label comes from the fields kept by the spinner listener.
        String accountDisplay = TradeSession.getFundName(accountCode) + " " + accountName;
        String code = codeEdit.getText().toString();

        DialogModel model = DialogModel.create();
        model.add("股东账号:", accountDisplay);
        model.add("基金代码:", code);
        if (markId == 0) {
            model.add("申购金额:", countEdit.getText().toString());
        } else if (markId == 1) {
            model.add("赎回份额:", countEdit.getText().toString());
        } else if (markId == 2) {
            model.add("认购金额:", countEdit.getText().toString());
        }

        return model.getTableList();
    }

    // ==================== 网络请求 ====================

    private void requestFundInfo() {
        String code = codeEdit.getText().toString();
        QueryResult result;
        // Function 11102 carries the typed code in field 1036 and a fixed "0" in field 1003.
        result = TradeSession.createRequest("11102")
                .put("1003", "0")
                .put("1036", code);
        RequestItem[] items = new RequestItem[]{new RequestItem(result.build())};
        codeQueryRequest = new TradeRequest(items);
        registRequestListener(codeQueryRequest);
        sendRequest(codeQueryRequest, true);
    }

    private void refreshAvailable() {
        // Redemption always fetches availability; purchase and subscription fetch it only under
        // app flag 8659, and otherwise their available text comes from the holdings reply.
        if (markId == 1) {
            requestAvailableFunds();
        } else if (markId == 0 || markId == 2) {
            if (AppFeatureConfig.getAppFlag() == 8659) {
                requestAvailableFunds();
            }
        }
    }

    private void requestAvailableFunds() {
        String[] account = getSelectedAccountParts();
        String code = codeEdit.getText().toString();
        String exchangeType = "";
        // Field 1026 gets "34", "35" or "41" by mode; an unknown markId sends it empty.
        if (markId == 0) {
            exchangeType = "34";
        } else if (markId == 1) {
            exchangeType = "35";
        } else if (markId == 2) {
            exchangeType = "41";
        }
        QueryResult result;
        result = TradeSession.createRequest("12124")
                .put("1026", exchangeType)
                .put("1021", account[0])
                .put("1019", account[1])
                .put("1036", code)
                .put("1041", "")
                .put("1221", "")
                .put("1028", "0")
                .put("1906", "");
        RequestItem[] items = new RequestItem[]{new RequestItem(result.build())};
        availableRequest = new TradeRequest(items);
        registRequestListener(availableRequest);
        sendRequest(availableRequest, true);
    }

    private void requestHoldings() {
        QueryResult result;
        // Sent once per view creation in purchase and subscription modes; its reply sets the
        // available text.
        result = TradeSession.createRequest("11104")
                .put("1028", "0")
                .put("1234", "0");
        RequestItem[] items = new RequestItem[]{new RequestItem(result.build())};
        holdingsRequest = new TradeRequest(items);
        registRequestListener(holdingsRequest);
        sendRequest(holdingsRequest, true);
    }

    private void submitEntrust(String idCode) {
        String[] account = getSelectedAccountParts();
        String code = codeEdit.getText().toString();
        // Field 1026 carries markId passed through Functions.formatValue, and field 1945 is "0"
        // for purchase and "1" for both redemption and subscription.
        String exchangeType = Functions.formatValue(String.valueOf(markId));
        String funcNumber = "12342";
        String amount = countEdit.getText().toString();
        String direction = markId == 0 ? "0" : "1";

        QueryResult result;
        result = TradeSession.createRequest(funcNumber)
                .put("1906", "1")
                .put("1026", exchangeType)
                .put("1021", account[0])
                .put("1019", account[1])
                .put("1036", code)
                .put("1040", amount)
                .put("1945", direction);
        // Field 6225 is added only when the appropriateness flow returned a code; the direct path
        // passes null and leaves it out.
        if (idCode != null) {
            result.put("6225", idCode);
        }

        RequestItem[] items = new RequestItem[]{new RequestItem(result.build())};
        submitRequest = new TradeRequest(items);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    private String[] getSelectedAccountParts() {
        // Returns the fundList row at the spinner position, whose column 0 goes to field 1021 and
        // column 1 to field 1019; with no accounts it returns three empty strings, so callers can
        // still index 0 and 1.
        int selectedIndex = accountSpinner.getSelectedItemPosition();
        if (TradeSession.fundList == null || TradeSession.fundList.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeSession.fundList[selectedIndex];
    }

    // ==================== 响应处理 ====================

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base handler runs first for every reply, and a reply without a request item is then
        // ignored.
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        RequestItem responseItem = tradeResponse.getRequestItem();
        if (responseItem == null) {
            return;
        }

        QueryResult queryResult = QueryResult.parse(responseItem.getData());
        if (request == codeQueryRequest) {
            // 基金代码查询响应
            if (queryResult.isSuccess() && queryResult.getRowCount() > 0) {
                String fundAccount = queryResult.getString(0, "1021");
                boolean isRecommended = false;
                for (int i = 0, length = TradeSession.fundList == null ? 0 : TradeSession.fundList.length; i < length; i++) {
                    if (TradeSession.fundList[i][0].equals(fundAccount)) {
                        String recommended = TradeSession.fundList[i][2];
                        if (recommended != null && recommended.equals("1")) {
                            accountSpinner.setData(accountSpinner.getDataList(), i, true);
                            isRecommended = true;
                            break;
                        }
                        accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    }
                }
                if (!isRecommended) {
                    for (int i = 0, length = TradeSession.fundList == null ? 0 : TradeSession.fundList.length; i < length; i++) {
                        if (TradeSession.fundList[i][0].equals(fundAccount)) {
                            accountSpinner.setData(accountSpinner.getDataList(), i, true);
                            break;
                        }
                    }
                }
                // Shows the name from field 1037, then refreshes availability for the newly
                // selected account; a failed or empty lookup leaves the fields as the watcher
                // reset them.
                nameText.setText(queryResult.getString(0, "1037"));
                refreshAvailable();
            }
        } else if (request == availableRequest) {
            // 可用资金响应
            if (queryResult.isSuccess() && queryResult.getRowCount() > 0) {
                // Field 1462 fills the limit box in every mode and also the redeemable text in
                // redemption; the other modes show field 1078 as available funds.
                availableEdit.setText(Functions.formatValue(queryResult.getString(0, "1462")));
                if (markId == 1) {
                    canText.setText(Functions.formatValue(queryResult.getString(0, "1462")));
                } else {
                    canText.setText(Functions.formatValue(queryResult.getString(0, "1078")));
                }
            }
        } else if (request == submitRequest) {
            // 委托提交响应
            if (queryResult.isSuccess()) {
                // On success the prompt quotes field 1042 of the first row; on failure it shows
                // the server message.
                promptTrade("委托请求提交成功。合同号为：" + queryResult.getString(0, "1042"),
                        true);
            } else {
                promptTrade(queryResult.getMessage());
            }
        } else if (request == holdingsRequest) {
            // 优先取 1415 为 "1" 的记录
            int count = queryResult.getRowCount();
            int targetIndex = 0;
            if (count > 0) {
                boolean found = false;
                for (int i = 0; i < count; i++) {
                    String holdingType = queryResult.getString(i, "1415");
                    if (holdingType != null && holdingType.equals("1")) {
                        targetIndex = i;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    targetIndex = 0;
                }
            }
            if (queryResult.isSuccess() && queryResult.getRowCount() > 0) {
                canText.setText(queryResult.getString(targetIndex, "1078"));
            }
        } else if (request == quoteRequest) {
            if (queryResult.isSuccess() && queryResult.getRowCount() > 0) {
                availableEdit.setText(queryResult.getString(0, "1061"));
            }
        }
    }

    @Override
    public void onMessage(String message) {
        // The code is cleared whether or not there is a message, which also resets the form and
        // the appropriateness state through the watcher.
        if (message != null) {
            promptTrade(message);
        }
        clearCodeInput();
    }

    @Override
    public void onFailure() {
        // Unlike onMessage, this leaves the code and amount in place, so the user can confirm
        // again.
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onResultCode(String code) {
        // Submits with the code returned by the appropriateness flow, then clears the code once
        // the request has read it.
        submitEntrust(code);
        clearCodeInput();
    }
}
