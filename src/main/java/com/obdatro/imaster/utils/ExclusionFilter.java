/*
 * Answers whether a string is excluded, through a lazily created shared instance. Null or empty
 * strings always count as excluded; otherwise membership in a static set decides.
 */
package com.obdatro.imaster.utils;

import android.text.TextUtils;

import java.util.HashSet;

public class ExclusionFilter {

    private static ExclusionFilter instance;

    /**
     * Static, so every instance sees the same entries.
     */
    private static HashSet<String> excluded = new HashSet<>();

    public boolean isExcluded(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (excluded.contains(value)) {
            return true;
        }
        return false;
    }

    public static ExclusionFilter getInstance() {
        if (instance == null) {
            instance = new ExclusionFilter();
        }

        return instance;
    }
}
