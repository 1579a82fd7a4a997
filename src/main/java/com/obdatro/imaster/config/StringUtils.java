/*
 * Static string helpers: decoding bytes with the charset set in ConfigCache, blank checks that
 * treat the text "null" as empty, and resource id lookup.
 */
package com.obdatro.imaster.config;

import android.content.Context;

import com.obdatro.imaster.logger.Logger;

import java.io.UnsupportedEncodingException;

public class StringUtils {


    /**
     * Decodes with the charset named by item CHARSET in group system, and returns null if that
     * charset is unsupported.
     */
    public static String bytesToString(byte[] bytes){
        String rs=null;
        try {
            rs=new String(bytes,ConfigCache.getValue("system","CHARSET"));
        } catch (UnsupportedEncodingException e) {
            Logger.log(StringUtils.class,"字符编码出错",e);
        }
        return rs;
    }

    public static boolean isBlank(String str) {
        return !hasText(str);
    }

    public static boolean isBlank(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                return isBlank(obj.toString());
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Null, or "null" in any casing, counts as empty; otherwise the text has content if at least
     * one character survives trim, so "  " gives false and " a " gives true.
     */
    public static boolean hasText(String str) {
        String strs = str;
        if (strs == null || strs.equalsIgnoreCase("null"))
            strs = "";
        String trims = strs.trim();
        return trims.matches("(?s).{1,}");
    }

    /**
     * 获取资源id
     *
     * @param type    类型
     * @param name    名称
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
