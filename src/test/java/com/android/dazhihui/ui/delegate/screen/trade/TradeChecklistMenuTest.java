/*
 * Walks the trade home's "more" list, which TradeChecklistMenu shows when it is opened with type
 * 0, from tapping a labelled row to the screen that row launches. tap lays the ListView out at a
 * fixed size so that its rows exist as children, then clicks the row whose text ends with a dot
 * and the label. Each launched screen is built from the intent Robolectric recorded through
 * getNextStartedActivity. Most tests then drive that screen against the server from
 * StandIns.trade() or StandIns.servers(), waiting on replies with StandIns.await. Tests that start
 * a server log in first and log out and shut the server down in finally, so a failed assertion
 * leaves no session behind for the next test.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.android.dazhihui.ui.delegate.screen.margin.AccountPass;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractMenu;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractQuiry;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.VoteInfo;
import com.android.dazhihui.ui.delegate.screen.ggtnew.VoteDeclareNew;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.vote.VoteMenu;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundEntrust;

import com.obdatro.imaster.trade.tenderOffer.MainOfferActivity;
import com.obdatro.imaster.trade.tenderOffer.TenderListActivity;
import com.obdatro.imaster.trade.tenderOffer.TenderOfferMainActivity;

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
 * The trade home's "more" list as the home opens it ("type" 0): numbered labels, a label opens its
 * screen (the money-fund screen with its tabs, 股东大会投票, 科创板/风险警示板/退市整理板开通, 电子合同), exit trade logs out after
 * the confirm, and 修改交易密码 changes the password the next login takes (13070; a wrong old one refused).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeChecklistMenuTest {

    /**
     * Builds and starts the menu with "type" 0 in its intent, the way the home opens it.
     */
    private static TradeChecklistMenu open() {
        return Robolectric.buildActivity(TradeChecklistMenu.class, new Intent().putExtra("type", 0)).setup().get();
    }

    private static void tap(TradeChecklistMenu menu, String label) {
        ListView list = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        // A ListView creates child rows only after measure and layout; the height of 4000 leaves
        // room for the rows the tests tap to be among the children.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.child_tv);
            // Rows read as a number, a dot and the label, so endsWith(".") plus the label matches
            // whatever the number is; if one label ended another, the first such row would be
            // taken.
            if (tv.getText().toString().endsWith("." + label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // Fails the test when no laid-out row carries the label.
        throw new AssertionError("no " + label);
    }

    @Test
    public void moneyFundItemOpensTheMoneyFundScreen() {
        TradeChecklistMenu menu = open();
        String label = menu.getString(R.string.TradeMenu_MoneyFund);
        tap(menu, label);
        // getNextStartedActivity returns the intent that the tap queued without starting anything;
        // the test builds the activity from that intent itself.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TianfuFundMenu.class.getName(), next.getComponent().getClassName());
        TianfuFundMenu funds = Robolectric.buildActivity(TianfuFundMenu.class, next).setup().get();
        // Runs pending main-looper work so the first tab's fragment is attached before the
        // fragment list is read.
        ShadowLooper.idleMainLooper();
        assertTrue(funds.getSupportFragmentManager().getFragments().get(0) instanceof TianfuFundEntrust);
    }

    /**
     * 股东大会投票 → 投票申报 lists the meeting proposals of the A-share holding (12988), a proposal's
     * 同意/反对/弃权 shares go to the stand-in (12770) and 投票查询 lists the vote (12774).
     */
    @Test
    public void voteItemDeclaresAVoteOnAProposalOfTheHolding() throws Exception {
        TradeServer server = StandIns.trade();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            TradeChecklistMenu menu = open();
            tap(menu, menu.getString(R.string.TradeMenu_VoteShareholderMeeting));
            // VoteMenu is built from the intent that the tapped row queued; each later screen in
            // this test is built the same way from the screen before it.
            VoteMenu vote = Robolectric.buildActivity(VoteMenu.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            vote.findViewById(R.id.iv_vote_declare).performClick();
            Activity info = Robolectric.buildActivity(VoteInfo.class, shadowOf(vote).getNextStartedActivity()).setup().get();
            // DzhRefreshListView wraps the actual ListView, which getRefreshableView returns.
            final ListView cards = ((DzhRefreshListView) info.findViewById(R.id.cardlist_listview)).getRefreshableView();
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Exactly one card is expected, the meeting of the A-share holding.
                    return cards.getAdapter() != null && cards.getAdapter().getCount() == 1;
                }
            });
            assertTrue(cards.isShown());
            // The card's tap target is the first ImageView with a click listener inside the view
            // the adapter builds, found by clickable.
            clickable(cards.getAdapter().getView(0, null, cards)).performClick();
            Intent next = shadowOf(info).getNextStartedActivity();
            // The started intent carries the code of the proposal that the server listed.
            assertEquals("P0101", next.getStringExtra("proposalCode"));
            final Activity declare = Robolectric.buildActivity(VoteDeclareNew.class, next).setup().get();
            ((EditText) declare.findViewById(R.id.et_vote_against)).setText("300");
            // Only the against count is filled in, with 300 shares, before the declaration is
            // submitted.
            declare.findViewById(R.id.btn_entrust).performClick();
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    declare.getFragmentManager().executePendingTransactions();
                    DialogFragment d = (DialogFragment) declare.getFragmentManager().findFragmentByTag("");
                    // Each step is null-checked because the notice dialog may not exist yet when
                    // the poll first runs.
                    TextView content = d == null || d.getDialog() == null ? null : (TextView) d.getDialog().findViewById(R.id.content);
                    return content != null && content.getText().toString().contains("投票申报已提交");
                }
            });
            // Back on VoteMenu, the query icon opens the vote list; a single row naming P0101
            // shows that the vote was recorded.
            vote.findViewById(R.id.iv_vote_declare_info).performClick();
            final Activity votes = Robolectric.buildActivity(GgtQuiryActivity.class, shadowOf(vote).getNextStartedActivity()).setup().get();
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    TableLayoutGroup t = StandIns.shownTable(votes.getWindow().getDecorView());
                    return t != null && t.getDataModel().size() == 1
                            && android.text.TextUtils.join(" ", t.getDataModel().get(0).values).contains("P0101");
                }
            });
        } finally {
            // Cleanup runs even when an await or an assertion fails, so the session and the server
            // never outlive the test.
            TradeSession.logout();
            NetworkManager.getInstance().resetTrade();
            server.close();
        }
    }

    /** 科创板权限开通 shows the board's risk disclosure (12376); 同意并签署 (12380) opens the permission. */
    @Test
    public void technologyOpenSignsTheDisclosureAndOpensThePermission() throws Exception {
        signsBoard(R.string.TradeMenu_TechnologyOpen, "科创板投资风险揭示", TechnologyAuthorityActivity.class);
    }

    /** 风险警示板开通 shows the board's risk disclosure (12376 kind fxjsb); 同意并签署 (12380) opens it. */
    @Test
    public void riskAlertBoardOpenSignsItsDisclosure() throws Exception {
        signsBoard(R.string.TradeMenu_RiskAlertBoardOpen, "风险警示板风险揭示", SignProtocol.class);
    }

    /** 退市整理板开通: the delisting board's disclosure (kind tszlb), signed the same way. */
    @Test
    public void delistingBoardOpenSignsItsDisclosure() throws Exception {
        signsBoard(R.string.TradeMenu_DelistingBoardOpen, "退市整理板风险揭示", SignProtocol.class);
    }

    /** Taps the more list's row of the label, waits for the permission page's disclosure, signs it and sees 已开通. */
    private static void signsBoard(int label, final String disclosure, Class<? extends Activity> page) throws Exception {
        // Shared by the three board tests, which differ only in the label, the disclosure text and
        // the page class.
        TradeServer server = StandIns.trade();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            TradeChecklistMenu menu = open();
            tap(menu, menu.getString(label));
            Intent next = shadowOf(menu).getNextStartedActivity();
            // The label must open exactly the page class that was passed in, checked by class name
            // before the page is built.
            assertEquals(page.getName(), next.getComponent().getClassName());
            final Activity screen = Robolectric.buildActivity(page, next).setup().get();
            final TextView content = (TextView) screen.findViewById(R.id.tv_content);
            // tv_content first shows the disclosure fetched from the server; after signing, the
            // same view must read 已开通 and the sign button must be gone.
            StandIns.await(() -> content.getText().toString().contains(disclosure));
            screen.findViewById(R.id.btn_sign).performClick();
            StandIns.await(() -> content.getText().toString().contains("已开通"));
            assertEquals(View.GONE, screen.findViewById(R.id.btn_sign).getVisibility());
        } finally {
            TradeSession.logout();
            NetworkManager.getInstance().resetTrade();
            server.close();
        }
    }

    /** 电子合同 → 电子合同状态查询 lists the account's contracts with their state (12436). */
    @Test
    public void electronContractQueryListsTheContractsState() throws Exception {
        TradeServer server = StandIns.trade();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            TradeChecklistMenu menu = open();
            tap(menu, menu.getString(R.string.TradeMenu_ElectronContract));
            // Position 0 of the contract menu is clicked with a null view; the test takes it as
            // the 电子合同状态查询 entry.
            ElectronContractMenu contracts = Robolectric.buildActivity(ElectronContractMenu.class,
                    shadowOf(menu).getNextStartedActivity()).setup().get();
            ((ListView) contracts.findViewById(R.id.FundMenu_ListView)).performItemClick(null, 0, 0);
            final Activity query = Robolectric.buildActivity(ElectronContractQuiry.class,
                    shadowOf(contracts).getNextStartedActivity()).setup().get();
            StandIns.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    TableLayoutGroup t = StandIns.shownTable(query.getWindow().getDecorView());
                    // Fewer than two rows means the reply is not in yet, so the poll keeps going
                    // instead of indexing past the end.
                    if (t == null || t.getDataModel().size() < 2) {
                        return false;
                    }
                    // The first contract must show as signed and the second as unsigned.
                    return java.util.Arrays.toString(t.getDataModel().get(0).values).contains("已签署")
                            && java.util.Arrays.toString(t.getDataModel().get(1).values).contains("未签署");
                }
            });
        } finally {
            TradeSession.logout();
            NetworkManager.getInstance().resetTrade();
            server.close();
        }
    }

    /**
     * Depth-first search that returns the view itself when it is an ImageView with a click
     * listener, otherwise the first such view among its children in order, or null when there is
     * none.
     */
    private static View clickable(View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exitTradeLogsOutAfterTheConfirm() {
        // Sets a logged-in session directly with empty tables; no server is started, because
        // exiting only has to end the session.
        TradeSession.setLoggedIn(0, "10001234", "t", new String[0][], new String[0][]);
        TradeChecklistMenu menu = open();
        tap(menu, menu.getString(R.string.TradeStockMoreMenu_ExitTrade));
        // Flushes the pending dialog transaction so the confirm dialog can be found under its
        // empty tag.
        menu.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) menu.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        assertFalse(TradeSession.isLoggedIn());
        // After the confirm, the session is gone and the menu is finishing.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void changeTradePasswordTakesTheNewPasswordAtTheNextLogin() throws Exception {
        stubserver.TradeServer server = StandIns.trade();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            TradeChecklistMenu menu = open();
            tap(menu, menu.getString(R.string.TradeStockMoreMenu_ChangeTradePassword));
            Intent next = shadowOf(menu).getNextStartedActivity();
            // The change-password screen is built from the intent that the menu row queued.
            final AccountPass pass = Robolectric.buildActivity(AccountPass.class, next).setup().get();
            ((EditText) pass.findViewById(R.id.et_old_authentication)).setText("888888");
            ((EditText) pass.findViewById(R.id.et_new_authentication)).setText("135790");
            ((EditText) pass.findViewById(R.id.et_confirm)).setText("135790");
            pass.findViewById(R.id.btn).performClick();
            // The form clears its confirm field once the server accepts the change, which this
            // test uses as the signal before it checks result code 1 and the success dialog.
            StandIns.await(() -> ((EditText) pass.findViewById(R.id.et_confirm)).getText().length() == 0);
            assertEquals(1, shadowOf(pass).getResultCode());
            pass.getFragmentManager().executePendingTransactions();
            android.app.DialogFragment done = (android.app.DialogFragment) pass.getFragmentManager().findFragmentByTag("");
            assertEquals("密码修改成功", ((TextView) done.getDialog().findViewById(R.id.content)).getText().toString().trim());
            // A fresh login with 135790 after the logout is what shows that the server now takes
            // the new password.
            TradeSession.logout();
            StandIns.tradeLogin(0, "10001234", "135790");
        } finally {
            TradeSession.logout();
            server.close();
        }
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndKeepsThePassword() throws Exception {
        stubserver.TradeServer server = StandIns.trade();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            TradeChecklistMenu menu = open();
            tap(menu, menu.getString(R.string.TradeStockMoreMenu_ChangeTradePassword));
            final AccountPass pass = Robolectric.buildActivity(AccountPass.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            ((EditText) pass.findViewById(R.id.et_old_authentication)).setText("111111");
            ((EditText) pass.findViewById(R.id.et_new_authentication)).setText("135790");
            ((EditText) pass.findViewById(R.id.et_confirm)).setText("135790");
            // With a wrong old password the test waits for 原密码错误 in the dialog and then requires
            // the result code not to be 1, the success code seen in the test above.
            pass.findViewById(R.id.btn).performClick();
            StandIns.await(() -> {
                pass.getFragmentManager().executePendingTransactions();
                android.app.DialogFragment d = (android.app.DialogFragment) pass.getFragmentManager().findFragmentByTag("");
                return d != null && d.getDialog() != null
                        && ((TextView) d.getDialog().findViewById(R.id.content)).getText().toString().contains("原密码错误");
            });
            assertFalse(shadowOf(pass).getResultCode() == 1);
            TradeSession.logout();
            // Logging in again with 888888 shows that the old password still holds.
            StandIns.tradeLogin(0, "10001234", "888888");
        } finally {
            TradeSession.logout();
            server.close();
        }
    }

    /**
     * 要约收购 → 深市预受要约: a tenderer picked from 要约列表 fills the held stock and the tender's code
     * and price; the declared shares (301501, 0Y) leave the holding, so declaring them again is refused.
     */
    @Test
    public void tenderOfferDeclaresHeldSharesToATenderer() throws Exception {
        // StandIns.servers starts the servers this flow uses; they are stopped together with
        // Servers.stop in finally rather than with a single close.
        StandIns.servers();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            TradeChecklistMenu menu = open();
            tap(menu, menu.getString(R.string.TradeMenu_TenderOffer));
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(TenderOfferMainActivity.class.getName(), next.getComponent().getClassName());
            Activity tender = Robolectric.buildActivity(TenderOfferMainActivity.class, next).setup().get();
            // The flow goes from the tender main screen to the offer form and then to its tender
            // list, each built from the intent that the previous click queued.
            tender.findViewById(R.id.szGetView).performClick();
            final MainOfferActivity offer = Robolectric.buildActivity(MainOfferActivity.class, shadowOf(tender).getNextStartedActivity()).setup().get();
            offer.findViewById(R.id.shTenderOfferView).performClick();
            // Kept so that the list's result can later be delivered back to the offer form under
            // the intent that started the list.
            Intent listIntent = shadowOf(offer).getNextStartedActivity();
            TenderListActivity list = Robolectric.buildActivity(TenderListActivity.class, listIntent).setup().get();
            final ListView rows = list.findViewById(R.id.list_tender_listview);
            // Three tenderers are listed, and the third one's choose button is pressed.
            StandIns.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
            rows.getAdapter().getView(2, null, rows).findViewById(R.id.btn_choose).performClick();
            // The same declaration runs twice: the first is accepted with 委托已提交, and the second is
            // refused with 可用数量不足 because the 300 shares have already left the holding.
            for (String answer : new String[] {"委托已提交", "可用数量不足"}) {
                // receiveResult hands the list's result code and intent to the offer form as if
                // the list had just returned, and this refills the stock and the tender for each
                // round.
                shadowOf(offer).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
                StandIns.await(() -> offer.getSelectedStock() != null && offer.getCommitBean() != null);
                // Once the result is applied, the commit bean carries the shareholder account of
                // the held stock.
                assertEquals("0123456789", offer.getCommitBean().stock_account);
                ((EditText) offer.findViewById(R.id.stockNumET)).setText("300");
                offer.findViewById(R.id.commitBtn).performClick();
                // Toasts are reset before the confirm, so the await sees only the toast from this
                // round's reply and not the one from the previous round.
                ShadowToast.reset();
                // dialog_left_btn is the button of the confirm dialog that this test uses to send
                // the declaration.
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
                StandIns.await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            TradeSession.logout();
            NetworkManager.getInstance().resetTrade();
            stubserver.Servers.stop();
        }
    }
}
