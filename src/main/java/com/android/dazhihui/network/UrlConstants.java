package com.android.dazhihui.network;

/** Addresses of the host's HTTP backends (the stand-in on this machine, stubserver.HostHttpServer). */
public class UrlConstants {
    /** A stock's news lists: + market/last two digits/number/(list|gsgg|yjbg)/page.json */
    public static final String STOCK_NEWS_URL = "http://127.0.0.1:18880/news/stock/";
    /** The same for three-board and Beijing codes (Functions.getCodeType 4). */
    public static final String STOCK_NEWS_URL_TYPE_4 = "http://127.0.0.1:18880/news/neeq/";
    /** A fund's notices: + /last two digits/number/jjgg/1.json */
    public static final String FUND_NEWS_URL = "http://127.0.0.1:18880/news/fund";
    /** A stock's comments: comments?code= lists them (newest first), comment (POST code, content) adds one. */
    public static final String BBS_URL = "http://127.0.0.1:18880/bbs/";
}
