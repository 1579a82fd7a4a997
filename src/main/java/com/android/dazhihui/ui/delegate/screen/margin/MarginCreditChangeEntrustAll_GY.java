/*
 * Lets a margin account raise its credit limit from a same-day deposit. A quota query fills in the
 * limit coefficient and the current limits. Typing the deposit recomputes the total adjustment and
 * splits it evenly into new financing and short-selling limits. The button checks the inputs and
 * asks for confirmation before sending a change request. Both requests are sent with this fragment
 * as listener, and handleResponse tells them apart by comparing the request object with
 * queryRequest or submitRequest. The edxs and creditFlag fields are set only by a successful quota
 * response, so neither the calculation nor the submit path acts before one arrives, and each
 * submit response triggers a fresh quota query.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;

public class MarginCreditChangeEntrustAll_GY extends TradeTabViewBaseFragment {
	private EditText et_drcrzj,et_tzzed,et_edxs,et_xrzed,et_xrqed,et_xzrzed,et_xzrqed;
	private Button btn;
	private TradeRequest queryRequest = null;
	private TradeRequest submitRequest = null;
	/**
	 * Read from the launching intent's extras and sent with the change request as field 6225. It
	 * stays null when the extras lack it, and submitChange then leaves the field out.
	 */
	private String sdxjym;
	/**
	 * Limit coefficient taken as text from field 2440 of the quota response, and parsed with
	 * BigDecimal in the deposit watcher.
	 */
	private String edxs;
	/**
	 * Field 1026 of the quota response. Only "1" loads the limits and enables the submit path; any
	 * other value shows a server or built-in message instead.
	 */
	private String creditFlag;
	/**
	 * Current financing and short-selling limits from fields 1475 and 1485; they are only
	 * displayed.
	 */
	private String xrzed, xrqed;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.margin_credit_change_entrust_guoyuan, null);
		// initView must run before initData, because initData attaches listeners to the views
		// looked up here.
		initView(view);
		initData();
		onViewReady();
		return view;
	}

	@Override
	public void refreshData() {
		requestQuota();
	}

	private void initView(View view) {
		et_drcrzj = (EditText) view.findViewById(R.id.et_drcrzj);
		et_tzzed = (EditText) view.findViewById(R.id.et_tzzed);
		et_edxs = (EditText) view.findViewById(R.id.et_edxs);
		et_xrzed = (EditText) view.findViewById(R.id.et_xrzed);
		et_xrqed = (EditText) view.findViewById(R.id.et_xrqed);
		et_xzrzed = (EditText) view.findViewById(R.id.et_xzrzed);
		et_xzrqed = (EditText) view.findViewById(R.id.et_xzrqed);
		btn = (Button) view.findViewById(R.id.btn);
	}

	private boolean initData() {
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			sdxjym = extras.getString("sdxjym");
		}

		et_drcrzj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 调整总额度 = 当日存入资金 * 额度系数，融资、融券额度各占一半
				String calc = "";
				// An empty deposit or a lone point is skipped because new BigDecimal would throw
				// on it. Returning early leaves the previously computed total and split values in
				// place.
				String depositText = et_drcrzj.getText().toString();
				if (depositText.length() == 0 || depositText.equals(".")) {
					return;
				}
				// The coefficient is unknown until a quota response with flag "1" has arrived, so
				// nothing is computed before then.
				if (Functions.nonNull(edxs).length() == 0) {
					return;
				}
				// Example: deposit 1000 with coefficient 1.5 gives 1500.0, shown as the total, and
				// 750.0 in each new-limit field. Halving any decimal always terminates, so the
				// exact divide below cannot throw.
				BigDecimal bigDecimal = new BigDecimal(depositText)
						.multiply(new BigDecimal(edxs));
				calc = bigDecimal.toString();
				et_tzzed.setText(calc);

				et_xzrzed.setText(bigDecimal.divide(new BigDecimal(2))
						.toString());
				et_xzrqed.setText(bigDecimal.divide(new BigDecimal(2))
						.toString());
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmSubmit();
			}
		});
		return true;
	}
	private void confirmSubmit() {
		// The whole check-and-confirm path sits inside this test, so for any flag other than "1"
		// the button does nothing.
		if(Functions.nonNull(creditFlag).equals("1")){
		// The deposit and both new limits must each be non-empty and not a lone point. The first
		// one that fails shows the same centred toast and stops.
		if (et_drcrzj.getText().length() == 0 || et_drcrzj.getText().toString().equals(".")) {
			Toast toast = Toast.makeText(getActivity(),
					"　　当日存入资金、新增融资额度、新增融券额度都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}else{
			if (et_xzrzed.getText().length() == 0 || et_xzrzed.getText().toString().equals(".")) {
				Toast toast = Toast.makeText(getActivity(),
						"　　当日存入资金、新增融资额度、新增融券额度都必须填写。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}else{
				if (et_xzrqed.getText().length() == 0 || et_xzrqed.getText().toString().equals(".")) {
					Toast toast = Toast.makeText(getActivity(),
							"　　当日存入资金、新增融资额度、新增融券额度都必须填写。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}
		}

		// The total is checked on its own because only the deposit watcher fills it, and the
		// watcher skips when no coefficient is known.
		if (et_tzzed.getText().length() == 0 || et_tzzed.getText().toString().equals(".")) {
			Toast toast = Toast.makeText(getActivity(),
					"　　调整总额度为空，请重新填写当日存入资金。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Both sides are rounded half-up to two places before the exact compareTo. Example: with a
		// total of 1500, splits of 750.004 and 749.996 still match, while 1000 and 400 show the
		// warning.
		BigDecimal tzzed=new BigDecimal(et_tzzed.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal rzqeds=Functions.addDecimal(et_xzrzed.getText().toString(), et_xzrqed.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
		if(rzqeds.compareTo(tzzed)!=0)
		{
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getResources().getString(R.string.warn));
		dialog.setContent("  您申请的融资额度+融券额度≠融资融券调整总额度，请重新调整！");
		dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
		dialog.showFrom(getActivity());
		return;
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("额度调整申请确认");
		dialog.setContent("\n　　当日存入资金: " + et_drcrzj.getText().toString()
				+ "\n　　　调整总额度: " + et_tzzed.getText().toString()				
				+ "\n本次申请融资额度: " + et_xzrzed.getText().toString()
				+ "\n本次申请融券额度: " + et_xzrqed.getText().toString() +"\n");
		// The request is sent only from the confirm callback, passing the serial read in initData;
		// the cancel button has no listener.
		dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				submitChange(sdxjym);
			}
		});
		dialog.setCancelButton(getResources().getString(R.string.cancel), null);
		dialog.showFrom(getActivity());
		}
	}

	/**
	 * Also clears the server-filled coefficient and current limits on screen. The edxs field keeps
	 * its value, so a new deposit still computes before the follow-up quota query refills them.
	 */
	private void clearInputs() {
		et_drcrzj.setText("");
		et_tzzed.setText("");
		et_edxs.setText("");
		et_xrzed.setText("");
		et_xrqed.setText("");
		et_xzrzed.setText("");
		et_xzrqed.setText("");
	}

	// 查询额度信息
	public void requestQuota() {
		// Function 12352 with no extra fields; its answer is handled in the queryRequest branch of
		// handleResponse.
		QueryResult que = TradeSession.createRequest("12352");
		RequestItem[] reqItems = { new RequestItem(que.build()) };
		// Kept in a field so handleResponse can match the response by identity. A newer query
		// replaces it, and an answer to the older one then matches neither branch.
		queryRequest = new TradeRequest(reqItems);
		queryRequest.setResponseListener(this);
		sendRequest(queryRequest, true);
	}

	// 提交信息
	public void submitChange(String serialNo) {
		// Values are read before clearInputs empties the fields. Field 1026 goes empty, 1475 and
		// 1485 carry the new financing and short-selling limits, and 1876 carries the total.
		String xzrzed = et_xzrzed.getText().toString();
		String xzrqed = et_xzrqed.getText().toString();
		String tzzed = et_tzzed.getText().toString();
		QueryResult que = TradeSession.createRequest("12420").put("1026", "").put("1475",xzrzed).put("1485", xzrqed).put("1876",tzzed);
		if (serialNo != null) {
			que.put("6225", serialNo);
		}
		RequestItem[] reqItems = { new RequestItem(que.build()) };
		submitRequest = new TradeRequest(reqItems);
	
		submitRequest.setResponseListener(this);
		sendRequest(submitRequest, true);
		// Fields are cleared as soon as the request is sent, whether or not it later succeeds.
		clearInputs();
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		// The cast assumes each response routed here is a TradeResponse; a missing request item
		// ends handling.
		RequestItem resultCur = ((TradeResponse) response).getRequestItem();
		if (resultCur == null) {
			return;
		}
		QueryResult result = QueryResult.parse(resultCur.getData());
		if (request == queryRequest) {
			if (result.isSuccess()) {
				// The "" default keeps equals from seeing null. A flag other than "1" shows field
				// 1208, or the built-in text when that field is absent.
				creditFlag = result.getString(0, "1026", "");
				if(creditFlag.equals("1")){
				edxs = result.getString(0, "2440", "");
				xrzed = result.getString(0, "1475", "");
				xrqed = result.getString(0, "1485", "");
				et_edxs.setText(edxs);
				et_xrzed.setText(xrzed);
				et_xrqed.setText(xrqed);
				}else{
					String err=result.getString(0, "1208", "您是固定额度客户，不能使用该功能，如需调增额度，请联系营业部。");
					promptTrade(err,true);
				}
			}else {
				promptTrade(result.getMessage());
			}
		} 
		else if (request == submitRequest) {
			// 提交信息后的回报数据
			if (result.isSuccess()) { // 判断是否成功
				// On success only a non-empty 1042 message is shown; otherwise the only visible
				// effect is the quota reload.
				String errinfo = result.getString(0, "1042");
				if(errinfo != null && !TextUtils.isEmpty(errinfo))
				promptTrade(errinfo,true);
			} else {
				promptTrade(result.getMessage());
			}
			// Runs after both success and failure, refreshing the limits shown.
			requestQuota();
		}
	}
}
