/*
 * Holds only the public-field MenuItem type, with no logic of its own.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 沪深港通行情界面的菜单。
 */
public class GGTMenuVo {

    /** 一个页签：名称、路径（列表的市场号）与统计号（大于 0 时点击计数）。 */
    public static class MenuItem {
        public String fname;
        public String urlPath;
        public int countid;
    }
}
