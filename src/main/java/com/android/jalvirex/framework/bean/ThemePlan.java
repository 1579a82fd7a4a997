/*
 * Holds one theme's name, its colour as text, and a set of int ids for the images, backgrounds and
 * text colours that theme uses in drop-down lists, radio buttons, watch-list add and delete
 * buttons, up and down arrows, rounded-corner backgrounds and a cancel button. Every field has a
 * matching getter and setter that store and return the value unchanged. Nothing is checked,
 * defaulted or linked between fields, so a caller builds one instance per theme, sets each id it
 * needs, and later reads back exactly what was set.
 */
package com.android.jalvirex.framework.bean;

/**
 * 主题方案值实体类
 */
public class ThemePlan {

    /**
     * The plan name is null until setThemePlanName is called, since this field has no initialiser.
     */
    private String mThemePlanName;
    /**
     * The colour is kept as raw text; nothing here parses or checks its format, so whoever reads
     * it gets whatever string was stored.
     */
    private String mThemeColor;

    /**
     * Every int id in this class starts at 0 until its setter runs, and 0 is the value Android
     * reserves for no resource, so a reader can test for 0 before loading one.
     */
    private int selectImgResourcesId;//下拉框选中图标
    private int selectLvBgResourcesId;//下拉框背景
    private int selectLvTcResourcesId;//下拉框字体颜色


    private int refreshResourcesId;//刷新图标资源id

    private int radioBgResourcesId;//单选框背景颜色资源ID
    private int radioTextResourcesId;//单选框字体颜色资源ID

    private int addOptionalSmallImgResourcesId;//自选股添加小图标
    private int deleteOptionalSmallImgResourcesId;//自选股删除小图标
    private int addOptionalBigImgResourcesId;//自选股添加大图标

    /**
     * The up and down arrow ids are independent fields; setting one leaves the other at its
     * current value, so a theme must set both.
     */
    private int arrowUpImgResourcesId;//10个以下切换主题，上拉图标
    private int arrowDownImgResourcesId;//10个以下切换主题，下拉图标

    private int cornnerBorderLineResourcesId;//主题切换中，不实心带背景圆角的白色
    private int cornnerBorderLineSolidResourcesId;//主题切换中，点击时实心带边框圆角背景
    private int cornnerSolidResourcesId;//主题切换中，视频中实心背景
    private int cancelImgResourcesId;//取消按钮背景
    /**
     * This id has no note of its own; like the rounded-corner ids above it, it is only stored and
     * returned.
     */
    private int noCornnerBorderLineResourcesId;

    public int getNoCornnerBorderLineResourcesId() {
        return noCornnerBorderLineResourcesId;
    }

    public void setNoCornnerBorderLineResourcesId(int noCornnerBorderLineResourcesId) {
        this.noCornnerBorderLineResourcesId = noCornnerBorderLineResourcesId;
    }

    public int getCancelImgResourcesId() {
        return cancelImgResourcesId;
    }

    public void setCancelImgResourcesId(int cancelImgResourcesId) {
        this.cancelImgResourcesId = cancelImgResourcesId;
    }

    public int getCornnerSolidResourcesId() {
        return cornnerSolidResourcesId;
    }

    public void setCornnerSolidResourcesId(int cornnerSolidResourcesId) {
        this.cornnerSolidResourcesId = cornnerSolidResourcesId;
    }

    public int getCornnerBorderLineSolidResourcesId() {
        return cornnerBorderLineSolidResourcesId;
    }

    public void setCornnerBorderLineSolidResourcesId(int cornnerBorderLineSolidResourcesId) {
        this.cornnerBorderLineSolidResourcesId = cornnerBorderLineSolidResourcesId;
    }

    public int getCornnerBorderLineResourcesId() {
        return cornnerBorderLineResourcesId;
    }

    public void setCornnerBorderLineResourcesId(int cornnerBorderLineResourcesId) {
        this.cornnerBorderLineResourcesId = cornnerBorderLineResourcesId;
    }

    public int getRefreshResourcesId() {
        return refreshResourcesId;
    }

    public void setRefreshResourcesId(int refreshResourcesId) {
        this.refreshResourcesId = refreshResourcesId;
    }

    public int getRadioBgResourcesId() {
        return radioBgResourcesId;
    }

    public void setRadioBgResourcesId(int radioBgResourcesId) {
        this.radioBgResourcesId = radioBgResourcesId;
    }

    public int getRadioTextResourcesId() {
        return radioTextResourcesId;
    }

    public void setRadioTextResourcesId(int radioTextResourcesId) {
        this.radioTextResourcesId = radioTextResourcesId;
    }

    public int getAddOptionalSmallImgResourcesId() {
        return addOptionalSmallImgResourcesId;
    }

    public void setAddOptionalSmallImgResourcesId(int addOptionalSmallImgResourcesId) {
        this.addOptionalSmallImgResourcesId = addOptionalSmallImgResourcesId;
    }

    public int getDeleteOptionalSmallImgResourcesId() {
        return deleteOptionalSmallImgResourcesId;
    }

    public void setDeleteOptionalSmallImgResourcesId(int deleteOptionalSmallImgResourcesId) {
        this.deleteOptionalSmallImgResourcesId = deleteOptionalSmallImgResourcesId;
    }

    public int getAddOptionalBigImgResourcesId() {
        return addOptionalBigImgResourcesId;
    }

    public void setAddOptionalBigImgResourcesId(int addOptionalBigImgResourcesId) {
        this.addOptionalBigImgResourcesId = addOptionalBigImgResourcesId;
    }

    public int getArrowUpImgResourcesId() {
        return arrowUpImgResourcesId;
    }

    public void setArrowUpImgResourcesId(int arrowUpImgResourcesId) {
        this.arrowUpImgResourcesId = arrowUpImgResourcesId;
    }

    public int getArrowDownImgResourcesId() {
        return arrowDownImgResourcesId;
    }

    public void setArrowDownImgResourcesId(int arrowDownImgResourcesId) {
        this.arrowDownImgResourcesId = arrowDownImgResourcesId;
    }

    public String getThemePlanName() {
        return mThemePlanName;
    }

    /**
     * Writes the m-prefixed field directly; passing null clears the name.
     */
    public void setThemePlanName(String themePlanName) {
        mThemePlanName = themePlanName;
    }


    public String getThemeColor() {
        return mThemeColor;
    }

    /**
     * Stores the colour string as given, with no trimming or validation.
     */
    public void setThemeColor(String themeColor) {
        mThemeColor = themeColor;
    }

    public int getSelectImgResourcesId() {
        return selectImgResourcesId;
    }

    public void setSelectImgResourcesId(int selectImgResourcesId) {
        this.selectImgResourcesId = selectImgResourcesId;
    }

    public int getSelectLvBgResourcesId() {
        return selectLvBgResourcesId;
    }

    public void setSelectLvBgResourcesId(int selectLvBgResourcesId) {
        this.selectLvBgResourcesId = selectLvBgResourcesId;
    }

    public int getSelectLvTcResourcesId() {
        return selectLvTcResourcesId;
    }

    public void setSelectLvTcResourcesId(int selectLvTcResourcesId) {
        this.selectLvTcResourcesId = selectLvTcResourcesId;
    }
}
