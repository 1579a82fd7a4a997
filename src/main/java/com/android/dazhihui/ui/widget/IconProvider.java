package com.android.dazhihui.ui.widget;

/**
 * 分页适配器给 TabPageIndicator 的各页图标（0 为无图标）。
 */
public interface IconProvider {
    int getIconResId(int index);
}
