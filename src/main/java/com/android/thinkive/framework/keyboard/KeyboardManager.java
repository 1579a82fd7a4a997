package com.android.thinkive.framework.keyboard;

import com.jalvirex.android.base.keyboard.KeyboardPanel2;

/**
 * Knows the keyboard panel on screen, so that a message (50211) can hide it.
 */
public class KeyboardManager {

    private static final KeyboardManager instance = new KeyboardManager();
    private KeyboardPanel2 showing;

    public static KeyboardManager getInstance() {
        return instance;
    }

    public void setShowing(KeyboardPanel2 keyboard) {
        showing = keyboard;
    }

    public void hide() {
        if (showing != null) {
            showing.hide();
        }
    }
}
