/*
 * Runs the screen that moves money from the securities account to a linked bank: it builds the
 * form, asks the trade server for the per-bank balance list, fills the bank drop-down and sends
 * the transfer. The hosting activity is cast to TransferMenuNew and supplies per-position arrays
 * (bankNames, accountIds, accountExtras, currencyTypes, secuAccounts, accountList), and the
 * drop-down position indexes into all of them. queryBankList tags its request with a position to
 * restore; handleResponse parses the reply into bankList or bankDetailList, depending on the app
 * flag, and selects a drop-down item. Selecting an item makes BankSelectListener reset the
 * password fields and show that bank's balance. Confirming the dialog calls submitTransfer, and a
 * successful reply clears the inputs and queries the list again with the current selection.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.SecureKeyboardHelper;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionRequester;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//证券转银行
public class StockToBankFragment extends DelegateBaseFragment implements View.OnClickListener
{
	private View rootView;
	private LinearLayout accountLayout;//资金账号输入框
	private EditText accountNameEdit;//资金账号
	public DropDownEditTextView bankSpinner;//银行名自动提示
	private View divideLine;
	private TextView totalSumView;//可用余额
	private TextView transferAllView;//全部转出
	private EditText moneyEdit;//金额
	private EditText fundPasswordEdit;//资金密码
	private EditText bankPasswordEdit;//银行密码
	private Button transferButton;//转账按钮
	private TextView tipText;
	private TextView tipTitleText;//提示
	private LinearLayout tipLayout;//布局
	private TextView phoneText;//客服电话
	/**
	 * Kept so handleResponse can recognise the phone reply by reference.
	 */
	HttpRequest phoneRequest;
	/**
	 * handleResponse tells replies apart by comparing references with these fields, so once a
	 * newer query replaces a field, a late reply to the older request matches no branch and is
	 * ignored.
	 */
	private TradeRequest bankListRequest;//可用资金列表（资金查询）
	private TradeRequest bankListRetryRequest;
	private TradeRequest transferRequest;//证券转银请求
	private String[] currencyNames = new String[]{"人民币", "美元", "港币"};//币种名称
	/**
	 * Four columns per server row, in this order: fields 1017, 1028, 1415 and 1079.
	 * BankSelectListener matches columns 0 to 2 against the host's per-position arrays and shows
	 * column 3 as the balance.
	 */
	private String[][] bankDetailList;//资金详情列表
	/**
	 * Two columns per server row: field 1017, which is matched against the host's accountIds, and
	 * field 1079, which is shown in totalSumView.
	 */
	private String[][] bankList;
	private QueryResult queryResult;
	/**
	 * Row count of the last successful list reply; it sizes bankList or bankDetailList.
	 */
	private int bankCount;
	/**
	 * Created only when the app flag is 8680, in setupKeyboard.
	 */
	private SecureKeyboardHelper keyboard;//交易自定义键盘
	/**
	 * Held as a field so onRequestPermissionsResult can pass system results to the requester built
	 * by the latest callPhone.
	 */
	private PermissionRequester permissionUtil;
	/**
	 * Handles a drop-down choice: it records the position, resets the password fields from
	 * accountList, then searches the list for the flag group and shows the matching balance. If
	 * the list has not arrived or no row matches, the balance text is left as it was.
	 */
	class BankSelectListener implements DropDownEditTextView.OnItemChangeListener
	{

		@Override
		public void onItemChange(String item, int position)
		{
			bankSpinner.setCurrentPositon(position);
			updateFieldStates(position);//更新区分银行密码和资金密码方法

			// Only this flag shows the account field, so only here is accountNameEdit non-null;
			// submitTransfer later sends its text.
			if(AppFeatureConfig.getAppFlag() == 8647)
			{
				accountNameEdit.setText(((TransferMenuNew) getActivity()).accountIds.get(position));
				if(bankList != null)
				{
					// The first row whose column 0 equals the account id wins; the break stops the
					// search.
					for(int i = 0; i < bankList.length; i++)
					{
						if(((TransferMenuNew) getActivity()).accountIds.get(position).equals(bankList[i][0]))
						{
							totalSumView.setText(bankList[i][1]);
							break;
						}
					}
				}
			}

			else if(AppFeatureConfig.getAppFlag() == 8624
					|| AppFeatureConfig.getAppFlag() == 8661
					|| AppFeatureConfig.getAppFlag() == 8662
					|| AppFeatureConfig.getAppFlag() == 8678
					|| AppFeatureConfig.getAppFlag() == 8650)
			{
				if(bankList != null)
				{
					for(int i = 0; i < bankList.length; i++)
					{

						if(((TransferMenuNew) getActivity()).accountIds.get(position) != null)
						{
							if(((TransferMenuNew) getActivity()).accountIds.get(position).equals(bankList[i][0]))
							{
								totalSumView.setText(bankList[i][1]);
								break;
							}
						}
					}
				}
			}

			else if(AppFeatureConfig.getAppFlag() == 8682
					|| AppFeatureConfig.getAppFlag() == 8704
					|| AppFeatureConfig.getAppFlag() == 8617
					|| AppFeatureConfig.getAppFlag() == 8621
					|| AppFeatureConfig.getAppFlag() == 8657
					|| AppFeatureConfig.getAppFlag() == 8627
					|| AppFeatureConfig.getAppFlag() == 8702)
			{
				if(bankDetailList != null)
				{
					for(int i = 0; i < bankDetailList.length; i++)
					{
						// All three keys must match. For example, if currencyTypes[2] is 1, the
						// row's column 1 must be the string "1", because the int is turned into
						// text by concatenation.
						if(((TransferMenuNew) getActivity()).accountIds.get(position).equals(bankDetailList[i][0])
								&& ((TransferMenuNew) getActivity()).accountExtras.get(position).equals(bankDetailList[i][2])
								&& ("" + ((TransferMenuNew) getActivity()).currencyTypes[position]).equals(bankDetailList[i][1]))
						{
							totalSumView.setText(bankDetailList[i][3]);
							break;
						}
					}
				}
			}

			else if(AppFeatureConfig.getAppFlag() == 8671
					|| AppFeatureConfig.getAppFlag() == 8677
					|| AppFeatureConfig.getAppFlag() == 8663
					|| AppFeatureConfig.getAppFlag() == 8606)
			{
				if(bankDetailList != null)
				{
					for(int i = 0; i < bankDetailList.length; i++)
					{
						// Only the currency is compared, so when several banks share a currency
						// the first such row supplies the balance.
						if(("" + ((TransferMenuNew) getActivity()).currencyTypes[position]).equals(bankDetailList[i][1]))
						{
							totalSumView.setText(bankDetailList[i][3]);
							break;
						}
					}
				}
			}

		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.transfer_layout_two, container, false);
		accountLayout = (LinearLayout) rootView.findViewById(R.id.page_two_ll_accout);
		bankSpinner = (DropDownEditTextView) rootView.findViewById(R.id.page_two_bankname);
		divideLine = rootView.findViewById(R.id.divide_line1);
		moneyEdit = (EditText) rootView.findViewById(R.id.page_two_money);
		fundPasswordEdit = (EditText) rootView.findViewById(R.id.page_two_pw);
		bankPasswordEdit = (EditText) rootView.findViewById(R.id.page_two_pw2);
		totalSumView = (TextView) rootView.findViewById(R.id.total_sum_id);//显示可用余额控件
		transferAllView = (TextView) rootView.findViewById(R.id.tv_transferAll);
		transferButton = (Button) rootView.findViewById(R.id.tf_btn_two);
		tipText = (TextView) rootView.findViewById(R.id.tv_tip);
		tipTitleText = (TextView) rootView.findViewById(R.id.tv_tip_title);
		tipLayout = (LinearLayout) rootView.findViewById(R.id.linear_tip);
		phoneText = (TextView) rootView.findViewById(R.id.tv_phone);

		// The tip block is shown only for this flag; in every other case the layout's own
		// visibility applies.
		if(AppFeatureConfig.getAppFlag() == 8650)
		{
			tipText.setVisibility(View.VISIBLE);
			tipTitleText.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.VISIBLE);
		}

		// Wiring the drop-down listener here means later setData calls from list replies go
		// through BankSelectListener.
		bindListeners();//绑定监听(全部转出、转账、客服电话、下拉框选择、金额输入)
		initAccountView();//控件状态初始化
		// The custom keyboard, and with it the suppression of the system keyboard, applies only to
		// this flag.
		if(AppFeatureConfig.getAppFlag()==8680)
		{
			setupKeyboard();//交易自定义键盘
		}

		return rootView;
	}

	/**
	 * The no-argument Handler uses the looper of the thread that builds the fragment. Each message
	 * re-applies the drop-down's own list and selection, passing false where list replies pass
	 * true.
	 */
	final android.os.Handler refreshHandler = new android.os.Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if(bankSpinner != null)
			{
				bankSpinner.setData(bankSpinner.getDataList(), bankSpinner.getSelectedItemPosition(), false);
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

		if(bankSpinner != null)
		{
			// The 500 ms delay lets the resume finish before the drop-down is redrawn. Every
			// resume posts one more message.
			refreshHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	//Fragment切换
	@Override
	public void onFragmentChanged(boolean hidden)
	{
		super.onFragmentChanged(hidden);

		if(!hidden)
		{
			refreshHandler.sendEmptyMessageDelayed(0, 500);
			// A tag of -1 means there is no position to restore, so handleResponse picks the
			// server's default bank.
			queryBankList(-1);
		}
	}

	//控件状态初始化
	private void initAccountView()
	{
		bankSpinner.setEditable(false);//禁止输入
		bankSpinner.initView();

		// accountNameEdit is looked up only in this branch; code that touches it is limited to the
		// same flag.
		if(AppFeatureConfig.getAppFlag() == 8647)
		{
			accountLayout.setVisibility(View.VISIBLE);
			divideLine.setVisibility(View.VISIBLE);
			accountNameEdit = (EditText) rootView.findViewById(R.id.page_two_accoutname);
			// This fixed label stays until BankSelectListener overwrites it with the chosen
			// account id.
			accountNameEdit.setText("资金账号");
			accountNameEdit.setEnabled(false);
		}
		else
		{
			accountLayout.setVisibility(View.GONE);
			divideLine.setVisibility(View.GONE);
		}
	}

	//绑定监听
	private void bindListeners()
	{
		transferAllView.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		BankSelectListener bankSelectListener = new BankSelectListener();
		bankSpinner.setOnItemChangeListener(bankSelectListener);//下拉框选择监听

		// Only this flag limits the amount input while typing.
		if(AppFeatureConfig.getAppFlag() == 8678)
		{
			moneyEdit.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// An amount that is just a dot is cleared at once.
					if(s.toString().trim().substring(0).equals("."))
					{
						moneyEdit.setText("");
					}
					else if(s.toString().contains("."))
					{
						//最多保留两位小数
						if(s.length() - 1 - s.toString().indexOf(".") > 2)
						{
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
							moneyEdit.setText(s);
							moneyEdit.setSelection(s.length());
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if(id == R.id.tf_btn_two)
		{
			// Only checks that the host's bankNames is non-null, so an empty array still passes.
			if(!hasBankList())//银行列表无值
			{
				Toast toast = Toast.makeText(getActivity(), "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// Rejects a lone dot or a value that parses to zero. An empty amount is rejected here
			// only for flag 8678; for other flags showConfirmDialog's own empty check catches it.
			if((AppFeatureConfig.getAppFlag() == 8678 && moneyEdit.getText().length() == 0)
					|| moneyEdit.getText().toString().equals(".") || DateUtil.toDouble(moneyEdit.getText().toString()) == 0)//金额
			{
				Toast toast = Toast.makeText(getActivity(), "　　您输入的金额错误，必须大于0", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else
			{
				showConfirmDialog();//显示银证转账提示框
			}
		}
		else if(id == R.id.tv_transferAll)//全部转出
		{
			// Copies the balance text exactly as shown, including the "--" placeholder set after a
			// failed query.
			String money = totalSumView.getText().toString();
			moneyEdit.setText(money);

			if(!TextUtils.isEmpty(money))
			{
				moneyEdit.setSelection(money.length());
			}
		}

		else if(id == R.id.tv_phone)//客服电话
		{
			final BaseDialog baseDialog = new BaseDialog();//创建一个对话框

			baseDialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));//塞标题
			// The number comes from phoneText, which the phone reply in handleResponse fills.
			baseDialog.setContent("欢迎拨打" + AppFeatureConfig.getBrokerName() + "客服热线 电话:" + phoneText.getText().toString());//塞内容

			baseDialog.setConfirmButton("拨打电话", new BaseDialog.OnDialogListener()
			{
				@Override
				public void onListener()
				{
					callPhone(phoneText.getText().toString());//拨打电话权限判定和跳转
				}
			});

			//取消
			baseDialog.setCancelButton("取消", null);

			baseDialog.showFrom(getActivity());
		}
	}

	//拨打电话权限判定和跳转
	private void callPhone(final String phone)
	{
		// A new requester replaces the field on each call. Once CALL_PHONE is granted, ACTION_CALL
		// places the call without a dialer step.
		permissionUtil = new PermissionRequester(this, new String[]{"android.permission.CALL_PHONE"}, new PermissionRequester.PermissionCallback()
		{
			@Override
			public void onGranted(boolean fromCamera, int index)
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent);
			}

			@Override
			public void onDenied(List<String> deniedList)
			{
				permissionUtil.handleDenied(deniedList, true);
			}
		});
		permissionUtil.request();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionUtil != null)
		{
			permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	//显示银证转账提示框
	public void showConfirmDialog()
	{
		// The dialog is built before validation, so the early returns below simply drop it without
		// showing it.
		final Dialog dialog = new Dialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_dialog, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
		dialog.getWindow().setContentView(view);//显示自定义样式提示框
		dialog.setTitle("提示信息");

		TextView transfer_bankername = (TextView) view.findViewById(R.id.transfer_banker_name);
		TextView transfer_bankernum = (TextView) view.findViewById(R.id.transfer_banker_number);
		TextView transfer_banketips = (TextView) view.findViewById(R.id.transfer_banker_tips);
		String bankPwd = bankPasswordEdit.getText().toString();
		String fundPassword = fundPasswordEdit.getText().toString();
		String moneyString = "转账金额：" + moneyEdit.getText().toString();//金额
		String bankName = bankSpinner.getCurrentItem().toString();//银行名称

		//金额为空，提示框（用于clearInput后）
		if(moneyEdit.getText().toString().length() == 0)
		{
			showShortToast("   请输入转账金额");
			return;
		}
		else if(fundPasswordEdit.isEnabled() && fundPassword.equals("") || bankPasswordEdit.isEnabled() && bankPwd.equals(""))
		{
			showToast(10);
			return;
		}

		transfer_bankernum.setText(moneyString);
		transfer_bankername.setText("银行名称：" + bankName);
		Button negativeButton = (Button) view.findViewById(R.id.transfer_negativeButton);
		Button positiveButton = (Button) view.findViewById(R.id.transfer_positiveButton);

		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// submitTransfer reads the input fields again instead of using the text shown in
				// this dialog. It is sent before the dialog closes.
				submitTransfer();//证券转银
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	//账户类型,银行列表无值
	private boolean hasBankList()
	{
		// Returns true whenever the host's bankNames array is non-null, even when it is empty.
		if(((TransferMenuNew) getActivity()).bankNames != null)
		{
			return true;
		}

		return false;
	}

	//转账成功后清除输入框
	private void clearInputs()
	{
		// The bank password and the drop-down selection are left unchanged.
		fundPasswordEdit.setText("");//资金密码
		moneyEdit.setText("");//金额
	}

	//区分银行密码和资金密码
	private void updateFieldStates(int position)
	{
		// Without account rows the fields keep their current state.
		if(((TransferMenuNew) getActivity()).accountList == null
				|| ((TransferMenuNew) getActivity()).accountList.getRowCount() == 0)
		{
			return;
		}

		String bankPassExist = ((TransferMenuNew) getActivity()).accountList.getString(position, "1303");
		String bankPassType = ((TransferMenuNew) getActivity()).accountList.getString(position, "1339");//密码类型，同时决定银行密码和资金密码
		String fundPassType = ((TransferMenuNew) getActivity()).accountList.getString(position, "1340");

		if(bankPassExist != null && bankPassExist.equals(""))
		{
		}

		// A missing type defaults to "2". The branches below give: 0 both fields disabled, 1 bank
		// password only, 2 fund password only, 3 both. Any other value, such as "4", leaves both
		// fields as they were.
		if(bankPassType == null || bankPassType.equals(""))
		{
			//未返回时默认为2
			bankPassType = "2";
		}

		if(fundPassType != null && fundPassType.equals(""))
		{
		}

		if(bankPassType.equals("0") || bankPassType.equals("2"))
		{
			// Every branch clears the text, so switching banks erases any password already typed.
			bankPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
			bankPasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			bankPasswordEdit.setText("");
			bankPasswordEdit.setHint("无需填写");
			bankPasswordEdit.setEnabled(false);
		}

		if(bankPassType.equals("1") || bankPassType.equals("3"))
		{
			bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
			bankPasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			bankPasswordEdit.setText("");
			bankPasswordEdit.setHint("输入银行密码");
			bankPasswordEdit.setEnabled(true);
		}

		if(bankPassType.equals("0") || bankPassType.equals("1"))
		{
			fundPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
			fundPasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			fundPasswordEdit.setText("");
			fundPasswordEdit.setHint("无需填写");
			fundPasswordEdit.setEnabled(false);
		}

		if(bankPassType.equals("2") || bankPassType.equals("3"))
		{
			fundPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
			fundPasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			fundPasswordEdit.setText("");
			fundPasswordEdit.setHint("输入资金密码");
			fundPasswordEdit.setEnabled(true);
		}
	}

	private void requestPhone()
	{
		phoneRequest = new HttpRequest();

		// The reply is handled in the first branch of handleResponse. This request is sent only
		// from the list reply for flag 8650.
		phoneRequest.setUrl(AppFeatureConfig.getFunctionalKfrxUrl());//客服电话

		registRequestListener(phoneRequest);
		sendRequest(phoneRequest);
	}

	//查询银行列表
	public void queryBankList(int selectedPostion)
	{
		// With no trade login nothing is sent, and the drop-down keeps its old data.
		if(!TradeSession.isLoggedIn())
		{
			return;
		}

		QueryResult request ;
		// The service code depends on TradeSession.tradeType. Later put calls on the same key
		// replace these defaults.
		request = TradeSession.createRequest(TradeSession.tradeType == 1 ? "12132" : "11104")
				.put("1028", "0").put("1026", "0").put("1234", "1");
		// Flags 8647, 8677, 8606 and 8663 appear in both lists below, so they send 1026 as "1" and
		// 1028 as empty.
		if(AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8624 || AppFeatureConfig.getAppFlag() == 8661
				|| AppFeatureConfig.getAppFlag() == 8662 || AppFeatureConfig.getAppFlag() == 8677 || AppFeatureConfig.getAppFlag() == 8606
				|| AppFeatureConfig.getAppFlag() == 8663|| AppFeatureConfig.getAppFlag() == 8650)
		{
			request.put("1026", "1");
		}

		if(AppFeatureConfig.getAppFlag() == 8682 || AppFeatureConfig.getAppFlag() == 8704
				|| AppFeatureConfig.getAppFlag() == 8617 || AppFeatureConfig.getAppFlag() == 8621
				|| AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8677 || AppFeatureConfig.getAppFlag() == 8606
				|| AppFeatureConfig.getAppFlag() == 8663 || AppFeatureConfig.getAppFlag() == 8671 || AppFeatureConfig.getAppFlag() == 8657
				|| AppFeatureConfig.getAppFlag() == 8627 || AppFeatureConfig.getAppFlag() == 8702)
		{
			request.put("1028", "");
		}

		RequestItem[] param =
				{
						new RequestItem(request.build())
				};
		bankListRequest = new TradeRequest(param);
		// handleResponse reads this tag back to restore the selection; -1 means no position to
		// restore.
		bankListRequest.setTag(Integer.valueOf(selectedPostion));//下拉框索引
		registRequestListener(bankListRequest);
		sendRequest(bankListRequest, true);
	}

	/**
	 * Reloads the bank list, keeping the current selection.
	 */
	public void reloadBankList()
	{
		queryBankList(bankSpinner.getSelectedItemPosition());
	}

	//证券转银
	public void submitTransfer()
	{
		// A null accountList is treated as the function being switched off, and nothing is sent.
		if(((TransferMenuNew) getActivity()).accountList == null)
		{
			showMessage("此功能已经关闭.");
			return;
		}

		if(!TradeSession.isLoggedIn())
		{
			return;
		}

		String bankPwd = bankPasswordEdit.getText().toString();//银行密码
		String fundPassword = fundPasswordEdit.getText().toString();//资金密码
		String moneyNum = moneyEdit.getText().toString();

		// If the per-position arrays are missing, the host is asked to reload them and the
		// transfer is not sent; the user must confirm again.
		if(((TransferMenuNew) getActivity()).currencyTypes == null || ((TransferMenuNew) getActivity()).secuAccounts == null)
		{
			((TransferMenuNew) getActivity()).requestBankList();
			return;
		}

		//货币类型
		int transferType = ((TransferMenuNew) getActivity()).currencyTypes[bankSpinner.getSelectedItemPosition()];
		//证券账号
		String secuAccount = ((TransferMenuNew) getActivity()).secuAccounts[bankSpinner.getSelectedItemPosition()];
		QueryResult request ;//服务代码为11122
		request = TradeSession.createRequest("11122").put("1193", 1)
				.put("1186", secuAccount)//证券账户
				.put("1189", bankPwd).put("1031", fundPassword).put("1192", moneyNum)//转账金额
				.put("1028", transferType);//货币类型
		if(AppFeatureConfig.getAppFlag() == 8647)
		{
			// For this flag the account id that BankSelectListener wrote into the field is sent as
			// well.
			request.put("1017", accountNameEdit.getText().toString());
		}
		RequestItem stuff = new RequestItem(request.build());
		RequestItem[] param =
				{
						stuff
				};
		transferRequest = new TradeRequest(param);
		registRequestListener(transferRequest);
		sendRequest(transferRequest, true);
	}

	//处理服务器响应数据
	@Override
	public void handleResponse(NetRequest request, NetResponse response)
	{
		super.handleResponse(request, response);

		// The phone reply must be a JSON array whose first object holds a "phone" array; its first
		// entry is shown. A parse failure or an empty number leaves phoneText unchanged.
		if(request == phoneRequest)
		{
			HttpResponse2 hResponse = (HttpResponse2) response;

			if(hResponse == null)
			{
				return ;
			}

			try
			{
				byte[] rawData = hResponse.getData();
				String resString = new String(rawData, "UTF-8");
				JSONArray result = new JSONArray(resString);
				JSONObject jsonObject = result.getJSONObject(0);
				JSONArray array = jsonObject.getJSONArray("phone");
				String phoneNum = array.getString(0);

				if(!TextUtils.isEmpty(phoneNum))
				{
					phoneText.setVisibility(View.VISIBLE);
					phoneText.setText(phoneNum);
				}
			}
			catch(UnsupportedEncodingException e)
			{
				Functions.logException(e);
			}
			catch(JSONException e)
			{
				Functions.logException(e);
			}

			return;
		}

		RequestItem item ;
		// Every reply other than the phone reply is treated as a trade response.
		TradeResponse mResponse = (TradeResponse) response;
		item = mResponse.getRequestItem();

		// After either message, control still reaches the validity check below.
		if(item == null)
		{
			if(request == bankListRetryRequest)
			{
				showMessage("获取可转账银行列表失败，请返回重试。");//银行信息失败
			}
			else if(request == transferRequest)
			{
				showMessage("　　网络连接异常，未收到转账请求的返回信息。");//转账信息失败
			}
		}

		// The transfer and list branches below run only when RequestItem.isValid accepts the item.
		if(RequestItem.isValid(item, getActivity()))
		{
			//证券转银
			if(request == transferRequest)
			{
				queryResult = QueryResult.parse(item.getData());

				if(queryResult.isSuccess())
				{

					// Shows field 1208 from the first result row; flag 8704 adds a pointer to the
					// transfer-record query.
					showMessage(queryResult.getString(0, "1208") + (AppFeatureConfig.getAppFlag() == 8704?"\n请在转账流水查询菜单查询结果。":""));
					//传递成功,清除输入框
					clearInputs();
					queryBankList(bankSpinner.getSelectedItemPosition());
				}
				else
				{
					// For these two flags a failed transfer also clears the inputs before the
					// toast and re-queries the list after it.
					if(AppFeatureConfig.getAppFlag() == 8678 || AppFeatureConfig.getAppFlag() == 8661)
					{
						clearInputs();
					}
					showShortToast(queryResult.getMessage());
					if(AppFeatureConfig.getAppFlag() == 8678 || AppFeatureConfig.getAppFlag() == 8661)
					{
						queryBankList(bankSpinner.getSelectedItemPosition());
					}
				}
			}

			//请求资金列表后处理分支
			if(request == bankListRequest)
			{
				// The phone lookup is sent on every list reply for this flag, before the reply's
				// success is checked.
				if(AppFeatureConfig.getAppFlag() == 8650)
				{
					requestPhone();
				}
				QueryResult qr = QueryResult.parse(item.getData());

				if(!qr.isSuccess())
				{
					Toast toast = Toast.makeText(getActivity(), qr.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// A failed list query resets the balance to "--", and the drop-down is left as
					// it was.
					totalSumView.setText("--");

					return;
				}

				bankCount = qr.getRowCount();//返回银行数量
				// First flag group: rows are stored in bankList. This group includes 8678, which
				// ignores the default flag, so its default stays at row 0.
				if(AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8624 || AppFeatureConfig.getAppFlag() == 8661
						|| AppFeatureConfig.getAppFlag() == 8662 || AppFeatureConfig.getAppFlag() == 8678|| AppFeatureConfig.getAppFlag() == 8650)
				{
					bankList = new String[bankCount][2];
					int defaultIndex = 0;//默认银行

					// There is no break, so the last row flagged "1" becomes the default. For
					// flags "0","1","1" on rows 0 to 2, the default is row 2.
					for(int i = 0; i < bankCount ; i++)
					{
						String bankArray[] = {qr.getString(i, "1017"), qr.getString(i, "1079")};
						bankList[i] = bankArray;

						if(AppFeatureConfig.getAppFlag() != 8678)
						{
							String defaultFlag = qr.getString(i, "1415");  //默认银行
							if(defaultFlag != null && defaultFlag.equals("1"))
							{
								defaultIndex = i;
							}
						}
					}

					// A saved position other than -1 is restored directly, and the default-bank
					// lookup is skipped.
					if(request.getTag() != null && request.getTag() instanceof Integer && (int) request.getTag() != -1)
					{
						int position = (int) request.getTag();
						bankSpinner.setData(((TransferMenuNew) getActivity()).bankNames, position, true);
						return;
					}

					// Maps the default row's account id to a host position. If none matches, or
					// there are no rows, the drop-down is not set.
					for(int i = 0; i < ((TransferMenuNew) getActivity()).accountIds.size(); i++)
					{
						String accountId = ((TransferMenuNew) getActivity()).accountIds.get(i);

						if(accountId != null && bankCount > 0 && accountId.equals(bankList[defaultIndex][0]))
						{
							bankSpinner.setData(((TransferMenuNew) getActivity()).bankNames, i, true);
							break;
						}
					}
					return;
				}

				else if(AppFeatureConfig.getAppFlag() == 8682 || AppFeatureConfig.getAppFlag() == 8704
						|| AppFeatureConfig.getAppFlag() == 8617 || AppFeatureConfig.getAppFlag() == 8621 || AppFeatureConfig.getAppFlag() == 8677
						|| AppFeatureConfig.getAppFlag() ==8606 || AppFeatureConfig.getAppFlag() == 8663 || AppFeatureConfig.getAppFlag() == 8671
						|| AppFeatureConfig.getAppFlag() == 8657 || AppFeatureConfig.getAppFlag() == 8627
						|| AppFeatureConfig.getAppFlag() == 8702)
				{
					// Second flag group: rows are stored in bankDetailList. The -1 guard makes the
					// first row flagged "1" the default, with row 0 as the fallback.
					bankDetailList = new String[bankCount][4];
					int defaultIndex = -1;//默认银行

					for(int i = 0; i < bankCount ; i++)
					{
						String bankArray[] = {qr.getString(i, "1017"), qr.getString(i, "1028"), qr.getString(i, "1415"), qr.getString(i, "1079")};
						bankDetailList[i] = bankArray;

						if(defaultIndex == -1)
						{
							String devaultexist = qr.getString(i, "1415");
							if(devaultexist != null && devaultexist.equals("1"))
							{
								defaultIndex = i;
							}
						}
					}

					if(defaultIndex == -1)
					{
						defaultIndex = 0;
					}

					// Only flag 8704 restores the saved position; the other flags here always
					// return to the default bank after a query.
					if(AppFeatureConfig.getAppFlag() == 8704 && request.getTag() != null && request.getTag() instanceof Integer && (int) request.getTag() != -1)
					{
						int position = (int) request.getTag();
						bankSpinner.setData(((TransferMenuNew) getActivity()).bankNames, position, true);
						return;
					}

					// Picks the first host position whose currency matches the default row's
					// column 1.
					for(int i = 0; i < ((TransferMenuNew) getActivity()).currencyTypes.length; i++)
					{
						String currencyType = "" + ((TransferMenuNew) getActivity()).currencyTypes[i];

						if(bankCount > 0 && currencyType.equals(bankDetailList[defaultIndex][1]))
						{
							bankSpinner.setData(((TransferMenuNew) getActivity()).bankNames, i, true);
							break;
						}
					}

					return;
				}

				else if(bankCount > 0)
				{
					int defaultIndex = 0;//默认银行

					for(int i = 0; i < bankCount; i++)
					{
						String flag = qr.getString(i, "1415");  //默认银行

						if(flag != null && flag.equals("1"))
						{
							defaultIndex = i;
							break;
						}
					}

					String money = qr.getString(defaultIndex, "1079");//获取可用余额
					totalSumView.setText(money);
				}
				else
				{
					totalSumView.setText("--");
				}
			}


		}
	}

	//超时时弹吐司
	@Override
	public void handleTimeout(NetRequest request)
	{
		super.handleTimeout(request);

		// This toast appears for every request that times out, including the phone lookup.
		Toast.makeText(getActivity(), "请求超时......", Toast.LENGTH_SHORT).show();
	}

	//交易自定义键盘
	private void setupKeyboard()
	{
		// One keyboard helper serves both password fields; attachEditText switches which field it
		// types into.
		disableSoftInput(fundPasswordEdit);
		keyboard = new SecureKeyboardHelper(getActivity(), getActivity(), fundPasswordEdit, null);
		keyboard.hidePanel();
		fundPasswordEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				keyboard.showKeyboardPanel();
				keyboard.attachEditText(fundPasswordEdit);
				fundPasswordEdit.requestFocus();
				keyboard.moveCursorToX(event.getX());
				// Returning true consumes the touch, so the EditText's own touch handling does not
				// run; focus and cursor position are set by hand instead.
				return true;
			}
		});
		fundPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					keyboard.attachEditText(fundPasswordEdit);
					keyboard.showKeyboardPanel();
					// The keyboard's action key only hides the panel.
					keyboard.setActionListener(new SecureKeyboardHelper.ActionListener()
					{
						@Override
						public void onAction()
						{
							keyboard.hidePanel();
						}
					});
				}
				else
				{
					keyboard.hidePanel();
				}
			}
		});
		disableSoftInput(bankPasswordEdit);
		bankPasswordEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				keyboard.showKeyboardPanel();
				keyboard.attachEditText(bankPasswordEdit);
				bankPasswordEdit.requestFocus();
				keyboard.moveCursorToX(event.getX());
				return true;
			}
		});
		bankPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					keyboard.attachEditText(bankPasswordEdit);
					keyboard.showKeyboardPanel();
					keyboard.setActionListener(new SecureKeyboardHelper.ActionListener()
					{
						@Override
						public void onAction()
						{
							keyboard.hidePanel();
						}
					});
				}
				else
				{
					keyboard.hidePanel();
				}
			}
		});
	}

	private void disableSoftInput(EditText edittext)
	{
		int currentapiVersion = Build.VERSION.SDK_INT;
		String methodName = null;

		// The method name is chosen by API level and called through reflection. Below API 14 the
		// field instead gets TYPE_NULL input.
		if(currentapiVersion >= 16)
		{
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		}
		else if(currentapiVersion >= 14)
		{
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}

		if(methodName == null)
		{
			edittext.setInputType(InputType.TYPE_NULL);
		}
		else
		{
			// This setting applies to the activity's whole window, not only this field, and stays
			// in place even if the reflective call below fails.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			try
			{
				Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(edittext, false);
			}
			catch(Exception e)
			{
				Functions.logException(e);
			}
		}
	}

}
