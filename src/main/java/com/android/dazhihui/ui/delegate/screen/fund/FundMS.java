/*
 * Entry form for splitting or merging fund shares; the "mark" argument picks the operation (70
 * split, 71 merge) and the labels. Choosing a fund code runs queryFundName, which on success
 * selects the matching shareholder account in the drop-down, shows the fund name, stores branchNo,
 * and then chains queryCanBuy to show the available shares. Submit checks the inputs and shows a
 * confirmation dialog, and confirming runs submitEntrust, which sends the order and clears the
 * form. Account rows come from the static TradeSession.shareholderAccounts. requestCode marks a
 * request in flight, and the final callback of each request sets it back to -1.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.StockSearchResult;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class FundMS extends DelegateBaseFragment implements TradeStockFuzzyQueryView.QueryListener {

    private boolean nameQueried = false;// 查询名称成功，可以查询委买价
    /**
     * Sent as param 1003, with "0" when null. It is set from a picked code's two-character prefix,
     * overwritten by the name query, and cleared by clearInputs and onCodeCleared.
     */
    private String branchNo;// 营业部代码，查名称后获取
    private int operationType;// 操作类型， 70-拆分；71-合并

    private int requestCode = -1;// 当前请求号，-1 表示没有进行中的请求

    /**
     * Optional title from the "name_Mark" argument; when non-empty it replaces the default split
     * or merge dialog title.
     */
    private String markName;

    private View rootView;
    private DropDownEditTextView accountDropDown;
    private TradeStockFuzzyQueryView codeQueryView;

    private EditText amountEdit;
    private TextView availableText;
    private Button submitButton;

    //下拉查询的当前账号
    private String shareholderCode;
    /**
     * Filled from columns 0 and 1 of the selected shareholderAccounts row. The name query can also
     * replace marketCode.
     */
    private String marketCode;
    /**
     * Code sent by the name query: the normalised code of a picked search result, or the code as
     * typed.
     */
    private String stockCode;
    private TextView nameLabel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_fundms, null, false);
        // Views must be bound before readArguments, because it writes button, label and hint text
        // into them.
        initViews();
        readArguments();
        initAccountDropDown();
        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            operationType = args.getInt("mark");
            markName = args.getString("name_Mark");
        }
        // Any mark other than 71, including the default 0 when no argument was passed, is shown as
        // split.
        if (operationType == 71) {
            submitButton.setText("合并");
            nameLabel.setText("合并份额");
            amountEdit.setHint("请输入合并份额");
        } else {
            submitButton.setText("拆分");
            nameLabel.setText("拆分份额");
            amountEdit.setHint("请输入拆分份额");
        }
    }

    private void initViews() {
        accountDropDown = (DropDownEditTextView)rootView.findViewById(R.id.sp_account);
        codeQueryView = (TradeStockFuzzyQueryView)rootView.findViewById(R.id.if_tx2);
        codeQueryView.getmEtCode().setBackground(null);
        codeQueryView.setTradeStockFuzzyQueryListener(this);
        amountEdit = (EditText)rootView.findViewById(R.id.if_tx3);
        availableText = (TextView)rootView.findViewById(R.id.tv_canBuyBack);
        nameLabel = (TextView)rootView.findViewById(R.id.if_name3);
        submitButton = (Button)rootView.findViewById(R.id.if_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeQueryView.getmEtCode().getText().toString();
                String share = amountEdit.getText().toString();
                // Checks run in order: both fields filled, code exactly 6 characters (so "51000"
                // is rejected), then at least one shareholder account.
                if (code.length() == 0 || share.length() == 0) {
                    showShortToast("　　基金代码和" + ((operationType == 71) ? "合并" : "拆分") + "份额都必须填写。");
                    return;
                }

                if (code.length() != 6) {
                    showShortToast("　　基金代码必须为完整的6位。");
                    return;
                }

                if (TradeSession.shareholderAccounts == null || TradeSession.shareholderAccounts.length == 0) {
                    showShortToast("　　没有匹配的股东账号，无法交易。");
                    return;
                }
                String alter = "场内拆分";
                if (operationType == 71) {
                    alter = "场内合并";
                }
                // Title precedence: markName if present, otherwise the merge or split title chosen
                // from operationType.
                if (!TextUtils.isEmpty(markName)){
                    alter = markName;
                }
                DialogModel dm = DialogModel.create();
                dm.add("基金名称:", codeQueryView.getStockName());
                dm.add("基金代码:", code);
                dm.add("可用份额:", availableText.getText().toString());
                // The available-share row shows whatever the label holds now, which is empty until
                // queryCanBuy has filled it.
                dm.add(operationType == 71 ? "合并份额：" : "拆分份额：", amountEdit.getText().toString());

                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle(alter);
                dialog.setRows(dm.getTableList());
                dialog.setContent("是否确定交易？");
                dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                // The order goes out only from the confirm button.
                                submitEntrust();
                            }
                        });
                dialog.setCancelButton("取消", null);
                dialog.showFrom(getActivity());
            }
        });

    }

    private void initAccountDropDown() {
        ArrayList<String> accounts = new ArrayList<>();
        // Entry i of the list comes from row i of shareholderAccounts; onItemChange relies on this
        // to index back by position.
        if (TradeSession.shareholderAccounts != null) {
            for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
                accounts.add(TradeSession.getAccountTypeName(TradeSession.shareholderAccounts[i][0]) + " "
                        + TradeSession.shareholderAccounts[i][1]);
            }
        }
        accountDropDown.setEditable(false);
        accountDropDown.setData(accounts, 0, true);
        accountDropDown.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String item, int position) {
                // A null item ends the handler and leaves the previous account fields in place.
                if(item ==null){
                    return;
                }
                shareholderCode = TradeSession.shareholderAccounts[position][0];
                marketCode = TradeSession.shareholderAccounts[position][1];
            }
        });
    }

    /**
     * 提交委托
     */
    public void submitEntrust(){
        // Repeats the submit-time account check, since this method is public and may be called
        // directly.
        if (TradeSession.shareholderAccounts == null || TradeSession.shareholderAccounts.length == 0) {
            return;
        }
        requestCode = 11116;
        String code = codeQueryView.getmEtCode().getText().toString();
        String share = amountEdit.getText().toString();

        collect(new TradeRequest.RequestBuilder<EntrustBean>()
                .with(this)
                .beanClass(EntrustBean.class)
                .tradeRequest(true)
                .showProgress(true)
                .requestId(requestCode)
                .param("1026", operationType)
                .param("1021", shareholderCode)
                .param("1019", marketCode)
                .param("1003", branchNo == null ? "0" : branchNo)
                .param("1036", code)
                .param("1041", "")
                .param("1029", "1")
                .param("1040", share)
                .callbacks(bean -> showMessageQuit("委托请求提交成功。合同号为：" + bean.getStr1042())
                        , null
                        , response -> {
                            if (response.getErrorType() == 2) {
                                showMessageSafe("请求超时，请查看委托查询，确认是否成功提交  ");
                            } else {
                                onNetStatusChange(NetworkManager.getInstance().getNetStatus());
                            }
                        }, () -> requestCode = -1)
                .build());
        // Runs right after the request is handed to collect, not inside a callback, so the form
        // empties whatever the outcome of the order.
        clearInputs();
    }

    /**
     * 查基金名称和营业部代码
     */

    public void queryFundName() {
        requestCode = 11102;
        collect(new TradeRequest.RequestBuilder<Bean11102>()
                .with(this)
                .beanClass(Bean11102.class)
                .tradeRequest(true)
                .requestId(11102)
                .param("1003", branchNo == null ? "0" : branchNo)
                .param("1036", stockCode)
                .callbacks(bean -> {
                    String trans_account = bean.getStr1021();
                    if (TradeSession.shareholderAccounts != null && TradeSession.shareholderAccounts.length > 0) {
                        // 从后往前找匹配的账号，标志为 "1" 的账号优先
                        for (int i = TradeSession.shareholderAccounts.length - 1; i >= 0; i--) {
                            if (TradeSession.shareholderAccounts[i][0].equals(trans_account)) {
                                String dzh_Security_Level = TradeSession.shareholderAccounts[i][2];
                                if (dzh_Security_Level != null && dzh_Security_Level.equals("1")) {
                                    marketCode = TradeSession.shareholderAccounts[i][1];
                                    break;
                                }
                                marketCode = TradeSession.shareholderAccounts[i][1];
                            }
                        }
                        // Drop-down entries contain column 1 in their text, so the first entry
                        // containing marketCode is selected.
                        if (marketCode != null) {
                            ArrayList<String> accounts = accountDropDown.getDataList();
                            for (int i = 0; i < accounts.size(); i++) {
                                if (accounts.get(i).contains(marketCode)) {
                                    accountDropDown.setData(accountDropDown.getDataList(), i, true);
                                    break;
                                }
                            }
                        }
                    }
                    codeQueryView.setStockName(bean.getStr1037());
                    branchNo = bean.getStr1021();
                    nameQueried = true;
                    // Chained only after the name query succeeds, so the share query uses the
                    // freshly set marketCode and branchNo.
                    queryCanBuy();
                }, null, response -> {
                    // Timeouts (error type 2) are silent here; other failures refresh the network
                    // status.
                    if (response.getErrorType() != 2) {
                        onNetStatusChange(NetworkManager.getInstance().getNetStatus());
                    }
                }, () -> requestCode = -1)
                .build());

    }

    public void queryCanBuy() {
        if (TradeSession.shareholderAccounts == null || TradeSession.shareholderAccounts.length == 0) {
            return;
        }
        requestCode = 11102;
        collect(new TradeRequest.RequestBuilder<Bean11110>()
                .with(this)
                .beanClass(Bean11110.class)
                .tradeRequest(true)
                .requestId(11110)
                .param("1021", shareholderCode)
                .param("1019", marketCode)
                .param("1003", branchNo == null ? "0" : branchNo)
                .param("1036", codeQueryView.getmEtCode().getText().toString())
                .param("1041", "1")
                .param("1078", "0")
                .param("1247", "0")
                .param("1026", operationType)
                .param("1750", 2)
                .param("1552", 0)
                .callbacks(bean -> {
                    // Shows the available share count from field 1061.
                    availableText.setText(bean.getStr1061());
                }, response -> {
                    // Error type 4 is shown as zero available shares.
                    if (response.getErrorType() == 4) {
                        availableText.setText("0");
                    } else if (response.getErrorType() != 2) {
                        return;
                    }
                }, response -> {
                    if (response.getErrorType() != 2) {
                        onNetStatusChange(NetworkManager.getInstance().getNetStatus());
                    }
                }, () -> requestCode = -1)
                .build());
    }

    private void clearInputs() {
        codeQueryView.getmEtCode().setText("");
        // Only these fields are reset; the account selection, marketCode and stockCode stay as
        // they were.
        branchNo = null;
        availableText.setText("");
        amountEdit.setText("");
    }

    private void showMessageSafe(final String message) {
        // Posts to the UI thread, so the dialog is shown there whatever thread the caller is on.
        getActivity().runOnUiThread(() -> showMessage(message));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStockSelected(StockSearchResult stock, boolean enter) {
        // stockCode gets the normalised code. When the raw code is longer than two characters, its
        // first two characters become branchNo before the name query runs.
        stockCode = Functions.getRealCode(stock.getCode());
        if (stock.getCode().length() > 2)
            branchNo = stock.getCode().substring(0, 2);
        queryFundName();
    }

    @Override
    public void onCodeChanged(String fundCode) {
        // A typed code skips the prefix step and goes straight to the name query with the current
        // branchNo.
        stockCode = fundCode;
        queryFundName();
    }

    @Override
    public void onCodeTextChanged(CharSequence text) {

    }

    @Override
    public void onCodeCleared() {
        // Resets branch and both share fields but leaves stockCode and the account selection
        // untouched.
        branchNo = null;
        availableText.setText("");
        amountEdit.setText("");
    }
}
