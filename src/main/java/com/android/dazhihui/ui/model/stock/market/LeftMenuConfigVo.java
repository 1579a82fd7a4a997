/*
 * A plain holder for one left menu item: three public strings with no logic.
 */
package com.android.dazhihui.ui.model.stock.market;

/**
 * 左侧菜单配置。
 */
public class LeftMenuConfigVo {
    public static class LeftMenuItem {
        public String imagepath;
        public String menuname;
        public String callurl;
    }
}
