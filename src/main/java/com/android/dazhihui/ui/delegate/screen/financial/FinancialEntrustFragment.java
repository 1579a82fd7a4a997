/*
 * Runs a screen for placing subscription orders on financial products. A six-character code in the
 * code box starts a chain of trade queries. Every response comes back through handleResponse,
 * which matches it by identity against the stored request handles, fills fields, and often sends
 * the next query. The product query leads to the holdings check under flag 8626, or otherwise
 * straight to the funds query; under that flag the funds response then triggers the 12382 detail
 * query, which builds clickable booking-system links. Confirming shows a summary dialog, then
 * sends the 12606 order directly, after a 12386 confirmation, or through the appropriateness flow
 * whose callbacks send or drop it.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.otc.OtcEntrust;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.delegate.screen.otc.TradeBrowser;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;

/**
 * Implements TradeListener so AppropriatenessManager can report back through onMessage, onFailure
 * and onResultCode once its check ends.
 */
public class FinancialEntrustFragment extends TradeTableBaseFragment implements AppropriatenessManager.TradeListener{

	private EditText codeInput;
	private TextView nameText;
	private EditText increaseMoneyInput;
	private TextView downLimitText;
	private TextView upLimitText;
	private TextView moneyLabel;
	private EditText availableMoneyInput;
	private EditText entrustMoneyInput;
	private Button clearButton;
	private Button confirmButton;
	
	private LinearLayout bookLayout;
	/**
	 * bizCode, shareholderAccount and branchNo are filled from fields 1090, 1115 and 1800 of the
	 * 12382 response. They are passed through Functions.nonNull into the 12384 and 12386 requests,
	 * and stay null until that response arrives.
	 */
	private String bizCode;
	private String shareholderAccount;
	private String branchNo;
	/**
	 * True only when field 1863 equals "1". Under flag 8626 a false value sends 12386 before the
	 * order.
	 */
	private boolean needsAgreement;	// 是否需要客户合格确认
	/**
	 * Rebuilt on each 12382 response, and set to null when field 1867 is absent.
	 */
	private ArrayList<OtcEntrust.OtcEntrustItem> bookItems;	// 预约绑定的系统
	private CheckBox agreeCheckBox;	// 预约风险确认
	
	/**
	 * Each handle holds the latest request of its kind so handleResponse can match responses by
	 * identity. Sending a newer one replaces the handle, so a reply to the older request matches
	 * no branch.
	 */
	private TradeRequest productQueryRequest;	// 产品信息查询
	private TradeRequest accountCheckRequest;	// 判别投资者是否开户
	private TradeRequest bookOrderRequest;	// 预约委托
	private TradeRequest confirmOrderRequest;	// 预约确认(预约高风险产品)
	private TradeRequest availableFundsRequest;	// 可用资金查询
	private TradeRequest entrustRequest;	// 交易委托
	private TradeRequest entrustCheckRequest;	// 委托确认(判断是否显示预约绑定的系统)
	
	private String productCode;
	/**
	 * Product serial from field 6003 of the product query. It goes out as 6110 in the holdings
	 * check and as 6003 in the order, and is reset to an empty string whenever the form is
	 * cleared.
	 */
	private String serialNo;
	/**
	 * Taken from the intent extra "type". Value 2 maps to field 1395="1" and value 1 to 1395="2";
	 * any other value leaves 1395 unset.
	 */
	private int entrustType = 2;	//交易类别2认购,1申购
	/**
	 * Sent as field 1396. Each continue in the retry dialog raises it by one, and clearing the
	 * form resets it to 1.
	 */
	private int retryCount = 1;	// 重试次数
	
	@Override
	public void initLayout() {
		LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.fianacial_product_entrust_layout, null);
		bindViews(mainLayout);
		// Must run before setupInputs, because the money label text depends on entrustType.
		readEntrustType();
		setupInputs();
		setupListeners();
		addHeaderLayout(mainLayout);
	}
	/**
	 * Keeps the default of 2 when the activity has no extras or no "type" key.
	 */
	private void readEntrustType(){
		Bundle bundle = getActivity().getIntent().getExtras();
		if(bundle != null)
			entrustType = bundle.getInt("type",2);
	}
	@Override
	public QueryResult addRequestParams(QueryResult result){
		if(entrustType == 2)
			result.put("1395", "1");
		else if(entrustType == 1)
			result.put("1395", "2");
		result.put("2315","2");
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(AppFeatureConfig.isNewAppropriateness()){
			// Resumes a pending appropriateness flow only when this fragment is the manager's
			// current listener and the manager reports the stage as handled.
			if (AppropriatenessManager.getInstance().isCurrentListener(this) && AppropriatenessManager.getInstance().isHandled()) {
				AppropriatenessManager.getInstance().continueStage();
			}
		}
	}

	private void bindViews(View root) {
		codeInput = (EditText) root.findViewById(R.id.et_code);
		nameText = (TextView) root.findViewById(R.id.et_name);
		increaseMoneyInput = (EditText) root.findViewById(R.id.et_increasing_money);
		downLimitText = (TextView) root.findViewById(R.id.tv_down_limited);
		upLimitText = (TextView) root.findViewById(R.id.tv_up_limited);
		moneyLabel = (TextView) root.findViewById(R.id.txt_money);
		availableMoneyInput = (EditText) root.findViewById(R.id.et_ava_money);
		entrustMoneyInput = (EditText) root.findViewById(R.id.et_entrust_money);
		clearButton = (Button) root.findViewById(R.id.btn_clear);
		confirmButton = (Button) root.findViewById(R.id.btn_confirm);
		bookLayout = (LinearLayout)root.findViewById(R.id.ll_book);
		agreeCheckBox = (CheckBox) root.findViewById(R.id.checkbox);
	}

	private void setupInputs() {
		// Caps input at six characters, the exact length that makes the text watcher start the
		// product query.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// Under flag 8626 the booking layout and agreement box start visible. Any reset hides the
		// layout again until refreshBookList fills it.
		if(AppFeatureConfig.getAppFlag() == 8626){
			bookLayout.setVisibility(View.VISIBLE);
			agreeCheckBox.setVisibility(View.VISIBLE);
		}
		if(entrustType == 2)
			moneyLabel.setText("认购金额");
		else if(entrustType == 1)
			moneyLabel.setText("申购金额");
	}

	private void setupListeners() {
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Only a full six-character code starts the chain. Any other length clears the
				// product fields, so deleting one digit of a loaded code wipes the name, limits
				// and amounts.
				if (s.length() == 6) {
					productCode = s.toString();
					queryProduct();
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
				} else {
					productCode = null;
					resetFieldsKeepCode();
				}
				// Resets the appropriateness manager on every edit, whatever the length.
				AppropriatenessManager.getInstance().reset();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAllFields();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirmClick();
			}
		});
	}

	/**
	 * Clears everything the query chain filled but leaves the code box alone. This lets it run
	 * inside the code watcher without firing the watcher again.
	 */
	private void resetFieldsKeepCode() {
		nameText.setText("");
		increaseMoneyInput.setText("");
		downLimitText.setText("");
		upLimitText.setText("");
		availableMoneyInput.setText("");
		entrustMoneyInput.setText("");
		bookLayout.setVisibility(View.GONE);
		agreeCheckBox.setChecked(false);
		serialNo = "";
		retryCount = 1;
	}

	/**
	 * Also empties the code box, which fires the watcher: productCode becomes null and the fields
	 * are reset a second time.
	 */
	private void clearAllFields() {
		codeInput.setText("");
		nameText.setText("");
		increaseMoneyInput.setText("");
		downLimitText.setText("");
		upLimitText.setText("");
		availableMoneyInput.setText("");
		entrustMoneyInput.setText("");
		bookLayout.setVisibility(View.GONE);
		agreeCheckBox.setChecked(false);
		serialNo = "";
		retryCount = 1;
	}

	/**
	 * First step of the chain. It sends 12604 for productCode with the same 1395 mapping as
	 * addRequestParams, and returns early when no full code is set.
	 */
	public void queryProduct(){
		if(productCode == null){
			return;
		}
		QueryResult result = TradeSession.createRequest("12604").put("6002", productCode).put("2315","2");
		if(entrustType == 2)
			result.put("1395", "1");
		else if(entrustType == 1)
			result.put("1395", "2");
		RequestItem[] list = new RequestItem[]{new RequestItem(result.build())};
		productQueryRequest = new TradeRequest(list);
		registRequestListener(productQueryRequest);
		sendRequest(productQueryRequest,true);
	}

	public void queryHoldings() {
		if (productCode == null) {
			return;
		}
		// Guards on productCode but sends serialNo from the product response. It is only called
		// under flag 8626.
		QueryResult result = TradeSession.createRequest("12898").put("6110", serialNo).put("1011", "1").put("1026", "1").put("2315","2");
		RequestItem[] list = new RequestItem[]{new RequestItem(result.build())};
		accountCheckRequest = new TradeRequest(list);
		registRequestListener(accountCheckRequest);
		sendRequest(accountCheckRequest, true);
	}

	// 12382
	private void queryProductDetail() {
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		// Reads the code box directly rather than productCode, and skips unless exactly six
		// characters are present.
		if(codeInput.getText().toString().length() != 6){
			return;
		}
		QueryResult result = TradeSession.createRequest("12382").put("1026","3").put("6002",codeInput.getText().toString()).put("2315","2");

		RequestItem[] list = new RequestItem[] { new RequestItem(result.build()) };
		entrustCheckRequest = new TradeRequest(list);
		registRequestListener(entrustCheckRequest);
		sendRequest(entrustCheckRequest, true);
	}
	// 预约绑定 12384
	private void submitBookOrder(OtcEntrust.OtcEntrustItem entrustItem) {
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		// Binds the chosen booking system, sending its item code as 1868, with the account data
		// from the last 12382 response.
		QueryResult result = TradeSession.createRequest("12384").
				put("1090", Functions.nonNull(bizCode)).
				put("1115",Functions.nonNull(shareholderAccount)).
				put("1868", Functions.nonNull(entrustItem.code)).
				put("1800", Functions.nonNull(branchNo)).
				put("2315","2");
		RequestItem[] list = new RequestItem[] { new RequestItem(result.build()) };
		bookOrderRequest = new TradeRequest(list);
		registRequestListener(bookOrderRequest);
		sendRequest(bookOrderRequest, true);
	}
	// 预约确认 12386
	private void submitConfirmOrder() {
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		// Reached from the confirm dialog under flag 8626 when needsAgreement is false. On success
		// its response continues to the order or the appropriateness flow.
		QueryResult result = TradeSession.createRequest("12386").
				put("1090", Functions.nonNull(bizCode)).
				put("1115", Functions.nonNull(shareholderAccount)).
				put("1026", "0").
				put("1800", Functions.nonNull(branchNo)).
				put("2315","2");
		RequestItem[] list = new RequestItem[] { new RequestItem(result.build()) };
		confirmOrderRequest = new TradeRequest(list);
		registRequestListener(confirmOrderRequest);
		sendRequest(confirmOrderRequest, true);
	}
	
	
	public void queryAvailableFunds(){
        if(productCode == null){
			return;
		}
		// Both guards return silently, so without a current account the chain stops before
		// available funds are shown.
		if(TradeSession.currentAccount == null){
			return;
		}
		QueryResult result = TradeSession.createRequest("12612").put("1026","2").put("6002",productCode).put("2315","2");
		RequestItem[] list = new RequestItem[]{new RequestItem(result.build())};
		availableFundsRequest = new TradeRequest(list);
		registRequestListener(availableFundsRequest);
		sendRequest(availableFundsRequest,true);
	}
	
	private void sendEntrust(QueryResult result, String secondAuth){
		// Returns without sending when there is no account, or when there is neither a prior map
		// nor a product code.
		if(TradeSession.currentAccount == null || (result == null && productCode == null)){
			return;
		}
		// With result null, builds a fresh 12606 order from the current inputs and adds secondAuth
		// as 6225 when given. With a prior map, resends it with only 1396 updated.
		if(result == null){
			result = TradeSession.createRequest("12606")
					.put("1026",entrustType+"").put("6002",productCode).put("6003",serialNo).put("1040",entrustMoneyInput.getText().toString())
					.put("1945","1").put("1396",retryCount).put("2315","2");
			if(secondAuth != null){
				result.put("6225",secondAuth);
			}
		} else {
			// Example: the first send carries 1396=1; after one continue retryCount is 2 and the
			// same map goes out with 1396=2.
			result.put("1396", retryCount);
		}
		RequestItem[] list = new RequestItem[]{new RequestItem(result.build())};
		entrustRequest = new TradeRequest(list);
		// Stores the map on the request so the retry dialog in handleResponse can resend it
		// unchanged.
		entrustRequest.setExtraData(result);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest,true);
	}
	
	private void onConfirmClick() {
		// Checks run in order: a missing code shows error 1, an empty amount shows error 0, and
		// under flag 8626 an unchecked agreement box shows a notice. Each check returns before the
		// confirmation dialog.
		if(productCode == null){
			showInputError(1);
			return;
		}
		if(entrustMoneyInput.getText().toString().equals("")){
			showInputError(0);
			return;
		}
		if(AppFeatureConfig.getAppFlag() == 8626){
			// 风险提示确认
			if(!agreeCheckBox.isChecked()){
				BaseDialog dialog = new BaseDialog();
				dialog.setTitle("温馨提示");
				dialog.setContent("本业务需要用户阅读并确认业务规则后方可继续。");
				dialog.setConfirmButton(getString(R.string.confirm),null);
				dialog.showFrom(getActivity());
				return;
			}
		}
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("产品代码:",productCode);
		dialogModel.add("产品名称:",nameText.getText().toString());
		dialogModel.add(moneyLabel.getText() + ":",entrustMoneyInput.getText().toString());
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("交易确认");
		dialog.setRows(dialogModel.getTableList());
		dialog.setContent("是否继续交易?");
		dialog.setConfirmButton("确认", new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				// Flag 8626 without needsAgreement sends 12386 first. Otherwise the
				// appropriateness flow starts with entrust flag "3" for entrustType 1 and "4" for
				// any other value.
				if(AppFeatureConfig.getAppFlag() == 8626 && !needsAgreement){
					submitConfirmOrder();
				} else {
					if (AppFeatureConfig.isNewAppropriateness()) {
						String entrustFlag = entrustType == 1 ? "3" : "4";
						AppropriatenessManager.getInstance().startFlow(getActivity(),
								FinancialEntrustFragment.this, codeInput.getText().toString(), null, null, "6", entrustFlag, "2");
					} else {
						// sendEntrust builds the order map before clearAllFields runs, so clearing
						// the form does not change what is sent.
						sendEntrust(null, null);
						clearAllFields();
					}
				}
			}
		});
		dialog.setCancelButton("取消", null);
		dialog.showFrom(getActivity());
	}
	
	/**
	 * Codes 1 and 0 match the checks in onConfirmClick; any other code shows nothing.
	 */
	private void showInputError(int code){
		switch (code) {
		case 1:
			Toast.makeText(getActivity(), "请输入6位产品代码。", Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(getActivity(), "请输入"+moneyLabel.getText() + "。", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTableRowClick(TableLayoutGroup.RowData header, int row, String[] colId, String[] values) {
		// Loads field 6002 of the clicked row into the code box. A six-character value fires the
		// watcher and so restarts the product query chain.
		String request = (String) getmTradeData(row).get("6002");
		resetFieldsKeepCode();
		codeInput.setText(Functions.nonNull(request));
		codeInput.setSelection(Functions.nonNull(request).length());
	}

	@Override
	public void refreshData() {
		sendRequest(true);
	}
	
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		TradeResponse tradeResponse = (TradeResponse) response;
		RequestItem item = tradeResponse.getRequestItem();
		// Every branch runs only for responses that RequestItem.isValid accepts.
		if (RequestItem.isValid(item, getActivity())) {
			if (request == productQueryRequest) {
				QueryResult result = QueryResult.parse(item.getData());
				if (!result.isSuccess()) {
					promptTrade(result.getMessage());
					return;
				} else if (result.getRowCount() == 0) {
					return;
				} else {
					serialNo = result.getString(0, "6003") == null ? "" :result.getString(0, "6003");
                    nameText.setText(result.getString(0, "2363") == null ? "" : result.getString(0,"2363"));
					// clientType 0 (a natural person) reads increment and minimum from 2353/2352, and any other value
					// reads them from 2355/2354. The upper limit is always blank.
					if(RiskEvaluationNew.clientType == 0){
						increaseMoneyInput.setText(result.getString(0, "2353") == null ? "" : result.getString(0, "2353"));
						downLimitText.setText(result.getString(0, "2352") == null ? "" : result.getString(0, "2352"));
						upLimitText.setText("");
					} else {
						increaseMoneyInput.setText(result.getString(0, "2355") == null ? "" : result.getString(0, "2355"));
						downLimitText.setText(result.getString(0, "2354") == null ? "" : result.getString(0, "2354"));
						upLimitText.setText("");
					}

					// Flag 8626 goes through the holdings check first; without the flag the chain
					// jumps to available funds.
					if (AppFeatureConfig.getAppFlag() == 8626) {
						queryHoldings();
					} else {
						queryAvailableFunds();
					}
				}
			} else if (request == accountCheckRequest) {
				QueryResult result = QueryResult.parse(item.getData());
				// A failed check still goes on to the funds query. Only a successful empty result
				// offers account opening, and cancelling that non-cancelable dialog finishes the
				// activity.
				if (result.isSuccess()) {
					if (result.getRowCount() <= 0) {
                        BaseDialog accountDialog = new BaseDialog();
                        accountDialog.setContent("您当前还未开通银行理财，是否立即开户");
                        accountDialog.setCancelable(false);
                        accountDialog.setCancelButton("取消", new BaseDialog.OnDialogListener() {

                            @Override
                            public void onListener() {
                                getActivity().finish();
                            }
                        });
                        accountDialog.setConfirmButton("立即开户", new BaseDialog.OnDialogListener() {

                            @Override
                            public void onListener() {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("mark_type", true);
                                // 去开通理财界面
                                startActivity(OtcInstitutionGuoSheng.class, bundle);
                            }
                        });
                        accountDialog.showFrom(getActivity());
                    } else {
                        /*到可用资金查询里去查询*/
                        queryAvailableFunds();
                    }
                } else {
                    queryAvailableFunds();
                }
            } else if (request == availableFundsRequest) {
				QueryResult result = QueryResult.parse(item.getData());
				if(result.isSuccess()){
					// Funds are filled only on success, but under flag 8626 the 12382 query is
					// sent either way.
					availableMoneyInput.setText(result.getString(0, "1078") == null ? "" : result.getString(0, "1078"));
				}
				// 获取可用资金后，通过12382查看预约绑定的系统
				if(AppFeatureConfig.getAppFlag() == 8626){
					queryProductDetail();
				}
			} else if (request == entrustRequest) {
				QueryResult result = QueryResult.parse(item.getData());
			    if(result.isSuccess()){
			    	String resultNo = result.getString(0, "1042");
			    	// A reply carrying entrust number 1042 completes the order. Without it, the
			    	// 1208 text is shown, and continuing resends the stored map with retryCount
			    	// raised.
			    	if(resultNo != null){	
			    		clearAllFields();
			    		promptTrade("  委托请求提交成功，委托号为：" + resultNo);
					} else {
						String error = (result.getString(0, "1208") == null ?
                                "" : result.getString(0, "1208")) + "\n";
						error += "\t\t是否继续交易?";
						final BaseDialog errorDialog = new BaseDialog();
						errorDialog.setTitle("交易提示");
						errorDialog.setContent(error);
						errorDialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {

							@Override
							public void onListener() {
								retryCount++;
								sendEntrust((QueryResult) request.getExtraData(), null);
							}
						});
						errorDialog.setCancelButton("取消", new BaseDialog.OnDialogListener() {
							@Override
							public void onListener() {
								clearAllFields();
							}
						});
						errorDialog.showFrom(getActivity());
			    	}
			    } else {
					clearAllFields();
			    	promptTrade(result.getMessage());
			    }
			} else if (request == entrustCheckRequest) {
				QueryResult result = QueryResult.parse(item.getData());
				if (result.isSuccess()) {
					if (result.getRowCount() == 0) {
						return;
					} else {
						String total = result.getString(0, "1819");
						String count = result.getString(0, "1021");
						String price = result.getString(0, "1862");
						String type = result.getString(0, "1043");
						bizCode = result.getString(0, "1090");
						shareholderAccount = result.getString(0, "1115");
						String bookAccountNo = result.getString(0, "1864");
						String bookAccountCurrency = result.getString(0, "1865");
						String bookAccountBalance = result.getString(0, "1866");
						//预约绑定的系统
						String bookSystems = result.getString(0, "1867");
						//客户合格确认
						String confirm = result.getString(0, "1863");
						// Null or any value other than "1" gives false.
						needsAgreement = (confirm == null || !confirm.equals("1")) ? false : true;
						branchNo = result.getString(0, "1800");
						
						// 进行预约绑定
						if(bookSystems != null){
							bookItems = parseBookItems(bookSystems);
						} else {
							bookItems = null;
						}
						
						refreshBookList();
					}
				}
			} else if (request == bookOrderRequest) {
				QueryResult result = QueryResult.parse(item.getData());
				if (result.isSuccess()) {
					promptTrade(result.getString(0, "1208"));
				}
			} else if (request == confirmOrderRequest) {
				QueryResult result = QueryResult.parse(item.getData());
				if (result.isSuccess()) {
					// Takes the same post-confirmation route as the direct path in onConfirmClick.
					// On failure the code box is cleared, which resets the form through the
					// watcher.
					if (AppFeatureConfig.isNewAppropriateness()) {
						String entrustFlag = entrustType == 1 ? "3" : "4";
						AppropriatenessManager.getInstance().startFlow(getActivity(), FinancialEntrustFragment.this, codeInput.getText().toString(), null, null, "6", entrustFlag, "2");
					} else {
						sendEntrust(null, null);
					}
				} else {
					promptTrade(result.getMessage());
					codeInput.setText("");
				}
			}
		}
	}
	
	/**
	 * Turns each item into an underlined, clickable TextView whose click passes that item to
	 * onBookItemClick. The layout is made visible whenever bookItems is non-null, even if the list
	 * is empty.
	 */
	private void refreshBookList() {
		bookLayout.removeAllViews();
		if (bookItems != null) {
			int length = bookItems.size();
			for (int i = 0; i < length; i++) {
				TextView textView = new TextView(getActivity());
				textView.setTextSize(18f);
				textView.setTextColor(getResources().getColor(R.color.contract_color));
				textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				textView.setClickable(true);
				textView.setText(bookItems.get(i).name);
				// Final copy of the loop index so the anonymous listener can use it.
				final int index = i;
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBookItemClick(bookItems.get(index));
					}
				});
				textView.setPadding(20, 0, 20, 0);
				bookLayout.addView(textView);
			}
			bookLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 待绑定的系统字符串转化成OtcEntrustItem类型的ArrayList.
	 */
	public static ArrayList<OtcEntrust.OtcEntrustItem> parseBookItems(String input) {
		ArrayList<OtcEntrust.OtcEntrustItem> outputList = new ArrayList<OtcEntrust.OtcEntrustItem>();
		// Splits on the 0x02 character with limit -1 so trailing empty fields are kept, then reads
		// fields four at a time as name, code, type and link. Example: 9 fields give 2 items and
		// the ninth is ignored; fewer than 4 fields give an empty list.
		String[] resultStrs = input.split("\\" + (char) 0x02, -1);
		int count = resultStrs.length / 4;
		for (int i = 0; i < count; i++) {
			OtcEntrust.OtcEntrustItem item = new OtcEntrust.OtcEntrustItem();
			int index = i * 4;
			item.name = resultStrs[index + 0];
			item.code = resultStrs[index + 1];
			item.type = resultStrs[index + 2];
			item.link = resultStrs[index + 3];
			outputList.add(item);
		}
		return outputList;
	}
	
	private void onBookItemClick(Object data) {
		OtcEntrust.OtcEntrustItem entrustItem = (OtcEntrust.OtcEntrustItem) data;
		// Type "0" binds through 12384, "1" opens the link in TradeBrowser, and "5" opens it
		// through TradeSession.openLink; other types do nothing.
		if (entrustItem.type.equals("0")) {
			submitBookOrder(entrustItem);
		} else if (entrustItem.type.equals("1")) {
			TradeBrowser.open((DelegateBaseActivity) getActivity(), entrustItem.link);
		} else if (entrustItem.type.equals("5")) {
			TradeSession.openLink(getActivity(), entrustItem.link);
		}
	}

	@Override
	public void onMessage(String message) {
		// The appropriateness flow stopped: any message is shown, and the form is cleared in every
		// case.
		if (message != null) {
			promptTrade(message);
		}
		clearAllFields();
	}

	@Override
	public void onFailure() {
		// Unlike onMessage, leaves the form as it is.
		promptTrade("网络或接口异常，适当性检查中断");
	}

	@Override
	public void onResultCode(String code) {
		// The flow passed: sends a fresh order with the returned code as field 6225, then clears
		// the form.
		sendEntrust(null, code);
		clearAllFields();
	}

}
