/*
 * Provides the bank-to-securities transfer form: a bank dropdown, amount, bank and fund password
 * fields, a balance-inquiry link and a transfer button. Bank names, account rows, currency codes,
 * securities accounts and account ids are read from the hosting TransferMenuNew activity, so the
 * fragment must sit inside that activity. Choosing a bank changes which password fields are
 * enabled. Pressing transfer checks the input and shows a confirmation dialog; only its confirm
 * button builds and sends the 11122 trade request. handleResponse matches the reply to the stored
 * request object, reports the result and clears the inputs, with several steps switching on
 * AppFeatureConfig app flags.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.SecureKeyboardHelper;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.Method;

public class BankToStockFragment extends DelegateBaseFragment implements View.OnClickListener{

    private View rootView;
    private EditText moneyEdit;
    private LinearLayout accountLayout;
    private EditText accountNameEdit;
    /**
     * The selected position of this dropdown is the index used into the activity's parallel data:
     * currencyTypes, secuAccounts, accountList rows and accountIds.
     */
    public DropDownEditTextView bankNameView;
    private EditText passwordEdit;
    private EditText fundPasswordEdit;
    private TextView balanceView;
    private Button transferButton;

    /**
     * Set in handleResponse from the parsed transfer reply.
     */
    private QueryResult bankListResult;
    private TradeRequest bankListRequest;
    /**
     * Kept so handleResponse can recognise the transfer reply by reference comparison.
     */
    private TradeRequest transferRequest;
    /**
     * Created only when the app flag is 8680 and otherwise null; one helper serves both password
     * fields.
     */
    private SecureKeyboardHelper passwordKeyboard;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.transfer_layout_one , container , false);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.page_one_ll_accout);
        bankNameView = (DropDownEditTextView) rootView.findViewById(R.id.page_one_bankname);
        moneyEdit = (EditText) rootView.findViewById(R.id.page_one_money);
        passwordEdit = (EditText) rootView.findViewById(R.id.page_one_pw);
        fundPasswordEdit = (EditText) rootView.findViewById(R.id.page_one_pw2);

        balanceView = (TextView) rootView.findViewById(R.id.tv_inquiryBalance);
        transferButton = (Button) rootView.findViewById(R.id.tf_btn_one);

        // Both setup calls use the views looked up above, so those lookups must come first.
        setupListeners();
        setupViews();
        if (AppFeatureConfig.getAppFlag() == 8680) {
            setupSecureKeyboard();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the dropdown data one second after each resume, through refreshHandler.
        refreshHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Makes the bank dropdown read-only and, only for app flag 8647, shows the account row and
     * locks its name field. accountNameEdit is looked up only in that case, so it stays null for
     * other flags.
     */
    private void setupViews() {
        bankNameView.setEditable(false);
        bankNameView.initView();
        if (AppFeatureConfig.getAppFlag() == 8647) {
            accountLayout.setVisibility(View.VISIBLE);
            accountNameEdit = (EditText) rootView.findViewById(R.id.page_one_accoutname);
            accountNameEdit.setText("资金账号");
            accountNameEdit.setEnabled(false);
        } else {
            accountLayout.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        balanceView.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        ItemChangeListener bankNameChangeListener = new ItemChangeListener();
        bankNameView.setOnItemChangeListener(bankNameChangeListener);
        if (AppFeatureConfig.getAppFlag() == 8678) {
            // For app flag 8678, limits the amount to two decimals. Example: typing "12.345" gives
            // 6 - 1 - 2 = 3 digits after the point, so the text is cut to "12.34"; setText
            // re-enters onTextChanged, where 2 digits no longer exceed the limit, so the recursion
            // stops there.
            moneyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A lone "." after trimming is cleared instead of being kept as an amount.
                    if (s.toString().trim().substring(0).equals(".")) {
                        moneyEdit.setText("");
                    } else {
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                                moneyEdit.setText(s);
                                // Places the cursor at the end of the shortened text after setText
                                // replaces it.
                                moneyEdit.setSelection(s.length());
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * Posted from onResume and onFragmentChanged; re-sets the dropdown with its own current list
     * and selected position, so the shown item is redrawn from the same data. The null check skips
     * the refresh when the view does not exist yet.
     */
    final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bankNameView != null) {
                bankNameView.setData(
                        bankNameView.getDataList(),
                        bankNameView.getSelectedItemPosition(),
                        false);
            }
        }
    };

    @Override
    public void onFragmentChanged(boolean isCurrent) {
        super.onFragmentChanged(isCurrent);
        if (!isCurrent) {
            // Refreshes the dropdown half a second after this fragment stops being the current
            // page.
            refreshHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Reads the password type for the bank row at position from the activity's accountList and
     * sets both password fields to match. Returns with no change when the list is missing or has
     * no rows, and position must be a valid row.
     */
    private void updatePasswordFields(int position) {

        if (((TransferMenuNew) getActivity()).accountList == null
                || ((TransferMenuNew) getActivity()).accountList.getRowCount() == 0) {
            return;
        }

        String bankPwdType = ((TransferMenuNew) getActivity()).accountList.getString(position, "1303");
        String bankPwdLength = ((TransferMenuNew) getActivity()).accountList.getString(position, "1339");
        String bankPwdLimit = ((TransferMenuNew) getActivity()).accountList.getString(position, "1340");
        // A missing or empty type is treated as "1": bank password required, fund password not.
        if (bankPwdType == null || bankPwdType.equals("")) {
            bankPwdType = "1";
        }

        // 0：无需密码，1：除资金密码外全部需要，2除银行密码外全部需要，3都需要

        // setup bank password
        if (bankPwdType.equals("0") || bankPwdType.equals("2")) {
            passwordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
            passwordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setText("");
            passwordEdit.setHint("无需填写");
            passwordEdit.setEnabled(false);
        }

        if (bankPwdType.equals("1") || bankPwdType.equals("3")) {
            passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
            passwordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setText("");
            passwordEdit.setHint("输入银行密码");
            passwordEdit.setEnabled(true);
        }

        // setup fund password
        if (bankPwdType.equals("0") || bankPwdType.equals("1")) {
            fundPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
            fundPasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            fundPasswordEdit.setText("");
            fundPasswordEdit.setHint("无需填写");
            fundPasswordEdit.setEnabled(false);
        }
        if (bankPwdType.equals("2") || bankPwdType.equals("3")) {
            fundPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
            fundPasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            fundPasswordEdit.setText("");
            fundPasswordEdit.setHint("输入资金密码");
            fundPasswordEdit.setEnabled(true);
        }
    }


    /**
     * Builds and sends the transfer request. In this file it is called from the confirm button of
     * showConfirmDialog, after the checks made there.
     */
    public void submitTransfer() {
        // With no account list, transfers are unavailable: the user is told and nothing is sent.
        if (((TransferMenuNew) getActivity()).accountList == null) {
            showMessage("此功能已经关闭.");
            return;
        }
        // Without a logged-in trade session the call returns silently.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        String bankPwd = passwordEdit.getText().toString();
        String fundPwd = fundPasswordEdit.getText().toString();
        String amount = moneyEdit.getText().toString();
        // If the currency or securities-account arrays are not loaded yet, asks the activity to
        // fetch the bank list and drops this attempt; the user has to confirm again once the list
        // has arrived.
        if(((TransferMenuNew) getActivity()).currencyTypes == null || ((TransferMenuNew) getActivity()).secuAccounts == null){
            ((TransferMenuNew) getActivity()).requestBankList();
            return;
        }
        // Both arrays are indexed by the dropdown position, so that position must be within each
        // of them.
        int currency = ((TransferMenuNew) getActivity()).currencyTypes[bankNameView
                .getSelectedItemPosition()];
        String secuAccount = ((TransferMenuNew) getActivity()).secuAccounts[bankNameView
                .getSelectedItemPosition()];

        QueryResult result = TradeSession.createRequest("11122")
                .put("1193", 0)
                .put("1186", secuAccount)
                .put("1189", bankPwd)
                .put("1031", fundPwd)
                .put("1192", amount)
                .put("1028", currency);
        // For app flag 8647 the account name from the locked field is sent as well.
        if (AppFeatureConfig.getAppFlag() == 8647){
            result.put("1017" , accountNameEdit.getText().toString());
        }
        RequestItem[] requestItems = new RequestItem[] { new RequestItem(
                result.build()) };
        transferRequest = new TradeRequest(requestItems);
        // The listener is registered before sending so the reply reaches handleResponse.
        registRequestListener(transferRequest);
        sendRequest(transferRequest, true);
    }

    /**
     * Checks the amount and the required passwords, then shows a confirmation naming the bank and
     * amount. The dialog is built before the checks, and an early return leaves it unshown.
     */
    public void showConfirmDialog() {

        final Dialog dialog = new Dialog(getActivity());
        View confirmView = LayoutInflater.from(getActivity()).inflate(
                R.layout.transfer_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(confirmView);
        dialog.setTitle("提示信息");

        TextView bankerNameView = (TextView) confirmView.findViewById(R.id.transfer_banker_name);
        TextView bankerNumber = (TextView) confirmView.findViewById(R.id.transfer_banker_number);
        TextView bankerTips = (TextView) confirmView.findViewById(R.id.transfer_banker_tips);
        String bankPwd = passwordEdit.getText().toString();
        String fundPwd = fundPasswordEdit.getText().toString();
        String amount = "转账金额：" + moneyEdit.getText().toString();
        // getCurrentItem runs before the checks, so the dropdown needs a current item even when a
        // check then fails.
        String bankName = bankNameView.getCurrentItem().toString();

        if (moneyEdit.getText().toString().length() == 0) {
            showShortToast("   请输入转账金额");
            return;
        }

        // && binds tighter than ||, so this fails when the bank field is enabled and empty or the
        // fund field is enabled and empty; disabled fields are not checked.
        if (passwordEdit.isEnabled() && bankPwd.equals("")
                || fundPasswordEdit.isEnabled() && fundPwd.equals("")) {
            showToast(10);
            return;
        }

        bankerNumber.setText(amount);

        bankerNameView.setText("银行名称：" + bankName);

        Button negativeButton = (Button) confirmView
                .findViewById(R.id.transfer_negativeButton);
        Button positiveButton = (Button) confirmView
                .findViewById(R.id.transfer_positiveButton);

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // submitTransfer reads the fields again itself; the values gathered here serve
                // only the checks and the summary.
                submitTransfer();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called after a transfer reply so the amount and passwords are not reused for the next
     * transfer.
     */
    private void clearInputs() {
        moneyEdit.setText("");
        passwordEdit.setText("");
        fundPasswordEdit.setText("");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tf_btn_one) {
            // A null bankNames on the activity means the bank list has not been loaded.
            if(!hasBankList()){
                Toast t = Toast.makeText(getActivity(), "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            }
            if ( AppFeatureConfig.getAppFlag() == 8678
                    && moneyEdit.getText().length() == 0|| moneyEdit.getText().toString().equals(".") || DateUtil.toDouble(moneyEdit.getText().toString()) == 0) {
                Toast t = Toast.makeText(getActivity(), "　　您输入的金额错误，必须大于0", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            }
            showConfirmDialog();
        } else if (id == R.id.tv_inquiryBalance) {//查询余额
            startActivity(BalanceInquire.class);
        }
    }

    private boolean hasBankList(){
        return ((TransferMenuNew) getActivity()).bankNames != null;
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        Toast.makeText(getActivity(), "请求超时......",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles replies to requests registered here, telling them apart by reference comparison.
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem responseItem = ((TradeResponse) response).getRequestItem();
        // A null item gets a message naming which request failed, and handling then continues to
        // the validity check.
        if (responseItem == null) {
            if (request == bankListRequest) {
                showMessage("获取可转账银行列表失败，请返回重试。");
            } else if (request == transferRequest) {
                showMessage("　　网络连接异常，未收到转账请求的返回信息。");
            }
        }
        if (RequestItem.isValid(responseItem, getActivity())) {
            // Only the transfer reply is handled further.
            if (request == transferRequest) {
                bankListResult = QueryResult.parse(responseItem.getData());
                if (bankListResult.isSuccess()) {
                    // On success the text in field 1208 of the first row is shown to the user.
                    String msg = String.valueOf(bankListResult.getString(0, "1208"));
                    // App flag 8704 adds a line pointing the user to the transfer record query.
                    if (AppFeatureConfig.getAppFlag() == 8704 ) {
                        msg += "\n" + "请在转账流水查询菜单查询结果。";
                    }
                    showMessage(msg);
                    clearInputs();
                } else {
                    // On failure only app flags 8678 and 8661 clear the inputs; for other flags
                    // they stay for another try. The server message is shown in a short toast.
                    if (AppFeatureConfig.getAppFlag() == 8678 || AppFeatureConfig.getAppFlag() == 8661) {
                        clearInputs();
                    }
                    showShortToast(bankListResult.getMessage());
                }
            }
        }
    }


    /**
     * Keeps the dropdown position, the password fields and, for app flag 8647, the account name in
     * step with the chosen bank; accountIds must have an entry at every dropdown position.
     */
    class ItemChangeListener implements DropDownEditTextView.OnItemChangeListener {

        @Override
        public void onItemChange(String key, int position) {
            bankNameView.setCurrentPositon(position);
            updatePasswordFields(position);
            if (AppFeatureConfig.getAppFlag() == 8647) {
                accountNameEdit.setText(((TransferMenuNew)getActivity()).accountIds.get(position));
            }
        }
    }


    /**
     * Used only for app flag 8680: sends both password fields to one SecureKeyboardHelper instead
     * of the system keyboard. The panel starts hidden.
     */
    private void setupSecureKeyboard(){
        disableSoftInput(passwordEdit);
        passwordKeyboard = new SecureKeyboardHelper(getActivity(), getActivity(),
                passwordEdit, null);
        passwordKeyboard.hidePanel();
        // The touch is consumed by returning true, so the field's own touch handling does not run;
        // the helper is attached to this field, focus is requested and the cursor is placed at the
        // touch x.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordKeyboard.showKeyboardPanel();
                passwordKeyboard.attachEditText(passwordEdit);
                passwordEdit.requestFocus();
                passwordKeyboard.moveCursorToX(event.getX());
                return true;
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, for example by moving from the other field, attaches the shared
                // keyboard here and makes its action key hide the panel; losing focus hides it.
                if(hasFocus){
                    passwordKeyboard.attachEditText(passwordEdit);
                    passwordKeyboard.showKeyboardPanel();
                    passwordKeyboard.setActionListener(new SecureKeyboardHelper.ActionListener() {
                        @Override
                        public void onAction() {
                            passwordKeyboard.hidePanel();
                        }
                    });
                }else{
                    passwordKeyboard.hidePanel();
                }
            }
        });
        // Same wiring for the fund password field with the same helper; the field attached last is
        // the one that receives input.
        disableSoftInput(fundPasswordEdit);
        fundPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordKeyboard.showKeyboardPanel();
                passwordKeyboard.attachEditText(fundPasswordEdit);
                fundPasswordEdit.requestFocus();
                passwordKeyboard.moveCursorToX(event.getX());
                return true;
            }
        });
        fundPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    passwordKeyboard.attachEditText(fundPasswordEdit);
                    passwordKeyboard.showKeyboardPanel();
                    passwordKeyboard.setActionListener(new SecureKeyboardHelper.ActionListener() {
                        @Override
                        public void onAction() {
                            passwordKeyboard.hidePanel();
                        }
                    });
                }else{
                    passwordKeyboard.hidePanel();
                }
            }
        });
    }

    /**
     * Stops the system keyboard from opening when the field gains focus. From API 16 it calls
     * setShowSoftInputOnFocus(false) by reflection, on API 14 and 15 the older
     * setSoftInputShownOnFocus name, and below 14 it sets input type TYPE_NULL.
     */
    private void disableSoftInput(EditText editText){
        String methodName = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if(methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // The window is also set to keep the soft keyboard hidden.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            }catch(Exception e) {
                Functions.logException(e);
            }
        }
    }
}
