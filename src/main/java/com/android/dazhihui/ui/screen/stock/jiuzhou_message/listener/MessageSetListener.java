package com.android.dazhihui.ui.screen.stock.jiuzhou_message.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Asked before a push switch of the settings list flips: false keeps the switch as it is.
 */
public interface MessageSetListener {
    boolean onItemClick(RecyclerView.ViewHolder holder, int position);
}
