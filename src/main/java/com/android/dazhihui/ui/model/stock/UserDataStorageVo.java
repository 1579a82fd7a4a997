/*
 * Holds the synced user settings as one object tree: plain int fields at the top, and five nested
 * setting groups created in field initializers so that a new object never hands out a null group.
 * Top-level values go through getter/setter pairs. Each nested group is reached only through a
 * getter that returns the live instance, so callers change a group by editing the returned object.
 * The K-line indicators share the Indicator base, which holds the switch and the order slot. They
 * differ only in how their parameters are held: a list of strings, one string, three named
 * strings, or the two strings of BollIndicator.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings as synced over 3013/101 (UserDataStorageManager), turned to and from JSON by
 * Gson: display switches, VIP chart switches, refresh periods, push switches, K-line settings and
 * short-line alert switches. Switches are 1 for on and 0 for off.
 */
public class UserDataStorageVo {
    /**
     * Each top-level value is 0 until it is set or read from JSON, and each has a plain
     * getter/setter pair below.
     */
    private int skin;
    private int screenlighted;
    private int wifishowheaderimage;
    private int shortline;
    private int isshowstockhistory;
    private int isflash;
    private int tenaccelerate;
    private int selfstockhigh;
    /**
     * Each group is created here rather than left null, so on a freshly constructed instance every
     * group getter returns an object. Gson uses the no-argument constructor when one exists, so
     * groups absent from the JSON keep these empty defaults.
     */
    private VipSetting vipsetting = new VipSetting();
    private RefreshSetting refreshsetting = new RefreshSetting();
    private PushSetting pushsetting = new PushSetting();
    private KlineSetting klinesetting = new KlineSetting();
    private ShortlineSetting shortlinesetting = new ShortlineSetting();

    /**
     * Gson matches these public fields to JSON keys by their exact names, so renaming a field
     * breaks the mapping. The same holds for every field in this file.
     */
    public static class VipSetting {
        public int zlcmzz;
        public int stzf;
        public int dxh;
        public int jzjy;
        public int bdw;
        public int yttd;
    }

    /** Refresh periods in seconds. */
    public static class RefreshSetting {
        public int list;
        public int kline;
        public int mine;
    }

    /**
     * Holds push switches, each 1 or 0 like the other switches. The fields are public with no
     * accessors, so Gson and callers read and write them directly.
     */
    public static class PushSetting {
        public int pricealert;
        public int selfstock;
        public int commonmsg;
        public int strategy;
    }

    /** An indicator's switch and its place in the indicator order. */
    public static class Indicator {
        public int isshow;
        /**
         * The index is only an order position; nothing here checks that two indicators hold
         * different indexes.
         */
        public int index;
    }

    /** An indicator whose parameters are a list of numbers. */
    public static class ListIndicator extends Indicator {
        /**
         * The list starts empty rather than null, so callers can add to it at once. Each element
         * is one parameter kept as text; for example, three parameters give a list of three
         * strings.
         */
        public List<String> value = new ArrayList<>();
    }

    /** An indicator with one synced parameter. */
    public static class ValueIndicator extends Indicator {
        /**
         * Null until set or read, unlike the list in ListIndicator, which starts out empty.
         */
        public String value;
    }

    /** An indicator with a short period, a long period and a moving average. */
    public static class ThreeParamIndicator extends Indicator {
        /**
         * These parameters are kept as strings, like every indicator parameter here, so callers
         * must parse them before use. They are null until set.
         */
        public String shortX;
        public String longX;
        public String mvalue;
    }

    public static class BollIndicator extends Indicator {
        /**
         * Both values are text and are null until set or read from JSON.
         */
        public String standarddev;
        public String width;
    }

    /**
     * Holds three private ints with getter/setter pairs, the public kechuang int, and ten
     * indicator objects that are reachable only through getters.
     */
    public static class KlineSetting {
        private int adjprice;
        private int breach;
        private int section;
        public int kechuang;
        /**
         * Each indicator is created up front and has no setter. A caller changes parameters by
         * editing the object its getter returns, and Gson fills these private fields directly.
         */
        private ListIndicator ma = new ListIndicator();
        private ListIndicator vol = new ListIndicator();
        private ThreeParamIndicator macd = new ThreeParamIndicator();
        private ListIndicator kdj = new ListIndicator();
        private ListIndicator rsi = new ListIndicator();
        private ListIndicator bias = new ListIndicator();
        private ValueIndicator cci = new ValueIndicator();
        private ValueIndicator wr = new ValueIndicator();
        private BollIndicator boll = new BollIndicator();
        private ThreeParamIndicator dma = new ThreeParamIndicator();

        public int getAdjprice() {
            return adjprice;
        }

        public void setAdjprice(int adjprice) {
            this.adjprice = adjprice;
        }

        public int getBreach() {
            return breach;
        }

        public void setBreach(int breach) {
            this.breach = breach;
        }

        public int getSection() {
            return section;
        }

        public void setSection(int section) {
            this.section = section;
        }

        /**
         * Returns the held object, not a copy, so changes made through it become part of this
         * setting. The same applies to the other indicator getters.
         */
        public ListIndicator getMa() {
            return ma;
        }

        public ListIndicator getVol() {
            return vol;
        }

        public ThreeParamIndicator getMacd() {
            return macd;
        }

        public ListIndicator getKdj() {
            return kdj;
        }

        public ListIndicator getRsi() {
            return rsi;
        }

        public ListIndicator getBias() {
            return bias;
        }

        public ValueIndicator getCci() {
            return cci;
        }

        public ValueIndicator getWr() {
            return wr;
        }

        public BollIndicator getBoll() {
            return boll;
        }

        public ThreeParamIndicator getDma() {
            return dma;
        }
    }

    /**
     * Holds sixteen switches, each 1 or 0, with the field names serving as the JSON keys.
     */
    public static class ShortlineSetting {
        public int rocketlaunch;
        public int acceleratefall;
        public int bigbuy;
        public int bigsell;
        public int bigbuyorder;
        public int bigsellorder;
        public int buyorderdiv;
        public int sellorderdiv;
        public int mineorgbuy;
        public int mineorgsell;
        public int orgbuy;
        public int orgsell;
        public int getlimitup;
        public int openlimitup;
        public int pullindex;
        public int pushindex;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getScreenlighted() {
        return screenlighted;
    }

    public void setScreenlighted(int screenlighted) {
        this.screenlighted = screenlighted;
    }

    public int getWifishowheaderimage() {
        return wifishowheaderimage;
    }

    public void setWifishowheaderimage(int wifishowheaderimage) {
        this.wifishowheaderimage = wifishowheaderimage;
    }

    public int getShortline() {
        return shortline;
    }

    public void setShortline(int shortline) {
        this.shortline = shortline;
    }

    public int getIsshowstockhistory() {
        return isshowstockhistory;
    }

    public void setIsshowstockhistory(int isshowstockhistory) {
        this.isshowstockhistory = isshowstockhistory;
    }

    public int getIsflash() {
        return isflash;
    }

    public void setIsflash(int isflash) {
        this.isflash = isflash;
    }

    public int getTenaccelerate() {
        return tenaccelerate;
    }

    public void setTenaccelerate(int tenaccelerate) {
        this.tenaccelerate = tenaccelerate;
    }

    public int getSelfstockhigh() {
        return selfstockhigh;
    }

    public void setSelfstockhigh(int selfstockhigh) {
        this.selfstockhigh = selfstockhigh;
    }

    /**
     * Like the other group getters, this returns the instance held here, so edits through it
     * change this object.
     */
    public VipSetting getVipsetting() {
        return vipsetting;
    }

    public RefreshSetting getRefreshsetting() {
        return refreshsetting;
    }

    public PushSetting getPushsetting() {
        return pushsetting;
    }

    public KlineSetting getKlinesetting() {
        return klinesetting;
    }

    public ShortlineSetting getShortlinesetting() {
        return shortlinesetting;
    }
}
