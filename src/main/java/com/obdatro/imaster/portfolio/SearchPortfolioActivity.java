package com.obdatro.imaster.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.app.R;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.IOSSearchView;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPortfolioActivity extends BaseActivity {

    private View headerView;
    public IOSSearchView searchView;
    InputMethodManager inputMethodManager;
    public TextView cancelButton;
    public ListView resultList;
    private BaseListAdapter<Portfolio> adapter;
    public LinearLayout emptyView;
    private String keyword;
    private String currentUserId;
    private List<Portfolio> results;

    public static void start(Context context) {
        boolean loggedIn = LoginSessionManager.isLoggedIn(context);
        if (loggedIn) {
            Intent intent = new Intent(context, SearchPortfolioActivity.class);
            context.startActivity(intent);
        } else {
            LoginNavigator.navigate(context, null);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This is the only place the views and the current user id are bound. Every other method
        // here assumes initData has already run.
        setContentView(R.layout.act_search_portfolio);
        headerView = LayoutInflater.from(this).inflate(R.layout.view_search_portfolio_list_header, null);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        resultList = (ListView) findView(R.id.list_search_result);
        emptyView = (LinearLayout) findView(R.id.no_search_result);
        searchView = (IOSSearchView) findView(R.id.search_portfolio);
        // This id is compared with each portfolio's owner in isOwnPortfolio. If it is empty, no
        // result counts as the user's own, so every row shows a star.
        currentUserId = LoginSessionManager.getLeancloudChatId(this);

        searchView.setFocusable(true);

        // The keyboard is requested half a second after setup instead of at once, so the search
        // view is already on screen when the request is made.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.showSoftInput(searchView, 0);
                timer.cancel();
            }
        }, 500);
        // Debounce: a search runs only after the trimmed text has stopped changing for 500 ms.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                keyword = keyword == null ? "" : keyword.trim();
                // The comparison uses the trimmed text. Changing "abc" to "abc " keeps the
                // keyword, so the pending search is not restarted.
                if (!keyword.equals(SearchPortfolioActivity.this.keyword)) {
                    SearchPortfolioActivity.this.keyword = keyword;
                    // A new keyword cancels any pending search before scheduling its own, so only
                    // the last keyword typed reaches the server.
                    cancelTask(searchRunnable);
                    SearchPortfolioActivity.this.runDelayed(searchRunnable, 500);
                }
            }
        });
        adapter = new BaseListAdapter<Portfolio>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(SearchPortfolioActivity.this).inflate(R.layout.item_search_portfolio, parent, false);
                return new PortfolioViewHolder(view);
            }
        };
        // The header is added before setAdapter. List positions therefore include the header, and
        // position 0 is the header, not a result.
        resultList.addHeaderView(headerView);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched by list position so the header offset is taken into account.
                // The header has no item, so a tap on it gives null and is ignored.
                Portfolio portfolio = (Portfolio) resultList.getItemAtPosition(position);
                if (portfolio != null) {
                    PortfolioDetailActivity.launchBySymbol(SearchPortfolioActivity.this, portfolio.symbol);
                }
            }
        });

        results = new ArrayList<>();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {
        // 1001 is the reply to the star click in PortfolioViewHolder. msg.obj is the same
        // Portfolio with its favourited flag already updated.
        if (msg.what == 1001) {
            if (ResponseMessenger.isSuccess(msg)) {
                Portfolio portfolio = (Portfolio) msg.obj;
                if (portfolio.favourited) {
                    Toast toast = Toast.makeText(this, "已关注", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(this, "取消关注", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Redraws the rows so the star icon matches the new favourited state.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One shared instance, so cancelTask can remove a pending run before a new one is scheduled.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchPortfolios();
        }
    };

    private void searchPortfolios() {
        // An empty keyword hides both the list and the empty view, so the screen shows neither
        // results nor a "no result" message.
        if (StringUtils.isEmpty(keyword)) {
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            final String asked = keyword;
            JSONObject jsonObject = new JSONObject();
            NetUtils.putCommonParams(jsonObject, this);
            try {
                jsonObject.put("input", keyword);
            } catch (Exception e) {
            }
            NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/search", jsonObject, new ResponseCallback() {
                @Override
                public void onRequestSuc(int code, String desc, JSONObject pResult) {
                    // Any non-zero code, or a reply for a keyword no longer entered, leaves the
                    // current results and visibility unchanged.
                    if (0 == code && asked.equals(keyword)) {
                        JSONArray jsonArray = pResult.optJSONArray("data");
                        // The shared results list is cleared and refilled in place, and
                        // showResults reads this same list.
                        results.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                results.add(Portfolio.formJSONObject(jsonArray.optJSONObject(i)));
                            }
                        }
                        showResults(results);
                    }
                }

                @Override
                public void onRequestFail(String failedTip) {
                    dismissLoading();
                }
            });

        }
    }

    private void showResults(List<Portfolio> results) {
        if (results == null || results.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            adapter.setItems(this.results);
        }
    }

    /**
     * Returns false when either id is empty. An unknown owner or a missing session never counts as
     * the user's own portfolio.
     */
    private boolean isOwnPortfolio(String creatorId) {
        if (!StringUtils.isEmpty(creatorId)) {
            if (!StringUtils.isEmpty(currentUserId) && currentUserId.equals(creatorId)) {
                return true;
            }
        }
        return false;
    }

    private class PortfolioViewHolder extends BaseListAdapter.ViewHolder<Portfolio> {
        TextView nameView = (TextView) findView(R.id.tv_portfolio_name);
        TextView symbolView = (TextView) findView(R.id.tv_portfolio_symbol);
        TextView nicknameView = (TextView) findView(R.id.tv_owner_nickname);
        TextView earningView = (TextView) findView(R.id.tv_earning_ratio);
        ImageView starView = (ImageView) findView(R.id.img_star_or_unstar);

        public PortfolioViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(final Portfolio item, int position) {
            nameView.setText(item.name);
            symbolView.setText(item.symbol);
            nicknameView.setText(item.creator_nickname);
            earningView.setText(item.getTotalGain());
            // Another user's portfolio shows a toggle. The user's own portfolio gets an INVISIBLE
            // star, not GONE, so the row layout stays the same.
            if (!isOwnPortfolio(item.owner)) {
                starView.setVisibility(View.VISIBLE);
                if (item.favourited) {
                    starView.setImageResource(R.drawable.list_remove_stock);
                } else {
                    starView.setImageResource(R.drawable.plus_blue);
                }
                starView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for the opposite of the current state. The result comes back as
                        // message 1001 to handleMessage2.
                        PortfolioService.getInstance().applyFavourite(newMessage(1001), !item.favourited, item);
                    }
                });
            } else {
                starView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
