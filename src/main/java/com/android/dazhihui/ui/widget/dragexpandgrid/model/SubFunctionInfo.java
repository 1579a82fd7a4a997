/*
 * Exposes a sub-function id and name through getters; the class itself never assigns them.
 */
package com.android.dazhihui.ui.widget.dragexpandgrid.model;

/**
 * 功能项下的子功能：功能号与名称。
 */
public class SubFunctionInfo {
    private String funid;
    private String funname;

    public String getFunid() {
        return funid;
    }

    public String getFunname() {
        return funname;
    }
}
