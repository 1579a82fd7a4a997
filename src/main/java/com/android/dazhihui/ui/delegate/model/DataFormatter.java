package com.android.dazhihui.ui.delegate.model;

/** Writes a trade packet readably for the log: one line per record, "key=value" fields. */
public class DataFormatter {

    public static String format(byte[] data) {
        return ResponseHelper.getBody(data).replace(QueryResult.ROW_SEPARATOR, '\n')
                .replace(QueryResult.FIELD_SEPARATOR, ' ').trim();
    }
}
