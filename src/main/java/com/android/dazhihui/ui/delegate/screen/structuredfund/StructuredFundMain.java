/*
 * Shows a structured fund position table with a summary header, a row of trade menu buttons and a
 * quick-action popup for each row. When table data arrives, onTableDataReceived reorders the rows,
 * writes them back into the result and copies ten chosen columns into fundRows, which the popup
 * and the split and merge launches read by position. formatValue sums two columns into
 * totalMarketValue and totalProfit as cells are formatted, and filterRecordsByCode writes those
 * sums into the header. refreshData sends a separate balance query, and handleResponse fills the
 * two money fields from its reply. Row and menu taps build Bundles and open the buy, sell,
 * subscribe, redeem, split, merge or chart screens.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Overrides hooks of the table fragment base and also acts as the click listener for its own
 * header menu buttons.
 */
public class StructuredFundMain extends TradeTableBaseFragment implements View.OnClickListener {

	/**
	 * The bundles sent to the split and merge page (FundFragmentActivity) address row columns by their index in this
	 * array: 0 "1019", 1 "6111", 2 "6128", 3 "1090", 4 "1091", 5 "1021", 6 "6116", 8 "1060".
	 * getSplitRows and FUND_COMPARATOR also read columns 6 and 3, so reordering these keys shifts
	 * every position passed there.
	 */
	private String[] columnKeys=new String[]{"1019","6111","6128","1090","1091","1021","6116","1065","1060","1064"};

	/**
	 * totalFund and totalBalance show the sums built by formatValue; canUsedMoney and canGetMoney
	 * show fields "1078" and "1079" of the balance reply, not table data.
	 */
	private TextView totalFund;
	private TextView totalBalance;
	private TextView canUsedMoney;
	private TextView canGetMoney;

	/**
	 * Header menu buttons; each one routes to this fragment's onClick, which dispatches on the
	 * view id.
	 */
	private LinearLayout menuBuy;
	private LinearLayout menuSell;
	private LinearLayout menuCancel;
	private LinearLayout menuQuery;
	private LinearLayout menuMerge;
	private LinearLayout menuSplit;
	private LinearLayout menuSubscribe;
	private LinearLayout menuRedeem;
	/**
	 * Nothing in the shown code changes this, so every launch forwards "typefund" as true.
	 */
	private Boolean typeFund = true;	

	/**
	 * One String[] per table row, in columnKeys order, rebuilt on each data load; index i lines up
	 * with table position i because both are read from the same re-sorted result.
	 */
	private Vector<String[]> fundRows;
	/**
	 * Created on the first row tap and reused afterwards, so its size is fixed from the table at
	 * that moment.
	 */
	private PopupWindow quickEntrustPopup = null;
	/**
	 * Either 0 or the negative scroll applied to lift the last row above the popup; the dismiss
	 * listener scrolls back by its negation and then clears it.
	 */
	private int popupOffset;

	/**
	 * Kept so that handleResponse can tell the balance reply apart from other responses by
	 * identity.
	 */
	private TradeRequest fundRequest = null;
	/**
	 * Running sums that onTableDataReceived resets and formatValue adds to.
	 */
	protected float totalMarketValue = 0;// 总市值
	protected float totalProfit = 0;// 总盈亏

	
	/**
	 * initViews looks up every widget inside this inflated header view, not in the fragment root.
	 */
	@Override
	public void initLayout() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.trade_structured_fund_capital, null);
		setHeaderView(view);// 列表
		initViews(view);
	}

		
	private void initViews(View view) {
		totalFund = (TextView) view.findViewById(R.id.total_fund);
		totalBalance = (TextView) view.findViewById(R.id.total_balance);
		canUsedMoney = (TextView) view.findViewById(R.id.can_used_money);
		canGetMoney = (TextView) view.findViewById(R.id.can_get_money);
		
		menuBuy = (LinearLayout) view.findViewById(R.id.fund_menu_mairu);
		menuSell = (LinearLayout) view.findViewById(R.id.fund_menu_maichu);
		menuCancel = (LinearLayout) view.findViewById(R.id.fund_menu_chedan);
		menuQuery = (LinearLayout) view.findViewById(R.id.fund_menu_chaxun);
		menuMerge = (LinearLayout) view.findViewById(R.id.fund_menu_hebing_structured);
		menuSplit = (LinearLayout) view.findViewById(R.id.fund_menu_chaifen_structured);
		menuSubscribe = (LinearLayout) view.findViewById(R.id.fund_menu_shengou_structured);
		menuRedeem = (LinearLayout) view.findViewById(R.id.fund_menu_shuhui_structured);

		// For one app flag value the two summary captions are relabelled; the values later written
		// into them stay the same.
		if (AppFeatureConfig.getAppFlag() == 8606) {
			((TextView) view.findViewById(R.id.value_fund)).setText("市值");
			((TextView) view.findViewById(R.id.yingkui_fund)).setText("盈亏");
		}
		menuBuy.setOnClickListener(this);
		menuSell.setOnClickListener(this);
		menuCancel.setOnClickListener(this);
		menuQuery.setOnClickListener(this);
		menuMerge.setOnClickListener(this);
		menuSplit.setOnClickListener(this);
		menuSubscribe.setOnClickListener(this);
		menuRedeem.setOnClickListener(this);

		// Created here rather than at declaration, so initLayout must run before table data
		// arrives or a row is tapped.
		fundRows = new Vector<String[]>();
	}

	/**
	 * Adds four fixed fields to the table query that the base class builds, and returns the same
	 * object; the fourth is sent as "0" and the others as empty strings.
	 */
	@Override
	public QueryResult addRequestParams(QueryResult aResult) {
		aResult.put("1206", "");
		aResult.put("1277", "");
		aResult.put("1972", "");
		aResult.put("2315", "0");
		return aResult;
	}

	/**
	 * Only the row position is used; the popup reads the row's data itself through getmTradeData
	 * and fundRows.
	 */
	@Override
	public void onTableRowClick(TableLayoutGroup.RowData rowData, int position, String[] locationInList,
			String[] nameSplited) {

		showQuickEntrustPopup(position);	

	}

	private void showQuickEntrustPopup(final int position) {
		LinearLayout ll_buy;
		LinearLayout ll_sell;
		LinearLayout ll_fc;
		LinearLayout ll_hq;
		TextView tv_buy;
		TextView tv_sell;
		TextView tv_fc;
		TextView tv_hq;
		ImageView iv_buy;
		ImageView iv_sell;
		ImageView iv_fc;
		ImageView iv_hq;
		// The first call builds the popup and stores each child view as a tag on its content view.
		// Later calls fetch the views back from those tags instead of searching the layout again.
		if (quickEntrustPopup == null) {
			quickEntrustPopup = new PopupWindow(getActivity());
			LinearLayout quickEntrustView = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(
					R.layout.trade_structured_fund_quick_entrust_layout, null);
			ll_buy = (LinearLayout) quickEntrustView
					.findViewById(R.id.ll_buy);
			ll_sell = (LinearLayout) quickEntrustView
					.findViewById(R.id.ll_sell);
			ll_fc = (LinearLayout) quickEntrustView.findViewById(R.id.ll_fc);
			ll_hq = (LinearLayout) quickEntrustView.findViewById(R.id.ll_hq);
			tv_buy = (TextView) quickEntrustView.findViewById(R.id.tv_buy);
			tv_sell = (TextView) quickEntrustView.findViewById(R.id.tv_sell);
			tv_fc = (TextView) quickEntrustView.findViewById(R.id.tv_fc);
			tv_hq = (TextView) quickEntrustView.findViewById(R.id.tv_hq);
			iv_buy = (ImageView) quickEntrustView.findViewById(R.id.iv_buy);
			iv_sell = (ImageView) quickEntrustView.findViewById(R.id.iv_sell);
			iv_fc = (ImageView) quickEntrustView.findViewById(R.id.iv_fc);
			iv_hq = (ImageView) quickEntrustView.findViewById(R.id.iv_hq);

			quickEntrustView.setTag(R.id.ll_buy, ll_buy);
			quickEntrustView.setTag(R.id.ll_sell, ll_sell);
			quickEntrustView.setTag(R.id.ll_fc, ll_fc);
			quickEntrustView.setTag(R.id.ll_hq, ll_hq);
			quickEntrustView.setTag(R.id.tv_buy, tv_buy);
			quickEntrustView.setTag(R.id.tv_sell, tv_sell);
			quickEntrustView.setTag(R.id.tv_fc, tv_fc);
			quickEntrustView.setTag(R.id.tv_hq, tv_hq);
			quickEntrustView.setTag(R.id.iv_buy, iv_buy);
			quickEntrustView.setTag(R.id.iv_sell, iv_sell);
			quickEntrustView.setTag(R.id.iv_fc, iv_fc);
			quickEntrustView.setTag(R.id.iv_hq, iv_hq);
			quickEntrustPopup.setContentView(quickEntrustView);
			// A background drawable is set so that, with outside touch and focus enabled, a tap
			// outside the popup or the back key closes it.
			quickEntrustPopup.setBackgroundDrawable(new BitmapDrawable());
			// Width is read from the table only once, so later size changes of the table do not
			// resize the popup.
			quickEntrustPopup.setWidth(tableLayoutGroup.getWidth());
			// Height is one table row plus 30 px, which matches the extra 30 that the show call
			// below raises the popup by.
			quickEntrustPopup.setHeight(tableLayoutGroup.getContentHeight() + 30);
			quickEntrustPopup.setOutsideTouchable(true);
			quickEntrustPopup.setFocusable(true);
			quickEntrustPopup
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Undoes the extra scroll made for the last row; popupOffset is
							// negative, so this moves the content back down.
							if (popupOffset != 0) {
								tableLayoutGroup.scrollContent(0, -popupOffset);
								popupOffset = 0;
							}
							tableLayoutGroup.invalidate();
						}
					});
		} else {
			LinearLayout quickEntrustView = (LinearLayout) quickEntrustPopup
					.getContentView();
			ll_buy = (LinearLayout) quickEntrustView
					.getTag(R.id.ll_buy);
			ll_sell = (LinearLayout) quickEntrustView
					.getTag(R.id.ll_sell);
			ll_fc = (LinearLayout) quickEntrustView.getTag(R.id.ll_fc);
			ll_hq = (LinearLayout) quickEntrustView.getTag(R.id.ll_hq);
			tv_buy = (TextView) quickEntrustView.getTag(R.id.tv_buy);
			tv_sell = (TextView) quickEntrustView.getTag(R.id.tv_sell);
			tv_fc = (TextView) quickEntrustView.getTag(R.id.tv_fc);
			tv_hq = (TextView) quickEntrustView.getTag(R.id.tv_hq);
			iv_buy = (ImageView) quickEntrustView.getTag(R.id.iv_buy);
			iv_sell = (ImageView) quickEntrustView.getTag(R.id.iv_sell);
			iv_fc = (ImageView) quickEntrustView.getTag(R.id.iv_fc);
			iv_hq = (ImageView) quickEntrustView.getTag(R.id.iv_hq);
		}
		// typeFlag ("1021") and stateFlag ("6116") choose the action set; a missing value becomes
		// an empty string and matches none of the cases.
		final Hashtable<String, String> data = getmTradeData(position);
		final String typeFlag = Functions.nonNull(data.get("1021"));

		final String stateFlag = Functions.nonNull(data.get("6116"));

		// Three layouts: type 2 with state 1 gets subscribe, redeem and split, with the market
		// entry hidden; type 3 with state 1 gets buy, sell, split and market; state 2 or 3 of any
		// type gets buy, sell, merge and market. Because the popup is reused, any other pair keeps
		// whatever labels the previous call or the layout set.
		if (typeFlag.equals("2") && stateFlag.equals("1")) {

			ll_hq.setVisibility(View.GONE);

			tv_buy.setText("申购");
			iv_buy.setBackgroundResource(R.drawable.fund_gou);

			tv_sell.setText("赎回");
			iv_sell.setBackgroundResource(R.drawable.fund_shu);

			tv_fc.setText("分拆");
			iv_fc.setBackgroundResource(R.drawable.fund_chai);

		} else if (typeFlag.equals("3") && stateFlag.equals("1")) {

			tv_buy.setText("买入");
			iv_buy.setBackgroundResource(R.drawable.wt_buy);

			tv_sell.setText("卖出");
			iv_sell.setBackgroundResource(R.drawable.wt_sell);

			tv_fc.setText("分拆");
			iv_fc.setBackgroundResource(R.drawable.fund_chai);

			tv_hq.setText("行情");
			iv_hq.setBackgroundResource(R.drawable.wt_hq);

			ll_hq.setVisibility(View.VISIBLE);

		} else if (stateFlag.equals("2") || stateFlag.equals("3")) {

			tv_buy.setText("买入");
			iv_buy.setBackgroundResource(R.drawable.wt_buy);

			tv_sell.setText("卖出");
			iv_sell.setBackgroundResource(R.drawable.wt_sell);

			tv_fc.setText("合并");
			iv_fc.setBackgroundResource(R.drawable.fund_he);

			tv_hq.setText("行情");
			iv_hq.setBackgroundResource(R.drawable.wt_hq);

			ll_hq.setVisibility(View.VISIBLE);

		}

		// One listener serves all four entries and always dismisses the popup at the end, even
		// when the tapped entry launches nothing for this row's flags.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				Bundle mBundle = new Bundle();
				String code = Functions.nonNull(data.get("1090"));
				String sacount = Functions.nonNull(data.get("1019"));
				// Subscribe and redeem open the subscription screen with the code and a tag. Buy
				// and sell open the common trade screen with type 0 or 1, and sell also passes the
				// account from "1019".
				if (id == R.id.ll_buy) {
					// 买入
					if (typeFlag.equals("2") && stateFlag.equals("1")) {
						// 申购
						mBundle.putString("scode", code);
						mBundle.putString("tag", "shengou");
						startActivity(StructuredFundShengouOrShuhui.class,
								mBundle);
					} else if (typeFlag.equals("3") && stateFlag.equals("1")
							|| stateFlag.equals("2") || stateFlag.equals("3")) {
						// 买入
						mBundle.putString("scode", code);
						mBundle.putInt("type", 0);
						mBundle.putBoolean("typefund", typeFund);
						startActivity(StructuredFundCommonActivity.class,
								mBundle);
					}
				} else if (id == R.id.ll_sell) {
					// 卖出
					if (typeFlag.equals("2") && stateFlag.equals("1")) {
						// 赎回
						mBundle.putString("scode", code);
						mBundle.putString("tag", "shuhui");
						startActivity(StructuredFundShengouOrShuhui.class,
								mBundle);
					} else if (typeFlag.equals("3") && stateFlag.equals("1")
							|| stateFlag.equals("2") || stateFlag.equals("3")) {
						// 卖出
						mBundle.putString("scode", code);
						mBundle.putString("saccount", sacount);
						mBundle.putInt("type", 1);
						mBundle.putBoolean("typefund", typeFund);
						startActivity(StructuredFundCommonActivity.class,
								mBundle);
					}
				} else if (id == R.id.ll_fc) {

					// 分拆
					if (typeFlag.equals("2") && stateFlag.equals("1")
							|| typeFlag.equals("3") && stateFlag.equals("1")) {

						Vector<String[]> mother = getSplitRows(fundRows);
						Collections.sort(mother, FUND_COMPARATOR);
						mBundle.putSerializable("fundmother", mother);

						Vector<String[]> son = getNonSplitRows(fundRows);
						Collections.sort(son, FUND_COMPARATOR);
						mBundle.putSerializable("fundson", son);

						mBundle.putInt("codePos", 3); // 子基金代码位置
						mBundle.putInt("codeNamePos", 4); // 子基金名称位置
						mBundle.putInt("accountTypePos", 5); // 母基金帐号类型位置
						mBundle.putInt("motherCodePos", 1); // 母基金代码位置
						mBundle.putInt("motherNamePos", 2); // 母基金名称位置
						mBundle.putInt("havePos", 8); // 母基金是否存在子基金是否存在位置
						mBundle.putInt("accountCodePos", 0); // 账号位置
						mBundle.putString("scodeMother", fundRows.get(position)[1]);
						mBundle.putString("tag", "chaifen");
						mBundle.putString("name_Mark", getString(R.string.StructuredFundMenu_JJFC));
						mBundle.putInt("mark_type", 35);
						startActivity(FundFragmentActivity.class,
								mBundle);

					} else if (stateFlag.equals("2") || stateFlag.equals("3")) {

						Vector<String[]> son = getNonSplitRows(fundRows);
						Collections.sort(son, FUND_COMPARATOR);
						mBundle.putSerializable("fundson", son);
						mBundle.putInt("codePos", 3); // 子基金代码位置
						mBundle.putInt("codeNamePos", 4); // 子基金名称位置
						mBundle.putInt("accountTypePos", 5); // 子基金帐号类型位置
						mBundle.putInt("motherCodePos", 1); // 母基金代码位置
						mBundle.putInt("motherNamePos", 2); // 母基金名称位置
						mBundle.putInt("havePos", 8); // 子基金是否存在母基金位置
						mBundle.putInt("accountCodePos", 0); // 账号位置
						mBundle.putString("scodeMother", fundRows.get(position)[1]);
						mBundle.putString("tag", "hebing");
						mBundle.putString("name_Mark", getString(R.string.StructuredFundMenu_JJHB));
						mBundle.putInt("mark_type", 36);
						startActivity(FundFragmentActivity.class,
								mBundle);

					}

				} else if (id == R.id.ll_hq) {
					// 行情
					AppConfig.getInstance().getStockVoList().clear();
					// Clears the chart list and fills it with this single stock at index 0. The
					// exchange prefix comes from typeFlag, SH for 3 and SZ for 2; any other type
					// keeps the bare code.
					String scodeName = fundRows.get(position)[4];
					if(typeFlag.equals("3")){code="SH"+code;}
					if(typeFlag.equals("2")){code="SZ"+code;}
					StockVo stockVo = new StockVo(scodeName,
							code, 1, false);
					AppConfig.getInstance().addStockVo(stockVo);
					AppConfig.getInstance().setStockVoIndex(0);
					mBundle.putParcelable("stock_vo", stockVo);
					startActivity(StockChartScreen.class, mBundle);

				}
				if (quickEntrustPopup != null) {
					quickEntrustPopup.dismiss();
				}
			}
		};

		ll_buy.setOnClickListener(listener);
		ll_sell.setOnClickListener(listener);
		ll_fc.setOnClickListener(listener);
		ll_hq.setOnClickListener(listener);

		// Space left below the tapped row: table height minus the header, minus the rows down to
		// and including this one, adjusted by the scroll. Example: height 800, header 60, rows of
		// 50, position 14 and scroll 0 give 800 − 60 − 750 = −10.
		int heightOfPopup = tableLayoutGroup.getHeight() - tableLayoutGroup.getHeaderHeight()
				- (tableLayoutGroup.getContentHeight() * (position + 1) + tableLayoutGroup.getScrllY());
		int offset = heightOfPopup;
		// With less than one row of room, the content scrolls by the shortfall (−10 − 50 = −60 in
		// the example) and the space is then treated as one row. The scroll is recorded for
		// undoing on dismiss only when this is the last row.
		if (heightOfPopup < tableLayoutGroup.getContentHeight()) {

			// 最后一行时记下滚动距离, 弹窗关闭后滚回
			if (position == tableLayoutGroup.getDataModel().size() - 1) {
				popupOffset = heightOfPopup - tableLayoutGroup.getContentHeight();
			}
			tableLayoutGroup.scrollContent(0, heightOfPopup - tableLayoutGroup.getContentHeight());
			tableLayoutGroup.invalidate();
			offset = tableLayoutGroup.getContentHeight();

		}
		// Anchored below the table and raised by the space below the row plus 30, so the popup's
		// top aims to land 30 px above the tapped row's bottom edge.
		quickEntrustPopup.showAsDropDown(tableLayoutGroup, 0, -offset - 30);
	}

	/**
	 * Only the balance query is sent from here.
	 */
	@Override
	public void refreshData() {
		this.requestFundBalance();
	}

	/**
	 * Skipped when there is no trade login. The request is stored in fundRequest and registered
	 * before it is sent, so that handleResponse can match the reply.
	 */
	public void requestFundBalance() {
		if (!TradeSession.isLoggedIn())
			return;
		QueryResult result = TradeSession.createRequest("11104");
		result.put("1028", "0");
		result.put("1234", "0");
		RequestItem[] requestItems = new RequestItem[1];
		requestItems[0] = new RequestItem(result.build());
		fundRequest = new TradeRequest(requestItems);
		registRequestListener(fundRequest);

		sendRequest(fundRequest, true);
	}

	/**
	 * Super runs first so the base still handles its own replies; the code after that acts only on
	 * the balance reply, and only once it passes RequestItem.isValid.
	 */
	@Override
	public void handleResponse(NetRequest aRequest, NetResponse aResponse) {
		super.handleResponse(aRequest, aResponse);

		RequestItem tResp = ((TradeResponse) aResponse).getRequestItem();
		if (tResp == null) {
			return;
		}
		if (aRequest == fundRequest && RequestItem.isValid(tResp, getActivity())) {
			QueryResult tResult = QueryResult.parse(tResp.getData());
		
			// Loading is marked finished before the success check, so a failed reply also counts
			// as finished.
			setLoadFinished(true);

			if (tResult.isSuccess()) {
				int count = tResult.getRowCount();
				if (count > 0) {
					// Uses the first row whose "1415" is "1", or row 0 when no row has it; for
					// example, flags 0, 1, 1 select row 1.
					int selectedIndex = 0;
					for (int i = 0; i < count; i++) {
						String selectFlag = tResult.getString(i, "1415");
						if (selectFlag != null && selectFlag.equals("1")) {
							selectedIndex = i;
							break;
						}
					}
					String canUsedValue = tResult.getString(selectedIndex, "1078");
					String canGetValue = tResult.getString(selectedIndex, "1079");
					canUsedMoney.setText(canUsedValue != null ? canUsedValue : "");
					canGetMoney.setText(canGetValue != null ? canGetValue : "");
				}
			} else {
				// On failure the server message is shown as a short centred toast, and the money
				// fields keep their old text.
				Toast toast = Toast.makeText(getActivity(),tResult.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		}
	}

	@Override
	public void onTableDataReceived(QueryResult o, String[] sortColumns, int rowCount) {

		// Resets the totals so that formatValue starts this load's sums from zero.
		totalMarketValue = 0;
		totalProfit = 0;

		// Pairwise swap pass: for each i, any later row with a larger "6111", or an equal one with
		// a smaller "6116", is swapped into position i. Rows with an empty 6111 are skipped by
		// every comparison and keep their position, while the rest end in descending 6111 order,
		// with equal codes adjacent and ordered by ascending 6116.
		List<Hashtable<String, String>> list = Arrays.asList(o.getRows());
		for (int i = 0; i < list.size() - 1; i++) {
			for (int k = i + 1; k < list.size(); k++) {
				String cssMother = Functions.nonNull(list.get(i).get("6111"));
				String styleMother = Functions.nonNull(list.get(i).get("6116"));
				String cssSon = Functions.nonNull(list.get(k).get("6111"));
				String styleSon = Functions.nonNull(list.get(k).get("6116"));
				if (cssMother.equals("") || cssSon.equals("")) {
					continue;
				}
				// Example: codes 150, 520, 150 with 6116 values 3, 1, 2. At i=0, 520 swaps to the
				// front. At i=1, the two 150 rows swap because 2 − 3 < 0. The result is 520,
				// 150/2, 150/3.
				if (DateUtil.toDouble(cssSon) - Double.valueOf(cssMother) == 0) {
					if (DateUtil.toDouble(styleSon) - DateUtil.toDouble(styleMother) < 0) {
						Hashtable<String, String> hmTmpMother = list.get(i);
						list.set(i, list.get(k));
						list.set(k, hmTmpMother);
					}
				} else if (DateUtil.toDouble(cssSon)
						- Double.valueOf(cssMother) > 0) {
					Hashtable<String, String> hmTmpMother = list.get(i);
					list.set(i, list.get(k));
					list.set(k, hmTmpMother);
				}
			}
		}

	  // Then regroups by the total "1065" of each code, largest first, keeping each code's rows
	  // together in the order set above.
	  List<Hashtable<String, String>> hqlist=	sortByHoldingAmount(list);// 根据持仓金额排序

		Hashtable<String, String>[] data = new Hashtable[hqlist.size()];
		for (int i = 0; i < hqlist.size(); i++) {
			data[i] = hqlist.get(i);
		}
		// Written back into the result so that the table and the getString calls below read the
		// new order.
		o.setRows(data);
		fundRows.removeAllElements();

		// Builds fundRows for the first rowCount rows. Each cell is trimmed, and a value that is
		// missing or fails to read becomes "-", so getSplitRows and getNonSplitRows see "-" rather
		// than null.
		for (int row = 0; row < rowCount; row++) {
			String[] rowPicked = new String[columnKeys.length];

			for (int col = 0; col < columnKeys.length; col++) {
				try {
					rowPicked[col] = o.getString(row, columnKeys[col]).trim();
				} catch (Exception e) {
					rowPicked[col] = "-";
				}
			}
			fundRows.add(rowPicked);
		}
	}
	
	
	// 根据持仓金额排序
		public List<Hashtable<String, String>> sortByHoldingAmount(List<Hashtable<String, String>> list) {

			if (list == null)
				return null;
			// Relies on rows with equal "6111" being adjacent, as onTableDataReceived arranges.
			// codeArray then holds each code once in row order, and b is its last filled index;
			// for example, codes 520, 520, 150 give codeArray [520, 150] and b = 1.
			List<Hashtable<String, String>> dataList = new ArrayList<Hashtable<String, String>>();
			String[] codeArray = new String[list.size()]; // 代码数组
			Map<String, Double> accountMap = new HashMap<String, Double>(); 
			int b = 0; 
			codeArray[b] = Functions.nonNull(list.get(0).get("6111"));// 第一个代码赋值给集合用来判断
			for (int i = 0; i < list.size(); i++) { 
				if (i < list.size() - 1) {
					if (!Functions
							.nonNull(list.get(i).get("6111"))
							.equals(Functions.nonNull(list.get(i + 1).get("6111")))) { // 如果第一个代码与第二个不同
						b++;
						codeArray[b] = Functions.nonNull(list.get(i + 1).get("6111"));
					}
				}
			}
			// Sums "1065" for each code, with empty values counting as 0; for example, code 150
			// with rows of 100 and 50 totals 150.0.
			for (int j = 0; j < b + 1; j++) {
				double accountMoney = 0;// 该代码的总持仓金额
				for (int k = 0; k < list.size(); k++) {

					if (codeArray[j].equals(Functions.nonNull(list.get(k).get("6111")))) {
						String money=Functions.nonNull(list.get(k).get("1065"));
						money = TextUtils.isEmpty(money)?"0":money;
						accountMoney += Double.parseDouble(money);// 累加相同代码的持仓金额
					}
				}
		
				accountMap.put(codeArray[j], accountMoney);// 将持仓金额写入集合
			}

			// Orders the codes by total, largest first. Collections.sort is stable, so codes with
			// equal totals keep the HashMap's iteration order, which is unspecified.
			List<Map.Entry<String, Double>> mapList = new ArrayList<Map.Entry<String, Double>>(
					accountMap.entrySet()); // 新建集合存放股票持仓码值对,并按照持仓金额降序排列
			Collections.sort(mapList,
					new Comparator<Map.Entry<String, Double>>() { 
						public int compare(Map.Entry<String, Double> o1,
								Map.Entry<String, Double> o2) {
							return o2.getValue().compareTo(o1.getValue()); // 降序
						}
					});

			// Appends every row of each code in turn, keeping the rows' existing relative order.
			// An empty code is a key like any other, so rows without "6111" are still included
			// exactly once.
			for (int i = 0; i < mapList.size(); i++) { 
				String code = mapList.get(i).getKey(); 
				for (int k = 0; k < list.size(); k++) { 
					if (code.equals(Functions.nonNull(list.get(k).get("6111")))) {
						dataList.add(list.get(k));
					} else if (k == list.size() - 1) {
						break;
					}
				}
			}

			return dataList;
		}

		/**
		 * 基金子列表排序的比较规则
		 */
		public static final Comparator<String[]> FUND_COMPARATOR = new Comparator<String[]>() {
			// A null row or one shorter than two sorts first. Otherwise rows are ordered
			// numerically by column 3 ("1090"), and the difference is truncated to int, so values
			// 0.9 apart compare as equal.
			public int compare(String[] data1, String[] data2) {
				if (data1 == null || data1.length < 2) {
					return -1;
				} else if (data2 == null || data2.length < 2) {
					return 1;
				} else {
					return (int) (DateUtil.toDouble(data1[3]) - DateUtil.toDouble(data2[3]));
				}
			}
		};
	
	
	/**
	 * Runs once for each formatted cell: "1065" values add to totalMarketValue and "1064" values
	 * to totalProfit, with an empty value treated as "0", and that "0" is what the base formats. A
	 * cell formatted twice before the next reset in onTableDataReceived would be counted twice.
	 */
	@Override
	public String formatValue(String ansKey, String ansValue) {

		if ("1065".equals(ansKey)) {// 计算总市值
			ansValue = TextUtils.isEmpty(ansValue)?"0":ansValue;
			totalMarketValue += Float.parseFloat(ansValue);
		} else if ("1064".equals(ansKey)) {
			ansValue = TextUtils.isEmpty(ansValue)?"0":ansValue;
			totalProfit += Float.parseFloat(ansValue);
		}
		return super.formatValue(ansKey, ansValue);
	}

	/**
	 * Writes the sums gathered by formatValue into the header with at most two decimals and no
	 * forced leading zero, so 1234.5 shows as "1234.5"; row filtering is left to the base.
	 */
	@Override
	public List<TableLayoutGroup.RowData> filterRecordsByCode(List<TableLayoutGroup.RowData> aTableRowList,
			QueryResult aResult) {
		DecimalFormat fnum = new DecimalFormat(".##");// 保留两位小数
		totalFund.setText(String.valueOf(fnum.format(totalMarketValue)));
		totalBalance.setText(String.valueOf(fnum.format(totalProfit)));
		return super.filterRecordsByCode(aTableRowList, aResult);
	}
	
	/**
	 * Colours every column of a row the same way, by the sign of its "1064" value: red above zero,
	 * bule_color below zero, and black at zero or when the value is empty.
	 */
	@Override
	public int getCellColor(QueryResult mResult, int row, int col) {
		int color = 0;
       String value= mResult.getString(row, "1064");
       value = TextUtils.isEmpty(value)?"0":value;
		double ch = Double.parseDouble(value);
		if (ch == 0.00||ch==0)
			color = Color.BLACK;
		else if (ch > 0.00)
			color = Color.RED;
		else
			color = getResources().getColor(R.color.bule_color);
		
		return color;
	}
	
	/**
	 * Buy, sell, cancel and query share the common trade screen with types 0, 1, 2 and 4. Merge
	 * and split send the same row sets and column positions as the row popup, but without
	 * scodeMother. Subscribe opens its screen with no extras, and redeem sends only the tag.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Bundle mBundle = new Bundle();
		if (id == R.id.fund_menu_mairu) {
			mBundle.putInt("type", 0);
			mBundle.putBoolean("typefund", typeFund);
			startActivity(StructuredFundCommonActivity.class, mBundle);
		} else if (id == R.id.fund_menu_maichu) {
			mBundle.putInt("type", 1);
			mBundle.putBoolean("typefund", typeFund);
			startActivity(StructuredFundCommonActivity.class, mBundle);
		} else if (id == R.id.fund_menu_chedan) {
			mBundle.putInt("type", 2);
			mBundle.putBoolean("typefund", typeFund);
			startActivity(StructuredFundCommonActivity.class, mBundle);
		} else if (id == R.id.fund_menu_chaxun) {
			mBundle.putInt("type", 4);
			mBundle.putBoolean("typefund", typeFund);
			startActivity(StructuredFundCommonActivity.class, mBundle);
		} else if (id == R.id.fund_menu_hebing_structured) {

			// 子基金
			Vector<String[]> son = getNonSplitRows(fundRows);
			Collections.sort(son, FUND_COMPARATOR);
			mBundle.putSerializable("fundson", son);
			mBundle.putInt("codePos", 3); // 子基金代码位置
			mBundle.putInt("codeNamePos", 4); // 子基金名称位置
			mBundle.putInt("accountTypePos", 5); // 子基金帐号类型位置
			mBundle.putInt("motherCodePos", 1); // 母基金代码位置
			mBundle.putInt("motherNamePos", 2); // 母基金名称位置
			mBundle.putInt("havePos", 8); // 子基金是否存在母基金位置
			mBundle.putInt("accountCodePos", 0); // 账号位置
			mBundle.putString("tag", "hebing");
			mBundle.putString("name_Mark", getString(R.string.StructuredFundMenu_JJHB));
			mBundle.putInt("mark_type", 36);
			startActivity(FundFragmentActivity.class, mBundle);

		} else if (id == R.id.fund_menu_chaifen_structured) {

			// 母基金
			Vector<String[]> mother = getSplitRows(fundRows);
			Collections.sort(mother, FUND_COMPARATOR);
			mBundle.putSerializable("fundmother", mother);

			Vector<String[]> son = getNonSplitRows(fundRows);
			Collections.sort(son, FUND_COMPARATOR);
			mBundle.putSerializable("fundson", son);

			mBundle.putInt("codePos", 3); // 子基金代码位置
			mBundle.putInt("codeNamePos", 4); // 子基金名称位置
			mBundle.putInt("accountTypePos", 5); // 母基金帐号类型位置
			mBundle.putInt("motherCodePos", 1); // 母基金代码位置
			mBundle.putInt("motherNamePos", 2); // 母基金名称位置
			mBundle.putInt("havePos", 8); // 母基金是否存在子基金是否存在位置
			mBundle.putInt("accountCodePos", 0); // 账号位置
			mBundle.putString("tag", "chaifen");
			mBundle.putString("name_Mark", getString(R.string.StructuredFundMenu_JJFC));
			mBundle.putInt("mark_type", 35);
			startActivity(FundFragmentActivity.class, mBundle);

		} else if (id == R.id.fund_menu_shengou_structured) {
			startActivity(StructuredFundEntrustTabMain.class);

		} else if (id == R.id.fund_menu_shuhui_structured) {
			mBundle.putString("tag", "shuhui");
			startActivity(StructuredFundShengouOrShuhui.class, mBundle);
		}
	}

/**
 * 获取子基金列表.
 */
	public Vector<String[]> getNonSplitRows(Vector<String[]> rows) {
		// Keeps every row whose column 6 ("6116") is anything other than "1", including "-"
		// placeholders; the arrays are shared with fundRows, not copied.
		Vector<String[]> nonSplit = new Vector<String[]>();
		for (int i = 0; i < rows.size(); i++) {
			if (!rows.get(i)[6].equals("1")) {
				nonSplit.add(rows.get(i));
			}
		}
		return nonSplit;
	}

	/**
	 * 获取母基金列表.
	 */
	public Vector<String[]> getSplitRows(Vector<String[]> rows) {
		// Complement of getNonSplitRows: only rows whose column 6 equals "1", so between them the
		// two methods place every row exactly once.
		Vector<String[]> split = new Vector<String[]>();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[6].equals("1")) {
				split.add(rows.get(i));
			}
		}
		return split;
	}
}
