/*
 * Shows the user's portfolios in a pull-to-refresh list that can be filtered to all, self-created
 * or followed ones. loadPortfolios posts a request, PortfolioListResponse.parse builds three
 * lists, and onSuccess stores them in fields. showPortfolios then puts the list chosen by
 * filterType into the adapter, or shows the no-data view instead. The drop-down popup changes
 * filterType and redraws from the stored lists without a new request. Loads start on a pull from
 * the top, when the fragment is unhidden, and in onResume when both it and a parent fragment are
 * visible.
 */
package com.obdatro.imaster.portfolio;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.handmark.pulltorefresh.library.JZPullToRefreshScrollView;
import com.obdatro.imaster.ui.BaseNormalFragment;
import com.obdatro.app.R;
import com.obdatro.imaster.net.LegacyResponse;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.obdatro.imaster.utils.DateFormatter;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.InScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioListFragment extends BaseNormalFragment {

    private JZPullToRefreshScrollView pullRefreshScrollView;//下拉刷新
    private InScrollListView portfolioListView;//listView
    private BaseListAdapter<Portfolio> adapter; // 组合列表
    private View noDataView;
    private TextView nameText;//顶部组合名称
    private LinearLayout typeLayout;//顶部组合选择
    private View instructionView;//组合说明
    private View footInstructionView;//底部组合说明
    private TextView createButton; // 创建组合
    private TextView searchButton; // 搜索组合

    /**
     * Replaced by each successful response and null until the first one, so a filter chosen before
     * any load shows the empty state.
     */
    private List<Portfolio> allPortfolios; // 所有组合集合
    private List<Portfolio> minePortfolios; // 我的自建组合
    private List<Portfolio> favouritePortfolios; // 我的关注组合

    // 0 = all, 1 = mine, 2 = favourites
    private int filterType;
    /**
     * Built once in initPopupWindow and reused for every open.
     */
    private View popupView;
    private PopupWindow popupWindow;

    private ImageView allIcon;
    private ImageView mineIcon;
    private ImageView focusIcon;

    /**
     * Kept across onCreateView calls so the same inflated tree is returned and setup is not
     * repeated.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops the footer and listeners from being added twice when the view is
        // requested again. initViews must run first, because setupContent and setListeners use the
        // views it finds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_portfolio_list, container, false);
            initViews();
            setupContent();
            setListeners();
        }
        return rootView;
    }

    public void initViews() {
        typeLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_list_type);
        nameText = (TextView) rootView.findViewById(R.id.portfolio_list_name);
        pullRefreshScrollView = (JZPullToRefreshScrollView) rootView.findViewById(R.id.fragment_portfolio_list_scroll_view);
        portfolioListView = (InScrollListView) rootView.findViewById(R.id.portfolio_list_listview);
        noDataView = (View) rootView.findViewById(R.id.no_data);
        instructionView = rootView.findViewById(R.id.ll_portfolio_instruction);
        createButton = (TextView) rootView.findViewById(R.id.tv_create_portfolio2);
        searchButton = (TextView) rootView.findViewById(R.id.tv_search_portfolio2);
    }

    private void setupContent() {
        // The footer's instruction view is stored here so that setListeners can give it a click
        // handler. It is added before setAdapter, which older Android versions require for list
        // footers.
        View footView = getActivity().getLayoutInflater().inflate(R.layout.portfolio_list_foot, null);
        footInstructionView = footView.findViewById(R.id.ll_portfolio_instruction_foot);
        portfolioListView.addFooterView(footView);
        adapter = new BaseListAdapter<Portfolio>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_portfolio_list_item, parent, false);
                return new PortfolioViewHolder(root);
            }
        };
        portfolioListView.setAdapter(adapter);

        // Only a pull from the top triggers a refresh, and each refresh reloads from the server.
        pullRefreshScrollView.setMode(JZPullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshScrollView.setOnRefreshListener(new JZPullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(JZPullToRefreshBase<ScrollView> refreshView) {
                loadPortfolios();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatePortfolioActivity.start(getActivity());
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPortfolioActivity.start(getActivity());
            }
        });

        // Created here so that popupWindow is already non-null when the header click listener
        // checks it.
        initPopupWindow();
    }

    public void setListeners() {
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the window to 0.6 and marks the current filter before showing the popup
                // below the header. The dismiss listener set in initPopupWindow brings alpha back
                // to 1.0.
                if (null != popupWindow) {
                    setBackgroundAlpha(0.6f);
                    updateFilterIcons();
                    popupWindow.showAsDropDown(v);
                }
            }
        });
        portfolioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by list position; rows that are not portfolios, such as
                // the footer, are ignored.
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof Portfolio)) {
                    return;
                }
                Portfolio portfolio = (Portfolio) item;
                PortfolioDetailActivity.startWithPortfolio(getActivity(), portfolio);
            }
        });

        instructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PortfolioInstructionActivity.class));
            }
        });

        footInstructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PortfolioInstructionActivity.class));
            }
        });

    }

    /**
     * With no login, no request is sent: the refresh indicator is stopped and the empty view
     * shown. Otherwise a JSON body with the common params and a client_id read from preferences
     * (an empty string if unset) is posted.
     */
    public void loadPortfolios() {
        if (!LoginSessionManager.isLoggedIn(getActivity())) {
            finishRefresh();
            setEmptyState(true);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        NetUtils.putCommonParams(jsonObject, getActivity());
        try {
            // If put throws, the error is only printed and the request is still sent.
            jsonObject.put("client_id", PrefsHelper.getStringOrDefault(getActivity(), "leancloud_chat_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new PortfolioListResponse is passed for each request, so its lists start out fresh
        // every time.
        NetUtils.sendJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/listallv310",
                jsonObject, new ResponseListener<PortfolioListResponse>() {
                    @Override
                    public void onSuccess(PortfolioListResponse response) {
                        // Responses that arrive when isFragmentAlive() is false are dropped, so no
                        // views are touched.
                        if (isFragmentAlive()) {
                            // On code 0, all three stored lists are replaced and the one matching
                            // filterType is shown. On any other code, the empty view is shown and
                            // the previous lists are kept. finishRefresh runs in both cases.
                            if (response.getCode() == 0) {
                                allPortfolios = response.getCombinedPortfolios();
                                minePortfolios = response.getMyPortfolios();
                                favouritePortfolios = response.getFavouritePortfolios();
                                if (filterType == 0) {
                                    showPortfolios(allPortfolios);
                                } else if (1 == filterType) {
                                    showPortfolios(minePortfolios);
                                } else if (2 == filterType) {
                                    showPortfolios(favouritePortfolios);
                                }
                                // Rechecked after every successful load, because the number of
                                // self-created portfolios may have changed.
                                updateCreateButton();
                            } else {
                                setEmptyState(true);
                            }
                            finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(PortfolioListResponse response) {
                        // Shows the empty view along with the message from the response, and stops
                        // the refresh indicator.
                        if (isFragmentAlive()) {
                            setEmptyState(true);
                            ToastUtils.show(getActivity(), response.getMsg());
                            finishRefresh();
                        }
                    }
                }, new PortfolioListResponse());
    }

    /**
     * True only once the mine list is loaded and holds 20 or more entries: 19 gives false and 20
     * gives true. Before any successful load it is false. The activity's menu also reads this.
     */
    public boolean isMineListFull() {
        return null != minePortfolios &&
                minePortfolios.size() >= 20;
    }

    private void updateCreateButton() {
        // When full, the create button is grey and not clickable. Otherwise it is blue and
        // clickable again.
        if (isMineListFull()) {
            createButton.setClickable(false);
            createButton.setTextColor(getResources().getColor(R.color.text_color_gray_9));
        } else {
            createButton.setClickable(true);
            createButton.setTextColor(getResources().getColor(R.color.color_blue_main));
        }
    }

    /**
     * For a null or empty list, only the empty view is shown and the adapter keeps its earlier
     * items hidden behind it.
     */
    private void showPortfolios(List<Portfolio> latestPortfolios) {
        if (null != latestPortfolios && latestPortfolios.size() > 0) {
            setEmptyState(false);
            adapter.setItems(latestPortfolios);
        } else {
            setEmptyState(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again through hide and show.
        if (!hidden) {
            loadPortfolios();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment();
        // Loads only when there is a parent fragment and neither this fragment nor its parent is
        // hidden. With no parent fragment, nothing is loaded here.
        if (null != parentFragment && !this.isHidden() && !parentFragment.isHidden()) {
            loadPortfolios();
        }

    }

    /**
     * Binds one row: name, symbol, total and day gain, plus an optional icon to the right of the
     * name.
     */
    private class PortfolioViewHolder extends BaseListAdapter.ViewHolder<Portfolio> {

        private TextView nameView, codeView, dayGainView, totalGainView;

        public PortfolioViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) findView(R.id.portfolio_name);
            codeView = (TextView) findView(R.id.portfolio_code);
            totalGainView = (TextView) findView(R.id.portfolio_all);
            dayGainView = (TextView) findView(R.id.portfolio_day);
        }

        @Override
        public void bindItem(Portfolio item) {
            // A null item leaves the row as it was. Name and symbol are set only when they are
            // non-null.
            if (null == item) {
                return;
            }
            if (null != item.name) {
                nameView.setText(item.name);
            }
            if (null != item.symbol) {
                codeView.setText(item.symbol);
            }
            totalGainView.setText(item.getTotalGain());
            dayGainView.setText(item.getDayGain());

            // owner_type picks the icon: "10" gives group_me, "2" gives group_tougu, and any other
            // or empty value gives none. Clearing the icon matters because row views are reused.
            String ownerType = item.owner_type;
            if (TextUtils.isEmpty(ownerType)) {
                nameView.setCompoundDrawables(null, null, null, null);
            } else {
                if ("10".equals(ownerType)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.group_me);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first. The 3dp padding is converted to pixels.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, drawable, null);
                    nameView.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 3.0f));
                } else if ("2".equals(ownerType)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.group_tougu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, drawable, null);
                    nameView.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 3.0f));
                } else {
                    nameView.setCompoundDrawables(null, null, null, null);
                }
            }

        }
    }

    /**
     * Holds the parsed list response. parse reads code and msg, and on code 0 with a "data" object
     * it uses Gson to read the my_portfolios and my_favourites arrays.
     */
    public class PortfolioListResponse extends LegacyResponse {
        /**
         * The combined list starts empty, while the other two stay null until parse fills them.
         */
        private List<Portfolio> combinedPortfolios = new ArrayList<Portfolio>();
        private List<Portfolio> myPortfolios = null;
        private List<Portfolio> favouritePortfolios = null;

        public List<Portfolio> getCombinedPortfolios() {
            return combinedPortfolios;
        }

        public List<Portfolio> getMyPortfolios() {
            return myPortfolios;
        }

        public List<Portfolio> getFavouritePortfolios() {
            return favouritePortfolios;
        }

        @Override
        public void parse(String rawResponse) {
            super.parse(rawResponse);
            // Read from the JSON object that super.parse leaves in data.
            errorCode = data.optInt("code");
            errorInfo = data.optString("msg");
            if (errorCode == 0 && data.has("data")) {
                Gson gson = new Gson();
                // arrayText swaps a missing array for "[]", so Gson returns an empty list rather
                // than null.
                myPortfolios = gson.fromJson(arrayText(data.optJSONObject("data").optJSONArray("my_portfolios")),
                        new TypeToken<List<Portfolio>>() {
                        }.getType());
                if (null != myPortfolios) {
                    // mark self-created portfolios so the list shows the "mine" icon
                    for (Portfolio p: myPortfolios) {
                        // Every self-created entry is tagged "10", so bindItem shows the group_me
                        // icon for it.
                        p.owner_type = "10";
                    }
                }
                favouritePortfolios = gson.fromJson(arrayText(data.optJSONObject("data").optJSONArray("my_favourites")),
                        new TypeToken<List<Portfolio>>() {
                        }.getType());
                // The combined list holds the self-created portfolios first, then the followed
                // ones. No duplicates are removed, so a portfolio found in both lists appears
                // twice.
                combinedPortfolios.addAll(myPortfolios);
                combinedPortfolios.addAll(favouritePortfolios);
            }
        }

        private String arrayText(JSONArray array) {
            // A missing array becomes "[]". A present one, for example a two-element array,
            // becomes its JSON text.
            return null == array ? "[]" : array.toString();
        }
    }

    /**
     * Each of the three rows shows its stored list, sets the header text, closes the popup and
     * records filterType. Later loads read that filterType to decide which list to show.
     */
    private void initPopupWindow() {
        popupView = View.inflate(getActivity(), R.layout.portfolio_list_pop, null);
        LinearLayout ll_all = (LinearLayout) popupView.findViewById(R.id.ll_portfolio_list_all);
        LinearLayout ll_mine = (LinearLayout) popupView.findViewById(R.id.ll_portfolio_list_mine);
        LinearLayout ll_focus = (LinearLayout) popupView.findViewById(R.id.ll_portfolio_list_focus);
        allIcon = (ImageView) popupView.findViewById(R.id.iv_portfolio_list_all);
        mineIcon = (ImageView) popupView.findViewById(R.id.iv_portfolio_list_mine);
        focusIcon = (ImageView) popupView.findViewById(R.id.iv_portfolio_list_focus);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ll_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPortfolios(allPortfolios);
                nameText.setText("全部");
                dismissPopup();
                filterType = 0;
            }
        });
        ll_mine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPortfolios(minePortfolios);
                nameText.setText("我的组合");
                dismissPopup();
                filterType = 1;
            }
        });
        ll_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPortfolios(favouritePortfolios);
                nameText.setText("关注组合");
                dismissPopup();
                filterType = 2;
            }
        });
        // A background drawable is set because, on older Android versions, a PopupWindow without
        // one does not close on outside touches or back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Restores full brightness however the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });

    }

    /**
     * Sets window alpha and dim amount to the same value: 0.6 while the popup is open and 1.0
     * after. FLAG_DIM_BEHIND is added on every call and is never cleared.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        lp.dimAmount = alpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Does nothing if the popup was never built or is not showing.
     */
    public void dismissPopup() {
        if (null == popupWindow) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows only the tick for the current filter. A filterType outside 0 to 2 leaves all the icons
     * as they were.
     */
    private void updateFilterIcons() {
        if (filterType == 0) {
            allIcon.setVisibility(View.VISIBLE);
            mineIcon.setVisibility(View.GONE);
            focusIcon.setVisibility(View.GONE);
        } else if (1 == filterType) {
            allIcon.setVisibility(View.GONE);
            mineIcon.setVisibility(View.VISIBLE);
            focusIcon.setVisibility(View.GONE);
        } else if (2 == filterType) {
            allIcon.setVisibility(View.GONE);
            mineIcon.setVisibility(View.GONE);
            focusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the list and the no-data view so that exactly one of them is visible.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            noDataView.setVisibility(View.VISIBLE);
            portfolioListView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            portfolioListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the refresh indicator and stamps the current time as HH:mm:ss. It runs on every load
     * outcome, including when the user is not logged in.
     */
    public void finishRefresh() {
        pullRefreshScrollView.onRefreshComplete();
        String label = DateFormatter.formatNow("HH:mm:ss");
        pullRefreshScrollView.setLastUpdatedLabel(label);
    }

}
