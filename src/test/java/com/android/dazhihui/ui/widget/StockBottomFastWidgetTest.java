package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;
import stubserver.TradeServer;

/** The trade bar under a stock's minute chart, logged in against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class StockBottomFastWidgetTest {
    private TradeServer trade;
    private QuoteServer quote;

    @Before
    public void setUp() throws Exception {
        trade = StandIns.trade();
        quote = StandIns.quote();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        trade.close();
        quote.close();
    }

    @Test
    public void buyFromTheChartShowsAmongTheCancellableOrders() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("stock_vo", new StockVo("招商银行", "SH600036", true));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class,
                new Intent().putExtras(extras)).setup().get();
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();

        // The chart's static data (quote stand-in) resets the bar's stock and its account: wait for it first.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("stockVo");
                f.setAccessible(true);
                return ((StockVo) f.get(bar)).getCp() != 0;
            }
        });
        bar.findViewById(R.id.btn_buy).performClick();
        final EditText price = (EditText) bar.findViewById(R.id.et_price);
        price.setText("35.00");
        ((EditText) bar.findViewById(R.id.et_count)).setText("100");
        // The shareholder account comes with the security's 11102 reply.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("accountCode");
                f.setAccessible(true);
                return f.get(bar) != null;
            }
        });
        bar.findViewById(R.id.btn_entrust).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_entrust).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
                return tip != null && tip.getText().toString().startsWith("委托请求提交成功");
            }
        });

        // The bar's cancel button opens the cancel tab for the stock.
        bar.findViewById(R.id.btn_cancel).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), next.getComponent().getClassName());
        final TradeCommonStock cancelTab = Robolectric.buildActivity(TradeCommonStock.class, next).setup().get();
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = find(cancelTab.getWindow().getDecorView(), TableLayoutGroup.class);
                return table[0] != null && table[0].getDataModel().size() >= 1;
            }
        });
        String row = android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values);
        assertTrue(row, row.contains("招商银行") && row.contains("买入") && row.contains("100"));
    }

    /** The bar's account list holds the other account logged in on the device; its row switches the trade login to it. */
    @Test
    public void accountListSwitchesToTheOtherLoggedInAccount() throws Exception {
        StandIns.tradeLogin(0, "20005678", "666666");
        Bundle extras = new Bundle();
        extras.putParcelable("stock_vo", new StockVo("招商银行", "SH600036", true));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class,
                new Intent().putExtras(extras)).setup().get();
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        // the chart's static data resets the bar's stock and its account list
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("stockVo");
                f.setAccessible(true);
                return ((StockVo) f.get(bar)).getCp() != 0;
            }
        });
        bar.findViewById(R.id.trade_account_layout).performClick();
        java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("accountListView");
        f.setAccessible(true);
        android.widget.ListView accounts = (android.widget.ListView) f.get(bar);
        assertEquals(1, accounts.getAdapter().getCount());
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeSession.isLoggedIn() && "10001234".equals(com.android.dazhihui.ui.delegate.data.TradeConstants.accountKey);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
