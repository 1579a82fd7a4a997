/*
 * Parcelable value for a market or board. name, menu, flag and id are fixed at construction, and
 * currentChild is the one mutable field. writeToParcel and CREATOR must keep the same order (name,
 * menu, flag, id, currentChild) because the parcel is read back by position.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个市场或板块（列表界面的 "market_vo"）：名称、是否有下级菜单、另一标志与市场号。
 */
public class MarketVo implements Parcelable {
    private final String name;
    private final boolean menu;
    private final boolean flag;
    private final int id;
    private int currentChild;

    public MarketVo(String name, boolean menu, boolean flag, int id) {
        this.name = name;
        this.menu = menu;
        this.flag = flag;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isMenu() {
        return menu;
    }

    /** 列表界面当前选中的子市场。 */
    public int getCurrentChild() {
        return currentChild;
    }

    public void setCurrentChild(int currentChild) {
        this.currentChild = currentChild;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Booleans are written as ints, 1 for true; reading treats only 1 as true.
        dest.writeInt(menu ? 1 : 0);
        dest.writeInt(flag ? 1 : 0);
        dest.writeInt(id);
        dest.writeInt(currentChild);
    }

    public static final Creator<MarketVo> CREATOR = new Creator<MarketVo>() {
        @Override
        public MarketVo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls yield menu, flag
            // and id in the order they were written.
            MarketVo vo = new MarketVo(in.readString(), in.readInt() == 1, in.readInt() == 1, in.readInt());
            vo.currentChild = in.readInt();
            return vo;
        }

        @Override
        public MarketVo[] newArray(int size) {
            return new MarketVo[size];
        }
    };
}
