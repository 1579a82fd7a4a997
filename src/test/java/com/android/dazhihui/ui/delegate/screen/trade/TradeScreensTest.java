/*
 * Covers the stock trade screens under Robolectric against a trade server from StandIns.trade(),
 * with a login before each test and a logout, network reset and server close after it. Screens are
 * reached through route, which asks TradeSession.startTradeScreen to launch a screen number from a
 * throwaway activity and returns the queued intent; openTab, openTransfer and openQuery build on
 * route. buy fills in and submits a buy form and waits for the amount field to clear, so that
 * later steps find the order on the server. awaitRows, find and textShown search the view tree for
 * shown views, and the checks poll with StandIns.await until the server's reply has reached the
 * screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.bank.BankToStockFragment;
import com.android.dazhihui.ui.delegate.screen.bank.StockToBankFragment;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The trade jobs against the stand-in trade server, logged in through the trade login screen:
 * holdings, a buy order and its cancel, and a bank-to-securities transfer with the capital it
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
    /**
     * Created in setUp and closed in tearDown, so each test gets a fresh server.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** The rows of the table page shown by a trade screen, once the query reply is in. */
    private static TableLayoutGroup awaitRows(final android.app.Activity screen, final int atLeast) throws Exception {
        // A one-element array lets the anonymous Callable hand back the table it found, since
        // captured locals must be final.
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                table[0] = find(screen.getWindow().getDecorView(), TableLayoutGroup.class);
                // With atLeast 0 this returns as soon as a shown table exists, which lets a caller
                // then assert that the table is empty.
                return table[0] != null && table[0].getDataModel().size() >= atLeast;
            }
        });
        return table[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        // Only shown views count, so a table on a hidden tab or page is skipped; the search is
        // depth-first and returns the first match, or null.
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

    private static String rowText(TableLayoutGroup.RowData row) {
        // Joins a row's cell values with single spaces so the tests can search them as one string.
        return android.text.TextUtils.join(" ", row.values);
    }

    /** Confirms the BaseDialog that the screen shows last. */
    private static void confirmDialog(android.app.Activity screen) {
        // Flushes pending transactions so that a dialog shown just before is findable under the
        // empty tag.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        // No polling is done here, so the dialog must already have been shown by the time this is
        // called.
        dialog.getDialog().findViewById(R.id.confirm).performClick();
    }

    /** Opens a trade screen the way the menus do, through the session's router (screen numbers). */
    private static Intent route(int screenId) {
        // A bare Activity is enough to launch from; only the screen number varies, with slot 0 and
        // nulls passed for the rest.
        android.app.Activity menu = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, screenId);
        // Returns the intent the router queued, so the caller decides which activity class to
        // build from it.
        return org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity();
    }

    private TradeCommonStock openTab(int type) {
        Intent intent = route(type);
        // Checks the routed class before building it, so a change in where the number leads fails
        // here and not deeper inside the test.
        assertEquals(TradeCommonStock.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TradeCommonStock.class, intent).setup().get();
    }

    private TransferMenuNew openTransfer() {
        // Screen number 42 is checked to lead to TransferMenuNew.
        Intent intent = route(42);
        assertEquals(TransferMenuNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TransferMenuNew.class, intent).setup().get();
    }

    /** Fills the buy form with a code and quantity and sends it through the confirm dialog. */
    private void buy(String code, String amount) throws Exception {
        final TradeCommonStock screen = openTab(TradeCommonStock.Tab.BUY);
        final TextView name = (TextView) screen.findViewById(R.id.tv_name);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name appears only once the server has answered the code lookup, so the
                // amount is not typed before then.
                return name.getText().length() > 0;
            }
        });
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        screen.findViewById(R.id.btn_entrust).performClick();
        confirmDialog(screen);
        // The amount field empties after the order has been accepted, which marks that the buy
        // reached the server before the caller goes on to query it.
        final TextView amountEdit = (TextView) screen.findViewById(R.id.et_amount);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amountEdit.getText().length() == 0;
            }
        });
    }

    /** 查询 → 股东资料: each shareholder account with its market's name, the three-board's (9) too. */
    @Test
    public void shareholderInfoNamesEachMarket() {
        ShareholderInfo screen = Robolectric.buildActivity(ShareholderInfo.class).setup().get();
        String text = StandIns.text(screen.findViewById(R.id.FundMenu_ListView));
        // The text must pair the 股转A label with its account and contain no "null" where a market
        // name would be missing.
        assertTrue(text, text.contains("股转A  0900012345") && !text.contains("null"));
    }

    @Test
    public void holdingsQueryShowsTheServersPositions() throws Exception {
        Bundle extras = new Bundle();
        // The query screen is given id 11146 with mark_type 1 under the title 持仓.
        extras.putInt("id_Mark", 11146);
        extras.putInt("mark_type", 1);
        extras.putString("name_Mark", "持仓");
        TradeQueryActivity screen = Robolectric.buildActivity(TradeQueryActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // Waits for at least two rows and then requires exactly two, in the server's order.
        TableLayoutGroup table = awaitRows(screen, 2);
        assertEquals(2, table.getDataModel().size());
        assertTrue(rowText(table.getDataModel().get(0)).contains("浦发银行"));
        assertTrue(rowText(table.getDataModel().get(0)).contains("1000"));
        assertTrue(rowText(table.getDataModel().get(1)).contains("平安银行"));
    }

    @Test
    public void buyOrderShowsAmongTheCancellableOrders() throws Exception {
        buy("600036", "100");
        // The cancel tab is a new TradeCommonStock opened after the buy, so it queries the orders
        // afresh.
        TradeCommonStock cancelTab = openTab(TradeCommonStock.Tab.CHE_DAN);
        TableLayoutGroup table = awaitRows(cancelTab, 1);
        String row = rowText(table.getDataModel().get(0));
        assertTrue(row, row.contains("招商银行") && row.contains("买入") && row.contains("100"));
    }

    @Test
    public void cancelTakesTheOrderOffTheCancellableOrders() throws Exception {
        buy("600036", "100");
        TradeCommonStock cancelTab = openTab(TradeCommonStock.Tab.CHE_DAN);
        final TableLayoutGroup table = awaitRows(cancelTab, 1);
        // Tapping the row brings up the cancel confirm, and confirming it sends the cancel.
        table.performRowClick(0);
        confirmDialog(cancelTab);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The same table empties in place once the cancel reply has refreshed it.
                return table.getDataModel().isEmpty();
            }
        });
        // A newly opened cancel tab must also come up empty, which awaitRows with 0 allows.
        TableLayoutGroup reopened = awaitRows(openTab(TradeCommonStock.Tab.CHE_DAN), 0);
        assertEquals(0, reopened.getDataModel().size());
    }

    @Test
    public void bankToSecuritiesTransferRaisesTheWithdrawableCapital() throws Exception {
        final TransferMenuNew screen = openTransfer();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.transfer_content_page);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // bankNames being non-empty means the bank list has been answered, and the
                // transfer forms rely on it being there.
                return screen.bankNames != null && !screen.bankNames.isEmpty();
            }
        });
        // Fragment 0 of the transfer screen is the bank-to-securities form.
        BankToStockFragment in = (BankToStockFragment) screen.getSupportFragmentManager().getFragments().get(0);
        View page = in.getView();
        ((EditText) page.findViewById(R.id.page_one_money)).setText("1000");
        ((EditText) page.findViewById(R.id.page_one_pw)).setText("111111");
        page.findViewById(R.id.tf_btn_one).performClick();
        // The transfer confirm is a plain Dialog, read through ShadowDialog, rather than the
        // DialogFragment that the trade forms use.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.transfer_positiveButton).performClick();
        // The money field empties once the transfer has been accepted, which is awaited before the
        // other page is read.
        final TextView money = (TextView) page.findViewById(R.id.page_one_money);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.getText().length() == 0;
            }
        });
        // Page 1 is the securities-to-bank form, whose total_sum_id shows the withdrawable amount,
        // expected to be 96000.00 after the 1000 has come in.
        pager.setCurrentItem(1);
        StockToBankFragment out = (StockToBankFragment) screen.getSupportFragmentManager().getFragments().get(1);
        final TextView withdrawable = (TextView) out.getView().findViewById(R.id.total_sum_id);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "96000.00".equals(withdrawable.getText().toString());
            }
        });
    }

    /** 证券转银行 asks for the bank password as the bank row's 1339 says; the log then lists the transfer. */
    @Test
    public void securitiesToBankTransferAsksTheBankPasswordAndShowsInTheLog() throws Exception {
        final TransferMenuNew screen = openTransfer();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.transfer_content_page);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.bankNames != null && !screen.bankNames.isEmpty();
            }
        });
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager create the page-1 fragment's view before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((StockToBankFragment) screen.getSupportFragmentManager().getFragments().get(1)).getView();
        // the tip block and the service phone are flag 8650's alone
        assertTrue(!page.findViewById(R.id.linear_tip).isShown() && !page.findViewById(R.id.tv_phone).isShown());
        EditText bankPassword = (EditText) page.findViewById(R.id.page_two_pw2);
        // The bank password field must be enabled for this account's bank.
        assertTrue(bankPassword.isEnabled());
        final EditText money = (EditText) page.findViewById(R.id.page_two_money);
        money.setText("1000");
        ((EditText) page.findViewById(R.id.page_two_pw)).setText("888888");
        bankPassword.setText("111111");
        page.findViewById(R.id.tf_btn_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_positiveButton).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.getText().length() == 0;
            }
        });

        // Page 2 is the transfer log, a TradeQueryFragment.
        pager.setCurrentItem(2);
        final View log = ((TradeQueryFragment) screen.getSupportFragmentManager().getFragments().get(2)).getView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView cards = find(log, ListView.class);
                // One card and no shown 暂无记录 mean the log lists the transfer rather than showing
                // its empty state.
                return cards != null && cards.getAdapter().getCount() == 1 && !textShown(log, "暂无记录");
            }
        });
    }

    private static boolean textShown(View view, String text) {
        // Matches only a shown TextView whose whole text equals the given text, searching
        // depth-first.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (textShown(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void transferWithAWrongBankPasswordShowsTheServersError() throws Exception {
        final TransferMenuNew screen = openTransfer();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.bankNames != null && !screen.bankNames.isEmpty();
            }
        });
        View page = ((BankToStockFragment) screen.getSupportFragmentManager().getFragments().get(0)).getView();
        ((EditText) page.findViewById(R.id.page_one_money)).setText("1000");
        ((EditText) page.findViewById(R.id.page_one_pw)).setText("000000");
        // 000000 is a bank password the server rejects, and its message comes back as a toast.
        page.findViewById(R.id.tf_btn_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_positiveButton).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "银行密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** 查询 → 当日委托 lists the day's order alone (the data's order of 2026-01-01 is a past one). */
    @Test
    public void queryMenuOpensTodaysOrders() throws Exception {
        // Buys first so that the day has an order to list.
        buy("000001", "100");
        TableLayoutGroup table = awaitRows(openQuery(R.string.TradeQueryMenu_DRWT), 1);
        assertEquals(1, table.getDataModel().size());
        assertTrue(rowText(table.getDataModel().get(0)).contains("平安银行"));
    }

    /** 查询 → 历史委托 (11136) lists the day's order within its week; 资金流水 (11150) the money it took. */
    @Test
    public void historyOrdersAndCapitalFlowListTheDaysOrder() throws Exception {
        buy("000001", "100");
        TableLayoutGroup orders = awaitRows(openQuery(R.string.TradeQueryMenu_LSWT), 1);
        assertTrue(rowText(orders.getDataModel().get(0)).contains("平安银行"));
        TableLayoutGroup flow = awaitRows(openQuery(R.string.TradeQueryMenu_ZJLS), 1);
        String row = rowText(flow.getDataModel().get(0));
        // -1230.00 is the cash the buy of 100 took, shown with a minus sign.
        assertTrue(row, row.contains("证券买入") && row.contains("-1230.00"));
    }

    /** 资金流水 lists the day's buy alone: the new-share subscription before it moved no cash. */
    @Test
    public void capitalFlowLeavesOutASubscription() throws Exception {
        // The intent from route(9) builds NewStockTwoMainActivity, whose list holds one
        // subscription that is sent with sendEntrust and the confirm.
        NewStockTwoMainActivity shares = Robolectric.buildActivity(NewStockTwoMainActivity.class, route(9)).setup().get();
        final View page = shares.getCurrentFragment().getView();
        StandIns.await(() -> ((ListView) page.findViewById(R.id.listview)).getAdapter() != null
                && ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        page.findViewById(R.id.sendEntrust).performClick();
        confirmDialog(shares);
        buy("000001", "100");
        TableLayoutGroup flow = awaitRows(openQuery(R.string.TradeQueryMenu_ZJLS), 1);
        // Only the buy's row is listed, since the subscription moved no cash.
        assertEquals(1, flow.getDataModel().size());
        assertTrue(rowText(flow.getDataModel().get(0)).contains("-1230.00"));
    }

    /** 创业板盘后交易 → 查询 → 当日委托 (22064, market 2 of special_flag 3) lists the day's Shenzhen order. */
    @Test
    public void chinextAfterHoursQueryListsTheDaysOrder() throws Exception {
        buy("000001", "100");
        ChuangPanhouCommonStock screen = Robolectric.buildActivity(ChuangPanhouCommonStock.class).setup().get();
        // Tapping tv_search and idling the looper brings up a menu, which is taken as the first
        // shown ListView.
        screen.findViewById(R.id.tv_search).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = find(screen.getWindow().getDecorView(), ListView.class);
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares each item's string form with 当日委托; if several match the last one is taken,
            // and if none matches position stays -1.
            if ("当日委托".equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                position = i;
            }
        }
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Intent next = shadowOf(screen).getNextStartedActivity();
        TableLayoutGroup orders = awaitRows(Robolectric.buildActivity(TradeQueryActivity.class, next).setup().get(), 1);
        assertEquals(1, orders.getDataModel().size());
        assertTrue(rowText(orders.getDataModel().get(0)).contains("平安银行"));
    }

    /** 创业板盘后交易 → 撤单 (22064 with 1214 1, cancel 22068 by the row's 1800): the order shows cancelled. */
    @Test
    public void chinextAfterHoursCancelTabCancelsTheOrder() throws Exception {
        buy("000001", "100");
        ChuangPanhouCommonStock screen = Robolectric.buildActivity(ChuangPanhouCommonStock.class).setup().get();
        screen.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Here the first shown table of the screen is its cancel list.
        final TableLayoutGroup table = awaitRows(screen, 1);
        table.performRowClick(0);
        confirmDialog(screen);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the cancel, the row stays in the table and reads 已撤 instead of leaving the
                // list.
                return !table.getDataModel().isEmpty() && rowText(table.getDataModel().get(0)).contains("已撤");
            }
        });
        assertTrue(rowText(table.getDataModel().get(0)).contains("平安银行"));
    }

    /** The query screen that a row of 查询's menu opens. */
    private static TradeQueryActivity openQuery(int labelId) {
        // Screen number 41 leads to TradeCommonStock, whose lv lists the query rows by label.
        Intent intent = route(41);
        assertEquals(TradeCommonStock.class.getName(), intent.getComponent().getClassName());
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, intent).setup().get();
        android.widget.ListView menu = (android.widget.ListView) screen.findViewById(R.id.lv);
        String label = screen.getString(labelId);
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are compared with the label by equals; if none matches, position stays -1.
            if (label.equals(menu.getAdapter().getItem(i))) {
                position = i;
            }
        }
        View row = menu.getAdapter().getView(position, null, menu);
        menu.performItemClick(row, position, position);
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TradeQueryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TradeQueryActivity.class, next).setup().get();
    }

    /** A code typed over another is worked out at its own price: 600036 after 600000 buys at 35.20; a price typed is worked out too. */
    @Test
    public void aCodeTypedOverAnotherTakesItsOwnPrice() throws Exception {
        TradeCommonStock screen = openTab(TradeCommonStock.Tab.BUY);
        final TextView max = (TextView) screen.findViewById(R.id.tv_max);
        EditText code = (EditText) screen.findViewById(R.id.et_code);
        code.setText("600000");
        // 600000 gives 可买：9500 before its code is replaced.
        StandIns.await(() -> "可买：9500".equals(max.getText().toString()));
        code.setText("600036");
        // The expected values match 100000.00 in cash divided by the price and taken down to a
        // whole hundred: at 35.20 that is about 2840, shown as 2800.
        StandIns.await(() -> "可买：2800".equals(max.getText().toString()));
        assertEquals("35.20", ((TextView) screen.findViewById(R.id.et_price)).getText().toString());
        // a price typed is asked again: 100000.00 at 32.00
        ((EditText) screen.findViewById(R.id.et_price)).setText("32.00");
        // At 32.00 the same rule gives 100000.00 / 32.00 = 3125, shown as 3100.
        StandIns.await(() -> "可买：3100".equals(max.getText().toString()));
    }

    /** Cash held by an open buy can't be taken out: after buying 1000 × 35.20, 证券转银行 offers the 64800.00 left. */
    @Test
    public void aBuyHoldsItsCashFromTheWithdrawable() throws Exception {
        buy("600036", "1000");
        final TransferMenuNew screen = openTransfer();
        StandIns.await(() -> screen.bankNames != null && !screen.bankNames.isEmpty());
        ((ViewPager) screen.findViewById(R.id.transfer_content_page)).setCurrentItem(1);
        final TextView withdrawable = (TextView) ((StockToBankFragment) screen.getSupportFragmentManager().getFragments().get(1))
                .getView().findViewById(R.id.total_sum_id);
        // 1000 × 35.20 = 35200.00 is held by the open buy, and 100000.00 − 35200.00 leaves
        // 64800.00 to withdraw.
        StandIns.await(() -> "64800.00".equals(withdrawable.getText().toString()));
    }

    @Test
    public void orderBeyondTheAvailableCashShowsTheServersError() throws Exception {
        final TradeCommonStock screen = openTab(TradeCommonStock.Tab.BUY);
        final TextView name = (TextView) screen.findViewById(R.id.tv_name);
        ((EditText) screen.findViewById(R.id.et_code)).setText("600036");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        final TextView max = (TextView) screen.findViewById(R.id.tv_max);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the 可买 figure so the form has its price, then orders 100000 shares,
                // far beyond the 2800 it allows.
                return "可买：2800".equals(max.getText().toString());
            }
        });
        ((EditText) screen.findViewById(R.id.et_amount)).setText("100000");
        screen.findViewById(R.id.btn_entrust).performClick();
        confirmDialog(screen);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                DialogFragment prompt = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                if (prompt == null || prompt.getDialog() == null) {
                    return false;
                }
                TextView content = (TextView) prompt.getDialog().findViewById(R.id.content);
                // The server's refusal shows up as a dialog whose content reads exactly 可用资金不足.
                return content != null && "可用资金不足".equals(content.getText().toString());
            }
        });
    }

    @Test
    public void cancelAndBuyOfAThreeBoardOrderOpensTheThreeBoardBuyForm() throws Exception {
        buy("430047", "100");
        final TradeCommonStock cancelTab = openTab(TradeCommonStock.Tab.CHE_DAN);
        awaitRows(cancelTab, 1).performRowClick(0);
        // The cancel dialog for this three-board order is answered with its confirm2_style2
        // button, which cancels the order and then leads to the buy form.
        cancelTab.getFragmentManager().executePendingTransactions();
        ((DialogFragment) cancelTab.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm2_style2).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                cancelTab.getFragmentManager().executePendingTransactions();
                DialogFragment notice = (DialogFragment) cancelTab.getFragmentManager().findFragmentByTag("");
                return notice != null && notice.getDialog() != null && "撤单已提交".equals(
                        String.valueOf(((TextView) notice.getDialog().findViewById(R.id.content)).getText()));
            }
        });
        // Confirming the 撤单已提交 notice is what queues the start of the three-board buy form.
        confirmDialog(cancelTab);
        Intent next = shadowOf(cancelTab).getNextStartedActivity();
        // The class is checked by its name string.
        assertEquals("com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity",
                next.getComponent().getClassName());
        assertEquals("430047", next.getStringExtra("scode"));
        // The form must open with the cancelled order's code and screenId 0.
        assertEquals(0, next.getIntExtra("screenId", -1));
    }
}
