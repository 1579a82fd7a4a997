/*
 * Holds one reply of sector abnormal moves. decodeJson parses the JSON with Gson into a temporary
 * instance, then copies its data and dict lists onto this object, replacing the old ones.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;

import java.util.List;

/**
 * 板块异动（3001 子包 401 的 JSON）：当天的异动 data（时间、板块代码与名称、异动类型、相关个股），
 * 以及异动类型的名称表 dict。
 */
public class AbnormalChangeVo {
    public List<dataItem> data;
    public List<dictItem> dict;

    public static class dataItem {
        /** 异动时间 HH:mm */
        public String time;
        public String code;
        public String name;
        public int type;
        public List<stksItem> stks;
    }

    /** 异动相关的个股：代码、名称、涨幅。 */
    public static class stksItem {
        public String sc;
        public String snm;
        public String schg;
    }

    /** 异动类型及其显示名。 */
    public static class dictItem {
        public int type;
        public String show;
    }

    /** 由 JSON 文字填入本对象。 */
    public void decodeJson(String json) {
        AbnormalChangeVo vo = new Gson().fromJson(json, AbnormalChangeVo.class);
        // When Gson returns null, as it does for empty input, the previous lists are kept;
        // malformed JSON makes fromJson throw, and nothing here catches that.
        if (vo != null) {
            data = vo.data;
            dict = vo.dict;
        }
    }
}
