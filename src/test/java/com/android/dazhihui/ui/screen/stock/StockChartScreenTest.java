/*
 * Opens StockChartScreen for codes served by the QuoteServer from StandIns.quote() and checks what
 * the chart shows. This covers name and price, the detail panel, the five levels, the minute
 * cursor, the five-day and K-line tabs, the landscape bar, and the news, comment, note and
 * more-menu entries. Screens are reached with a StockVo in the stock_vo extra (openChart) or
 * through SearchStockScreen (fromSearch). Quote data comes in from the server, so each test polls
 * a data-model value before asserting. Drawn text is read back with drawnText, which joins each
 * text with '|', so asserts look for a value followed by '|'.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertArrayEquals;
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
import com.android.dazhihui.ui.widget.stockchart.FiveDayChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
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
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    @Test
    public void showsNameLatestPriceAndMinuteLineFromTheQuoteServer() throws Exception {
        Intent intent = new Intent();
        // Only the code is given; the name shown in the title comes from the server.
        intent.putExtra("stock_vo", new StockVo("", "SH600000", 1, false));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockChartContainer chart = screen.getChartFragment().getStockChartContainer();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The price text starts with 10.50 only after the quote arrives. Waiting on it as
                // well as on a minute point keeps the asserts from reading defaults.
                return chart.getMinPointCount() > 0 && chart.getPriceText().toString().startsWith("10.50");
            }
        });

        assertEquals("浦发银行 SH600000", chart.getNameText().toString());
        // The change 0.10 against the previous close 10.40 is 0.96%, drawn as +0.96%.
        assertEquals("10.50  0.10  +0.96%", chart.getPriceText().toString());
        StockVo stock = chart.getDataModel();
        // Prices are kept as integers in hundredths. There are 121 minute points: the first at
        // 1042 (10.42) and index 120 at 1050, the latest price.
        assertEquals(121, stock.getMinLength());
        assertEquals(1042, stock.getCurrentData()[0]);
        assertEquals(1050, stock.getCurrentData()[120]);
        assertTrue(stock.getStockDrawMax() > stock.getStockDrawMin());
    }

    /** The detail panel under the price shows the day's high, low and volume with their labels. */
    @Test
    public void detailPanelShowsHighLowAndVolume() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getmUp() != 0;
            }
        });
        // The container's third child is the detail panel, and the instanceof check guards that
        // index.
        android.view.View panel = chart.getChildAt(2);
        assertTrue(panel instanceof com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView);
        String drawn = drawnText(panel);
        for (String text : new String[]{"最高", "10.60", "最低", "10.35", "成交量", "52.34万", "量比"}) {
            // Each text must be followed by '|', so it is matched at the end of one drawn string.
            assertTrue(text + " in " + drawn, drawn.contains(text + "|"));
        }
    }

    /**
     * 量比 at 10:30 (60 minutes traded): 招商银行's 412000 today a minute against the past five days'
     * 1812800 (its daily K-line) a minute of 240, 4.54.
     */
    @Test
    public void volumeRatioWeighsTodaysVolumeAMinuteAgainstThePastFiveDays() throws Exception {
        // The stub.time property fixes the time of day at 10:30 for the data. It is cleared in
        // finally so later tests use the real clock.
        System.setProperty("stub.time", "10:30:00");
        try {
            final StockChartContainer chart = fromSearch("SH600036").getChartFragment().getStockChartContainer();
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return chart.getDataModel().getmUp() != 0;
                }
            });
            String drawn = drawnText(chart.getChildAt(2));
            // Worked out: 412000 / 60 = 6866.7 a minute today, against 1812800 / (5 × 240) =
            // 1510.7 a minute over the five days. That is a ratio of 4.545, drawn as 4.54.
            assertTrue(drawn, drawn.contains("量比|") && drawn.contains("|4.54|"));
        } finally {
            System.clearProperty("stub.time");
        }
    }

    /** A Hong Kong share (HK00700) found by search: the HK detail values and the HK bar, whose 声明 shows the statement. */
    @Test
    public void hkStockShowsTheHkDetailsAndItsBarsStatement() throws Exception {
        StockChartScreen screen = fromSearch("HK00700");
        final StockChartContainer chart = screen.getChartFragment().getStockChartContainer();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getmUp() != 0;
            }
        });
        String drawn = drawnText(chart.getChildAt(2));
        for (String text : new String[]{"今开", "381.000", "昨收", "380.000", "均价", "384.666", "振幅", "2.10%"}) {
            assertTrue(text + " in " + drawn, drawn.contains(text + "|"));
        }
        // btn_sm sits on the bottom widget and is visible for this stock. Its click opens a dialog
        // whose title is read through ShadowDialog.
        View statement = screen.getChartFragment().getBottomWidget().findViewById(R.id.btn_sm);
        assertEquals(View.VISIBLE, statement.getVisibility());
        statement.performClick();
        assertEquals("声明", shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle());
    }

    /** Search: the code typed opens its chart. */
    private static StockChartScreen fromSearch(String code) throws Exception {
        // Types the code, then advances the main looper by 300 ms so work the text change posted
        // with a delay can run. It then polls until the search screen starts an activity, and
        // builds StockChartScreen from that intent.
        final SearchStockScreen search = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.edit)).setText(code);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // A one-element array lets the anonymous Callable hand the intent out, since the locals it
        // captures must be effectively final.
        final Intent[] started = new Intent[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(search).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return Robolectric.buildActivity(StockChartScreen.class, started[0]).setup().get();
    }

    /** A tap on the detail panel (its 盘口 button) opens the five sell and buy levels, a second tap closes them. */
    @Test
    public void pankouShowsTheFiveSellAndBuyLevels() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is made only after the deals data and a minute point are in.
                return chart.getDataModel().get2940DealsData() != null && chart.getMinPointCount() > 0;
            }
        });
        chart.getChildAt(2).performClick();
        // Ten lines: 卖5 down to 卖1, then 买1 down to 买5, each as level, price and volume.
        String[] levels = chart.getPankouText().toString().split("\n");
        assertEquals(10, levels.length);
        assertEquals("卖5  10.55  500", levels[0]);
        assertEquals("卖1  10.51  100", levels[4]);
        assertEquals("买1  10.49  100", levels[5]);
        assertEquals("买5  10.45  504", levels[9]);
        chart.getChildAt(2).performClick();
        // A second click on the panel empties the text.
        assertEquals("", chart.getPankouText().toString());
    }

    /** A long press on the minute chart shows the cursor minute's time, price, change, average and volume in the strip above it. */
    @Test
    public void longPressOnTheMinuteChartShowsTheCursorValues() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        com.android.dazhihui.ui.widget.stockchart.MinChartContainer min = chart.getMinChartContainer();
        // Before the press the strip shows the normal readout, which contains 总手.
        assertTrue(drawnText(min.getChildAt(0)).contains("总手|"));
        min.getTreadPriceView().performLongClick();
        assertEquals(com.android.dazhihui.ui.widget.stockchart.MinChartContainer.DisplayMode.CURSOR, min.getDisplayModel());
        // The cursor starts at index 0, the 09:30 minute at 10.42. Its change, (10.42 − 10.40) /
        // 10.40, is +0.19%.
        assertEquals(0, min.getScreenIndex());
        String drawn = drawnText(min.getChildAt(0));
        for (String text : new String[]{"时间", "09:30", "价格", "10.42", "涨幅", "+0.19%", "均价", "成交量"}) {
            assertTrue(text + " in " + drawn, drawn.contains(text + "|"));
        }
        min.setMoveViewVisibility(android.view.View.GONE);
        // Hiding the move view takes the container back to NORMAL mode.
        assertEquals(com.android.dazhihui.ui.widget.stockchart.MinChartContainer.DisplayMode.NORMAL, min.getDisplayModel());
    }

    /** The cursor's time runs on the clock: the 31st minute of the day is 10:00 (not 09:60). */
    @Test
    public void cursorTimeOfTheThirtyFirstMinuteIsTenOClock() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        com.android.dazhihui.ui.widget.stockchart.MinChartContainer min = chart.getMinChartContainer();
        min.getTreadPriceView().performLongClick();
        // Index 30 is 30 minutes after 09:30. The minutes carry into the hour, so the strip reads
        // 10:00.
        min.setScreenIndex(30);
        String drawn = drawnText(min.getChildAt(0));
        assertTrue(drawn, drawn.contains("时间|10:00|"));
    }

    /** The texts that a view draws at 720 x 120. */
    static String drawnText(android.view.View view) {
        // An exact 720 × 120 measure and layout give the view a size to draw at. ShadowCanvas
        // records each drawn text, and the texts are joined in drawing order, each followed by
        // '|'. A view that draws no text gives an empty string.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(120, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 120);
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        view.draw(canvas);
        org.robolectric.shadows.ShadowCanvas shadow = org.robolectric.Shadows.shadowOf(canvas);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawn.append(shadow.getDrawnTextEvent(i).text).append('|');
        }
        return drawn.toString();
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
                // The range is checked only after both the minute points and a non-zero getmDp
                // have arrived.
                return chart.getMinPointCount() > 0 && chart.getDataModel().getmDp() != 0;
            }
        });
        StockVo stock = chart.getDataModel();
        // The draw range must reach at least 171000 above and 167800 below, in the same integer
        // price units as the minute data.
        assertTrue(stock.getStockDrawMax() >= 171000);
        assertTrue(stock.getStockDrawMin() <= 167800);
    }

    /**
     * Opens the chart through the stock_vo extra and returns its container once one minute point
     * has arrived. Tests that need other data wait again themselves.
     */
    private StockChartContainer openChart(String code) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("stock_vo", new StockVo("", code, 1, false));
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        final StockChartContainer chart = screen.getChartFragment().getStockChartContainer();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getMinPointCount() > 0;
            }
        });
        return chart;
    }

    /** The 五日 tab shows five days of minute lines; the last day ends at the latest price. */
    @Test
    public void fiveDayTabShowsFiveDaysEndingAtTheLatestPrice() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        clickTab(chart, "五日");
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getFiveDayDatas()[4] != null;
            }
        });
        assertEquals(StockChartContainer.ChartSwitchType.FIVE_DAY_CHART, chart.getSwitchType());
        StockVo.FiveDayData[] days = chart.getDataModel().getFiveDayDatas();
        // Each day has 241 minute points. Each day's closePrice equals the previous day's last
        // minute price at index 240, and the dates rise, so the five days join into one line.
        for (int d = 0; d < 5; d++) {
            assertEquals(241, days[d].minLen);
            if (d > 0) {
                assertEquals(days[d - 1].mMinData[240][1], days[d].closePrice);
                assertTrue(days[d].dateTime > days[d - 1].dateTime);
            }
        }
        // Today's closePrice 1040 and last minute 1050 match the 10.40 previous close and the
        // 10.50 price of the single-day chart.
        assertEquals(1040, days[4].closePrice);
        assertEquals(1050, days[4].mMinData[240][1]);
        FiveDayChartContainer five = chart.getFiveDayChartContainer();
        // The five-day scale must reach the latest price and go below the first day's closePrice.
        assertTrue(five.getFiveDayChartMaxShowPrice() >= 1050 && five.getFiveDayChartMinShowPrice() < days[0].closePrice);
    }

    /** 日K shows daily bars ending with today's; 周K joins them into weeks. */
    @Test
    public void kLineTabsShowDailyAndWeeklyBars() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        clickTab(chart, "日K");
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getKData() != null;
            }
        });
        assertEquals(StockChartContainer.ChartSwitchType.K_CHART, chart.getSwitchType());
        int[][] daily = chart.getDataModel().getKData();
        assertEquals(120, daily.length);
        // today's bar: the day's prices and its volume (52.34万 hands, as the panel shows)
        assertArrayEquals(new int[]{1042, 1060, 1035, 1050, 523400}, java.util.Arrays.copyOfRange(daily[119], 1, 6));
        assertEquals(1040, daily[118][4]);
        long[][] ma = chart.getKChartContainer().getAvgPrice();
        // ma[119][0] is the average of the closes (index 4) of bars 115 to 119, using int
        // division.
        assertEquals((daily[115][4] + daily[116][4] + daily[117][4] + daily[118][4] + daily[119][4]) / 5, ma[119][0]);

        clickTab(chart, "周K");
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getKData() != null;
            }
        });
        int[][] weekly = chart.getDataModel().getKData();
        assertEquals(8, chart.getKChartContainer().getKLinePeriodValue());
        assertTrue(weekly.length < 120);
        int[] week = weekly[weekly.length - 1];
        // The last week keeps today's column-0 value and its close of 1050. Its high and low cover
        // at least today's 1060 and 1035.
        assertEquals(daily[119][0], week[0]);
        assertEquals(1050, week[4]);
        assertTrue(week[2] >= 1060 && week[3] <= 1035);
    }

    /** In landscape the period bar switches to five-day and weekly K-line and adds the stock to the self list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeBarSwitchesChartsAndAddsTheSelfStock() throws Exception {
        final StockChartContainer chart = openChart("SZ000858");
        StockChartScreen screen = (StockChartScreen) chart.getContext();
        com.android.dazhihui.ui.widget.StockLandView land = screen.getChartFragment().getLandView();
        assertEquals(android.view.View.VISIBLE, land.getVisibility());
        // In landscape the StockLandView is shown and the bottom widget is hidden.
        assertEquals(android.view.View.GONE, screen.getChartFragment().getBottomWidget().getVisibility());
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getmUp() != 0; // the deals (2940), which the row's price, high, low and volume come from
            }
        });
        // the name row of landscape: name, price, change, rate, high, low, volume
        String row = drawnText(chart.getChildAt(3));
        // +0.33% is the 0.50 change over the previous close of 149.50.
        assertTrue(row, row.startsWith("五粮液 SZ000858|150.00|0.50|+0.33%|高 151.20|低 149.00|量 "));
        chart.getMinChartContainer().getTreadPriceView().performLongClick();
        String cursor = drawnText(chart.getCursorDetailView());
        // The long press puts the cursor on the 09:30 minute at 149.80, shown in the cursor detail
        // view.
        assertTrue(cursor, cursor.contains("09:30|") && cursor.contains("149.80|"));

        land.findViewById(com.android.dazhihui.R.id.ctrl_bottom_5day).performClick();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getFiveDayDatas()[4] != null;
            }
        });
        assertEquals(StockChartContainer.ChartSwitchType.FIVE_DAY_CHART, chart.getSwitchType());
        // Today's last five-day minute, 15000, is the 150.00 price of the name row.
        assertEquals(15000, chart.getDataModel().getFiveDayDatas()[4].mMinData[240][1]);

        land.findViewById(com.android.dazhihui.R.id.ctrl_bottom_weeksLine).performClick();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getKData() != null;
            }
        });
        assertEquals(KChartContainer.PERIOD_WEEK, chart.getKChartContainer().getKLinePeriodValue());
        assertTrue(land.findViewById(com.android.dazhihui.R.id.ctrl_bottom_weeksLine).isSelected());

        android.widget.TextView self = (android.widget.TextView) land.findViewById(com.android.dazhihui.R.id.ctrl_bottom_add_selfstock);
        // exitSelfStock tells whether the code is already a self stock. The click must flip that,
        // and the label then offers the opposite action: 删自选 after adding, 加自选 after removing.
        boolean wasSelf = com.android.dazhihui.ui.minchart.AppConfig.getInstance().getSelfStockManager().exitSelfStock("SZ000858");
        self.performClick();
        assertEquals(!wasSelf, com.android.dazhihui.ui.minchart.AppConfig.getInstance().getSelfStockManager().exitSelfStock("SZ000858"));
        assertEquals(wasSelf ? "加自选" : "删自选", self.getText().toString());
    }

    /** In landscape 分钟 offers the minute periods; 15分 shows today's 15-minute bars, dated MMddHHmm. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeMinuteTabShowsTheChosenMinuteBars() throws Exception {
        final StockChartContainer chart = openChart("SH600000");
        com.android.dazhihui.ui.widget.StockLandView land = ((StockChartScreen) chart.getContext()).getChartFragment().getLandView();
        // the period bar keeps to its row under the chart
        assertTrue(chart.getHeight() + " / " + land.getHeight(), chart.getHeight() > 4 * land.getHeight());
        land.findViewById(com.android.dazhihui.R.id.ctrl_bottom_fenzhong_layout).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("15分", menu.getMenu().getItem(2).getTitle().toString());
        // Item 2 of the popup is 15分, and its listener is called directly through ShadowPopupMenu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getDataModel().getKData() != null;
            }
        });
        assertEquals(StockChartContainer.ChartSwitchType.K_CHART, chart.getSwitchType());
        int[][] bars = chart.getDataModel().getKData();
        // From 09:30 to 11:30 is 120 minutes, which makes eight bars of 15 minutes. The last bar's
        // date ends in 1130, the HHmm part of MMddHHmm, and it closes at 1050.
        assertEquals(8, bars.length);
        assertEquals(1130, bars[7][0] % 10000);
        assertEquals(1050, bars[7][4]);
        assertEquals("15分", ((android.widget.TextView) land.findViewById(com.android.dazhihui.R.id.ctrl_bottom_fenzhong)).getText().toString());
    }

    /** 备注 opens the stock's note. */
    @Test
    public void noteEntryOpensTheStocksNote() throws Exception {
        StockChartContainer chart = openChart("SH600036");
        clickTab(chart, "备注");
        // The next started intent is read from the application's shadow and used to build the note
        // screen. Its name field must show the stock's name.
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockNotandumActivity note = Robolectric.buildActivity(StockNotandumActivity.class, next).setup().get();
        assertEquals("招商银行", ((android.widget.TextView) note.findViewById(com.android.dazhihui.R.id.name)).getText().toString());
    }

    /** 资讯 shows the stock's news (全部, then 公告); a tapped item opens its page and is marked read. */
    @Test
    public void newsEntryListsTheStocksNewsAndOpensAnItem() throws Exception {
        // StandIns.servers() is started as well, since this test needs more than the quote server.
        com.android.dazhihui.network.StandIns.servers();
        StockChartContainer chart = openChart("SH600000");
        clickTab(chart, "资讯");
        assertEquals(StockChartContainer.ChartSwitchType.MORE, chart.getSwitchType());
        // 资讯 switches the container to MORE, and the news lists are fragments of the chart's
        // activity.
        final android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) chart.getContext();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // shownNews is null until a visible page has a view, so it is checked before the
                // count of three items.
                return shownNews(activity) != null && shownNews(activity).getCount() == 3;
            }
        });
        final ListView list = (ListView) shownNews(activity).getScroolView();
        assertEquals("浦发银行：息差企稳，维持增持评级", ((org.json.JSONObject) list.getItemAtPosition(0)).optString("title"));
        // the row's chip shows the named stock's change and opens it
        final com.android.dazhihui.ui.widget.NewsStockView chip = (com.android.dazhihui.ui.widget.NewsStockView)
                list.getAdapter().getView(0, null, list).findViewWithTag("stock");
        // The chip sits in a first row built afresh by getView. Its drawn change is polled before
        // its name is checked and it is clicked.
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return drawnText(chip).contains("+0.96%|");
            }
        });
        assertTrue(drawnText(chip).contains("浦发银行|"));
        chip.performClick();
        assertEquals(StockChartScreen.class.getName(), org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The click, with the list as its view, marks n1003 read and starts a page whose nexturl
        // ends in that item's id.
        list.performItemClick(list, 0, 0);
        assertTrue(NewsListFragment.isRead("n1003"));
        Intent page = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getExtras().getString("nexturl").endsWith("/news/page/n1003"));

        ((android.view.View) activity.findViewById(com.android.dazhihui.R.id.middle_btn)).performClick();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownNews(activity).getCount() == 1;
            }
        });
        // After the middle_btn click, the 公告 page is shown and its list holds one item.
        assertEquals("浦发银行关于董事会决议的公告", ((org.json.JSONObject) ((ListView) shownNews(activity).getScroolView()).getItemAtPosition(0)).optString("title"));
    }

    /** 评论 lists the stock's comments newest first; a comment written with a phrase and a face goes on top. */
    @Test
    public void commentsEntryListsCommentsAndAWrittenOneGoesOnTop() throws Exception {
        com.android.dazhihui.network.StandIns.servers();
        StockChartContainer chart = openChart("SH600000");
        clickTab(chart, "评论");
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // The 评论 entry starts GUHDetailBZTJ. It is built from the started intent and waited on
        // until three floors are shown.
        final GUHDetailBZTJ comments = Robolectric.buildActivity(GUHDetailBZTJ.class, app.getNextStartedActivity()).setup().get();
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getCommentView().getChildCount() == 3;
            }
        });
        assertEquals("请大家理性讨论", floorText(comments, 0));

        // 写评论 is searched for in the whole decor view, and its click starts BBSCommentActivity for
        // a result.
        clickTab((android.view.ViewGroup) comments.getWindow().getDecorView(), "写评论");
        Intent write = org.robolectric.Shadows.shadowOf(comments).getNextStartedActivityForResult().intent;
        BBSCommentActivity editor = Robolectric.buildActivity(BBSCommentActivity.class, write).setup().get();
        editor.findViewById(com.android.dazhihui.R.id.phrase_2).performClick();
        editor.findViewById(com.android.dazhihui.R.id.menu_biaoqing_iv).performClick();
        android.support.v4.view.ViewPager faces = (android.support.v4.view.ViewPager) editor.findViewById(com.android.dazhihui.R.id.face_viewpager);
        android.widget.GridView grid = (android.widget.GridView) ((com.android.dazhihui.ui.widget.FacePagerAdapter) faces.getAdapter()).instantiateItem(faces, 1);
        // phrase_2 writes a phrase and position 3 of face page 1 appends a face. The sent text is
        // that phrase followed by the face's character.
        grid.performItemClick(grid, 3, 3);
        editor.findViewById(com.android.dazhihui.R.id.send).performClick();
        org.robolectric.shadows.ShadowActivity shadowEditor = org.robolectric.Shadows.shadowOf(editor);
        assertEquals(android.app.Activity.RESULT_OK, shadowEditor.getResultCode());
        assertEquals("等回调再买\uD83D\uDE20", shadowEditor.getResultIntent().getStringExtra("send_text"));

        // The editor's result is delivered by hand, as the framework would on return. The new
        // comment then tops four floors, and the old first moves to second.
        org.robolectric.Shadows.shadowOf(comments).receiveResult(write, android.app.Activity.RESULT_OK, shadowEditor.getResultIntent());
        AddWarningActivityTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getCommentView().getChildCount() == 4;
            }
        });
        assertEquals("等回调再买\uD83D\uDE20", floorText(comments, 0));
        assertEquals("请大家理性讨论", floorText(comments, 1));
    }

    /**
     * Reads floor_content of the comment view's child at index floor; 0 is the top.
     */
    private static String floorText(GUHDetailBZTJ comments, int floor) {
        return ((android.widget.TextView) comments.getCommentView().getChildAt(floor)
                .findViewById(com.android.dazhihui.R.id.floor_content)).getText().toString();
    }

    /** The news page that the pager shows. */
    private static NewsListFragment shownNews(android.support.v4.app.FragmentActivity activity) {
        // Returns the first NewsListFragment that is visible to the user and has a view, or null.
        // More than one page can be attached at once, so the visible hint picks the one shown.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsListFragment && f.getUserVisibleHint() && f.getView() != null) {
                return (NewsListFragment) f;
            }
        }
        return null;
    }

    /**
     * Clicks the first view under the group whose text contains the given text, compared
     * case-insensitively. With no match, get(0) throws IndexOutOfBoundsException.
     */
    private static void clickTab(android.view.ViewGroup chart, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        chart.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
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
                // The bar's private stockVo is read by reflection. The menu is opened only once
                // its getCp is non-zero.
                java.lang.reflect.Field f = StockBottomFastWidget.class.getDeclaredField("stockVo");
                f.setAccessible(true);
                return ((StockVo) f.get(bar)).getCp() != 0;
            }
        });
        View more = bar.findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The menu's list is the private field listC, also read by reflection. performItemClick
        // with a null view still fires the item listener for the 预警 row.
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
        // The warning screen gets the stock's code as the code extra.
        assertEquals("SH600036", started.getStringExtra("code"));
    }
}
