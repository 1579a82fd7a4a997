/*
 * Keeps arrays of StringToken under string keys and renders them as JSON-like text.
 */
package com.jalvirex.adf.core.data;

import java.util.HashMap;

public class KeyedRecords {

    private HashMap<String, StringToken[]> records = null;

    public KeyedRecords() {
        records = new HashMap<String, StringToken[]>();
    }

    @Override
    public String toString() {
        // Each key prints as "key":[ followed by its tokens' values run together and then ],. For
        // example, key a holding tokens x and y gives {"a":[xy],}.
        StringBuilder buf = new StringBuilder(256);
        buf.append("{");
        for (String key : records.keySet()) {
            buf.append("\"" + key + "\":[");
            for (StringToken token : records.get(key)) {
                buf.append(token);
            }
            buf.append("],");
        }
        return buf.append("}").toString();
    }

}
