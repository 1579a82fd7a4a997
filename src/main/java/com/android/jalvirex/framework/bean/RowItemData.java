/*
 * Pairs one row's cell display data with a Bitmap for that row. Both start null, and the setters
 * and getters store and return the caller's own objects, so changing the returned list changes
 * this row.
 */
package com.android.jalvirex.framework.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 单据类
 *
 *         数据+数据对应Bitmap.
 */
public class RowItemData {

    private Bitmap bitmap;// bitmap
    private ArrayList<ItemData> itemDataList;// 该行包含的每个单元格的显示数据

    /**
     * 获取Bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置Bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 获取列表数据,用于显示每个单元格的显示数据
     */
    public ArrayList<ItemData> getItemDataList() {
        return itemDataList;
    }

    /**
     * 设置列表数据
     */
    public void setItemDataList(ArrayList<ItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

}
