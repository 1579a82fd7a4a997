/*
 * Covers branch choice and broker-manager screens against an SdkServer, each test starting with a
 * login through LoginMasterActivity. The first test starts in OpenWebActivity: a JS bridge message
 * 60014 opens BrokerAreaActivity, and confirming a branch sends a 60015 script back to the same
 * WebView and saves the default department. Further tests cancel a department picker, choose a
 * broker manager from a list, and show a BrokerDetailFragment from its arguments. find locates the
 * WebView in a view tree, since the test does not look it up by id.
 */
package com.torvotra.ui.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.jalvirex.android.app_engine.basic.JsBridge;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.common.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.sdk.SdkServer;

/** The opening page asks for a branch (60014): the branch screen picks one from the server's list and reports it back (60015). */
@RunWith(RobolectricTestRunner.class)
public class BrokerAreaActivityTest {
    private SdkServer server;
    /**
     * The Robolectric application is used to build intents, resolve activities and read the saved
     * department.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown.
        server = StandIns.sdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOpeningPagePicksABranch() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        // The later screens need a logged-in session, so each test waits until the login page
        // finishes.
        StandIns.await(login::isFinishing);

        OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class, new Intent(app, OpenWebActivity.class)).setup().get();
        // The WebView is found by walking the decor view, and its "external" JS interface is
        // called directly as a page would call it.
        final WebView webView = find(web.getWindow().getDecorView());
        ((JsBridge) shadowOf(webView).getJavascriptInterface("external")).callMessage("{\"funcNo\":\"60014\"}");
        // The 60014 call must start an activity. The intent may not name a component, so it is
        // resolved through the package manager to check which activity handles it.
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(BrokerAreaActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);

        final BrokerAreaActivity screen = Robolectric.buildActivity(BrokerAreaActivity.class, next).setup().get();
        // The province list loads from the server, so the click is repeated until a ChooseDialog
        // is the latest dialog.
        StandIns.await(() -> {
            screen.findViewById(R.id.rl_choose_province).performClick();
            return ShadowDialog.getLatestDialog() instanceof ChooseDialog;
        });
        ListView provinces = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The server's list has two provinces. Item 1 is picked, which is expected to be 上海.
        assertEquals(2, provinces.getCount());
        provinces.performItemClick(null, 1, 1);
        // Choosing a province also fills in its city and department: 上海 leads to 上海市 and 上海营业部
        // without further picks.
        assertEquals("上海", ((TextView) screen.findViewById(R.id.tv_choose_province)).getText().toString());
        assertEquals("上海市", ((TextView) screen.findViewById(R.id.tv_choose_city)).getText().toString());
        assertEquals("上海营业部", ((TextView) screen.findViewById(R.id.tv_choose_department)).getText().toString());

        assertEquals("下一步", ((TextView) screen.findViewById(R.id.tv_next_step)).getText().toString());
        // Next step opens a CommonDialog, and its right button confirms the choice.
        screen.findViewById(R.id.tv_next_step).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        confirm.findViewById(R.id.dialog_right_btn).performClick();
        // The reply reaches the page as a loaded URL whose script contains 60015, so the test
        // waits for that text.
        StandIns.await(() -> shadowOf(webView).getLastLoadedUrl().contains("60015"));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The script must carry the chosen branch's roleCode 2001 and its name. The same roleCode
        // must be saved as the default broker department, and the branch screen must close.
        assertTrue(js, js.contains("\"roleCode\":\"2001\"") && js.contains("上海营业部"));
        assertEquals("2001", LoginSessionManager.loadDefaultBrokerDepartment(app).roleCode);
        assertTrue(screen.isFinishing());
    }

    /** Reopening the department picker and cancelling it keeps the department shown, and that is the one submitted. */
    @Test
    public void aCancelledPickerKeepsTheShownBranch() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);
        // The screen is opened directly with isFromOpen set to true instead of going through the
        // web page.
        final BrokerAreaActivity screen = Robolectric.buildActivity(BrokerAreaActivity.class,
                new Intent(app, BrokerAreaActivity.class).putExtra("isFromOpen", true)).setup().get();
        StandIns.await(() -> {
            screen.findViewById(R.id.rl_choose_province).performClick();
            return ShadowDialog.getLatestDialog() instanceof ChooseDialog;
        });
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Province 0 gives a default department. Picking department item 1 here changes it, and
        // that choice must survive the cancelled picker below.
        screen.findViewById(R.id.rl_choose_department).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        screen.findViewById(R.id.rl_choose_department).performClick();
        // Cancelling the reopened picker must leave 北京中关村营业部, the item 1 chosen before, as the
        // shown department.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("北京中关村营业部", ((TextView) screen.findViewById(R.id.tv_choose_department)).getText().toString());
        screen.findViewById(R.id.tv_next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Confirming submits the shown department, so the saved roleCode must be 1002.
        StandIns.await(screen::isFinishing);
        assertEquals("1002", LoginSessionManager.loadDefaultBrokerDepartment(app).roleCode);
    }

    /** 我的客户经理 of a user without one (the empty card) → 选择客户经理: the manager chosen (王经理) is the user's then. */
    @Test
    public void theManagerChosenIsTheUsers() throws Exception {
        final LoginMasterActivity login = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) login.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        login.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(login::isFinishing);
        // A bare Activity gives InvestSdk.openBrokerDetail a caller whose started intent can be
        // captured.
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.obdatro.imaster.InvestSdk.getInstance().openBrokerDetail(page);
        BrokerDetailActivity card = Robolectric.buildActivity(BrokerDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The detail page shows the empty card for this user, and its choose button opens
        // ChooseCustomerActivity.
        card.findViewById(R.id.tv_to_broker_choose).performClick();
        ChooseCustomerActivity choose = Robolectric.buildActivity(ChooseCustomerActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        // The broker list arrives from the server, so the test waits until any text in the window
        // contains 王经理.
        StandIns.await(() -> StandIns.text(choose.getWindow().getDecorView()).contains("王经理"));
        ListView brokers = ((com.handmark.pulltorefresh.library.JZPullToRefreshListView) choose.findViewById(R.id.act_choose_broker_listview)).getRefreshableView();
        // Only adapter positions between the headers and the footers are real rows. Every row
        // whose text contains 王经理 gets its choose button pressed.
        for (int i = brokers.getHeaderViewsCount(); i < brokers.getAdapter().getCount() - brokers.getFooterViewsCount(); i++) {
            android.view.View row = brokers.getAdapter().getView(i, null, brokers);
            if (StandIns.text(row).contains("王经理")) row.findViewById(R.id.act_choose_broker_listview_item_btn_choose).performClick();
        }
        // Choosing asks for confirmation in a dialog, and its right button agrees.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with getNextStartedActivity.
        StandIns.await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        BrokerDetailActivity chosen = Robolectric.buildActivity(BrokerDetailActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        // The detail page opened after the choice must name the chosen manager.
        assertEquals("王经理", ((TextView) chosen.findViewById(R.id.tv_broker_name)).getText().toString());
    }

    /** The broker card as a fragment: the broker handed in its arguments shows its name and phone. */
    @Test
    public void theDetailFragmentShowsTheBrokerOfItsArguments() {
        com.obdatro.imaster.beans.account.Broker broker = new com.obdatro.imaster.beans.account.Broker();
        broker.name = "王经理";
        broker.mobilephone = "13900000000";
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("broker", broker);
        BrokerDetailFragment detail = new BrokerDetailFragment();
        detail.setArguments(args);
        android.support.v4.app.FragmentActivity page = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the assertions that
        // follow.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        assertEquals("王经理", ((TextView) detail.getView().findViewById(R.id.act_broker_detail_tv_name)).getText().toString());
        assertEquals("13900000000", ((TextView) detail.getView().findViewById(R.id.act_broker_detail_tv_phone)).getText().toString());
    }

    /**
     * Depth-first search in child order that returns the first WebView reached, or null when the
     * tree has none.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
