/*
 * Shows a list of ShortThreadVo records as a vertically scrolling marquee whose rows each hold two
 * records, with an empty-state label when no row can be built. Callers hand the list to
 * setmShortThreadVos, which calls refresh. refresh rebuilds pairedVos from shortThreadVos
 * according to the current hour, then stops the marquee, rebinds it and starts it again. The item
 * binder in setupMarquee fills each row from a two-element pair and sizes every text field to a
 * fifth of the screen width. Clicking any row opens ShortThreadListActivity.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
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
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 短线精灵 首页面自定义view
 */
public class ShortThreadHomeView extends RelativeLayout {
    private Context context;
    private LinearLayout threadLayout;
    private VerticalMarqueeLayout<List<ShortThreadVo>> marqueeLayout;
    private ImageView arrowIcon;
    private TextView emptyView;
    private View divider;
    /**
     * Source records as last supplied. setmShortThreadVos can replace this with null, and refresh
     * then treats it as having no records.
     */
    List<ShortThreadVo> shortThreadVos = new ArrayList<>();
    /**
     * Rows handed to the marquee. Every inner list refresh builds holds exactly two records, and
     * the item binder relies on this when it reads indices 0 and 1.
     */
    List<List<ShortThreadVo>> pairedVos = new ArrayList<>();

    public ShortThreadHomeView(Context context) {
        super(context);
        initView(context);
    }

    public ShortThreadHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortThreadHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors pass through here, so each instance inflates its layout and looks up
     * its child views once, before any refresh can use marqueeLayout or emptyView.
     */
    private void initView(Context context) {
        this.context = context;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height
        // passed to addView are the params it ends up with.
        View view = LayoutInflater.from(this.context).inflate(R.layout.short_thread_home_view, null);
        addView(view, params);
        findViews();
        initEmptyState();
    }

    private void findViews() {
        threadLayout = (LinearLayout) findViewById(R.id.short_thread_home_ll);
        marqueeLayout = (VerticalMarqueeLayout<List<ShortThreadVo>>) findViewById(R.id.vmLayout);
        divider = findViewById(R.id.div);
        arrowIcon = (ImageView) findViewById(R.id.right_iv);
        emptyView = (TextView) findViewById(R.id.empty_tv);
    }

    /**
     * Rebuilds pairedVos from scratch on every call, so rows from an earlier list never survive a
     * new one.
     */
    public void refresh() {
        pairedVos.clear();
        if (shortThreadVos != null) {
            // Hours 9 through 14 inclusive take the branch that pairs the whole list. For example,
            // 5 records give rows (0,1) and (2,3); record 4 is dropped because the loop test i + 1
            // < size fails at i = 4.
            if (Functions.getCurrentHour() >= 9 && Functions.getCurrentHour() < 15) {
                // 如果为盘中，
                for (int i = 0; i + 1 < shortThreadVos.size(); i += 2) {
                    List<ShortThreadVo> vo = new ArrayList<>();
                    vo.add(shortThreadVos.get(i));
                    vo.add(shortThreadVos.get(i + 1));
                    pairedVos.add(vo);
                }
            } else {
                // 不为交易时间，展示两个
                if (shortThreadVos.size() >= 2) {
                    List<ShortThreadVo> vo = new ArrayList<>();
                    vo.add(shortThreadVos.get(0));
                    vo.add(shortThreadVos.get(1));
                    pairedVos.add(vo);
                }
            }
        }
        // On every refresh the marquee is stopped, given the rebuilt rows and started again, in
        // that order, even when pairedVos is empty.
        marqueeLayout.stopMarquee();
        setupMarquee();
        marqueeLayout.startMarquee();

        // The empty label shows whenever no pair could be formed: a null list, fewer than two
        // records, or an empty list.
        if (pairedVos.size() <= 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * 设置数据源
     */
    public void setmShortThreadVos(List<ShortThreadVo> list) {
        // Stores the caller's list reference as it is and redraws at once.
        this.shortThreadVos = list;
        refresh();
    }

    private void initEmptyState() {
    }

    /**
     * Runs on each refresh. It registers pairedVos with the row layout, a binder and a click
     * listener, then calls build.
     */
    private void setupMarquee() {
        marqueeLayout.setData(pairedVos, R.layout.short_thread_home_mv_item)
                .setItemBinder(marqueeLayout.new ItemBinder() {
                    @Override
                    public void bindItemView(View view, List<ShortThreadVo> data) {
                        // 时间
                        TextView timeTv1 = (TextView) view.findViewById(R.id.short_thread_item_time_first);
                        // 股票名称
                        TextView nameTv1 = (TextView) view.findViewById(R.id.short_thread_item_name_first);
                        // 类型
                        TextView typeTv1 = (TextView) view.findViewById(R.id.short_thread_item_type_first);
                        // 金额
                        TextView amountTv1 = (TextView) view.findViewById(R.id.short_thread_item_amount_first);

                        // 时间
                        TextView timeTv2 = (TextView) view.findViewById(R.id.short_thread_item_time_second);
                        // 股票名称
                        TextView nameTv2 = (TextView) view.findViewById(R.id.short_thread_item_name_second);
                        // 类型
                        TextView typeTv2 = (TextView) view.findViewById(R.id.short_thread_item_type_second);
                        // 金额
                        TextView amountTv2 = (TextView) view.findViewById(R.id.short_thread_item_amount_second);
                        // Indices 0 and 1 assume the two-element pairs that refresh produces.
                        timeTv1.setText(data.get(0).time);
                        nameTv1.setText(data.get(0).name);
                        typeTv1.setText(AppCache.getInstance().getTypeName(data.get(0).type));
                        amountTv1.setText(AppCache.getInstance().formatVolume(data.get(0).vol, data.get(0).type));
                        // One color, chosen by record type and the current look face, is applied
                        // to all four fields of that half of the row.
                        int colorId1 = AppCache.getInstance().getTypeColor(data.get(0).type, SettingManager.getInstance().getLookFace());
                        timeTv1.setTextColor(colorId1);
                        nameTv1.setTextColor(colorId1);
                        typeTv1.setTextColor(colorId1);
                        amountTv1.setTextColor(colorId1);
                        timeTv2.setText(data.get(1).time);
                        nameTv2.setText(data.get(1).name);
                        typeTv2.setText(AppCache.getInstance().getTypeName(data.get(1).type));
                        amountTv2.setText(AppCache.getInstance().formatVolume(data.get(1).vol, data.get(1).type));
                        int colorId2 = AppCache.getInstance().getTypeColor(data.get(1).type, SettingManager.getInstance().getLookFace());
                        timeTv2.setTextColor(colorId2);
                        nameTv2.setTextColor(colorId2);
                        typeTv2.setTextColor(colorId2);
                        amountTv2.setTextColor(colorId2);

                        // 第一条
                        ViewGroup.LayoutParams params = timeTv1.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        params = nameTv1.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        params = typeTv1.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        params = amountTv1.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        // 第二条
                        params = timeTv2.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        params = nameTv2.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        params = typeTv2.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                        params = amountTv2.getLayoutParams();
                        if (params != null) {
                            params.width = SettingManager.getInstance().getScreenWidth() / 5;
                        }
                    }
                }).setOnItemClickListener(new VerticalMarqueeLayout.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position is not used. Every row records the same user action and
                // then opens the same list screen.
                Functions.recordUserAction("", 20375);
                // 跳转至列表界面
                Intent intent = new Intent();
                intent.setClass(context, ShortThreadListActivity.class);
                context.startActivity(intent);
            }
        }).build();
    }

    public void setFirstShow(boolean isFirstShow) {
        // The setting is passed on only when the marquee view was found in the inflated layout.
        if (marqueeLayout != null) {
            marqueeLayout.setFirstShow(isFirstShow);
        }
    }
}
