/*
 * Lays out a menu of trade entries in a RecyclerView, each item an icon above a text label. Items
 * come either from function ids, whose names and icons TradeSession supplies, or from label
 * strings with a menuType, depending on which constructor is used. Binding picks the style from
 * the display mode: in NORMAL mode, or when the app flag is 8606, every item gets its icon and
 * black text; otherwise applySpecialStyle may give entries matched against string resources a
 * large or medium text label instead. Taps are forwarded to an AdapterView.OnItemClickListener
 * with the position last bound into the tapped view.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.util.AppFeatureConfig;

public class TradeMenuAdapter extends RecyclerView.Adapter {
    private Context context;
    private String labels[];
    private String functionIds[];
    private int menuType;
    private LayoutInflater inflater;
    private DisplayMode fontType;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean showNewStockPoint;
    /**
     * Text size in sp for default-styled items; both constructors set it to 12 and setTextSize
     * changes it for items bound afterwards.
     */
    private int textSize = 12;

    public String[] getLabels() {
        return labels;
    }

    /**
     * Replaces the ids without notifying and without turning useFunctionIds on, so it only takes
     * effect for an adapter built from function ids.
     */
    public void setFunctionIds(String[] functionIds) {
        this.functionIds = functionIds;
    }

    public String[] getFunctionIds() {
        return functionIds;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Read by getIconRes, so it changes the icons of items bound after the call.
     */
    public void setShowNewStockPoint(boolean showNewStockPoint) {
        this.showNewStockPoint = showNewStockPoint;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Caches the item's icon and text views and the text colors the layout defines, so a
     * non-NORMAL bind can restore those colors after the view was styled for another entry;
     * position is rewritten on each bind for the click listener.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView textView;
        private ColorStateList defaultTextColors;
        private int position;

        private MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.trade_iv);
            textView = (TextView) itemView.findViewById(R.id.trade_tv);
            defaultTextColors = textView.getTextColors();
        }
    }

    /**
     * Set only by the function-id constructor; when true, getItemCount, the text, the special
     * styles and the icons all read functionIds instead of labels.
     */
    boolean useFunctionIds = false;

    public TradeMenuAdapter(Context c, String[] functionIds) {
        context = c;
        this.functionIds = functionIds;
        useFunctionIds = true;
        menuType = menuType;
        inflater = LayoutInflater.from(context);
        fontType = SettingManager.getInstance().getDzhTypeFace();
        textSize = 12;
    }

    public int getItemCount() {
        return useFunctionIds ? functionIds.length : labels.length;
    }

    /**
     * menuType selects which labels applySpecialStyle and getIconRes look for: 0 and 1 have
     * special cases, and any other value gets only the default style.
     */
    public TradeMenuAdapter(Context c, String[] labels, int menuType) {
        context = c;
        this.labels = labels;
        this.menuType = menuType;
        inflater = LayoutInflater.from(context);
        fontType = SettingManager.getInstance().getDzhTypeFace();
        textSize = 12;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createMenuHolder(viewGroup, viewType);
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindMenuItem((MenuViewHolder) viewHolder, position);
    }

    @NonNull
    public MenuViewHolder createMenuHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches item views itself.
        final View itemView = inflater.inflate(R.layout.trade_menu_item, parent, false);
        final MenuViewHolder holder = new MenuViewHolder(itemView);
        // The listener is made once per holder and reads holder.position at tap time, so it
        // reports the item most recently bound into this view.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, itemView, holder.position, itemView.getId());
                }
            }
        });
        return holder;
    }

    @SuppressLint("RecyclerView")
    public void bindMenuItem(@NonNull MenuViewHolder holder, int position) {
        holder.position = position;

        // In this branch the text is forced black, while the other branch restores the layout's
        // own colors for entries without a special style.
        if (fontType == DisplayMode.NORMAL || AppFeatureConfig.getAppFlag() == 8606) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(getIconRes(position));
            holder.textView.setTextSize(textSize);
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            holder.textView.setText(useFunctionIds ? TradeSession.getFunctionName(functionIds[position]) : labels[position]);
        } else {
            // Entries that applySpecialStyle matched are fully set there; only the others fall
            // through to the icon, the size and the default colors.
            if (!applySpecialStyle(holder, position)) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(getIconRes(position));
                holder.textView.setTextSize(textSize);
                holder.textView.setTextColor(holder.defaultTextColors);
                holder.textView.setText(useFunctionIds ? TradeSession.getFunctionName(functionIds[position]) : labels[position]);
            }
        }
    }

    public void setFontType(DisplayMode fontType) {
        this.fontType = fontType;
    }

    /**
     * Returns true when the entry matched a string resource and was styled. The 80001 to 80003 ids
     * and the menuType 0 labels hide the icon, set 30sp text in a color per entry and a
     * one-character label; the 90001 to 90004 ids and the menuType 1 labels set 16sp text with a
     * two-character label and change neither icon nor color.
     */
    private boolean applySpecialStyle(MenuViewHolder holder, int position) {
        Resources resources = context.getResources();

        if (useFunctionIds) {

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_80001))) {
                holder.iconView.setVisibility(View.GONE);
                holder.textView.setTextSize(30);
                holder.textView.setTextColor(resources.getColor(R.color.color_ec4f4f));
                holder.textView.setText("\u4e70");
                return true;
            }

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_80002))) {
                holder.iconView.setVisibility(View.GONE);
                holder.textView.setTextSize(30);
                holder.textView.setTextColor(resources.getColor(R.color.color_60ba62));
                holder.textView.setText("\u5356");
                return true;
            }

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_80003))) {
                holder.iconView.setVisibility(View.GONE);
                holder.textView.setTextSize(30);
                holder.textView.setTextColor(resources.getColor(R.color.color_5893fb));
                holder.textView.setText("\u64a4");
                return true;
            }

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90001))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u4e70\u5165");
                return true;
            }

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90002))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u5356\u51fa");
                return true;
            }

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90003))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u878d\u4e70");
                return true;
            }

            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90004))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u878d\u5356");
                return true;
            }

            // Function ids that match none of the seven resources fall back to the default style
            // in bindMenuItem.
            return false;

        } else if (menuType == 0) {

            if (labels[position].equals(resources.getString(R.string.TradeMenuCommon_Buy))) {
                holder.iconView.setVisibility(View.GONE);
                holder.textView.setTextSize(30);
                holder.textView.setTextColor(resources.getColor(R.color.color_ec4f4f));
                holder.textView.setText("\u4e70");
                return true;
            }

            if (labels[position].equals(resources.getString(R.string.TradeMenuCommon_Sell))) {
                holder.iconView.setVisibility(View.GONE);
                holder.textView.setTextSize(30);
                holder.textView.setTextColor(resources.getColor(R.color.color_60ba62));
                holder.textView.setText("\u5356");
                return true;
            }

            if (labels[position].equals(resources.getString(R.string.TradeMenuCommon_Cancel))) {
                holder.iconView.setVisibility(View.GONE);
                holder.textView.setTextSize(30);
                holder.textView.setTextColor(resources.getColor(R.color.color_5893fb));
                holder.textView.setText("\u64a4");
                return true;
            }

        } else if (menuType == 1) {

            if (labels[position].equals(resources.getString(R.string.MarginMenuCommon_Buy))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u4e70\u5165");
                return true;
            }

            if (labels[position].equals(resources.getString(R.string.MarginMenuCommon_Sell))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u5356\u51fa");
                return true;
            }

            if (labels[position].equals(resources.getString(R.string.MarginMenuCommon_RZBuy))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u878d\u4e70");
                return true;
            }

            if (labels[position].equals(resources.getString(R.string.MarginMenuCommon_RQSell))) {
                holder.textView.setTextSize(16);
                holder.textView.setText("\u878d\u5356");
                return true;
            }

        }

        return false;
    }


    /**
     * With showNewStockPoint on, the entry matching trade_function_id_80008 or 90009, or the
     * TradeMenuCommon_NewStockBond label in either menuType, gets the point drawable; every other
     * entry takes TradeSession.getFunctionIcon of its id or label. Labels with a menuType other
     * than 0 or 1 reach the final return of -1.
     */
    private int getIconRes(int position) {
        Resources resources = context.getResources();
        if (useFunctionIds) {
            if (showNewStockPoint && (functionIds[position].equals(resources.getString(R.string.trade_function_id_80008)) || functionIds[position].equals(resources.getString(R.string.trade_function_id_90009)))) {
                return R.drawable.trade_function_xgxzsg_point;
            } else {
                return TradeSession.getFunctionIcon(functionIds[position]);
            }
        } else if (menuType == 0) {
            if (showNewStockPoint && labels[position].equals(resources.getString(R.string.TradeMenuCommon_NewStockBond))) {
                return R.drawable.trade_function_xgxzsg_point;
            } else {
                return TradeSession.getFunctionIcon(labels[position]);
            }
        } else if (menuType == 1) {
            if (showNewStockPoint && labels[position].equals(resources.getString(R.string.TradeMenuCommon_NewStockBond))) {
                return R.drawable.trade_function_xgxzsg_point;
            } else {
                return TradeSession.getFunctionIcon(labels[position]);
            }
        }

        return -1;
    }

}
