package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.model.stock.SelfStock;

/**
 * 编辑自选股：列表的 adapter 实现 SelfStockEditCallback，供 DragListView 拖动排序。
 */
public class SelfStockEditScreen {
    public interface SelfStockEditCallback {
        SelfStock getStock(int position);

        void removeStock(SelfStock stock);

        void addStock(SelfStock stock, int position);

        void dropStock(SelfStock stock, int position);
    }
}
