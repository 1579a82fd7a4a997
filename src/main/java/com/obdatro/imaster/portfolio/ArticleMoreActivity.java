/*
 * Shows the articles related to one symbol in a paged list, requesting ten per page and fetching
 * the next page each time the adapter asks for more. start opens the screen only when it has a
 * non-empty symbol and a context. initData reads the symbol back, wires the views and the adapter,
 * shows the loading view and requests page 1. loadArticles posts the symbol, page and page size
 * along with the common parameters. Its callback appends the parsed rows and then advances page or
 * marks the end of the list. Tapping a row opens the article's detail page for logged-in users and
 * otherwise sends them to login.
 */
package com.obdatro.imaster.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.github.library.listener.OnLoadMoreListener;
import com.obdatro.imaster.base.BaseActivity;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.ArticleBean;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleMoreActivity extends BaseActivity implements OnLoadMoreListener{
    private BaseTitle titleBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout loadingView;

    private BaseRecyclerAdapter<ArticleBean> adapter;
    private String symbol;
    private List<ArticleBean> articles;
    /**
     * The 1-based number of the next page to request; it only advances after a response whose
     * totalpage is at least this value.
     */
    private int page = 1;
    public static void start(Context context,String symbol) {
        // Returns silently on an empty symbol or a null context, so this entry point never opens
        // the screen without a symbol to query.
        if(StringUtils.isEmpty(symbol) || context == null) {
            return;
        }
        Intent intent = new Intent(context, ArticleMoreActivity.class);
        intent.putExtra("intent_extra_portfolio_symbol", symbol);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.more_article_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key must match the one start writes. If the activity is launched without
            // it, symbol stays null and loadArticles sends an empty string.
            symbol = intent.getStringExtra("intent_extra_portfolio_symbol");
        }
        titleBar = (BaseTitle) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.article_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.btn_load_type);
        loadingView = (LinearLayout) findViewById(R.id.list_more_loading);

        articles = new ArrayList<>();
        adapter = new BaseRecyclerAdapter<ArticleBean>(ArticleMoreActivity.this, articles, R.layout.item_article) {
            @Override
            protected void convert(BaseViewHolder holder, final ArticleBean article) {
                holder.setOnClickListener(R.id.item_article_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail URL is NetUtils.getBaseUrl followed by detail/index?id= and
                        // the article id, so id 42 ends in detail/index?id=42. Users who are not
                        // logged in go to LoginNavigator with a null intent instead.
                        if (article != null) {
                            if (LoginSessionManager.isLoggedIn(ArticleMoreActivity.this)) {
                                WebViewActivity2.start(ArticleMoreActivity.this, NetUtils
                                        .getBaseUrl() + "detail/index?id=" + article.getId(), "");
                            } else {
                                LoginNavigator.navigate((Context) ArticleMoreActivity.this, (Intent) null);
                            }
                        }
                    }
                });

                holder.setText(R.id.item_article_title_tv, article.getPostTitle());
                holder.setText(R.id.item_article_time_tv, article.getTimeText());

                TextView articleTypeTv = (TextView) holder.getView(R.id.item_article_type_text_tv);
                ImageView articleTypeIcon = (ImageView) holder.getView(R.id.item_article_money_icon_iv);
                String typeText = article.getTypeText();
                String type = article.getType();
                // The label is styled only for types "0", "1" and "2" with non-empty text. Any
                // other combination leaves the label blank.
                articleTypeTv.setText("");
                // Clearing the text and background first matters because row views are reused, so
                // a label from an earlier article would otherwise stay visible.
                articleTypeTv.setBackgroundResource(0);
                if (!TextUtils.isEmpty(typeText)) {
                    if (type.equals("2")) {
                        articleTypeTv.setText(article.getTypeText());
                        articleTypeTv.setTextColor(getResources().getColor(R.color.text_color_orange_attentive));
                        articleTypeTv.setBackgroundResource(R.drawable.shape_oval_orange);
                    } else if (type.equals("1")) {
                        articleTypeTv.setText(article.getTypeText());
                        articleTypeTv.setTextColor(getResources().getColor(R.color.color_blue_main));
                        articleTypeTv.setBackgroundResource(R.drawable.shape_oval_blue);
                    } else if (type.equals("0")) {
                        articleTypeTv.setText(article.getTypeText());
                        articleTypeTv.setTextColor(getResources().getColor(R.color.text_color_red));
                        articleTypeTv.setBackgroundResource(R.drawable.shape_oval_red);
                    }
                }
                String price = article.getPrice();
                try {
                    if (FormatUtils.toDouble(price) > 0) {
                        articleTypeIcon.setVisibility(View.VISIBLE);
                    } else {
                        articleTypeIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        };
        titleBar.setTitleContent(R.string.article_relation1);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.openLoadAnimation(false);
        // Pull-to-refresh is turned off, so the SwipeRefreshLayout serves only as the container
        // that showLoading and hideLoading swap with the loading view.
        refreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(ArticleMoreActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreType(com.github.library.view.LoadType.CUSTOM);
        adapter.openLoadMore(true);
        // With load-more opened, the adapter's requests reach onLoadMore, which fetches whatever
        // page number page currently holds.
        adapter.setOnLoadMoreListener(ArticleMoreActivity.this);
        showLoading();
        loadArticles();
    }

    @Override
    public void onLoadMore() {
        loadArticles();
    }


    private void loadArticles() {
        JSONObject json = new JSONObject();
        NetUtils.putCommonParams(json, ArticleMoreActivity.this);
        // JSONObject.put declares JSONException, hence the try block. TextUtils.isEmpty treats
        // null and empty alike, so a missing symbol is sent as an empty string.
        try {
            if (TextUtils.isEmpty(symbol)) {
                json.put("symbol", "");
            } else {
                json.put("symbol", symbol);
            }
            json.put("page", page);
            json.put("pagesize", 10);
        } catch (Exception e) {
        }
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/getrelativepgcposts",
                json, new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int code, String msg, JSONObject json) {
                        List<ArticleBean> newData = new ArrayList<>();
                        if (code == 0) {
                            JSONObject j = json.optJSONObject("data");
                            if (j != null) {
                                // A page is parsed only while totalpage is at least the requested
                                // page. For example, with totalpage 3, pages 1 to 3 append rows
                                // and leave page at 4. The next onLoadMore then sends 4, 3 >= 4
                                // fails, and loadEnd stops further loading. A totalpage of 0 ends
                                // the list on the very first request.
                                if (j.optInt("totalpage") >= page) {
                                    JSONArray array = j.optJSONArray("list");
                                    if (array != null && array.length() > 0) {
                                        int length = array.length();
                                        JSONObject object;
                                        for (int index = 0; index < length; index++) {
                                            ArticleBean articleBean = new ArticleBean();
                                            object = array.optJSONObject(index);
                                            // Any missing key becomes an empty string, so each
                                            // setter here receives a non-null value.
                                            articleBean.setId(object.optString("id", ""));
                                            articleBean.setPostTitle(object.optString("post_title", ""));
                                            articleBean.setPostDigest(object.optString("post_digest", ""));
                                            articleBean.setType(object.optString("type", ""));
                                            articleBean.setLooks(object.optString("looks", ""));
                                            articleBean.setPrice(object.optString("price", ""));
                                            articleBean.setCreateTime(object.optString("create_time", ""));
                                            articleBean.setStatus(object.optString("status", ""));
                                            articleBean.setBuys(object.optString("buys", ""));
                                            articleBean.setLikes(object.optString("likes", ""));
                                            articleBean.setUpdateTime(object.optString("update_time", ""));
                                            articleBean.setTypeText(object.optString("type_text", ""));
                                            articleBean.setTimeText(object.optString("time_text", ""));
                                            newData.add(articleBean);
                                        }
                                        // Rows are appended only for a non-empty list, but page
                                        // still advances below. An empty list inside the page
                                        // range therefore moves straight on to the next page.
                                        adapter.addData(newData, true);
                                    }
                                    page ++;
                                    hideLoading();
                                } else {
                                    adapter.loadEnd();
                                    hideLoading();
                                }
                            }
                            // hideLoading is reached after a success, a non-zero code and a failed
                            // request alike. It only toggles visibility, so calling it twice has
                            // the same effect as calling it once.
                            hideLoading();
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onRequestFail(String msg) {
                        hideLoading();
                    }
                });
    }


    /**
     * Swaps the list container out for the loading view. It relies on refreshLayout and
     * loadingView already being bound, which initData does before calling it.
     */
    public void showLoading() {
        if(refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading by restoring the list container and hiding the loading view.
     */
    public void hideLoading() {
        if(refreshLayout != null && refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
    }


}
