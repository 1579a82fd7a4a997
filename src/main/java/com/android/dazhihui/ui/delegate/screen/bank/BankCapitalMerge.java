/*
 * Collects money from secondary fund accounts into a main one. init wires the views and sends
 * request 12092 for the account list. handleResponse keeps only rows whose field 1028 is "0" and
 * picks the main account, or the first kept row when none reports isDefault. It then sums the
 * withdrawable or available amounts of the other accounts with the same currency into
 * transferableAmount. Confirming the summary dialog sends 12100 with the main account, currency
 * code and password, and requestId lets the back key warn while that merge reply is awaited.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 资金归集
 * */
public class BankCapitalMerge extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
		DzhHeader.TitleListener {
	// 标题栏
	private DzhHeader header;

	// 资金账号列表
	private ArrayList<BankSettings.AccountItem> accounts;
	// 币种货币下拉列表的显示的货币类型
	private ArrayList<String> currencyList;
	// 可转账资金
	private double transferableAmount;
	// 归集账号
	private String accountId;
	// 归集账号对应的银行名称
	private String bankName;
	// 币种名称，与归集账号对应
	private String currencyName;
	// 币种代码(1028)
	private String currencyCode;
	/**
	 * Kept so handleResponse can tell the two replies apart by identity.
	 */
	private TradeRequest accountListRequest;
	private TradeRequest mergeRequest;

	// 是否有主资金账号
	private boolean hasMainAccount = false;
	// 当前等待响应的功能号，-1 表示无
	private int requestId = -1;

	Button confirmButton;
	Button detailButton;
	EditText accountEdit, amountEdit;
	/**
	 * Holds a single entry, the main account's currency, and is made unclickable once filled.
	 */
	DropDownEditTextView currencySpinner;
	EditText passwordEdit;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.trade_capital_merge);

		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.create(this, this);

		accountEdit = (EditText) this.findViewById(R.id.et_account); // 归集帐号
		amountEdit = (EditText) this.findViewById(R.id.et_valid_amount); // 可转账金额

		confirmButton = (Button) findViewById(R.id.btn_confirm); // 按钮 确认
		detailButton = (Button) findViewById(R.id.btn_detail); // 按钮 详细信息

		currencySpinner = (DropDownEditTextView) findViewById(R.id.spinner_money_type);
		currencySpinner.setEditable(false);
		currencySpinner.initView();
		passwordEdit = (EditText) this.findViewById(R.id.et_valid_pass);// 确认密码
		confirmButton.setOnClickListener(new ButtonClickListener()); // 设置按钮的监听器
		detailButton.setOnClickListener(new ButtonClickListener());

		// 资金密码hint
		if (!BankSettings.passwordRequired) {
			// When no password is required, the box shows a hint and cannot take focus, and
			// showConfirmDialog skips the empty check.
			passwordEdit.setHint("无需填写");
			passwordEdit.setFocusable(false);
		}

		// Created before the request goes out, since the account-list reply appends to both.
		currencyList = new ArrayList<String>();
		accounts = new ArrayList<BankSettings.AccountItem>();

		requestAccountList(); // 查询资金账号列表
	}

	// 查询资金账号列表
	private void requestAccountList() {
		// Set before sending; handleResponse resets it to -1 on any reply, including one with no
		// item.
		requestId = 12092;
		QueryResult sreq = TradeSession.createRequest("12092");
		RequestItem[] nodes = { new RequestItem(sreq.build()) };
		accountListRequest = new TradeRequest(nodes);
		registRequestListener(accountListRequest);
		sendRequest(accountListRequest, true);
	}

	// 提交资金归集
	private void submitMerge() {
		// Nothing is sent until the account-list reply has chosen a main or fallback account.
		if (accountId != null) {
			requestId = 12100;
			QueryResult sreq = TradeSession.createRequest("12100").put("1406", accountId)
					.put("1028", currencyCode)
					.put("1031", passwordEdit.getText().toString());
			RequestItem[] nodes = { new RequestItem(sreq.build()) };
			mergeRequest = new TradeRequest(nodes);
			registRequestListener(mergeRequest);
			sendRequest(mergeRequest, true);
		}
	}

	private void clearPassword() {
		passwordEdit.setText("");
	}

	// 归集提示弹框
	private void showConfirmDialog() {
		String pwd = passwordEdit.getText().toString();
		// The empty check applies only when BankSettings.passwordRequired is set; otherwise
		// whatever is typed, even nothing, is sent.
		if (BankSettings.passwordRequired && pwd.length() == 0) {
			promptTrade("　　请输入资金密码。");
		} else {
			DialogModel model = DialogModel.create();
			model.add("归集账号:", accountEdit.getText().toString());
			model.add("币种:", currencyName);
			model.add("可转资金:", amountEdit.getText().toString());
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle("资金归集");
			dialog.setRows(model.getTableList());
			dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
				@Override
				public void onListener() {
					submitMerge();
					// Cleared right after sending, so a repeat merge needs the password typed
					// again.
					clearPassword();
				}
			});
			dialog.setCancelButton(getResources().getString(R.string.cancel),
					null);
			dialog.showFrom(this);
		}
	}

	@Override
	public void handleResponse(NetRequest request,
			NetResponse response) {
		super.handleResponse(request, response);
		requestId = -1;
		TradeResponse r = (TradeResponse) response;
		RequestItem node = r.getRequestItem();
		// A missing item ends handling without any prompt, for either request.
		if (node == null) {
			return;
		}

		if (request == accountListRequest) {
			QueryResult res = QueryResult.parse(node.getData());
			if (!res.isSuccess()) {
				promptTrade(res.getMessage());
				return;
			}

			// 只取币种代码 1028 为 0 的资金账号
			int size = res.getRowCount();
			// 没有资金账号
			if (size == 0) {
				promptTrade("未取到资金账号", true);
			} else {
				for (int i = 0; i < size; i++) {
					if (res.getString(i, "1028").equals("0")) {
						BankSettings.AccountItem accountObject = new BankSettings.AccountItem();
						accountObject.accountNo = res.getString(i, "1017");// 投资账号
						accountObject.accountAlias = res.getString(i, "1077");// 用户姓名
						accountObject.accountBalance = res.getString(i, "1186");// 银行代码
						accountObject.name = res.getString(i, "1187");// 银行名称
						if (!TextUtils.isEmpty(accountObject.name)) {
							accountObject.name = accountObject.name.trim();
						}
						accountObject.currencyType = res.getString(i, "1303");// 密码
						accountObject.displayBalance = res.getString(i, "1079");// 可取金额
						accountObject.displayAmount = res.getString(i, "1078");// 可用金额
						accountObject.type = res.getString(i, "1028");// 货币代码
						accountObject.bankName = res.getString(i, "1413");// 证件号码
						accountObject.bankCode = res.getString(i, "1415");// 账户名称
						accountObject.upperLimit = res.getString(i, "1340");// 银行密码类型
						accountObject.lowerLimit = res.getString(i, "1339");// 查询密码类型

						accounts.add(accountObject);
						// 找到主资金账号
						if (accountObject.isDefault()) {
							// If several rows report isDefault, the last one becomes the main
							// account.
							hasMainAccount = true;
							accountId = accountObject.accountNo;
							bankName = accountObject.name;
							currencyCode = accountObject.type;
							currencyName = TradeSession.getCurrencyName(accountObject.type); // 1028 换算为币种名称
						}
					}
				}

				// Rows came back, but none had currency "0", so the same message is shown as for
				// an empty list.
				if (accounts.isEmpty()) {
					promptTrade("未取到资金账号", true);
					return;
				}
				// With a main account the loop covers every row and skips defaults; without one,
				// row 0 acts as main and its loop starts at 1.
				if (hasMainAccount) {// 如果有主资金账号
					accountEdit.setText(accountId + "(" + bankName + ")");
					currencyList.add(currencyName);
					currencySpinner.setData(currencyList, 0, true);
					currencySpinner.setClickable(false);

					// Rounding the running total to two decimals after each addition keeps it at
					// two decimals; a single 1000 is shown as "1000.00".
					DecimalFormat df1 = new DecimalFormat("###0.00");
					int count = accounts.size();
					for (int i = 0; i < count; i++) {
						BankSettings.AccountItem accountObject = accounts.get(i);
						if (!accountObject.isDefault()
								&& accountObject.type.equals(currencyCode)) {// 非主资金账号并且与主资金是一种币种
							// balanceType 0 sums field 1079 and 1 sums field 1078; any other value
							// adds nothing, so the amount shows as 0.00.
							if (BankSettings.balanceType.intValue() == 0) {// 按可取金额
								double cashTrue = Double.parseDouble(accountObject.displayBalance); // 可取金额
								transferableAmount += cashTrue;
								transferableAmount = Double.parseDouble(df1.format(transferableAmount));
							} else if (BankSettings.balanceType.intValue() == 1) {// 按可用金额
								double cashTrue = Double.parseDouble(accountObject.displayAmount);// 可用金额
								transferableAmount += cashTrue;
								transferableAmount = Double.parseDouble(df1.format(transferableAmount));
							}
						}
					}
					String t = df1.format(transferableAmount);
					amountEdit.setText(t.toString());
				} else {// 第一个为默认的币种和主资金账号
					transferableAmount = 0;
					BankSettings.AccountItem accountObject = accounts.get(0);
					accountId = accountObject.accountNo;
					bankName = accountObject.name;
					accountEdit.setText(accountId + "(" + bankName + ")");
					currencyCode = accountObject.type;
					currencyName = TradeSession.getCurrencyName(accountObject.type);
					currencyList.add(currencyName);
					currencySpinner.setData(currencyList, 0, true);
					currencySpinner.setClickable(false);

					DecimalFormat df1 = new DecimalFormat("###0.00");
					int count = accounts.size();
					// Starting at 1 leaves out row 0, which now stands in as the main account.
					for (int i = 1; i < count; i++) {
						BankSettings.AccountItem subAccount = accounts.get(i);
						if (!subAccount.isDefault()
								&& subAccount.type.equals(currencyCode)) {// 非主资金账号并且与主资金是一种币种
							if (BankSettings.balanceType.intValue() == 0) {// 按可取金额
								double cashTrue = Double.parseDouble(subAccount.displayBalance); // 可取金额
								transferableAmount += cashTrue;
								transferableAmount = Double.parseDouble(df1.format(transferableAmount));
							} else if (BankSettings.balanceType.intValue() == 1) {// 按可用金额
								double cashTrue = Double.parseDouble(subAccount.displayAmount);// 可用金额
								transferableAmount += cashTrue;
								transferableAmount = Double.parseDouble(df1.format(transferableAmount));
							}
						}
					}
					String t = df1.format(transferableAmount);
					amountEdit.setText(t.toString());
				}
			}
		}
		// A separate if rather than an else; the identity check still limits this block to the
		// merge reply.
		if (request == mergeRequest) {
			QueryResult res = QueryResult.parse(
					node.getData());
			if (!res.isSuccess()) {
				promptTrade(res.getMessage());
				return;
			}
			// The text of field 1208 in row 0 is shown as the merge result.
			String info = res.getString(0, "1208");
			promptTrade(info, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the merge reply is awaited, the back key skips the default handling and a prompt
		// points the user to the transfer query instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && requestId == 12100) {
			promptTrade("委托请求已发送，请查看转账查询，确认是否成功提交",
					true);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		int key = ((Integer) v.getTag()).intValue(); // 获取监听器的key参数
		switch (key) {
		case 0: { // 返回按钮
			finish();
		}
			break;

		}
		return false;
	}

	/**
	 * Results from launched screens are ignored here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void createTitleObj(Context context,
			DzhHeader.TitleConfig titleObject) {
		String tilte = "资金归集";
		titleObject.style = 40;
		titleObject.title = tilte;
		titleObject.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace changeToAfter) {
		super.changeLookFace(changeToAfter);
		header.refreshLookFace();
	}

	/**
	 * Shared by both buttons and dispatched by view id.
	 */
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_detail: {
				// 详情
				startActivity(CapitalAccountDetail.class);
			}
				break;
			case R.id.btn_confirm: {
				// 提交
				showConfirmDialog();
			}
				break;
			}
		}
	}

	/**
	 * Menu selections have no effect on this screen.
	 */
	@Override
	public void onOptionMenuSelect(int menuID) {

	}
}
