package com.android.dazhihui.ui.screen.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.StockNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一页资讯列表：从 url 取 JSON {"data":[{"id","title","source","time","url"}]}，点一条在网页界面打开并记为已读
 * （已读的标题变灰）。
 */
public class NewsListFragment extends BaseFragment {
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
        adapter = new ArrayAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject news = getItem(position);
                TextView title = (TextView) row.findViewById(android.R.id.text1);
                title.setText(news.optString("title"));
                title.setTextColor(isRead(news.optString("id")) ? Color.GRAY : Color.BLACK);
                ((TextView) row.findViewById(android.R.id.text2)).setText(news.optString("source") + "  " + news.optString("time"));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject news = items.get(position);
                markRead(news.optString("id"));
                adapter.notifyDataSetChanged();
                StockNavigator.openUrl(getActivity(), news.optString("url"), name == null || name.length() == 0 ? news.optString("title") : name);
            }
        });
        refresh();
        return listView;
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
        if (!(response instanceof HttpResponse2) || ((HttpResponse2) response).getData() == null || adapter == null) {
            return;
        }
        items.clear();
        try {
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
