/*
 * Fetches a JSON news list over HTTP and rebuilds this vertical layout as one text row per item,
 * each opening the item's link in BrowserActivity when tapped. loadNews keeps the address so
 * refresh can repeat it, and hands the reply to show on the view's UI thread through post. show
 * needs an attached HomeFragment and replaces every child, so views others added here are dropped
 * on each successful load. The colour scheme is shared state: rows take it when built, and
 * changeLookFace recolours the rows already shown.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.HomeFragment;
import com.android.dazhihui.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page's news: the list at the home configuration's news address
 * ({"data":[{title,source,time,url}]}), a row each; a row opens its page. The home page may
 * also put its own views (a web page, financial products) here.
 */
public class HomeNewsView extends LinearLayout {
    /**
     * The last address passed to loadNews; null until then, so refresh does nothing before a first
     * load.
     */
    private String url;
    private LookFace lookFace = LookFace.WHITE;
    private HomeFragment homeFragment;

    public HomeNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHomeFragment(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    /** Loads the news list at the address and shows it in place of what is shown. */
    public void loadNews(String newsUrl) {
        url = newsUrl;
        HttpUtil.get(newsUrl, null, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(final String body) {
                // post queues show on the UI thread, where views may be removed and added.
                post(new Runnable() {
                    @Override
                    public void run() {
                        show(body);
                    }
                });
            }
        });
    }

    /** Loads the last news list again. */
    public void refresh() {
        if (url != null) {
            loadNews(url);
        }
    }

    public void changeLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        // Only TextView children are recoloured; other views put here keep their colours.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(textColor());
            }
        }
    }

    private int textColor() {
        return lookFace == LookFace.BLACK ? Color.WHITE : Color.BLACK;
    }

    private void show(String body) {
        // A null body, a missing fragment or one no longer attached to an activity drops the reply
        // and keeps the rows shown.
        if (body == null || homeFragment == null || homeFragment.getActivity() == null) {
            return;
        }
        try {
            JSONArray data = new JSONObject(body).getJSONArray("data");
            // Children are removed only after the "data" array has parsed, so a reply without it
            // keeps the old rows; an entry that is not an object stops the loop with the rows
            // built so far kept.
            removeAllViews();
            for (int i = 0; i < data.length(); i++) {
                final JSONObject item = data.getJSONObject(i);
                TextView row = new TextView(getContext());
                row.setText(item.optString("title") + "\n" + item.optString("source") + "  " + item.optString("time"));
                row.setTextColor(textColor());
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Twelve dp in pixels: at density 2.0 pad is 24, giving 24 px left and right and
                // 12 px top and bottom.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nexturl", item.optString("url"));
                        bundle.putString("names", item.optString("title"));
                        getContext().startActivity(new Intent(getContext(), BrowserActivity.class).putExtras(bundle));
                    }
                });
                addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
    }
}
