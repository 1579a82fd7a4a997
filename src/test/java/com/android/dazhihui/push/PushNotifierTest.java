package com.android.dazhihui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageSettingScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

/** A message pushed by the quote stand-in to a mobile customer: PushNotifier posts its notice, which opens the message centre. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private QuoteServer quote;
    /**
     * Kept as a field so that the push-settings test can stop the same home and later restart and
     * resume it, which registers it again.
     */
    private ActivityController<MainScreen> home;

    @Before
    public void setUp() throws Exception {
        // This must run before the home page is built, because the home's registration goes to the
        // market address that StandIns.quote sets here.
        quote = StandIns.quote();
        // the notifier is the process's one: bound to this test's application as the app's start binds it
        PushNotifier.getInstance().init(RuntimeEnvironment.getApplication());
        // no stored messages, as for a new user (the database is the process's one)
        LocalDatabase.getInstance().getWritableDb().delete("push_all_table", null, null);
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.setMobileLogged(null, null);
        SettingManager.getInstance().setStockWarnPush(true);
        quote.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * The home page registers the mobile customer for message push (3001/521) with the stand-in; its first answer is the
     * current list: stored, no notice. The wait is for the list stored: a message pushed before it would be taken as the list.
     */
    private MainScreen registered() throws Exception {
        // The mobile login is set before the home is built, since building the home is what sends
        // the registration.
        TradeSession.setMobileLogged("13800000000", "token");
        home = Robolectric.buildActivity(MainScreen.class).setup();
        // setUp and the push-settings test empty push_all_table first, so any row that appears
        // here came from this registration's list.
        listStored();
        return home.get();
    }

    /**
     * Polls through StandIns.await, which runs the main looper between checks and fails with an
     * AssertionError after 15 s without a row.
     */
    private static void listStored() throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // queryNumEntries counts the table's rows. Any count above 0 means the list answer
                // has been stored.
                return android.database.DatabaseUtils.queryNumEntries(LocalDatabase.getInstance().getWritableDb(), "push_all_table") > 0;
            }
        });
    }

    /**
     * The message posted here is a price warning, whose last field carries the stock's code and
     * name as JSON. Its notice is looked for under id 1.
     */
    @Test
    public void pushedPriceWarningPostsTheWarningNoticeWhichOpensTheStock() throws Exception {
        MainScreen main = registered();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The eighth '|'-separated field is the text that the notice must show, as the assertion
        // below compares it verbatim.
        quote.post("message|13800000000|2003|0|0|1797400000||招商银行(SH600036)最新价35.20元，已高于您设置的35.00元。|{\"StkCode\":\"SH600036\",\"StkName\":\"招商银行\"}");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This returns false until the notifier has posted id 1, so await keeps running
                // the looper until the pushed message has been handled.
                return shadowOf(nm).getNotification(1) != null;
            }
        });
        assertEquals("招商银行(SH600036)最新价35.20元，已高于您设置的35.00元。",
                shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
        // SUPPORT_JIUZHOU_PUSH: the notice alone, no in-app dialog.
        assertEquals(null, main.getFragmentManager().findFragmentByTag(""));

        // getSavedIntent gives the Intent wrapped in the notice's PendingIntent. Building
        // NotificationActivity with it acts as the tap.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // This is the activity that NotificationActivity started during setup. For a warning it
        // must be the stock chart.
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), next.getComponent().getClassName());
    }

    /** A price warning set (the stock bar's 更多 → 预警) whose price the quote has reached: its alert comes as the warning notice. */
    @Test
    public void aWarningWhosePriceIsReachedIsAlerted() throws Exception {
        registered();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The warning screen is built directly with the stock's name and code extras, rather than
        // reached through the stock bar.
        final com.android.dazhihui.ui.screen.stock.AddWarningActivity add = Robolectric.buildActivity(
                com.android.dazhihui.ui.screen.stock.AddWarningActivity.class, new Intent().putExtra("screenId", 8001)
                        .putExtra("name", "浦发银行").putExtra("code", "SH600000")).setup().get();
        ((android.widget.EditText) add.findViewById(com.android.dazhihui.R.id.add_warn_below_price)).setText("10.8");
        // Saving the below-price 10.8 sends the warning. The expected text shows a quote of 10.50,
        // which is under 10.80, so the alert fires.
        add.findViewById(com.android.dazhihui.R.id.add_warn_save).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(1) != null;
            }
        });
        assertEquals("浦发银行(SH600000)最新价10.50元，已低于您设置的10.80元。",
                shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
    }

    @Test
    public void pushedMessageShowsItsNoticeWhichOpensTheMessageCentre() throws Exception {
        registered();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // No notice is shown right after registration, which confirms that the list answer is
        // stored without posting one.
        assertEquals(0, shadowOf(nm).size());

        // The fourth field, 12, is what later comes back as the message centre's type extra.
        quote.post("message|13800000000|2001|12|0|1797400000|委托成交|您的委托：卖出招商银行500股已成交。|{\"GroupSubType\":2}");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The trade message's notice uses id 23, separate from the warning's id 1.
                return shadowOf(nm).getNotification(23) != null;
            }
        });
        Notification notice = shadowOf(nm).getNotification(23);
        assertEquals("您的委托：卖出招商银行500股已成交。", shadowOf(notice).getContentText().toString());

        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(MessageListScreen.class.getName(), next.getComponent().getClassName());
        // The 12 posted in the message's fourth field arrives as the byte extra "type". The
        // default -1 would show the extra was missing.
        assertEquals(12, next.getByteExtra("type", (byte) -1));
    }

    /** A price warning's notice, then a trade message's: the warning's notice, still in the shade, still opens. */
    @Test
    public void aLaterMessageLeavesTheWarningNoticeTappable() throws Exception {
        // Both notices must stay usable together: a warning under id 1, then a trade message under
        // id 23.
        registered();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        quote.post("message|13800000000|2006|0|0|1797400000||招商银行(SH600036)最新价35.20元，已高于您设置的35.00元。|{\"StkCode\":\"SH600036\",\"StkName\":\"招商银行\"}");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(1) != null;
            }
        });
        quote.post("message|13800000000|2007|12|0|1797400000|委托成交|您的委托：卖出招商银行500股已成交。|{\"GroupSubType\":2}");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(23) != null;
            }
        });
        // The later notice must not have cancelled the earlier notice's PendingIntent, or tapping
        // the warning still in the shade would do nothing.
        assertFalse(shadowOf(shadowOf(nm).getNotification(1).contentIntent).isCanceled());
    }

    /** The home's 消息 → 推送设置: 股价预警 turned off, back home, a pushed price warning comes as no notice; a trade message still does. */
    @Test
    public void aKindTurnedOffInPushSettingsIsNoLongerPushed() throws Exception {
        // Uses the first view whose text contains 消息 in the home's window, and taps it as a user
        // would.
        ArrayList<View> found = new ArrayList<>();
        registered().getWindow().getDecorView().findViewsWithText(found, "消息", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The home is paused and stopped as when leaving it, so that restart().resume() below can
        // bring it back.
        home.pause().stop();
        MessageListScreen centre = Robolectric.buildActivity(MessageListScreen.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // In the message centre, the view tagged 3 is tapped to open the push settings.
        centre.getWindow().getDecorView().findViewWithTag(3).performClick();
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(MessageSettingScreen.class,
                shadowOf(centre).getNextStartedActivity()).setup().get().findViewById(R.id.recyclerView);
        // Without a measure and layout, the RecyclerView has created no rows and getChildCount()
        // is 0. The width is exact at 720, and a height spec of 0 is UNSPECIFIED.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            // StandIns.text adds a space after each TextView's text, so the name row of 股价预警 reads
            // "股价预警 " with the trailing space.
            if ("股价预警 ".equals(StandIns.text(list.getChildAt(i).findViewById(R.id.name_tv)))) {
                list.getChildAt(i).findViewById(R.id.set_toggle_iv).performClick();
            }
        }
        // back home: its registration's first answer, the list, is awaited (a push before it would be taken as the list)
        LocalDatabase.getInstance().getWritableDb().delete("push_all_table", null, null);
        // Restarting the home registers again. listStored then waits on the table emptied just
        // above, for the same reason registered() waits.
        home.restart().resume();
        listStored();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both are posted back to back: the turned-off warning first, then the trade message.
        quote.post("message|13800000000|2004|0|0|1797400000||招商银行(SH600036)最新价35.20元，已高于您设置的35.00元。|{\"StkCode\":\"SH600036\",\"StkName\":\"招商银行\"}");
        quote.post("message|13800000000|2005|12|0|1797400000|委托成交|您的委托：卖出招商银行500股已成交。|{\"GroupSubType\":2}");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(23) != null;
            }
        });
        // The wait was only for the trade notice posted after the warning. With that notice in, id
        // 1 still being empty shows the warning was not turned into a notice.
        assertEquals(null, shadowOf(nm).getNotification(1));
    }
}
