/*
 * Shows a list of trade functions as icon-and-name items in a RecyclerView, and opens the tapped
 * function through TradeSession in the activity that PushManager reports as current. Each item
 * view is inflated at creation with a fixed height, either the set item height or the dip85
 * dimension, and binding fills icon and name and optionally pushes the name down by a top margin.
 * Both sizes are read when views are created or bound, so their setters should be called before
 * the list is displayed.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import java.util.List;

public class TradeFunctionAdapter extends RecyclerView.Adapter {

    /**
     * -1 means unset, and binding then leaves the name text's inflated margins alone.
     */
    private int topMargin = -1;
    /**
     * -1 selects the dip85 dimension; it is read only in createFunctionViewHolder, so a later
     * change affects only newly created views.
     */
    private int itemHeight = -1;

    /**
     * Held as given, and positions index straight into it, so any change must be reported to the
     * adapter.
     */
    private List<TradeFunction> functions;

    public TradeFunctionAdapter(List<TradeFunction> functions) {
        this.functions = functions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFunctionViewHolder(parent, viewType);
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public FunctionViewHolder createFunctionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trademain_iconfunction_edit_gridview_item_layout, parent, false);
        if (itemHeight == -1) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) parent.getContext().getResources().getDimension(R.dimen.dip85)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight));
        }

        final FunctionViewHolder holder = new FunctionViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not at creation, because holders are reused
                // for other rows; NO_POSITION means the row is gone or pending layout, so the
                // click is dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TradeFunction function = functions.get(position);
                TradeSession.openFunction(PushManager.getInstance().getCurrentActivity(), function.getFunctionId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFunctionViewHolder is the only source of holders.
        bindFunctionViewHolder((FunctionViewHolder) holder, position);
    }

    public void bindFunctionViewHolder(FunctionViewHolder holder, int position) {
        TradeFunction function = functions.get(position);
        holder.icon.setImageResource(function.getFunctionIconRes());
        // Hidden on every bind, so a reused view never shows a stale state icon.
        holder.stateIcon.setVisibility(View.GONE);
        holder.nameText.setText(function.getFunctionName());
        if (topMargin != -1) {
            // The cast needs the name text's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams
                    = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            layoutParams.setMargins(0, topMargin, 0, 0);
            holder.nameText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    /**
     * Looks up the three child views once per inflated view so binding need not search for them
     * again.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView stateIcon;
        TextView nameText;

        public FunctionViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_function);
            stateIcon = (ImageView) view.findViewById(R.id.img_function_state);
            nameText = (TextView) view.findViewById(R.id.tv_function_name);
        }
    }
}
