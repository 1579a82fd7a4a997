/*
 * Holds one news or advert entry as four strings set once by the constructor; there are no
 * setters, so a changed entry needs a new object.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 一条资讯或广告：标题、图片、链接和来源。
 */
public class NewsVo {
    private String title;
    private String imgUrl;
    private String url;
    private String origins;

    public NewsVo(String title, String imgUrl, String url, String origins) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.url = url;
        this.origins = origins;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getOrigins() {
        return origins;
    }
}
