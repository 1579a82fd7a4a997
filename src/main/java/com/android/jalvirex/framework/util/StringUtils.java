/*
 * Splits a pipe-separated string into a mutable list. Null or empty input gives an empty list.
 */
package com.android.jalvirex.framework.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class StringUtils {

    public static ArrayList<String> splitToList(String  content) {
        ArrayList<String> list = new ArrayList<>() ;
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        // The pipe is escaped because split takes a regex. "a||b|" gives a, an empty string and b,
        // because split drops trailing empty strings.
        String[]  array = content.split("\\|") ;
        list.addAll(Arrays.asList(array));
        return list;
    }
}
