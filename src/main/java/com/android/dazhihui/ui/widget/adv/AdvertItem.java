/*
 * A record of one advert statistics event: position, count id and action are fixed at
 * construction, type and image are filled in afterwards.
 */
package com.android.dazhihui.ui.widget.adv;

/**
 * 一次广告统计：广告位、统计号、动作（0 展示，1 点击）、广告种类（1 为竞价广告）与展示的图片。
 */
public class AdvertItem {
    public final int pcode;
    public final String countid;
    public final byte action;
    public int type;
    public String currentImage;

    public AdvertItem(int pcode, String countid, byte action) {
        this.pcode = pcode;
        this.countid = countid;
        this.action = action;
    }
}
