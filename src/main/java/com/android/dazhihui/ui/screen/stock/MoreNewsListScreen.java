/*
 * Shows a list of titles under a back-style header, and each row opens BrowserActivity with its
 * url under nexturl and its title under names. titles and urls are parallel lists behind the
 * adapter. screenType 1 fills them at once from HomeFragment.notices; otherwise an HTTP GET of the
 * url extra fills them through show() on the UI thread.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.DispatchBean;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A full list under the title "name": with screenType 1 the home page's notices
 * (HomeFragment.notices), else the news list at "url" ({"data":[{title,url,...}]}). A row opens
 * its page.
 */
public class MoreNewsListScreen extends BaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    private String title;
    /**
     * titles and urls must grow together, because a click reads both at the same position.
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<String> urls = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.more_news_list);
        // Missing extras become an empty Bundle, so name is null and neither list source is
        // loaded.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        title = extras.getString("name");
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        ListView list = (ListView) findViewById(R.id.news_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putString("nexturl", urls.get(position));
                b.putString("names", titles.get(position));
                startActivity(new Intent(MoreNewsListScreen.this, BrowserActivity.class).putExtras(b));
            }
        });
        // With screenType 1 and HomeFragment.notices null, the list simply stays empty.
        if (extras.getInt("screenType") == 1) {
            if (HomeFragment.notices != null) {
                for (DispatchBean.Notice n : HomeFragment.notices) {
                    titles.add(n.getTitle());
                    urls.add(n.getUrl());
                }
            }
        } else if (extras.getString("url") != null) {
            HttpUtil.get(extras.getString("url"), null, new HttpUtil.HttpCallback() {
                @Override
                public void onRepsonse(final String body) {
                    // show() changes the adapter's backing lists, so it is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(body);
                        }
                    });
                }
            });
        }
    }

    private void show(String body) {
        try {
            // A body that is not JSON or has no data array is logged, and the adapter is not
            // notified. Any entries added before a failing element stay in the lists.
            JSONArray data = new JSONObject(body).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                // Missing title or url fields do not throw here; optString substitutes a default.
                titles.add(data.getJSONObject(i).optString("title"));
                urls.add(data.getJSONObject(i).optString("url"));
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Functions.logException(e);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 is treated as the back button; any other child click returns false and is left
        // unhandled.
        if (((Integer) view.getTag()) == 0) {
            finish();
            return true;
        }
        return false;
    }
}
