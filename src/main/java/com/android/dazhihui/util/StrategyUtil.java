package com.android.dazhihui.util;

/**
 * The strategy-trade server's answers ({"code", "result"}): the text shown for a code other than 0.
 */
public class StrategyUtil {

    public static String errorMessage(String code) {
        if ("1001".equals(code)) {
            return "签名校验失败";
        } else if ("1002".equals(code)) {
            return "请求参数错误";
        } else if ("1003".equals(code)) {
            return "账号未开通策略交易";
        }
        return "服务异常，请稍后再试(" + code + ")";
    }
}
