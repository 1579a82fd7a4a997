package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class StockChartScreenTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = new QuoteServer("stubs/data/quote.txt", 0);
        NetworkManager.getInstance().setMarketServer("127.0.0.1", server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void showsNameLatestPriceAndMinuteLineFromTheQuoteServer() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("stock_vo", new StockVo("", "SH600000", 1, false));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockChartContainer chart = screen.getChartFragment().getStockChartContainer();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getMinPointCount() > 0 && chart.getPriceText().toString().startsWith("10.50");
            }
        });

        assertEquals("浦发银行 SH600000", chart.getNameText().toString());
        assertEquals("10.50  0.10  +0.96%", chart.getPriceText().toString());
        StockVo stock = chart.getDataModel();
        assertEquals(121, stock.getMinLength());
        assertEquals(1042, stock.getCurrentData()[0]);
        assertEquals(1050, stock.getCurrentData()[120]);
        assertTrue(stock.getStockDrawMax() > stock.getStockDrawMin());
    }

    @Test
    public void chartBarMoreMenuOpensThePriceWarning() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("stock_vo", new StockVo("招商银行", "SH600036", 1, false));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockBottomFastWidget bar = screen.getChartFragment().getBottomWidget();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("stockVo");
                f.setAccessible(true);
                return ((StockVo) f.get(bar)).getCp() != 0;
            }
        });
        View more = bar.findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("listC");
        f.setAccessible(true);
        ListView menu = (ListView) f.get(bar);
        int row = 0;
        while (!"预警".equals(menu.getAdapter().getItem(row))) {
            row++;
        }
        menu.performItemClick(null, row, row);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageWarnScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("SH600036", started.getStringExtra("code"));
    }
}
