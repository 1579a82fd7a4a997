/*
 * Exercises the new-share screen reached through router route 9, the trade screens it affects and
 * the pages its "other" tab opens, all against a local TradeServer. setUp starts the server,
 * clears the cached shareholder accounts and logs in; tearDown logs out, resets the trade link and
 * closes the server. Replies arrive asynchronously, so each step waits through StandIns.await
 * using helpers: awaitRows for list sizes, awaitDialog and awaitPrompt for dialogs tagged "", and
 * resultText for the 申购结果 dialog. Within a test the steps depend on their order: the cancel test
 * subscribes, cancels in route 2, checks 可买 in route 0, and only then reopens the page to read the
 * quota.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The new-share screen as the trade router opens it (route 9) against the stand-in trade server:
 * today's new shares and convertible bonds, their one-key subscription within each account's
 * quota, and the choice of shareholder accounts for it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockTwoMainActivityTest {
    /**
     * Set in setUp and closed in tearDown, so each test gets a fresh server.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // The static cache is cleared before login so every test starts with no saved account
        // choice; the account-choice test later reads it back with AccountCache.load.
        AccountCache.savedAccounts = null;
        login("10001234", "888888");
    }

    /**
     * Always logs in as type 0. setUp uses it, and the conversion test calls it again to switch to
     * an account that holds a bond.
     */
    private static void login(String account, String password) throws Exception {
        StandIns.tradeLogin(0, account, password);
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /**
     * A bare activity launches route 9. The started intent is checked to target
     * NewStockTwoMainActivity, and the screen is then built from that same intent, so its extras
     * reach the screen.
     */
    private static NewStockTwoMainActivity open() {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, 9);
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(NewStockTwoMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewStockTwoMainActivity.class, next).setup().get();
    }

    /**
     * The count must match exactly, so a list that is still loading or holds extra rows does not
     * pass.
     */
    private static ListView awaitRows(final View page, final int count) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.listview);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** The BaseDialog with this title, once the screen shows it. */
    private static DialogFragment awaitDialog(final Activity screen, final String title) throws Exception {
        // The array carries the found fragment out of the Callable to the caller.
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // show() commits the dialog asynchronously, so every poll flushes pending
                // transactions before looking it up.
                screen.getFragmentManager().executePendingTransactions();
                found[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                // The fragment can exist before its dialog is created; that case keeps polling.
                if (found[0] == null || found[0].getDialog() == null) {
                    return false;
                }
                TextView t = (TextView) found[0].getDialog().findViewById(R.id.title);
                // The confirm dialog and the result dialog share the tag "", so only the title
                // tells them apart.
                return t != null && title.equals(t.getText().toString());
            }
        });
        return found[0];
    }

    /**
     * Reads the result message, then dismisses the dialog and flushes, so a later lookup by tag ""
     * cannot return this dialog again.
     */
    private static String resultText(Activity screen) throws Exception {
        DialogFragment result = awaitDialog(screen, "申购结果");
        String text = ((TextView) result.getDialog().findViewById(R.id.content)).getText().toString();
        result.dismiss();
        screen.getFragmentManager().executePendingTransactions();
        return text;
    }

    /** The text of the untitled prompt the screen shows last, once it holds {@code part}. */
    private static String awaitPrompt(final Activity screen, final String part) throws Exception {
        // Unlike awaitDialog, this checks no title: it matches on the content text of the dialog
        // tagged "", and a missing content view counts as an empty string.
        final String[] text = new String[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                DialogFragment d = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                if (d == null || d.getDialog() == null) {
                    return false;
                }
                TextView t = (TextView) d.getDialog().findViewById(R.id.content);
                text[0] = t == null ? "" : t.getText().toString();
                return text[0].contains(part);
            }
        });
        return text[0];
    }

    /**
     * Page index 1 of the tab ViewPager is the convertible-bond tab, and getCurrentFragment
     * returns the page selected there.
     */
    private static ConBondEntrustOneKey bondTab(NewStockTwoMainActivity screen) {
        ((ViewPager) screen.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(1);
        return (ConBondEntrustOneKey) screen.getCurrentFragment();
    }

    @Test
    public void routeOpensTheNewSharePageWhichSubscribesTodaysIssue() throws Exception {
        NewStockTwoMainActivity screen = open();
        // Child 1 of the tab header carries the screen's title.
        assertEquals("新股申购", ((TextView) ((ViewGroup) screen.findViewById(R.id.tradeTabBase_Header)).getChildAt(1)).getText().toString());
        OneKeyStock page = (OneKeyStock) screen.getCurrentFragment();
        // 今日无可申购新股 waits for an empty reply; the remind line is flag 8627's alone; the quota's ? shows
        assertTrue(!page.getView().findViewById(R.id.linear_no).isShown() && !page.getView().findViewById(R.id.tv_remind).isShown()
                && ((android.widget.ImageView) page.getView().findViewById(R.id.question)).getDrawable() != null);
        ListView list = awaitRows(page.getView(), 1);
        // The row is built anew from the adapter rather than taken from the screen, so it reflects
        // the adapter's current data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新股示例", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        page.getView().findViewById(R.id.sendEntrust).performClick();
        // Confirming the batch dialog sends the order; resultText then waits for the reply dialog.
        awaitDialog(screen, "批量申购信息确认").getDialog().findViewById(R.id.confirm).performClick();
        String text = resultText(screen);
        assertTrue(text, text.contains("新股示例(732999) 申购成功"));
    }

    /** The trade screen of a router number (0 buy, 2 cancel). */
    private static com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock tradeTab(int screenId) {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, screenId);
        return Robolectric.buildActivity(com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /**
     * A subscription held no cash, so cancelling it in 撤单 gives none back: 可买 of 600036 stays
     * 100000.00 / 35.20; it gives back its quota: the page shows 1000 to subscribe again.
     */
    @Test
    public void cancellingASubscriptionGivesBackItsQuotaButNoCash() throws Exception {
        NewStockTwoMainActivity screen = open();
        OneKeyStock page = (OneKeyStock) screen.getCurrentFragment();
        awaitRows(page.getView(), 1);
        page.getView().findViewById(R.id.sendEntrust).performClick();
        awaitDialog(screen, "批量申购信息确认").getDialog().findViewById(R.id.confirm).performClick();
        assertTrue(resultText(screen).contains("申购成功"));
        Activity cancelTab = tradeTab(2);
        // The array lets the lambdas share the table once it is found.
        final com.android.dazhihui.ui.widget.TableLayoutGroup[] table = new com.android.dazhihui.ui.widget.TableLayoutGroup[1];
        // Waits until a table is shown and holds exactly one row, the subscription just made.
        StandIns.await(() -> (table[0] = StandIns.shownTable(cancelTab.getWindow().getDecorView())) != null
                && table[0].getDataModel().size() == 1);
        // Clicking the row opens the cancel confirmation, which the next lines flush and confirm.
        table[0].performRowClick(0);
        cancelTab.getFragmentManager().executePendingTransactions();
        ((DialogFragment) cancelTab.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        // An empty model shows that the cancel reply has refreshed the table.
        StandIns.await(() -> table[0].getDataModel().isEmpty());
        Activity buy = tradeTab(0);
        ((EditText) buy.findViewById(R.id.et_code)).setText("600036");
        final TextView max = (TextView) buy.findViewById(R.id.tv_max);
        // 2800 is 100000.00 / 35.20 ≈ 2840.9 taken down to a multiple of 100, so the cash is
        // unchanged by the cancel.
        StandIns.await(() -> "可买：2800".equals(max.getText().toString()));
        // A freshly opened screen queries again, so its first row shows the quota as it stands
        // after the cancel.
        ListView again = (ListView) open().getCurrentFragment().getView().findViewById(R.id.listview);
        StandIns.await(() -> again.getAdapter() != null && "1000".equals(((TextView) again.getAdapter()
                .getView(0, null, again).findViewById(R.id.tv_avanum)).getText().toString()));
    }

    /**
     * The new-share page's limits, the STAR-board (科创板) one of the Shanghai holder too, come from the market value
     * held in each market: Shanghai 10,500.00 (1000 shares; STAR 1000), Shenzhen 6,150.00 (500); the issue within it.
     */
    @Test
    public void newSharePageShowsTheQuotasOfTheHoldings() throws Exception {
        NewStockTwoMainActivity screen = open();
        final View page = screen.getCurrentFragment().getView();
        // Only the STAR value is waited for; the Shanghai and Shenzhen values are read right after
        // without polling.
        StandIns.await(() -> "1000股".equals(((TextView) page.findViewById(R.id.techStockValue)).getText().toString()));
        assertEquals("1000股 500股", ((TextView) page.findViewById(R.id.shStockValue)).getText() + " " + ((TextView) page.findViewById(R.id.szStockValue)).getText());
        assertTrue(page.findViewById(R.id.llTech).isShown());
        ListView list = awaitRows(page, 1);
        // The issue's own limit in the list is 1000, within the Shanghai holding's quota.
        assertEquals("1000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_avanum)).getText().toString());
    }

    @Test
    public void newStockPageOfRoute1102OpensOnTheSubscription() throws Exception {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // Tab 0 is chosen before the page opens, so the activity starts on the subscription list.
        com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentMain.openTab(0);
        TradeSession.openPage(menu, 1102);
        com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity screen = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        // The activity hosts NewStockFragmentMain in trade_fragment_content, and the list sits in
        // that fragment's current page.
        com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentMain main =
                (com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentMain) screen.getSupportFragmentManager()
                        .findFragmentById(R.id.trade_fragment_content);
        ListView list = awaitRows(main.getCurrentFragment().getView(), 1);
        assertEquals("新股示例", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void bondTabSubscribesEachBondAndItsQuotaIsThenUsed() throws Exception {
        NewStockTwoMainActivity screen = open();
        ConBondEntrustOneKey page = bondTab(screen);
        // Two rows: one bond of each market.
        ListView list = awaitRows(page.getView(), 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("转债示例", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The first bond's quantity starts at its full quota of 1000.
        assertEquals("1000", ((TextView) row.findViewById(R.id.quantity)).getText().toString());

        page.getView().findViewById(R.id.btn_confirm).performClick();
        awaitDialog(screen, "可转债申购信息确认").getDialog().findViewById(R.id.confirm).performClick();
        String text = resultText(screen);
        // One confirmation sends both bonds, and the result dialog reports each of them.
        assertTrue(text, text.contains("转债示例(754999) 申购成功") && text.contains("深转示例(370999) 申购成功"));

        // The refresh after the order shows what is left of each bond's quota.
        StandIns.await(new Callable<Boolean>() {
            // After the batch, the first bond's quantity polls down to 0 (1000 quota, 1000 used).
            @Override
            public Boolean call() {
                View r = list.getAdapter().getView(0, null, list);
                return "0".equals(((TextView) r.findViewById(R.id.quantity)).getText().toString());
            }
        });
    }

    /** The bond tab's risk line: its title opens the risk text on a full screen. */
    @Test
    public void bondTabShowsTheRiskNoticeWhichOpensItsText() throws Exception {
        NewStockTwoMainActivity screen = open();
        ConBondEntrustOneKey page = bondTab(screen);
        awaitRows(page.getView(), 2);
        // The tab shows this hint once its rows have loaded.
        TextView hint = (TextView) page.getView().findViewById(R.id.tv_kcbzz_hint);
        assertTrue(hint.isShown());
        assertEquals(screen.getString(R.string.kcbkzz_title), hint.getText().toString());
        hint.performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.android.dazhihui.ui.screen.FullScreenDialogActivity.class.getName(), next.getComponent().getClassName());
        // The full-screen page gets the risk text through the "content" extra.
        assertEquals(screen.getString(R.string.kcbkzz_sg_tip), next.getStringExtra("content"));
    }

    @Test
    public void anAmountBeyondTheQuotaIsRefusedAndTheOtherBondStillGoes() throws Exception {
        NewStockTwoMainActivity screen = open();
        ConBondEntrustOneKey page = bondTab(screen);
        ListView list = awaitRows(page.getView(), 2);
        // One tap on plus raises the first bond above its 1000 quota. Each bond is answered on its
        // own, so the first fails with 1000 left and the second still succeeds.
        list.getAdapter().getView(0, null, list).findViewById(R.id.plus).performClick();

        page.getView().findViewById(R.id.btn_confirm).performClick();
        awaitDialog(screen, "可转债申购信息确认").getDialog().findViewById(R.id.confirm).performClick();
        String text = resultText(screen);
        assertTrue(text, text.contains("转债示例(754999) 申购失败\n原因：超过申购额度，剩余可申购1000"));
        assertTrue(text, text.contains("深转示例(370999) 申购成功"));
    }

    @Test
    public void accountChoiceNeedsOneAccountAndKeepsOnePerMarket() throws Exception {
        NewStockTwoMainActivity screen = open();
        // Scans the header for a visible ImageView tagged 3; if several match, the last one wins,
        // and none fails the assertNotNull.
        ImageView accounts = null;
        ViewGroup header = (ViewGroup) screen.findViewById(R.id.tradeTabBase_Header);
        for (int i = 0; i < header.getChildCount(); i++) {
            View v = header.getChildAt(i);
            if (v instanceof ImageView && Integer.valueOf(3).equals(v.getTag()) && v.getVisibility() == View.VISIBLE) {
                accounts = (ImageView) v;
            }
        }
        assertNotNull(accounts);
        accounts.performClick();
        DialogFragment dialog = awaitDialog(screen, "选择股东账号");
        // Both of the session's shareholder accounts (Shanghai and Shenzhen A) start ticked.
        CheckBox first = findBoxes(dialog.getDialog().getWindow().getDecorView())[0];
        CheckBox second = findBoxes(dialog.getDialog().getWindow().getDecorView())[1];
        assertTrue(first.isChecked() && second.isChecked());

        first.setChecked(false);
        second.setChecked(false);
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        // With no box ticked, confirm only shows a toast and leaves the dialog open.
        assertEquals("必须选一个股东账号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        first.setChecked(true);
        second.setChecked(true);
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        // Reloads the cache from storage; it was null since setUp, so the entries come from this
        // confirm.
        AccountCache.load();
        assertEquals(2, AccountCache.savedAccounts.length);
        // Column 3 of a saved entry is the shareholder account number: the Shanghai one first,
        // then the Shenzhen one.
        assertEquals("A123456789", AccountCache.savedAccounts[0][3]);
        assertEquals("0123456789", AccountCache.savedAccounts[1][3]);
    }

    /** The date picker's answer: the dates from 20260101 to today. */
    private static Intent sinceNewYear() {
        // The dates are passed in the extras the screens read from the picker, and the end date
        // comes from TradeSession.getDate(0).
        return new Intent().putExtra("startdate", "2026-01-01").putExtra("enddate", TradeSession.getDate(0));
    }

    /** 中签查询 lists the wins of the dates chosen: the one of 20260101 since then, none in 近一周. */
    @Test
    public void winningLotsTabListsTheWinsOfTheChosenDates() throws Exception {
        NewStockTwoMainActivity screen = open();
        ((ViewPager) screen.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(2);
        final NewStockZqcx page = (NewStockZqcx) screen.getCurrentFragment();
        // The picker's result is fed straight to the fragment, with request and result code 1,
        // which starts the query.
        page.onActivityResult(1, 1, sinceNewYear());
        final ListView list = ((com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView)
                page.getView().findViewById(R.id.listView)).getRefreshableView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least one row is enough, since the range may hold more wins.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 1;
            }
        });
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("中签示例"));
        // 近一周 narrows the range, and the empty-state view shows once its reply has no rows.
        page.getView().findViewById(R.id.week).performClick();
        StandIns.await(() -> page.getView().findViewById(R.id.norecord).getVisibility() == View.VISIBLE);
    }

    /** Taps an entry of the screen's "other" tab and gives the screen it starts. */
    private static Intent otherMenu(NewStockTwoMainActivity screen, String label) {
        ((ViewPager) screen.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(3);
        // Selects page 3 and looks for the entry whose text equals the label; the label must be
        // present, since position stays -1 otherwise.
        ListView menu = (ListView) screen.getCurrentFragment().getView().findViewById(R.id.lv);
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(text(menu.getAdapter().getView(i, null, menu)))) {
                position = i;
            }
        }
        // The click passes the position as both position and id; the entry's handler starts the
        // next screen, which is read back from the shadow.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void otherMenuShowsTheDaysIssueInformation() throws Exception {
        Intent next = otherMenu(open(), "可转债认购信息");
        final Activity info = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity.class, next).setup().get();
        final com.android.dazhihui.ui.widget.TableLayoutGroup[] table = new com.android.dazhihui.ui.widget.TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = findTable(info.getWindow().getDecorView());
                return table[0] != null && table[0].getDataModel().size() == 3;
            }
        });
        // The values of rows 0 and 1 are joined into one string, so a single check covers the
        // share and the bond.
        String rows = android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values)
                + " " + android.text.TextUtils.join(" ", table[0].getDataModel().get(1).values);
        assertTrue(rows, rows.contains("新股示例") && rows.contains("转债示例"));
    }

    /** 其他 → 申购优先级 (18406): the account's bonds by priority, with the priority placement. */
    @Test
    public void otherMenuShowsTheBondSubscriptionPriorities() throws Exception {
        final Activity page = Robolectric.buildActivity(com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity.class,
                otherMenu(open(), "申购优先级")).setup().get();
        final com.android.dazhihui.ui.widget.TableLayoutGroup[] table = new com.android.dazhihui.ui.widget.TableLayoutGroup[1];
        // Two priority rows are expected; the first holds the Shenzhen bond with its market and
        // placement.
        StandIns.await(() -> (table[0] = StandIns.shownTable(page.getWindow().getDecorView())) != null
                && table[0].getDataModel().size() == 2);
        assertEquals("370999 深转示例 深A 1 20", android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values));
    }

    @Test
    public void otherMenuShowsTheWinningLotsPage() throws Exception {
        Intent next = otherMenu(open(), "可转债中签");
        com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity lots = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity.class, next).setup().get();
        // As in the 中签查询 tab, the picker's result goes straight to the hosted fragment, which then
        // queries that range.
        lots.getSupportFragmentManager().findFragmentById(R.id.trade_fragment_content).onActivityResult(1, 1, sinceNewYear());
        View page = lots.getSupportFragmentManager().findFragmentById(R.id.trade_fragment_content).getView();
        final ListView list = ((com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView)
                page.findViewById(R.id.listView)).getRefreshableView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 1;
            }
        });
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("中签示例"));
    }

    /**
     * Depth-first search that returns the first TableLayoutGroup that is shown; hidden tables are
     * skipped, though their children are still searched.
     */
    private static com.android.dazhihui.ui.widget.TableLayoutGroup findTable(View view) {
        if (view instanceof com.android.dazhihui.ui.widget.TableLayoutGroup && view.isShown()) {
            return (com.android.dazhihui.ui.widget.TableLayoutGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.android.dazhihui.ui.widget.TableLayoutGroup found = findTable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void otherMenuConvertsAHeldBondAndTheHoldingShrinks() throws Exception {
        // Switches to the second account, whose holdings include the convertible bond.
        TradeSession.logout();
        login("20005678", "666666");
        NewStockTwoMainActivity screen = open();
        Intent next = otherMenu(screen, "转股");
        com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity resale = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity.class, next).setup().get();
        final View form = resale.getCurrentFragment().getView();
        ((EditText) form.findViewById(R.id.et_code)).setText("113999");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100".equals(((TextView) form.findViewById(R.id.tv_ava_count)).getText().toString());
            }
        });
        assertEquals("示例转债", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_number)).setText("60");
        form.findViewById(R.id.btn_confirm).performClick();
        awaitDialog(resale, "转股确认").getDialog().findViewById(R.id.confirm).performClick();
        // The success text shows the conversion was accepted before the code is entered again.
        awaitPrompt(resale, "委托请求提交成功");

        // The same 60 again is more than the 40 left.
        ((EditText) form.findViewById(R.id.et_code)).setText("113999");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "40".equals(((TextView) form.findViewById(R.id.tv_ava_count)).getText().toString());
            }
        });
        ((EditText) form.findViewById(R.id.et_number)).setText("60");
        form.findViewById(R.id.btn_confirm).performClick();
        awaitDialog(resale, "转股确认").getDialog().findViewById(R.id.confirm).performClick();
        // 60 is above the 40 left, so the order is refused with this prompt.
        awaitPrompt(resale, "可转股数量不足");
    }

    /**
     * A TextView, including a Button or CheckBox, gives its own text. A group joins its children's
     * texts with spaces and is trimmed, and any other view gives "".
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString().trim();
    }

    /**
     * Gathers the CheckBoxes in depth-first order, so their order follows the layout.
     */
    private static CheckBox[] findBoxes(View root) {
        java.util.List<CheckBox> out = new java.util.ArrayList<CheckBox>();
        collect(root, out);
        return out.toArray(new CheckBox[0]);
    }

    /**
     * A CheckBox ends the descent; a ViewGroup is searched child by child.
     */
    private static void collect(View v, java.util.List<CheckBox> out) {
        if (v instanceof CheckBox) {
            out.add((CheckBox) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
