/*
 * Stock-code entry field that searches a quote server as the user types and offers the matches in
 * a drop-down StockListPopup. Text of one to six characters goes through search and searchStocks
 * to a form request, SearchResponse turns the reply rows into StockBeans, and showStocks either
 * lists them or, after selectStock, takes the row with the same code. A pick, whether tapped or
 * matched by code, flows through PopupSelectListener, which stores selectedStock, tells the
 * external listener, shows 'name code' and posts a BoolHolder event. textWatchEnabled must be
 * cleared right before each programmatic setText so the watcher skips that one change.
 */
package com.obdatro.imaster.trade.stockbuy.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirex.adf.core.RequestParams;
import com.obdatro.app.R;
import com.obdatro.imaster.beans.trade.StockBean;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.event.BoolHolder;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.trade.StockCodeEditText;
import com.obdatro.imaster.ui.callback.Marker;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockCodeInputView extends StockCodeEditText {

	private StockListPopup stockListPopup;
	/**
	 * The stock last picked. Any edit that reaches the end of the watcher clears it, and the
	 * getters below then fall back to the raw text or empty strings.
	 */
	private StockBean selectedStock;
	private StockListPopup.OnStockSelectListener externalSelectListener;
	private PopupSelectListener popupSelectListener;
	private int searchSource = 1;
	/**
	 * Chooses the request layout in searchStocks. A value of 1 asks for eighteen fields and
	 * honours queryType; any other value asks for thirteen fields with a fixed type list.
	 */
	private int stockSource = 0;
	private int type = 0;
	/**
	 * One-shot switch: set it false right before a programmatic setText. The next afterTextChanged
	 * resets it to true and returns, so showing a picked stock neither searches nor clears the
	 * pick.
	 */
	private boolean textWatchEnabled = true;
	/**
	 * Trimmed text from the previous watcher pass, used to skip the pass caused by truncating a
	 * long code.
	 */
	private String lastInput;
	/**
	 * True while a search was started by selectStock, so showStocks auto-picks the exact code
	 * match instead of listing results.
	 */
	private boolean fromSearch = false;

	public StockCodeInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StockCodeInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * A value of 0 gives the red input box; any other value gives the blue one.
	 */
	public void setType(int type){
		this.type = type;
		if(type==0){
			setBackgroundResource(R.drawable.trade_inputbox_red);
		}else{
			setBackgroundResource(R.drawable.trade_inputbox_blue);
		}
	}
	
	/**
	 * Builds the popup once and wires three listeners: the text watcher drives searches, losing
	 * focus restores the picked stock's 'name code' text, and a touch on long text swaps it for
	 * the bare code so it can be edited.
	 */
	private void init(Context context, AttributeSet attrs) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setSingleLine();
		setHintTextColor(getResources().getColor(R.color.text_color_gray_9));
		setTextColor(getResources().getColor(R.color.text_color_black_new));
		popupSelectListener = new PopupSelectListener();
		stockListPopup = new StockListPopup(getContext());
		stockListPopup.setSelectListener(popupSelectListener);

		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!textWatchEnabled) {
					textWatchEnabled = true;
					return;
				}
				// Example: typing a seventh digit into '600000' gives '6000001'. That text is
				// stored as lastInput and cut to '600000' below, and the resulting second pass is
				// six characters and shorter than lastInput, so it returns at the next check
				// without a second search.
				String input = s.toString().trim();
				//防止多次执行查询
				if(!TextUtils.isEmpty(input) && !TextUtils.isEmpty(lastInput) && input.length() < lastInput.length() && input.length() == 6){
					return ;
				}
				// Stored before the truncation below, so the re-entrant pass from setText sees the
				// longer previous text.
				lastInput = input;
				// The pattern accepts only digits (or empty text). Only an all-digit entry over
				// six characters is cut to its first six; text containing letters or a name stays
				// as typed.
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(input);
				if (m.matches() && input.length() > 6) {
					setText(input.substring(0, 6));
					setSelection(6);
					return;
				}
				// Empty text closes the popup, and so does non-digit text over six characters,
				// such as a shown 'name code' the user edits. One to six characters start a typed
				// search.
				if (TextUtils.isEmpty(input) || input.length() > 6) {
					dismissPopup();
				} else {
					if (input.length() > 0) {
						fromSearch = false;
						search(input, "");
					}
				}
				
				// Any edit that gets here drops the previous pick and tells the external listener
				// with null. setOnStockSelectListener must therefore be called before the first
				// edit.
				selectedStock = null;
				externalSelectListener.onStockSelected(null);
			}
		});

		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, any partial text is replaced by the picked stock. The watcher
				// skips that change, so the pick survives.
				if(selectedStock!=null && !hasFocus){
					textWatchEnabled = false;
					setContent(selectedStock);
				}
			}
		});
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String edit = getEditableText().toString();
				// Text longer than six characters is a 'name code' display. With a pick, it
				// becomes just the code, e.g. 'ABC 600000' becomes '600000', and the watcher again
				// skips the change.
				if(!TextUtils.isEmpty(edit) && edit.length() > 6){
					if(selectedStock!=null){
						textWatchEnabled = false;
						setText(selectedStock.stkCode);
					}
				}
				// Returning false lets the EditText still handle the touch itself, placing the
				// cursor and raising the keyboard.
				return false;
			}
		});
	}
	
	public int getSearchSource() {
		return searchSource;
	}

	public void setSearchSource(int searchSource) {
		this.searchSource = searchSource;
	}

	public void setStockSource(int stockSource){
		this.stockSource = stockSource;
	}
	
	/**
	 * The picked stock's code, else the raw field text, which may still be a partial code or a
	 * name.
	 */
	public String getStkCode() {
		if (selectedStock != null) {
			return selectedStock.stkCode;
		} else {
			if(getText()!=null)
				return getText().toString();
			return "";
		}
	}
	
	public String getStkType(){
		if(selectedStock != null)
			return selectedStock.stkType;
		return "";
	}
	
	public String getStkName(){
		if(selectedStock != null)
			return selectedStock.stkName;
		return "";
	}
	
	/**
	 * Replaces the default type list only when stockSource is 1 and queryType is not empty.
	 */
	private String queryType;
	public void setQueryType(String queryType){
		this.queryType = queryType;
	}
	
	/**
	 * Builds the form for the quote server and a field map giving the column index of each value
	 * in a reply row. SearchResponse reads the rows through that map.
	 */
	private void searchStocks(String key, String marketType, final Marker attachment) {
		Map<String, Integer> fields = new HashMap<String, Integer>();
		RequestParams request = new RequestParams();
		if(stockSource == 1){
			// stkName: 股票简称 stkCode: 股票代号 stkMarket: 交易市场 stkPyName: 拼音简称
			// stkType: 交易类型 sellPrice: 卖1价格 buyPrice: 买1价格 upPrice: 涨停价格
			// downPrice: 跌停价格 cdrFlag: CDR标记 kcbFlag: 科创板标记 nowPrice: 当前价格
			// yesterdayPrice: 昨收价格 transferType: 转换类型(区分可转债和正股)
			// levelType: 风险类型(指定风险警示、退市风险警示、风险警示) referPrice: 参考价
			// matchNum: 可撤买单量 unMatchNum: 可撤卖单量
			fields.put("stkName", 0);
			fields.put("stkCode", 1);
			fields.put("stkMarket", 2);
			fields.put("stkPyName", 3);
			fields.put("stkType", 4);
			fields.put("sellPrice", 5);
			fields.put("buyPrice", 6);
			fields.put("upPrice", 7);
			fields.put("downPrice", 8);
			fields.put("cdrFlag", 9);
			fields.put("kcbFlag", 10);
			fields.put("nowPrice", 11);
			fields.put("yesterdayPrice", 12);
			fields.put("transferType", 13);
			fields.put("levelType", 14);
			fields.put("referPrice", 15);
			fields.put("matchNum", 16);
			fields.put("unMatchNum", 17);
			request.put("q", key);
			request.put("count", "20");
			request.put("is_start", "0");
			// The key goes out as q with a limit of 20 results. The colon-separated field list has
			// one entry per map index: 18 in this branch, 13 in the other.
			request.put("field", "22:24:23:28:21:4:5:45:46:111:120:2:12:60:68:34:35:36");
			if (TextUtils.isEmpty(queryType)) {
				request.put("type",
						"0:2:3:4:5:6:8:9:11:12:14:16:17:18:19:20:21:22:23:24:25:26:27:30:31:32:33:34:35:36:37:38:39:40:41:42:64:65:66");
			} else {
				request.put("type", queryType);
			}
			request.put("marketType", "4");
		}else{
			//stkName: 股票简称 stkCode: 股票代号 stkMarket: 交易市场 stkPyName: 拼音简称 
			//stkType: 交易类型 sellPrice: 卖1价格 buyPrice: 买1价格 upPrice: 涨停价格 
			//downPrice: 跌停价格 cdrFlag: CDR标记 kcbFlag: 科创板标记 nowPrice: 当前价格
			//yesterdayPrice: 昨收价格
			fields.put("stkName", 0);
			// referPrice, matchNum and unMatchNum are absent from this map, so SearchResponse
			// fills them with empty strings.
			fields.put("stkCode", 1);
			fields.put("stkMarket",2);
			fields.put("stkPyName", 3);
			fields.put("stkType",4);
			fields.put("sellPrice", 5);
			fields.put("buyPrice", 6);
			fields.put("upPrice", 7);
			fields.put("downPrice", 8);
			fields.put("cdrFlag", 9);
			fields.put("kcbFlag", 10);
			fields.put("nowPrice", 11);
			fields.put("yesterdayPrice", 12);
			request.put("q", key);
			request.put("count", "20");
			request.put("is_start", "0");
			request.put("field", "22:24:23:28:21:4:5:45:46:111:120:2:12");
			request.put("type","0:2:3:4:5:6:8:9:11:12:14:16:17:18:19:20:21:22:23:24:25:26:27:30:31:32:33:34:35:36:37:38:39:40:41:42:64:65:66");
			request.put("marketType","4");
		}
		// Copies every parameter into a plain string map for NetUtils.sendFormRequest.
		HashMap<String, String> form = new HashMap<String, String>();
		for (Iterator<?> keys = request.keys(); keys.hasNext(); ) {
			String k = (String) keys.next();
			form.put(k, request.getString(k));
		}
		// The searched key is kept so showStocks can compare it with the current text when the
		// reply arrives.
		final String code = key;
		// The endpoint comes from the HQ_URL_HTTP entry of the address-config cache. A failed
		// reply does nothing, leaving the popup and the pick as they were.
		NetUtils.sendFormRequest(ConfigCache.getValue("address-config", "HQ_URL_HTTP"), form, new ResponseListener<SearchResponse>() {
			@Override
			public void onSuccess(SearchResponse response) {
				showStocks(code, response.stocks);
			}

			@Override
			public void onFailure(SearchResponse response) {
			}
		}, new SearchResponse(fields));
	}

	/**
	 * A search that follows a pick made elsewhere (fromSearch) takes the stock of the same code as
	 * the pick; a typed search lists the matches under the field.
	 */
	private void showStocks(String code, ArrayList<StockBean> stocks) {
		// With fromSearch set and no row of the same code, nothing happens. For example,
		// selectStock for '600000' with reply rows '600001' and '600000' picks the second row.
		if (fromSearch) {
			for (StockBean stock : stocks) {
				if (code.equals(stock.stkCode)) {
					popupSelectListener.onStockSelected(stock);
					return;
				}
			}
		} else if (stocks.isEmpty()) {
			dismissPopup();
		} else if (code.equals(getText().toString().trim()) && getWindowToken() != null) {
			stockListPopup.setStocks(stocks);
			stockListPopup.setWidth(getWidth());
			stockListPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			stockListPopup.showAsDropDown(this);
		}
	}

	/** The quote site's search reply: results are rows of the asked fields, read by the field map. */
	static class SearchResponse implements Response2 {
		private final Map<String, Integer> fields;
		final ArrayList<StockBean> stocks = new ArrayList<StockBean>();
		/**
		 * Starts at -1. parse sets it from error_no, which also defaults to -1, and sets it back
		 * to -1 on malformed JSON.
		 */
		private int code = -1;
		private String msg;

		SearchResponse(Map<String, Integer> fields) {
			this.fields = fields;
		}

		@Override
		public void parse(String content) {
			try {
				JSONObject json = new JSONObject(content);
				code = json.optInt("error_no", -1);
				msg = json.optString("error_info");
				JSONArray rows = json.optJSONArray("results");
				// A missing results array gives no stocks. A row that is not an array throws; the
				// rows already parsed are kept and code becomes -1.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONArray row = rows.getJSONArray(i);
					StockBean stock = new StockBean();
					stock.stkName = value(row, "stkName");
					stock.stkCode = value(row, "stkCode");
					stock.stkMarket = value(row, "stkMarket");
					stock.stkPyName = value(row, "stkPyName");
					stock.stkType = value(row, "stkType");
					stock.sellPrice = value(row, "sellPrice");
					stock.buyPrice = value(row, "buyPrice");
					stock.upPrice = value(row, "upPrice");
					stock.downPrice = value(row, "downPrice");
					stock.setCdrFlag(value(row, "cdrFlag"));
					stock.nowPrice = value(row, "nowPrice");
					stock.yesterdayPrice = value(row, "yesterdayPrice");
					stock.referPrice = value(row, "referPrice");
					stock.matchNum = value(row, "matchNum");
					stock.unMatchNum = value(row, "unMatchNum");
					stocks.add(stock);
				}
			} catch (JSONException e) {
				code = -1;
			}
		}

		/**
		 * A name absent from the field map gives an empty string, and optString also gives one for
		 * an index past the row's end.
		 */
		private String value(JSONArray row, String name) {
			Integer index = fields.get(name);
			return index == null ? "" : row.optString(index);
		}

		@Override
		public int getCode() {
			return code;
		}

		@Override
		public String getMsg() {
			return msg;
		}
	}

	/**
	 * Public entry for a search. fromSearch decides whether showStocks lists the results or
	 * auto-picks one.
	 */
	public void search(String key, String marketType) {
		searchStocks(key, marketType, new Marker() {
		});
	}

	/**
	 * Does nothing when the popup is not showing.
	 */
	public void dismissPopup() {
		if (stockListPopup != null && stockListPopup.isShowing())
			stockListPopup.dismiss();
	}

	public void setOnStockSelectListener(StockListPopup.OnStockSelectListener selectListener) {
		this.externalSelectListener = selectListener;
	}
	
	/**
	 * searchSource is updated even when stockBean is null. A non-null stock is shown without
	 * triggering the watcher, then searched again by its code; with fromsearch true, the matching
	 * reply row replaces it through PopupSelectListener.
	 */
	public void selectStock(StockBean stockBean, boolean fromsearch, int searchSource) {
		this.searchSource = searchSource;
		if(stockBean == null)
			return;
		selectedStock = stockBean;
		this.fromSearch = fromsearch;
		textWatchEnabled = false;
		setContent(stockBean);
		if (!TextUtils.isEmpty(stockBean.stkCode))
			search(stockBean.stkCode, stockBean.stkMarket);
	}

	/**
	 * Shows 'name code', e.g. 'ABC 600000', or only the code when the name is empty. A missing
	 * code gives empty text even when a name is present. The cursor goes to the end.
	 */
	public void setContent(StockBean stock) {
		String content = "";
		if (stock != null) {
			if (!TextUtils.isEmpty(stock.stkName)) {
				content += stock.stkName + " ";
			}
			if (!TextUtils.isEmpty(stock.stkCode)) {
				content += stock.stkCode;
			} else {
				content = "";
			}
		}
		// setText runs the watcher, so callers clear textWatchEnabled first when the change must
		// not search or drop the pick.
		setText(content);
		setSelection(getEditableText().length());
	}
	
	public String getStkMarket(){
		if(selectedStock!=null){
			return selectedStock.stkMarket;
		}
		return "";
	}
	
	/**
	 * The flag is not cleared here, so the emptied text passes through the watcher, which closes
	 * the popup and sends null to the external listener.
	 */
	public void clearSelection(){
		selectedStock = null;
		setContent(selectedStock);
	}
	
	/**
	 * Called by the popup on a row tap and by showStocks on an exact code match. Null stocks are
	 * ignored.
	 */
	class PopupSelectListener implements StockListPopup.OnStockSelectListener {
		@Override
		public void onStockSelected(StockBean stock) {
			if(stock!=null){
				selectedStock = stock;
				
				if (externalSelectListener != null)
					externalSelectListener.onStockSelected(stock);
				
				// Cleared right before setContent so the watcher neither searches the 'name code'
				// text nor drops the pick just stored.
				textWatchEnabled = false;
				if(!fromSearch){
					fromSearch = false;
				}
				setContent(selectedStock);
				postEvent();
			}
		}
	}
	
	/**
	 * Posts a BoolHolder with enabled set to false on the default EventBus after each pick. Its
	 * effect depends on the subscribers.
	 */
	public void postEvent(){
		BoolHolder b = new BoolHolder();
		b.enabled = false;
		EventBus.getDefault().post(b);
	}
}
