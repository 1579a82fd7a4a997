/*
 * Adapts a generic trade query screen to many numeric categories, and lets the user withdraw (撤单)
 * an order straight from the result rows. The category, filter and title come from the fragment
 * arguments. The category then picks the query flags, the table's operation mode and flag key, the
 * query type and date window, and the extra fields added to each outgoing request. Withdrawing
 * works in three steps: a row tap opens a confirmation dialog, a button in it calls sendQuery, and
 * handleResponse reacts to the reply. When the user chooses cancel-and-buy or cancel-and-sell, the
 * dialog stores bsFlag and the stock fields first, so the response handler can open the matching
 * buy or sell page.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.R;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.bank.BankSettings;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.nationaldebt.NationalDebtMain;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundCommonActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 查询界面
 */
public class TradeQueryFragment extends TradeNormalQueryFragment {
	/**
	 * Label from the arguments, "" when the key is missing. It is compared with the literal
	 * "分级基金撤单" and with R.string.HZ_CD to choose the operation mode, query type, request code and
	 * which dialog a row opens.
	 */
	private String title;
	/**
	 * The most recent request built by sendQuery. handleResponse acts only on a response to this
	 * exact instance, so each new send replaces the one whose reply is handled. Its extra data
	 * carries the refreshAfter boolean.
	 */
	private TradeRequest tradeRequest;// 定义Request请求请求
	/**
	 * Set to "0" or "1" when a withdraw dialog is built, from key "1026" or from
	 * DelegateItem.getBsFlag(). "0" adds a cancel-and-buy button and "1" a cancel-and-sell button,
	 * and handleResponse checks it again to pick the page to open.
	 */
	private String bsFlag;
	/**
	 * This and the next three fields are filled only by the second dialog button, right before
	 * sendQuery(..., true), from keys "1036" (falling back to "1090"), "1041", "1021" and "1019".
	 * They are passed to openBuyPage/openSellPage in that order.
	 */
	private String stockCode;
	private String accountCode;
	private String specialFlag;
	private String shareholderCode;

	@Override
	public void initCategory() {
		// With no arguments, category, filter and title keep whatever values they already had.
		Bundle arguments = getArguments();
		if (arguments != null) {
			category = arguments.getInt("category", 0);
			filter = arguments.getString("filter");
			title = arguments.getString("title", "");
		}
	}

	@Override
	public void initLayout() {
		super.initLayout();
		// 添加注释
		buildHistoricInvestmentLayout();
	}

	private void buildHistoricInvestmentLayout() {
		// The fee tip header appears only when the app flag is 8661 and the category is 11150;
		// every other combination leaves the layout unchanged.
		if (AppFeatureConfig.getAppFlag() == 8661 && category == 11150) {//历史投资中当前持仓查询添加提示
			View layout = inflater.inflate(R.layout.zjls_tip_layout, null);
			// The tip layout is inflated without a parent and handed to addHeaderLayout; the text
			// view inside it is then looked up and filled.
			addHeaderLayout((LinearLayout) layout);
			( (TextView) layout.findViewById(R.id.tip_tv)).setText("“手续费”="+
					"“佣金”+“交易所规费”，客户实际支付的手续费以“佣金”+“交易所规费”之和为准");
		}
	}

	@Override
	public void initQueryFlags() {
		// At most one flag is set. Worked cases: 11150 and 11152 become flow queries, the ten
		// listed categories become entrust queries, and 12886 matches none of the branches, so it
		// sets no flag at all. Every other category is a normal query.
		if (category == 12912 || category == 12914 || category == 12918 || category == 12920
				|| category == 11140 || category == 11134 || category == 11142 || category == 11136
				|| category == 12344 || category == 12346) {
			isEntrustQuery = true;
		} else if (category == 11150 || category == 11152) {
			isFlowQuery = true;
		} else if (category != 11150 && category != 12886) {
			isNormalQuery = true;
		}
	}

	@Override
	public void setupQueryOptions(BehaviorAdapter adapter) {
		// The base options are applied first so the branches below can override the clickability
		// and mode.
		super.setupQueryOptions(adapter);
		adapter.setItemClickable(true);
		// Branch order matters. For example, 12912 with the title "分级基金撤单" is caught by the mode-5
		// branch before the general 12912 branch could give it mode 4.
		if (category == 11150 || category == 12916)
			adapter.setOperationMode(2);
		else if (category == 11132 || category == 1 || category == 2)
		{
			adapter.setOperationMode(3);
			// In modes 3 and 5, a row tap opens the withdraw confirmation built from the row's
			// DelegateItem.
			adapter.setRowClickListener(new BehaviorAdapter.RowClickListener() {

				@Override
				public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
					showCancelConfirmDialog(item, titles, keys);
				}
			});
		} else if (title.equals("分级基金撤单") && category == 12912) {// 分级基金撤单界面
			adapter.setOperationMode(5);
			adapter.setRowClickListener(new BehaviorAdapter.RowClickListener() {

				@Override
				public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
					showCancelConfirmDialog(item, titles, keys);
				}
			});
		} else if (category == 12912 || category == 12914 || category == 12918 || category == 12920
				|| category==12344||category == 12346) {
			// 12344 and 12346 get mode 0. 12912, 12914, 12918 and 12920 get mode 4.
			if(category==12344||category == 12346){
				adapter.setOperationMode(0);
			}else {
				adapter.setOperationMode(4);
			}
			// Only 12344 under the HZ_CD title gets a cancel icon and opens the withdraw dialog
			// from the item. Every other category here colours rows by a flag key: "1039" for
			// 12912, 12914 and 12344, and "1038" for 12918, 12920 and 12346.
			if (title.equals(getResources().getString(R.string.HZ_CD))&&category==12344) {
				adapter.setOperationIcon(R.drawable.fund_chedan);
				adapter.setItemListener(new BehaviorAdapter.AdapterItemListener() {
					@Override
					public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
						showDetailDialogFromData(item, titles, keys);
					}
				});
			}else {
				adapter.setShowFlagColor(true);
				if(category == 12912 || category == 12914||category==12344){
					adapter.setFlagKey("1039");
				}else {
					adapter.setFlagKey("1038");
				}
			}
		} else if (category == 11152) {
			adapter.setOperationMode(2);
		} else if (category == 11124) {
			adapter.setOperationMode(12);
		} else if (category == 11134 || category == 11140) {
			// The flag keys match applyDefaultCode: "1039" for 11134 and "1046" for 11140.
			adapter.setOperationMode(0);
			adapter.setShowFlagColor(true);
			if (category == 11134)
				adapter.setFlagKey("1039");
			else
				adapter.setFlagKey("1046");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The query style is read again on each resume so a changed setting takes effect when the
		// user returns.
		queryStyle = SettingManager.getInstance().getQueryStyle();
		updateEmptyView(queryStyle);
	}

	@Override
	public void show() {
		super.show();
		// A null table means the layout is not built yet, so no reload or empty-view update is
		// attempted.
		if(tableLayoutGroup==null)
			return;
		reloadData();
		queryStyle = SettingManager.getInstance().getQueryStyle();
		updateEmptyView(queryStyle);
	}
	
	@Override
	public void applyDefaultCode() {
		// Picks the row key used as the default code. 11140 and 22066 use "1046", and 11134 and
		// 22064 use "1039". Any other category leaves defaultCodeKey unchanged.
		if (category == 11140) {
			defaultCodeKey = "1046";
		} else if (category == 22066) {
			defaultCodeKey = "1046";
		} else if (category == 11134) {
			defaultCodeKey = "1039";
		}else if (category == 22064) {
			defaultCodeKey = "1039";
		}
	}

	@Override
	public TradeNormalQueryFragment.QueryConfig initConfig(TradeNormalQueryFragment.QueryConfig config) {
		// Sets the query type and date window per category. A start of -6 and an end of 0 is the
		// same offset that the 8661 preset below pairs with "近一周". Categories that fall to default
		// keep the values already in the config.
		switch (category) {
			case 1:
			case 2:
				config.queryType = 3;
				break;
			case 3:
			case 4:
				config.queryType = 16;
				config.startDateKey = -6;
				config.endDateKey = 0;
				break;
			case 11132:
				config.queryType = 3;
				break;
			case 11148:
			case 11150:
			case 11164:
			case 12916:
			case 11142:
			case 11136:
			case 12920:
			case 12918:
			case 12346:
			case 12024:
				config.queryType = 16;
				config.startDateKey = -6;
				config.endDateKey = 0;
				break;
			case 11152:
				// The query type follows FundFlowSetting.mode ("1" gives 17, anything else gives
				// 16). finishRequest adds 1028="9" only in the non-"1" case, so the two methods
				// must change together.
				if (FundFlowSetting.mode.equals("1")) {
					config.queryType = 17;
				} else {
					config.queryType = 16;
				}
				config.startDateKey = -6;
				config.endDateKey = 0;
				break;
			case 11124:
				config.queryType = 18;
				// When dateQueryFlag is "1", the window is -6..0. Otherwise it is 0..0, and
				// finishRequest also pins 1022 and 1023 to TradeSession.getDate(0).
				if (BankSettings.dateQueryFlag.equals("1")) {
					config.startDateKey = -6;
					config.endDateKey = 0;
				} else {
					config.startDateKey = 0;
					config.endDateKey = 0;
				}
				break;
			case 11134:
			case 11140:
			case 22064:
			case 22066:
			case 12912:
			case 12914:
			case 12344:
			case 12886:
			case 12692:
			case 12410:
				// Either withdraw title selects query type 3, the same type as categories 1, 2 and
				// 11132. Any other title here selects type 2.
				if(title.equals("分级基金撤单")||title.equals(getResources().getString(R.string.HZ_CD))){
					config.queryType = 3;
				}else{
					config.queryType = 2;
				}
				break;
			default:
				break;
		}
		// Applied after the switch, so for flag 8661 the three preset ranges (-6, -15, -30)
		// replace the defaults for every category.
		if (AppFeatureConfig.getAppFlag() == 8661) {
			setDefaultRanges("近一周", "近半月", "近一月", -6, -15, -30);
		}
		return config;
	}

	@Override
	public QueryResult finishRequest(QueryResult result) {
		// Adds category-specific fields to the outgoing request, using chained put calls on the
		// same result. Example for category 4: 1036="", 1026="2", 1217=1, then 1021 from
		// addSpecialFlag. Categories not listed go out unchanged.
		switch (category) {
			case 1:
				result.put("1036", "").put("1026", "4");
				break;
			case 2:
				// Both date fields are TradeSession.getDate(0), so category 2 queries a single
				// day.
				result.put("1036", "").put("1214", "1").put("1026", "2").put("1022",
						TradeSession.getDate(0)).put("1023", TradeSession.getDate(0));
				result = addSpecialFlag(result);
				break;
			case 3:
				result.put("1036", "").put("1026", "2");
				result = addSpecialFlag(result);
				break;
			case 4:
				result.put("1036", "").put("1026", "2").put("1217", 1);
				result = addSpecialFlag(result);
				break;
			case 11132:
				result.put("1036", "").put("1026", "");
				break;
			case 11134:
				result.put("1036", "").put("1026", "2").put("1206", "").put("1277", "");
				break;
			case 11140:
				result.put("1036", "").put("1026", "2").put("1217", 1).put("1206", "")
						.put("1277", "");
				break;
			case 11150:
				// Flag 8647 sends an empty 1028; every other flag sends "0".
				if (AppFeatureConfig.getAppFlag() == 8647) {
					result.put("1028", "");// 传空查询所有币种
				} else
					result.put("1028", "0");
				break;
			case 11152:
				if (!FundFlowSetting.mode.equals("1")) {
					result.put("1028", "9");
				}
				break;
			case 11164:
				result.put("1028", "0");
				break;
			case 11124:
				if (!BankSettings.dateQueryFlag.equals("1")) {
					result.put("1022", TradeSession.getDate(0)).put("1023",
							TradeSession.getDate(0));
				}
				// 1186 and 1028 are added only when the host is TransferMenuNew, both arrays
				// exist, and the spinner position is a valid index into each of them. Otherwise
				// both fields are left out.
				if (getActivity() instanceof TransferMenuNew) {
					TransferMenuNew activity = (TransferMenuNew) getActivity();
					if (activity.currencyTypes != null && activity.secuAccounts != null &&
							bankSpinner.getSelectedItemPosition() < activity.currencyTypes.length &&
							bankSpinner.getSelectedItemPosition() < activity.secuAccounts.length) {
						int coinType = activity.currencyTypes[bankSpinner.getSelectedItemPosition()];
						result.put("1186", activity.secuAccounts[bankSpinner.getSelectedItemPosition()])
								.put("1028", coinType);
					}
				}
				break;
			case 12912:
				// 12912 always gets an empty 1972. 1214 is "1" under either withdraw title and "0"
				// otherwise.
				result.put("1972", "");
				if (title.equals("分级基金撤单")||title.equals(getResources().getString(R.string.HZ_CD))) {
					result.put("1214", "1");
				} else {
					result.put("1214", "0");
				}
				break;
			case 12344:
				result.put("1206", "").put("1277", "");
				if (title.equals(getResources().getString(R.string.HZ_CD))) {
					result.put("1214", "1");
				}
				break;
			case 12886:
				result.put("2315", 0);
				break;
			case 22064:
				result.put("1036", "").put("1026", "2").put("1022",
						TradeSession.getDate(0)).put("1023", TradeSession.getDate(0)).put("1206", "")
						.put("1277", "");
				result = addSpecialFlag(result);
				break;
			case 22066:
				result.put("1036", "").put("1026", "2").put("1217", 1).put("1022",
						TradeSession.getDate(0)).put("1023", TradeSession.getDate(0)).put("1206", "")
						.put("1277", "");
				result = addSpecialFlag(result);
				break;
			case 12692:
				// 12692 gets its extra fields only in 8626 mode, the same condition that turns on
				// filterRecordsByCode.
				if (AppFeatureConfig.isFlag8626Mode()) {
					result.put("1206", 0).put("1277", 0).put("2315", "2");
				}
				break;
			default:
				break;
		}
		return result;
	}

	// 按 special_flag 补充 1021 字段
	public QueryResult addSpecialFlag(QueryResult result) {
		// Reads special_flag from the activity intent's extras, or from the fragment arguments
		// when the intent has no extras. A missing key counts as 2. Worked values: 2 puts
		// 1021="3", 3 puts 1021="2", and any other value leaves 1021 out.
		if (getActivity().getIntent() == null)
			return result;
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras == null)
			extras = getArguments();
		if (extras == null)
			return result;
		int flag = extras.getInt("special_flag", 2);
		String market = null;
		if (flag == 2) {
			market = "3";
		} else if (flag == 3) {
			market = "2";
		}
		if (market != null) {
			result.put("1021", market);
		}
		return result;
	}

	@Override
	public void onCustomRowClick(TableLayoutGroup.RowData rowData, int position, String[] titles, String[] keys) {
		// After the base handling, the category decides what a tap opens. Categories 1, 2 and
		// 11132, and the withdraw titles of 12344 and 12912, open a withdraw dialog. The other
		// listed categories open a detail popup, and unlisted categories get only the base
		// behaviour.
		super.onCustomRowClick(rowData, position, titles, keys);
		switch (category) {
			case 1:
			case 2:
			case 11132:
				showDetailDialog(position, titles, keys);
				break;
			case 12344:
				 if(title.equals(getResources().getString(R.string.HZ_CD))){
					showDetailDialog(position, titles, keys);
				 }else
					showDetailPopup(rowData, position, titles, keys);
				break;
			case 12912:
				if (title.equals("分级基金撤单")||title.equals(getResources().getString(R.string.HZ_CD))) {
					showDetailDialog(position, titles, keys);
				} else {
					showDetailPopup(rowData, position, titles, keys);
				}
				break;
			case 11134:
			case 11140:
			case 11150:
			case 11152:
			case 11164:
			case 11142:
			case 11136:
			case 12346:
			case 12914:
			case 12918:
			case 12920:
				showDetailPopup(rowData, position, titles, keys);
				break;
		}
	}

	@Override
	public void handleResponse(NetRequest request,
							   NetResponse response) {
		super.handleResponse(request, response);
		// The response is cast to TradeResponse before the check below, so every response arriving
		// here must be one.
		RequestItem item = ((TradeResponse) response).getRequestItem();
		// Responses to any other request are left to the base class.
		if (request == tradeRequest) {
			QueryResult queryResult = QueryResult.parse(item.getData());
			// Unboxes the refreshAfter value that sendQuery stored on the request.
			final boolean refreshAfter = (boolean) tradeRequest.getExtraData();
			if (queryResult.isSuccess()) {
				BaseDialog dialog = new BaseDialog();
				dialog.setTitle(getResources().getString(R.string.warn));
				// The dialog text is field "1208" of the first result row.
				dialog.setContent(queryResult.getString(0, "1208"));
				dialog.setConfirmButton(getResources().getString(R.string.confirm),
						new BaseDialog.OnDialogListener() {
							@Override
							public void onListener() {
								// refreshAfter is true only when the second dialog button was
								// used, and bsFlag still holds the side recorded when that dialog
								// was built.
								if (refreshAfter&&!TextUtils.isEmpty(bsFlag)) {// 买卖
									if (bsFlag.equals("0")) {// 买入
										openBuyPage(stockCode, accountCode, specialFlag, shareholderCode);
									} else if (bsFlag.equals("1")) {// 卖出
										openSellPage(stockCode, accountCode, specialFlag, shareholderCode);
									}
								}
							}
						});
				// The dialog cannot be dismissed by back or outside taps, so the confirm button is
				// the only way out, and it is also where the buy or sell page opens.
				dialog.setCancelable(false);
				dialog.showFrom(getActivity());
				// The table reloads immediately, without waiting for the user to confirm the
				// dialog.
				reloadData();
			} else {
				// On failure only the message is shown, and no reload happens.
				promptTrade(queryResult.getMessage());
			}
		}
	}

	public void sendQuery(Hashtable<String, String> hashtable, boolean refreshAfter) {
		QueryResult queryResult = null;
		// Nothing is sent without a trade login.
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		// Chooses the request code: category 2 sends "22068" with 1800, categories 11132 and 1
		// send "11114", 12912 under "分级基金撤单" sends "12910", and 12344 under HZ_CD sends "12348".
		// Any other case leaves queryResult null and returns below without sending.
		if (2 == category) {
			queryResult = TradeSession.createRequest("22068").put("1800", Functions.nonNull(hashtable.get("1800") ));
		} else if (category == 11132 || category == 1) {// "交割查询"特殊处理理由：调用11114的功能
			String date1 = Functions.nonNull(hashtable.get("1036") );
			String date2 = Functions.nonNull(hashtable.get("1037") );
			String date3 = Functions.nonNull(hashtable.get("1026") );
			String date4 = Functions.nonNull(hashtable.get("1042") );
			String date5 = Functions.nonNull(hashtable.get("1019") );
			String date6 = Functions.nonNull(hashtable.get("1003") );
			String date7 = Functions.nonNull(hashtable.get("1800") );
			queryResult = TradeSession.createRequest("11114").put("1212", "1").put("1036", date1).put("1037", date2).
					put("1026", date3).put("1042", date4).put("1019", date5).put("1003", date6).put("1800", date7);
		} else if (title.equals("分级基金撤单") && category == 12912) {//"分级基金撤单"特殊处理
			String date1=Functions.nonNull(hashtable.get("1042") );
			String date2 = Functions.nonNull(hashtable.get("1800") );
			queryResult = TradeSession.createRequest("12910").put("1042", date1).put("1800", date2).put("2315", "0");
		}else if (title.equals(getResources().getString(R.string.HZ_CD)) && category == 12344) {
			String date1 =hashtable.get("1036")==null?"":hashtable.get("1036");
			String date2 = hashtable.get("1042")==null?"":hashtable.get("1042");
			String date3 = hashtable.get("1019")==null?"":hashtable.get("1019");
			String date4 = hashtable.get("1021")==null?"":hashtable.get("1021");
			String date5 = hashtable.get("1800")==null?"":hashtable.get("1800");
			queryResult = TradeSession.createRequest("12348");
			queryResult.put("1036", date1 == null ? "" : date1).put("1042", date2 == null ? "" : date2).
					put("1019", date3 == null ? "" : date3).put("1021", date4 == null ? "" : date4).
					put("1800", date5 == null ? "" : date5);
		}
		if (queryResult == null) {
			return;
		}
		// 刷新标志
		RequestItem[] requestItems = new RequestItem[] { new RequestItem(queryResult.build()), };
		tradeRequest = new TradeRequest(requestItems);
		// refreshAfter travels with the request so handleResponse can read it when the reply comes
		// back.
		tradeRequest.setExtraData(refreshAfter);
		// The listener is registered before sending so the reply reaches handleResponse.
		registRequestListener(tradeRequest);
		sendRequest(tradeRequest, true);
	}

	private void showDetailDialog(int position, String[] titles, String[] keys) {
		// Builds the dialog rows from the row data at this position. titles and keys are read in
		// parallel, so titles needs at least keys.length entries, and a missing value is shown as
		// "".
		Hashtable<String, String> data = getmTradeData(position);
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			String value = data.get(keys[i])==null ? ""
					: TradeSession.formatValue(keys[i], data.get(keys[i]) );
			dialogModel.add(titles[i] + ":", value );
		}
		// The raw row data, not the formatted values, is what the confirm button sends.
		showCancelDialog(dialogModel.getTableList(), data);
	}

	/**
	 * Does the same as showDetailDialog, but takes the row data from the adapter item instead of a
	 * table position.
	 */
	private void showDetailDialogFromData(DelegateItem deleagte, String[] titles, String[] keys) {
		Hashtable<String, String> data = deleagte.getData();
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			String value = data.get(keys[i])==null ? "" : TradeSession.formatValue(keys[i], data.get(keys[i]) );
			dialogModel.add(titles[i] + ":", value );
		}
		showCancelDialog(dialogModel.getTableList(), data);
	}

	private void showCancelDialog(ArrayList<String[]> data, final Hashtable<String, String> newData) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.ifwantcancel));
		dialog.setRows(data);
		dialog.setTableGravity(2);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				sendQuery(newData, false);
			}
		});
		// When the host is NationalDebtMain and the flag is 8627, only confirm and cancel are
		// offered, so refreshAfter stays false and no buy or sell page follows.
		if (!(getActivity() instanceof NationalDebtMain && AppFeatureConfig.getAppFlag() == 8627)) {
			// 撤单完成接着买和卖
			bsFlag = newData.get("1026" );
			if(!TextUtils.isEmpty(bsFlag)){
				if (bsFlag.equals("0")) {// 买入
					dialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.OnDialogListener() {
						@Override
						public void onListener() {
							// The stock fields are stored before sendQuery so they are in place
							// when the response arrives.
							stockCode = Functions.nonNull(newData.get("1036"));
							accountCode = Functions.nonNull(newData.get("1041") );
							specialFlag= Functions.nonNull(newData.get("1021") );
							shareholderCode=Functions.nonNull(newData.get("1019") );
							sendQuery(newData, true);
						}
					});
				} else if (bsFlag.equals("1")) {
					dialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.OnDialogListener() {
						@Override
						public void onListener() {
							stockCode = Functions.nonNull(newData.get("1036") );
							accountCode = Functions.nonNull(newData.get("1041") );
							specialFlag= Functions.nonNull(newData.get("1021") );
							shareholderCode=Functions.nonNull(newData.get("1019") );
							sendQuery(newData, true);
						}
					});
				}
			}
		}
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showFrom(getActivity());
	}

	/**
	 * 我要撤单提示框
	 */
	private void showCancelConfirmDialog(final DelegateItem delegateItem, String[] titles, String[] keys) {
		// The same table is used for the displayed rows and for the request sent on confirm.
		final Hashtable<String, String> tableKV = delegateItem.getData();
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			String value = tableKV.get(keys[i])==null ? "" : TradeSession.formatValue(keys[i], tableKV.get(keys[i]));
			dialogModel.add(titles[i] + ":", value);
		}

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.confirmcancel));
		dialog.setRows(dialogModel.getTableList());
		dialog.setContent(getString(R.string.ifwantcancel));
		dialog.setTableGravity(2);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				sendQuery(tableKV, false);
			}
		});

		// 撤单完成接着买和卖
		bsFlag = delegateItem.getBsFlag();
		if (!TextUtils.isEmpty(bsFlag)) {
			if (bsFlag.equals("0")) {// 买入
				dialog.setConfirm2Button(getString(R.string.cancelandbuy),
						new BaseDialog.OnDialogListener() {
							@Override
							public void onListener() {
								Hashtable<String, String> item = delegateItem.getData();
								stockCode = Functions.nonNull(item.get("1036"));
								// When "1036" is empty, the code falls back to "1090".
								if (TextUtils.isEmpty(stockCode)) {
									stockCode = Functions.nonNull(item.get("1090"));
								}
								accountCode = Functions.nonNull(item.get("1041") );
								specialFlag = Functions.nonNull(item.get("1021") );
								shareholderCode = Functions.nonNull(item.get("1019"));
								sendQuery(item, true);
							}
						});
			} else if (bsFlag.equals("1")) {// 卖出
				dialog.setConfirm2Button(getString(R.string.cancelandsell),
						new BaseDialog.OnDialogListener() {
							@Override
							public void onListener() {
								Hashtable<String, String> item = delegateItem.getData();
								stockCode = Functions.nonNull(item.get("1036") );
								if (TextUtils.isEmpty(stockCode)) {
									stockCode = Functions.nonNull(item.get("1090") );
								}
								accountCode = Functions.nonNull(item.get("1041") );
								specialFlag = Functions.nonNull(item.get("1021") );
								shareholderCode = Functions.nonNull(item.get("1019"));
								sendQuery(item, true);
							}
						});
			}
		}

		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.setConfirmColor(getActivity().getResources().getColor(R.color.dialog_blue));
		dialog.showFrom(getActivity());
	}

	/**
	 * DateUtil.getMarketType on the third argument picks the target. Types 17 and 21 go to
	 * GgtEntrust with sh_sz_type 0 or 1 when supported. Types 2–5 and the default switch the host
	 * activity to tab 0 when it is one of the two trade activities, and otherwise start
	 * TradeCommonStock. Types 9 and 10 go to ThreeTradeFragmentActivity. From handleResponse, the
	 * second argument is the value saved from key "1041".
	 */
	private void openBuyPage(String code, String price, String stockTypeName, String account) {
		Bundle arg = new Bundle();
		Resources resources = getActivity().getResources();
		int iMarket = DateUtil.getMarketType(stockTypeName);
		switch (iMarket) {
			case 17:// 沪港通
				if (AppFeatureConfig.isSupportTradeGgt()) {
					arg.putString("codes", code);
					arg.putString("saccount", account);
					arg.putInt("type", 0); // 标志买入
					arg.putInt("sh_sz_type", 0);// 标志沪港通
					startActivity(GgtEntrust.class, arg);
				} else {
					promptTrade("现有交易功能暂不支持沪港通交易");
				}
				break;
			case 21:// 深港通
				if (AppFeatureConfig.isSupportTradeSgt()) {
					arg.putString("codes", code);
					arg.putString("saccount", account);
					arg.putInt("type", 0); // 标志买入
					arg.putInt("sh_sz_type", 1);// 标志深港通
					startActivity(GgtEntrust.class, arg);
				} else {
					promptTrade("现有交易功能暂不支持深港通交易");
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				// When the host is already a trade activity, the code and account are set on it
				// and it switches tabs instead of starting a new screen.
				if(getActivity() instanceof StructuredFundCommonActivity){
					((StructuredFundCommonActivity)getActivity()).stockCode = code;
					((StructuredFundCommonActivity)getActivity()).accountNumber = account;
                    ((StructuredFundCommonActivity)getActivity()).switchTo(0);
				}else if(getActivity() instanceof TradeCommonStock){
					((TradeCommonStock)getActivity()).stockCode = code;
					((TradeCommonStock)getActivity()).accountNumber = account;
					((TradeCommonStock)getActivity()).switchTo(0);
				}else{
					arg.putInt("type", 0);
					arg.putString("scode", code);
					arg.putString("saccount", account);
					startActivity(TradeCommonStock.class, arg);
				}
				break;
			case 9:
			case 10:// 新三板
				if (AppFeatureConfig.isSupportNewThreeBan()) {
					// The rule flag selects id_Mark 22032 with mark_type 9, or 11146 with
					// mark_type 2. Everything else in the bundle is the same in both cases.
					if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501()) {
						arg.putInt("screenId", 0);//买入
						arg.putInt("id_Mark", 22032);
						arg.putInt("mark_type", 9);
						arg.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMR));//标题
						arg.putString("scode",code);
						arg.putString("saccount",account);
						startActivity(ThreeTradeFragmentActivity.class, arg);
					} else {
						arg.putInt("screenId", 0);//买入
						arg.putInt("id_Mark", 11146);
						arg.putInt("mark_type", 2);
						arg.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMR));//标题
						arg.putString("scode",code);
						arg.putString("saccount",account);
						startActivity(ThreeTradeFragmentActivity.class, arg);
					}
				} else {
					promptTrade("现有交易功能暂不支持新三板交易");
				}
				break;
			default:
				// Unlike types 2–5, the default branch also passes the price, both on the host
				// activity and as "sprice".
				if(getActivity() instanceof StructuredFundCommonActivity){
					((StructuredFundCommonActivity)getActivity()).stockCode = code;
					((StructuredFundCommonActivity)getActivity()).accountNumber = account;
					((StructuredFundCommonActivity)getActivity()).price = price;
                    ((StructuredFundCommonActivity)getActivity()).switchTo(0);
				}else if(getActivity() instanceof TradeCommonStock){
					((TradeCommonStock)getActivity()).stockCode = code;
					((TradeCommonStock)getActivity()).accountNumber = account;
					((TradeCommonStock)getActivity()).price = price;
					((TradeCommonStock)getActivity()).switchTo(0);
				}else{
					arg.putInt("type", 0);
					arg.putString("sprice", price);
					arg.putString("scode", code);
					arg.putString("saccount", account);
					startActivity(TradeCommonStock.class, arg);
				}
				break;
		}

	}

	/**
	 * Mirrors openBuyPage with sell markers: type, screenId and switchTo use 1 and the title is
	 * XJMC. Unlike the buy side, its default branch sets no price.
	 */
	private void openSellPage(String code, String price, String stockTypeName, String account) {
		Bundle arg = new Bundle();
		Resources resources = getActivity().getResources();
		int iMarket = DateUtil.getMarketType(stockTypeName);
		switch (iMarket) {
			case 17:// 沪港通
				if (AppFeatureConfig.isSupportTradeGgt()) {
					arg.putString("codes", code);
					arg.putString("saccount", account);
					arg.putInt("type", 1); // 标志卖出
					arg.putInt("sh_sz_type", 0);// 标志沪港通
					startActivity(GgtEntrust.class, arg);
				} else {
					promptTrade("现有交易功能暂不支持沪港通交易");
				}
				break;
			case 21:// 深港通
				if (AppFeatureConfig.isSupportTradeSgt()) {
					arg.putString("codes", code);
					arg.putString("saccount", account);
					arg.putInt("type", 1); // 标志卖出
					arg.putInt("sh_sz_type", 1);// 标志深港通
					startActivity(GgtEntrust.class, arg);
				} else {
					promptTrade("现有交易功能暂不支持深港通交易");
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				if(getActivity() instanceof StructuredFundCommonActivity){
					((StructuredFundCommonActivity)getActivity()).stockCode = code;
					((StructuredFundCommonActivity)getActivity()).accountNumber = account;
                    ((StructuredFundCommonActivity)getActivity()).switchTo(1);
				}else if(getActivity() instanceof TradeCommonStock){
					((TradeCommonStock)getActivity()).stockCode = code;
					((TradeCommonStock)getActivity()).accountNumber = account;
					((TradeCommonStock)getActivity()).switchTo(1);
				}else{
					arg.putInt("type", 1);
					arg.putString("scode", code);
					arg.putString("saccount", account);
					startActivity(TradeCommonStock.class, arg);
				}
				break;
			case 9:
			case 10:// 新三板
				if (AppFeatureConfig.isSupportNewThreeBan()) {
					if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501()) {
						arg.putInt("screenId", 1);//卖出
						arg.putInt("id_Mark", 22032);
						arg.putInt("mark_type", 9);
						arg.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMC));
						arg.putString("scode",code);
						arg.putString("saccount",account);
						startActivity(ThreeTradeFragmentActivity.class, arg);
					} else {
						arg.putInt("screenId", 1);//卖出
						arg.putInt("id_Mark", 11146);
						arg.putInt("mark_type", 2);
						arg.putString("scode",code);
						arg.putString("saccount",account);
						arg.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMC));
						startActivity(ThreeTradeFragmentActivity.class, arg);
					}
				} else {
					promptTrade("现有交易功能暂不支持新三板交易");
				}
				break;
			default:
				if(getActivity() instanceof StructuredFundCommonActivity){
					((StructuredFundCommonActivity)getActivity()).stockCode = code;
					((StructuredFundCommonActivity)getActivity()).accountNumber = account;
                    ((StructuredFundCommonActivity)getActivity()).switchTo(1);
				}else if(getActivity() instanceof TradeCommonStock){
					((TradeCommonStock)getActivity()).stockCode = code;
					((TradeCommonStock)getActivity()).accountNumber = account;
					((TradeCommonStock)getActivity()).switchTo(1);
				}else{
					arg.putInt("type", 1);
					arg.putString("scode", code);
					arg.putString("saccount", account);
					startActivity(TradeCommonStock.class, arg);
				}
				break;
		}
	}

	@Override
	public List<TableLayoutGroup.RowData> filterRecordsByCode(List<TableLayoutGroup.RowData> list, QueryResult queryResult) {
		// Filtering happens only for category 12692 in 8626 mode; every other case returns the
		// list unchanged.
		if (!AppFeatureConfig.isFlag8626Mode() || category != 12692) {
			return list;
		}
		List<TableLayoutGroup.RowData> nList = new ArrayList<>();
		ArrayList<Integer> fitList = new ArrayList<>();
		// Collects the result row indexes whose "6013" value equals filter, so filter must be
		// non-null on this path.
		for (int i = 0; i < queryResult.getRowCount(); i++) {
			String code =queryResult.getString(i, "6013");
			if (filter.equals(code)) {
				fitList.add(i);
			}
		}
		// With no match, the table shows the no-record background and an empty list is returned.
		if (fitList.isEmpty()) {
			tableLayoutGroup.setBackgroundResource(R.drawable.norecord);
			return nList;
		}
		// Keeps list entries whose position is one of the matched result rows, which relies on
		// list and queryResult having the same row order. Example: matches at rows 0 and 3 keep
		// list entries 0 and 3, in that order.
		for (int j = 0; j < list.size(); j++) {
			for (int k = 0; k < fitList.size(); k++) {
				if (fitList.get(k) == j) {
					nList.add(list.get(j));
				}
			}
		}
		return nList;
	}

	@Override
	public int getQueryCategory(int v) {
		// Maps these categories onto the ones whose request fields finishRequest builds: 2 and 3
		// become 22064, 4 becomes 22066, and 1 becomes 11132. Every other category defers to the
		// base class with v.
		if (category == 2 || category == 3) {
			return 22064;
		}
		if (category == 4) {
			return 22066;
		}
		if (category == 1) {
			return 11132;
		}
		return super.getQueryCategory(v);
	}

	@Override
	public void updateEmptyView(QueryStyle queryStyle1) {
		// Category 11124 always hides the table and shows the placeholder, whatever the query
		// style is.
		if (category == 11124) {
			if (tableLayoutGroup != null) {
				tableLayoutGroup.setVisibility(View.GONE);
			}
			if (placeholderView != null) {
				placeholderView.setVisibility(View.VISIBLE);
			}
		} else {
			super.updateEmptyView(queryStyle1);
		}
	}

	@Override
	public void doRefresh() {
		super.doRefresh();
		// Only 12912 reloads its data after the base refresh.
		if (category == 12912) {
			reloadData();
		}
	}


}
