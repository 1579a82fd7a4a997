/*
 * Loads a JSON news list from the url argument through the fragment's request methods. Each item
 * is shown as a row built in code: the title, the source with its time, and a NewsStockView for
 * the stock it names. Read state lives in a static set of ids shared by every instance for the
 * life of the process. A click marks the item read, redraws the list so its title turns grey, and
 * opens its url through StockNavigator. refresh, also called on pull-to-refresh, resends the
 * request, and handleResponse replaces all items.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.util.StockNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一页资讯列表：从 url 取 JSON {"data":[{"id","title","source","time","url","stock":{"code","name"}}]}，点一条在
 * 网页界面打开并记为已读（已读的标题变灰）；所提的股票显示涨幅（NewsStockView），点它打开个股。
 */
public class NewsListFragment extends BaseFragment {
    /**
     * Because the set is static, ids marked read in one list show as read in every other list
     * until the process ends; nothing here removes entries.
     */
    private static final Set<String> READ = new HashSet<String>();

    private String url;
    private String name;
    private ListView listView;
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private ArrayAdapter<JSONObject> adapter;

    /**
     * @param type      列表类别（4 个股资讯）
     * @param url       列表地址
     * @param name      标题
     * @param needCache 是否缓存（不缓存）
     * @param stockCode 股票代码
     */
    public static NewsListFragment newInstance(int type, String url, String name, boolean needCache, String stockCode) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("url", url);
        bundle.putString("name", name);
        bundle.putString("stockCode", stockCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** A list that names no stock (the self stocks' news page). */
    public static NewsListFragment newInstance(int type, String url, String name, boolean needCache, boolean self) {
        // The cast to String selects the five-argument overload that takes a stock code, rather
        // than this method calling itself.
        return newInstance(type, url, name, needCache, (String) null);
    }

    public static boolean isRead(String id) {
        return READ.contains(id);
    }

    public static void markRead(String id) {
        READ.add(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        name = getArguments().getString("name");
        listView = new ListView(getActivity());
        // A resource id of 0 works because the overridden getView always builds its rows through
        // newRow.
        adapter = new ArrayAdapter<JSONObject>(getActivity(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = newRow();
                }
                JSONObject news = getItem(position);
                // Views are found by the string tags set in newRow, so the two places must use the
                // same tag names.
                TextView title = (TextView) convertView.findViewWithTag("title");
                title.setText(news.optString("title"));
                // Read state is checked on every bind, which is why notifyDataSetChanged after
                // markRead turns the title grey.
                title.setTextColor(isRead(news.optString("id")) ? Color.GRAY : Color.BLACK);
                ((TextView) convertView.findViewWithTag("source")).setText(news.optString("source") + "  " + news.optString("time"));
                JSONObject stock = news.optJSONObject("stock");
                ((NewsStockView) convertView.findViewWithTag("stock")).setNewsStock(stock == null ? null
                        : new KxNewsVo.NewsStock(stock.optString("code"), stock.optString("name")));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject news = items.get(position);
                markRead(news.optString("id"));
                adapter.notifyDataSetChanged();
                // The page title is this list's name, or the item's own title when name is null or
                // empty.
                StockNavigator.openUrl(getActivity(), news.optString("url"), name == null || name.length() == 0 ? news.optString("title") : name);
            }
        });
        // url and name must be set before this call, because refresh returns at once when url is
        // null.
        refresh();
        return listView;
    }

    /** 一行：标题；来源与时间，右边是所提股票的涨幅（点开个股）。 */
    private View newRow() {
        float density = getResources().getDisplayMetrics().density;
        // Padding is 10 dp, which is 30 px per side at density 3.0.
        int pad = (int) (10 * density);
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getActivity());
        title.setTag("title");
        title.setTextSize(16);
        row.addView(title);
        LinearLayout line = new LinearLayout(getActivity());
        line.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView source = new TextView(getActivity());
        source.setTag("source");
        source.setTextColor(Color.GRAY);
        line.addView(source, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        NewsStockView stock = new NewsStockView(getActivity());
        stock.setTag("stock");
        // The stock view is 120 by 24 dp, or 240 by 48 px at density 2.0.
        line.addView(stock, new LinearLayout.LayoutParams((int) (120 * density), (int) (24 * density)));
        row.addView(line);
        return row;
    }

    @Override
    public void refresh() {
        if (url == null) {
            return;
        }
        HttpRequest request = new HttpRequest(url);
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void onPulledrefresh(boolean show) {
        refresh();
    }

    @Override
    public View getScroolView() {
        return listView;
    }

    /** 显示的条数。 */
    public int getCount() {
        return items.size();
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Ignores non-HTTP responses, empty data, and replies that arrive before the adapter
        // exists, keeping the current items.
        if (!(response instanceof HttpResponse2) || ((HttpResponse2) response).getData() == null || adapter == null) {
            return;
        }
        // Items are cleared before parsing. A body that fails to parse, or lacks data, therefore
        // leaves an empty list, apart from elements read before a failure.
        items.clear();
        try {
            // The body is decoded as UTF-8. optJSONArray yields null for a missing data key, and
            // the loop condition handles that case.
            JSONArray data = new JSONObject(new String(((HttpResponse2) response).getData(), "UTF-8")).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                items.add(data.getJSONObject(i));
            }
        } catch (Exception e) {
            // 不是资讯列表时显示为空
        }
        adapter.notifyDataSetChanged();
    }
}
