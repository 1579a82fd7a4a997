/*
 * Sets up a shared trade-query fragment according to the numeric category, title and sh_sz_type
 * passed in its arguments. initQueryFlags and initConfig pick the query mode and date window,
 * setupQueryOptions sets how the table adapter behaves, and finishRequest with addExtraParams
 * fills the outgoing request fields. Row clicks open a detail popup, a detail dialog or a cancel
 * dialog. A cancel goes out through sendCancelRequest, and handleResponse matches the reply to the
 * stored request, shows the result, queries again and may open a trade screen. The branch fields,
 * cancelType and requestCode carry state between these steps.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter.RowClickListener;
import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowData;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 港股通查询Fragment
 */
public class GgtQueryFragment extends TradeNormalQueryFragment {

	private String title = "";
	/**
	 * 0 selects the shMenu branch table and 1 the szMenu table. It is sent as "6738" on queries
	 * and passed as "sh_sz_type" to the trade screens opened from this fragment.
	 */
	private int shShzType;
	/**
	 * Holds the latest cancel request only. handleResponse compares by identity, so replies to
	 * other requests, or to an earlier cancel this field no longer holds, are not handled here.
	 */
	private TradeRequest request;
	/**
	 * Filled from the row's "1036" value by the cancel-and-trade buttons and read after a
	 * successful cancel as the code for the trade screen.
	 */
	private String requestCode;
	/**
	 * 0 is set by the cancelandbuy button and 1 by cancelandsell; it becomes the "type" extra of
	 * the trade screen opened after the cancel succeeds.
	 */
	private int cancelType;

	/**
	 * Filled by buildHistoricInvestmentLayout during finishRequest; sendCancelRequest reuses the
	 * branch pair from the last such call.
	 */
	private String branchCode, branchName, stockCode;

	@Override
	public void initCategory() {
		Bundle bundle = getArguments();
		// Without arguments, category keeps its prior value, title stays "" and shShzType stays 0.
		if (bundle != null) {
			category = bundle.getInt("category");
			title = bundle.getString("title");
			shShzType = bundle.getInt("sh_sz_type");
		}

	}

	/**
	 * Sets exactly one of the query flags, or defaultCodeKey instead. For example, 12676 gives a
	 * normal query only when the app flag is 8628 and a flow query otherwise. 12774, 12776 and 6
	 * use entrust mode on the new version and only set defaultCodeKey "1738" otherwise. Any
	 * category not listed, such as 3, 5 or 12778, becomes an entrust query.
	 */
	@Override
	public void initQueryFlags() {

		if (category == 12656) {
			isNormalQuery = true;
		}
		else if (category == 12676) {
			if (AppFeatureConfig.getAppFlag() == 8628) {
				isNormalQuery = true;
			}
			else {
				isFlowQuery = true;
			}
		}
		else if (category == 12774
				|| category == 12776
				|| category == 6) {
			if (AppFeatureConfig.isSupportGgtVersionNew()) {
				isEntrustQuery = true;
			} else {
				defaultCodeKey = "1738";
			}
		} else if (category == 7
				|| category == 4) {
			defaultCodeKey = "2533";
		} else {
			isEntrustQuery = true;
		}
	}

	@Override
	public void setupQueryOptions(BehaviorAdapter adapter) {
		// The base setup runs first; this override then makes rows clickable and picks an
		// operation mode. Categories with no branch keep the mode set by the base class.
		super.setupQueryOptions(adapter);
		adapter.setItemClickable(true);

		if (category == 12656) {
			adapter.setOperationMode(3);
			// A click on a row in this category opens the cancel confirmation built from the
			// clicked item's own data.
			adapter.setRowClickListener(new RowClickListener() {
				@Override
				public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
					showCancelOrderResponseDialog(item, titles, keys);
				}
			});
		} else if (category == 12676) {
			adapter.setOperationMode(2);
		}
		else if (category == 12774
				|| category == 5
				|| category == 4
				|| category == 3) {
			adapter.setOperationMode(9);
		} else if (category == 12776
				|| category == 7) {
			adapter.setOperationMode(10);
		} else if (category == 6) {
			adapter.setOperationMode(11);
			adapter.setRowClickListener(new RowClickListener() {
				@Override
				public void onItemClick(DelegateItem item, String[] titles, String[] keys) {
					showCancelOrderResponseDialog(item, titles, keys);
				}
			});
		} else if (category == 12778) {
			adapter.setOperationMode(0);
			adapter.setFunctionLayout(R.layout.item_detail, new FunctionClickListener() {
				@Override
				public void onClick(DelegateItem item, int position) {
					showDetailDialog(item);
				}

				@Override
				public void onItemClick(View view, DelegateItem item) {
				}
			}, R.id.tv_detail);

		} else if (category == 12660
				|| category == 12658) {
			adapter.setOperationMode(0);
			adapter.setShowFlagColor(true);
			// Both categories colour rows by a flag value and differ only in the key read: "1039"
			// for 12658 and "1046" for 12660.
			if (category == 12658) {
				adapter.setFlagKey("1039");
			} else {
				adapter.setFlagKey("1046");
			}
		}
	}

	/**
	 * 显示详情
	 */
	private void showDetailDialog(DelegateItem item) {
		final Hashtable<String, String> data = item.getData();
		BaseDialog baseDialog = new BaseDialog();
		baseDialog.setTitle("详情");
		DialogModel create = DialogModel.create();
		// headers and fields are parallel arrays. A value that is missing or only whitespace shows
		// as "--"; any other value goes through TradeSession.formatValue.
		for (int i = 0; i < headers.length; i++) {
			create.add(headers[i] + ":", Functions.nonNull(data.get(fields[i])).trim().length() > 0 ? TradeSession.formatValue(fields[i], data.get(fields[i])) : "--");
		}
		baseDialog.setRows(create.getTableList());

		// The trade button is offered only on the new version. It opens TradeCommonStock2 with the
		// row's "1036" value as scode and type 0.
		if (AppFeatureConfig.isSupportGgtVersionNew()) {
			baseDialog.setConfirmButton("去交易", new OnDialogListener() {
				@Override
				public void onListener() {
					Bundle bundle = new Bundle();
					bundle.putString("scode", data.get("1036"));
					bundle.putInt("type", 0);
					bundle.putInt("sh_sz_type", shShzType);
					startActivity(TradeCommonStock2.class, bundle);
				}
			});
		}
		baseDialog.setCancelButton("确定", null);

		baseDialog.showFrom(GgtQueryFragment.this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the stored style on every resume, so a style switched in the host activity's
		// header is applied when the fragment comes back.
		queryStyle = SettingManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}

	@Override
	public void show() {
		super.show();

		// If the table has not been built yet, show neither queries nor applies the style.
		if (tableLayoutGroup == null) {
			return;
		}

		// 这些分类显示时直接查询一次
		if (category == 12656
				|| category == 12660
				|| category == 12658
				|| category == 12664
				|| category == 12662
				|| category == 12676
				|| category == 12776
				|| category == 12774
				|| category == 12986
				|| category == 3
				|| category == 4
				|| category == 5
				|| category == 6
				|| category == 7) {
			// Categories not in this list do not query when shown and wait for the user to query.
			startQuery();
		}

		queryStyle = SettingManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}

	public void initExtraView() {

	}

	private void buildHistoricInvestmentLayout() {
		// When the menu table is still null, it is loaded once and looked up again before falling
		// back.
		String[][] menu = getBranchMenu(shShzType);

		if (menu == null) {
			GgtTradeMenu.loadMenu();
			menu = getBranchMenu(shShzType);
		}

		if (menu == null || menu.length <= 0) {
			// With no menu rows, the fallback branch is "17" for shShzType 0 and "21" for any
			// other value, with an empty name. Otherwise the first menu row gives code [0] and
			// name [0][1].
			branchCode = shShzType == 0 ? "17" : "21";
			branchName = "";
		}
		else {
			branchCode = menu[0][0];
			branchName = menu[0][1];
		}
		// Reset on every call, so each request built after it sends an empty "1036".
		stockCode = "";
	}

	private String[][] getBranchMenu(int shShzType) {
		// Any value other than 0 or 1 falls back to the shMenu table.
		if (shShzType == 0) {
			return GgtTradeMenu.shMenu;
		}
		if (shShzType == 1) {
			return GgtTradeMenu.szMenu;
		}
		return GgtTradeMenu.shMenu;
	}

	@Override
	public QueryConfig initConfig(QueryConfig config) {
		if (category == 12656) {
			config.queryType = 3;
		} else if (category == 12662
				|| category == 12664
				|| category == 12676
				|| category == 12774
				|| category == 4
				|| category == 5
				|| category == 6
				|| category == 7) {
			config.queryType = 16;
			// These are offsets from 0 back to -6, the same -6 that the 8661 ranges below label
			// "近一周".
			config.startDateKey = -6;
			config.endDateKey = 0;
		} else if (category == 12776) {
			// For 12776, only these app flags, or 8664 with shShzType 0, use the dated query.
			// Every other flag uses type 2, and finishRequest then sends today as both dates.
			if (AppFeatureConfig.getAppFlag() == 8661 || AppFeatureConfig.getAppFlag() == 8650 || AppFeatureConfig.getAppFlag() == 8653
					|| AppFeatureConfig.getAppFlag() == 8677 || AppFeatureConfig.getAppFlag() == 8606 || (AppFeatureConfig.getAppFlag() == 8664 && shShzType == 0)) {
				config.queryType = 16;
				config.startDateKey = -6;
				config.endDateKey = 0;
			} else {
				config.queryType = 2;
			}
		} else if (category == 12778) {
			config.queryType = 6;
		} else {
			config.queryType = 2;
		}

		if (AppFeatureConfig.getAppFlag() == 8661) {
			setDefaultRanges("近一周", "近半月", "近一月", -6, -15, -30);
		}

		return config;
	}

	@Override
	public QueryResult finishRequest(QueryResult result) {

		// Every listed case adds "2315"="3". The cases that call buildHistoricInvestmentLayout
		// first refresh the branch fields they send. Category 3 sends today for both "1022" and
		// "1023", while 5 and 12986 send empty dates and differ only in "1026": "1" for 5, "0" for
		// 12986.
		switch (category) {
			case 3:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode)
						.put("1019", branchName)
						.put("1036", stockCode)
						.put("2315", "3")
						.put("1022", TradeSession.getDate(0))
						.put("1023", TradeSession.getDate(0));
				break;

			case 4:
			case 7:
			case 12774:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode)
						.put("1019", branchName)
						.put("1036", stockCode).put("2315", "3");
				break;

			case 5:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode)
						.put("1019", branchName)
						.put("1036", stockCode)
						.put("1022", "").put("1023", "").put("1026", "1")
						.put("2315", "3");
				break;

			case 6:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode)
						.put("1019", branchName)
						.put("1036", stockCode)
						.put("2315", "3").put("1214", "1");
				break;

			case 12656:
			case 12660:
			case 12662:
			case 12664:
				result.put("1026", "").put("2315", "3");
				break;
			case 12676:
				result.put("2315", "3");
				break;
			case 12658:
				result.put("1026", "").put("1214", 0).put("2315", "3");
				break;

			case 12776:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode)
						.put("1019", branchName)
						.put("1036", stockCode).put("2315", "3");
				// config.queryType was chosen in initConfig. Type 2 is the branch without a date
				// window, so today's date is supplied explicitly here.
				if (config.queryType == 2) {
					result.put("1022", TradeSession.getDate(0)).put("1023", TradeSession.getDate(0));
				}
				break;

			case 12778:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode).put("2315", "3");
				break;

			case 12986:
				buildHistoricInvestmentLayout();
				result.put("1021", branchCode)
						.put("1019", branchName)
						.put("1036", stockCode)
						.put("1022", "").put("1023", "").put("1026", "0")
						.put("2315", "3");
				break;
			default:
				break;
		}

		// Runs for every category, including those that match no case above.
		addExtraParams(result, category);

		return result;
	}

	private void addExtraParams(QueryResult result, int category) {
		// Every category handled in finishRequest gets "6738" set to shShzType. Any other category
		// gets nothing from this switch.
		switch (category) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 12656:
			case 12658:
			case 12660:
			case 12662:
			case 12664:
			case 12676:
			case 12774:
			case 12776:
			case 12778:
			case 12986:
				result.put("6738", shShzType);// 港股登陆时选择的状态
				break;
			default:
				break;
		}

		// The extra "6035"=0 applies only when shShzType is 1. For example, category 4 with
		// shShzType 0 sends no "6035".
		if ((category == 12774
				|| category == 3
				|| category == 4) && shShzType == 1) {
			result.put("6035", 0);
		}
	}

	@Override
	public void onCustomRowClick(RowData rowData, int index, String[] titles, String[] keys) {
		// The base handler runs first. This switch then adds the category-specific dialog;
		// categories not listed get only the base behaviour.
		super.onCustomRowClick(rowData, index, titles, keys);

		switch (category) {
			case 12656:
			case 6:
				// Both categories lead to a cancel dialog. Here the buy/sell choice comes from the
				// row's "1026" value, not from the item's bsFlag.
				showRowDetailDialog(index, titles, keys);
				break;
			case 12662:
			case 12664:
			case 12676:
			case 12774:
			case 12776:
			case 4:
			case 5:
			case 7:
				showDetailPopup(rowData, index, titles, keys);
				break;
			case 12778:
				showDetailAndTradeDialog(index, titles, keys);
				break;
			default:
				break;
		}

	}

	@Override
	public void showDetailPopup(RowData rowData, int index, final String[] titles, final String[] keys) {
		super.showDetailPopup(rowData, index, titles, keys);
	}

	/**
	 * Dialog展示详细信息
	 */
	private void showRowDetailDialog(int rowIndex, final String[] titles, final String[] keys) {
		// Reads the row by index from the base class's trade data. A missing value shows as an
		// empty string, whereas showDetailDialog shows "--".
		Hashtable<String, String> data = getmTradeData(rowIndex);

		DialogModel create = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			create.add(
					titles[i] + ":",
					data.get(keys[i]) == null ? ""
							: TradeSession.formatValue(keys[i], data.get(keys[i])));
		}

		showCancelOrderDialog(create.getTableList(), data);
	}

	/**
	 * Dialog展示详细信息
	 */
	private void showDetailAndTradeDialog(int rowIndex, final String[] titles, final String[] keys) {
		final Hashtable<String, String> data = getmTradeData(rowIndex);

		DialogModel create = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			create.add(
					titles[i] + ":",
					data.get(keys[i]) == null ? ""
							: TradeSession.formatValue(keys[i], data.get(keys[i])));
		}

		BaseDialog bDialog = new BaseDialog();
		bDialog.setTitle("详情");
		bDialog.setRows(create.getTableList());
		bDialog.setConfirmButton("去交易", new OnDialogListener() {
			@Override
			public void onListener() {
				Bundle bundle = new Bundle();
				bundle.putString("scode", data.get("1036"));
				bundle.putInt("type", 0);
				bundle.putInt("sh_sz_type", shShzType);
				startActivity(TradeCommonStock2.class, bundle);
			}
		});
		bDialog.setCancelButton("确定", null);

		bDialog.showFrom(getActivity());
	}

	/**
	 * Dialog展示详细信息带撤单按钮的dialog
	 */
	private void showCancelOrderDialog(ArrayList<String[]> create, final Hashtable<String, String> data) {

		BaseDialog bDialog = new BaseDialog();
		bDialog.setTitle(getString(R.string.ifwantcancel));
		bDialog.setRows(create);

		// A non-empty "1026" switches to the two-button style. "0" adds cancel-and-buy and "1"
		// adds cancel-and-sell. A missing or empty value keeps a single confirm button.
		if (!TextUtils.isEmpty(data.get("1026"))) {
			bDialog.setButtonStyle(2);

			if (data.get("1026").equals("0")) {
				bDialog.setConfirm2Button(
						getString(R.string.cancelandbuy),
						new OnDialogListener() {
							@Override
							public void onListener() {
								cancelType = 0;
								requestCode = data.get("1036");
								sendCancelRequest(data, true);
							}
						});
			} else if (data.get("1026").equals("1")) {
				bDialog.setConfirm2Button(
						getString(R.string.cancelandsell),
						new OnDialogListener() {
							@Override
							public void onListener() {
								cancelType = 1;
								requestCode = data.get("1036");
								sendCancelRequest(data, true);
							}

						});
			}

		} else {
			bDialog.setButtonStyle(1);
		}

		bDialog.setConfirmButton(
				getString(R.string.confirm),
				new OnDialogListener() {
					@Override
					public void onListener() {
						// The plain confirm sends next=false, so a successful cancel only shows
						// the result and never opens a trade screen.
						sendCancelRequest(data, false);
					}
				});

		bDialog.setCancelButton(getString(R.string.cancel), null);

		bDialog.showFrom(getActivity());
	}

	private void showCancelOrderResponseDialog(DelegateItem item,
											   final String[] titles, final String[] keys) {
		final Hashtable<String, String> data = item.getData();
		DialogModel create = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			create.add(
					titles[i] + ":",
					data.get(keys[i]) == null ? ""
							: TradeSession.formatValue(keys[i], data.get(keys[i])));
		}

		BaseDialog bDialog = new BaseDialog();
		bDialog.setTitle(getString(R.string.confirmcancel));
		bDialog.setRows(create.getTableList());
		bDialog.setContent(getString(R.string.ifwantcancel));

		// Same layout as showCancelOrderDialog, but the direction comes from item.getBsFlag(), and
		// the dialog adds a question as its content.
		if (!TextUtils.isEmpty(item.getBsFlag())) {
			bDialog.setButtonStyle(2);

			if (item.getBsFlag().equals("0")) {
				bDialog.setConfirm2Button(
						getString(R.string.cancelandbuy),
						new OnDialogListener() {
							@Override
							public void onListener() {
								cancelType = 0;
								requestCode = data.get("1036");
								sendCancelRequest(data, true);
							}

						});
			} else if (item.getBsFlag().equals("1")) {
				bDialog.setConfirm2Button(
						getString(R.string.cancelandsell),
						new OnDialogListener() {
							@Override
							public void onListener() {
								cancelType = 1;
								requestCode = data.get("1036");
								sendCancelRequest(data, true);
							}

						});
			}

		} else {
			bDialog.setButtonStyle(1);
		}

		bDialog.setConfirmButton(
				getString(R.string.confirm),
				new OnDialogListener() {
					@Override
					public void onListener() {
						sendCancelRequest(data, false);
					}
				});

		bDialog.setCancelButton(getString(R.string.cancel), null);

		bDialog.showFrom(getActivity());
	}

	private void sendCancelRequest(Hashtable<String, String> data, boolean next) {
		String branchCode = this.branchCode;
		String branchName = this.branchName;
		String stockHolder = Functions.nonNull(data.get("1800"));
		String stockType = Functions.nonNull(data
				.get("1036"));
		String stockName = Functions.nonNull(data.get("6034"));
		String drawPrice = Functions.nonNull(data.get("1738"));
		String drawCount = Functions.nonNull(data.get("6036"));

		// Without a login it returns silently, so the button press sends nothing and no response
		// dialog follows.
		if (!TradeSession.isLoggedIn()) {
			return;
		}

		QueryResult result;

		// Category 6 builds a "12772" request carrying the branch, code, name, "1738" price,
		// "6036" count, "6035"="1" and shShzType. Every other category sends "12652" with only
		// "1800" and "2315".
		if (category == 6) {
			result = TradeSession.createRequest("12772");
			result.put("1021", branchCode)
					.put("1019", branchName)
					.put("1036", stockType)
					.put("6034", stockName).put("1738", drawPrice).put("6035", "1")
					.put("6036", drawCount).put("2315", "3")
					.put("1800", stockHolder).put("6738", shShzType);
		} else {
			result = TradeSession.createRequest("12652");
			result.put("1800", stockHolder);
			result.put("2315", "3");
		}

		RequestItem[] items = new RequestItem[]{new RequestItem(result.build())};
		request = new TradeRequest(items);
		// The next flag travels with the request so that handleResponse knows whether to open a
		// trade screen after success.
		request.setExtraData(Boolean.valueOf(next));
		// The listener is registered before sending, so the reply reaches handleResponse.
		registRequestListener(request);
		sendRequest(request, true);

	}

	@Override
	public void handleResponse(
			NetRequest netRequest,
			NetResponse netResponse) {
		super.handleResponse(netRequest, netResponse);

		// The cast assumes every response arriving here is a TradeResponse.
		RequestItem requestItem = ((TradeResponse) netResponse).getRequestItem();

		if (netRequest == request) {
			final QueryResult result = QueryResult.parse(requestItem.getData());
			final boolean next = (Boolean) request.getExtraData();
			if (result.isSuccess()) {
				BaseDialog bDialog = new BaseDialog();
				bDialog.setTitle(getResources().getString(R.string.warn));
				// The message shown is field "1208" of the first result row.
				bDialog.setContent(result.getString(0, "1208"));
				bDialog.setConfirmButton(
						getResources().getString(R.string.confirm),
						new OnDialogListener() {
							@Override
							public void onListener() {
								// A query also runs right after the dialog is shown, so the table
								// refreshes both before and after the user confirms.
								startQuery();
								if (next) {
									// The new version opens TradeCommonStock2 with the code as
									// "scode". The old one opens GgtEntrust with it as "codes".
									// Both get cancelType as "type".
									if (AppFeatureConfig.isSupportGgtVersionNew()) {
										Bundle bundle = new Bundle();
										bundle.putInt("type", cancelType);
										bundle.putInt("sh_sz_type", shShzType);
										bundle.putString("scode", requestCode);
										startActivity(TradeCommonStock2.class, bundle);
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("type", cancelType);
										bundle.putInt("sh_sz_type", shShzType);
										bundle.putString("codes", requestCode);
										startActivity(GgtEntrust.class, bundle);
									}
								}
							}
						});
				// The dialog cannot be dismissed without pressing confirm, so the confirm path
				// always runs.
				bDialog.setCancelable(false);
				bDialog.showFrom(getActivity());
				startQuery();// 自动查询一次
			} else {
				// A failed cancel shows the server message and opens no trade screen.
				promptTrade(result.getMessage());
			}
		}
	}

	@Override
	public int getQueryCategory(int defaultCategory) {

		// Categories 3 to 7 are queried under another category: 3 and 4 use 12774, 5 uses 12986,
		// and 6 and 7 use 12776. All others use the base class's choice.
		if (category == 3
				|| category == 4) {
			return 12774;
		}
		if (category == 5) {
			return 12986;
		}
		if (category == 6
				|| category == 7) {
			return 12776;
		}

		return super.getQueryCategory(defaultCategory); // 其它使用默认
	}

}
