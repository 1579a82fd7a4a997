/*
 * Screen for repaying margin interest and fees. init builds the views, wires the buttons and sends
 * query 12472. The query response fills the amount fields, stores three payable amounts in
 * strAvailable, sets up the repay-type spinner and may fill the table. The confirm button
 * validates the typed amount and shows a dialog, and confirming sends request 12026 with the type
 * chosen in the spinner. A successful repayment shows the server message and repeats the query to
 * refresh the amounts. strAvailable stays null until a query succeeds, and until then submitting
 * is refused.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class PayMarginInterest extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    private EditText ETInterest;
    private EditText ETFee;
    private TextView TVLabel;
    private TextView TVPayable;
    private TextView TVPayableCost;
    private TextView TVPayableInterest;
    private TextView TVTotal;
    private EditText accountETPrincipal;
    private EditText accountETTotalFee;
    private Button cancel;
    /**
     * Position of the most recently tapped table row, set just before showRowDetail reads it.
     */
    private int index;
    /**
     * Selected spinner index, 0 to 2, matching REPAY_TYPE. sendRequest converts it to the type
     * code sent to the server.
     */
    private int mPayday;
    private TableLayoutGroup mTableLayout;
    private DropDownEditTextView mTypeSpinner;
    /**
     * Both request fields are kept so handleResponse can tell the two replies apart by identity.
     */
    private TradeRequest repayRequest;
    /**
     * strKey and strTitle are parallel: column j shows the field strKey[j] under the heading
     * strTitle[j].
     */
    private String[] strKey;
    private String[] strTitle;

    private TableLayoutGroup.RowData selectRow;
    private Button sure;
    /**
     * Holds interest, cost and payable amount in that order, indexed by spinner position. It is
     * null until the first successful query.
     */
    private String[] strAvailable;

    private TradeRequest tradeRequest;
    public int iMaxCount = 20;
    /**
     * Start position passed to refreshDataHolder and refreshData. Nothing in this class assigns
     * it, so it stays 0.
     */
    private int mIndex = 0;
    /**
     * REPAY_TYPE and REPAY_LABEL are indexed alike: choosing spinner entry i shows REPAY_LABEL[i].
     */
    private final String[] REPAY_TYPE = {"全部归还", "仅还利息", "仅还费用"};
    private final String[] REPAY_LABEL = {"息费总额:\t", "应还利息:\t", "应还费用:\t"};

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must exist before setListeners attaches to the buttons, and both must be in place
        // before getdata's reply arrives.
        super.init(savedInstanceState);
        setContentView(R.layout.paymargininterest_layout);
        initViews();
        setListeners();
        getdata();
    }

    private void initViews() {
        this.header = (DzhHeader) super.findViewById(R.id.trade_header);
        this.header.setVisibility(View.VISIBLE);
        this.header.create(this, this);
        this.TVLabel = (TextView) super.findViewById(R.id.TextView4);
        this.TVTotal = (TextView) super.findViewById(R.id.list_value1);
        this.TVPayableInterest = (TextView) super.findViewById(R.id.list_value2);
        this.TVPayableCost = (TextView) super.findViewById(R.id.list_value3);
        this.TVPayable = (TextView) super.findViewById(R.id.list_value4);
        this.accountETTotalFee = (EditText) super.findViewById(R.id.EditText1);
        this.accountETPrincipal = (EditText) super.findViewById(R.id.EditText3);
        this.ETInterest = (EditText) super.findViewById(R.id.EditText4);
        this.ETFee = (EditText) super.findViewById(R.id.EditText5);
        this.sure = (Button) super.findViewById(R.id.sure);
        this.cancel = (Button) super.findViewById(R.id.cancel);
        this.mTypeSpinner = (DropDownEditTextView) super.findViewById(R.id.Spinner2);
        this.mTypeSpinner.setEditable(false);
        // value[0] holds column titles and value[1] holds field keys. If either is null, both
        // become a one-column placeholder so the header and row loops still have arrays.
        String[][] value = TradeFieldConfig.getFields("12473");
        this.strTitle = value[0];
        this.strKey = value[1];
        if (this.strTitle == null || this.strKey == null) {
            this.strTitle = new String[]{""};
            this.strKey = new String[]{""};
        }
        this.mTableLayout = (TableLayoutGroup) super.findViewById(R.id.tableLayout);
        this.mTableLayout.setHeaderColumn(this.strTitle);
        this.mTableLayout.setPullDownLoading(false);
        this.mTableLayout.setColumnClickable(null);
        this.mTableLayout.setContinuousLoading(false);
        this.mTableLayout.setHeaderBackgroundColor(super.getResources().getColor(R.color.white));
        this.mTableLayout.setHeaderDivideDrawable(super.getResources().getDrawable(R.drawable.list_trade_division));
        this.mTableLayout.setDrawHeaderSeparateLine(false);
        this.mTableLayout.setHeaderTextColor(super.getResources().getColor(R.color.gray));
        this.mTableLayout.setHeaderFontSize(super.getResources().getDimension(R.dimen.font_smaller));
        this.mTableLayout.setHeaderHeight((int) super.getResources().getDimension(R.dimen.dip30));
        this.mTableLayout.setLeftPadding(25);
        this.mTableLayout.setListDivideDrawable(super.getResources().getDrawable(R.drawable.list_trade_division));
        this.mTableLayout.setRowHighLightBackgroudDrawable(super.getResources().getDrawable(R.drawable.highlight_pressed_trade));
        this.mTableLayout.setStockNameColor(super.getResources().getColor(R.color.list_header_text_color));
        this.mTableLayout.setFirstColumnColorDifferent(true);
        this.mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {
            @Override
            public void onCellClick(TableLayoutGroup.RowData rowData, int column, int row) {
            }

            @Override
            public void onRowLongClick(TableLayoutGroup.RowData rowData) {
            }

            @Override
            public void onRowClick(TableLayoutGroup.RowData rowData, int position) {
                // Stores the position and row before showRowDetail, which reads both fields.
                PayMarginInterest.this.index = position;
                PayMarginInterest.this.selectRow = rowData;
                PayMarginInterest.this.showRowDetail();
            }

            @Override
            public void onColumnClick(int column) {
            }
        });
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int startPosition) {
            }
        });
    }

    private void showRowDetail() {
        // The detail text is built as "\nTitle: value" per column, with null values shown as "-".
        // For example, titles {X, Y} with values {A, null} give "\nX: A\nY: -". Row arrays are
        // built with strTitle.length entries, so strTitle[j] exists for every j.
        if (this.index >= 0 && this.index <= this.mTableLayout.getDataModel().size()) {
            String[] row = this.selectRow.values;
            StringBuffer content = new StringBuffer();
            for (int j = 0; j < row.length; j++) {
                String value = row[j];
                if (value == null) {
                    value = "-";
                }
                content.append("\n");
                content.append(this.strTitle[j]);
                content.append(": ");
                content.append(value);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", content.toString());
            PayMarginInterest.this.startActivity(TradeTextNew.class, bundle);
        }
    }

    private void setListeners() {
        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel clears only the repayment amount; the other fields keep their values.
                PayMarginInterest.this.accountETPrincipal.setText("");
            }
        });
        this.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: amounts not yet loaded, empty input, unparsable number,
                // zero. Only input that passes all four opens the dialog. For example, "abc" gets
                // the format prompt, and "0.00" parses to 0.0 and gets the zero prompt.
                if (PayMarginInterest.this.strAvailable == null) {
                    PayMarginInterest.this.promptTrade("  未取得应还款信息！");
                } else if (0 == PayMarginInterest.this.accountETPrincipal.getText().toString().length()) {
                    PayMarginInterest.this.promptTrade("  请输入还款金额！");
                } else {
                    double accountETTfee;
                    try {
                        accountETTfee = Double.valueOf(PayMarginInterest.this.accountETPrincipal.getText().toString());
                    } catch (NumberFormatException e) {
                        PayMarginInterest.this.promptTrade("  请输入正确的还款金额！");
                        return;
                    }
                    if (accountETTfee == 0.0d) {
                        PayMarginInterest.this.promptTrade("  输入金额不能为0！");
                    } else {
                        PayMarginInterest.this.showConfirmDialog();
                    }
                }
            }
        });
    }

    /**
     * Runs after each successful query, so the change listener and the list are set again every
     * time the amounts reload.
     */
    private void setSpinnerAdapter() {
        ArrayList<String> list = new ArrayList<>();
        for (String type : this.REPAY_TYPE) {
            list.add(type);
        }
        this.mTypeSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String data, int index) {
                PayMarginInterest.this.TVLabel.setText(PayMarginInterest.this.REPAY_LABEL[index]);
                PayMarginInterest.this.mPayday = index;
                // The amount field is filled only when strAvailable and its entry at this index
                // exist. The typed amount is cleared on every change so it cannot carry over to
                // another repay type.
                if (!(PayMarginInterest.this.strAvailable == null || PayMarginInterest.this.strAvailable[index] == null)) {
                    PayMarginInterest.this.ETInterest.setText(PayMarginInterest.this.strAvailable[index]);
                }
                PayMarginInterest.this.accountETPrincipal.setText("");
            }
        });
        this.mTypeSpinner.setData(list, 0, true);
    }

    /**
     * The dialog shows the texts of the account field, the spinner and the amount field.
     * Confirming sends the request and then clears the amount; cancel only closes.
     */
    public void showConfirmDialog() {
        DialogModel model = DialogModel.create();
        model.add("资金账号:", this.accountETTotalFee.getText().toString());
        model.add("还款类型:", this.mTypeSpinner.getCurrentItem());
        model.add("还款金额:", this.accountETPrincipal.getText().toString());
        BaseDialog mBuySellConfirmDialog = new BaseDialog();
        mBuySellConfirmDialog.setTitle("您确认付款吗？");
        mBuySellConfirmDialog.setRows(model.getTableList());
        mBuySellConfirmDialog.setContent("是否交易?");
        mBuySellConfirmDialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                PayMarginInterest.this.sendRequest();
                PayMarginInterest.this.accountETPrincipal.setText("");
            }
        });
        mBuySellConfirmDialog.setCancelButton("取消", null);
        mBuySellConfirmDialog.showFrom(this);
    }

    private void sendRequest() {
        // repayment type sent to the server for the selected spinner entry
        int type = 0;
        // Spinner index 1 sends type 2, index 2 sends type 1, and index 0 keeps 0.
        switch (this.mPayday) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
        }
        String fee = this.accountETPrincipal.getText().toString();
        // The amount goes under 1041 as typed, the type goes under 1558, and the other fields are
        // sent blank.
        QueryResult session = TradeSession.createRequest("12026").put("1026", "7").put("1019", "").put("1021", "").put("1036", "").put("1041", fee).put("1040", "").put("1558", type);
        RequestItem[] items = {new RequestItem(session.build())};
        this.repayRequest = new TradeRequest(items);
        // The listener is registered before sending so the reply reaches handleResponse.
        registRequestListener(this.repayRequest);
        sendRequest(this.repayRequest, true);
    }

    private void getdata() {
        // Queries the amounts owed. It runs at start and again after each successful repayment.
        QueryResult session = TradeSession.createRequest("12472").put("1552", "1");
        RequestItem[] items = {new RequestItem(session.build())};
        this.tradeRequest = new TradeRequest(items);
        registRequestListener(this.tradeRequest);
        sendRequest(this.tradeRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (RequestItem.isValid(item, this)) {
            // The reply is matched to its request by identity. In both branches a failure shows
            // the server message and zero rows shows "数据异常".
            if (request == this.tradeRequest) {
                QueryResult result = QueryResult.parse(item.getData());
                if (!result.isSuccess()) {
                    promptTrade(result.getMessage());
                } else if (result.getRowCount() == 0) {
                    promptTrade("数据异常");
                } else {
                    // Amounts come from the first row only. Each value passes through
                    // Functions.nonNull before it reaches the fields and strAvailable.
                    String total = Functions.nonNull(result.getString(0, "1017"));
                    String fee = Functions.nonNull(result.getString(0, "1078"));
                    String inte = Functions.nonNull(result.getString(0, "1986"));
                    String cost = Functions.nonNull(result.getString(0, "1987"));
                    String pay = Functions.nonNull(result.getString(0, "1988"));
                    // The order interest, cost, payable must match the spinner indices used in
                    // onItemChange.
                    this.strAvailable = new String[]{inte, cost, pay};
                    this.TVTotal.setText(total);
                    this.accountETTotalFee.setText(total);
                    this.ETFee.setText(fee);
                    this.TVPayableInterest.setText(inte);
                    this.TVPayableCost.setText(cost);
                    this.TVPayable.setText(pay);
                    // The spinner is set up after strAvailable is filled, so its listener can find
                    // the amounts.
                    setSpinnerAdapter();
                    // The table is filled only when the list show mode is 0; otherwise only the
                    // amount fields update.
                    if (AppFeatureConfig.getListShowMode() == 0) {
                        int count = result.getRowCount();
                        if (count == 0 && this.mTableLayout.getDataModel().size() == 0) {
                            this.mTableLayout.setBackgroundResource(R.drawable.norecord);
                        } else {
                            this.mTableLayout.setBackgroundColor(super.getResources().getColor(R.color.white));
                        }
                        if (count > 0) {
                            List<TableLayoutGroup.RowData> dataModel = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                TableLayoutGroup.RowData row = new TableLayoutGroup.RowData();
                                String[] content = new String[this.strTitle.length];
                                int[] color = new int[this.strTitle.length];
                                for (int j = 0; j < this.strTitle.length; j++) {
                                    try {
                                        // A missing field or any exception while reading gives
                                        // "--" for that cell.
                                        content[j] = result.getString(i, this.strKey[j]).trim();
                                        if (content[j] == null) {
                                            content[j] = "--";
                                        }
                                    } catch (Exception e) {
                                        content[j] = "--";
                                    }
                                    // The colour depends only on the row's field 1026: "0" gives
                                    // red, any other value gives bule_color, and a missing value
                                    // gives black. Every cell in a row therefore gets the same
                                    // colour.
                                    String strWt = result.getString(i, "1026");
                                    int mColor = Color.BLACK;
                                    if (strWt != null) {
                                        if (strWt.equals("0")) {
                                            mColor = Color.RED;
                                        } else {
                                            mColor = super.getResources().getColor(R.color.bule_color);
                                        }
                                    }
                                    // Formatting by key runs after the "--" fallback, so it also
                                    // receives placeholder cells.
                                    content[j] = TradeSession.formatValue(this.strKey[j], content[j]);
                                    color[j] = mColor;
                                }
                                row.values = content;
                                row.colors = color;
                                dataModel.add(row);
                            }
                            // The data holder is refreshed before the table, both starting at
                            // mIndex.
                            refreshDataHolder(result, this.mIndex);
                            this.mTableLayout.refreshData(dataModel, this.mIndex);
                        }
                    }
                }
            } else if (request == this.repayRequest) {
                QueryResult result2 = QueryResult.parse(item.getData());
                if (!result2.isSuccess()) {
                    promptTrade(result2.getMessage());
                } else if (result2.getRowCount() == 0) {
                    promptTrade("数据异常");
                } else {
                    // Shows the result from field 1042, then re-queries so the displayed amounts
                    // reflect the repayment.
                    promptTrade("操作结果：" + result2.getString(0, "1042"));
                    getdata();
                }
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only the tag-0 header button acts, by finishing; both paths return false.
        if (((Integer) v.getTag()).intValue() != 0) {
            return false;
        }
        finish();
        return false;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.listener = this;
        titleConfig.title = getResources().getString(R.string.MarginMenuMain_GHRQLX);
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance that the header passes back.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Re-applies the theme to the header after the base class has updated the rest of the
        // screen.
        this.header.refreshLookFace();
    }
}
