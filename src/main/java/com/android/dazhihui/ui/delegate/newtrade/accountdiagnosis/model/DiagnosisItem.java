package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.model;

/** One slice of the account diagnosis (a plate of the holdings): its name and its share as a ratio ("0.25"). */
public class DiagnosisItem {
    private final String name;
    private final String ratio;

    public DiagnosisItem(String name, String ratio) {
        this.name = name;
        this.ratio = ratio;
    }

    public String getName() {
        return name;
    }

    public String getRatio() {
        return ratio;
    }
}
