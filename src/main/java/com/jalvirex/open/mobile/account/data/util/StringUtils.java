/*
 * Treats null, whitespace-only and "null" in any letter case, e.g. " NULL ", as blank.
 */
package com.jalvirex.open.mobile.account.data.util;

public class StringUtils {

    public static final boolean isBlank(String value){
    	return null == value || value.trim().equals("") || value.toLowerCase().trim().equals("null")?true:false;
    }
}
