package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.e.localdb.LocalDatabase;

import java.util.Vector;

/**
 * 自选股列表：从本地库（self_stock 表，默认分组 "0"）读入，供行情界面判断与显示。
 */
public class SelfSelectedStockManager {
    private static SelfSelectedStockManager instance;
    private Vector<SelfStock> selfStocks = new Vector<SelfStock>();

    public static synchronized SelfSelectedStockManager getInstance() {
        if (instance == null) {
            instance = new SelfSelectedStockManager();
        }
        return instance;
    }

    public Vector<SelfStock> getSelfStockVec() {
        return selfStocks;
    }

    /** 读入本地保存的默认分组自选股。 */
    public void loadDataFromLocal() {
        Vector<SelfStock> local = LocalDatabase.getInstance().getSelfStocks(String.valueOf(0));
        selfStocks = local != null ? local : new Vector<SelfStock>();
    }
}
