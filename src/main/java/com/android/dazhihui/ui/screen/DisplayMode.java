/*
 * Two display modes, normal and large text, read from settings by the base screens.
 */
package com.android.dazhihui.ui.screen;

/**
 * 字体大小：标准与大字。
 */
public enum DisplayMode {
    NORMAL,
    LARGE
}
