package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.screen.margin.AccountPass;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundEntrust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The trade home's "more" list as the home opens it ("type" 0): numbered labels, a label opens its
 * screen (the money-fund screen with its tabs), exit trade logs out after the confirm, and 修改交易密码 changes the
 * password the next login takes (13070; a wrong old one refused).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeChecklistMenuTest {

    private static TradeChecklistMenu open() {
        return Robolectric.buildActivity(TradeChecklistMenu.class, new Intent().putExtra("type", 0)).setup().get();
    }

    private static void tap(TradeChecklistMenu menu, String label) {
        ListView list = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.child_tv);
            if (tv.getText().toString().endsWith("." + label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void moneyFundItemOpensTheMoneyFundScreen() {
        TradeChecklistMenu menu = open();
        String label = menu.getString(R.string.TradeMenu_MoneyFund);
        tap(menu, label);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TianfuFundMenu.class.getName(), next.getComponent().getClassName());
        TianfuFundMenu funds = Robolectric.buildActivity(TianfuFundMenu.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(funds.getSupportFragmentManager().getFragments().get(0) instanceof TianfuFundEntrust);
    }

    @Test
    public void voteItemOpensTheNewVoteScreen() {
        TradeChecklistMenu menu = open();
        tap(menu, menu.getString(R.string.TradeMenu_VoteShareholderMeeting));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(com.android.dazhihui.ui.delegate.screen.vote.VoteMenu.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void exitTradeLogsOutAfterTheConfirm() {
        TradeSession.setLoggedIn(0, "10001234", "t", new String[0][], new String[0][]);
        TradeChecklistMenu menu = open();
        tap(menu, menu.getString(R.string.TradeStockMoreMenu_ExitTrade));
        menu.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) menu.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.confirm).performClick();
        assertFalse(TradeSession.isLoggedIn());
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
            final AccountPass pass = Robolectric.buildActivity(AccountPass.class, next).setup().get();
            ((EditText) pass.findViewById(R.id.et_old_authentication)).setText("888888");
            ((EditText) pass.findViewById(R.id.et_new_authentication)).setText("135790");
            ((EditText) pass.findViewById(R.id.et_confirm)).setText("135790");
            pass.findViewById(R.id.btn).performClick();
            StandIns.await(() -> ((EditText) pass.findViewById(R.id.et_confirm)).getText().length() == 0);
            assertEquals(1, shadowOf(pass).getResultCode());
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
            pass.findViewById(R.id.btn).performClick();
            StandIns.await(() -> {
                pass.getFragmentManager().executePendingTransactions();
                android.app.DialogFragment d = (android.app.DialogFragment) pass.getFragmentManager().findFragmentByTag("");
                return d != null && d.getDialog() != null
                        && ((TextView) d.getDialog().findViewById(R.id.content)).getText().toString().contains("原密码错误");
            });
            assertFalse(shadowOf(pass).getResultCode() == 1);
            TradeSession.logout();
            StandIns.tradeLogin(0, "10001234", "888888");
        } finally {
            TradeSession.logout();
            server.close();
        }
    }
}
