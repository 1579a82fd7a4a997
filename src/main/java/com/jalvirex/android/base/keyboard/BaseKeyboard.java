package com.jalvirex.android.base.keyboard;

import android.view.View;

/**
 * Base of the keyboard panes: their shared colours and icons, and the show/hide/layout hooks
 * that KeyboardPanel2 drives.
 */
public abstract class BaseKeyboard {

    static int keyboardBgColor = 0xFFD1D5DB;
    static int keyBgColor = 0xFFFFFFFF;
    static int functionKeyBgColor = 0xFFADB4BE;
    static int pressedBgColor = 0xFF7C8591;
    static int keyTextColor = 0xFF1F2329;
    static int pressedTextColor = 0xFFFFFFFF;
    static String deleteIconName = "keyboard_delete";
    static String shiftIconName = "keyboard_shift";

    protected void show() {
    }

    protected void hide() {
    }

    protected View getRootLayout() {
        return null;
    }

    protected View getView() {
        return getRootLayout();
    }

    /** Key -1: the pane's alternate layout, where it has one. */
    protected void switchLayout() {
    }

    /** Key -7: back from the alternate layout. */
    protected void restoreLayout() {
    }

    protected String getPreviewBackgroundName() {
        return "keyboard_preview_bg";
    }
}
