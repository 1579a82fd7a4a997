/*
 * Gson model of advert slot configuration. advertList is read from the JSON key advs, and
 * getAdvert finds a slot by its pcode. Each slot holds its display settings and advert items.
 * AdvItem.getMatchImg turns the comma-joined img field into exactly four image addresses, and
 * AdvertBitmap pairs fetched image bytes with the slot and item they belong to.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告位配置（广告接口的 JSON）：每个广告位（pcode，如 109 为回到前台时的全屏广告）的展示方式、
 * 关闭方式、倒计时秒数和广告列表。
 */
public class AdvertVo {
    @SerializedName("advs")
    public List<AdvertData> advertList;

    /** 广告位 pcode 的配置，没有时为 null。 */
    public AdvertData getAdvert(int pcode) {
        if (advertList != null) {
            // Linear search that returns the first slot with a matching pcode, so a later
            // duplicate is never returned.
            for (AdvertData data : advertList) {
                if (data.pcode == pcode) {
                    return data;
                }
            }
        }
        return null;
    }

    /** 展示方式：普通（配置里的图片）或 HY_DSY（实时竞价，图片由竞价结果决定）。 */
    public enum DisplayType {
        NORMAL, HY_DSY
    }

    public static class AdvertData {
        public int pcode;
        /**
         * Stays NORMAL unless the JSON sets displayType.
         */
        public DisplayType displayType = DisplayType.NORMAL;
        /** "0" 不显示跳过按钮 */
        public String closetype = "0";
        /** 倒计时秒数，"0" 或空为不倒计时 */
        public String intervals;
        /** 轮播方式，"1" 每 intervals 秒自动翻页 */
        public String playstyle;
        /** 展示样式，"1"、"2" 要有广告列表 */
        public String viewtype;
        /** 配置版本，变了就重新显示 */
        public String vs;
        public List<AdvItem> advList;
    }

    public static class AdvItem {
        /** 图片地址，逗号分隔的各尺寸（第 4 个为 Wi-Fi 下的大图） */
        public String img;
        public String img_ext;
        /** 点击打开的地址，空或 "0" 不可点 */
        public String callurl;
        /** 统计号 */
        public String countid;
        /** 文字广告的文字 */
        public String text;

        /** 各尺寸的图片地址（4 个，缺的用第一个补）；没有图片时为 null。 */
        public String[] getMatchImg() {
            // Null or blank img gives null rather than an array, so callers must check before
            // indexing.
            if (img == null || img.trim().length() == 0) {
                return null;
            }
            String[] parts = img.split(",");
            String[] imgs = new String[4];
            for (int i = 0; i < imgs.length; i++) {
                // Each of the four entries takes the trimmed part at its index, or the trimmed
                // first part when that part is missing or blank; parts past the fourth are
                // ignored. For example, "a.png, ,c.png" gives a.png, a.png, c.png, a.png.
                imgs[i] = i < parts.length && parts[i].trim().length() > 0 ? parts[i].trim() : parts[0].trim();
            }
            return imgs;
        }
    }

    /** 取到的广告图片及其所属的广告位和广告。 */
    public static class AdvertBitmap {
        public final byte[] bytes;
        public final AdvertData advData;
        public final AdvItem advItem;

        public AdvertBitmap(byte[] bytes, AdvertData advData, AdvItem advItem) {
            this.bytes = bytes;
            this.advData = advData;
            this.advItem = advItem;
        }
    }
}
