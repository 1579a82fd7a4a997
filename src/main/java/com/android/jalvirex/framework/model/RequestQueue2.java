/*
 * Holds a request queue's name, description, thread count and URL list, and derives from the URLs
 * a list of distinct "host:port" strings.
 */
package com.android.jalvirex.framework.model;

import android.net.Uri;

import java.util.ArrayList;

public class RequestQueue2 {
    private String description;
    private String name;
    private int threadCount;
    private ArrayList<String> urls;
    private ArrayList<String> hosts;

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        this.hosts = new ArrayList<>();
        // collect distinct "host:port" entries, port defaults to 80
        for (String url : urls) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            int port = uri.getPort();
            if (port < 0) {
                port = 80;
            }
            host = host + ":" + port;
            if (!this.hosts.contains(host)) {
                this.hosts.add(host);
            }
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
