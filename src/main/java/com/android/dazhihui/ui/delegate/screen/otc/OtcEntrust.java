package com.android.dazhihui.ui.delegate.screen.otc;

/** The OTC entrust: a system that a product's booking binds (12382's 1867, four fields each). */
public class OtcEntrust {

    public static class OtcEntrustItem {
        public String name;
        public String code;
        /** 0 bind through 12384, 1 the trade browser, 5 a web link. */
        public String type;
        public String link;
    }
}
