/*
 * Gson model of warn lists: CurrentWarnResponse wraps StkLists, and each CurrentWarnVo keeps one
 * stock's conditions as public fields.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * 预警服务器的 JSON：347 应答的预警列表，和 340 新增时发出的一条预警（同样的字段）。
 * 价格、幅度小于 0 表示该条件没有设置。
 */
public class JsonWarnVo {
    public static class CurrentWarnResponse {
        public List<CurrentWarnVo> StkLists;
    }

    /**
     * The -1 defaults make a condition absent from the JSON read as unset, since any value below 0
     * means not set.
     */
    public static class CurrentWarnVo {
        /** 代码、名称 */
        public String SC;
        public String SN;
        /** 股价上涨到、股价下跌到 */
        public float PG = -1;
        public float PS = -1;
        /** 日涨幅、日跌幅、换手率（%） */
        public float Inc = -1;
        public float Dec = -1;
        public float Exc = -1;
        /** 五分钟涨幅、跌幅（%） */
        public float HS = -1;
        public float FS = -1;
        /** 提醒方式：0 仅第一次，1 每个交易日第一次 */
        public int VA;
        /** 价格小数位 */
        public int Pre;
    }
}
