/*
 * Edits a portfolio's stock holdings shown in a ListContainerLayout, each holding's weight being a
 * percentage out of 100. setItems must run first, since it stores the container that adding,
 * isAdded and removal use; it resets rows and holdingsStocks, then adds beans up to a cap of 20.
 * Tapping a row opens a NumberWheelDialog bounded by that stock's limits, and onSelected keeps the
 * pick as target_weight if the total stays within 100. Removing a previously held stock records it
 * in changedStocks with target 0, and re-adding it restores that record. Each change reaches the
 * listener through notifyChanged.
 */
package com.obdatro.imaster.portfolio.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.app.R;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.ListContainerLayout;
import com.torvotra.ui.common.NumberWheelDialog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PortfolioStockEditor extends ListContainerLayout.ItemAdapter<PortfolioStockBean> implements NumberWheelDialog.OnNumberSelectedListener {

    /**
     * Called by notifyChanged after each add, removal, accepted weight pick and setItems.
     */
    public interface HoldingsChangeListener {
        void onHoldingsChanged();
    }

    private Context context;
    private HoldingsChangeListener changeListener;
    /**
     * Holdings text view of the last tapped row. Its tag is that row's bean, which onSelected
     * reads back.
     */
    private TextView selectedView;
    private NumberWheelDialog wheelDialog;

    private ListContainerLayout listContainer;
    private Set<PortfolioStockBean> holdingsStocks;     // 持仓股票
    /**
     * Previously held stocks removed here, kept with target_weight 0 so the removal still counts
     * as a change and re-adding the stock can restore it.
     */
    private Set<PortfolioStockBean> changedStocks;

    public void setHoldingsChangeListener(HoldingsChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public PortfolioStockEditor(Activity activity) {
        this.context = activity;
        this.wheelDialog = new NumberWheelDialog(context);
        this.wheelDialog.setListener(this);
        this.holdingsStocks = new HashSet<>();
        this.changedStocks = new HashSet<>();
    }

    public void setItems(ListContainerLayout container, Collection<PortfolioStockBean> beans) {

        if (container == null) {
            return;
        }

        listContainer = container;
        listContainer.removeAllItems();
        listContainer.setItemViewCreator(this);
        // changedStocks is not cleared here, so removals recorded earlier survive a reload of the
        // list.
        holdingsStocks.clear();

        if (beans != null && !beans.isEmpty()) {
            addStocks(beans);
        }

        notifyChanged();
    }

    /**
     *
     * 有仓位为0的持仓股
     * @return
     */
    public boolean hasEmptyHolding () {
        // Any holding whose weight is zero or negative makes this true.
        for (PortfolioStockBean bean : holdingsStocks) {
            if (0 >= bean.getWeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * 没有持仓股, 或者所有持仓股都是新添加的且仓位都为0, 返回true
     * @return
     */
    public boolean allNewStocksEmpty () {
        // Returns false at the first holding that is either an existing stock or a new one with
        // weight above zero.
        if (!holdingsStocks.isEmpty()) {
            for (PortfolioStockBean bean : holdingsStocks) {
                if (bean.isNewAddStock() && !(0 < bean.getWeight())) {
                    continue;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * 持仓股中如果某只股票停牌、涨停或者跌停, 则不可操作
     * @return
     */
    public boolean isTradable() {

        // A single limit-up, limit-down or suspended holding blocks the whole list; null entries
        // are skipped.
        if (holdingsStocks == null || holdingsStocks.isEmpty()) {
            return true;
        }
        for (PortfolioStockBean bean : holdingsStocks) {
            if (bean != null) {
                if (bean.isLimitDown() || bean.isLimitUp() || bean.isSuspend()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否对持仓有改动
     * @return
     */
    public boolean hasChanges() {

        if (!changedStocks.isEmpty()) {
            return true;
        }

        // Besides removals, a new stock with weight above zero counts as a change. So does an
        // existing stock whose target_weight is set to 0 or more, differs from prev_weight, and
        // has a positive prev_weight; the restored value -1 does not count.
        for (PortfolioStockBean bean : holdingsStocks) {
            if (bean.isNewAddStock() && (0 < bean.getWeight())) {
                return true;
            }
            else if ((0 < bean.prev_weight) && (0 <= bean.target_weight) && (bean.target_weight != bean.prev_weight)) {
                return true;
            }
        }

        return false;
    }

    public Set<PortfolioStockBean> getHoldingsStocks() {
        return holdingsStocks;
    }

    public Set<PortfolioStockBean> getChangedStocks() {
        return changedStocks;
    }

    @Override
    public void onSelected(int value) {
        if (selectedView != null) {
            // Example: holdings totalling 90 with this stock at 20 leave 70 for the others. A pick
            // of 30 is accepted, making exactly 100, while 35 would reach 105 and only shows the
            // toast.
            PortfolioStockBean bean = (PortfolioStockBean)selectedView.getTag();
            // The wheel value must not fall below getHoldingsLimitDown; the toast for that case
            // says positions bought today cannot be sold.
            if (bean.getHoldingsLimitDown() <= value) {
                double otherWeight = totalWeight() - bean.getWeight();
                if (otherWeight + value <= 100) {
                    bean.target_weight = value;
                    selectedView.setText(bean.getHoldings());
                    notifyChanged();
                }
                else {
                    showToast("当前没有足够资金" + bean.getNameMkCode());
                }
            }
            else {
                showToast("当日买入的仓位不能卖出\n" + bean.getNameMkCode());
            }
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_stock_list_item, parent, false);
    }

    @Override
    public void bindItemView(final PortfolioStockBean bean) {

        setText(R.id.tv_stock_name, bean.stkName);
        setText(R.id.tv_stock_no, bean.getStockTradeInfo());

        final TextView holdingsView = (TextView) findView(R.id.tv_stock_holdings);
        holdingsView.setTag(bean);
        holdingsView.setText(bean.getHoldings());

        TextView statusView = (TextView) findView(R.id.tv_stock_status);
        if (bean.isLimitUp()) {
            statusView.setText("涨停");
            statusView.setBackgroundResource(R.drawable.btn_radius_red_bg_shape);
        }
        else if (bean.isSuspend()) {
            statusView.setText("停牌");
            statusView.setBackgroundResource(R.drawable.btn_gray_bg_shape);
        }
        else if (bean.isLimitDown()) {
            statusView.setText("跌停");
            statusView.setBackgroundResource(R.drawable.btn_gray_bg_shape);
        }

        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = holdingsView;
                if (bean.isSuspend()) {
                    showToast(bean.getNameMkCode() +  "已停牌");
                }
                else {
                    // The lower bound is the current weight rounded up when the stock is
                    // limit-down, else getHoldingsLimitDown. The upper bound is the current weight
                    // rounded down when limit-up, else getHoldingsLimitUp of the remaining weight.
                    // Both are clamped to 0..100, with to never below from. The wheel starts at
                    // the weight rounded up, kept within the bounds: from 10, to 40 and weight
                    // 12.3 open it at 13.
                    int from = Math.max(0, Math.min((bean.isLimitDown() ? (int)Math.ceil(bean.getCurrWeight()) : bean.getHoldingsLimitDown()), 100));
                    int to = Math.max(from, Math.min((bean.isLimitUp() ? (int)Math.floor(bean.getCurrWeight()) : bean.getHoldingsLimitUp(remainingWeight())), 100));
                    int number = Math.max(from, Math.min(to, (int)Math.ceil(bean.getWeight())));
                    wheelDialog.show(from, to, number);
                }
            }
        });

        setClickListener(R.id.tv_del_stock_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRemove(bean);
            }
        });
    }

    private void confirmRemove(final PortfolioStockBean bean) {

        if (bean == null) {
            return;
        }

        // Stocks added in this session can always be removed. Held stocks are blocked if today's
        // weight exceeds yesterday's, or if they are limit-down or suspended.
        if (!bean.isNewAddStock()) {
            double diff = bean.getCurrWeight() - bean.getYdweight();
            if (diff > 0) {
                showToast("当日买入的仓位不能卖出");
                return;
            }

            if (bean.isLimitDown()) {
                showToast("跌停股票不能卖出");
                return;
            }

            if (bean.isSuspend()) {
                showToast("停牌股票不能卖出");
                return;
            }
        }

        CommonDialog.showDialog(context, "确定从持仓中移除该股票?", new CommonDialog.ButtonListener() {
            @Override
            public void onRightClick() {
                removeItem(listContainer, bean);

                // Only a stock still found in holdingsStocks that was not newly added is recorded
                // in changedStocks with target 0.
                if (removeHolding(bean)) {
                    if (!bean.isNewAddStock()) {
                        bean.target_weight = 0;
                        changedStocks.add(bean);
                    }
                }

                notifyChanged();
            }

            @Override
            public void onLeftClick() {

            }
        }).setLeftButtonText("取消").setRightButtonText("确定").show();
    }

    /**
     * Finds a recorded removal with the same market code, calls updateFrom with it, resets
     * target_weight to -1 and drops the record. Returning right after the remove keeps the loop
     * from iterating a modified set.
     */
    private void restoreChanged(PortfolioStockBean bean) {
        if (bean != null && changedStocks != null) {
            for (PortfolioStockBean b : changedStocks) {
                if (bean.getStockMkCode().equals(b.getStockMkCode())) {
                    bean.updateFrom(b);
                    bean.target_weight = -1;
                    changedStocks.remove(b);
                    return;
                }
            }
        }
    }

    /**
     * 添加多支股票到持仓股中
     * @param beans
     */
    public void addStocks(Collection<PortfolioStockBean> beans) {

        if (beans == null || beans.isEmpty()) {
            return;
        }

        // Beans past the cap of 20 are dropped without notice.
        for(PortfolioStockBean bean : beans) {
            if (!isFull()) {
                addStock(bean);
            }
            else {
                break;
            }
        }
    }

    /**
     * 添加单支股票到持仓股中
     * @param bean
     */
    public void addStock(PortfolioStockBean bean) {

        // Skipped when the list is full, the bean is null, or listContainer already has a row for
        // the bean, so repeated adds are ignored.
        if (!isFull() && bean != null && !isAdded(bean)) {
            restoreChanged(bean);
            listContainer.addItem(bean);
            holdingsStocks.add(bean);
            notifyChanged();
        }
    }

    /**
     * 持仓股数量是否达到上限(20)
     * @return
     */
    public boolean isFull() {
        return (20 <= holdingsStocks.size());
    }

    /**
     * 该股是否已加入持仓
     * @param bean
     * @return
     */
    private boolean isAdded(PortfolioStockBean bean) {
        return listContainer.findItemView(this, bean) != null;
    }

    private boolean removeHolding(PortfolioStockBean bean) {

        if (bean != null) {
            // Matches by market code, then removes the given bean from the set and returns at
            // once, so the loop never continues over the changed set.
            for (PortfolioStockBean holding : holdingsStocks) {
                if (bean.getStockMkCode().equals(holding.getStockMkCode())) {
                    holdingsStocks.remove(bean);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 剩余可用仓位
     * @return
     */
    public double remainingWeight() {
        // currentWeight clamps the sum to 0..100, so a total of 65 leaves 35, and any total of 100
        // or more leaves 0.
        return Math.max(0, 100 - currentWeight());
    }

    public double currentWeight() {
        return Math.max(0, Math.min(totalWeight(), 100));
    }

    /**
     * 所有持仓股的仓位总和
     * @return
     */
    private double totalWeight() {
        double total = 0;
        for (PortfolioStockBean bean : holdingsStocks) {
            total += bean.getWeight();
        }
        return total;
    }

    /**
     * 持仓股做了变化, 同步变化到owner
     */
    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.onHoldingsChanged();
        }
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
