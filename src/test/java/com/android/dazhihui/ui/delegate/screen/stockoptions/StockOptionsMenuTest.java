/*
 * Drives the option trade screens through the main screen's trade tab after a mode 2 login, and
 * checks what the server's replies make those screens show. Each test first calls openOptionHome,
 * which starts the server, logs in, opens MainScreen on the trade tab and waits until the expected
 * available capital shows. tap then follows a labelled tile to the Intent it starts, and
 * Robolectric builds the target screen from that Intent. Shared helpers find views by text, gather
 * shown views of a type, fill and send order forms, and poll for dialogs and table rows through
 * StandIns.await. tearDown clears the session and closes the server after each test.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The trade tab after an option login (mode 2) against the stand-in trade server: the option home
 * shows the option account's capital from its 12578 query, and its buy entry opens the option
 * order screen for an opening buy; its more cell opens the list of other functions.
 */
@RunWith(RobolectricTestRunner.class)
public class StockOptionsMenuTest {
    /**
     * Assigned by openOptionHome; it stays null if a test stops before that point, which is why
     * tearDown checks it.
     */
    private TradeServer server;

    @After
    public void tearDown() throws Exception {
        // Session and connection are reached statically and through getInstance, so they are
        // cleared here; otherwise the next test would inherit this one's login.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        if (server != null) {
            server.close();
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given text exactly.
     * The visibility check comes before the recursion, so a hidden view cuts off its whole
     * subtree. contentEquals compares the CharSequence by its characters, so styled text still
     * matches. Returns null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The default login: account 10001234, whose home shows 100000.00 available. The other tests
     * subtract their amounts from this figure, e.g. 100000.00 − 10000.00 = 90000.00.
     */
    private MainScreen openOptionHome() throws Exception {
        return openOptionHome("10001234", "888888", "100000.00");
    }

    /** The option login, then the trade tab's option home with its capital (available) shown. */
    private MainScreen openOptionHome(String account, String password, final String available) throws Exception {
        // The server must be up before the login, which goes through it; the argument 2 selects
        // the option login.
        server = StandIns.trade();
        StandIns.tradeLogin(2, account, password);
        // setup() takes the activity through create, start and resume, so its tabs exist before
        // switchTab is called.
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_TRADE);
        // Runs the work that the tab switch queued on the main looper, so the option home exists
        // before the search.
        ShadowLooper.idleMainLooper();
        final View root = main.getWindow().getDecorView();
        // The capital reply arrives asynchronously, so the home is polled until the expected
        // amount shows; returning earlier would let tests read an unfilled home.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, available) != null;
            }
        });
        return main;
    }

    /** 买入平仓 closes the short (义务仓) position: its available lots fall, the long (权利仓) one's stay. */
    @Test
    public void buyToCloseLowersTheShortPosition() throws Exception {
        MainScreen main = openOptionHome();
        StockOptionsPosActivity close = Robolectric.buildActivity(StockOptionsPosActivity.class,
                tap(main, main.getWindow().getDecorView(), "买入平仓")).setup().get();
        // Contract 10004001 at 0.30 for 3 lots; the reply dialog must carry a 合同号.
        org.junit.Assert.assertTrue(order(close, "10004001", "0.30", "3").contains("合同号"));
        // The short row goes from 5 to 2 (5 − 3). The trailing space keeps the last number from
        // matching the start of a longer one.
        awaitRow(close, "义务仓 5 2 ");
        awaitRow(close, "权利仓 10 10 ");
    }

    /**
     * 卖出开仓 holds margin, the contract's limit-up premium a lot (0.55 x 10000): 20 lots are more
     * than 可用 and refused; 10 lots hold 55000.00 of it.
     */
    @Test
    public void sellToOpenHoldsMarginOrIsRefused() throws Exception {
        MainScreen main = openOptionHome();
        final View root = main.getWindow().getDecorView();
        // The screen is opened through the 买入开仓 tile, then the tv_sell tab switches the same
        // screen to selling to open.
        StockOptionsPosActivity open = Robolectric.buildActivity(StockOptionsPosActivity.class, tap(main, root, "买入开仓")).setup().get();
        open.findViewById(R.id.tv_sell).performClick();
        // 20 lots need 0.55 x 10000 x 20 = 110000.00 of margin, more than the 100000.00 available,
        // so the reply is a refusal.
        org.junit.Assert.assertTrue(order(open, "10004001", "0.25", "20").contains("可用保证金不足"));
        // 10 lots need 0.55 x 10000 x 10 = 55000.00, which is within the available capital.
        org.junit.Assert.assertTrue(order(open, "10004001", "0.25", "10").contains("合同号"));
        // 详情 makes the home request the fund details again; tvKy is then polled until it shows
        // 100000.00 − 55000.00 = 45000.00.
        root.findViewById(R.id.tvDetail).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "45000.00".contentEquals(((TextView) root.findViewById(R.id.tvKy)).getText());
            }
        });
    }

    /** 备兑开仓 needs locked shares of the underlying, 10000 a lot: with 10000 of 600036 locked, 2 lots of its call are refused, 1 is taken. */
    @Test
    public void coveredOpenNeedsLockedShares() throws Exception {
        // A second account, whose home shows 5000.00 available.
        MainScreen main = openOptionHome("20005678", "666666", "5000.00");
        View root = main.getWindow().getDecorView();
        final StockOptionsLockActivity lock = Robolectric.buildActivity(StockOptionsLockActivity.class,
                tap(main, root, "证券锁定")).setup().get();
        // The lock form is inside fragment_content; its first two shown EditTexts, in view-tree
        // order, take the stock code and the quantity.
        View form = lock.findViewById(R.id.fragment_content);
        java.util.List<android.widget.EditText> edits = collect(form, android.widget.EditText.class,
                new java.util.ArrayList<android.widget.EditText>());
        edits.get(0).setText("600036");
        edits.get(1).setText("10000");
        // find returns the TextView labelled 锁定 itself, and that view is clicked directly.
        find(form, "锁定").performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogText(lock).contains("锁定成功");
            }
        });
        StockOptionsPosActivity open = Robolectric.buildActivity(StockOptionsPosActivity.class, tap(main, root, "买入开仓")).setup().get();
        // tv_bd switches the order screen to covered opening.
        open.findViewById(R.id.tv_bd).performClick();
        // 2 lots need 2 x 10000 = 20000 locked shares, more than the 10000 just locked, so the
        // order is refused.
        org.junit.Assert.assertTrue(order(open, "10005001", "0.80", "2").contains("可用备兑股份不足"));
        // 1 lot needs exactly the 10000 locked shares and is accepted.
        org.junit.Assert.assertTrue(order(open, "10005001", "0.80", "1").contains("合同号"));
    }

    /** 行权 lists the option positions; a tapped long (权利仓) row exercises its available lots (12592), which leave 可用. */
    @Test
    public void exerciseTakesTheLongPositionsLots() throws Exception {
        MainScreen main = openOptionHome();
        final StockOptionsQuiryNew exercise = Robolectric.buildActivity(StockOptionsQuiryNew.class,
                tap(main, main.getWindow().getDecorView(), "行权")).setup().get();
        awaitRow(exercise, "权利仓 10 10 ");
        // Tapping the first row opens a confirm dialog fragment. The pending transactions are then
        // run so that the fragment can be found under the empty tag at once.
        StandIns.shownTable(exercise.getWindow().getDecorView()).performRowClick(0);
        exercise.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) exercise.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogText(exercise).contains("行权申报已提交");
            }
        });
        // All 10 available lots are exercised, so the second count falls to 0 while the first
        // stays 10.
        awaitRow(exercise, "权利仓 10 0 ");
    }

    /** Waits until a row of the screen's shown table holds the text. */
    private static void awaitRow(final android.app.Activity screen, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                com.android.dazhihui.ui.widget.TableLayoutGroup t = StandIns.shownTable(screen.getWindow().getDecorView());
                // The table is fetched again on every poll because it may not exist yet; a null
                // table counts as not found. Row values are joined with single spaces, so a text
                // such as "权利仓 10 10 " matches adjacent columns.
                for (int i = 0; t != null && i < t.getDataModel().size(); i++) {
                    if (android.text.TextUtils.join(" ", t.getDataModel().get(i).values).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Sends the shown order form (contract, price, lots) and returns the dialog the reply shows, closing it. */
    private static String order(final StockOptionsPosActivity screen, String code, String price, String lots) throws Exception {
        // Runs queued main-looper work so the form's fields are shown before they are collected.
        ShadowLooper.idleMainLooper();
        // Relies on the tree order of the shown EditTexts: the first is the contract, the second
        // the price and the third the lots.
        java.util.List<android.widget.EditText> edits = collect(screen.getWindow().getDecorView(), android.widget.EditText.class,
                new java.util.ArrayList<android.widget.EditText>());
        edits.get(0).setText(code);
        edits.get(1).setText(price);
        edits.get(2).setText(lots);
        // The first shown Button in tree order is taken as the submit button.
        collect(screen.getWindow().getDecorView(), android.widget.Button.class,
                new java.util.ArrayList<android.widget.Button>()).get(0).performClick();
        // A one-element array lets the anonymous Callable hand the text back.
        final String[] text = new String[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                text[0] = shownDialogText(screen);
                // shownDialogText returns "" while no dialog is up, so an empty text means keep
                // waiting.
                return text[0].length() > 0;
            }
        });
        ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("")).dismiss();
        // Commits the dismiss at once, so the next order or the next shownDialogText call does not
        // find this dialog again under the empty tag.
        screen.getFragmentManager().executePendingTransactions();
        return text[0];
    }

    /**
     * Checks the Intents that the home's tiles start: 买入开仓 with postype 0, 买入平仓 with postype 1 and
     * type 0, 行权 with name_Mark 行权, and 更多 opening TradeChecklistMenu.
     */
    @Test
    public void optionHomeShowsCapitalAndOpensBuy() throws Exception {
        MainScreen main = openOptionHome();
        final View root = main.getWindow().getDecorView();
        View buy = find(root, "买入开仓");
        assertNotNull(buy);
        // The label's TextView may not take clicks itself, so the walk climbs to the nearest
        // clickable ancestor.
        while (!buy.isClickable()) {
            buy = (View) buy.getParent();
        }
        buy.performClick();
        // Robolectric records started activities instead of launching them; this call takes the
        // recorded Intent off so that the next read gets the next one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StockOptionsPosActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0, next.getIntExtra("postype", -1));
        // each tile is labelled by the screen it opens
        next = tap(main, root, "买入平仓");
        assertEquals(1, next.getIntExtra("postype", -1));
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("行权", tap(main, root, "行权").getStringExtra("name_Mark"));
        View more = find(root, "更多");
        while (!more.isClickable()) {
            more = (View) more.getParent();
        }
        more.performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeChecklistMenu.class.getName(), next.getComponent().getClassName());
    }

    /** Taps the view showing the text: its row in a list, else its first clickable parent; returns the screen it starts. */
    private static Intent tap(android.app.Activity host, View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // The walk stops at a direct child of an AdapterView, because list rows are clicked
        // through the list's item click and not through their own listeners; otherwise it stops at
        // the first clickable view.
        while (!(v.getParent() instanceof android.widget.AdapterView) && !v.isClickable()) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            // The position is passed as both the position and the id to performItemClick.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, position);
        } else {
            v.performClick();
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /** 持仓 shows the option positions (12580); 历史委托's past orders (12588) come without an error. */
    @Test
    public void optionQueriesShowTheServersRows() throws Exception {
        MainScreen main = openOptionHome();
        final View root = main.getWindow().getDecorView();
        final StockOptionsQuiryNew holdings = Robolectric.buildActivity(StockOptionsQuiryNew.class, tap(main, root, "持仓")).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The holdings screen is ready once the contract name 50ETF购6月3000 from the
                // positions reply shows.
                return find(holdings.getWindow().getDecorView(), "50ETF购6月3000") != null;
            }
        });
        final StockOptionsQuiryNew history = Robolectric.buildActivity(StockOptionsQuiryNew.class, tap(main, root, "历史委托")).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 暂无记录 is the text the history screen shows for an empty reply.
                return find(history.getWindow().getDecorView(), "暂无记录") != null;
            }
        });
        // no prompt of an error: only the loading dialogs showed
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            org.junit.Assert.assertTrue(d instanceof android.app.ProgressDialog);
        }
    }

    /** 撤单 lists the cancellable option orders (开平 in words); a tapped row is cancelled (12582). */
    @Test
    public void cancelTileCancelsAnOptionOrder() throws Exception {
        MainScreen main = openOptionHome();
        final View root = main.getWindow().getDecorView();
        // Places a 2-lot opening buy so that the cancellable list has exactly one row.
        buyToOpen(main, root, "2");
        final StockOptionsQuiryNew cancel = Robolectric.buildActivity(StockOptionsQuiryNew.class, tap(main, root, "撤单")).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                com.android.dazhihui.ui.widget.TableLayoutGroup t = StandIns.shownTable(cancel.getWindow().getDecorView());
                return t != null && t.getDataModel().size() == 1;
            }
        });
        final com.android.dazhihui.ui.widget.TableLayoutGroup table = StandIns.shownTable(cancel.getWindow().getDecorView());
        String row = android.text.TextUtils.join(" ", table.getDataModel().get(0).values);
        // The row must show the contract and the 开平 column in words, here 开仓.
        org.junit.Assert.assertTrue(row, row.contains("10004001") && row.contains("开仓"));
        table.performRowClick(0);
        cancel.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) cancel.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed. The table is the same object that was fetched before
                // the cancel, so its model has to be refreshed in place for it to become empty.
                return table.getDataModel().isEmpty() && shownDialogText(cancel).contains("撤单已提交");
            }
        });
    }

    /** An opening buy holds its premium (0.25 x 4 lots x 10000): the home's 可用 and 可取 both fall to 90000.00. */
    @Test
    public void openingBuyHoldsThePremiumFromAvailableAndWithdrawable() throws Exception {
        MainScreen main = openOptionHome();
        final View root = main.getWindow().getDecorView();
        // 4 lots at 0.25 hold 0.25 x 4 x 10000 = 10000.00, so 100000.00 falls to 90000.00.
        buyToOpen(main, root, "4");
        root.findViewById(R.id.tvDetail).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "90000.00".contentEquals(((TextView) root.findViewById(R.id.tvKy)).getText());
            }
        });
        // tvKq is read after tvKy has updated, without a wait of its own.
        assertEquals("90000.00", ((TextView) root.findViewById(R.id.tvKq)).getText().toString());
    }

    /** The home's 详情 pops up the option account's fund details (12578). */
    @Test
    public void detailTapShowsTheFundDetails() throws Exception {
        final MainScreen main = openOptionHome();
        main.getWindow().getDecorView().findViewById(R.id.tvDetail).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The popup appears only after the reply, so the test polls for both its existence
                // and its showing state.
                android.widget.PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        // The popup's texts must include the title 资金详情 and the default account's 100000.00.
        String shown = StandIns.text(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
        org.junit.Assert.assertTrue(shown, shown.contains("资金详情") && shown.contains("100000.00"));
    }

    /** The texts of the dialog fragment the screen shows, or "". */
    /** 买入开仓 of 10004001 at 0.25 for the lots given, until the order's 合同号 shows. */
    private static void buyToOpen(MainScreen main, View root, String lots) throws Exception {
        final StockOptionsPosActivity buy = Robolectric.buildActivity(StockOptionsPosActivity.class, tap(main, root, "买入开仓")).setup().get();
        org.junit.Assert.assertTrue(order(buy, "10004001", "0.25", lots).contains("合同号"));
    }

    /**
     * Runs pending transactions first, so a dialog just shown or just dismissed is reflected in
     * the lookup under the empty tag. Returns "" when there is no fragment, when its dialog is not
     * created, or when the dialog has no content view, so callers can poll on the text's length.
     */
    private static String shownDialogText(android.app.Activity screen) {
        screen.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment d = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        if (d == null || d.getDialog() == null) {
            return "";
        }
        TextView content = (TextView) d.getDialog().findViewById(R.id.content);
        return content == null ? "" : content.getText().toString();
    }

    /** 证券锁定 locks shares of a stock held (12584): the covered positions (12586) show them locked, no longer available. */
    @Test
    public void lockMovesSharesFromAvailableToLocked() throws Exception {
        MainScreen main = openOptionHome();
        final View root = main.getWindow().getDecorView();
        final StockOptionsLockActivity lock = Robolectric.buildActivity(StockOptionsLockActivity.class,
                tap(main, root, "证券锁定")).setup().get();
        // Waits for the table of held stocks to fill from its reply.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.shownTable(lock.getWindow().getDecorView()).getDataModel().size() > 0;
            }
        });
        final com.android.dazhihui.ui.widget.TableLayoutGroup table = StandIns.shownTable(lock.getWindow().getDecorView());
        // Tapping the first held stock fills the form's code, which is checked here as 600000.
        table.performRowClick(0);
        View form = lock.findViewById(R.id.fragment_content);
        java.util.List<android.widget.EditText> edits = new java.util.ArrayList<android.widget.EditText>();
        collect(form, android.widget.EditText.class, edits);
        assertEquals("600000", edits.get(0).getText().toString());
        edits.get(1).setText("300");
        find(form, "锁定").performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first row must then show 700 and 300 as adjacent columns. The spaces on both
                // sides keep each number from matching inside a longer one.
                return table.getDataModel().size() > 0
                        && android.text.TextUtils.join(" ", table.getDataModel().get(0).values).contains(" 700 300 ");
            }
        });
    }

    /**
     * Pre-order walk that adds each view of the given type that isShown, meaning it and all its
     * ancestors are visible. The list therefore keeps view-tree order, and the field positions
     * used by order() depend on that. Children of a hidden group are still visited, but none of
     * them passes isShown. Returns the same list it was given.
     */
    private static <T extends View> java.util.List<T> collect(View v, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }
}
