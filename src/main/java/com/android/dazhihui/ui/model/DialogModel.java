package com.android.dazhihui.ui.model;

import java.util.ArrayList;

/** The label and value rows that a confirm dialog shows as a table. */
public class DialogModel {

    private final ArrayList<String[]> tableList = new ArrayList<String[]>();

    public static DialogModel create() {
        return new DialogModel();
    }

    public DialogModel add(String label, String value) {
        tableList.add(new String[]{label, value});
        return this;
    }

    public ArrayList<String[]> getTableList() {
        return tableList;
    }
}
