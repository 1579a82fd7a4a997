/*
 * Stand-in for the RecyclerView adapter of com.github.library (the library is not served): rows
 * from one layout that the subclass fills in convert(), an optional fade-in of each row, and an
 * optional load-more footer that asks the listener for the next page when it comes into view and
 * shows "no more" once loadEnd() is called.
 */
package com.github.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.library.listener.OnLoadMoreListener;
import com.github.library.view.LoadType;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = -1;

    private final Context context;
    private final List<T> data;
    private final int layoutResId;
    private boolean loadAnimation = true;
    private boolean loadMore;
    private LoadType loadType = LoadType.CUSTOM;
    private boolean loading;
    private boolean hasMore = true;
    private OnLoadMoreListener loadMoreListener;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        this.data = data;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    public void openLoadAnimation(boolean enable) {
        loadAnimation = enable;
    }

    public void openLoadMore(boolean enable) {
        loadMore = enable;
        notifyDataSetChanged();
    }

    public void setLoadMoreType(LoadType type) {
        loadType = type;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Appends a loaded page; hasMore tells whether the footer may ask for another one. */
    public void addData(List<T> page, boolean hasMore) {
        data.addAll(page);
        this.hasMore = hasMore;
        loading = false;
        notifyDataSetChanged();
    }

    /** No page is left: the footer says so and stops asking. */
    public void loadEnd() {
        hasMore = false;
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() + (loadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            convert(holder, data.get(position));
            if (loadAnimation) {
                holder.itemView.setAlpha(0f);
                holder.itemView.animate().alpha(1f).setDuration(300).start();
            }
            return;
        }
        ((TextView) holder.itemView).setText(hasMore ? "加载中..." : "没有更多了");
        // The first page is the screen's own request; the footer asks only for the pages after it.
        if (hasMore && !loading && !data.isEmpty() && loadMoreListener != null) {
            loading = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }
}
