package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.TradeServer;

/** Screens of the margin home's entries: 合约展期 and 授信额度变更. */
@RunWith(RobolectricTestRunner.class)
public class MarginMenuScreensTest {
    private TradeServer server;

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        if (server != null) {
            server.close();
        }
    }

    private static Activity open(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** After the credit login (30001234), taps the trade tab's 融资融券 and then the margin home's row of the label; returns the intent the row starts, which targets the screen. */
    private Intent fromHome(int label, Class<? extends Activity> screen) throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(1, "30001234", "888888");
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        android.support.v4.app.Fragment home = MarginCommonScreen2Test.marginHome(main);
        View row = MarginCommonScreen2Test.find(home.getView(), main.getString(label));
        assertNotNull(main.getString(label), row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The extension page's apply button reads 合约展期; its date and empty-list icons show. */
    @Test
    public void extensionPageShowsItsButtonAndIcons() {
        View page = open(MarginContractExtensionMain.class).findViewById(R.id.contractBtn).getRootView();
        assertEquals("合约展期", ((Button) page.findViewById(R.id.contractBtn)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.img_date)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.norecordIv)).getDrawable());
    }

    /** 融资额度变更 shows no transfer, credit-assets or coefficient row (type 3's, a reply's and flag 8660's). */
    @Test
    public void fundQuotaChangeHidesTheRowsOfOtherKinds() {
        Activity a = open(MarginCreditChangeMain.class);
        assertTrue(!a.findViewById(R.id.tr_ptzhzc).isShown() && !a.findViewById(R.id.tr_xyzhzc).isShown()
                && !a.findViewById(R.id.tr_sxckxs).isShown());
    }

    /** 授信变更 on the margin home opens the credit change screen. */
    @Test
    public void creditChangeOpensFromTheMarginHome() throws Exception {
        fromHome(R.string.MarginMenuMain_SXBG, MarginCreditChangeMain.class);
    }

    /** 合约展期 from the margin home lists the open contract (12952) and its due date; extending it moves the date on by the term (18404), and 展期查询 lists the extension (12958). */
    @Test
    public void extensionListsTheContractsAndExtendsThem() throws Exception {
        Intent entry = fromHome(R.string.MarginMenuMain_HYZQ, MarginContractExtensionMain.class);
        final Activity a = Robolectric.buildActivity(MarginContractExtensionMain.class, entry).setup().get();
        final View page = a.findViewById(R.id.contractBtn).getRootView();
        StandIns.await(() -> StandIns.text(page).contains("招商银行 600036 合约编号 880   归还截止日期 20260630"));
        page.findViewById(R.id.select_ll).performClick();
        page.findViewById(R.id.contractBtn).performClick();
        a.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        StandIns.await(() -> StandIns.text(page).contains("归还截止日期 20261227"));
        // the extension in 展期查询 (12958) of the screen opened again
        final Activity again = Robolectric.buildActivity(MarginContractExtensionMain.class, entry).setup().get();
        StandIns.await(() -> StandIns.text(StandIns.shownTable(again.getWindow().getDecorView())).contains("招商银行 600036 880 20261227"));
    }

    /** 融资额度变更 shows the quota and its use (12352); applying for a new one gives its entrust number (12420), which 变更查询 lists (12422). */
    @Test
    public void fundQuotaChangeShowsTheQuotaAndListsTheApplication() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(1, "30001234", "888888");
        final Activity a = open(MarginCreditChangeMain.class);
        final EditText current = (EditText) a.findViewById(R.id.et_dqed);
        StandIns.await(() -> current.getText().toString().equals("500000.00"));
        assertEquals("35000.00", ((EditText) a.findViewById(R.id.et_yyed)).getText().toString());
        ((EditText) a.findViewById(R.id.et_edbg)).setText("600000");
        a.findViewById(R.id.btn).performClick();
        a.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.confirm).performClick();
        final String[] prompt = {""};
        StandIns.await(() -> {
            a.getFragmentManager().executePendingTransactions();
            android.app.DialogFragment d = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("");
            prompt[0] = d == null || d.getDialog() == null ? "" : StandIns.text(d.getDialog().getWindow().getDecorView());
            return prompt[0].contains("委托编号为：");
        });
        final String number = prompt[0].replaceAll("(?s).*委托编号为：(\\d+).*", "$1");
        // the application in the 查询 tab (12422)
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(2);
        StandIns.await(() -> StandIns.text(StandIns.shownTable(a.getWindow().getDecorView())).contains(number + " 600000.00"));
    }
}
