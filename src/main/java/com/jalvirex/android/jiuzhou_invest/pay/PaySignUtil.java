package com.jalvirex.android.jiuzhou_invest.pay;

import org.apache.http.NameValuePair;

import java.security.MessageDigest;
import java.util.List;

/**
 * Signs a WeChat pay request: the parameters as k=v joined by "&amp;" in the order given, MD5,
 * upper-case hex.
 */
public class PaySignUtil {

    /** Seconds since the epoch. */
    public static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String sign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair.getName()).append('=').append(pair.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
