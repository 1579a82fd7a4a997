package com.obdatro.imaster.portfolio;

import com.obdatro.imaster.HelperBridge;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.app.R;
import com.torvotra.ui.base.LoadingDialog;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.IOSSearchView;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.app_engine.basic.BaseTradeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStockActivity extends BaseTradeActivity {

    /**
     * 已添加到组合的股票代码
     */
    private static final String INTENT_EXTRA_ADDED_STOCK_CODE = "intent_extra_added_stock_code";
    /**
     * 组合类型
     */
    private static final String INTENT_EXTRA_ADDED_STOCK_OPTIONAL = "intent_extra_added_stock_optional";
    /**
     * 用户选择好的股票
     */
    public static final String INTENT_EXTRA_STOCK_BEAN = "intent_extra_stock_bean";


    private IOSSearchView searchView;
    private ListView listView;
    private BaseListAdapter<PortfolioStockBean> adapter;
    private LoadingDialog loadingDialog2;

    private List<String> addedStockCodes = new ArrayList<>();
    private int mode = 0;

    private Set<PortfolioStockBean> selectedStocks = new HashSet<>();
    private List<PortfolioStockBean> searchResults = new ArrayList<>();
    private boolean showLocalStocks = true;
    private String activeKeyword;

    /**
     * Already-added codes travel as one comma-joined string with a trailing comma, for example
     * "A,B,". String.split drops the trailing empty piece and yields [A, B].
     */
    public static void start(Activity activity, Collection<PortfolioStockBean> addedStocks
            , int mode) {
        Intent intent = new Intent(activity, SearchStockActivity.class);
        if (addedStocks != null && !addedStocks.isEmpty()) {
            StringBuilder addedCodeBuilder = new StringBuilder();
            for (PortfolioStockBean bean : addedStocks) {
                addedCodeBuilder.append(bean.getStockMkCode()).append(",");
            }
            intent.putExtra(INTENT_EXTRA_ADDED_STOCK_CODE, addedCodeBuilder.toString());
        }
        intent.putExtra(INTENT_EXTRA_ADDED_STOCK_OPTIONAL, mode);
        // The caller receives the chosen stocks in onActivityResult under request code 1001.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because it assigns searchView, which the next call uses.
        initViews(savedInstanceState);
        attachKeyboard(searchView, (short) 2);
        setupTitleBar();
        // loadLocalStocks only queues a message. searchStocks("") therefore runs first with an
        // empty list, and the local stocks appear once the handler processes 1002. showLocalStocks
        // is still true at that point.
        loadLocalStocks();
        searchStocks("");
    }

    public void setupTitleBar() {
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.title);
        if (baseTitle != null) {
            baseTitle.setTitleContent("添加股票");
            baseTitle.getBackBtn().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            baseTitle.getBackBtn().setText("  关闭");
            baseTitle.getBackBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            baseTitle.setRightText("完成");
            baseTitle.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // With nothing selected, the result is still RESULT_OK, but the intent carries
                    // no stock extra.
                    if (!selectedStocks.isEmpty()) {
                        ArrayList<PortfolioStockBean> stockList = new ArrayList<>();
                        // The selection is a HashSet, so the returned list follows no particular
                        // order.
                        for (PortfolioStockBean stock : selectedStocks) {
                            stock.setAddNewStockFlag();
                            stockList.add(stock);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(INTENT_EXTRA_STOCK_BEAN, stockList);
                        intent.putExtras(bundle);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message is built with arg2 = 1 in loadLocalStocks before
            // ResponseMessenger.isSuccess checks it.
            if (1002 == msg.what) {
                if (ResponseMessenger.isSuccess(msg)) {
                    onLocalStocksLoaded((List<PortfolioStockBean>) msg.obj);
                }
            }
        }
    };

    public void initViews(Bundle savedInstanceState) {
        if (getIntent().hasExtra(INTENT_EXTRA_ADDED_STOCK_CODE)) {
            String addedStockCodeString = getIntent().
                    getStringExtra(INTENT_EXTRA_ADDED_STOCK_CODE);
            if (!StringUtils.isEmpty(addedStockCodeString)) {
                // Arrays.asList gives a fixed-size list. It is only read here, through contains
                // and size.
                addedStockCodes = Arrays.asList(addedStockCodeString.split(","));
            }
        }

        mode = getIntent().getIntExtra(INTENT_EXTRA_ADDED_STOCK_OPTIONAL, 0);
        setContentView(R.layout.act_choose_stock);
        searchView = (IOSSearchView) findViewById(R.id.stock_search);
        listView = (ListView) findViewById(R.id.stock_list);
        searchView.addTextChangedListener(new TextWatcher() {
            Pattern pattern = Pattern.compile("\\w+");
            private Runnable pendingSearch;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (!StringUtils.isEmpty(input)) {
                    final String keyword = input.trim();
                    // The whole trimmed input must consist of \w characters (ASCII letters,
                    // digits, underscore). "600" searches remotely, while "6 00" or non-ASCII text
                    // falls through to the local list.
                    if (pattern.matcher(keyword).matches()) {
                        // Each keystroke replaces the pending search, so a remote query goes out
                        // only after 200 ms without typing.
                        handler.removeCallbacks(pendingSearch);
                        pendingSearch = new Runnable() {
                            @Override
                            public void run() {
                                searchStocks(keyword);
                            }
                        };
                        handler.postDelayed(pendingSearch, 200);
                        return;
                    }
                }
                // Empty or non-matching input shows the cached local list straight away, with no
                // delay.
                handler.removeCallbacks(pendingSearch);
                searchStocks("");
            }
        });

        adapter = new BaseListAdapter<PortfolioStockBean>() {

            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View v = LayoutInflater.from(SearchStockActivity.this).inflate(R.layout.item_choose_stock, parent, false);
                return new StockViewHolder(v);
            }
        };
        listView.setAdapter(adapter);

    }

    /**
     * Parsing happens synchronously. The result is still delivered through the handler, so it is
     * applied after onCreate finishes.
     */
    private void loadLocalStocks() {
        String jsonStr = HelperBridge.getSelfStock(this);
        Log.e("SearchStockActivity", "===>1 arrayStr:" + jsonStr);
        ArrayList<PortfolioStockBean> stockBeanArrayList = parseStockJson(jsonStr);
        Message message = handler.obtainMessage(1002);
        message.obj = stockBeanArrayList;
        message.arg2 = 1;
        handler.sendMessage(message);
    }

    private void onLocalStocksLoaded(List<PortfolioStockBean> originLocalStocks) {
        // Unreadable or empty local data leaves searchResults and the list as they were.
        if (originLocalStocks == null || originLocalStocks.isEmpty()) {
            return;
        }
        searchResults = filterByMode(originLocalStocks);
        // If a keyword search started before the local list arrived, the local list is stored but
        // not shown, so it does not overwrite the search view.
        if (showLocalStocks) {
            showStocks(searchResults);
        }
    }

    /**
     * Returns null when the text is not a JSON array, and an empty list for "[]". Array entries
     * that are not objects are skipped.
     */
    private ArrayList<PortfolioStockBean> parseStockJson(String jsonString) {
        ArrayList<PortfolioStockBean> stocks = null;
        JSONArray stocksJsonArray = null;
        try {
            stocksJsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != stocksJsonArray) {
            int length = stocksJsonArray.length();
            stocks = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = stocksJsonArray.optJSONObject(i);
                if (null != item) {
                    PortfolioStockBean bean = PortfolioStockBean.fromDZHJsonObj(item);
                    stocks.add(bean);
                }
            }
        }
        return stocks;
    }

    public void showStocks(List<PortfolioStockBean> beans) {
        adapter.setItems(beans);
        // Every update of the list also dismisses the loading dialog.
        dismissLoading();
    }

    public void searchStocks(final String keyword) {
        activeKeyword = keyword;
        if (StringUtils.isEmpty(keyword)) {
            showStocks(searchResults);
            // Setting this flag lets a local list that arrives later replace the empty list shown
            // now.
            showLocalStocks = true;
        } else {
            showLocalStocks = false;
            // The previous items are cleared while the remote search is running.
            showStocks((List<PortfolioStockBean>) null);
            HelperBridge.searchStock(keyword, new HelperBridge.ResultCallback() {
                @Override
                public void onResult(String result) {
                    JSONArray jsonArray = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String arrayResult = jsonObject.optString("data", "");
                        jsonArray = new JSONArray(arrayResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PortfolioStockBean> searchResults = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PortfolioStockBean portfolioStock = PortfolioStockBean.fromDZHJsonObj(jsonArray.optJSONObject(i));
                            if (portfolioStock != null) {
                                searchResults.add(portfolioStock);
                            }
                        }
                        List<PortfolioStockBean> filteredStocks = filterByMode(searchResults);
                        // An empty or unreadable reply leaves the list cleared, not restored to
                        // the local stocks.
                        if (filteredStocks != null && !filteredStocks.isEmpty() && keyword.equals(activeKeyword)) {
                            showStocks(filteredStocks);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null for null or empty input. Mode 1 returns a copy, and any other mode returns the
     * same list. No item is removed in either case.
     */
    private List<PortfolioStockBean> filterByMode(List<PortfolioStockBean> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return null;
        }
        List<PortfolioStockBean> results = stocks;
        if (1 == mode) {
            results = new ArrayList<>();
            for (PortfolioStockBean stock : stocks) {
                results.add(stock);
            }
        }
        return results;
    }

    private boolean isAddMode() {
        return 1 == mode;
    }

    private class StockViewHolder extends BaseListAdapter.ViewHolder<PortfolioStockBean> {
        TextView stockNameView = (TextView) findView(R.id.tv_stock_name);
        TextView stockNoView = (TextView) findView(R.id.tv_stock_no);
        TextView addButton = (TextView) findView(R.id.tv_add_stock);

        public StockViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(final PortfolioStockBean item, int position) {
            stockNameView.setText(item.stkName);
            stockNoView.setText(item.getStockMkCode());
            // Mode 0 always offers selection. Mode 1 marks codes already in the portfolio. Any
            // other mode leaves the button as the recycled view had it.
            switch (mode) {
                case 0:
                    showAddButton(item);
                    break;
                case 1:
                    showSelectState(item);
                    break;
                default:
                    break;
            }
        }

        private void showAddButton(PortfolioStockBean item) {
            addButton.setVisibility(View.VISIBLE);
            bindAddClick(item);
        }

        private void showSelectState(final PortfolioStockBean item) {
            addButton.setVisibility(View.VISIBLE);
            if (addedStockCodes.contains(item.getStockMkCode())) {
                // An already-added row loses its background and clickability. bindAddClick
                // restores both when the view is reused for another stock.
                addButton.setBackgroundResource(0);
                addButton.setText("已添加");
                addButton.setClickable(false);
            } else {
                bindAddClick(item);
            }
        }

        private void bindAddClick(final PortfolioStockBean item) {
            addButton.setText("");
            addButton.setClickable(true);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedStocks.contains(item)) {
                        // The 20-stock cap applies only in mode 1 and counts existing plus newly
                        // selected stocks. With 18 existing and 2 selected, a third tap is
                        // refused.
                        if (isAddMode() && 20 <= (addedStockCodes.size() + selectedStocks.size())) {
                            ToastUtils.showToast(SearchStockActivity.this, "一个组合最多可添加20只股票");
                            return;
                        }
                        addButton.setBackgroundResource(R.drawable.select_blue);
                        selectedStocks.add(item);
                    } else {
                        addButton.setBackgroundResource(R.drawable.select_gray);
                        selectedStocks.remove(item);
                    }
                }
            });
            // The background is set on every bind, not only on click, because recycled row views
            // keep the previous stock's state.
            if (selectedStocks.contains(item)) {
                addButton.setBackgroundResource(R.drawable.select_blue);
            } else {
                addButton.setBackgroundResource(R.drawable.select_gray);
            }
        }
    }

    @Override
    protected void showLoading() {
        // The dialog is created once and reused. It is shown only if it is not already visible.
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.setMessage("加载中...");
        }
        if (!loadingDialog2.isShowing()) {
            loadingDialog2.show();
        }
    }

    @Override
    protected void dismissLoading() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press outside the focused EditText clears focus and hides the keyboard before the
        // event is dispatched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                IBinder token = v.getWindowToken();
                hideKeyboard(token);
            }
        }
        boolean results = super.dispatchTouchEvent(event);
        // By now focus may already have been cleared by the ACTION_DOWN handling above.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (!(v instanceof EditText)) {
                return results;
            }
            int[] l = new int[]{0, 0};
            v.getLocationOnScreen(l);
            // Converts the raw screen point into the view's parent coordinates. For a view at
            // screen x 100 with left 20, a raw x of 150 gives 70.
            float x = event.getRawX() + ((float) v.getLeft()) - ((float) l[0]);
            float y = event.getRawY() + ((float) v.getTop()) - ((float) l[1]);
            int left = v.getLeft();
            int top = v.getTop();
            int right = v.getRight();
            int bottom = v.getBottom();
            if (x < ((float) left) || x >= ((float) right) || y < ((float) top) || y > ((float) bottom)) {
                v.clearFocus();
                if (v instanceof IOSSearchView) {
                    hideKeyboard();
                } else if (!(getWindow() == null || getWindow().getCurrentFocus() == null || getWindow().getCurrentFocus().getWindowToken() == null)) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            // This test uses strict bounds and the one above does not. A point exactly on the left
            // or top edge matches neither branch.
            if (x > ((float) left) && x < ((float) right) && y > ((float) top) && y < ((float) bottom)) {
                if (v instanceof IOSSearchView) {
                    showKeyboard((EditText) v, (short) 2);
                    if (!(getWindow() == null || getWindow().getCurrentFocus() == null || getWindow().getCurrentFocus().getWindowToken() == null)) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    }
                } else {
                    hideKeyboard();
                }
            }
        }
        return results;
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] leftTop = {0, 0};
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        // Touches on the edge count as outside. This check also clears focus itself, not only
        // reports the result.
        if (event.getX() <= ((float) left) || event.getX() >= ((float) right) || event.getY() <= ((float) top) || event.getY() >= ((float) bottom)) {
            view.clearFocus();
            return true;
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
