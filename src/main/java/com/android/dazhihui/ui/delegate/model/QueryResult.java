package com.android.dazhihui.ui.delegate.model;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade request as it is built (function id, fields, batch rows) and a trade reply as it is
 * read (status, message, rows of four-digit field ids).
 * <p>
 * Wire text (UTF-8): a header record and one record per row, records separated by
 * {@link #ROW_SEPARATOR}; each field of a record is {@link #FIELD_SEPARATOR} key '=' value.
 * The header holds the function id ({@link #KEY_FUNCTION}); a reply's header also holds the
 * status ({@link #KEY_STATUS}, 0 = success) and the message ({@link #KEY_MESSAGE}).
 */
public class QueryResult {
    public static final char FIELD_SEPARATOR = '\u0001';
    public static final char ROW_SEPARATOR = '\u0004';
    public static final String KEY_FUNCTION = "21000";
    public static final String KEY_STATUS = "21004";
    public static final String KEY_MESSAGE = "21008";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, String> header = new LinkedHashMap<String, String>();
    private final List<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>();
    private Hashtable<String, String> currentRow;

    public QueryResult(String functionId) {
        header.put(KEY_FUNCTION, functionId);
    }

    private QueryResult() {
    }

    public String getFunctionId() {
        return header.get(KEY_FUNCTION);
    }

    // ---- building ----

    public QueryResult put(String key, String value) {
        header.put(key, value == null ? "" : value);
        return this;
    }

    public QueryResult put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    /** Starts a batch of count rows (a batch order). */
    public QueryResult beginBatch(int count) {
        rows.clear();
        return this;
    }

    public QueryResult beginRow(int index) {
        currentRow = new Hashtable<String, String>();
        return this;
    }

    public QueryResult putRowField(String key, String value) {
        currentRow.put(key, value == null ? "" : value);
        return this;
    }

    public QueryResult endRow(int index) {
        rows.add(currentRow);
        currentRow = null;
        return this;
    }

    public QueryResult endBatch(int count) {
        return this;
    }

    /** The wire bytes of this request. */
    public byte[] build() {
        return toString().getBytes(UTF8);
    }

    // ---- reading ----

    public static QueryResult parse(byte[] data) {
        QueryResult result = new QueryResult();
        if (data == null) {
            return result;
        }
        String text = new String(data, UTF8);
        int start = 0;
        boolean first = true;
        while (start <= text.length()) {
            int end = text.indexOf(ROW_SEPARATOR, start);
            if (end < 0) {
                end = text.length();
            }
            Map<String, String> record = first ? result.header : new Hashtable<String, String>();
            for (String field : text.substring(start, end).split(String.valueOf(FIELD_SEPARATOR))) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    record.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            if (!first) {
                result.rows.add((Hashtable<String, String>) record);
            }
            first = false;
            start = end + 1;
        }
        return result;
    }

    public boolean isSuccess() {
        String status = header.get(KEY_STATUS);
        return status == null || "0".equals(status);
    }

    public String getMessage() {
        String message = header.get(KEY_MESSAGE);
        return message == null ? "" : message;
    }

    public int getRowCount() {
        return rows.size();
    }

    /** A field of the header (the request fields, or a reply's status fields). */
    public String getString(String key) {
        return header.get(key);
    }

    public String getString(int row, String key) {
        return getString(row, key, null);
    }

    public String getString(int row, String key, String defaultValue) {
        if (row < 0 || row >= rows.size()) {
            return defaultValue;
        }
        String value = rows.get(row).get(key);
        return value == null ? defaultValue : value;
    }

    /** A header field as a number (1289: the total row count of a paged query), 0 if absent. */
    public int getHeaderInt(String key) {
        try {
            return Integer.parseInt(header.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A field looked up in a reply's whole text ({@link ResponseHelper#getBody}): the first
     * record, header or row, that holds {@code key}; null if none does.
     */
    public String getBodyValue(String body, String key) {
        if (body == null) {
            return null;
        }
        String mark = FIELD_SEPARATOR + key + "=";
        int at = body.indexOf(mark);
        if (at < 0) {
            return null;
        }
        int start = at + mark.length();
        int end = start;
        while (end < body.length() && body.charAt(end) != FIELD_SEPARATOR && body.charAt(end) != ROW_SEPARATOR) {
            end++;
        }
        return body.substring(start, end);
    }

    /** An int field of the header; -1 when the reply leaves it out. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int getInt(int row, String key) {
        try {
            return Integer.parseInt(getString(row, key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    public Hashtable<String, String>[] getRows() {
        return rows.toArray(new Hashtable[rows.size()]);
    }

    /** Replaces the rows (a screen that reorders them). */
    public void setRows(Hashtable<String, String>[] newRows) {
        rows.clear();
        for (Hashtable<String, String> r : newRows) {
            rows.add(r);
        }
    }

    /** The field ids of one row. */
    public String[] getKeys(int row) {
        return row < rows.size() ? rows.get(row).keySet().toArray(new String[0]) : new String[0];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendRecord(sb, header);
        for (Map<String, String> row : rows) {
            sb.append(ROW_SEPARATOR);
            appendRecord(sb, row);
        }
        return sb.toString();
    }

    private static void appendRecord(StringBuilder sb, Map<String, String> record) {
        for (Map.Entry<String, String> e : record.entrySet()) {
            sb.append(FIELD_SEPARATOR).append(e.getKey()).append('=').append(e.getValue());
        }
    }
}
