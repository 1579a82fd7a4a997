/*
 * A paged grid of function shortcuts. setData splits the item list into pages of eight, appends a
 * "更多" entry unless static mode is on, and gives each page its own RecyclerView adapter. A
 * ViewFlow shows one page at a time through FlowPageAdapter, with a CircleFlowIndicator marking
 * the current page, and each page lays out its items in a four-column grid. Item views load icons
 * from a local drawable or through ImageLoader2 and pass taps to an OnItemClickListener with the
 * bound FunctionItemInfo. The page and item adapters share the current LookFace, and the last page
 * is stretched to the tallest measured page height.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FullyGridLayoutManager;
import com.android.dazhihui.ui.widget.image.ImageLoader2;
import com.android.dazhihui.ui.widget.dragexpandgrid.model.SubFunctionInfo;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class FunctionsView extends LinearLayout {
    private FlowPageAdapter pagerAdapter;
    private ArrayList<FunctionItemInfo> items;
    private FunctionsView.OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private LookFace lookFace;
    /**
     * The inner lists are shared by reference with the grid adapters, so rebuildGridAdapters must
     * follow any change to pages, as setData does.
     */
    private List<List<FunctionItemInfo>> pages;
    private Context context;
    /**
     * When true, setData shows the whole list as one page with no "更多" entry; it must be set
     * before setData to have any effect.
     */
    private boolean staticMode;

    public FunctionsView(Context context) {
        this(context, (AttributeSet)null);
    }

    public FunctionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.lookFace = LookFace.WHITE;
        this.pages = new ArrayList();
        this.staticMode = false;
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.functions_view_layout, this);
        this.viewFlow = (ViewFlow)this.findViewById(R.id.xc_viewpage);
        this.flowIndicator = (CircleFlowIndicator)this.findViewById(R.id.xc_indic_viewpage);
        this.pagerAdapter = new FlowPageAdapter();
        // The adapter is attached while pages is still empty, so the ViewFlow shows no pages until
        // setData is called.
        this.viewFlow.setAdapter(this.pagerAdapter);
        this.viewFlow.setFlowIndicator(this.flowIndicator);
        this.viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                // page switches need no handling
            }
        });
        // This inflater is used by GridRowAdapter to create item views.
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The list is kept by reference. With fewer than eight items page 0 is a copy of it, so the
     * "更多" entry is not added to the caller's list.
     */
    public void setData(ArrayList<FunctionItemInfo> items) {
        this.items = items;
        if(this.isStaticMode()) {
            this.pages.clear();
            this.pages.add(this.items);
        } else {
            this.splitIntoPages();
        }

        // Always rebuilt after pages change, because getView looks up gridAdapters by page
        // position.
        this.pagerAdapter.rebuildGridAdapters();
    }

    // Splits the items into pages of eight and appends a "more" entry
    private void splitIntoPages() {

        this.pages.clear();
        // Fewer than eight items give one page holding a copy of the list plus "更多". For example,
        // 5 items give one page of 6 entries, and 0 items give a page with only "更多". items must
        // not be null here.
        if(this.items.size() < 8) {
            this.pages.add(new ArrayList<FunctionItemInfo>(this.items));
            ((List)this.pages.get(0)).add(new FunctionItemInfo("更多", R.drawable.add_func, 0, new ArrayList<SubFunctionInfo>(), true));
        } else {
            // Ceiling division: 19 items give 2 full pages and a remainder of 3, so pageSize
            // becomes 3.
            int pageSize = this.items.size() / 8;
            int mod = this.items.size() % 8;
            if(mod != 0) {
                ++pageSize;
            }

            for(int j = 0; j < pageSize; ++j) {
                List<FunctionItemInfo> nPage = new ArrayList();
                int end;
                // Only the last page of an uneven split ends at the list size; full pages end at
                // j*8+8. For example, with 19 items, page 2 covers indexes 16 to 18.
                if(mod != 0 && j == pageSize - 1) {
                    end = this.items.size();
                } else {
                    end = j * 8 + 8;
                }

                for(int k = j * 8; k < end; ++k) {
                    nPage.add(this.items.get(k));
                }

                this.pages.add(nPage);
            }
            // With a remainder, "更多" joins the short last page, so 19 items give a last page of 4.
            // An exact multiple such as 16 gets an extra page holding only "更多", for 3 pages in
            // total.
            if(mod != 0) {
                ((List)this.pages.get(this.pages.size() - 1)).add(new FunctionItemInfo("更多", R.drawable.add_func, 0, new ArrayList<SubFunctionInfo>(), true));
            } else {
                List<FunctionItemInfo> morePage = new ArrayList();
                morePage.add(new FunctionItemInfo("更多", R.drawable.add_func, 0, new ArrayList<SubFunctionInfo>(), true));
                this.pages.add(morePage);
            }

        }
    }

    public void setItemClickListener(FunctionsView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        // Only WHITE uses the white resource color. Every other LookFace gets the fixed color int,
        // which getView also uses behind BLACK pages.
        if(lookFace == LookFace.WHITE) {
            this.setBackgroundColor(this.getResources().getColor(R.color.white_color));
        } else {
            this.setBackgroundColor(-14275272);
        }

        // Re-notifying rebinds every item and page, so the new colors appear without a new
        // setData.
        this.pagerAdapter.notifyGridAdapters();
    }

    public boolean isStaticMode() {
        return this.staticMode;
    }

    public void setStatic(boolean isStatic) {
        this.staticMode = isStatic;
    }

    public interface OnItemClickListener {
        void onItemClick2(FunctionItemInfo info);
    }

    private class FlowPageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds one adapter per page, in the same order as pages; it is null until the first
         * setData.
         */
        private FunctionsView.FlowPageAdapter.GridRowAdapter[] gridAdapters;
        /**
         * The largest RecyclerView height measured so far. It only grows, and adjustLastHeight
         * applies it to the last page.
         */
        private int maxHeight;
        /**
         * The RecyclerView that most recently displayed the last page in getView.
         */
        private RecyclerView lastRecycler;

        public FlowPageAdapter() {
            this.inflater = LayoutInflater.from(FunctionsView.this.context);
        }

        public void notifyGridAdapters() {
            // Before the first setData there are no grid adapters, so only the page adapter is
            // notified.
            if(this.gridAdapters != null) {
                for(FunctionsView.FlowPageAdapter.GridRowAdapter adp : this.gridAdapters) {
                    adp.notifyDataSetChanged();
                }
            }

            this.notifyDataSetChanged();
        }

        public void rebuildGridAdapters() {
            // The new adapters replace the old ones completely, and each keeps its page list by
            // reference.
            this.gridAdapters = new FunctionsView.FlowPageAdapter.GridRowAdapter[FunctionsView.this.pages.size()];

            for(int i = 0; i < this.gridAdapters.length; ++i) {
                this.gridAdapters[i] = new FunctionsView.FlowPageAdapter.GridRowAdapter();
                this.gridAdapters[i].setItems((List)FunctionsView.this.pages.get(i));
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return FunctionsView.this.pages.size();
        }

        @Override
        public Object getItem(int position) {
            // Pages are not exposed as items; getView works from pages and gridAdapters by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            FlowPageAdapter.PageHolder holder;
            if(convertView == null) {
                holder = new FlowPageAdapter.PageHolder();
                view = this.inflater.inflate(R.layout.functions_viewflow_item, (ViewGroup)null);
                holder.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
                view.setTag(holder);
            } else {
                holder = (FlowPageAdapter.PageHolder)convertView.getTag();
                view = convertView;
            }

            // A new four-column manager is set on every call, so a reused page view lays out the
            // new page's items; eight items fill two rows.
            holder.recyclerView.setLayoutManager(new FullyGridLayoutManager(FunctionsView.this.context, 4));
            holder.recyclerView.setAdapter(this.gridAdapters[position]);
            // The measured height comes from the last measure pass, so a newly inflated view
            // reports 0 and does not raise maxHeight.
            int height = holder.recyclerView.getMeasuredHeight();
            if(position == FunctionsView.this.pages.size() - 1) {
                this.lastRecycler = holder.recyclerView;
            }

            if(height > this.maxHeight) {
                this.maxHeight = height;
            }

            // This runs for every page, so the last page catches up once a taller page has been
            // measured.
            this.adjustLastHeight();
            // Only BLACK gets the dark color; every other look uses the white resource.
            if(FunctionsView.this.lookFace == LookFace.BLACK) {
                holder.recyclerView.setBackgroundColor(-14275272);
            } else {
                holder.recyclerView.setBackgroundColor(FunctionsView.this.getResources().getColor(R.color.white));
            }

            return view;
        }

        // Stretches the last page to the tallest measured page height
        private void adjustLastHeight() {
            // The cast requires the RecyclerView's parent in functions_viewflow_item to be a
            // LinearLayout. The notify asks the ViewFlow for page views again, so the new height
            // is applied.
            if(this.lastRecycler != null && this.lastRecycler.getMeasuredHeight() < this.maxHeight) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.lastRecycler.getLayoutParams();
                params.height = this.maxHeight;
                this.lastRecycler.setLayoutParams(params);
                this.notifyDataSetChanged();
            }

        }

        private class PageHolder {
            private RecyclerView recyclerView;
        }

        private class GridRowAdapter extends RecyclerView.Adapter {
            /**
             * Points at the page list passed to setItems and starts as an empty list, so an
             * adapter without items shows nothing.
             */
            private List<FunctionItemInfo> rowItems;

            private GridRowAdapter() {
                this.rowItems = new ArrayList();
            }

            public FunctionsView.FlowPageAdapter.GridRowAdapter.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                // Uses the outer view's inflater, which was created from the same context.
                View itemView = FunctionsView.this.inflater.inflate(R.layout.functions_item, (ViewGroup)null);
                return this.new ItemViewHolder(itemView);
            }


            public void bindItemView(FunctionsView.FlowPageAdapter.GridRowAdapter.ItemViewHolder holder, int position) {
                // position indexes the page list, which may end with the "更多" entry.
                FunctionItemInfo info = this.rowItems.get(position);
                holder.nameView.setText(info.getFunname());
                int identifier;
                // "更多" always uses the add_func icon. An sgamer of "-1" means imgurl names a local
                // drawable, and an unknown name clears the icon. Any other value loads
                // imgurl through ImageLoader2.
                if(info.isMore()) {
                    holder.iconView.setImageResource(R.drawable.add_func);
                } else if(info.getSgamer().equals("-1")) {
                    identifier = FunctionsView.this.getResources().getIdentifier(info.getImgurl(), "drawable", FunctionsView.this.context.getPackageName());
                    if(identifier != 0) {
                        holder.iconView.setImageResource(identifier);
                    } else {
                        holder.iconView.setImageDrawable(null);
                    }
                } else {
                    ImageLoader2.getInstance(FunctionsView.this.context).displayImage(info.getImgurl(), holder.iconView);
                }

                // Colors follow the shared lookFace, so notifyGridAdapters is what applies a theme
                // change to existing items.
                if(FunctionsView.this.lookFace == LookFace.BLACK) {
                    holder.itemView.setBackgroundResource(R.drawable.functions_item_black_bg);
                    holder.nameView.setTextColor(FunctionsView.this.getResources().getColor(R.color.theme_white_main_screen_tab_text_old));
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.bg_white);
                    holder.nameView.setTextColor(FunctionsView.this.getResources().getColor(R.color.theme_white_main_screen_tab_text));
                }

                // The item is stored so that a tap reports the item bound last, even after the
                // holder has been reused.
                holder.setItem(info);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                this.bindItemView((FunctionsView.FlowPageAdapter.GridRowAdapter.ItemViewHolder)holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return this.createItemViewHolder(parent, viewType);
            }

            @Override
            public int getItemCount() {
                return this.rowItems.size();
            }

            /**
             * Keeps the page list itself, so changes to that list show only after
             * notifyDataSetChanged.
             */
            public void setItems(List<FunctionItemInfo> items) {
                this.rowItems = items;
            }

            public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                private FunctionItemInfo item;
                private ImageView iconView;
                private TextView nameView;


                public ItemViewHolder(View itemView) {
                    super(itemView);
                    this.iconView = (ImageView)itemView.findViewById(R.id.imgIcon);
                    this.nameView = (TextView)itemView.findViewById(R.id.tvFunction);
                    itemView.setOnClickListener(this);
                }

                public void setItem(FunctionItemInfo item) {
                    this.item = item;
                }


                @Override
                public void onClick(View v) {
                    // A tap does nothing when no listener is set; item is null only if the holder
                    // was never bound.
                    if(FunctionsView.this.itemClickListener != null) {
                        FunctionsView.this.itemClickListener.onItemClick2(this.item);
                    }

                }
            }
        }
    }
}
