/*
 * Exercises the Hong Kong connect trade screens under Robolectric; each test logs in with its own
 * account against a server opened in setUp and closed in tearDown. Navigation always works by
 * clicking a view, reading the started intent through Shadows, asserting its target class and
 * building that activity from it; openHkHome and openBuyTab are the shared entry points.
 * Asynchronous replies are polled for: awaitPrompt waits for the latest empty-tag dialog's
 * content, awaitOneRow for the first shown TableLayoutGroup to hold exactly one row, and awaitText
 * for an exact TextView value. confirmDialog does not wait, so each call follows an action or wait
 * after which the dialog is already up.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign;
import com.android.dazhihui.ui.delegate.screen.ggtnew.BehaviorDeclareNew;
import com.android.dazhihui.ui.delegate.screen.ggtnew.CompanyDeclareMenu;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtTradeMain;
import com.android.dazhihui.ui.delegate.screen.ggtnew.VoteDeclareMenu;
import com.android.dazhihui.ui.delegate.screen.ggtnew.VoteDeclareNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * HK Stock Connect against the stand-in trade server, from the trade home's 港股通 entry: the HK
 * capital card, an HK order and its cancel, and the refusal for an account without an HK-connect
 * shareholder account.
 */
@RunWith(RobolectricTestRunner.class)
public class GgtTradeTest {
    /**
     * Started for each test; setUp does not log in, so each test picks its own account.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** Taps the trade home's 港股通 entry (its click handler opens the label's trade_functions row). */
    private static GgtTradeMain openHkHome() {
        // A plain Activity acts as the launching screen; openMenuTarget starts the 港股通 target from
        // it, and the intent is read back.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.openMenuTarget(home, "港股通");
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // Asserting the class first makes a changed menu mapping fail here, rather than later as a
        // cast or layout error.
        assertEquals(GgtTradeMain.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GgtTradeMain.class, intent).setup().get();
    }

    /** Taps 买入 on the HK-connect home: the trade tabs open on the buy form. */
    private static Activity openBuyTab() {
        GgtTradeMain home = openHkHome();
        // The tap only records the start of TradeCommonStock2; the buy tab is then built from that
        // intent.
        home.findViewById(R.id.ll_buy).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TradeCommonStock2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TradeCommonStock2.class, intent).setup().get();
    }

    private static void awaitPrompt(final Activity screen, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                // Accepts that the dialog, or its window, may not exist yet; in that case content
                // stays null and polling continues.
                DialogFragment d = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                TextView content = d == null || d.getDialog() == null ? null : (TextView) d.getDialog().findViewById(R.id.content);
                // Only the content view is matched, not the title.
                return content != null && content.getText().toString().contains(text);
            }
        });
    }

    private static void confirmDialog(Activity screen) {
        // There is no wait here: if no dialog is added under the empty tag, the lookup gives null
        // and the click throws.
        screen.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.confirm).performClick();
    }

    /** Enters an HK code and a quantity on the buy tab and taps the order button. */
    private static void order(final Activity screen, String code, String amount) {
        // The name filling in shows the code lookup returned; the amount is typed only after that,
        // so the order is built on a resolved code.
        final TextView name = (TextView) screen.findViewById(R.id.tv_name);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        try {
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return name.getText().length() > 0;
                }
            });
        } catch (Exception e) {
            // Checked exceptions from the wait are rethrown as AssertionError, so this helper
            // needs no throws clause and still fails the test.
            throw new AssertionError(e);
        }
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        screen.findViewById(R.id.btn_entrust).performClick();
    }

    private static TableLayoutGroup table(View view) {
        // Depth-first search for the first TableLayoutGroup; isShown skips the tables of hidden
        // tabs.
        if (view instanceof TableLayoutGroup && view.isShown()) {
            return (TableLayoutGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TableLayoutGroup found = table(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen's shown table, once it holds one row. */
    private static TableLayoutGroup awaitOneRow(final Activity screen) throws Exception {
        final TableLayoutGroup[] rows = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searched again on each poll, because the shown table can change as tabs switch.
                rows[0] = table(screen.getWindow().getDecorView());
                // Exactly one row is required, so any extra order or leftover row makes the wait
                // time out.
                return rows[0] != null && rows[0].getDataModel().size() == 1;
            }
        });
        return rows[0];
    }

    @Test
    public void hkOrderIsPlacedAndCancelledFromTheCancelTab() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        final Activity screen = openBuyTab();
        order(screen, "00700", "100");
        confirmDialog(screen);
        awaitPrompt(screen, "委托请求提交成功");
        // The form shows the Shanghai-link holder account that the order went out under.
        assertEquals("H400012345", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        // The cancel tab lists the day's cancellable orders, and the order just placed has to be
        // the only row.
        screen.findViewById(R.id.tv_cancel).performClick();
        final TableLayoutGroup shown = awaitOneRow(screen);
        // The row's values are joined with spaces, so the name and the quantity can be looked for
        // in one string.
        String row = android.text.TextUtils.join(" ", shown.getDataModel().get(0).values);
        assertTrue(row, row.contains("腾讯控股") && row.contains("100"));
        // A row click asks for confirmation; once confirmed, the row leaves the table before the
        // prompt is checked.
        shown.performRowClick(0);
        confirmDialog(screen);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getDataModel().isEmpty();
            }
        });
        awaitPrompt(screen, "撤单已提交");
    }

    /**
     * 撤单并买入 on an HK order in the general trade tabs' cancel list: after the cancel the HK
     * form of the order's link opens on its code (an HK code is refused by the A-share form).
     */
    private static void cancelAndBuyOpensTheHkForm(Activity buyForm, int link, String holder) throws Exception {
        order(buyForm, "00700", "100");
        confirmDialog(buyForm);
        awaitPrompt(buyForm, "委托请求提交成功");
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the general trade tabs on the cancel tab, CHE_DAN, from a plain activity.
        TradeSession.startTradeScreen(menu, 0, null, null, TradeCommonStock.Tab.CHE_DAN);
        final Activity cancelTab = Robolectric.buildActivity(TradeCommonStock.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        final TableLayoutGroup shown = awaitOneRow(cancelTab);
        shown.performRowClick(0);
        cancelTab.getFragmentManager().executePendingTransactions();
        ((DialogFragment) cancelTab.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm2_style2).performClick();
        awaitPrompt(cancelTab, "撤单已提交");
        // Dismissing the cancel prompt is what starts the HK form, which is read right after.
        confirmDialog(cancelTab);
        Intent intent = Shadows.shadowOf(cancelTab).getNextStartedActivity();
        assertEquals(GgtEntrust.class.getName(), intent.getComponent().getClassName());
        final Activity form = Robolectric.buildActivity(GgtEntrust.class, intent).setup().get();
        final TextView account = (TextView) form.findViewById(R.id.tv_account);
        // The holder account fills in after a reply, so the wait is on it before the name and
        // account are compared.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.getText().length() > 0;
            }
        });
        assertEquals("腾讯控股", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(holder, account.getText().toString());
        // sh_sz_type carries the order's link: 0 in the Shanghai test and 1 in the Shenzhen one,
        // each with its own holder account.
        assertEquals(link, intent.getIntExtra("sh_sz_type", -1));
    }

    @Test
    public void cancelAndBuyOfAShanghaiHkOrderOpensTheHkForm() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        cancelAndBuyOpensTheHkForm(openBuyTab(), 0, "H400012345");
    }

    /** The Shenzhen-HK link: the HK buy form as the HK home opens it on sh_sz_type 1. */
    @Test
    public void cancelAndBuyOfAShenzhenHkOrderOpensTheHkForm() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        // Built directly instead of through openBuyTab, with type 0 and sh_sz_type 1, so the order
        // goes through the Shenzhen link.
        Intent shenzhen = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TradeCommonStock2.class)
                .putExtra("type", 0).putExtra("sh_sz_type", 1);
        cancelAndBuyOpensTheHkForm(Robolectric.buildActivity(TradeCommonStock2.class, shenzhen).setup().get(),
                1, "H400067890");
    }

    @Test
    public void todaysQueryRowListsTheHkOrder() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        Activity buyTab = openBuyTab();
        order(buyTab, "00700", "100");
        confirmDialog(buyTab);
        awaitPrompt(buyTab, "委托请求提交成功");

        // A new HK home is built; the home behind the buy tab is not reused.
        GgtTradeMain home = openHkHome();
        // the capital card's transfer icon shows
        assertTrue(home.findViewById(R.id.imgYzzz).getBackground() != null);
        // ll_listview holds one ListView per section; child 0 is the query section, and its first
        // row is 当日查询.
        ListView queries = (ListView) ((ViewGroup) home.findViewById(R.id.ll_listview)).getChildAt(0);
        View row = queries.getAdapter().getView(0, null, queries);
        assertEquals("当日查询", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        queries.performItemClick(row, 0, 0);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(GgtTabFragmentActivity.class.getName(), intent.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(GgtTabFragmentActivity.class, intent).setup().get();
        final TableLayoutGroup shown = awaitOneRow(screen);
        String text = android.text.TextUtils.join(" ", shown.getDataModel().get(0).values);
        // 380 is the current price of 00700 used in hkHomeShowsTheCapitalOfTheHkHoldings.
        assertTrue(text, text.contains("腾讯控股") && text.contains("380"));
    }

    /** Taps the HK home's 沪港通权限 row and waits for the permission screen's conditions. */
    private static Activity openPermission() throws Exception {
        GgtTradeMain home = openHkHome();
        // Child 2 is the permission section; its row 1 is 沪港通权限, so position 1 is clicked.
        ListView permissions = (ListView) ((ViewGroup) home.findViewById(R.id.ll_listview)).getChildAt(2);
        View row = permissions.getAdapter().getView(1, null, permissions);
        assertEquals("沪港通权限", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        permissions.performItemClick(row, 1, 1);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(GgtAuthorityActivity.class.getName(), intent.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(GgtAuthorityActivity.class, intent).setup().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // llContent turns visible once the reply with the conditions arrives.
                return screen.findViewById(R.id.llContent).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    /**
     * 沪港通权限 of an account without the link that meets the four conditions (assets, a C4
     * evaluation scoring 80): 确认 runs the suitability check and hands the agreement of 12376 to
     * its signing (12380); back on the permission screen the link shows opened and is not offered again.
     */
    @Test
    public void permissionRowOpensTheLinkOfAnAccountWithoutIt() throws Exception {
        StandIns.tradeLogin(0, "50001234", "888888");
        final Activity screen = openPermission();
        assertEquals("A500012345", ((TextView) screen.findViewById(R.id.tvAccount)).getText().toString());
        // An enabled checkbox means the link can still be opened for this account.
        assertTrue(screen.findViewById(R.id.cb).isEnabled());
        screen.findViewById(R.id.btn_confirm).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity polls without consuming the intent, so
                // getNextStartedActivity can still take it afterwards.
                return Shadows.shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent sign = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CashBaoElectronSign.class.getName(), sign.getComponent().getClassName());
        final Activity signing = Robolectric.buildActivity(CashBaoElectronSign.class, sign).setup().get();
        signing.findViewById(R.id.btn_sign).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Signing ends with result code 1 once the server has taken the signature.
                return Shadows.shadowOf(signing).getResultCode() == 1;
            }
        });
        // The signing result is handed back by hand as code 1 with no data, just as the signing
        // screen set it.
        Shadows.shadowOf(screen).receiveResult(sign, 1, null);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The checkbox turns disabled once the link shows as opened, so it is not offered
                // again.
                return !screen.findViewById(R.id.cb).isEnabled();
            }
        });
    }

    /**
     * 20005678 holds over 500,000 but has taken no evaluation: the score and level rows are unmet,
     * each with its 测评, and 确认 refuses the opening.
     */
    @Test
    public void permissionShowsTheUnmetConditionsOfTheAccount() throws Exception {
        StandIns.tradeLogin(0, "20005678", "666666");
        Activity screen = openPermission();
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.llTipContent);
        StringBuilder unmet = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row shows btn_test only when its condition is unmet. The texts of those rows get a
            // '|' after each, so two unmet rows end in two separators.
            if (rows.getChildAt(i).findViewById(R.id.btn_test).getVisibility() == View.VISIBLE) {
                unmet.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_tips)).getText()).append('|');
            }
        }
        assertEquals("港股通测评得分达70|风险等级在C4积极型及以上|", unmet.toString());
        screen.findViewById(R.id.btn_confirm).performClick();
        // The refusal prompt follows 确认 directly, with no confirmation dialog.
        awaitPrompt(screen, "您港股通测评分数不达标");
    }

    @Test
    public void corporateActionsRowListsTheActionsOfTheHkHolding() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        GgtTradeMain home = openHkHome();
        // Child 1 is the corporate-actions section; its row 0 opens CompanyDeclareMenu.
        ListView company = (ListView) ((ViewGroup) home.findViewById(R.id.ll_listview)).getChildAt(1);
        View row = company.getAdapter().getView(0, null, company);
        company.performItemClick(row, 0, 0);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyDeclareMenu.class.getName(), intent.getComponent().getClassName());
        CompanyDeclareMenu menu = Robolectric.buildActivity(CompanyDeclareMenu.class, intent).setup().get();
        menu.findViewById(R.id.tv_behavior_declare).performClick();
        intent = Shadows.shadowOf(menu).getNextStartedActivity();
        // The HK holder account is passed to the actions screen as AccountCode.
        assertEquals("H400012345", intent.getStringExtra("AccountCode"));
        final Activity screen = Robolectric.buildActivity(BehaviorInfo.class, intent).setup().get();
        // the first query goes out with the first frame; the actions show as cards
        screen.findViewById(R.id.behaviorInfo_line).getViewTreeObserver().dispatchOnPreDraw();
        // getRefreshableView returns the inner ListView of the pull-to-refresh wrapper.
        final ListView cards = ((DzhRefreshListView) screen.findViewById(R.id.cardlist_listview)).getRefreshableView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 1;
            }
        });
        assertTrue(cards.isShown());
        // Fields are read by their numeric keys; the C0001 under 6034 is the value later passed on
        // as behaviorCode.
        DelegateItem action = (DelegateItem) cards.getAdapter().getItem(0);
        assertEquals("C0001", action.getData().get("6034"));
        assertEquals("腾讯控股", action.getData().get("1037"));
        // the card's 申报 icon and a tap on the card open the action's declaration page
        View card = cards.getAdapter().getView(0, null, cards);
        // The first clickable image in the card is taken as its 申报 icon.
        tappableImage(card).performClick();
        intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(BehaviorDeclareNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("C0001", intent.getStringExtra("behaviorCode"));
        // A tap on the card itself opens the same action, with the same behaviorCode.
        card.performClick();
        assertEquals("C0001", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("behaviorCode"));
        // 300 of the 500 held declared, then 300 more: beyond the shares not yet declared
        for (String reply : new String[]{"申报已提交", "申报数量超出可用持股"}) {
            // Each pass builds a new declaration screen from the same intent. The first 300 of the
            // 500 held leaves 200, so the second 300 is refused.
            Activity declare = Robolectric.buildActivity(BehaviorDeclareNew.class, intent).setup().get();
            ((EditText) declare.findViewById(R.id.et_amount)).setText("300");
            declare.findViewById(R.id.btn_entrust).performClick();
            awaitPrompt(declare, reply);
        }
    }

    /** The first view under {@code view} that reacts to a tap and shows an image. */
    private static View tappableImage(View view) {
        // hasOnClickListeners keeps only images wired for taps; the first match in depth-first
        // order is returned.
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappableImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 投票 → 投票申报 lists the proposals of the HK holding; a proposal's vote icon opens the
     * declaration page (SUPPORT_GGT_VERSION_NEW), whose 12770 the stand-in takes for the holding.
     */
    @Test
    public void voteRowDeclaresAVoteOnAProposalOfTheHolding() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        GgtTradeMain home = openHkHome();
        ListView company = (ListView) ((ViewGroup) home.findViewById(R.id.ll_listview)).getChildAt(1);
        // Row 1 of the corporate-actions section is 投票.
        View row = company.getAdapter().getView(1, null, company);
        assertEquals("投票", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        company.performItemClick(row, 1, 1);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(VoteDeclareMenu.class.getName(), intent.getComponent().getClassName());
        VoteDeclareMenu menu = Robolectric.buildActivity(VoteDeclareMenu.class, intent).setup().get();
        // The label is read as the second child of the icon's parent, since it has no id of its
        // own here.
        ViewGroup entry = (ViewGroup) menu.findViewById(R.id.iv_vote_declare).getParent();
        assertEquals("投票申报", ((TextView) entry.getChildAt(1)).getText().toString());
        menu.findViewById(R.id.iv_vote_declare).performClick();
        intent = Shadows.shadowOf(menu).getNextStartedActivity();
        final Activity info = Robolectric.buildActivity(VoteInfo.class, intent).setup().get();
        // Dispatching a pre-draw sends the first query, as on the corporate-actions screen.
        info.findViewById(R.id.voteInfo_inputCodeEdt).getViewTreeObserver().dispatchOnPreDraw();
        final ListView cards = ((DzhRefreshListView) info.findViewById(R.id.cardlist_listview)).getRefreshableView();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 1;
            }
        });
        assertTrue(cards.isShown());
        tappableImage(cards.getAdapter().getView(0, null, cards)).performClick();
        intent = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(VoteDeclareNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("P0001", intent.getStringExtra("proposalCode"));
        Activity declare = Robolectric.buildActivity(VoteDeclareNew.class, intent).setup().get();
        ((EditText) declare.findViewById(R.id.et_vote_for)).setText("500");
        declare.findViewById(R.id.btn_entrust).performClick();
        awaitPrompt(declare, "投票申报已提交");
        // no more shares than the 500 held are voted
        Activity again = Robolectric.buildActivity(VoteDeclareNew.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.et_vote_for)).setText("600");
        again.findViewById(R.id.btn_entrust).performClick();
        awaitPrompt(again, "投票数量须在持股500股以内");
        // 投票查询 lists the declared vote
        menu.findViewById(R.id.iv_vote_declare_info).performClick();
        // iv_vote_declare_info opens the vote query, where the declared vote has to be the only
        // row.
        intent = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(GgtQuiryActivity.class.getName(), intent.getComponent().getClassName());
        final Activity votes = Robolectric.buildActivity(GgtQuiryActivity.class, intent).setup().get();
        final TableLayoutGroup shown = awaitOneRow(votes);
        String text = android.text.TextUtils.join(" ", shown.getDataModel().get(0).values);
        assertTrue(text, text.contains("P0001") && text.contains("500"));
    }

    /** 持仓 on the HK home opens the trade tabs on the new-version holdings page, listing the HK holding (12654). */
    @Test
    public void holdRowListsTheHkHolding() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        GgtTradeMain home = openHkHome();
        // ll_hold opens the same TradeCommonStock2 tabs as 买入, but on the holdings page.
        home.findViewById(R.id.ll_hold).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TradeCommonStock2.class.getName(), intent.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(TradeCommonStock2.class, intent).setup().get();
        final TableLayoutGroup shown = awaitOneRow(screen);
        String text = android.text.TextUtils.join(" ", shown.getDataModel().get(0).values);
        assertTrue(text, text.contains("腾讯控股") && text.contains("500"));
    }

    @Test
    public void hkHomeShowsTheCapitalOfTheHkHoldings() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        GgtTradeMain home = openHkHome();
        final TextView marketValue = (TextView) home.findViewById(R.id.tvZxsz);
        // 500 × 380.00 = 190000.00, the market value awaited here; the profit below is 500 ×
        // (380.00 − 350.00) = 15000.00.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marketValue.getText().toString().equals("190000.00");
            }
        });
        // 500 shares of 00700 bought at 350.00, now 380.00
        assertEquals("15000.00", ((TextView) home.findViewById(R.id.tvYk)).getText().toString());
        // The available cash is read only after the market value shows, so the capital reply has
        // arrived.
        assertEquals("200000.00", ((TextView) home.findViewById(R.id.tvKy)).getText().toString());
    }

    /** A code typed over another is worked out at its own price: 200000.00 at 380.00, then at 80.00, in lots of 100. */
    @Test
    public void anotherCodeGetsItsOwnPriceAndBuyable() throws Exception {
        StandIns.tradeLogin(0, "40001234", "888888");
        Activity screen = openBuyTab();
        ((EditText) screen.findViewById(R.id.et_code)).setText("00700");
        // 200000.00 / 380.00 is about 526, which rounds down in lots of 100 to 500.
        awaitText((TextView) screen.findViewById(R.id.tv_max), "可买：500");
        ((EditText) screen.findViewById(R.id.et_code)).setText("09988");
        // 200000.00 / 80.00 = 2500, already a multiple of 100; the change shows the maximum was
        // worked out again for the new code.
        awaitText((TextView) screen.findViewById(R.id.tv_max), "可买：2500");
        // The price field switches to the new code's 80.00.
        assertEquals("80.00", ((TextView) screen.findViewById(R.id.et_price)).getText().toString());
    }

    private static void awaitText(final TextView view, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality, so prefixes such as 可买： count in the match.
                return view.getText().toString().equals(text);
            }
        });
    }

    @Test
    public void accountWithoutAnHkConnectHolderIsRefused() throws Exception {
        StandIns.tradeLogin(0, "10001234", "888888");
        Activity screen = openBuyTab();
        order(screen, "00700", "100");
        // The refusal comes straight after the order button, without a confirmation dialog.
        awaitPrompt(screen, "没有该市场的股东账号");
    }
}
