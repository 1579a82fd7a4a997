/*
 * Exercises the message centre. Each test starts the quote server, logs in both a mobile number
 * and a trade account through TradeSession, and clears push_all_table so only the server's
 * messages count. Screens are opened through open(), which keeps every controller so tearDown can
 * pause and stop them before logging out and closing the server. Server replies arrive off the
 * main thread, so await() and loaded() poll the main looper until the list shows its five kinds.
 * Each click is followed by reading Robolectric's recorded next intent and building the target
 * screen from it.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageSystemDetailScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageWarnNewsScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.PushNewsScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListScreenTest {
    /**
     * The mobile number logged in during setUp and later looked up on the server for requested
     * push types.
     */
    private static final String MOBILE = "13800000000";
    private QuoteServer server;
    /**
     * Every controller built by open(), paused and stopped in tearDown so no screen keeps running
     * into the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
        TradeSession.setMobileLogged(MOBILE, "token");
        TradeSession.setLoggedIn(0, "10001234", "token", null, null);
        // only the server's messages: none stored by an earlier test (the database is the process's one)
        LocalDatabase.getInstance().getWritableDb().delete("push_all_table", null, null);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) {
            c.pause().stop();
        }
        // The trade account is logged out first, then the mobile login is cleared, the reverse of
        // setUp's order.
        TradeSession.logout();
        TradeSession.setMobileLogged(null, null);
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    /**
     * Calls condition repeatedly for up to 5000 ms, draining the main looper between calls so
     * posted replies can update views, with a 10 ms sleep between rounds; throws an AssertionError
     * once the deadline passes.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in quote server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the message centre as the "my" tab does: a title and no type. */
    private MessageListScreen open(Bundle extras) {
        Intent intent = new Intent();
        // A null bundle leaves the intent with no extras at all, the case the clearing test relies
        // on.
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<MessageListScreen> c = Robolectric.buildActivity(MessageListScreen.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Only a name and no type byte, as the "my" tab sends.
     */
    private static Bundle titled() {
        Bundle b = new Bundle();
        b.putString("name", "消息");
        return b;
    }

    /**
     * A RecyclerView creates child views only during layout, so the list is measured and laid out
     * at a fixed 720 by 2400; only rows that fit in that height are returned.
     */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Throwing here makes a missing kind fail with its name rather than a NullPointerException.
     */
    private static View row(RecyclerView list, String name) {
        for (View r : rows(list)) {
            if (name.equals(text(r, R.id.name_tv))) {
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Five is the number of kinds the server's messages fill; the tests then address rows by name.
     */
    private static RecyclerView loaded(final MessageListScreen screen) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 5;
            }
        });
        return list;
    }

    @Test
    public void theMessageCentreListsTheServersMessagesByKindAndOpensAKindsList() throws Exception {
        MessageListScreen screen = open(titled());
        RecyclerView list = loaded(screen);

        // newest kind first; price warnings (0) and new-stock openings (10) share one row
        List<String> names = new ArrayList<>();
        for (View r : rows(list)) {
            names.add(text(r, R.id.name_tv));
        }
        // The order is checked whole through List.toString, so any reordering or missing kind
        // fails here.
        assertEquals("[股价预警, 打新贴士, 交易助手, 投资小秘书, 系统消息]", names.toString());
        View warn = row(list, "股价预警");
        // The [2条] prefix counts the two messages merged into the warning row.
        assertEquals("[2条]宁德时代(SZ300750)涨停打开。", text(warn, R.id.info_tv));
        assertEquals(View.VISIBLE, warn.findViewById(R.id.news_red).getVisibility());

        row(list, "交易助手").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PushNewsScreen.class.getName(), next.getComponent().getClassName());
        // The clicked kind passes its type number to the news screen; this row's is 12.
        assertEquals(12, next.getIntExtra("type", 0));

        PushNewsScreen news = Robolectric.buildActivity(PushNewsScreen.class, next).setup().get();
        // Idling the main looper lets the news screen's posted work fill its list before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView newsList = (RecyclerView) news.findViewById(R.id.recyclerView);
        View first = rows(newsList).get(0);
        assertEquals("委托成交", text(first, R.id.title_tv));
        assertEquals("您的委托：买入浦发银行1000股已成交。", text(first, R.id.message_tv));
    }

    /** Route 5028: 查看详情 of an adviser message opens its detail, the trade assistant's details its query screen. */
    @Test
    public void aMessagesRedirectOpensItsTarget() throws Exception {
        MessageListScreen screen = open(titled());
        RecyclerView list = loaded(screen);
        row(list, "投资小秘书").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        PushNewsScreen news = Robolectric.buildActivity(PushNewsScreen.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first row's show_tv holds spanned text whose first clickable span covers the
        // trailing link.
        TextView show = (TextView) rows((RecyclerView) news.findViewById(R.id.recyclerView)).get(0).findViewById(R.id.show_tv);
        Spanned text = (Spanned) show.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Taking the text from the span's start to the end, trimmed, yields the link label.
        assertEquals("查看详情", text.subSequence(text.getSpanStart(links[0]), text.length()).toString().trim());
        // onClick is called directly in place of a tap; the detail screen must receive the message
        // body in the des extra.
        links[0].onClick(show);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(MessageSystemDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("沪指震荡回升，关注银行板块。", detail.getStringExtra("des"));

        row(list, "交易助手").performClick();
        PushNewsScreen assistant = Robolectric.buildActivity(PushNewsScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In the trade assistant's list the details area is a plain view, so it is clicked instead
        // of a span.
        rows((RecyclerView) assistant.findViewById(R.id.recyclerView)).get(0).findViewById(R.id.details_rl).performClick();
        Intent query = shadowOf(assistant).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), query.getComponent().getClassName());
        // The default of -1 keeps a missing extra from passing as some other number.
        assertEquals(4, query.getIntExtra("type", -1));
    }

    @Test
    public void theWarningRowOpensTheWarningTabsWithTheServersNewStockOpening() throws Exception {
        MessageListScreen screen = open(titled());
        RecyclerView list = loaded(screen);

        row(list, "股价预警").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageWarnNewsScreen.class.getName(), next.getComponent().getClassName());

        // the first row of the group is a new-stock opening (10): its tab, the second, is shown
        final MessageWarnNewsScreen warn = Robolectric.buildActivity(MessageWarnNewsScreen.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Page index 1 is the second tab, chosen because the group's first message is of type 10.
        assertEquals(1, ((ViewPager) warn.findViewById(R.id.tradeTabBase_ViewPage)).getCurrentItem());
        // The pages' lists fill asynchronously and several may exist at once; the poll checks the
        // first visible list holding one item and returns its row's match, or false if none is
        // ready.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ListView l : lists(warn.getWindow().getDecorView())) {
                    if (l.getAdapter() != null && l.getAdapter().getCount() == 1 && l.getVisibility() == View.VISIBLE) {
                        View r = l.getAdapter().getView(0, null, l);
                        return "宁德时代(SZ300750)涨停打开。".equals(text(r, R.id.message_tv))
                                && "新股涨停打开".equals(text(r, R.id.title_tv));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Collects every ListView under v, depth first, without searching inside a ListView's own
     * children.
     */
    private static List<ListView> lists(View v) {
        List<ListView> found = new ArrayList<>();
        if (v instanceof ListView) {
            found.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(lists(g.getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void openingAKindMarksItsRowRead() throws Exception {
        MessageListScreen screen = open(titled());
        RecyclerView list = loaded(screen);

        row(list, "打新贴士").performClick();
        // pushMessage is called directly with type 13 as if such a push had arrived, and the rows
        // are read again once the looper has drained.
        screen.pushMessage((byte) 13);
        shadowOf(Looper.getMainLooper()).idle();

        View tips = row(list, "打新贴士");
        assertEquals("今日可申购新股1只，记得打新。", text(tips, R.id.info_tv));
        // The opened kind loses its red dot, while the system row still shows one unread message.
        assertEquals(View.GONE, tips.findViewById(R.id.news_red).getVisibility());
        assertTrue(text(row(list, "系统消息"), R.id.info_tv).startsWith("[1条]"));
    }

    @Test
    public void aTypeClearsOnlyItsOwnNoticesAndNoTypeClearsThemAll() throws Exception {
        PushManager pushManager = PushManager.getInstance();
        // Both notice stores are emptied first, so each count below comes only from the two saves
        // that follow.
        pushManager.clearWarnNotices();
        pushManager.clearTemplateNotices();
        pushManager.saveWarnPush(new PushManager.WarnPushMessage(), true);
        pushManager.saveTemplatePush(new PushManager.TemplatePushMessage(), true);

        Bundle warnType = titled();
        // Type 0 passed as a byte clears the warning count while the other count stays at 1.
        warnType.putByte("type", (byte) 0);
        open(warnType);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pushManager.getWarnMessageCount());
        assertEquals(1, pushManager.getSelfStockMessageCount());

        // the "my" tab's title without a type clears nothing
        open(titled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pushManager.getSelfStockMessageCount());

        // no extras at all: every kind
        open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pushManager.getSelfStockMessageCount());
    }

    @Test
    public void withoutATradeLoginTheCentreShowsItsEmptyPicture() throws Exception {
        // Undoes setUp's trade login and leaves only the mobile login.
        TradeSession.logout();
        MessageListScreen screen = open(titled());
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing marks the end of the screen's attempt, so the test drains the looper, waits 200
        // ms and drains again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.norecord_iv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        // A null from the server's record shows no push types were requested for this number.
        assertNull(server.getPushTypes(MOBILE));
        // The screen stays open on its empty picture instead of finishing.
        assertFalse(screen.isFinishing());
    }
}
