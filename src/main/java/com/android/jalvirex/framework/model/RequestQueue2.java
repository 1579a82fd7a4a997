package com.android.jalvirex.framework.model;

import android.net.Uri;

import java.util.ArrayList;

public class RequestQueue2 {
    private String description;
    private String name;
    private int threadCount;
    private ArrayList<String> urls;
    private ArrayList<String> hosts;

    public void setThreadCount(int i) {
        this.threadCount = i;
    }

    /**
     * The given list is stored as is, not copied, and must not be null; hosts is rebuilt from it
     * on every call.
     */
    public void setUrls(ArrayList<String> arrayList) {
        this.urls = arrayList;
        this.hosts = new ArrayList<>();
        // collect distinct "host:port" entries, port defaults to 80
        for (String str : arrayList) {
            Uri parse = Uri.parse(str);
            String host = parse.getHost();
            int port = parse.getPort();
            // getPort returns -1 when the URL gives no port, so a URL for host h with no port
            // yields "h:80".
            if (port < 0) {
                port = 80;
            }
            host = host + ":" + port;
            if (!this.hosts.contains(host)) {
                this.hosts.add(host);
            }
        }
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setName(String str) {
        this.name = str;
    }
}
