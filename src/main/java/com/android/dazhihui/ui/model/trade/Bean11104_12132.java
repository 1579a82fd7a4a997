/*
 * Wraps a capital reply. It keeps the QueryResult as is and, at construction, builds one Capital
 * per row that holds only field 1415 of that row.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.ui.delegate.model.QueryResult;

import java.util.ArrayList;
import java.util.List;

/** The capital answer (11104, margin 12132): its rows, one Capital per currency account. */
public class Bean11104_12132 {

    private final QueryResult dataHolder;
    /**
     * Filled once in the constructor; getCapitalList returns this list itself, not a copy.
     */
    private final List<Capital> capitalList = new ArrayList<Capital>();

    public Bean11104_12132(QueryResult result) {
        dataHolder = result;
        // An empty result gives an empty list; result must not be null, since getRowCount is
        // called without a check.
        for (int i = 0; i < result.getRowCount(); i++) {
            Capital capital = new Capital();
            capital.str1415 = result.getString(i, "1415");
            capitalList.add(capital);
        }
    }

    public QueryResult getDataHolder() {
        return dataHolder;
    }

    public List<Capital> getCapitalList() {
        return capitalList;
    }

    public static class Capital {
        /** "1" marks the main capital account. */
        private String str1415;

        public String getStr1415() {
            return str1415;
        }
    }
}
