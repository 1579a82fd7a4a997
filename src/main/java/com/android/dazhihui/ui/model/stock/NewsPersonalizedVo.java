package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * One page of a news feed (JSON, read by Gson): the rows (news) and, in header, the big-image news
 * of the feed's banner and the page count.
 */
public class NewsPersonalizedVo {
    public List<News> news;
    public Header header;

    public static class Header {
        private List<BigImgNews> bigImgNews;
        private String totalpage;

        public List<BigImgNews> getBigImgNews() {
            return bigImgNews;
        }

        public String getTotalpage() {
            return totalpage;
        }
    }

    /**
     * A row: type "0" opens the article, "2" a special report, others a web page (url); isTop "1"
     * pins it; topName/topColor/topType/topUrl a label at its top right; stockName the stocks it
     * names; eComments the count of expert comments; fColor the title colour (RRGGBB).
     */
    public static class News {
        String id;
        String title;
        String summary;
        String img;
        String url;
        String type;
        String source;
        String otime;
        int countid;
        String advTypeShare;
        String resType;
        String isTop;
        String topName;
        String topColor;
        String topType;
        String topUrl;
        String fColor;
        String eComments;
        List<Stock> stockName;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getSource() {
            return source;
        }

        public String getOtime() {
            return otime;
        }

        public int getCountid() {
            return countid;
        }

        public String getAdvTypeShare() {
            return advTypeShare;
        }

        public String getResType() {
            return resType;
        }

        public String getIsTop() {
            return isTop;
        }

        public String getTopName() {
            return topName;
        }

        public String getTopColor() {
            return topColor;
        }

        public String getTopType() {
            return topType;
        }

        public String getTopUrl() {
            return topUrl;
        }

        public String getFColor() {
            return fColor;
        }

        public String getEComments() {
            return eComments;
        }

        public List<Stock> getStockName() {
            return stockName;
        }
    }

    /** A news of the banner, or an advert put among them (isAdvert). */
    public static class BigImgNews extends News {
        public boolean isAdvert;

        public void setImg(String img) {
            this.img = img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCountid(int countid) {
            this.countid = countid;
        }
    }

    public static class Stock {
        private String stockname;
        private String stockcode;

        public String getStockname() {
            return stockname;
        }

        public String getStockcode() {
            return stockcode;
        }
    }
}
