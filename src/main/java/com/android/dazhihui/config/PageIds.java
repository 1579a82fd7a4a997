package com.android.dazhihui.config;

/**
 * 内置页面的编号（StockNavigator.open）。
 */
public class PageIds {
    /** 短线精灵说明页 */
    public static final int ABOUT = 1;
}
