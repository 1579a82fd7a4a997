package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list of a trade query (QueryStyle.NEW): each reply row as a card of title and value
 * lines. In operation mode 3 (cancellable orders) a tap on a card asks the row-click listener to
 * cancel it; otherwise the item listener hears the tap. The flag key colours the card's first
 * line by buy (red) or sell (blue).
 */
public class BehaviorAdapter extends BaseAdapter {

    public interface RowClickListener {
        void onItemClick(DelegateItem item, String[] titles, String[] keys);
    }

    public interface AdapterItemListener {
        void onItemClick(DelegateItem item, String[] titles, String[] keys);
    }

    private final Context context;
    private final List<DelegateItem> items = new ArrayList<DelegateItem>();
    private String[] titles = new String[0];
    private String[] keys = new String[0];
    private int operationMode;
    private int operationIcon;
    private boolean itemClickable;
    private boolean showFlagColor;
    private String flagKey;
    private boolean sortEnabled;
    private String sortKey;
    private RowClickListener rowClickListener;
    private AdapterItemListener itemListener;
    private boolean showMore;
    private int pageType;
    private int[][] textColors;
    private int functionLayout;
    private FunctionClickListener functionListener;
    private int[] functionIds = new int[0];
    private int expanded = -1;
    private int actionDrawable;
    private AdapterItemListener actionListener;
    private boolean expandEnabled;
    private int expandedRow = -1;
    private String dateKey;
    private int columnCount = Integer.MAX_VALUE;

    public BehaviorAdapter(Context context) {
        this.context = context;
    }

    public void setHeaders(String[] titles, String[] keys) {
        this.titles = titles;
        this.keys = keys;
    }

    public void setOperationMode(int mode) {
        this.operationMode = mode;
    }

    public void setOperationIcon(int drawableRes) {
        this.operationIcon = drawableRes;
    }

    public void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    public void setShowFlagColor(boolean show) {
        this.showFlagColor = show;
    }

    public void setFlagKey(String key) {
        this.flagKey = key;
    }

    /** With a sort key, the cards are kept in descending order of that field (latest first). */
    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }

    public void setSortKey(String key) {
        this.sortKey = key;
    }

    public void setRowClickListener(RowClickListener listener) {
        this.rowClickListener = listener;
    }

    /** The listener of a tap on a card, and of its icon when no action listener is set. */
    public void setItemListener(AdapterItemListener listener) {
        this.itemListener = listener;
        this.itemClickable = listener != null;
    }

    /** A card with a function layout opens (or closes) its buttons on a tap with or without this (pages set the layout alone). */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /** 1: holding cards, whose flag field is a number coloured by its sign (red up, green down). */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /** Colours of the lines: [card][line]; a missing entry keeps the default colour. */
    public void setTextColors(int[][] colors) {
        this.textColors = colors;
    }

    /** The buttons shown under an opened card: a layout and the ids of its buttons. */
    /** An icon on each card; a tap on it hands the card's row to {@code listener}. */
    public void setActionDrawable(int drawableRes) {
        this.actionDrawable = drawableRes;
    }

    public void setActionListener(AdapterItemListener listener) {
        this.actionListener = listener;
    }

    /** Cards show {@link #setColumnCount} columns; with expanding on, a tap shows them all. */
    public void setExpandEnabled(boolean enabled) {
        this.expandEnabled = enabled;
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    /** The field shown as each card's date line. */
    public void setDateKey(String key) {
        this.dateKey = key;
    }

    public void setFunctionLayout(int layoutRes, FunctionClickListener listener, int... ids) {
        this.functionLayout = layoutRes;
        this.functionListener = listener;
        this.functionIds = ids;
    }

    /** Puts the rows of {@code result} at {@code start}: the cards from there on are replaced. */
    public void setData(QueryResult result, int start) {
        while (items.size() > Math.max(0, start)) {
            items.remove(items.size() - 1);
        }
        java.util.Hashtable<String, String>[] rows = result.getRows();
        for (int i = 0; i < result.getRowCount(); i++) {
            DelegateItem item = new DelegateItem();
            item.setData(new java.util.Hashtable<String, String>(rows[i]));
            items.add(item);
        }
        if (sortEnabled && sortKey != null) {
            java.util.Collections.sort(items, new java.util.Comparator<DelegateItem>() {
                @Override
                public int compare(DelegateItem a, DelegateItem b) {
                    String x = a.getData().get(sortKey);
                    String y = b.getData().get(sortKey);
                    return (y == null ? "" : y).compareTo(x == null ? "" : x);
                }
            });
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void performItemClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        DelegateItem item = items.get(position);
        if (expandEnabled) {
            expandedRow = expandedRow == position ? -1 : position;
            notifyDataSetChanged();
        }
        if (operationMode == 3 || operationMode == 5) {
            if (rowClickListener != null) {
                rowClickListener.onItemClick(item, titles, keys);
            }
        } else if (itemClickable && itemListener != null) {
            itemListener.onItemClick(item, titles, keys);
        }
    }

    /** The text a card shows for a value (a table screen's cards show it as its table does). */
    public String formatValue(String key, String value) {
        return TradeSession.formatValue(key, value);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelegateItem item = items.get(position);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(24, 16, 24, 16);
        int flagColor = Color.BLACK;
        if (showFlagColor && flagKey != null) {
            String flag = item.getData().get(flagKey);
            if (pageType == 1 && flag != null) {
                float value = Functions.parseFloat(flag);
                flagColor = value > 0 ? Color.RED : value < 0 ? 0xFF0DB800 : Color.BLACK;
            } else if (flag != null && flag.contains("买")) {
                flagColor = Color.RED;
            } else if (flag != null && flag.contains("卖")) {
                flagColor = Color.BLUE;
            }
        }
        if (dateKey != null) {
            TextView date = new TextView(context);
            date.setText(item.getData().get(dateKey) == null ? "--" : item.getData().get(dateKey));
            card.addView(date);
        }
        int shown = expandEnabled && expandedRow == position ? keys.length : Math.min(keys.length, columnCount);
        for (int i = 0; i < shown; i++) {
            String value = item.getData().get(keys[i]);
            TextView line = new TextView(context);
            line.setText(titles[i] + "：" + (value == null ? "--" : formatValue(keys[i], value)));
            line.setTextColor(i == 0 ? flagColor : Color.DKGRAY);
            if (textColors != null && position < textColors.length && textColors[position] != null
                    && i < textColors[position].length) {
                line.setTextColor(textColors[position][i]);
            }
            card.addView(line);
        }
        if (functionLayout != 0) {
            final int index = position;
            final DelegateItem cardItem = item;
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = expanded == index ? -1 : index;
                    notifyDataSetChanged();
                }
            });
            if (expanded == position) {
                View functions = LayoutInflater.from(context).inflate(functionLayout, card, false);
                for (final int id : functionIds) {
                    View button = functions.findViewById(id);
                    if (button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                functionListener.onClick(cardItem, id);
                            }
                        });
                    }
                }
                card.addView(functions);
                functionListener.onItemClick(functions, cardItem);
            }
        } else if (itemClickable || expandEnabled) {
            final int index = position;
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(index);
                }
            });
        }
        if (actionDrawable != 0) {
            final DelegateItem actionItem = item;
            ImageView action = new ImageView(context);
            action.setImageResource(actionDrawable);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdapterItemListener listener = actionListener != null ? actionListener : itemListener;
                    if (listener != null) {
                        listener.onItemClick(actionItem, titles, keys);
                    }
                }
            });
            card.addView(action);
        }
        if (operationIcon != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(operationIcon);
            card.addView(icon);
        }
        return card;
    }
}
