package com.android.dazhihui.ui.delegate.model;

import android.content.Context;
import android.widget.Toast;

import com.android.dazhihui.R;

/**
 * One item of a trade frame: a type and its bytes. A trade query or order is type
 * {@link #TYPE_TRADE} and carries the text of a {@link QueryResult}.
 */
public class RequestItem {
    public static final int TYPE_TRADE = 12;

    private final int type;
    private final byte[] data;

    public RequestItem(byte[] data) {
        this(TYPE_TRADE, data);
    }

    public RequestItem(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * True when a reply item holds data; otherwise tells the user that the trade server gave
     * no answer.
     */
    public static boolean isValid(RequestItem item, Context context) {
        if (item != null && item.data != null && item.data.length > 0) {
            return true;
        }
        if (context != null) {
            Toast.makeText(context, R.string.trade_no_reply, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
