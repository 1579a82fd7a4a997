/*
 * Shows a trade query table for the offer-repurchase screens. Its behaviour depends on the integer
 * "category" and the "name_Mark" string passed in the fragment arguments. initCategory reads those
 * arguments, and the other overrides branch on them to choose the query flags, the query type and
 * date window, row highlighting, and whether tapping a row opens a detail popup or a confirm
 * dialog. For categories 12286 and 12406 the dialog sends a cancel or reserve-cancel trade
 * request. handleResponse matches the reply to the stored request object, shows the result and
 * refreshes the table on success.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.R;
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
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class OfferRepurchaseQueryFragment extends TradeNormalQueryFragment {
	@Override
	public void initCategory() {
		// Without arguments, both fields keep their current values; a missing key gives category 0
		// and an empty nameMark.
		Bundle bundle = getArguments();
		if(bundle != null){
			category = bundle.getInt("category", 0);
			nameMark = bundle.getString("name_Mark", "");
		}
	}

	@Override
	public void initQueryFlags() {
		// Exactly one of the two flags is set here: 12656 and 12676 take the special query path,
		// and every other category takes the normal one.
		if(category == 12656 || category == 12676){
			isSpecialQuery = true;
		}else{
			isNormalQuery = true;
		}
	}

	@Override
	public void setupQueryOptions(BehaviorAdapter behaviorAdapter) {
		super.setupQueryOptions(behaviorAdapter);
		behaviorAdapter.setItemClickable(true);
		// The flag key starts as "1038" and is replaced for two categories, so 12340 keeps "1038",
		// 12284 uses "1039" and 12290 uses "1045".
		if(category == 12284 || category == 12340 || category == 12290){
			behaviorAdapter.setShowFlagColor(true);
			behaviorAdapter.setFlagKey("1038");
			
			if(category == 12284){
				behaviorAdapter.setFlagKey("1039");
			}else if(category == 12290){
				behaviorAdapter.setFlagKey("1045");
			}
		}else if(category == 12286){
			// Both cancel categories use operation mode 3 and pass the tapped row's data to a
			// confirm dialog: 12286 gets the cancel dialog and 12406 the reserve-cancel dialog.
			behaviorAdapter.setOperationMode(3);
			behaviorAdapter.setRowClickListener(new BehaviorAdapter.RowClickListener() {
				@Override
				public void onItemClick(DelegateItem dih, String[] headers, String[] keys) {
					showCancelDialog(dih.getData(), headers, keys);
				}
			});
		}else if(category == 12406){
			behaviorAdapter.setOperationMode(3);
			behaviorAdapter.setRowClickListener(new BehaviorAdapter.RowClickListener() {
				@Override
				public void onItemClick(DelegateItem dih, String[] headers, String[] keys) {
					showRevokeDialog(dih.getData(), headers, keys);
				}
			});
		}
	}

    private void showCancelDialog(final Hashtable<String, String> data, String[] headers, String[] keys){
        DialogModel dialogModel = DialogModel.create();
        // headers and keys are read by the same index, so headers must be at least as long as
        // keys; a key absent from the row shows an empty value instead of a formatted one.
        for(int i=0;i<keys.length;i++){
            dialogModel.add(headers[i] + ":", data.get(keys[i]) == null ? "" : TradeSession.formatValue(keys[i], data.get(keys[i])));
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setRows(dialogModel.getTableList());
        dialog.setContent(getString(R.string.ifwantcancel));
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
            	// The tag is always false from this dialog; it travels with the request through
            	// setTag.
            	sendCancelRequest(data, false);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }
    
	private void showRevokeDialog(final Hashtable<String, String> data, String[] headers, String[] keys){
		DialogModel dialogModel = DialogModel.create();
        for(int i=0;i<keys.length;i++){
            dialogModel.add(headers[i] + ":", data.get(keys[i]) == null ? "" : TradeSession.formatValue(keys[i], data.get(keys[i])));
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setRows(dialogModel.getTableList());
        dialog.setContent("您确认预约撤单吗?");
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
            	sendReserveCancelRequest(data);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
	}
    
    /**
     * Kept so that handleResponse can recognise a cancel reply by identity; each new cancel
     * replaces it.
     */
    private TradeRequest cancelRequest;
    private void sendCancelRequest(Hashtable<String, String> data, boolean tag){
        String wtbh = Functions.nonNull(data.get("1042"));
        String gddm = Functions.nonNull(data.get("1800"));
        // The row values are read first, but nothing is sent when the session is not logged in.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // Function 12288 carries only the two row values, each turned into a non-null string.
        QueryResult queryResult = TradeSession.createRequest(String.valueOf(12288)).put("1042", wtbh).put("1800", gddm);
        RequestItem[] requestItems = {new RequestItem(queryResult.build())};
        cancelRequest = new TradeRequest(requestItems);
        cancelRequest.setTag(Boolean.valueOf(tag));
        registRequestListener(cancelRequest);
        sendRequest(cancelRequest, true);
    }
    
 	private TradeRequest reserveCancelRequest;
 	private void sendReserveCancelRequest(Hashtable<String, String> data) {
 		String functionId = String.valueOf(12408);
 		String gddm = Functions.nonNull(data.get("1800"));
 		QueryResult queryResult = TradeSession.createRequest(functionId).put("1800", gddm);
        RequestItem[] items = { new RequestItem(queryResult.build())};
        reserveCancelRequest = new TradeRequest(items);
        registRequestListener(reserveCancelRequest);
        sendRequest(reserveCancelRequest, true);
	}
 	
 	@Override
 	public void handleResponse(NetRequest request, NetResponse response) {
 		super.handleResponse(request, response);
 		RequestItem item = ((TradeResponse)response).getRequestItem();
         // After the superclass has run, replies that belong to neither stored request are ignored
         // here.
         if(RequestItem.isValid(item, getActivity())){
         	QueryResult queryResult = QueryResult.parse(item.getData());
         	if (request == cancelRequest) {
           		if (!queryResult.isSuccess()) {
                     promptTrade(queryResult.getMessage());
                 } else {
                     // The message appends "1208" from the first result row, or nothing when that
                     // field is absent; refreshData then reloads the table.
                     promptTrade("赎回成功,委托编号为:" + queryResult.getString(0, "1208", ""));
                     refreshData();
                 }
           	}else if (request == reserveCancelRequest){
           		if (!queryResult.isSuccess()) {
                    promptTrade(queryResult.getMessage());
                } else {
                   promptTrade("预约赎回成功,委托编号为:" + queryResult.getString(0, "1208", ""));
                   refreshData();
                }
           	}
 		}
 	}
 	
	@Override
	public void onCustomRowClick(TableLayoutGroup.RowData rowData, int row, String[] headers, String[] keys) {
		// Matches the row listeners set in setupQueryOptions: the two cancel categories open
		// dialogs built from the stored row data, and any other category opens the detail popup.
		if(category == 12286){
			showCancelDialog(getmTradeData(row), headers, keys);
		}else if(category == 12406){
			showRevokeDialog(getmTradeData(row), headers, keys);
		}else{
			showDetailPopup(rowData, row, headers, keys);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The style is read again on each resume, so a change made on another screen takes effect
		// here.
		queryStyle = SettingManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}
	
	@Override
	public void show() {
		super.show();
		if(tableLayoutGroup == null) return;
		// Only these categories reload on every show; the others keep their loaded data, but the
		// style is still reapplied.
		if(category == 12284 || category == 12286 || category == 12406
				|| category == 12340 || category == 12290 ||category == 12194 || category == 12418 || category == 12210){
			refreshData();
		}
		queryStyle = SettingManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}

	@Override
	public QueryConfig initConfig(QueryConfig queryConfig) {
		// Date keys are day offsets: 12340 gets -6 to 0, a seven-day window ending on day 0, while
		// 12418 runs from 0 to 6.
		if(category == 12284 || category == 12286 || category == 12406){
			queryConfig.queryType = 3;
        }else if(category == 12340){
        	queryConfig.queryType = 16;
        	queryConfig.startDateKey = -6;
        	queryConfig.endDateKey = 0;
        }else if(category == 12418){
        	queryConfig.queryType = 9;
        	queryConfig.startDateKey = 0;
        	queryConfig.endDateKey = 6;
        }else if(category == 12290){
        	// For 12290 the menu name decides: DRCJ gets type 3 with no date keys, LSCJ or LSCX
        	// get type 16 with -6 to 0, and any other name leaves queryConfig as it was passed in.
        	if (nameMark.equals(getResources().getString(R.string.OfferRepurchaseMenu_DRCJ))) {
        		queryConfig.queryType = 3; 
			}else if (nameMark.equals(getResources().getString(R.string.OfferRepurchaseMenu_LSCJ)) || 
					nameMark.equals(getResources().getString(R.string.OfferRepurchaseMenu_LSCX))) {
				queryConfig.queryType = 16;
            	queryConfig.startDateKey = -6;
            	queryConfig.endDateKey = 0;
			}
        }else{
        	queryConfig.queryType = 2;
        }
		// When the app flag equals 8661, the preset ranges become one week, half a month and one
		// month, with offsets -6, -15 and -30.
		if(AppFeatureConfig.getAppFlag() == 8661){
    		setDefaultRanges("近一周", "近半月", "近一月", -6, -15, -30);
    	}
		return queryConfig;
	}
	
	@Override
	public QueryResult finishRequest(QueryResult queryResult) {
		// For the DRCJ entry, "1022" and "1023" both get the same getDate(0) value, so the request
		// covers a single day.
		if (nameMark.equals(getResources().getString(R.string.OfferRepurchaseMenu_DRCJ))) {
			queryResult.put("1022", TradeSession.getDate(0)).put("1023", TradeSession.getDate(0));
		}
		return queryResult;
	}
	
	@Override
	public String formatValue(String key, String value) {
		// Only for category 12418 do these two keys get a percent sign, so "3.5" becomes "3.5%";
		// all other values use the inherited formatting.
		if (category == 12418 && (key.equals("1683") || key.equals("1684"))) {
			return value + "%";
		} else {
			return super.formatValue(key, value);			
		}
	}
	
	private String nameMark;
}
