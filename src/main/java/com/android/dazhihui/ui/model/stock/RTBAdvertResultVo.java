/*
 * Two public fields that callers fill and read directly, with no logic.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * 实时竞价广告的结果：中标的图片地址 curl 与点击时要上报的地址。
 */
public class RTBAdvertResultVo {
    public String curl;
    public List<String> clktracks;
}
