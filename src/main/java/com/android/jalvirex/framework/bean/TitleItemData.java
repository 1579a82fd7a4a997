/*
 * Wraps one list of title strings; the getter returns the very list that was set, not a copy.
 */
package com.android.jalvirex.framework.bean;

import java.util.ArrayList;

public class TitleItemData{
    ArrayList<String> titleDataList;


    public ArrayList<String> getTitleDataList() {
        return titleDataList;
    }

    public void setTitleDataList(ArrayList<String> titleDataList) {
        this.titleDataList = titleDataList;
    }
}
