package com.android.dazhihui.ui.delegate.model.screen.listener;

/** A page that queries again when the header's refresh is tapped. */
public interface RefreshListener {
    void refresh();
}
