/*
 * Drives a screen for moving funds between the user's own accounts of one currency. On start it
 * sends request 12092 for the account list; handleResponse turns each row into an AccountItem and
 * sorts it by its 1028 type ("0", "1", "2") into paired item and label lists. It then builds the
 * currency spinner from the distinct types and fills displayItems/displayAccounts with the bucket
 * for the currency at spinner position 0. Picking a currency or an account in the two popups only
 * changes which bucket is shown and the outIndex/inIndex into it, and updateValidAmount reads the
 * balance of the selected source item. Confirming shows a summary dialog whose confirm button
 * sends request 12094 built from the chosen items' account numbers, while pendingRequestId records
 * the outstanding request so the back key can warn during a transfer.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.popup.OptionPicker;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashSet;

public class BankCapitalTransfer extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private RelativeLayout rlTransferOut;
    private TextView tvAccountOut;
    private TextView tvBankOut;

    private RelativeLayout rlTransferIn;
    private TextView tvAccountIn;
    private TextView tvBankIn;

    private DropDownEditTextView moneyTypeSpinner;
    private TextView validAmount;
    private TextView tvTransferAll;

    private EditText outAmount;
    private EditText password;
    private Button confirmButton;
    private DzhHeader header;

    private OptionPicker transferOutPopup;
    private OptionPicker transferInPopup;

    private LinearLayout rootLayout;

    /**
     * Rows from the account query sorted by their type field ("0", "1", "2"); each list runs in
     * step with the label list of the same type, so index i in one names the same account in the
     * other.
     */
    private ArrayList<BankSettings.AccountItem> typeZeroItems;
    private ArrayList<BankSettings.AccountItem> typeOneItems;
    private ArrayList<BankSettings.AccountItem> typeTwoItems;
    // 全部处理过的序列
    private ArrayList<BankSettings.AccountItem> allItems;
    /**
     * The bucket currently shown; outIndex and inIndex index into it, and displayAccounts holds
     * its labels in the same order, so the two lists are always filled and cleared together.
     */
    private ArrayList<BankSettings.AccountItem> displayItems;

    /**
     * Labels in the form name(accountNo), which splitAccount later takes apart for the bank and
     * account text views.
     */
    private ArrayList<String> typeZeroLabels;
    private ArrayList<String> typeOneLabels;
    private ArrayList<String> typeTwoLabels;
    private ArrayList<String> displayAccounts;

    /**
     * Distinct account types and their display names at the same positions; the spinner's selected
     * position indexes both, and position 0 is the currency shown first.
     */
    private ArrayList<String> moneyTypeCodes;
    private ArrayList<String> moneyTypeNames;

    /**
     * Holds each type once, so a type with many accounts yields a single currency entry; a HashSet
     * keeps no insertion order, which is why the response handler reorders moneyTypeCodes
     * afterwards.
     */
    private HashSet<String> accountTypeSet;
    /**
     * Id of the request awaiting a reply, or -1 when none; onKeyDown only reacts to 12094.
     */
    private int pendingRequestId = -1;
    /**
     * Positions of the chosen source and target accounts in displayItems; reset to 0 whenever a
     * bucket is shown and checked against the list size before each use.
     */
    private int outIndex = 0;
    private int inIndex = 0;
    private String selectedMoneyType;
    /**
     * Type code of the selected currency, refreshed when the spinner changes and again just before
     * the transfer is sent.
     */
    private String currencyCode;
    /**
     * Kept so handleResponse can tell, by object identity, which request a reply belongs to.
     */
    private TradeRequest queryRequest;
    private TradeRequest transferRequest;

    @Override
    public void init(Bundle icicle) {
        // Order matters: the popups and all lists are created before requestAccounts, because its
        // reply fills those lists and the views fed from them.
        setContentView(R.layout.trade_capital_transfer);

        rootLayout = (LinearLayout) findViewById(R.id.linear_layout);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);

        ButtonClickListener listener = new ButtonClickListener();

        rlTransferIn = (RelativeLayout) findViewById(R.id.rl_transfer_in);
        rlTransferIn.setOnClickListener(listener);

        rlTransferOut = (RelativeLayout) findViewById(R.id.rl_transfer_out);
        rlTransferOut.setOnClickListener(listener);

        moneyTypeSpinner = (DropDownEditTextView) findViewById(R.id.spinner_money_type);
        moneyTypeSpinner.setEditable(false);
        moneyTypeSpinner.initView();

        validAmount = (TextView) findViewById(R.id.tv_valid_amount);

        outAmount = (EditText) findViewById(R.id.et_out_amount);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(listener);

        tvTransferAll = (TextView) findViewById(R.id.tv_transferAll);
        tvTransferAll.setOnClickListener(listener);

        tvAccountOut = (TextView) findViewById(R.id.tv_account_out);
        tvBankOut = (TextView) findViewById(R.id.tv_bank_out);

        tvAccountIn = (TextView) findViewById(R.id.tv_account_in);
        tvBankIn = (TextView) findViewById(R.id.tv_bank_in);

        password = (EditText) findViewById(R.id.et_pass);
        password.setVisibility(View.VISIBLE);

        // When no fund password is needed the field stays visible but cannot take focus, and
        // showConfirmDialog then skips the empty-password check.
        if (!BankSettings.passwordRequired) {
            password.setFocusable(false);
            password.setHint("无需填写");
        }

        initPopups();

        initLists();

        requestAccounts();
    }

    private void initPopups() {

        // Both popups are filled with displayAccounts only when opened in ButtonClickListener, so
        // the position they report indexes the bucket shown at that moment.
        transferOutPopup = new OptionPicker(this);
        transferOutPopup.setTitle("转出账户");

        transferOutPopup.setOnItemSelectListener(new OptionPicker.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // A pick updates the bank and account views and the source index; the available
                // amount depends on the source account, so it is refreshed here but not for the
                // target popup.
                String[] strs = splitAccount(item);
                if (strs != null) {
                    tvAccountOut.setText(strs[1]);
                    tvBankOut.setText(strs[0]);
                    outIndex = position;
                    updateValidAmount();
                }
            }
        });

        transferInPopup = new OptionPicker(this);
        transferInPopup.setTitle("转入账户");

        transferInPopup.setOnItemSelectListener(new OptionPicker.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                String[] strs = splitAccount(item);
                if (strs != null) {
                    tvAccountIn.setText(strs[1]);
                    tvBankIn.setText(strs[0]);
                    inIndex = position;
                }
            }
        });
    }

    /**
     * Asks for the account list; the reply arrives in handleResponse under the queryRequest
     * branch.
     */
    private void requestAccounts() {
        pendingRequestId = 12092;
        QueryResult r = TradeSession.createRequest("12092");
        RequestItem[] request = {new RequestItem(r.build())};
        queryRequest = new TradeRequest(request);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    private void confirm() {
        showConfirmDialog();
    }

    /**
     * Validates before asking for confirmation: both indexes must fall inside the shown list, a
     * password is needed only when BankSettings.passwordRequired is set, and the amount must be
     * non-empty, though its format is not checked. The transfer itself is only sent from the
     * dialog's confirm button.
     */
    private void showConfirmDialog() {
        int accountSize = displayAccounts.size();
        // Returns silently when either index is past the end; an empty bucket has size 0, so even
        // index 0 fails.
        if (outIndex >= accountSize || inIndex >= accountSize) return;
        String passWord = password.getText().toString();
        if (BankSettings.passwordRequired && passWord.length() == 0) {
            promptTrade("　　请输入资金密码。");
            return;
        } else if (outAmount.getText().toString().length() == 0) {
            promptTrade("　　请输入转出金额。");
            return;
        } else {
            // The spinner position indexes moneyTypeNames, which is kept aligned with
            // moneyTypeCodes.
            selectedMoneyType = moneyTypeNames.get(moneyTypeSpinner.getSelectedItemPosition());
            DialogModel model = DialogModel.create();
            model.add("币种:", selectedMoneyType);
            model.add("转出账号:", displayAccounts.get(outIndex));
            model.add("转入账号:", displayAccounts.get(inIndex));
            model.add("转出金额:", outAmount.getText().toString());
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.HZ_ZJDB));
            dialog.setRows(model.getTableList());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    sendTransfer();
                }
            });
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.showFrom(this);
        }
    }

    /**
     * Turns a label built as name(accountNo) back into its parts by cutting at the first '(' and
     * dropping the last character: for "ABC(6222)" end is 3, giving "(ABC)" for the bank view and
     * "6222" for the account view. Returns null for null or empty input, and every caller then
     * skips its update.
     */
    private String[] splitAccount(String item) {
        String strs[] = null;
        if (!TextUtils.isEmpty(item)) {
            strs = new String[2];
            int end = item.indexOf("(");
            strs[0] = "(" + item.substring(0, end) + ")";
            strs[1] = item.substring(end + 1, item.length() - 1);
        }
        return strs;
    }

    /**
     * Sends the source and target account numbers, the currency code, the amount and the password
     * under the request's field keys; the password goes as typed, so it is empty when none is
     * required.
     */
    private void sendTransfer() {
        int accountSize = displayItems.size();
        // Same bound check as in showConfirmDialog, here against displayItems, which always holds
        // as many entries as displayAccounts.
        if (outIndex >= accountSize || inIndex >= accountSize) return;
        currencyCode = moneyTypeCodes.get(moneyTypeSpinner.getSelectedItemPosition());
        String outAccount = (displayItems.get(outIndex)).accountNo;
        String inAccount = (displayItems.get(inIndex)).accountNo;

        // Set before sending so the back key warns until handleResponse clears it.
        pendingRequestId = 12094;
        QueryResult request = TradeSession.createRequest("12094").put("1405", outAccount).put("1406", inAccount)
                .put("1028", currencyCode)
                .put("1192", outAmount.getText().toString()).put("1031", password.getText().toString());
        RequestItem[] item = {new RequestItem(request.build())};
        transferRequest = new TradeRequest(item);
        registRequestListener(transferRequest);
        sendRequest(transferRequest, true);
        // Inputs are cleared only after the request has been built, because building it reads the
        // amount and password from these fields.
        clearInputs();
    }

    @Override
    public void handleResponse(NetRequest response, NetResponse responseAfter) {
        super.handleResponse(response, responseAfter);
        pendingRequestId = -1;
        RequestItem resultItem = ((TradeResponse) responseAfter).getRequestItem();
        if (resultItem == null) return;
        if (response == queryRequest) {
            QueryResult result = QueryResult.parse(resultItem.getData());
            if (result.isSuccess()) {
                // All lists are emptied first so a repeated query does not append to earlier
                // results.
                clearAllLists();
                int count = result.getRowCount();
                if (count == 0) {
                    promptTrade("未取到资金账号", true);
                    return;
                }
                BankSettings.AccountItem brokerItem = null;
                for (int i = 0; i < count; i++) {
                    brokerItem = new BankSettings.AccountItem();
                    brokerItem.accountNo = result.getString(i, "1017");
                    brokerItem.accountAlias = result.getString(i, "1077");
                    // Available balance and name go through Functions.nonNull and the name is
                    // trimmed, so labels built from it carry no surrounding spaces.
                    brokerItem.availableBalance = Functions.nonNull(result.getString(i, "1564"));
                    brokerItem.accountBalance = result.getString(i, "1186");
                    brokerItem.name = Functions.nonNull(result.getString(i, "1187")).trim();
                    brokerItem.currencyType = result.getString(i, "1303");
                    brokerItem.displayBalance = result.getString(i, "1079");
                    brokerItem.displayAmount = result.getString(i, "1078");
                    brokerItem.type = result.getString(i, "1028");
                    brokerItem.bankName = result.getString(i, "1413");
                    brokerItem.bankCode = result.getString(i, "1415");
                    brokerItem.upperLimit = result.getString(i, "1340");
                    brokerItem.lowerLimit = result.getString(i, "1339");
                    allItems.add(brokerItem);

                    // Rows whose type is none of "0", "1" or "2" stay in allItems but join no
                    // bucket and add no currency.
                    String label = null;
                    if (brokerItem.type.equals("0")) {
                        typeZeroItems.add(brokerItem);
                        label = brokerItem.name + "(" + brokerItem.accountNo + ")";
                        typeZeroLabels.add(label);
                        accountTypeSet.add(brokerItem.type);
                    } else if (brokerItem.type.equals("1")) {
                        typeOneItems.add(brokerItem);
                        label = brokerItem.name + "(" + brokerItem.accountNo + ")";
                        typeOneLabels.add(label);
                        accountTypeSet.add(brokerItem.type);
                    } else if (brokerItem.type.equals("2")) {
                        typeTwoItems.add(brokerItem);
                        label = brokerItem.name + "(" + brokerItem.accountNo + ")";
                        typeTwoLabels.add(label);
                        accountTypeSet.add(brokerItem.type);
                    }
                }
                // Finds the first account marked default; its type becomes the currency shown
                // first. Without one, type stays "0" and the else branch below is taken.
                BankSettings.AccountItem accountItem = null;
                boolean hasDefault = false;
                String type = "0";
                int itemCount = allItems.size();
                for (int i = 0; i < itemCount; i++) {
                    accountItem = allItems.get(i);
                    if (accountItem.isDefault()) {
                        hasDefault = true;
                        type = accountItem.type;
                        break;
                    }
                }
                // Codes come out of the set in its own order, and each name is looked up from its
                // code, so both lists share positions.
                moneyTypeCodes.addAll(accountTypeSet);

                int accountCount = moneyTypeCodes.size();
                // update money type label
                for (int i = 0; i < accountCount; i++) {
                    String c = TradeSession.getCurrencyName(moneyTypeCodes.get(i));
                    moneyTypeNames.add(c);
                }
                // With a default, its type is swapped into position 0 of both lists; codes are
                // unique, so at most one swap happens. If the default's type is none of "0", "1"
                // or "2", it never entered the set, nothing is swapped and no bucket is shown.
                if (hasDefault) {
                    // move default account to source position 0
                    for (int i = 0; i < moneyTypeCodes.size(); i++) {
                        String code = moneyTypeCodes.get(i);
                        // exchange item of position 0 and current
                        if (code.equals(type)) {
                            String useCode = moneyTypeCodes.get(0);
                            moneyTypeCodes.set(0, code);
                            moneyTypeCodes.set(i, useCode);
                            String typeName = TradeSession.getCurrencyName(code);
                            String useName = moneyTypeNames.get(0);
                            moneyTypeNames.set(0, typeName);
                            moneyTypeNames.set(i, useName);
                        }
                    }
                    if (type.equals("0")) {
                        displayItems.addAll(typeZeroItems);
                        displayAccounts.addAll(typeZeroLabels);
                    } else if (type.equals("1")) {
                        displayItems.addAll(typeOneItems);
                        displayAccounts.addAll(typeOneLabels);
                    } else if (type.equals("2")) {
                        displayItems.addAll(typeTwoItems);
                        displayAccounts.addAll(typeTwoLabels);
                    }
                } else {
                    // move default RMB type to source list position 0
                    int findIndex = 0;
                    int len = moneyTypeCodes.size();
                    for (int i = 0; i < len; i++) {
                        if (moneyTypeCodes.get(i).equals("0")) {
                            findIndex = i;
                        }
                    }
                    // exchange default position
                    String code = moneyTypeCodes.get(findIndex);
                    String codeUse = moneyTypeCodes.get(0);
                    moneyTypeCodes.set(0, code);
                    moneyTypeCodes.set(findIndex, codeUse);
                    String name = moneyTypeNames.get(findIndex);
                    String nameUse = moneyTypeNames.get(0);
                    moneyTypeNames.set(0, name);
                    moneyTypeNames.set(findIndex, nameUse);

                    // The shown bucket follows whichever code ended up first; any code other than
                    // "1" or "2" falls back to the type "0" bucket.
                    String shownCode = moneyTypeCodes.get(0);
                    if (shownCode.equals("1")) {
                        displayItems.addAll(typeOneItems);
                        displayAccounts.addAll(typeOneLabels);
                    } else if (shownCode.equals("2")) {
                        displayItems.addAll(typeTwoItems);
                        displayAccounts.addAll(typeTwoLabels);
                    } else {
                        displayItems.addAll(typeZeroItems);
                        displayAccounts.addAll(typeZeroLabels);
                    }
                }
                // Spinner position 0 matches the bucket just chosen for display.
                moneyTypeSpinner.setData(moneyTypeNames, 0, true);

                // Source and target both start on the bucket's first account, so until the user
                // picks otherwise they name the same account.
                if (displayAccounts.size() > 0) {
                    String[] strs = splitAccount(displayAccounts.get(0));
                    if (strs != null) {
                        tvAccountOut.setText(strs[1]);
                        tvBankOut.setText(strs[0]);
                        outIndex = 0;
                    }

                    strs = splitAccount(displayAccounts.get(0));
                    if (strs != null) {
                        tvAccountIn.setText(strs[1]);
                        tvBankIn.setText(strs[0]);
                        inIndex = 0;
                    }
                }
                // Shows the first account's available amount, or leaves the text unchanged when
                // the bucket is empty.
                updateValidAmount();
            } else {
                promptTrade(result.getMessage());
            }
        }

        if (response == transferRequest) {
            QueryResult result = QueryResult.parse(resultItem.getData());
            if (result.isSuccess()) {
                // Field 1208 of the first result row is shown as the success text.
                String title = result.getString(0, "1208");
                promptTrade(title, true);
            } else {
                promptTrade(result.getMessage());
            }
        }
    }

    /**
     * Empties only the shown bucket; the per-type lists remain, so another currency can be shown
     * without a new query.
     */
    private void clearDisplayLists() {
        displayItems.removeAll(displayItems);
        displayAccounts.removeAll(displayAccounts);
    }

    /**
     * Resets every derived list and the type set before a new account reply is parsed.
     */
    private void clearAllLists() {
        allItems.removeAll(allItems);
        typeZeroItems.removeAll(typeZeroItems);
        typeZeroLabels.removeAll(typeZeroLabels);
        typeOneItems.removeAll(typeOneItems);
        typeOneLabels.removeAll(typeOneLabels);
        typeTwoItems.removeAll(typeTwoItems);
        typeTwoLabels.removeAll(typeTwoLabels);
        accountTypeSet.removeAll(accountTypeSet);
        moneyTypeCodes.removeAll(moneyTypeCodes);
        moneyTypeNames.removeAll(moneyTypeNames);
        displayItems.removeAll(displayItems);
        displayAccounts.removeAll(displayAccounts);
    }

    /**
     * Swaps in the type "0" bucket and points source and target at its first account; if the
     * bucket is empty the views and indexes keep their old values, and the size checks in
     * showConfirmDialog and sendTransfer stop a transfer.
     */
    private void showTypeZeroAccounts() {
        clearDisplayLists();
        displayItems.addAll(typeZeroItems);
        displayAccounts.addAll(typeZeroLabels);
        if (displayAccounts.size() > 0) {
            String[] strs = splitAccount(displayAccounts.get(0));
            if (strs != null) {
                tvAccountOut.setText(strs[1]);
                tvBankOut.setText(strs[0]);
                outIndex = 0;
            }
            strs = splitAccount(displayAccounts.get(0));
            if (strs != null) {
                tvAccountIn.setText(strs[1]);
                tvBankIn.setText(strs[0]);
                inIndex = 0;
            }
        }
    }

    /**
     * Same steps as showTypeZeroAccounts, for the type "1" bucket.
     */
    private void showTypeOneAccounts() {
        clearDisplayLists();
        displayItems.addAll(typeOneItems);
        displayAccounts.addAll(typeOneLabels);
        if (displayAccounts.size() > 0) {
            String[] strs = splitAccount(displayAccounts.get(0));
            if (strs != null) {
                tvAccountOut.setText(strs[1]);
                tvBankOut.setText(strs[0]);
                outIndex = 0;
            }
            strs = splitAccount(displayAccounts.get(0));
            if (strs != null) {
                tvAccountIn.setText(strs[1]);
                tvBankIn.setText(strs[0]);
                inIndex = 0;
            }
        }
    }

    /**
     * Same steps as showTypeZeroAccounts, for the type "2" bucket.
     */
    private void showTypeTwoAccounts() {
        clearDisplayLists();
        displayItems.addAll(typeTwoItems);
        displayAccounts.addAll(typeTwoLabels);
        if (displayAccounts.size() > 0) {
            String[] strs = splitAccount(displayAccounts.get(0));
            if (strs != null) {
                tvAccountOut.setText(strs[1]);
                tvBankOut.setText(strs[0]);
                outIndex = 0;
            }
            strs = splitAccount(displayAccounts.get(0));
            if (strs != null) {
                tvAccountIn.setText(strs[1]);
                tvBankIn.setText(strs[0]);
                inIndex = 0;
            }
        }
    }

    /**
     * Called after a send and after a currency change, so an amount typed for one currency is not
     * carried over.
     */
    private void clearInputs() {
        outAmount.setText("");
        password.setText("");
    }

    /**
     * Shows the balance of the selected source account. For app flag 8650 a default account shows
     * availableBalance and others displayAmount; otherwise BankSettings.balanceType picks
     * displayBalance for 0 or displayAmount for 1, and any other value leaves the text as it was.
     * Does nothing when outIndex is outside the shown list.
     */
    private void updateValidAmount() {
        int len = displayItems.size();
        if (outIndex >= len) return;
        BankSettings.AccountItem brokerItem = displayItems.get(outIndex);
        if (AppFeatureConfig.getAppFlag() == 8650) {
            if (brokerItem.isDefault()) {
                validAmount.setText(brokerItem.availableBalance);
            } else {
                validAmount.setText(brokerItem.displayAmount);
            }
        } else {
            if (BankSettings.balanceType.intValue() == 0) {
                validAmount.setText(brokerItem.displayBalance);
            } else if (BankSettings.balanceType.intValue() == 1) {
                validAmount.setText(brokerItem.displayAmount);
            }
        }
    }

    private void initLists() {
        // Creates every list before the spinner listener that reads them is attached.
        displayItems = new ArrayList<BankSettings.AccountItem>();
        displayAccounts = new ArrayList<String>();
        allItems = new ArrayList<BankSettings.AccountItem>();
        accountTypeSet = new HashSet<String>();
        moneyTypeCodes = new ArrayList<String>();
        moneyTypeNames = new ArrayList<String>();

        typeZeroItems = new ArrayList<BankSettings.AccountItem>();
        typeZeroLabels = new ArrayList<String>();
        typeOneItems = new ArrayList<BankSettings.AccountItem>();
        typeOneLabels = new ArrayList<String>();
        typeTwoItems = new ArrayList<BankSettings.AccountItem>();
        typeTwoLabels = new ArrayList<String>();

        moneyTypeSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String text, int position) {
                // The currency is recognised by comparing its label with the names of codes "0",
                // "1" and "2", not by the code; a label matching none keeps the current bucket but
                // still refreshes the amount and clears the inputs.
                currencyCode = moneyTypeCodes.get(position);
                String moneyTypeLabel = moneyTypeNames.get(position);
                if (moneyTypeLabel.equals(TradeSession.getCurrencyName("0"))) {
                    showTypeZeroAccounts();
                } else if (moneyTypeLabel.equals(TradeSession.getCurrencyName("1"))) {
                    showTypeOneAccounts();
                } else if (moneyTypeLabel.equals(TradeSession.getCurrencyName("2"))) {
                    showTypeTwoAccounts();
                }
                updateValidAmount();
                clearInputs();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a transfer reply is awaited, back shows a prompt to check the transfer query and
        // returns false instead of leaving; during the account query pendingRequestId is 12092, so
        // back works as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pendingRequestId == 12094) {
                promptTrade("委托请求已发送，请查看转账查询，确认是否成功提交", true);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Popups are refilled from displayAccounts on every open, so they list the bucket shown at
     * that moment.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_transfer_out) {
                transferOutPopup.setItems(displayAccounts);
                transferOutPopup.show(rootLayout);
            } else if (id == R.id.rl_transfer_in) {
                transferInPopup.setItems(displayAccounts);
                transferInPopup.show(rootLayout);
            } else if (id == R.id.tv_transferAll) {
                // Copies the shown available amount into the amount field and moves the cursor to
                // its end; an empty amount leaves the field empty.
                String avaliableStr = validAmount.getText().toString();
                outAmount.setText(avaliableStr);
                if (!TextUtils.isEmpty(avaliableStr)) {
                    outAmount.setSelection(avaliableStr.length());
                }
            } else if (id == R.id.btn_confirm) {
                confirm();
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header button with tag 0 closes the screen; returns false in every case.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onOptionMenuSelect(int menuIndex) {
    }

    @Override
    public void createTitleObj(Context arg0, DzhHeader.TitleConfig cfg) {
        String title = getString(R.string.HZ_ZJDB);
        cfg.style = 40;
        cfg.title = title;
        // Makes this activity the header's listener, so OnChildClick receives its button taps.
        cfg.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance the header reports, which changeLookFace later refreshes.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin); // 调用父类执行父类的换肤操作
        // The header is refreshed only after the base class has applied the new skin.
        header.refreshLookFace();
    }
}
