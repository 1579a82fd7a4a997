package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.model.AccountModel;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

/**
 * Bottom quick-trade panel for one stock. It builds and sends order requests and fills price,
 * limit and quantity fields from trade responses. entrustType picks the request family. The
 * balance text shows types 2, 6, 8 and 10 as "可卖" and the rest as "可买".
 */
public class StockBottomFastWidget extends RelativeLayout implements View.OnClickListener, ResponseListener, NetworkManager.QuoteListener, TradeManager.DelegateListener, AccountModel.AccountListener, Appropriateness.CheckHelper.TradeListener, IRequestAdapterListener, DpIndexFrameWidget.IndexDataReceiver, StockBottomHelper.BottomHelperListener, MinChartDetailSwitchView.SwitchListener {
    private CustomTextView accountText;
    private RelativeLayout hfButtonLayout;
    private RelativeLayout menuCellLayout;
    private TextView buyLabel;
    private TextView cancelLabel;
    private TextView changeLabel;
    private TextView avaCountText;
    private ImageView iconTab2;
    private ImageView iconTab3;
    private EditText priceEdit;
    private TextView bidView;
    private TextView askView;
    private EditText quantityEdit;
    private int entrustType;
    private StockVo stockVo;
    private String bizCode;
    private String marketType;
    private String accountCode;
    private String availableQuantity;
    private int maxVolume;
    private String marketStatus;
    private Button resultCancelButton;
    private Dialog resultDialog;
    private TextView resultMessage;
    private Button resultSureButton;
    private Dialog backInfoDialog;
    private TextView backInfoMessage;
    private Button backInfoSureButton;
    private Button backInfoCancelButton;
    private TradeRequest balanceRequest;
    RelativeLayout rootLayout;
    String label;
    private Context context;
    private TextView changeText;
    private TextView titleView;
    private ImageView closeImage;
    private int mode = 0;
    public final int TYPE_BUY;
    public final int TYPE_SELL;
    public final int TYPE_CANCEL;
    int decimalLen;
    private boolean hasQuotes;
    private boolean appropriatenessEnabled;
    private TradeRequest checkRequest;
    private TradeRequest stockInfoRequest;
    private TradeRequest orderRequest;
    Handler handler;

    public interface Callback {
        void onConfirm();
    }

    public class AccountItem {
        String label;
        String name;
        String third;

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setThird(String third) {
            this.third = third;
        }

        public String getThird() {
            return this.third;
        }
    }

    public interface ThemeListener {
        void onThemeChanged(LookFace lookFace);
    }

    public interface ToggleListener {
        void onToggle(boolean enabled);
    }

    /**
     * Sends nothing unless the session is logged in and both accountCode and marketType have been
     * resolved by the stock-info response. A null result builds a fresh order from the input
     * fields. A non-null result is resent from the back-info dialog with 1396 set to "0" and 1515
     * set to "1".
     */
    public void sendOrderRequest(QueryResult result, String hintInfo) {
        if (TradeSession.isLoggedIn()) {
            if (this.accountCode == null || this.marketType == null) {
                return;
            }
            QueryResult request = null;
            if (result == null) {
                // Each type pair maps to one function code and a 1026 value: 1/2 give "0"/"1", 5/6
                // give "0"/"1", 7/8 give "1"/"2" and 9/10 give "81"/"82".
                if (this.entrustType == 1 || this.entrustType == 2) {
                    String strCid = "0";
                    if (this.entrustType == 1) {
                        strCid = "0";
                    } else if (this.entrustType == 2) {
                        strCid = "1";
                    }
                    // substring(2) drops the first two characters of the stock code, so the code
                    // must be at least two characters long.
                    request = TradeSession.createRequest("11116").set("1026", strCid).set("1021", this.marketType).set("1019", this.accountCode).set("1003", this.bizCode == null ? "0" : this.bizCode).set("1036", this.stockVo.getCode().substring(2)).set("1041", this.priceEdit.getText().toString()).set("1029", "1").set("1040", this.quantityEdit.getText().toString()).set("1396", "1").set("1515", "0");
                } else if (this.entrustType == 5 || this.entrustType == 6) {
                    String strCid = "0";
                    if (this.entrustType == 5) {
                        strCid = "0";
                    } else if (this.entrustType == 6) {
                        strCid = "1";
                    }
                    request = TradeSession.createRequest("12134").set("1026", strCid).set("1021", this.marketType).set("1019", this.accountCode).set("1003", this.bizCode == null ? "0" : this.bizCode).set("1036", this.stockVo.getCode().substring(2)).set("1041", this.priceEdit.getText().toString()).set("1029", "1").set("1040", this.quantityEdit.getText().toString()).set("1396", "1").set("1515", "0");
                } else if (this.entrustType == 7 || this.entrustType == 8) {
                    String strCid = "0";
                    if (this.entrustType == 7) {
                        strCid = "1";
                    } else if (this.entrustType == 8) {
                        strCid = "2";
                    }
                    // Unlike the pairs above, this request carries no 1029 field.
                    request = TradeSession.createRequest("12026").set("1026", strCid).set("1021", this.marketType).set("1019", this.accountCode).set("1003", this.bizCode == null ? "0" : this.bizCode).set("1036", this.stockVo.getCode().substring(2)).set("1041", this.priceEdit.getText().toString()).set("1040", this.quantityEdit.getText().toString()).set("1396", "1").set("1515", "0");
                } else if (this.entrustType == 9 || this.entrustType == 10) {
                    String strCid = "0";
                    if (this.entrustType == 9) {
                        strCid = "81";
                    } else if (this.entrustType == 10) {
                        strCid = "82";
                    }
                    // This family sends no bizCode, and it sends the extra fields as empty
                    // strings.
                    request = TradeSession.createRequest("12526").set("1026", strCid).set("1021", this.marketType).set("1019", this.accountCode).set("1036", this.stockVo.getCode().substring(2)).set("1041", this.priceEdit.getText().toString()).set("1040", this.quantityEdit.getText().toString()).set("1059", "").set("1347", "").set("2324", "").set("2325", "").set("1024", "");
                }
            } else {
                result.set("1396", "0").set("1515", "1");
                request = result;
            }
            if (hintInfo != null) {
                request.set("6225", hintInfo);
            }
            // Under this app flag 1515 is cleared. On a resend, 1396 is read back from the
            // result's row 0 instead of keeping the "0" set above.
            if (AppFeatureConfig.getAppFlag() == 8677) {
                request.set("1515", "");
                if (result != null) {
                    request.set("1396", result.getStringOrDefault(0, "1396", ""));
                }
            }
            // The QueryResult is kept as the extra so the back-info dialog's confirm button can
            // resend exactly this request.
            this.orderRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
            this.orderRequest.setExtra(request);
            registRequestListener(this.orderRequest);
            // The request is registered before this check, but it is only sent in state 5. Inputs
            // are cleared only after a real send, so a failed send keeps what the user typed.
            if (TradeManager.getInstance().getState() == 5) {
                NetworkManager.getInstance().sendRequest(this.orderRequest);
                resetInputFields();
                showToast("委托请求提交中，请稍候……");
                return;
            }
            showToast("网络异常，委托未能正常发送。");
        }
    }

    @Override
    public void handleResponse(final NetRequest request, NetResponse response) {
        if (response == null) {
            return;
        }
        // The first three branches are chained with else-if. The order branch is a separate if,
        // and it alone reaches onPacketReceived.
        if (request == this.stockInfoRequest) {
            RequestItem item = ((TradeResponse) response).getItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                if (!result.isSuccess()) {
                    return;
                }
                // bizCode and strCid both come from field 1021. bizCode drives isLimitPrice and
                // the "22" fallback, and strCid drives account matching.
                this.bizCode = result.getString(0, "1021");
                String strCid = result.getString(0, "1021");
                if (this.entrustType == 1) {
                    requestStockCheck(strCid);
                }
                if (this.hasQuotes && this.entrustType == 2) {
                    if (this.bizCode.equals("3")) {
                        this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue3);
                        this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    } else {
                        this.iconTab3.setBackgroundResource(R.drawable.wt_price_up_blue2);
                        this.iconTab2.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    }
                }
                if (TradeSession.accounts != null) {
                    // Pick the account of this market, preferring the one flagged "1"
                    boolean found = false;
                    int length = TradeSession.accounts.length - 1;
                    // The scan runs from the last row to the first. A match flagged "1" stops it
                    // at once. Otherwise it keeps overwriting, so the lowest-index match wins. For
                    // example, rows 0 and 3 match and neither is flagged, so row 0 is used.
                    while (length >= 0) {
                        if (TradeSession.accounts[length][0].equals(strCid)) {
                            String str = TradeSession.accounts[length][2];
                            if (str == null || !str.equals("1")) {
                                this.marketType = TradeSession.accounts[length][0];
                                this.accountCode = TradeSession.accounts[length][1];
                                found = true;
                            } else {
                                this.marketType = TradeSession.accounts[length][0];
                                this.accountCode = TradeSession.accounts[length][1];
                                found = true;
                                break;
                            }
                        }
                        length--;
                    }
                    // Market "22" falls back to an account of market "3"
                    if (!found && "22".equals(this.bizCode) && TradeSession.accounts != null) {
                        length = TradeSession.accounts.length - 1;
                        while (length >= 0) {
                            if ("3".equals(TradeSession.accounts[length][0])) {
                                String str2 = TradeSession.accounts[length][2];
                                if (str2 == null || !str2.equals("1")) {
                                    this.marketType = TradeSession.accounts[length][0];
                                    this.accountCode = TradeSession.accounts[length][1];
                                } else {
                                    this.marketType = TradeSession.accounts[length][0];
                                    this.accountCode = TradeSession.accounts[length][1];
                                    break;
                                }
                            }
                            length--;
                        }
                    }
                }
                String sellPrice = result.getString(0, "1156");
                String buyPrice = result.getString(0, "1167");
                String basePrice = result.getString(0, "1178");
                String lastPrice = result.getString(0, "1181");
                String upperPrice = result.getString(0, "1172");
                String lowerPrice = result.getString(0, "1173");
                // Under this app flag, limit, base and quote prices come from the StockVo arrays
                // instead of the response. decimal stays 2 when the 2939 array is missing or too
                // short.
                if (AppFeatureConfig.getAppFlag() == 8661 && this.stockVo != null) {
                    int decimal = 2;
                    // A length above 5 guarantees that index 5 exists.
                    if (this.stockVo.getmData2939() != null && this.stockVo.getmData2939().length > 5) {
                        decimal = this.stockVo.getmData2939()[1];
                        upperPrice = formatWithDecimals(this.stockVo.getmData2939()[4], decimal);
                        lowerPrice = formatWithDecimals(this.stockVo.getmData2939()[5], decimal);
                        basePrice = formatWithDecimals(this.stockVo.getmData2939()[3], decimal);
                    }
                    // A length above 4 keeps length/2 - 2 at zero or more. With length 20, sell
                    // comes from index 10 and buy from index 8. With length 5, they come from
                    // indexes 2 and 0.
                    if (this.stockVo.get2940DealsData() != null && this.stockVo.get2940DealsData().length > 4) {
                        sellPrice = formatWithDecimals(this.stockVo.get2940DealsData()[this.stockVo.get2940DealsData().length / 2], decimal);
                        buyPrice = formatWithDecimals(this.stockVo.get2940DealsData()[(this.stockVo.get2940DealsData().length / 2) - 2], decimal);
                        lastPrice = formatWithDecimals(this.stockVo.getZxj(), decimal);
                    }
                }
                // For limit-price stocks (bizCode "22"), a zero limit is still shown. Elsewhere a
                // zero limit prints as "--", just like an empty one.
                if (isLimitPrice()) {
                    if (TextUtils.isEmpty(upperPrice)) {
                        this.bidView.setText("--");
                    } else {
                        this.bidView.setText(upperPrice);
                    }
                    if (TextUtils.isEmpty(lowerPrice)) {
                        this.askView.setText("--");
                    } else {
                        this.askView.setText(lowerPrice);
                    }
                } else {
                    if (TextUtils.isEmpty(upperPrice) || DateUtil.toDouble(upperPrice) == 0.0d) {
                        this.bidView.setText("--");
                    } else {
                        this.bidView.setText(upperPrice);
                    }
                    if (TextUtils.isEmpty(lowerPrice) || DateUtil.toDouble(lowerPrice) == 0.0d) {
                        this.askView.setText("--");
                    } else {
                        this.askView.setText(lowerPrice);
                    }
                }
                // Types 1, 5, 7, 8 and 9 default the price to buyPrice and the others to
                // sellPrice. Both fall back to lastPrice, then basePrice, and empty or zero values
                // are skipped. If all are missing, priceEdit keeps its text.
                if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 8 || this.entrustType == 9) {
                    if (!(TextUtils.isEmpty(buyPrice) || DateUtil.toDouble(buyPrice) == 0.0d)) {
                        this.priceEdit.setText(buyPrice);
                    } else if (!TextUtils.isEmpty(lastPrice) && DateUtil.toDouble(lastPrice) != 0.0d) {
                        this.priceEdit.setText(lastPrice);
                    } else if (!(TextUtils.isEmpty(basePrice) || DateUtil.toDouble(basePrice) == 0.0d)) {
                        this.priceEdit.setText(basePrice);
                    }
                } else if (!TextUtils.isEmpty(sellPrice) && DateUtil.toDouble(sellPrice) != 0.0d) {
                    this.priceEdit.setText(sellPrice);
                } else if (!TextUtils.isEmpty(lastPrice) && DateUtil.toDouble(lastPrice) != 0.0d) {
                    this.priceEdit.setText(lastPrice);
                } else if (!(TextUtils.isEmpty(basePrice) || DateUtil.toDouble(basePrice) == 0.0d)) {
                    this.priceEdit.setText(basePrice);
                }
                // This runs only when the account scan found no match. With no accounts the code
                // becomes "" and the market becomes strCid, so sendOrderRequest's null check
                // passes.
                if (this.accountCode == null) {
                    if (TradeSession.accounts == null || TradeSession.accounts.length == 0) {
                        this.accountCode = "";
                        this.marketType = strCid;
                    } else {
                        this.accountCode = TradeSession.accounts[0][1];
                        this.marketType = TradeSession.accounts[0][0];
                    }
                }
                this.handler.sendEmptyMessage(2);
            }
        } else if (request == this.balanceRequest) {
            RequestItem item = ((TradeResponse) response).getItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                if (!result.isSuccess()) {
                    return;
                }
                // Zero rows mean nothing is available. Otherwise the field depends on the type
                // family. A null field leaves the label unchanged.
                if (result.getRowCount() == 0) {
                    this.availableQuantity = "0";
                } else if (this.entrustType == 1 || this.entrustType == 2 || this.entrustType == 5 || this.entrustType == 6) {
                    this.availableQuantity = result.getString(0, "1061");
                } else if (this.entrustType == 8 || this.entrustType == 7 || this.entrustType == 9 || this.entrustType == 10) {
                    this.availableQuantity = result.getString(0, "1462");
                }
                if (this.availableQuantity == null) {
                    return;
                }
                if (this.entrustType == 2 || this.entrustType == 6 || this.entrustType == 8 || this.entrustType == 10) {
                    // Only type 2 with quotes records maxVolume and takes its unit suffix from
                    // 6203, falling back to "股" when that is empty.
                    if (this.entrustType != 2 || !this.hasQuotes) {
                        this.avaCountText.setText("可卖" + this.availableQuantity + "股");
                    } else {
                        this.maxVolume = result.getInt(0, "6211");
                        String str = Functions.nonNull(result.getString(0, "6203"));
                        this.avaCountText.setText("可卖" + this.availableQuantity + (TextUtils.isEmpty(str) ? "股" : str));
                    }
                } else {
                    this.avaCountText.setText("可买" + this.availableQuantity + "股");
                }
            }
        } else if (request == this.checkRequest) {
            RequestItem item = ((TradeResponse) response).getItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                // This response is not checked with isSuccess. marketStatus feeds isSpecialMarket,
                // and appropriatenessEnabled is set only for type 1 when 6001 is "2" and 1123 is
                // "1".
                this.marketStatus = Functions.nonNull(result.getString(0, "6001"));
                if (this.entrustType == 1) {
                    String str = Functions.nonNull(result.getString(0, "6001"));
                    String str2 = Functions.nonNull(result.getString(0, "1123"));
                    this.appropriatenessEnabled = "2".equals(str) && "1".equals(str2);
                }
            }
        }
        if (request == this.orderRequest) {
            RequestItem item = ((TradeResponse) response).getItem();
            if (RequestItem.isValid(item, this.context)) {
                QueryResult result = QueryResult.parse(item.getData());
                if (result.isSuccess()) {
                    // This return, and the ones after the dialogs are shown, skip the
                    // onPacketReceived call at the end of the order branch.
                    if (AppFeatureConfig.getAppFlag() == 8677) {
                        showOrderResult(result);
                        return;
                    }
                    String a = result.getString(0, "1208");
                    if (a != null) {
                        // The dialog is built once and reused. requestWindowFeature(1) is
                        // Window.FEATURE_NO_TITLE and has to be called before setContentView.
                        if (this.backInfoDialog == null) {
                            this.backInfoDialog = new Dialog(this.context);
                            View inflate = LayoutInflater.from(this.context).inflate(R.layout.fest_trade_entrust_backinfo_dialog, null);
                            this.backInfoDialog.requestWindowFeature(1);
                            this.backInfoDialog.getWindow().setContentView(inflate);
                            this.backInfoMessage = (TextView) inflate.findViewById(R.id.tv_tip);
                            this.backInfoSureButton = (Button) inflate.findViewById(R.id.btn_sure);
                            this.backInfoCancelButton = (Button) inflate.findViewById(R.id.btn_cancel);
                            this.backInfoSureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Resends the stored QueryResult with no hint, so
                                    // sendOrderRequest sets 1396 to "0" and 1515 to "1" on it.
                                    StockBottomFastWidget.this.sendOrderRequest((QueryResult) request.getExtra(), null);
                                    if (StockBottomFastWidget.this.backInfoDialog.isShowing()) {
                                        StockBottomFastWidget.this.backInfoDialog.dismiss();
                                    }
                                }
                            });
                            this.backInfoCancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (StockBottomFastWidget.this.backInfoDialog.isShowing()) {
                                        StockBottomFastWidget.this.backInfoDialog.dismiss();
                                    }
                                }
                            });
                        }

                        // Types 1, 5, 7 and 9 get the buy style, and all other types get the sell
                        // style.
                        if (this.entrustType == 1 || this.entrustType == 5 || this.entrustType == 7 || this.entrustType == 9) {
                            this.backInfoSureButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
                            this.backInfoSureButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
                        } else {
                            this.backInfoSureButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
                            this.backInfoSureButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
                        }

                        this.backInfoMessage.setText(a);
                        this.backInfoDialog.show();
                        return;
                    }
                    // With no 1208 message the order counts as accepted, and 1042 is shown as the
                    // contract number.
                    a = result.getString(0, "1042");
                    if (this.resultDialog == null) {
                        this.resultDialog = new Dialog(this.context);
                        View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.fest_trade_entrust_backinfo_dialog, null);
                        this.resultDialog.requestWindowFeature(1);
                        this.resultDialog.getWindow().setContentView(inflate2);
                        this.resultMessage = (TextView) inflate2.findViewById(R.id.tv_tip);
                        this.resultSureButton = (Button) inflate2.findViewById(R.id.btn_sure);
                        this.resultCancelButton = (Button) inflate2.findViewById(R.id.btn_cancel);
                        // Reuses the back-info layout with the confirm button GONE (8), leaving
                        // one button relabelled "确定".
                        this.resultSureButton.setVisibility(8);
                        this.resultCancelButton.setText("确定");
                        this.resultCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (StockBottomFastWidget.this.resultDialog.isShowing()) {
                                    StockBottomFastWidget.this.resultDialog.dismiss();
                                }
                            }
                        });
                    }
                    this.resultMessage.setText("委托请求提交成功。合同号为：" + a);
                    this.resultDialog.show();
                } else if (this.entrustType == 1 || this.entrustType == 2) {
                    // Types 1 and 2 hand errors to TradeSession, which needs the widget's context
                    // to be an Activity or the cast throws. Other types only show a toast.
                    TradeSession.handleEntrustError(result.getField("6274"), (Activity) this.context, result);
                } else {
                    showToast(result.getMessage());
                }
            }
            onPacketReceived(request, response);
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // After an order fails or times out its outcome is unknown, so the user is pointed to the
        // day's order query. Every request, not just orders, then goes to handleTimeout2.
        if (request == this.orderRequest) {
            showToast("委托请求异常，请至当日委托查询界面查看是否提交成功。");
        }
        handleTimeout2(request);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (request == this.orderRequest) {
            showToast("委托请求超时，请至当日委托查询界面查看是否提交成功。");
        }
        handleTimeout2(request);
    }

    @Override
    public void onNetStatusChange(boolean connected) {
        // Reconnects trading only when the network comes back and a session is logged in.
        if (connected && TradeSession.isLoggedIn()) {
            TradeManager.getInstance().connect(this);
        }
    }

    private boolean isLimitPrice() {
        return "22".equals(this.bizCode);
    }

    private boolean isSpecialMarket() {
        // marketStatus is only set by the check response, so this stays false until that response
        // arrives.
        return AppFeatureConfig.isSupportKcbkzzTip() && Functions.nonNull(this.marketStatus).equals("3");
    }

    @Override
    public void onFuncKey1() {
        if (this.availableQuantity != null && !this.availableQuantity.equals("")) {
            // Limit-price stocks and modes ten and eleven with a transfer way take the full
            // available amount. Types 2, 6 and 10 also take it unrounded.
            if (isLimitPrice() || ((isModeTen() || isModeEleven()) && hasTransferWay())) {
                this.quantityEdit.setText(this.availableQuantity);
            } else if (this.entrustType != 2 && this.entrustType != 6 && this.entrustType != 10) {
                // Round down to whole lots of 100
                int parseInt = Integer.parseInt(this.availableQuantity);
                // 1234 becomes 1200, and anything under 100 becomes 0.
                this.quantityEdit.setText(new StringBuilder(String.valueOf((parseInt / 100) * 100)).toString());
            } else {
                this.quantityEdit.setText(this.availableQuantity);
            }
        }
    }

    /**
     * Values up to 200 pass through. Larger values are divided by i2, and a quotient of 200 or
     * less is raised to 200. For example, 300/2 = 150 returns 200 and 500/2 = 250 returns 250.
     * When i is above 200, an i2 of 0 throws ArithmeticException.
     */
    private int capAt200(int i, int i2) {
        if (i <= 200) {
            return i;
        }
        i = i / i2;
        if (i <= 200) {
            return 200;
        }
        return i;
    }

    /**
     * Same rule with 100 as the bound. For example, 150/2 = 75 returns 100 and 300/2 = 150 returns
     * 150.
     */
    private int capAt100(int i, int i2) {
        if (i <= 100) {
            return i;
        }
        i = i / i2;
        if (i <= 100) {
            return 100;
        }
        return i;
    }
}
