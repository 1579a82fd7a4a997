package com.android.dazhihui.ui.delegate.screen.newstock;

/**
 * The page of the new-stock screen that lists the lots that can be given up: the table of the
 * screen's function id, passed as the argument "category".
 */
public class NewStockGiveup extends NewStockQueryFragment {
}
