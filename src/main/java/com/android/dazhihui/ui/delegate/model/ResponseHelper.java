package com.android.dazhihui.ui.delegate.model;

import java.nio.charset.Charset;

/**
 * Reads the text of a trade reply, for the screens that look a field up in the whole reply
 * ({@link QueryResult#getBodyValue}).
 */
public class ResponseHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The reply's wire text ("" for no reply). */
    public static String getBody(byte[] content) {
        return content == null ? "" : new String(content, UTF8);
    }
}
