/*
 * Fetches pages of news feed 1 (default) or 2 (alternate) over HTTP and reports each answer on the
 * main thread to every registered listener, with what 0 and the JSON text, or what 1 with null
 * when no answer came.
 */
package com.android.dazhihui.push;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯流的请求：默认资讯（id 1）和另一路资讯（id 2）按页从 NEWS_PERSONALIZED_URL + id/页号.json 取得，
 * 应答在主线程交给各监听者（what 0 成功，command 为应答 JSON；what 1 失败）。
 */
public class PushManager2 {
    /**
     * Static and shared by all callers; every answer goes to every listener, which tells feeds
     * apart by id.
     */
    private static final List<PushListener> LISTENERS = new ArrayList<PushListener>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface PushListener {
        void onNewsResult(String command, int what, int id);
    }

    public static void addListener(PushListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(PushListener listener) {
        LISTENERS.remove(listener);
    }

    public static void requestDefaultNews(int page) {
        requestNews(1, page);
    }

    public static void requestAlternateNews(int page) {
        requestNews(2, page);
    }

    private static void requestNews(final int id, int page) {
        // For id 2 and page 3, the URL is the NEWS_PERSONALIZED_URL string followed by 2/3.json.
        String url = DzhApplication.getInstance().getString(R.string.NEWS_PERSONALIZED_URL) + id + "/" + page + ".json";
        HttpUtil.get(url, null, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(final String response) {
                // Posted to the main looper, so listeners may update views directly.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PushListener l : new ArrayList<PushListener>(LISTENERS)) {
                            // A null response is passed on as what 1.
                            l.onNewsResult(response, response == null ? 1 : 0, id);
                        }
                    }
                });
            }
        });
    }
}
