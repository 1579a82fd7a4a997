package com.android.dazhihui.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The codes that never leave the phone with the self stocks (the market indices the app adds to
 * every list).
 */
public class StockFilter {
    private static final StockFilter INSTANCE = new StockFilter();
    private final Set<String> excludedCodes = new HashSet<String>();

    private StockFilter() {
        excludedCodes.add("SH000001");
        excludedCodes.add("SZ399001");
        excludedCodes.add("SZ399006");
    }

    public static StockFilter getInstance() {
        return INSTANCE;
    }

    public Set<String> getExcludedCodes() {
        return excludedCodes;
    }
}
