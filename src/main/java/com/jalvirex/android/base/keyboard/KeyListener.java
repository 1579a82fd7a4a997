package com.jalvirex.android.base.keyboard;

/**
 * Keyboard keypress listener.
 */
public interface KeyListener {
    /**
     * Non-negative keyCode is a character code; negative keyCode is a function key.
     */
    void onKeyPress(int keyCode);
}
