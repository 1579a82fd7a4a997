package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

    /** The minute line of a high-priced stock lies within the chart's price range (2942 comes in before 2940). */
    @Test
    public void priceRangeHoldsTheMinuteLineAndTheDaysHighAndLow() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("stock_vo", new StockVo("", "SH600519", 1, false));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockChartContainer chart = screen.getChartFragment().getStockChartContainer();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getMinPointCount() > 0 && chart.getDataModel().getmDp() != 0;
            }
        });
        StockVo stock = chart.getDataModel();
        assertTrue(stock.getStockDrawMax() >= 171000);
        assertTrue(stock.getStockDrawMin() <= 167800);
    }
}
