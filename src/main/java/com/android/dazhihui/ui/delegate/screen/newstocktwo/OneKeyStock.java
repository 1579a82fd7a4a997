/*
 * Shows new-share subscription quotas and lets the user place one batch order for several of the
 * listed issues at once. refreshData sends the limit query. Its response fills the Shanghai,
 * Shenzhen and tech-board quota labels, builds maxHint and then sends the quota query. The quota
 * response becomes entrustList, one StockBatchEntrust per row, which StockAdapter binds with a
 * checkbox and an editable quantity. The send button gathers the checked rows and their positions,
 * then asks for confirmation, sometimes through the appropriateness flow that parks the rows in
 * pendingList. submitBatchEntrust sends one batched request, and its per-row results are mapped
 * back through selectedIndexes into a coloured result dialog.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import com.android.dazhihui.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.StockBatchEntrust;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment also serves as the appropriateness listener, so onMessage, onResultCode and
 * onFailure receive that flow's callbacks.
 */
public class OneKeyStock extends TradeTabViewBaseFragment implements View.OnClickListener,
		AppropriatenessManager.TradeListener {
	private LinearLayout emptyLayout;
	private RelativeLayout allLayout;
	private ImageView allCheckIcon;
	private ListView listView;
	private Button sendButton;
	private TextView entrustTimeTip;
	private TextView buyHelpView;
	private ImageView questionIcon;

	/**
	 * Holds the quota response that built entrustList, so that submitBatchEntrust can read each
	 * order's 1021 field by the row index stored in StockBatchEntrust. It is only set when that
	 * response has rows.
	 */
	private QueryResult lastResponse;
	/**
	 * These three requests are kept so that handleResponse and handleTimeout can tell the replies
	 * apart by object identity.
	 */
	TradeRequest queryRequest;
	private TradeRequest quotaRequest;
	private TradeRequest submitRequest;

	/**
	 * Each successful quota response replaces this list. The adapter, both listener classes and
	 * the selection helpers all read the current instance.
	 */
	private ArrayList<StockBatchEntrust> entrustList;
	private StockAdapter adapter;
	private boolean allChecked = false;

	/**
	 * Built from the limit response and placed at the top of every submit result text. It is null
	 * until that response arrives.
	 */
	private String maxHint;
	private TextView shValue;
	private TextView szValue;
	private TextView techValue;
	private TextView checkView;
	/**
	 * The 6274 value last read by showCdrSignTip, used later by its dialog's confirm handler.
	 */
	private String cdrCode = null;
	private TextView tipView;
	private TextView remindView;
	/**
	 * For each checked row, its position in entrustList, in list order; submit response row i is
	 * matched to entrustList.get(selectedIndexes[i]).
	 */
	private int[] selectedIndexes;
	/**
	 * Orders waiting while the appropriateness flow runs; onResultCode submits them.
	 */
	private List<StockBatchEntrust> pendingList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// handle arguments
		handleArguments(getArguments());
		// Views must be found before listeners attach and data fills them, so the order of the
		// next three calls matters.
		View view = inflater.inflate(
				R.layout.trade_new_stock_onekey, null);
		initViews(view);
		initListeners();
		initData();
		super.onViewReady();
		return view;
	}

	private void initViews(View view) {
		tipView = (TextView) view.findViewById(R.id.tv_tip_for_guoyuan);
		shValue = (TextView) view.findViewById(R.id.shStockValue);
		szValue = (TextView) view.findViewById(R.id.szStockValue);
		techValue = (TextView) view.findViewById(R.id.techStockValue);

		listView = (ListView) view.findViewById(R.id.listview);
		allLayout = (RelativeLayout) view.findViewById(R.id.all_rl);
		allCheckIcon = (ImageView) view.findViewById(R.id.all_iv);
		sendButton = (Button) view.findViewById(R.id.sendEntrust);
		buyHelpView = (TextView) view.findViewById(R.id.buyHelp);
		questionIcon = (ImageView) view.findViewById(R.id.question);
		emptyLayout = (LinearLayout) view.findViewById(R.id.linear_no);
		checkView = (TextView) view.findViewById(R.id.check);
		entrustTimeTip = (TextView) view.findViewById(R.id.entrustTimeTip);
		remindView = (TextView) view.findViewById(R.id.tv_remind);

		// The tech-board column is hidden unless supported, but techValue is still filled from
		// each limit response.
		if (AppFeatureConfig.isSupportTechnology()) {
			view.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
			view.findViewById(R.id.llTech).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.vLine).setVisibility(View.GONE);
			view.findViewById(R.id.llTech).setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		buyHelpView.setOnClickListener(this);
		questionIcon.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		checkView.setOnClickListener(this);
		// Resets the header "all" state whenever listeners are attached.
		allChecked = false;
		allCheckIcon
				.setImageResource(R.drawable.check_unselect);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes an appropriateness flow that this fragment started, once the manager reports it
		// handled, for example after returning from one of its screens.
		if (AppFeatureConfig.isNewAppropriateness()
				&& AppropriatenessManager.getInstance().isCurrentListener(this)
				&& AppropriatenessManager.getInstance().isHandled()) {
			AppropriatenessManager.getInstance().continueStage();
		}
	}

	private void initData() {
		entrustTimeTip
				.setText("上海股市和深圳股市申购的时间：\n上海：上午9:30-11:30；下午13:00-15:00\n深圳：上午9:15-11:30；下午13:00-15:00 ");
		// Depending on the app flag, the fixed time tip is hidden or extended with the configured
		// text from getTipInfo.
		if (AppFeatureConfig.getAppFlag() == 8610) {
			entrustTimeTip.setVisibility(View.GONE);
		} else if (AppFeatureConfig.getAppFlag() == 8635) {
			entrustTimeTip
					.setText("上海股市和深圳股市申购的时间：\n上海：上午9:30-11:30；下午13:00-15:00\n深圳：上午9:15-11:30；下午13:00-15:00\n"
							+ getTipInfo());
		}
		if (AppFeatureConfig.getAppFlag() == 8627) {
			remindView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshData() {
		// Starts the query chain: the quota query is only sent from the limit query's response.
		requestStockLimit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buyHelp) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			// The buyHelp and check branches open the same browser page. The URL comes from the
			// NEW_STOCK_URL preference and falls back to the string resource when empty.
			String buyHelpUrl = "";
			buyHelpUrl = PreferenceStore.getInstance(getActivity())
					.getString("NEW_STOCK_URL");
			if (TextUtils.isEmpty(buyHelpUrl)) {
				buyHelpUrl = getResources().getString(
						R.string.TRADE_NEW_STOCK_ANALYSE_URL);
			}
			bundle.putString("nexturl", buyHelpUrl);
			bundle.putString("names",
					getResources().getString(R.string.new_stock_analyse));
			intent.putExtras(bundle);
			intent.setClass(getActivity(), BrowserActivity.class);
			startActivity(intent);
		} else if (id == R.id.question) {
			BaseDialog questionDialog = new BaseDialog();
			questionDialog.setContent("申购额度由您同一个身份证名下的账户在申购前第22个交易日至申购前2个交易日的平均持仓市值计算所得：一万元市值=沪市1个申购单位=深市2个申购单位=1000股（科创板1万市值=2个申购单位=1000股）");
			questionDialog.setConfirmButton("确定", null);
			questionDialog.showFrom(getActivity());
		} else if (id == R.id.all_rl) {
			// The header toggle does nothing while there are no rows. Otherwise it flips
			// allChecked and then checks every row or clears all checks.
			if (entrustList != null && entrustList.size() > 0) {
				allChecked = !allChecked;
				if (allChecked)
					selectAll(entrustList);
				else
					clearSelection();
			}
		} else if (id == R.id.sendEntrust) {
			sendOrder();
		} else if (id == R.id.check) {
			Bundle bd = new Bundle();
			Intent intent = new Intent();
			String buyHelpUrl1 = "";
			buyHelpUrl1 = PreferenceStore.getInstance(getActivity())
					.getString("NEW_STOCK_URL");
			if (TextUtils.isEmpty(buyHelpUrl1)) {
				buyHelpUrl1 = getResources().getString(
						R.string.TRADE_NEW_STOCK_ANALYSE_URL);
			}
			bd.putString("nexturl", buyHelpUrl1);
			bd.putString("names", getResources().getString(R.string.new_stock_analyse));
			intent.putExtras(bd);
			intent.setClass(getActivity(), BrowserActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * On confirm, with the new appropriateness feature and app flag 8650, the orders are parked in
	 * pendingList and the flow is started, and onResultCode submits them later. Otherwise they are
	 * submitted at once with a null result code.
	 */
	private void showOrderConfirm(ArrayList<String[]> table, String tip,
			final List<StockBatchEntrust> orderList) {
		BaseDialog orderConfirmDialog = new BaseDialog();
		orderConfirmDialog.setTitle("批量申购信息确认");
		orderConfirmDialog.setRows(table);
		orderConfirmDialog.setContent(tip);
		orderConfirmDialog.setConfirmButton("申购",
				new BaseDialog.OnDialogListener() {
					@Override
					public void onListener() {
						if (AppFeatureConfig.isNewAppropriateness()
								&& AppFeatureConfig.getAppFlag() == 8650) {
							pendingList = orderList;
							AppropriatenessManager.getInstance().startFlow(
									getActivity(), OneKeyStock.this, "", null, null,
									"30", "1", "0");
							return;
						}
						submitBatchEntrust(orderList, null);
					}
				});
		orderConfirmDialog.setCancelButton(
				getString(R.string.cancel), null);
		orderConfirmDialog.setCancelable(false);
		orderConfirmDialog.showFrom(getActivity());

	}

	/**
	 * Both loops walk entrustList in the same order, so orderList.get(k) is
	 * entrustList.get(selectedIndexes[k]). For example, with rows 1 and 3 of four checked,
	 * orderList is [row1, row3] and selectedIndexes is [1, 3].
	 */
	private void sendOrder() {
		if (entrustList == null || entrustList.size() <= 0) {
			return;
		}
		List<StockBatchEntrust> orderList = new ArrayList<StockBatchEntrust>();
		for (int i = 0; i < entrustList.size(); i++) {
			if (entrustList.get(i).ischecked()) {
				orderList.add(entrustList.get(i));
			}
		}
		selectedIndexes = new int[orderList.size()];
		int idx = 0;
		for (int i = 0; i < entrustList.size(); i++) {
			if (entrustList.get(i).ischecked()) {
				selectedIndexes[idx] = i;
				idx++;
			}
		}
		// With nothing checked no dialog appears, though selectedIndexes has already been replaced
		// by an empty array.
		if (orderList == null || orderList.size() == 0)
			return;
		final DialogModel dialogModel = DialogModel.create();
		// Each confirmation row shows the name against the code, four spaces and the quantity.
		for (int i = 0; i < orderList.size(); i++) {
			StockBatchEntrust stockBatchEntrust = orderList.get(i);
			dialogModel.add(stockBatchEntrust.getName(), stockBatchEntrust.getCode()
					+ "    " + stockBatchEntrust.getNum());
		}
		String tip = "";
		if (AppFeatureConfig.getAppFlag() == 8659) {
			tip += getString(R.string.trade_newstock_special_tip);
		}
		tip += "确认是否申购?";
		final List<StockBatchEntrust> entrustList = orderList;
		// With app flag 8621 a special notice comes first; choosing to continue opens the
		// confirmation with the plain question as its text.
		if (AppFeatureConfig.getAppFlag() == 8621) {
			promptTrade(
					"特别提示",
					"1、请于T+2日（T日是指新股申购日，下同）及时查询中签结果。\n2、如果您中签，请您依据中签结果履行资金交收义务，确保您的账户在T+2日16：00有足够的新股认购资金。新股认购资金不足的，不足部分视为放弃认购，由此产生 的后果及相关法律责任，由您自行承担。根据新股申购规定，如果您连续12个月内累计出现3次中签但未足额缴纳款的情形时，6个月内不得参与网上新股申购。\n"
							+ "3、如果您在同一日中签多只新股，您可于T+2日16:00前自行设置缴款顺序。\n"
							+ "若T+2日16：00，您的资金不足够缴付新股认购款总额，我公司将按照您设置的缴款顺序进行多只中签新股扣款；若您于T+2日16:00前未自行设置缴款顺序，我公司 将按照中签新股待缴款金额从小到大的顺序依次扣款，不足部分视为放弃认购，由此产生的后果及相关法律责任，由您自行承担。",
					"继续申购", "取消申购", new BaseDialog.OnDialogListener() {

						@Override
						public void onListener() {
							showOrderConfirm(dialogModel.getTableList(),
									"确认是否申购?", entrustList);
						}
					}, null, null);
		} else {
			showOrderConfirm(dialogModel.getTableList(), tip, entrustList);
		}

	}

	/**
	 * Reads the TIP_JSON preference and follows the path [0].data.xgsg[0].info. It returns an
	 * empty string when the preference is empty or when any step of the parse throws.
	 */
	private String getTipInfo() {
		String temp = "";
		String jsonStr = PreferenceStore
				.getInstance(getActivity())
				.getString("TIP_JSON");
		if (TextUtils.isEmpty(jsonStr)) {
			return temp;
		}
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			JSONObject temJsonObject = jsonArray.getJSONObject(0);
			JSONObject temObject = temJsonObject.getJSONObject("data");
			JSONArray array = temObject.getJSONArray("xgsg");
			JSONObject object = array.getJSONObject(0);
			temp = object.getString("info");
			return temp;
		} catch (Exception e) {
			Functions.logException(e);
		}
		return "";
	}

	@Override
	public void onMessage(String msg) {
		if (msg != null) {
			promptTrade(msg);
		}
	}

	/**
	 * The result code is written as field 6225 on every batch row when the 8650 appropriateness
	 * condition holds.
	 */
	@Override
	public void onResultCode(String resultCode) {
		submitBatchEntrust(pendingList, resultCode);
	}

	/**
	 * Nothing is done on failure, and pendingList keeps its orders until the next flow overwrites
	 * it.
	 */
	@Override
	public void onFailure() {
	}

	/**
	 * Maps a touch x to a character index, assuming every character has the same width. For
	 * example, with text "1000" 80px wide, left padding 10 and x = 50, the index is (40/80)*4 = 2,
	 * so the cursor lands after "10"; the result is clamped to 0..length.
	 */
	public void setCursorByTouch(float x, EditText v) {
		if (v.getText() == null || v.getText().toString().equals("")) {
			return;
		}
		int uniStringWidth = CanvasUtil
				.getTextWidth(v.getText().toString(), v.getTextSize());
		int len = (int) ((x - v.getPaddingLeft()) / uniStringWidth * v.getText()
				.toString().length());
		v.setSelection(len > v.getText().toString().length() ? v.getText()
				.toString().length() : Math.max(len, 0));
	}

	private void requestStockLimit() {
		String funcNo = "12556";
		// TradeSession.tradeType 1 selects the other function number; the reply is handled in the
		// queryRequest branch.
		if (TradeSession.tradeType == 1) {
			funcNo = "12558";
		}
		QueryResult result = TradeSession.createRequest(funcNo);
		RequestItem[] items = new RequestItem[] { new RequestItem(result.build()) };
		queryRequest = new TradeRequest(items);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}
	
	private void requestQuota() {
		// No quota query is sent before login, so the list stays as it was.
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		String funcNo = "12924";
		if (TradeSession.tradeType == 1) {
			funcNo = "12938";
		}
		QueryResult result = TradeSession.createRequest(funcNo);
		result.put("1036", "").put("1022", "").put("1023", "").put("1206", "").put("1277", "")
				.put("2315", "4").put("1972", "");
		RequestItem[] items = new RequestItem[] { new RequestItem(result.build()) };
		quotaRequest = new TradeRequest(items);
		registRequestListener(quotaRequest);
		sendRequest(quotaRequest, true);
	}

	/**
	 * Sends every order in one batched request, one row per order, with the function number chosen
	 * by tradeType like the queries.
	 */
	private void submitBatchEntrust(List<StockBatchEntrust> orderList,
			String resultCode) {
		String funcID = "18400";
		if (TradeSession.tradeType == 1) {
			funcID = "18402";
		}
		boolean useMainAccount = false;
		// useMainAccount becomes true if any saved account whose first column matches the current
		// tradeType has the main-account flag in its second column.
		if (AccountCache.getInstance().savedAccounts != null) {
			for (int j = 0; j < AccountCache.getInstance().savedAccounts.length; j++) {
				if (AccountCache.getInstance().savedAccounts[j][0].equals(TradeSession.tradeType + "")) {
					AccountCache.getInstance();
					if (AccountCache.getInstance().savedAccounts[j][1]
							.equals(TradeConstants.mainAccountFlag)) {
						useMainAccount = true;
					}
				}
			}
		}
		QueryResult result = TradeSession.createRequest(funcID);
		result.beginBatch(orderList.size());
		for (int i = 0; i < orderList.size(); i++) {
			// Reads the account from the quota row this order was built from, which relies on
			// lastResponse still being the response behind entrustList.
			String accountCode = lastResponse.getString(
					orderList.get(i).getIndex(), "1021");
			String ownerAccountCode = accountCode;
			// The holder account is looked up either as the main holder account or as the ordinary
			// one, depending on useMainAccount.
			if (useMainAccount) {
				ownerAccountCode = TradeSession.getMainHolderAccount(accountCode);
			} else {
				ownerAccountCode = TradeSession.getHolderAccount(accountCode);
			}

			result.beginRow(i);
			result.putRowField("1021", accountCode)
					.putRowField("1019", ownerAccountCode)
					.putRowField("1036", orderList.get(i).getCode())
					.putRowField("1041", orderList.get(i).getPrice())
					.putRowField("1040", orderList.get(i).getNum()).putRowField("2315", "4");
			// Field 6225 is only added under the same flag condition that routes confirmation
			// through the appropriateness flow.
			if (AppFeatureConfig.isNewAppropriateness() && AppFeatureConfig.getAppFlag() == 8650)
			result
			.putRowField("6225", resultCode);
			result.endRow(i);
		}
		result.endBatch(orderList.size());
		RequestItem[] items = new RequestItem[] { new RequestItem(result.build()) };
		submitRequest = new TradeRequest(items);
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}

	/**
	 * The result dialog cannot be cancelled; confirming it goes on to the CDR signing tip.
	 */
	private void showResultDialog(SpannableStringBuilder result,
								  final QueryResult resultData) {
		BaseDialog resultDialog = new BaseDialog();
		resultDialog.setTitle("申购结果");
		resultDialog.setSpannableContent(result);
		resultDialog.setCancelable(false);
		resultDialog.setConfirmButton("好的", new BaseDialog.OnDialogListener() {

			@Override
			public void onListener() {
				showCdrSignTip(resultData);
			}
		});
		resultDialog.showFrom(getActivity());
	}

	/**
	 * Scans the submit response rows for field 6274 and stops at the first of the two listed
	 * codes, choosing the matching tip resource. With no match cdrTip stays empty and no dialog
	 * shows, even though cdrCode keeps the last row's value.
	 */
	private void showCdrSignTip(QueryResult resultData) {
		if (!AppFeatureConfig.hasCdrTradeMenu()) {
			return;
		}
		cdrCode = null;
		String cdrTip = null;
		for (int i = 0; i < resultData.getRowCount(); i++) {
			cdrCode = resultData.getString(i, "6274");
			if ("251240".equals(cdrCode)) {
				cdrTip = getResources()
						.getString(
								R.string.trade_cdr_sign_depository_voucher_tip);
				break;
			} else if ("251241".equals(cdrCode)) {
				cdrTip = getResources().getString(
						R.string.trade_cdr_sign_innovate_stock_tip);
				break;
			}
		}
		if (!TextUtils.isEmpty(cdrTip)) {
			BaseDialog cdrDialog = new BaseDialog();
			cdrDialog.setContent(cdrTip);
			cdrDialog.setConfirmButton(
					getResources().getString(R.string.confirm),
					new BaseDialog.OnDialogListener() {

						@Override
						public void onListener() {
							if (!TextUtils.isEmpty(cdrCode)) {
								TradeSession.startCdrSign(cdrCode,
										getActivity());
							}
						}
					});
			cdrDialog.showFrom(getActivity());
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		// A timed-out submit may still have reached the server, so the message asks the user to
		// check the order query.
		if (request == submitRequest) {
			promptOnUiThread("请求超时，请查看委托查询，确认是否成功提交 。");
		} else {
			promptOnUiThread("请求超时。");
		}
	}

	private void promptOnUiThread(final String reason) {
		// The prompt is posted to the activity's UI thread with runOnUiThread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				promptTrade(reason);
			}
		});
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		// Each reply is parsed once and then dispatched by comparing the request object with the
		// three stored requests.
		TradeResponse data = (TradeResponse) response;
		QueryResult result = QueryResult.parse(data.getRequestItem().getData());
		if (request == quotaRequest) {
			if(result.isSuccess()){
				int size = result.getRowCount();
				// The list is replaced before the empty check, so an empty quota reply leaves the
				// adapter showing zero rows.
				entrustList = new ArrayList<>();
				if (size == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					return;
				}else {
					emptyLayout.setVisibility(View.GONE);
				}
				lastResponse = result;
				for (int i = 0; i < size; i++) {
					StockBatchEntrust stockBatchEntrust = new StockBatchEntrust();
					stockBatchEntrust.setIndex(i);
					stockBatchEntrust.setName(result.getString(i, "1037") == null ? "" : result.getString(i, "1037").trim());
					stockBatchEntrust.setCode(result.getString(i, "1036") == null ? "" : result.getString(i, "1036").trim());
					stockBatchEntrust.setPrice(result.getString(i, "1116") == null ? "" : result.getString(i, "1116").trim());
					stockBatchEntrust.setAccountType(result.getString(i, "1021") == null ? "" : result.getString(i, "1021").trim());
					// Missing 2323 and 6138 values default to "0"; name, code, price and account
					// default to "".
					String max = result.getString(i, "2323") == null ? "0" : result.getString(i,"2323").trim();
					String applyLimit = result.getString(i, "6138") == null ? "0" : result.getString(i, "6138").trim();
					String ipoLimit = Functions.nonNull(result.getString(i,"6281"));
					// available is the smaller of 2323 and 6138, or "0" when either is empty or
					// unparsable. When 6281 is positive it is then cut to a whole multiple of it:
					// max 12500 and limit 15000 give 12500, and a step of 1000 then gives 12000.
					String availableStr = getSmaller(max, applyLimit);
					if (availableStr == null) {
						availableStr = "0";
					}else {
						double limitAmount = DateUtil.toDouble(ipoLimit);
						if (limitAmount > 0) {
							// round the available amount down to a multiple of the step
							int newAvailableValue = (int) DateUtil.toDouble(availableStr) / (int) limitAmount * (int) limitAmount;
							availableStr = String.valueOf(newAvailableValue);
						}
					}
					stockBatchEntrust.setAvanum(availableStr);
					// The editable quantity starts at the full available amount.
					stockBatchEntrust.setNum(stockBatchEntrust.getAvanum());
					entrustList.add(stockBatchEntrust);
				}
				// The first reply creates the adapter; later replies refresh it and scroll the
				// list back to the top.
				if (adapter == null) {
					adapter = new StockAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
					listView.scrollTo(0, 0);
				}
				// Rows whose quantity parses above zero start out checked.
				selectAvailable(entrustList);
			}else {
				Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else if (request == submitRequest) {
			SpannableStringBuilder resultContent;
			// content is kept equal to the builder's text, so its length before each append is
			// where the next span starts.
			String content = "您当前申购额度为：" + Functions.nonNull(maxHint) + "\n";
			if (result.isSuccess()) {
				int size = result.getRowCount();
				if (size == 0) {
					return;
				}
				resultContent = new SpannableStringBuilder(content);
				for (int i = 0; i < size; i++) {
					// Assumes the response rows come back in the order the batch rows were sent.
					String code = entrustList.get(selectedIndexes[i]).getCode();
					String name = entrustList.get(selectedIndexes[i]).getName();
					String t = result.getString(i, "6146");
					String message = result.getString(i, "6147");
					// A 6146 value of "0" adds a red failure block with the reason from 6147, and
					// "1" adds a blue success block with the order number. Any other value adds
					// nothing.
					if (t.equals("0")) {// 失败
						String temp = name + "(" + code + ") 申购失败\n" + "原因：" + message
								+ "\n";
						resultContent.append(temp);
						resultContent.setSpan(new ForegroundColorSpan(Color.RED),
								content.length(), content.length() + temp.length(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						content += temp;
					} else if (t.equals("1")) {// 成功
						String temp = name + "(" + code + ") 申购成功\n" + "委托编号："
								+ message + "\n";
						resultContent.append(temp);
						resultContent
								.setSpan(
										new ForegroundColorSpan(Color
												.parseColor("#ff4691ee")), content
												.length(),
										content.length() + temp.length(),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						content += temp;
					}
				}
				// Checks are cleared before the result dialog opens.
				clearSelection();
				showResultDialog(resultContent, result);
			} else {
				// On a failed batch only the server message follows the quota line, coloured red
				// from where indexOf finds it.
				String temp = result.getMessage();
				content += temp;
				int start = content.indexOf(temp);
				resultContent = new SpannableStringBuilder(content);
				resultContent.setSpan(new ForegroundColorSpan(Color.RED), start,
						start + temp.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				BaseDialog resultDialog = new BaseDialog();
				resultDialog.setTitle("申购结果");
				resultDialog.setSpannableContent(resultContent);
				resultDialog.setCancelable(false);
				resultDialog.setConfirmButton("好的", null);
				resultDialog.showFrom(getActivity());
			}

		} else if (request == queryRequest) {
			// The quota query is sent whether or not the limit query succeeded, so the list still
			// refreshes after a failed limit reply.
			requestQuota();
			if(result.isSuccess()){
				int size = result.getRowCount();
				String sh = "";
				String sz = "";
				String tech = "";
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						// Rows whose trimmed 1021 is "3" supply sh from 1060 and tech from 6288,
						// and rows with "2" supply sz. A later row of the same kind overwrites an
						// earlier one.
						String assetProp = result.getString(i, "1021");
						if (!TextUtils.isEmpty(assetProp))
							assetProp = assetProp.trim();
						if ("3".equals(assetProp)) {
							sh = result.getString(i, "1060");
							if (!TextUtils.isEmpty(sh))
								sh = sh.trim();
							tech = Functions.nonNull(result
									.getString(i, "6288")).trim();// 科创板
						} else if ("2".equals(assetProp)) {
							sz = result.getString(i, "1060");
							if (!TextUtils.isEmpty(sz))
								sz = sz.trim();
						}
					}
				}
				// Empty values are shown as zero shares.
				shValue.setText(TextUtils.isEmpty(sh) ? "0股" : sh + "股");
				szValue.setText(TextUtils.isEmpty(sz) ? "0股" : sz + "股");
				techValue.setText(TextUtils.isEmpty(tech) ? "0股" : tech + "股");

				// The hint takes three values with tech-board support and two without; empty
				// values become "0".
				if (AppFeatureConfig.isSupportTechnology()) {
					maxHint = getResources().getString(
							R.string.new_stock_apply_max_hint_with_technology,
							TextUtils.isEmpty(sh) ? "0" : sh,
							TextUtils.isEmpty(sz) ? "0" : sz,
							TextUtils.isEmpty(tech) ? "0" : tech);
				} else {
					maxHint = getResources().getString(
							R.string.new_stock_apply_max_hint,
							TextUtils.isEmpty(sh) ? "0" : sh,
							TextUtils.isEmpty(sz) ? "0" : sz);
				}
			}else {
				Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	private void selectAvailable(List<StockBatchEntrust> entrustList) {
		if (entrustList == null || entrustList.size() == 0) {
			return;
		} else {
			for (StockBatchEntrust stockBatchEntrust : entrustList) {
				// Rows whose quantity does not parse above zero stay as they were.
				if (Functions.parseFloat(stockBatchEntrust.getNum()) > 0) {
					stockBatchEntrust.setIschecked(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void selectAll(List<StockBatchEntrust> entrustList) {
		if (entrustList == null || entrustList.size() == 0) {
			return;
		} else {
			for (StockBatchEntrust stockBatchEntrust : entrustList) {
				stockBatchEntrust.setIschecked(true);
			}
			// Unlike clearSelection, this also sets the header icon directly.
			allChecked = true;
			allCheckIcon
					.setImageResource(R.drawable.check_select);
			adapter.notifyDataSetChanged();
		}
	}

	private void clearSelection() {
		// The header icon is not touched here; rebinding calls setChecked on the visible
		// checkboxes, and their CheckChangeListener updates allChecked and the icon.
		for (int i = 0; i < entrustList.size(); i++) {
			entrustList.get(i).setIschecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	// returns the numerically smaller of the two strings, or null if either is empty or not a number
	public String getSmaller(String x, String y) {
		if (x == null || x.equals("")) {
			return null;
		}
		if (y == null || y.equals("")) {
			return null;
		}
		double valueX = 0.0;
		double valueY = 0.0;
		try {
			valueX = Double.parseDouble(x);
			valueY = Double.parseDouble(y);
		} catch (Exception e) {
			return null;
		}
		// On a tie x is returned, and the original string is kept rather than the parsed value, so
		// "1000" against "1000.0" returns "1000".
		if (valueX <= valueY) {
			return x;
		} else {
			return y;
		}
	}

	/**
	 * skipZero is shared with NumTextWatcher: each bind resets it, and it stops the bind's own
	 * setText from being treated as an edit.
	 */
	private class ViewHolder {
		CheckBox checkBox;
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView avaNumView;
		EditText numInput;
		boolean skipZero;
	}

	class StockAdapter extends BaseAdapter {
		/**
		 * The last touched quantity field and the x of that touch, so that a rebind can restore
		 * its focus and cursor.
		 */
		private int touchPosition = -1;
		private float touchX = -1;

		@Override
		public int getCount() {
			return entrustList.size();
		}

		@Override
		public Object getItem(int i) {
			return entrustList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater(null);
			ViewHolder holder;
			CheckChangeListener checkChangeListener;
			NumTextWatcher numTextWatcher;
			// Listeners are created once per row view and stored as tags keyed by the child view
			// ids, so recycled views reuse them with updated positions.
			if (view == null) {
				view = inflater.inflate(
						R.layout.onekey_item, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) view
						.findViewById(R.id.checkItem);
				holder.nameView = (TextView) view
						.findViewById(R.id.tv_name);
				holder.codeView = (TextView) view
						.findViewById(R.id.tv_code);
				holder.priceView = (TextView) view
						.findViewById(R.id.tv_price);
				holder.avaNumView = (TextView) view
						.findViewById(R.id.tv_avanum);
				holder.numInput = (EditText) view
						.findViewById(R.id.et_num);
				checkChangeListener = new CheckChangeListener();
				holder.checkBox
						.setOnCheckedChangeListener(checkChangeListener);
				numTextWatcher = new NumTextWatcher();
				holder.numInput.addTextChangedListener(numTextWatcher);
				view.setTag(holder);
				view.setTag(holder.checkBox.getId(), checkChangeListener);
				view.setTag(holder.numInput.getId(), numTextWatcher);
				holder.skipZero = false;
			} else {
				holder = (ViewHolder) view.getTag();
				checkChangeListener = (CheckChangeListener) view
						.getTag(holder.checkBox.getId());
				numTextWatcher = (NumTextWatcher) view
						.getTag(holder.numInput.getId());
				holder.skipZero = false;
			}

			if (entrustList == null || entrustList.size() <= position){
					return view;
			}

			holder.nameView.setText(entrustList.get(position).getName());
			holder.codeView.setText(entrustList.get(position).getCode());
			holder.priceView.setText(entrustList.get(position).getPrice());
			holder.avaNumView.setText(entrustList.get(position).getAvanum());
			// The position is set before setText, so the watcher fired by setText writes back into
			// this same row.
			numTextWatcher.setPosition(position);
			// Only with app flag 8678 does the watcher get the holder; without it onTextChanged
			// returns at once and only afterTextChanged acts.
			if (AppFeatureConfig.getAppFlag() == 8678) {
				numTextWatcher.setHolder(holder);
			}
			holder.numInput.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						touchPosition = position;
						touchX = event.getX();
					}
					return false;
				}
			});
			// Only the row touched last gets focus back, and its cursor is then placed by
			// setCursorByTouch.
			holder.numInput.clearFocus();
			if (touchPosition != -1 && touchPosition == position) {
				holder.numInput.requestFocus();
			}
			holder.numInput.setText(entrustList.get(position).getNum());
			if (touchPosition != -1 && touchPosition == position) {
				setCursorByTouch(touchX, holder.numInput);
			}
			// The position must be updated before setChecked, because a changed check fires the
			// listener, which writes to entrustList at that position.
			checkChangeListener.setPosition(position);
			holder.checkBox.setChecked(entrustList.get(position).ischecked());
			// The quantity can only be edited while the row is checked.
			holder.numInput.setEnabled(entrustList.get(position).ischecked());
				return view;
		}
	}

	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			entrustList.get(position).setIschecked(isChecked);
			boolean allChecked = true;
			for (StockBatchEntrust stockBatchEntrust : entrustList) {
				if (!stockBatchEntrust.ischecked()) {
					allChecked = false;
					break;
				}
			}
			if (allChecked) {
				OneKeyStock.this.allChecked = true;
				allCheckIcon.setImageResource(R.drawable.check_select);
			} else {
				OneKeyStock.this.allChecked = false;
				allCheckIcon.setImageResource(R.drawable.check_unselect);
			}
			adapter.notifyDataSetChanged();
		}
	}

	class NumTextWatcher implements TextWatcher {

		int position;
		ViewHolder holder;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The first change after a bind, which is getView's setText, only sets skipZero. After
			// that, with the cursor at 0, a lone "0" is cleared and an empty field gets "0" back.
			// Elsewhere a leading zero is dropped, so typing 5 after "0" turns "05" into "5".
			if (holder == null) {
				return;
			}
			int cursor = holder.numInput.getSelectionStart();
			if (holder.skipZero) {
				if (cursor == 0) {
					if (s.toString().equals("0")) {
						holder.numInput.setText("");
					} else if (s.toString().equals("")) {
						holder.skipZero = false;
						holder.numInput.setText("0");
						holder.numInput.setSelection(holder.numInput.getText().toString().length());
					}
				} else {
					if (holder.numInput.getText().toString().startsWith("0")) {
						holder.numInput.setText(s.toString().substring(1, s.toString().length()));
						holder.numInput.setSelection(holder.numInput.getText().toString().length());
					}
				}
			} else {
				holder.skipZero = true;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied field is stored as "0", so the row's quantity is never an empty string.
			if (s.toString().equals("")) {
				entrustList.get(position).setNum("0");
			} else {
				entrustList.get(position).setNum(s.toString());
			}
		}
	}

	private void handleArguments(Bundle intent) {

	}

}
