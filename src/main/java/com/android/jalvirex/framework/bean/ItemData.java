package com.android.jalvirex.framework.bean;

/**
 * The display data of one cell of a row (RowItemData); nothing reads its fields yet.
 */
public class ItemData {
}
