/*
 * Shows the intraday short-term alert panel under a minute chart, either collapsed into a vertical
 * marquee or expanded into a tabbed list with all, watchlist and current-stock tabs. The expanded
 * flag and tabType are the shared state. initStockState, setStockType and the click handlers set
 * them, and updateExpanded then applies them to the views. It switches between marquee and list,
 * marks the chosen tab through refreshTabs, rebuilds the rows in refreshList and toggles the empty
 * hints in updateEmptyViews. Row taps go through the holder set by setHolder: they open the tapped
 * stock, or, on the current-stock tab, the full alert list screen.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.widget.VerticalMarqueeLayout;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时短线精灵模块
 */
public class MinShortThreadView extends RelativeLayout implements View.OnClickListener {
    public static int defaultTabType = 1;
    /** 股票类型：个股 */
    public static int singleStockType;

    private Context context;
    private LinearLayout tabLayout;
    private LinearLayout listLayout;
    private VerticalMarqueeLayout<ShortThreadVo> marqueeLayout;

    /**
     * Third tab, labelled with the current stock's name; setStockType hides it when the stock type
     * is not singleStockType.
     */
    private TextView currentTextView;
    private TextView allTextView;
    private TextView selfStockTextView;

    /**
     * Rows for each tab: refreshList renders the one matching tabType, and itemClickListener maps
     * a tapped row's position tag back into allItems or selfStockItems.
     */
    List<ShortThreadVo> currentItems = new ArrayList<ShortThreadVo>();
    List<ShortThreadVo> allItems = new ArrayList<ShortThreadVo>();
    List<ShortThreadVo> selfStockItems = new ArrayList<ShortThreadVo>();

    private ImageView openImage;
    private ImageView shortThreadImage;
    private ImageView moreImage;

    private View headView;
    private View divider;
    private View divLine1;
    private View divLine2;
    private TextView emptyTextOne;
    private TextView emptyTextTwo;

    /** 模块是否展开 */
    private boolean expanded = false;
    /** 股票类型 */
    private int stockType = singleStockType;
    /** 标签类别 0全部 1自选股 2当前股 */
    private int tabType = 0;

    /**
     * Supplied by setHolder and null before that; it provides the current stock, the activity used
     * for navigation and the scroll view, and is null-checked before those uses.
     */
    private MinChartContainer chartContainer;

    /**
     * Handles taps on rows built by refreshList, whose tag is the row's position. On the all and
     * watchlist tabs it opens the tapped stock by code in the holder's activity. On the
     * current-stock tab every row opens ShortThreadListActivity instead, passing name and code
     * only when the current stock is an individual stock.
     */
    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabType == 0 && v.getTag() != null) {
                int index = (Integer) v.getTag();
                // Skips a position that no longer fits the list, e.g. a tag of 5 after allItems
                // has shrunk to 3 entries.
                if (index < allItems.size()) {
                    StockVo vo = new StockVo("", allItems.get(index).code, 1, false);

                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("stock_vo", vo);
                    // Navigation needs the activity at the end of the holder chain; if any link is
                    // null the tap does nothing.
                    if (chartContainer != null && chartContainer.getHolder() != null
                            && chartContainer.getHolder().getHolder() != null
                            && chartContainer.getHolder().getHolder().getActivity() != null) {
                        StockNavigator.openStock(chartContainer.getHolder().getHolder().getActivity(), vo, mBundle);
                    }
                }
            } else if (tabType == 1 && v.getTag() != null) {
                int index = (Integer) v.getTag();
                if (index < selfStockItems.size()) {
                    StockVo vo = new StockVo("", selfStockItems.get(index).code, 1, false);

                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("stock_vo", vo);
                    if (chartContainer != null && chartContainer.getHolder() != null
                            && chartContainer.getHolder().getHolder() != null
                            && chartContainer.getHolder().getHolder().getActivity() != null) {
                        StockNavigator.openStock(chartContainer.getHolder().getHolder().getActivity(), vo, mBundle);
                    }
                }
            } else if (tabType == 2) {
                Intent intent = new Intent();
                if (chartContainer != null && chartContainer.getStockVo() != null && Functions.isSingleStock(chartContainer.getStockVo().getType(), chartContainer.getStockVo().getMarketType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", chartContainer.getStockVo().getName());
                    bundle.putString("code", chartContainer.getStockVo().getCode());
                    intent.putExtras(bundle);
                }
                intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
                // From Android 9 on, starting an activity from a context that is not an Activity
                // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getRootView().getContext().startActivity(intent);
            }
        }
    };

    public MinShortThreadView(Context context) {
        this(context, null);
    }

    public MinShortThreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; init inflates the layout and applies the theme, but
     * chartContainer is still null at this point, so the tab state is only set once setHolder
     * runs.
     */
    public MinShortThreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Re-runs initStockState now that the current stock can be read. It only sets flags, so the
     * views change only after a later updateExpanded or setStockType call.
     */
    public void setHolder(MinChartContainer holder) {
        this.chartContainer = holder;
        initStockState();
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the match-parent/wrap-content params are supplied
        // explicitly when it is added.
        View view = inflater.inflate(R.layout.short_thread_min_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(view, params);

        bindViews();
        // Has no effect here because chartContainer is still null; setHolder repeats it.
        initStockState();
        applyTheme(SettingManager.getInstance().getLookFace());
    }

    /**
     * 初始化视图
     */
    private void bindViews() {
        openImage = findViewById(R.id.open_iv);
        shortThreadImage = findViewById(R.id.short_thread_iv);
        moreImage = findViewById(R.id.min_more);

        tabLayout = findViewById(R.id.tab_ll);
        marqueeLayout = findViewById(R.id.vmLayout);

        allTextView = findViewById(R.id.all_tv);
        selfStockTextView = findViewById(R.id.self_stock_tv);
        currentTextView = findViewById(R.id.current_tv);

        listLayout = findViewById(R.id.listView_ll);

        headView = findViewById(R.id.head);
        divider = findViewById(R.id.div);
        divLine1 = findViewById(R.id.div_line1);
        divLine2 = findViewById(R.id.div_line2);
        emptyTextOne = findViewById(R.id.empty_tv_one);
        emptyTextTwo = findViewById(R.id.empty_tv_two);

        // Both header icons toggle expansion, and the three tab labels switch tabType in onClick.
        openImage.setOnClickListener(this);
        shortThreadImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        allTextView.setOnClickListener(this);
        selfStockTextView.setOnClickListener(this);
        currentTextView.setOnClickListener(this);
    }

    /**
     * 初始化当前股票状态
     */
    private void initStockState() {
        // An individual stock starts expanded on the current-stock tab, and any other stock
        // collapsed on the all tab. With no holder or no stock the previous flags stay as they
        // are.
        if (chartContainer != null && chartContainer.getStockVo() != null) {
            currentTextView.setText(chartContainer.getStockVo().getName());
            if (Functions.isSingleStock(chartContainer.getStockVo().getType(), chartContainer.getStockVo().getMarketType())) {
                expanded = true;
                tabType = 2;
            } else {
                expanded = false;
                tabType = 0;
            }
        }
    }

    /**
     * 更新空数据视图
     */
    private void updateEmptyViews() {
        // When collapsed, only the first hint can show, and it depends on allItems alone. When
        // expanded, the second hint shows when the selected tab's list is empty, e.g. tabType 1
        // with no watchlist rows.
        if (expanded == false) {
            emptyTextTwo.setVisibility(View.GONE);
            if (allItems.size() <= 0) {
                emptyTextOne.setVisibility(View.VISIBLE);
            } else {
                emptyTextOne.setVisibility(View.GONE);
            }
        } else {
            emptyTextOne.setVisibility(View.GONE);
            if ((tabType == 2 && currentItems.size() <= 0) || (tabType == 1 && selfStockItems.size() <= 0) || (tabType == 0 && allItems.size() <= 0)) {
                emptyTextTwo.setVisibility(View.VISIBLE);
            } else {
                emptyTextTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新展开状态
     */
    public void updateExpanded(boolean slide) {
        // Expanded shows the tabs and list and stops the marquee, and collapsed does the reverse.
        // The empty hints are refreshed last so they match the new state. onClick passes slide as
        // true and setStockType passes false.
        if (expanded) {
            listLayout.setVisibility(VISIBLE);
            openImage.setImageResource(R.drawable.short_thread_min_open);
            marqueeLayout.setVisibility(GONE);
            marqueeLayout.stopMarquee();
            tabLayout.setVisibility(VISIBLE);
            refreshTabs();
            // The holder's scroll view is scrolled down 600 pixels only when slide is true and the
            // stock is an individual stock. The scroll is posted 10 ms later so it runs after this
            // call has made the list visible.
            if (stockType == singleStockType && slide && chartContainer != null && chartContainer.getHolder() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chartContainer.getHolder().getScroolView().scrollBy(0, 600);
                    }
                }, 10);
            }
        } else {
            openImage.setImageResource(R.drawable.short_thread_min_close);
            tabLayout.setVisibility(GONE);
            marqueeLayout.setVisibility(VISIBLE);
            marqueeLayout.startMarquee();
            listLayout.setVisibility(GONE);
        }
        updateEmptyViews();
    }

    /**
     * 刷新标签
     */
    public void refreshTabs() {
        // Marks exactly one tab as selected, which drives the tab color state lists set in
        // applyTheme; any tabType other than 1 or 2 selects the all tab. Every branch then
        // rebuilds the list.
        if (tabType == 2) {
            allTextView.setSelected(false);
            selfStockTextView.setSelected(false);
            currentTextView.setSelected(true);
            refreshList();
        } else if (tabType == 1) {
            allTextView.setSelected(false);
            selfStockTextView.setSelected(true);
            currentTextView.setSelected(false);
            refreshList();
        } else {
            allTextView.setSelected(true);
            selfStockTextView.setSelected(false);
            currentTextView.setSelected(false);
            refreshList();
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Old rows are cleared before the collapsed check, so a collapsed panel keeps an empty
        // list container.
        listLayout.removeAllViews();
        if (!expanded) {
            return;
        }

        List<ShortThreadVo> itemList = null;
        if (tabType == 0) {
            itemList = allItems;
        } else if (tabType == 1) {
            itemList = selfStockItems;
        } else if (tabType == 2) {
            itemList = currentItems;
        }

        // An empty list adds no rows, and updateEmptyViews shows the hint instead.
        if (itemList != null && itemList.size() >= 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < itemList.size(); i++) {
                View mView = LayoutInflater.from(context).inflate(R.layout.short_thread_min_list_item, null);
                TextView titleItemTime = (TextView) mView.findViewById(R.id.title_item_time);
                TextView titleItemName = (TextView) mView.findViewById(R.id.title_item_name);
                TextView titleItemType = (TextView) mView.findViewById(R.id.title_item_type);
                TextView titleItemAmount = (TextView) mView.findViewById(R.id.title_item_amount);
                View view = mView.findViewById(R.id.div);
                titleItemTime.setText(itemList.get(i).time);
                titleItemName.setText(itemList.get(i).name);
                titleItemType.setText(AppCache.getInstance().getTypeName(itemList.get(i).type));
                titleItemAmount.setText(AppCache.getInstance().formatVolume(itemList.get(i).vol, itemList.get(i).type));
                // Row color comes from the alert type and the current theme, and it is applied to
                // all four columns.
                int itemColor = AppCache.getInstance().getTypeColor(itemList.get(i).type, SettingManager.getInstance().getLookFace());
                titleItemTime.setTextColor(itemColor);
                titleItemName.setTextColor(itemColor);
                titleItemType.setTextColor(itemColor);
                titleItemAmount.setTextColor(itemColor);
                if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
                    view.setBackgroundColor(0xff1d2029);
                } else {
                    view.setBackgroundColor(0xffe5e5e5);
                }
                // Hides the divider under the last row only.
                if (i + 1 == itemList.size()) {
                    view.setVisibility(GONE);
                }
                // Each of the four columns gets a quarter of the screen width, e.g. 270 px each on
                // a 1080 px screen; integer division drops any remainder.
                ViewGroup.LayoutParams layoutParams1 = titleItemTime.getLayoutParams();
                if (layoutParams1 != null) {
                    layoutParams1.width = SettingManager.getInstance().getScreenWidth() / 4;
                }
                ViewGroup.LayoutParams layoutParams2 = titleItemName.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.width = SettingManager.getInstance().getScreenWidth() / 4;
                }
                ViewGroup.LayoutParams layoutParams3 = titleItemType.getLayoutParams();
                if (layoutParams3 != null) {
                    layoutParams3.width = SettingManager.getInstance().getScreenWidth() / 4;
                }
                ViewGroup.LayoutParams layoutParams4 = titleItemAmount.getLayoutParams();
                if (layoutParams4 != null) {
                    layoutParams4.width = SettingManager.getInstance().getScreenWidth() / 4;
                }
                // The position tag is what itemClickListener reads to find the item.
                mView.setTag(i);
                mView.setOnClickListener(itemClickListener);
                listLayout.addView(mView, params);
            }
            postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both header icons flip the panel and pass slide as true, so expanding can scroll the
        // page.
        if (id == R.id.short_thread_iv || id == R.id.open_iv) {
            expanded = !expanded;
            updateExpanded(true);
        } else if (id == R.id.min_more) {
            Intent intent = new Intent();
            if (chartContainer != null && chartContainer.getStockVo() != null && Functions.isSingleStock(chartContainer.getStockVo().getType(), chartContainer.getStockVo().getMarketType())) {
                Bundle bundle = new Bundle();
                bundle.putString("name", chartContainer.getStockVo().getName());
                bundle.putString("code", chartContainer.getStockVo().getCode());
                intent.putExtras(bundle);
            }
            intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getRootView().getContext().startActivity(intent);
        } else if (id == R.id.all_tv) {
            // Tab switches act only on a change, so tapping the selected tab again neither
            // rebuilds the list nor scrolls.
            if (tabType != 0) {
                tabType = 0;
                updateExpanded(true);
            }
        } else if (id == R.id.self_stock_tv) {
            if (tabType != 1) {
                tabType = 1;
                updateExpanded(true);
            }
        } else if (id == R.id.current_tv) {
            if (tabType != 2) {
                tabType = 2;
                updateExpanded(true);
            }
        }
    }

    /**
     * Individual stocks expand on the current-stock tab, and other types collapse on the all tab
     * with the current-stock tab hidden. updateExpanded(false) applies this without scrolling the
     * page.
     */
    public void setStockType(int stockType) {
        this.stockType = stockType;
        if (this.stockType == singleStockType) {
            // 个股：展开并切换到当前股标签
            expanded = true;
            tabType = 2;
            currentTextView.setVisibility(View.VISIBLE);
        } else {
            expanded = false;
            tabType = 0;
            currentTextView.setVisibility(View.GONE);
        }
        updateExpanded(false);
    }

    /**
     * 应用主题
     */
    public void applyTheme(LookFace lookFace) {
        // WHITE gets the light palette and every other LookFace the dark one. Tab text colors are
        // color state lists, so they follow the selected state set in refreshTabs. Rows already in
        // the list keep the colors chosen when refreshList built them.
        if (lookFace == LookFace.WHITE) {
            headView.setBackgroundColor(0xfff8f8f8);
            divider.setBackgroundColor(0xffd6d6d6);
            divLine1.setBackgroundColor(0xffeaeaea);
            divLine2.setBackgroundColor(0xffeaeaea);
            listLayout.setBackgroundColor(0xffffffff);
            allTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            allTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            selfStockTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            selfStockTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            currentTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            currentTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            emptyTextOne.setTextColor(0xff666666);
            emptyTextTwo.setTextColor(0xff666666);
            emptyTextTwo.setBackgroundColor(0xffffffff);
        } else {
            headView.setBackgroundColor(0xff1e2024);
            divider.setBackgroundColor(0xff343948);
            divLine1.setBackgroundColor(0xff24262a);
            divLine2.setBackgroundColor(0xff24262a);
            listLayout.setBackgroundColor(0xff11141a);
            allTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            allTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            selfStockTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            selfStockTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            currentTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            currentTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            emptyTextOne.setTextColor(0xff7c8794);
            emptyTextTwo.setTextColor(0xff7c8794);
            emptyTextTwo.setBackgroundColor(0xff11141a);
        }
        postInvalidate();
    }
}
