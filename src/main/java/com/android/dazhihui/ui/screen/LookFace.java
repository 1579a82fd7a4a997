/*
 * Two skins, each carrying a fixed integer that getValue returns for saving.
 */
package com.android.dazhihui.ui.screen;

/**
 * 皮肤：黑色（夜间）与白色（日间）两套界面颜色。保存的值 BLACK 为 0，WHITE 为 1。
 */
public enum LookFace {
    BLACK(0),
    WHITE(1);

    private final int value;

    LookFace(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
