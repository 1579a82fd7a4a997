/*
 * Holds one item of the tip configuration as a plain data tree: a data object with five lists of
 * title-and-text entries. The fields are read only through getters and are never assigned inside
 * the class, so each getter returns null until something outside fills them.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * TIP_JSON（assets/TIP_JSON.txt 或服务器下发）里的一项：各种协议与提示的文字。
 * 形如 [{"data":{"yshy1":[{"flag_id":标题,"info":内容}], "mzsm1":[...], ...}}]。
 */
public class TipJson {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The field names spell the config's keys exactly, upper-case FCTS included.
     */
    public static class Data {
        /** 用户协议 */
        private List<Content> yshy1;
        /** 免责声明 */
        private List<Content> mzsm1;
        /** 服务协议 */
        private List<Content> ysfwxy;
        /** 合约展期提示 */
        private List<Content> hyzq;
        /** 风险测评提示 */
        private List<Content> FCTS;

        public List<Content> getYshy1() {
            return yshy1;
        }

        public List<Content> getMzsm1() {
            return mzsm1;
        }

        public List<Content> getYsfwxy() {
            return ysfwxy;
        }

        public List<Content> getHyzq() {
            return hyzq;
        }

        public List<Content> getFCTS() {
            return FCTS;
        }
    }

    /**
     * One entry of a list: flag_id holds the title and info holds the text.
     */
    public static class Content {
        private String flag_id;
        private String info;

        public String getFlag_id() {
            return flag_id;
        }

        public String getInfo() {
            return info;
        }
    }
}
