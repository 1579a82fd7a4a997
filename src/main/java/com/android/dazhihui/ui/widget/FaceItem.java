package com.android.dazhihui.ui.widget;

/** One cell of the face panel: its picture and its code (none for a blank cell). */
public class FaceItem {
    private int resId;
    private String code;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
