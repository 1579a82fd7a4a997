/*
 * Pull-to-refresh list that pages data through a LoadDataCallback: pulling down clears the items
 * and asks for page 1, and pulling up asks for the page after currentPage unless it is the last.
 * The caller loads the page, then hands results back through setDataList or addDataList. These
 * fill the adapter or an update listener, report an empty list, and end the refresh animation on
 * the main thread. Only the caller advances the page counters, through setCurrentPage and
 * setTotalPage. An adapter and a LoadDataCallback must be set before data arrives or a pull
 * happens, since both are used without null checks.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.handmark.pulltorefresh.library.JZPullToRefreshListView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPullToRefreshListView extends JZPullToRefreshListView implements JZPullToRefreshBase.OnRefreshListener2 {

    private int currentPage = 1;//当前页
    private int totalPage = 1;//总页数
    private int pageSize = 10;//每页显示多少条数据

    private LoadDataCallback loadDataCallback;
    //list的适配器
    private ListAdapter adapter;
    private ListDataCallback updateListener;

    private Handler handler;

    public MyPullToRefreshListView(Context context) {
        super(context);
        initView();
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyPullToRefreshListView(Context context, JZPullToRefreshBase.Mode mode) {
        super(context, mode);
        initView();
    }

    public MyPullToRefreshListView(Context context, JZPullToRefreshBase.Mode mode, JZPullToRefreshBase.AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
        initView();
    }

    private void initView() {
        // Bound to the main looper so postRefreshComplete can be called from a loading thread.
        handler = new Handler(Looper.getMainLooper());
        setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up, which are routed to the two OnRefreshListener2
        // methods below.
        setMode(JZPullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Kept to read the item count and, when no update listener is set, to receive items.
        this.adapter = adapter;
    }

    /**
     * 设置加载数据
     */
    public void setLoadData(LoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
        // Setting the callback immediately requests currentPage, which is 1 unless setCurrentPage
        // changed it.
        if (this.loadDataCallback != null)
            this.loadDataCallback.loadPage(currentPage);
    }

    /**
     * 设置自定义 更新当前页面数据 的回调
     */
    public void setUpdateListView(ListDataCallback updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 设置Adapter数据集
     */
    public void setDataList(List sourceData) {
        setDataToAdapter(sourceData);
        if (isAdapterEmpty()) {
            loadDataCallback.onAdapterEmpty();
        }
        postRefreshComplete();
    }

    /**
     * 设置Adapter数据集
     */
    public void setDataList(JSONArray jsonArray) {
        // A null or empty array leaves the list as it is, as an empty page does in addDataList:
        // an empty list still calls onAdapterEmpty, and refresh completion is posted.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<JSONObject> data = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, so such entries go
                // into the list as nulls.
                JSONObject object = jsonArray.optJSONObject(i);
                data.add(object);
            }
            setDataList(data);
        } else {
            addDataList(new ArrayList<JSONObject>());
        }
    }

    @SuppressWarnings({"unchecked"})
    private void setDataToAdapter(List sourceData) {
        // An update listener takes priority. If there is neither a listener nor an adapter
        // implementing ListDataCallback, the data is dropped without notice.
        if (updateListener != null) {
            updateListener.setItems(sourceData);
        } else if (adapter instanceof ListDataCallback) {
            ((ListDataCallback) adapter).setItems(sourceData);
        }
    }

    /**
     * 添加Adapter数据集
     */
    public void addDataList(List sourceData) {
        // When the adapter is empty the page replaces the content instead of being appended, so a
        // first page passed to addDataList behaves like setDataList.
        if (isAdapterEmpty()) {
            setDataToAdapter(sourceData);
        } else if (sourceData != null && !sourceData.isEmpty()) {
            if (updateListener != null) {
                updateListener.appendItems(sourceData);
            } else if (adapter instanceof ListDataCallback) {
                ((ListDataCallback) adapter).appendItems(sourceData);
            }
        }
        // Checked after the update, so the callback fires only when the list stays empty, for
        // example a first page with no rows.
        if (isAdapterEmpty()) {
            loadDataCallback.onAdapterEmpty();
        }
        postRefreshComplete();
    }

    /**
     * 完成刷新
     */
    public void postRefreshComplete() {
        // Posting defers onRefreshComplete to the main thread, after the current message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyPullToRefreshListView.this.onRefreshComplete();
            }
        });
    }

    private boolean isAdapterEmpty() {
        if (adapter.getCount() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(JZPullToRefreshBase listView) {//从顶部开始刷新
        logMessage("onPullDownToRefresh 清空列表, 重新加载数据.");
        // Null is passed to setItems; what that does to the items is up to the receiver.
        setDataToAdapter(null);
        totalPage = 1;
        currentPage = 1;
        // Counters are reset before the request, so a pull-up during the reload treats page 1 as
        // the last page until setTotalPage runs.
        loadDataCallback.loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(JZPullToRefreshBase listView) {
        // currentPage is not advanced here, so after loading page N the caller must call
        // setCurrentPage(N) or the same page is requested again. With currentPage 2 and totalPage
        // 3 this asks for page 3; after setCurrentPage(3) the next pull only ends the refresh.
        if (isLastPage()) {
            logMessage("onPullUpToRefresh 已经到达最后一页.");
            postRefreshComplete();
        } else {
            logMessage("onPullUpToRefresh 加载第" + (currentPage + 1) + "页数据.");
            loadDataCallback.loadPage(currentPage + 1);
        }
    }

    private boolean isLastPage() {
        return currentPage >= totalPage;
    }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int page) {
        // Values below 1 are floored, so page numbering starts at 1.
        if (page < 1) {
            page = 1;
        }
        currentPage = page;
    }

    public void setTotalPage(int totalPage) {
        if (totalPage < 1) {
            totalPage = 1;
        }
        this.totalPage = totalPage;
    }

    public void setPageSize(int pageSize) {
        // Floored at 10. The size is only stored and returned here, for the caller's own requests.
        if (pageSize < 10) {
            pageSize = 10;
        }
        this.pageSize = pageSize;
    }

    /**
     * 获取当前页
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 获取总页数
     */
    public int getTotalPage() {
        return totalPage;
    }

    /**
     * 获取分页的大小
     */
    public int getPageSize() {
        return pageSize;
    }

    private static void logMessage(String message) {
        Log.d("MyPullToRefreshListView", message);
    }

    /***
     * 返回数据回调
     */
    public interface LoadDataCallback {
        /**
         * adapter为空，再次加载数据要做的事情
         */
        void onAdapterEmpty();

        /**
         * @param pageNum 第几页
         */
        void loadPage(int pageNum);
    }
}
