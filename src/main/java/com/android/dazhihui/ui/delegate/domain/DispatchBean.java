/*
 * Holds the dispatch configuration as plain fields read through getters, with nested classes
 * mirroring its nested objects: server entries, the notice, the start images and the upgrade tip.
 * Only the top-level class has setters; the nested classes expose getters alone. Every object
 * field starts null and every int field 0 until it is filled, so a caller walking down, say from
 * getTip() to getAndroid(), has to check each step for null.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * 调度（dispatch）下发的配置：行情服务器地址（dddz，新交易标志时用 xdddz）、意见反馈地址、
 * 公告、启动广告图和升级提示。
 */
public class DispatchBean {
    private List<DisPatchAdd> dddz;
    /**
     * Kept apart from dddz; nothing in this class picks between the two lists, the caller does.
     */
    private List<DisPatchAdd> xdddz;
    private String feedbackurl;
    /**
     * These three are returned as they are, possibly null, by their getters.
     */
    private Notice notice;
    private StartImg startimg;
    private Tip tip;

    public List<DisPatchAdd> getDddz() {
        return dddz;
    }

    public void setDddz(List<DisPatchAdd> dddz) {
        this.dddz = dddz;
    }

    public List<DisPatchAdd> getXdddz() {
        return xdddz;
    }

    public void setXdddz(List<DisPatchAdd> xdddz) {
        this.xdddz = xdddz;
    }

    public String getFeedbackurl() {
        return feedbackurl;
    }

    public void setFeedbackurl(String feedbackurl) {
        this.feedbackurl = feedbackurl;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public StartImg getStartimg() {
        return startimg;
    }

    public void setStartimg(StartImg startimg) {
        this.startimg = startimg;
    }

    public Tip getTip() {
        return tip;
    }

    public void setTip(Tip tip) {
        this.tip = tip;
    }

    /** 一个行情服务器：地址、端口和名称。 */
    public static class DisPatchAdd {
        private String dspip;
        /**
         * The port is kept as text; a caller that needs a number parses it and must handle a value
         * that does not parse.
         */
        private String dspport;
        private String dspname;

        public String getDspip() {
            return dspip;
        }

        public String getDspport() {
            return dspport;
        }

        public String getDspname() {
            return dspname;
        }
    }

    /** 公告：popup 1 弹出，type 1、2 为可弹出的类型。 */
    public static class Notice {
        /**
         * popup and type are ints, so a missing key reads as 0: that is not a popup of 1, and not
         * a type of 1 or 2.
         */
        private int popup;
        private String url;
        private int type;
        private int id;
        private String noticelisturl;
        /** A notice of the notice list (the home page's marquee): its title and its time "yyyy-MM-dd HH:mm". */
        private String title;
        private String otime;

        public String getTitle() {
            return title;
        }

        public String getOtime() {
            return otime;
        }

        public int getPopup() {
            return popup;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getNoticelisturl() {
            return noticelisturl;
        }
    }

    /** 启动广告图。 */
    public static class StartImg {
        /**
         * A list of groups, each with its own list of images, so one image takes two index steps,
         * as in getData().get(0).getQuanshang().get(0).
         */
        private List<StartData> data;

        public List<StartData> getData() {
            return data;
        }
    }

    /** 券商的一组启动广告图。 */
    public static class StartData {
        private List<ImgBean> quanshang;

        public List<ImgBean> getQuanshang() {
            return quanshang;
        }
    }

    /** 一张启动广告图：尺寸 pi（宽*高）、版本 vs、平台 plat（1 为安卓）、图片地址、显示时长和链接。 */
    public static class ImgBean {
        /**
         * Width and height share one string, as in 720*1280, so a caller splits on '*' to get the
         * two numbers.
         */
        private String pi;
        private String vs;
        /**
         * A list, so one image can name several platforms; an Android check looks for 1 among its
         * entries rather than comparing the whole list.
         */
        private List<Integer> plat;
        private String url;
        /**
         * Kept as text, like pi and vs; any use as a number needs parsing first.
         */
        private String showtime;
        private String adlink;

        public String getPi() {
            return pi;
        }

        public String getVs() {
            return vs;
        }

        public List<Integer> getPlat() {
            return plat;
        }

        public String getUrl() {
            return url;
        }

        public String getShowtime() {
            return showtime;
        }

        public String getAdlink() {
            return adlink;
        }
    }

    /** 升级提示，按平台。 */
    public static class Tip {
        private UpdateAndroidMsg android;

        public UpdateAndroidMsg getAndroid() {
            return android;
        }
    }

    /**
     * 安卓的升级提示：ts 1 提示，sjbb 新版本，sjnr 升级内容，xzdz 下载地址，stime/etime 提示时段，
     * qz 1 强制升级，xysjbb 需要升级的版本。
     */
    public static class UpdateAndroidMsg {
        /**
         * ts is an int flag: 1 turns the prompt on, and a missing key gives 0, which leaves it
         * off.
         */
        private int ts;
        private String sjbb;
        private String sjnr;
        private String xzdz;
        /**
         * Both ends of the prompt period are kept as text; comparing them with the clock is left
         * to the caller.
         */
        private String stime;
        private String etime;
        /**
         * Same as ts: 1 forces the upgrade, and an absent key reads as 0.
         */
        private int qz;
        private String xysjbb;

        public int getTs() {
            return ts;
        }

        public String getSjbb() {
            return sjbb;
        }

        public String getSjnr() {
            return sjnr;
        }

        public String getXzdz() {
            return xzdz;
        }

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }

        public int getQz() {
            return qz;
        }

        public String getXysjbb() {
            return xysjbb;
        }
    }
}
