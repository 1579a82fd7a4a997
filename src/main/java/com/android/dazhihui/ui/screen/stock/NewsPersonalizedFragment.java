/*
 * Shows a paged, pull-to-refresh news list whose header is a swipeable strip that interleaves
 * headline images from the news response with advert items. Requests go out through PushManager2
 * with a page number and the mode. Replies come back later to pushListener, which ignores replies
 * whose id differs from the mode, replaces the list on page 1 and appends on later pages. The list
 * adapter's NewsPersonalizedVo is the same object HeadImageAdapter reads headlines from, and
 * advertNews is shared between NewsAdvertCallback and HeadImageAdapter, so a rebuild always sees
 * the latest of both. onCreate must read the arguments before onCreateView builds views; no
 * request is sent until fragmentChanged, refresh or loadMoreData runs.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.CacheManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager2;
import com.android.dazhihui.push.PushManager2.PushListener;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo.BigImgNews;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo.News;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo.Stock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.DzhRefreshLayout;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.ImageLoader2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsPersonalizedFragment extends AdvertBaseFragment {

  /**
   * When true, the list is seeded from CacheManager under titleName, and each successful page-1
   * reply is stored back under the same key.
   */
  private boolean needCache;
  private String titleName;
  private CacheManager cache;
  private PageLoadTip pageLoadTip;
  private ListView listView;
  private DzhRefreshLayout loadAndRefreshView;
  /**
   * Set by requestPage; fragmentChanged uses it to tell the first load apart from later refreshes.
   */
  private boolean requested = false;
  /**
   * Set from outside through setPendingRefresh and consumed (reset to false) by fragmentChanged,
   * which then refreshes once.
   */
  private boolean pendingRefresh = false;
  private LayoutInflater inflater;
  private HeadImageAdapter flowAdapter;
  /**
   * Chooses the request in requestPage (1 for the default news, any other value for the alternate)
   * and filters push replies by their id.
   */
  private int mode;

  /**
   * Arguments go into a Bundle so they survive fragment recreation; the keys must match the ones
   * read in onCreate.
   */
  public static NewsPersonalizedFragment newInstance(String titleName, boolean needCache, int mode) {
    NewsPersonalizedFragment newsPersonalizedFragment = new NewsPersonalizedFragment();
    Bundle args = new Bundle();
    args.putString("titleName", titleName);
    args.putBoolean("isNeedCache", needCache);
    args.putInt("mode", mode);
    newsPersonalizedFragment.setArguments(args);
    return newsPersonalizedFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cache = DzhApplication.getInstance().getCacheManager();
    if (getArguments() != null) {
      titleName = getArguments().getString("titleName");
      needCache = getArguments().getBoolean("isNeedCache");
      // The default of 1 applies only when the key is absent; a missing isNeedCache reads as
      // false.
      mode = getArguments().getInt("mode", 1);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Kept because addAdHeader inflates the header with it, so addAdHeader must not run before
    // this point.
    this.inflater = inflater;
    View root = inflater.inflate(R.layout.news_list_layout, container, false);
    pageLoadTip = (PageLoadTip) root.findViewById(R.id.pageLoadTip);
    loadAndRefreshView = (DzhRefreshLayout) root.findViewById(R.id.loadAndRefreshView);
    loadAndRefreshView.setOnLoadListener(new DzhRefreshLayout.LoadListener() {

      @Override
      public void onLoad(int loadType) {
        // Load type 4 is the pull from the bottom and fetches the next page; any other type
        // restarts from page 1.
        if (loadType == 4) {
          loadMoreData();
        } else {
          refresh();
        }
      }
    });
    loadAndRefreshView.setEnablePullFromTop(true);
    loadAndRefreshView.setEnablePullFromBottom(true);
    listView = (ListView) root.findViewById(R.id.listView);
    NewsPersonalizedVo data = null;
    // With caching on and a cached entry present, the cached data is shown and no loading tip
    // appears; otherwise the tip stays until the first push reply hides it.
    if (needCache) {
      data = cache.getObject(titleName, new TypeToken<NewsPersonalizedVo>() {});
      if (data == null) {
        pageLoadTip.showLoading();
      }
    } else {
      pageLoadTip.showLoading();
    }
    // An empty object ensures the adapter never holds null data; getCount then reports 0 because
    // its news list is null.
    if (data == null) {
      data = new NewsPersonalizedVo();
    }
    // The adapter is built here but only attached inside addAdHeader, after the header view is
    // added, which is the order ListView needs on older platform versions.
    adapter = new NewsListAdapter(getActivity(), titleName, data);
    // Row clicks go to the adapter, which shifts the position to skip the header.
    listView.setOnItemClickListener(adapter);
    listView.setDivider(new ColorDrawable(0xffe8e8e8));
    listView.setDividerHeight(1);
    addAdHeader(data);
    return root;
  }

  /**
   * HeadImageAdapter receives the same data object and the fragment's advertNews list by
   * reference, so later in-place changes to either show up on the next rebuildItems.
   * rebuildItems(null) fills the strip from any cached headlines without starting auto scroll.
   * Relies on listView and adapter already being set, so it is called only from onCreateView.
   */
  public void addAdHeader(NewsPersonalizedVo data) {
    RelativeLayout allHeadLayout =
        (RelativeLayout) inflater.inflate(R.layout.hj_ui_ads, null, false);
    ViewFlow viewFlow = (ViewFlow) allHeadLayout.findViewById(R.id.vf_ad_news);
    upBlockAd = allHeadLayout.findViewById(R.id.up_block_ad);
    // Hidden until rebuildItems finds at least one headline or advert.
    upBlockAd.setVisibility(View.GONE);
    flowAdapter = new HeadImageAdapter(getActivity(), viewFlow, data, advertNews);
    viewFlow.setAdapter(flowAdapter);
    viewFlow.setFlowIndicator((CircleFlowIndicator) allHeadLayout.findViewById(R.id.vf_indic_ad_news));
    viewFlow.setOnItemClickListener(flowAdapter);
    viewFlow.setFlogTouch(true);
    listView.addHeaderView(allHeadLayout);
    addAdvert(new NewsAdvertCallback(0));

    listView.setAdapter(adapter);
    // Must follow the upBlockAd assignment, since rebuildItems toggles its visibility.
    flowAdapter.rebuildItems(null);
  }

  @Override
  public void onDestroy() {
    // requestPage registers this listener on every request, so it is removed here when the
    // fragment goes away.
    PushManager2.removeListener(pushListener);
    super.onDestroy();
  }

  /**
   * A what of 1 signals a failed request; otherwise command holds the JSON body. The branch is
   * chosen by the current page field, not by anything in the reply.
   */
  PushListener pushListener = new PushListener() {

    @Override
    public void onNewsResult(String command, int what, int id) {
      // Replies whose id does not equal this fragment's mode belong to the other news stream and
      // are dropped.
      if (mode != id) {
        return;
      }
      pageLoadTip.hide();
      // On page 1, a failure shows the full-page retry tip only when the list is empty; with rows
      // already shown, such as cached ones, only a toast appears so the content stays visible.
      if (page == 1) {
        loadAndRefreshView.onRefreshComplete(1);
        List<News> newsList = adapter.getData().news;
        if (what == 1) {
          if (newsList == null || newsList.size() == 0) {
            pageLoadTip.showError("数据加载失败,点击重新加载",
                new OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    refresh();
                  }
                });
          } else {
            showShortToast("数据加载异常");
          }
        } else {
          Gson gson = new Gson();
          NewsPersonalizedVo news =
              gson.fromJson(command, NewsPersonalizedVo.class);
          if (news == null || news.news == null) {
            if (newsList == null || newsList.size() == 0) {
              pageLoadTip.showError("数据加载失败,点击重新加载",
                  new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      refresh();
                    }
                  });
            } else {
              showShortToast("数据加载异常");
            }
          } else {
            // Fields are replaced on the existing data object rather than swapping the object,
            // because flowAdapter holds the same reference; rebuildItems(null) then re-merges the
            // new headlines with the current adverts.
            adapter.getData().news = news.news;
            adapter.getData().header = news.header;
            adapter.notifyDataSetChanged();
            flowAdapter.rebuildItems(null);
            if (needCache) {
              cache.putObject(titleName, news);
            }
          }
        }
      } else {
        // For later pages, a failure decrements page so the next pull retries it: page 3 fails,
        // page drops to 2, and the next loadMoreData asks for 3 again.
        loadAndRefreshView.resetLayout(0);
        if (what == 1) {
          page--;
          showShortToast("数据加载异常!");
        } else {
          Gson gson = new Gson();
          NewsPersonalizedVo news = gson.fromJson(command, NewsPersonalizedVo.class);
          if (news == null || news.news == null) {
            page--;
            showShortToast("数据加载异常!");
          } else {
            // The list is still null when the fragment started from an empty object, so the first
            // appended page becomes the list.
            if (adapter.getData().news == null) {
              adapter.getData().news = news.news;
            } else {
              adapter.getData().news.addAll(news.news);
            }
            adapter.notifyDataSetChanged();
            // The page number is compared as a string with totalpage: page 5 against totalpage "5"
            // disables pulling from the bottom until refresh enables it again.
            if (news.header != null && String.valueOf(page).equals(news.header.getTotalpage())) {
              loadAndRefreshView.setEnablePullFromBottom(false);
            }
          }
        }
      }
    }
  };

  /**
   * Increments before requesting; pushListener undoes the increment when that page fails.
   */
  public void loadMoreData() {
    page++;
    requestPage(page, false);
  }

  @Override
  public void refresh() {
    // Resets to page 1 and re-enables the bottom pull that the last-page check may have turned
    // off.
    page = 1;
    loadAndRefreshView.setEnablePullFromBottom(true);
    requestPage(page, true);
  }

  @Override
  public void fragmentChanged(boolean visible) {
    if (!visible) {
      if (!requested) {
        pendingRefresh = false;
        page = 1;
        requestPage(page, true);
      } else {
        if (pendingRefresh) {
          pendingRefresh = false;
          refresh();
        }
      }
    }
  }

  private void requestPage(int page, boolean clear) {
    // Marks that a request has gone out and registers pushListener before sending, so the reply
    // reaches this fragment.
    requested = true;
    PushManager2.addListener(pushListener);
    if (mode == 1) {
      PushManager2.requestDefaultNews(page);
    } else {
      PushManager2.requestAlternateNews(page);
    }
  }

  public void setPendingRefresh(boolean pendingRefresh) {
    this.pendingRefresh = pendingRefresh;
  }

  /**
   * Binds one row per entry in data.news and handles both row clicks and clicks on the stock chips
   * inside rows.
   */
  public static class NewsListAdapter extends BaseAdapter implements OnClickListener, OnItemClickListener {

    private Context context;
    private NewsPersonalizedVo data;
    private String titleName;

    public NewsListAdapter(Context context, String titleName, NewsPersonalizedVo data) {
      this.context = context;
      this.data = data;
      this.titleName = titleName;
    }

    public NewsPersonalizedVo getData() {
      return data;
    }

    @Override
    public int getCount() {
      // Zero rows while no news list has arrived or been cached.
      return data.news != null ? data.news.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      // Rows are read from data.news by position; the id is simply the position.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      NewsItemHolder holder = null;
      View v;
      // Holder pattern: view lookups happen once per inflated row and are reused when the row is
      // recycled.
      if (convertView == null) {
        holder = new NewsItemHolder();
        v = LayoutInflater.from(context).inflate(R.layout.news_personalized_item, parent, false);
        holder.image = (ImageView) v.findViewById(R.id.img);
        holder.titleView = (TextView) v.findViewById(R.id.title);
        holder.sourceView = (TextView) v.findViewById(R.id.source);
        holder.resTypeView = (TextView) v.findViewById(R.id.resType);
        holder.commentView = (TextView) v.findViewById(R.id.pinglun);
        holder.summaryView = (TextView) v.findViewById(R.id.summary);
        holder.timeView = (TextView) v.findViewById(R.id.time);
        holder.topRightView = (TextView) v.findViewById(R.id.topRightInfo);
        holder.topLeftIcon = (ImageView)v.findViewById(R.id.topLeftIco);
        holder.stockLayout = (LinearLayout) v.findViewById(R.id.stockContent);
        holder.contentView = v.findViewById(R.id.contentView);
        v.setTag(holder);
        convertView = v;
      } else {
        holder = (NewsItemHolder) convertView.getTag();
      }
      final News news = data.news.get(position);
      // Each field sets visibility in both branches because rows are recycled, so a reused row
      // would otherwise keep the previous item's state.
      if (TextUtils.isEmpty(news.getImg())) {
        holder.image.setImageBitmap(null);
        holder.image.setVisibility(View.GONE);
      } else {
        holder.image.setVisibility(View.VISIBLE);
        ImageLoader2.getInstance(context).displayImage(news.getImg(), holder.image);
      }
      if (TextUtils.isEmpty(news.getResType())) {
        holder.resTypeView.setVisibility(View.GONE);
      } else {
        holder.resTypeView.setVisibility(View.VISIBLE);
        holder.resTypeView.setText(news.getResType());
      }
      // With a title: one-line title plus an optional summary. Without one: the summary moves into
      // the title view with up to four lines and the summary view is hidden.
      if (!TextUtils.isEmpty(news.getTitle())) {
        holder.titleView.setSingleLine();
        holder.titleView.setText(news.getTitle());
        if (!TextUtils.isEmpty(news.getSummary())) {
          holder.summaryView.setVisibility(View.VISIBLE);
          holder.summaryView.setText(news.getSummary());
        } else {
          holder.summaryView.setVisibility(View.GONE);
        }
      } else {
        holder.titleView.setSingleLine(false);
        holder.titleView.setMaxLines(4);
        holder.titleView.setText(news.getSummary());
        holder.summaryView.setVisibility(View.GONE);
      }
      if ("1".equals(news.getIsTop())) {
        holder.topLeftIcon.setVisibility(View.VISIBLE);
      }else {
        holder.topLeftIcon.setVisibility(View.GONE);
      }
      int dip15 = context.getResources().getDimensionPixelSize(R.dimen.dip15);
      int dip12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);
      int dip14 = context.getResources().getDimensionPixelSize(R.dimen.dip14);
      int dip10 = context.getResources().getDimensionPixelSize(R.dimen.dip10);
      // A top label adds extra top padding (dip15 instead of dip12). Only topColor "e56a5c" gets
      // the red background; empty or any other value gets orange.
      if (TextUtils.isEmpty(news.getTopName())) {
        holder.topRightView.setVisibility(View.GONE);
        holder.contentView.setPadding(dip10, dip12, dip10, dip12);
      } else {
        holder.contentView.setPadding(dip10, dip15, dip10, dip12);
        holder.topRightView.setVisibility(View.VISIBLE);
        holder.topRightView.setText(news.getTopName());
        if (TextUtils.isEmpty(news.getTopColor())) {
          holder.topRightView.setBackgroundResource(R.drawable.orange_ico);
        } else if (news.getTopColor().equals("e56a5c")) {
          holder.topRightView.setBackgroundResource(R.drawable.red_ico);
        } else if (news.getTopColor().equals("e88746")) {
          holder.topRightView.setBackgroundResource(R.drawable.orange_ico);
        } else {
          holder.topRightView.setBackgroundResource(R.drawable.orange_ico);
        }
        // The listener is set on each bind so it captures this row's item. topType "0" and "2"
        // open the URL through StockNavigator, "1" opens BrowserActivity with the URL and title,
        // and any other value does nothing.
        holder.topRightView.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            if ("0".equals(news.getTopType())) {
              StockNavigator.openUrl(context, news.getTopUrl(), titleName);
            } else if ("1".equals(news.getTopType())) {
              Intent intent = new Intent(context, BrowserActivity.class);
              Bundle bundle = new Bundle();
              bundle.putString("nexturl", news.getTopUrl());
              bundle.putString("names", titleName);
              intent.putExtras(bundle);
              context.startActivity(intent);
            } else if ("2".equals(news.getTopType())) {
              StockNavigator.openUrl(context, news.getTopUrl(), titleName);
            }
          }
        });

      }

      // Read state comes from NewsListFragment's shared read set; read rows grey out title,
      // summary, time and source.
      if (NewsListFragment.isRead(news.getId())) {
        holder.titleView.setTextColor(context.getResources()
            .getColor(R.color.zixun_title_haslook));
        holder.summaryView.setTextColor(context.getResources()
            .getColor(R.color.zixun_title_haslook));
        holder.timeView.setTextColor(context.getResources()
            .getColor(R.color.zixun_title_haslook));
        holder.sourceView.setTextColor(context.getResources()
            .getColor(R.color.zixun_title_haslook));
      } else {
        // fColor is a hex value without '#'; if parsing fails, the title stays black.
        if (!TextUtils.isEmpty(news.getFColor())) {
          int color = 0xFF000000;
          try {
            // #可能导致解析异常
            color = Color.parseColor("#" + news.getFColor());
          } catch (Exception e) {

          }
          if (TextUtils.isEmpty(news.getTitle())) {
            holder.summaryView.setTextColor(0xFF797979);
            holder.titleView.setTextColor(color);
          } else {
            holder.titleView.setTextColor(color);
            holder.summaryView.setTextColor(0xFF797979);
          }
        } else {
          holder.titleView.setTextColor(0xFF000000);
          holder.summaryView.setTextColor(0xFF797979);
        }
      }
      String timeStr = Functions.formatNewsTime(news.getOtime());
      holder.timeView.setText(timeStr);
      // A missing or non-numeric count becomes 0 and hides the view; "12" shows "12条专家评论".
      int comment;
      try {
        comment = Integer.parseInt(news.getEComments());
      } catch (Exception e) {
        comment = 0;
      }
      if (comment <= 0) {
        holder.commentView.setVisibility(View.GONE);
      } else {
        holder.commentView.setVisibility(View.VISIBLE);
        holder.commentView.setText(comment + "条专家评论");
      }
      if (TextUtils.isEmpty(news.getSource())) {
        holder.sourceView.setVisibility(View.GONE);
      } else {
        holder.sourceView.setVisibility(View.VISIBLE);
        holder.sourceView.setText(news.getSource());
      }

      // The chip row is emptied on every bind because rows are recycled; at most the first four
      // stocks get a chip.
      if (news.getStockName() == null || news.getStockName().size() <= 0) {
        holder.stockLayout.removeAllViews();
      } else {
        holder.stockLayout.removeAllViews();
        int count = Math.min(4, news.getStockName().size());
        for (int i = 0; i < count; i++) {
          final Stock stock = (Stock) news.getStockName().get(i);
          TextView textView = new TextView(context);
          textView.setText(stock.getStockname());
          textView.setTextColor(context.getResources()
              .getColorStateList(R.drawable.news_stock_color));
          textView.setBackgroundResource(R.drawable.news_stock_bg);
          // The Stock tag is what onClick uses to recognise a chip and open its stock.
          textView.setTag(stock);
          int dip0 = context.getResources().getDimensionPixelSize(R.dimen.dip0);
          int dip8 = context.getResources().getDimensionPixelSize(R.dimen.dip8);
          int dip9 = context.getResources().getDimensionPixelSize(R.dimen.dip9);
          textView.setPadding(dip9, dip0, dip9, dip0);
          textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
          textView.setOnClickListener(this);
          LinearLayout.LayoutParams layoutParams =
              new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          layoutParams.rightMargin = dip8;
          layoutParams.topMargin = dip12;
          holder.stockLayout.addView(textView, layoutParams);
        }
      }

      return convertView;
    }

    public static class NewsItemHolder {

      public ImageView image;
      public TextView titleView;
      public TextView summaryView;
      public TextView resTypeView;
      public TextView sourceView;
      public TextView timeView;
      public TextView commentView;
      public TextView topRightView;
      public ImageView topLeftIcon;
      public LinearLayout stockLayout;
      public View contentView;
    }

    /**
     * Only views tagged with a Stock react; the stock screen opens with the stock's name and code
     * in a StockVo and the code also passed in the bundle.
     */
    @Override
    public void onClick(View v) {
      if (v.getTag() instanceof Stock) {
        Stock stock = (Stock) v.getTag();
        StockVo stockVo = new StockVo(stock.getStockname(), stock.getStockcode(), 1, false);
        Bundle bundle = new Bundle();
        bundle.putString("code", stock.getStockcode());
        StockNavigator.openStock(context, stockVo, bundle);
      }
    }

    /**
     * Subtracts one when any header exists, which matches the single header that addAdHeader adds.
     * An unread item is marked read and the list redrawn so the row greys out.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      int headNum = ((ListView) parent).getHeaderViewsCount();
      if (headNum > 0) {
        position = position - 1;
      }
      News news = data.news.get(position);
      if (!NewsListFragment.isRead(news.getId())) {
        NewsListFragment.markRead(news.getId());
        this.notifyDataSetChanged();
      }

      String countId = String.valueOf(news.getCountid());
      String informationId = news.getId();
      // A count event is sent with the information id and the numeric count id, falling back to
      // "0" when the count id is empty.
      if ((countId != null && !countId.isEmpty()) ||
          (informationId != null && !informationId.isEmpty())) {
        countId = countId != null && !countId.isEmpty() ? countId : "0";
        Functions.countEvent(informationId, Integer.parseInt(countId));
      }

      // Type "2" opens BrowserActivity without a title, "0" goes through StockNavigator, and every
      // other type opens BrowserActivity with the title.
      if ("2".equals(news.getType())) {
        Intent intent = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", news.getUrl());
        intent.putExtras(bundle);
        context.startActivity(intent);
      } else if ("0".equals(news.getType())) {
        StockNavigator.openUrl(context, news.getUrl(), titleName);
      } else {
        Intent intent = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", news.getUrl());
        bundle.putString("names", titleName);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    }
  }

  /**
   * Container of the header strip; rebuildItems shows it only when the merged list has items.
   */
  private View upBlockAd;
  private NewsListAdapter adapter;
  /**
   * Filled by NewsAdvertCallback and read by HeadImageAdapter through the same list reference;
   * cleared and refilled on each advert block.
   */
  public List<BigImgNews> advertNews = new ArrayList<>(); //广告头条
  /**
   * Current page; 1 after refresh, raised by loadMoreData and lowered again when a later page
   * fails.
   */
  private int page = 1;


  /**
   * 广告回调函数
   */
  public class NewsAdvertCallback extends AdvertCallback {
    /**
     * plateId goes to AdvertCallback; renderAdverts and onStartPlay use the inherited plateId as
     * the id for the advert count events.
     */
    public NewsAdvertCallback(int plateId) {
      super(plateId);
    }

    @Override
    public void onNextBlock(AdvertVo.AdvertData nextBlock) {
      renderAdverts(nextBlock);
    }

    /**
     * Turns each AdvItem into a BigImgNews flagged as an advert, then sends one count event per
     * advert and rebuilds the merged strip. A null block or a null advert list leaves advertNews
     * empty, so the strip falls back to headlines only.
     */
    private void renderAdverts(AdvertVo.AdvertData nextBlock){
      advertNews.clear();
      if (nextBlock != null && nextBlock.advList != null) {
        for (AdvertVo.AdvItem item : nextBlock.advList) {
          BigImgNews news = new BigImgNews();
          String[] matchImgArray = item.getMatchImg();
          // Only the first matched image is used; with no image array the entry has a null image.
          news.setImg(matchImgArray == null ? null : matchImgArray[0]);
          news.setTitle(item.text);
          news.isAdvert = true;
          news.setUrl(item.callurl);
          // An empty countid counts as 0; otherwise it must be numeric for Integer.parseInt.
          news.setCountid(TextUtils.isEmpty(item.countid) ? 0 : Integer.parseInt(item.countid));
          advertNews.add(news);
        }
      }
      // 广告统计
      if (advertNews != null && advertNews.size() > 0) {
        for (BigImgNews imgNews : advertNews) {
          Functions.countEvent(String.valueOf(plateId), imgNews.getCountid());
        }
      }
      // Passing the block lets rebuildItems start auto scroll when the block's play style asks for
      // it.
      flowAdapter.rebuildItems(nextBlock);
    }

    @Override
    public void onFixBlock(AdvertVo.AdvertData fixBlock) {
      renderAdverts(fixBlock);
    }

    @Override
    public void onStopPlay() {
      flowAdapter.stopAutoScroll();
    }

    //广告开始轮播
    @Override
    public void onStartPlay() {
      //开始轮播
      flowAdapter.startAutoScroll(advertData);
      // Starting playback sends another count event for every advert currently held.
      if (advertNews != null && advertNews.size() > 0) {
        for (BigImgNews imgNews : advertNews) {
          Functions.countEvent(String.valueOf(plateId), imgNews.getCountid());
        }
      }
    }

    //广告无可用数据
    @Override
    public void onNoData() {
      // Empties advertNews so the strip shows headlines only, or hides when there are none.
      renderAdverts(null);
      flowAdapter.stopAutoScroll();
    }

    @Override
    public void onClose() {
      flowAdapter.stopAutoScroll();
    }
  }


  /**
   * Supplies the ViewFlow pages from mergedNews, which only rebuildItems fills; header is the same
   * object the list adapter updates.
   */
  public class HeadImageAdapter extends BaseAdapter implements OnItemClickListener {

    private Context context;
    private NewsPersonalizedVo header;
    private ViewFlow flow;
    List<BigImgNews> advertNews;
    private List<BigImgNews> mergedNews = new ArrayList<BigImgNews>();  //合并后的数据源

    public HeadImageAdapter(Context context, ViewFlow flow, NewsPersonalizedVo header, List<BigImgNews> advertNews) {
      this.context = context;
      this.flow = flow;
      this.header = header;
      this.advertNews = advertNews;
    }

    @Override
    public int getCount() {
      return mergedNews.size();
    }

    @Override
    public Object getItem(int position) {
      return mergedNews.get(position);
    }

    public class HeadImageHolder {

      public ImageView image;
      public TextView titleView;
    }

    /**
     * Auto scroll starts only for play style "1"; intervals is in seconds, so "5" becomes 5000 ms.
     */
    public void startAutoScroll(AdvertData data) {
      if (data != null) {
        if (data.playstyle.equals("1")) {
          int interval = Integer.parseInt(data.intervals) * 1000;
          flow.startAutoFlow(interval);
        }
      }
    }

    public void stopAutoScroll() {
      flow.stopAutoFlow();
    }

    /**
     * Interleaves headlines and adverts position by position: headlines h0, h1, h2 with advert a0
     * give h0, a0, h1, h2. Adverts are merged only when the data has a big-image headline list;
     * otherwise mergedNews stays empty and the strip is hidden even if adverts exist.
     */
    public void rebuildItems(AdvertData data) {
      mergedNews.clear();
      //合并广告与头条数据源
      if (header.header != null && header.header.getBigImgNews() != null) {
        List<BigImgNews> dzhNews = header.header.getBigImgNews();
        //合并
        int size = dzhNews.size() > advertNews.size() ? dzhNews.size() : advertNews.size();
        for (int i = 0; i < size; i++) {
          if (dzhNews.size() > i) {
            mergedNews.add(dzhNews.get(i));
          }
          if (advertNews.size() > i) {
            mergedNews.add(advertNews.get(i));
          }
        }
      }
      if (mergedNews.size() > 0) {
        // Returns the strip to the first page, since the item count may have changed.
        flow.setSelection(0);
        upBlockAd.setVisibility(View.VISIBLE);
      } else {
        upBlockAd.setVisibility(View.GONE);
      }
      this.notifyDataSetChanged();
      //轮播
      if (data != null) {
        startAutoScroll(data);
      }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      HeadImageHolder headImageHolder = null;
      if (convertView == null) {
        headImageHolder = new HeadImageHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.news_kuaixun_head_image_item, parent, false);
        headImageHolder.image = (ImageView) convertView.findViewById(R.id.headImage);
        headImageHolder.titleView = (TextView) convertView.findViewById(R.id.headText);
        convertView.setTag(headImageHolder);
      } else {
        headImageHolder = (HeadImageHolder) convertView.getTag();
      }
      // A negative position returns the view without binding any item.
      if (position < 0) {
        return convertView;
      }
      final BigImgNews bigImgNews = this.mergedNews.get(position);
      ImageLoader2.getInstance(context).displayImage(bigImgNews.getImg(), headImageHolder.image);
      headImageHolder.titleView.setText(bigImgNews.getTitle());
      return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position indexes mergedNews directly; the count event and type dispatch work the same
      // way as for list rows.
      final BigImgNews bigImgNews = this.mergedNews.get(position);
      String countId = String.valueOf(bigImgNews.getCountid());
      String informationId = bigImgNews.getId();
      if ((countId != null && !countId.isEmpty()) ||
          (informationId != null && !informationId.isEmpty())) {
        countId = countId != null && !countId.isEmpty() ? countId : "0";
        Functions.countEvent(informationId, Integer.parseInt(countId));
      }
      if ("2".equals(bigImgNews.getType())) {
        Intent intent = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", bigImgNews.getUrl());
        intent.putExtras(bundle);
        context.startActivity(intent);
      } else if ("0".equals(bigImgNews.getType())) {
        StockNavigator.openUrl(context, bigImgNews.getUrl(), titleName);
      } else {
        Intent intent = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", bigImgNews.getUrl());
        bundle.putString("names", titleName);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
  }
}
