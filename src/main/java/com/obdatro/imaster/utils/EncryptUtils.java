/*
 * Converts a string to Base64 of its UTF-8 bytes, without line breaks, and back; null passes
 * through as null, and decode turns malformed Base64 into an empty string.
 */
package com.obdatro.imaster.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存的密码的编码：encode 存储前调用，decode 取回时调用。
 */
public class EncryptUtils {

    public static String encode(String src) {
        if (src == null) return null;
        return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String src) {
        if (src == null) return null;
        try {
            return new String(Base64.decode(src, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
