/*
 * Lets a logged-in trading user pick a linked bank and query its balance. init builds the views
 * and header, then requestBankList sends request 11130. handleResponse fills bankList, bankCodes,
 * currencyTypes and the spinner labels from that reply, and all of them share the spinner position
 * as their row index. Picking a bank runs updatePasswordFields, which enables or disables the two
 * password boxes from field 1340 of that row. Submitting opens a confirm dialog, and confirming
 * calls queryBalance, which sends 11126; field 1194 of its reply is shown as the balance, and
 * under app flag 8647 an account row is also shown and sent.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * 余额查询
 * 
 * */
public class BalanceInquire extends DelegateBaseActivity implements
		DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	/** 标题栏头部布局控件 */
	private DzhHeader header;
	/** 银行下拉列表 */
	private DropDownEditTextView bankSpinner;
	/** 银行密码 */
	private EditText bankPasswordEdit;
	/** 资金密码 */
	private EditText capitalPasswordEdit;
	/** 银行列表数据 */
	private QueryResult bankList;
	/** 银行数量 */
	private int bankCount;

	/**
	 * Spinner labels, one per bank row, rebuilt on each successful bank-list reply in the same
	 * order as bankCodes and currencyTypes.
	 */
	private ArrayList<String> bankItems;
	/** 币种列表 */
	private int[] currencyTypes = null;
	/** 提交按钮 */
	private Button submitButton;
	/** 余额提示 */
	private TextView balanceText;
	/** 资金账号 */
	private EditText accountEdit;
	/**
	 * Row holding accountEdit; initHeader shows it only when the app flag is 8647 and hides it
	 * otherwise.
	 */
	private LinearLayout accountLayout;
	/** 资金账号列表,用以显示在界面上 */
	private ArrayList<String> accountIds;
	/** 银行代码,作为 1186 执行银行转账查询余额使用 */
	private String[] bankCodes;
	/** 需要密码类型标志 资金密码 */
	private String passwordFlag = null;
	/** 需要密码类型标志 查询密码 */
	private String queryPasswordType = null;
	/** 需要密码类型标志 银行密码 */
	private String bankPasswordType = null;
	/** 分隔线 */
	private View divideLine;
	/** 查询银行列表 */
	private TradeRequest bankListRequest;
	/** 银行转账查询余额 */
	private TradeRequest balanceRequest;
	/**
	 * Indexed by the currency type from field 1028; handleResponse maps any type outside 0..2 to
	 * 0, so lookups here stay in range.
	 */
	private String[] currencyNames = { "人民币", "美元", "港币" };

	@Override
	protected void init(Bundle bundle) {
		super.init(bundle);
		setContentView(R.layout.banlance_inquire_activity);
		initViews();
		initListeners();
		// Must run before any bank-list reply: under flag 8647 it creates accountIds, which
		// handleResponse and the item listener use without a null check.
		initHeader();
		// Sent last, after the views exist, because its reply writes into the spinner and
		// accountEdit.
		requestBankList();
	}

	private void initViews() {
		header = (DzhHeader) findViewById(R.id.addTitle);
		accountEdit = (EditText) findViewById(R.id.page_one_accoutname);
		accountLayout = (LinearLayout) findViewById(R.id.page_one_ll_accout);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		bankSpinner = (DropDownEditTextView) findViewById(R.id.page_one_bankname);
		// The bank can only be chosen from the list, not typed.
		bankSpinner.setEditable(false);
		bankSpinner.initView();
		bankPasswordEdit = (EditText) findViewById(R.id.page_one_password_cx);
		capitalPasswordEdit = (EditText) findViewById(R.id.page_one_password_cx2);
		divideLine = findViewById(R.id.divide_line1);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}

	private void initListeners() {
		BankItemChangeListener listener = new BankItemChangeListener();
		bankSpinner.setOnItemChangeListener(listener);// 选择银行时候的监听器
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
	}

	private void initHeader() {
		header.create(this, this);
		// Flag 8647 shows a read-only account field; its placeholder text is replaced by the first
		// account id once the bank list arrives.
		if (AppFeatureConfig.getAppFlag() == 8647) {
			if (accountIds == null) {
				accountIds = new ArrayList<String>();
			}
			accountLayout.setVisibility(View.VISIBLE);
			accountEdit.setText("资金账号");
			accountEdit.setEnabled(false);
			divideLine.setVisibility(View.VISIBLE);
		} else {
			accountLayout.setVisibility(View.GONE);
			divideLine.setVisibility(View.GONE);
		}
	}

	/** 弹出的对话框，确认查询信息 */
	public void showConfirmDialog() {
		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialoglayout = inflater.inflate(R.layout.transfer_dialog, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		(dialog.getWindow()).setContentView(dialoglayout);
		dialog.setTitle("提示信息");
		TextView tv_bankname = (TextView) dialoglayout
				.findViewById(R.id.transfer_banker_name);
		TextView tv_bankacount = (TextView) dialoglayout
				.findViewById(R.id.transfer_banker_number);
		TextView tv_select = (TextView) dialoglayout
				.findViewById(R.id.transfer_banker_tips);

		String bankName = bankSpinner.getCurrentItem().toString();
		String bankPassword = bankPasswordEdit.getText().toString();
		String capitalPassword = capitalPasswordEdit.getText().toString();
		String currencyText = null;
		// currencyTypes is non-null only after a non-empty bank list, otherwise the dialog shows
		// "--"; for example, a selected row with type 1 shows 美元.
		if (currencyTypes != null) {
			currencyText = currencyNames[currencyTypes[bankSpinner.getSelectedItemPosition()]];
			currencyText = "币种类型：" + currencyText;
		} else {
			currencyText = "币种类型：--";
		}
		tv_select.setText("是否确认查询？");
		// 验证
		if ((bankPasswordEdit.isEnabled() && bankPassword.equals(""))
				|| (capitalPasswordEdit.isEnabled() && capitalPassword.equals(""))) {
			// Boxes disabled by updatePasswordFields are skipped, so only the passwords the
			// selected bank needs are checked; on an empty one the dialog is built but never
			// shown.
			showToast(10);
			return;
		}
		tv_bankacount.setText(currencyText);
		tv_bankname.setText("银行名称：" + bankName);
		// The view with id transfer_negativeButton closes the dialog without querying, while the
		// view with id transfer_positiveButton, held in negativeButton, sends the query before
		// closing.
		Button positiveButton = (Button) dialoglayout
				.findViewById(R.id.transfer_negativeButton);
		Button negativeButton = (Button) dialoglayout
				.findViewById(R.id.transfer_positiveButton);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				queryBalance();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Keeps the spinner, password boxes, balance line and account field in step with the chosen
	 * bank row.
	 */
	class BankItemChangeListener implements DropDownEditTextView.OnItemChangeListener {
		@Override
		public void onItemChange(String title, int selectedPos) {
			bankSpinner.setCurrentPositon(selectedPos);
			updatePasswordFields(selectedPos);
			// Hides the previous balance so it is not read as belonging to the newly chosen bank.
			balanceText.setVisibility(View.GONE);
			if (AppFeatureConfig.getAppFlag() == 8647) {
				// accountIds is filled in the same row order as the spinner, so the position picks
				// that bank's account.
				accountEdit.setText(accountIds.get(selectedPos));
			}
		}
	}

	/** 按所选银行的密码类型设置密码输入框 */
	private void updatePasswordFields(int positon) {
		// Does nothing until a bank list with at least one row has arrived; missing fields default
		// to 1303 → "1", 1339 → "2" and 1340 → "1".
		if (bankList == null || bankList.getRowCount() == 0) {
			return;
		}
		passwordFlag = bankList.getString(positon, "1303");
		queryPasswordType = bankList.getString(positon, "1339");
		bankPasswordType = bankList.getString(positon, "1340");
		if (passwordFlag == null || passwordFlag.equals("")) {
			passwordFlag = "1";
		}
		if (queryPasswordType == null || queryPasswordType.equals("")) {
			queryPasswordType = "2";
		}
		if (bankPasswordType == null || bankPasswordType.equals("")) {
			bankPasswordType = "1";
		}
		// Only field 1340 decides the boxes: 0 disables both, 1 enables only the bank password, 2
		// only the capital password, 3 both; any other value leaves the boxes as they were.
		if (bankPasswordType.equals("0")) {
			// Each branch also clears the text so a password typed for the previous bank is not
			// sent, and a disabled box shows its hint in plain text.
			bankPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
			bankPasswordEdit.setText("");
			bankPasswordEdit.setHint("无需填写");
			bankPasswordEdit.setEnabled(false);
			capitalPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
			capitalPasswordEdit.setText("");
			capitalPasswordEdit.setHint("无需填写");
			capitalPasswordEdit.setEnabled(false);
		} else if (bankPasswordType.equals("1")) {
			bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
			bankPasswordEdit.setText("");
			bankPasswordEdit.setHint("请输入银行密码");
			bankPasswordEdit.setEnabled(true);
			capitalPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
			capitalPasswordEdit.setText("");
			capitalPasswordEdit.setHint("无需填写");
			capitalPasswordEdit.setEnabled(false);
		} else if (bankPasswordType.equals("2")) {
			bankPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
			bankPasswordEdit.setText("");
			bankPasswordEdit.setHint("无需填写");
			bankPasswordEdit.setEnabled(false);
			capitalPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
			capitalPasswordEdit.setText("");
			capitalPasswordEdit.setHint("请输入资金密码");
			capitalPasswordEdit.setEnabled(true);
		} else if (bankPasswordType.equals("3")) {
			bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
			bankPasswordEdit.setText("");
			bankPasswordEdit.setHint("请输入银行密码");
			bankPasswordEdit.setEnabled(true);
			capitalPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
			capitalPasswordEdit.setText("");
			capitalPasswordEdit.setHint("请输入资金密码");
			capitalPasswordEdit.setEnabled(true);
		}

	}

	/** 查询银行列表 */
	public void requestBankList() {
		// Without a trade login no request is sent, so the spinner stays empty and queryBalance
		// later reports the feature as closed.
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		QueryResult req = TradeSession.createRequest("11130");
		RequestItem[] nodes = new RequestItem[] { new RequestItem(req.build()), };
		bankListRequest = new TradeRequest(nodes);
		// Registering before sending routes the reply to handleResponse, which matches it by
		// identity against bankListRequest.
		registRequestListener(bankListRequest);
		sendRequest(bankListRequest, true);
	}

	/** 执行余额查询 */
	public void queryBalance() {
		// bankList is set only by a successful reply and currencyTypes only by a non-empty one, so
		// this covers no reply, an error reply and, on first load, zero banks.
		if (bankList == null || currencyTypes == null) {
			showMessage("此功能已经关闭.");
			return;
		}
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		// The spinner position indexes bankCodes and currencyTypes, which share the row order of
		// the bank list.
		String bankName = bankCodes[bankSpinner.getSelectedItemPosition()];
		int captialstype = currencyTypes[bankSpinner.getSelectedItemPosition()];
		QueryResult sreq = TradeSession.createRequest("11126").put("1186", bankName)
				.put("1189", bankPasswordEdit.getText().toString())
				.put("1031", capitalPasswordEdit.getText().toString()).put("1028", captialstype);
		if (AppFeatureConfig.getAppFlag() == 8647) {
			// Under flag 8647 the account id shown for the selected bank is sent as field 1017.
			sreq.put("1017", accountEdit.getText().toString());
		}
		RequestItem[] nodes = new RequestItem[] { new RequestItem(sreq.build()) };

		balanceRequest = new TradeRequest(nodes);
		registRequestListener(balanceRequest);
		sendRequest(balanceRequest, true);
	}

	@Override
	public void handleResponse(NetRequest request,
			NetResponse response) {
		super.handleResponse(request, response);
		TradeResponse r = (TradeResponse) response;
		RequestItem node = r.getRequestItem();
		// A null item means no data came back; only a failed bank-list request is reported, and a
		// failed balance query ends silently.
		if (node == null) {
			if (request == bankListRequest) { // 获取可转账银行列表失败，提示返回重试。
				showMessage("获取可转账银行列表失败，请返回重试。");
			}
			return;
		}
		if (!RequestItem.isValid(node, this)) {
			return;
		}
		if (request == bankListRequest) {
			QueryResult res = QueryResult.parse(node.getData());
			if (res.isSuccess()) {
				bankList = res;
				bankCount = res.getRowCount();
				if (bankCount > 0) {
					bankItems = new ArrayList<String>();
					currencyTypes = new int[bankCount];
					bankCodes = new String[bankCount];
					// The list is emptied in place and refilled, so accountIds stays aligned with
					// the new rows when the bank list is reloaded.
					if (accountIds != null) {
						accountIds.removeAll(accountIds);
					}
					for (int j = 0; j < bankCount; j++) {
						String accountId = Functions.nonNull(res.getString(j, "1017"));
						String bankName = Functions.nonNull(res
								.getString(j, "1187")).trim();
						Functions.nonNull(res.getString(j, "1415"));
						bankCodes[j] = res.getString(j, "1186");
						currencyTypes[j] = res.getInt(j, "1028");
						// An out-of-range currency type is logged and shown as 人民币 at index 0
						// rather than overrunning currencyNames.
						if (currencyTypes[j] < 0 || currencyTypes[j] >= currencyNames.length) {
							currencyTypes[j] = 0;
							Functions.log("Exception ",
									"Transfer.java: type index out of boundary");
						}
						// The label uses the last two characters of field 1017, or the whole
						// field when it is shorter. For example, "1234567890", 工行 and type 1
						// give "工行 (90美元)".
						if (AppFeatureConfig.getAppFlag() == 8647) {
							String accountTail = accountId.substring(
									Math.max(0, accountId.length() - 2),
									accountId.length());
							bankItems.add(bankName + " (" + accountTail
									+ currencyNames[currencyTypes[j]] + ")");
							accountIds.add(accountId);
							// Set on every pass to the first account, matching the first bank,
							// which setData below selects with position 0.
							accountEdit.setText(accountIds.get(0));
						} else {
							bankItems.add(bankName + " (" + currencyNames[currencyTypes[j]]
									+ ")");
						}
					}
					bankSpinner.setData(bankItems, 0, true);
				} else {
					// With zero rows nothing is listed, and the arrays keep their earlier values,
					// which are null on the first load.
					bankSpinner.setText("");
				}
			} else {
				showMessage(res.getMessage());
			}
		} else if (request == balanceRequest) {
			QueryResult res = QueryResult.parse(node.getData());
			if (res.isSuccess()) {
				// Only row 0 is read, and an empty or missing balance leaves the line hidden.
				String balance = res.getString(0, "1194");
				if (balance != null && !balance.equals("")) {
					balanceText.setVisibility(View.VISIBLE);
					balanceText.setText("当前余额为： " + balance + "元");
				}
				// The bank password is cleared after each successful query, while the capital
				// password is kept.
				bankPasswordEdit.setText("");
			} else {
				showMessage(res.getMessage());
			}
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		Toast.makeText(this, "请求超时......", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header tags its clickable children with Integer keys; key 0 closes the screen and
		// any other key is ignored.
		int key = ((Integer) v.getTag()).intValue(); // 获取监听器的key参数
		switch (key) {
		case 0: { // 返回按钮
			finish();
		}
			break;

		}
		return false;
	}

	@Override
	public void createTitleObj(Context context,
			DzhHeader.TitleConfig titleObject) {
		String tilte = context.getResources().getString(R.string.balanceinquiry);
		titleObject.style = 40;
		titleObject.title = tilte;
		titleObject.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		// Keeps the header instance handed back so changeLookFace refreshes the same one.
		this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace changeToAfter) {
		super.changeLookFace(changeToAfter);
		// The header is refreshed after the base class applies the new look.
		header.refreshLookFace();
	}
}
