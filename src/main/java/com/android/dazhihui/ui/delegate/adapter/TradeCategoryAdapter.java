/*
 * Renders trade function categories as list rows whose header either expands into a four-column
 * grid of the category's functions or, when it has none, acts as a direct entry. Every row takes
 * its state from the TradeFunctionCategory at its position. Tapping a header that has functions
 * flips that category's expand flag and calls notifyDataSetChanged, so the next getView pass shows
 * or hides the grid. Under the settings' LARGE typeface, headers show one large title unless
 * disableLargeText was called.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.DisplayMode;

import java.util.ArrayList;

public class TradeCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Defaults to true; once disableLargeText sets it false, rows bound afterwards use the normal
     * title and explain views even under the LARGE typeface.
     */
    private boolean largeTextEnabled = true;
    private boolean compactMode;
    private OnCategoryClickListener categoryClickListener;

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    /**
     * Receives taps only on categories without functions, with the row position and the category's
     * function category id; taps on expandable categories never reach it.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position, String category);
    }

    private ArrayList<TradeFunctionCategory> categories;

    public TradeCategoryAdapter(Context c, ArrayList<TradeFunctionCategory> categories) {
        context = c;
        this.categories = categories;
        initState();
    }

    /**
     * Replaces the backing list without notifying, so shown rows reflect it only after
     * notifyDataSetChanged is called.
     */
    public void setCategories(ArrayList<TradeFunctionCategory> categories) {
        this.categories = categories;
    }

    private void initState() {
        largeTextEnabled = true;
        compactMode = TradeSession.tradeType == 0;
    }

    public void disableLargeText() {
        largeTextEnabled = false;
    }

    @Override
    public int getCount() {

        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        CategoryHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trademainscreen_listitem_layout, null);
            holder = new CategoryHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.tv);
            holder.pointTipView = (TextView) convertView.findViewById(R.id.tv1);
            holder.explainView = (TextView) convertView.findViewById(R.id.tvExplain);
            holder.largeTitleView = (TextView) convertView.findViewById(R.id.tv_large);
            holder.arrowRightView = (ImageView) convertView.findViewById(R.id.img_arrow_right);
            holder.arrowDownView = (ImageView) convertView.findViewById(R.id.img_arrow_down);
            holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_part1);
            holder.functionList = (RecyclerView) convertView.findViewById(R.id.rv_part2);

            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        // Large mode hides both the title and the explain line and puts only the category name in
        // the large title view, so the explain tip is not shown at all.
        if(SettingManager.getInstance().getDzhTypeFace() == DisplayMode.LARGE && largeTextEnabled){
            holder.titleView.setVisibility(View.GONE);
            holder.explainView.setVisibility(View.GONE);
            holder.largeTitleView.setVisibility(View.VISIBLE);
            holder.largeTitleView.setText(categories.get(position).getFunctionCategoryName());
        }else{
            holder.titleView.setVisibility(View.VISIBLE);
            holder.explainView.setVisibility(View.VISIBLE);
            holder.largeTitleView.setVisibility(View.GONE);

            holder.titleView.setText(categories.get(position).getFunctionCategoryName());
            String explainTip = categories.get(position).getExplainTip();
            // A null or empty explain tip hides the line, so the row does not reserve space for it
            // and a recycled row drops any old tip.
            if (TextUtils.isEmpty(explainTip)) {
                holder.explainView.setVisibility(View.GONE);
            } else {
                holder.explainView.setVisibility(View.VISIBLE);
                holder.explainView.setText(explainTip);
            }
        }

        ArrayList<TradeFunction> functions = categories.get(position).getFunctions();
        boolean needExpand = categories.get(position).isNeedExpand();
        // A new listener is set on every bind so that a recycled row's header reports the position
        // it shows now, not the one it was inflated for.
        holder.containerLayout.setOnClickListener(new CategoryClickListener(position));

        // A null or empty function list always gives the right arrow and no grid, whatever the
        // category's expand flag says.
        if (functions != null && functions.size() > 0) {
            if (needExpand) {//展开，显示一级菜单及对应的功能
                holder.arrowRightView.setVisibility(View.INVISIBLE);
                holder.arrowDownView.setVisibility(View.VISIBLE);
                holder.functionList.setVisibility(View.VISIBLE);

                // Each expanded bind builds a new layout manager and TradeFunctionAdapter with
                // four items per grid row, e.g. six functions give a row of 4 and a row of 2;
                // nested scrolling is off so the grid does not handle scrolling inside the outer
                // list.
                GridLayoutManager manager = new GridLayoutManager(context, 4);
                holder.functionList.setLayoutManager(manager);
                TradeFunctionAdapter adapter = new TradeFunctionAdapter(functions);
                adapter.setTopMargin(0);
                adapter.setItemHeight((int) parent.getContext().getResources().getDimension(R.dimen.dip75));
                holder.functionList.setAdapter(adapter);
                holder.functionList.setHasFixedSize(true);
                holder.functionList.setNestedScrollingEnabled(false);
            } else {
                holder.arrowRightView.setVisibility(View.VISIBLE);
                holder.arrowDownView.setVisibility(View.INVISIBLE);
                holder.functionList.setVisibility(View.GONE);
            }
        } else {
            holder.arrowRightView.setVisibility(View.VISIBLE);
            holder.arrowDownView.setVisibility(View.INVISIBLE);
            holder.functionList.setVisibility(View.GONE);
        }

        // A non-empty point tip is shown as extra text; otherwise the view is hidden so that a
        // recycled row does not keep an earlier tip.
        String ponitTip = categories.get(position).getPonitTip();
        if (!TextUtils.isEmpty(ponitTip)) {
            holder.pointTipView.setVisibility(View.VISIBLE);
            holder.pointTipView.setText(ponitTip);
        } else {
            holder.pointTipView.setVisibility(View.GONE);
        }

        return convertView;
    }

    //绑定一级菜单点击事件
    class CategoryClickListener implements View.OnClickListener {
        int position;

        public CategoryClickListener(int position) {
            this.position = position;
        }

        /**
         * Checks run in order: a category with functions only toggles, the callback is reached
         * only for categories without functions, and TradeSession.openFunction only when no
         * callback is registered, using the PushManager context rather than the adapter's.
         */
        @Override
        public void onClick(View v) {
            //如果点击的这个一级菜单存在下级功能，则切换展开或收起并刷新
            if (categories.get(position).getFunctions() != null && categories.get(position).getFunctions().size() > 0) {
                boolean flag = categories.get(position).isNeedExpand();
                //flag取反
                categories.get(position).setIsNeedExpand(!flag);
                // Rebinding all rows makes getView rebuild this row with the flipped flag, showing
                // or hiding its grid and arrows.
                notifyDataSetChanged();
            } else if (categoryClickListener != null) {
                // 没有下级功能时交给回调处理
                categoryClickListener.onCategoryClick(position, categories.get(position).getFunctionCategoryId());
            } else {
                TradeSession.openFunction(PushManager.getInstance().getContext(), categories.get(position).getFunctionCategoryId());
            }
        }
    }


    /**
     * Holds the row's views so getView looks them up only when it inflates a new row.
     */
    class CategoryHolder {
        TextView titleView, pointTipView, explainView, largeTitleView;
        ImageView arrowRightView, arrowDownView;
        RelativeLayout containerLayout;
        RecyclerView functionList;
    }
}
