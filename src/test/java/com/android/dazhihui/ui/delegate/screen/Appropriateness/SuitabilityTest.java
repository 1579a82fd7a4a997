/*
 * Drives the suitability flow under Robolectric against the TradeServer from StandIns.trade. The
 * helpers find a shown text, tap it the way a user would, wait for a dialog holding a text, and
 * fill and confirm the money-fund buy. Each test starts the server and logs in before anything
 * else. tearDown logs out, resets the network manager's trade link and closes the server, so no
 * login or connection carries over to the next test.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundEntrust;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The suitability check (22010) before a money-fund buy, for an account without a risk
 * assessment (20005678 on the stand-in): the check sends it to the questionnaire (route 3002),
 * whose answers (12184 / 12186) set its risk level; the buy then goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class SuitabilityTest {
    /**
     * Set only inside each test, so it stays null when a test fails before starting the server;
     * tearDown checks for that.
     */
    private TradeServer server;

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        if (server != null) {
            server.close();
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text contains the part. An empty part
     * matches any shown TextView, which is how buy takes whatever confirm dialog opens first.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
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

    /** The shown dialog whose text holds the part. */
    public static DialogFragment awaitDialog(final Activity host, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Dialogs added with show() are committed later, so pending transactions run
                // before each look at the fragment list.
                host.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : host.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && find(((DialogFragment) f).getDialog().getWindow().getDecorView(), part) != null) {
                        found[0] = (DialogFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        // The one-slot array lets the callback hand back the match; it is filled only on the pass
        // that returned true.
        return found[0];
    }

    /** Fills the money-fund buy form and confirms it. */
    private static FragmentActivity buy() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TianfuFundEntrust page = new TianfuFundEntrust();
        Bundle args = new Bundle();
        args.putInt("mark_id", 0);
        args.putString("mark_name", "货币基金");
        page.setArguments(args);
        // commitNow attaches the page at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View root = page.getView();
        ((EditText) root.findViewById(R.id.et_code)).setText("511880");
        // The fund name fills in only after the typed code has been looked up, so the count is
        // entered and the order confirmed only once tv_name has text.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) root.findViewById(R.id.tv_name)).getText().length() > 0;
            }
        });
        ((EditText) root.findViewById(R.id.et_count)).setText("1000");
        root.findViewById(R.id.btn_confirm).performClick();
        awaitDialog(host, "").getDialog().findViewById(R.id.confirm).performClick();
        return host;
    }

    public static void tapText(Activity screen, String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.getWindow().getDecorView(), text) != null;
            }
        });
        View v = find(screen.getWindow().getDecorView(), text);
        // Climbs from the matched text. An enclosing AdapterView gets an item click at the text's
        // position; otherwise the first ancestor with a click listener is clicked. The matched
        // view itself is never clicked, and when neither kind of ancestor is found nothing
        // happens.
        while (v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
    }

    @Test
    public void anAccountWithoutRiskAssessmentTakesTheQuestionnaireBeforeItsBuy() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "20005678", "666666");
        FragmentActivity host = buy();
        // Confirming the risk assessment prompt must start the questionnaire with category 2.
        awaitDialog(host, "风险测评").getDialog().findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ApproriatenessTest.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("category", 0));
        ApproriatenessTest test = Robolectric.buildActivity(ApproriatenessTest.class, next).setup().get();
        // the top tip is for a required test or a credit login alone
        assertTrue(!test.findViewById(R.id.tv_top_tip).isShown());
        test.findViewById(R.id.btn).performClick();
        tapText(test, "3-5年");
        // the second question, scrolled into view
        ((android.widget.ListView) test.findViewById(R.id.listview)).setSelection(1);
        tapText(test, "10%-30%");
        test.findViewById(R.id.btn).performClick();
        // After the answers, the investor confirmation is accepted and the result dialog must show
        // level C4. A second buy that then reaches a dialog with 合同号 shows that the order now goes
        // through.
        awaitDialog(test, "投资者确认").getDialog().findViewById(R.id.confirm).performClick();
        awaitDialog(test, "C4 积极型");
        awaitDialog(buy(), "合同号");
    }

    /** The more list's 适当性管理 opens the suitability menu, whose questionnaire entry opens the questionnaire. */
    @Test
    public void suitabilityMenuOfTheMoreListOpensTheQuestionnaire() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
        // The checklist menu is opened directly with type 0 rather than through the trade home.
        Activity more = Robolectric.buildActivity(com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu.class,
                new Intent().putExtra("type", 0)).setup().get();
        tapText(more, "适当性管理");
        Intent menu = shadowOf(more).getNextStartedActivity();
        assertEquals(AppropriatenessMenu.class.getName(), menu.getComponent().getClassName());
        AppropriatenessMenu screen = Robolectric.buildActivity(AppropriatenessMenu.class, menu).setup().get();
        tapText(screen, "基金风险测评");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApproriatenessTest.class.getName(), next.getComponent().getClassName());
    }
}
