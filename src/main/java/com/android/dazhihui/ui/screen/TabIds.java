package com.android.dazhihui.ui.screen;

/**
 * 主界面 TAB_ID 参数的取值。
 */
public class TabIds {
    /** 交易 */
    public static final int DELEGATE = 2;
    /** 资产详情（“我的”页） */
    public static final int ASSET_DETAIL = 3;
    /** 预警消息 */
    public static final int WARN_TAB = 4;
}
