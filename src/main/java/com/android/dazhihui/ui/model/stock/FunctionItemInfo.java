/*
 * Model of one home-grid function. Most fields are strings that start empty and are filled through
 * setters. The second constructor builds a display item from a name, icon resource, count,
 * sub-function list and the more flag. iconRes, count and more can only be given through that
 * constructor, while removable, compversion, selfSelect and isNew carry editor and configuration
 * state.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.widget.dragexpandgrid.model.SubFunctionInfo;

import java.util.ArrayList;

/**
 * 首页功能宫格的一项：功能号、名称、链接（linktype "BS" 为网页）、图标（sgamer "-1" 时 imgurl 为本地图片名），
 * 是否可从首页移除，以及末尾的“更多”项。
 */
public class FunctionItemInfo {
    /**
     * Strings start empty rather than null, so a default-built item can be compared or shown
     * without null checks.
     */
    private String funid = "";
    private String funname = "";
    private String linkurl = "";
    private String imgurl = "";
    private String linktype = "";
    private String sgamer = "";
    private int iconRes;
    private int count;
    /**
     * The default constructor keeps this empty list. The other constructor stores the caller's
     * list as given, so passing null there makes the field null.
     */
    private ArrayList<SubFunctionInfo> subFunctions = new ArrayList<>();
    private boolean removable;
    private boolean more;

    public FunctionItemInfo() {
    }

    /**
     * Used for items built in code: funid, linkurl, imgurl, linktype and sgamer stay empty and
     * removable stays false.
     */
    public FunctionItemInfo(String funname, int iconRes, int count, ArrayList<SubFunctionInfo> subFunctions, boolean more) {
        this.funname = funname;
        this.iconRes = iconRes;
        this.count = count;
        this.subFunctions = subFunctions;
        this.more = more;
    }

    public String getFunid() {
        return funid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getFunname() {
        return funname;
    }

    public void setFunname(String funname) {
        this.funname = funname;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public String getSgamer() {
        return sgamer;
    }

    public void setSgamer(String sgamer) {
        this.sgamer = sgamer;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isMore() {
        return more;
    }

    /** The least app version that the function needs (home and editor configuration). */
    private String compversion = "";
    private boolean selfSelect;
    private boolean isNew;

    public String getCompversion() {
        return compversion;
    }

    public void setCompversion(String compversion) {
        this.compversion = compversion;
    }

    /** Whether the editor marks the function as one of the user's own choice. */
    public boolean getSelfSelect() {
        return selfSelect;
    }

    /** Whether the editor shows the function's "new" tag. */
    public boolean isNew() {
        return isNew;
    }
}
