package com.android.dazhihui.ui.model.stock;

/**
 * One self-stock sync order: the account (mobile) and its pass, and the mode (0 merge, 1 upload,
 * 2 download).
 */
public class XCUpDownItem {
    private final String account;
    private final String pass;
    private final int mode;

    public XCUpDownItem(String account, String pass, int mode) {
        this.account = account;
        this.pass = pass;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
