/*
 * Tests the new-share screens after the SDK's phone login. setUp starts an SDK stub server and
 * finishes the login against it, and tearDown stops the server. Screens are opened either by
 * intents with extras or through InvestSdk's entry points and action-1000 routes, then driven by
 * clicks and checked by their texts. listAndApplyIn sums up a list screen as one string. button
 * searches a view tree for a button by its exact label, which is how the confirmation dialogs'
 * counted buttons are found.
 */
package com.obdatro.imaster.trade.newStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.sdk.SdkServer;

/** New-share screens after the SDK's phone login. */
@RunWith(RobolectricTestRunner.class)
public class NewStockScreensTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.sdk();
        LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        phone.findViewById(R.id.act_master_btn_login).performClick();
        // Every test starts with the phone login finished, so the screens below see a logged-in
        // user.
        StandIns.await(phone::isFinishing);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list and its bar (全选, the one-key button) as ll_data_list holds them, which the code hides when there is no lot; the list's footer holds only the reminder. */
    private static String listAndApplyIn(android.app.Activity screen) {
        // The data layout holds the list as child 0 and the apply bar as child 1; the method
        // depends on that order.
        ViewGroup data = screen.findViewById(R.id.ll_data_list);
        android.widget.ListView list = (android.widget.ListView) data.getChildAt(0);
        // A ListView with footers wraps its adapter so that footers come after the data rows, so
        // the last position is the footer view.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Joins whether the layout is shown, the bar's text and whether the footer mentions the
        // one-key button; with two lots showing it yields "true 全选 一键申购(2) false".
        return data.isShown() + " " + StandIns.text(data.getChildAt(1)) + StandIns.text(footer).contains("一键申购");
    }

    /**
     * Searches depth-first in child order and returns the first Button whose text equals the label
     * exactly, or null if none matches; so "确定(1)" and "确定" are told apart.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The apply screen as the new share's detail opens it: the lot's name, price and limit, then 500 applied, which the screen opened again shows. */
    @Test
    public void applyingWithinTheLimitOpensTheResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStockApplyActivity.class)
                .putExtra(NewStockApplyActivity.stockCodeExtra, "787001").putExtra(NewStockApplyActivity.marketExtra, "1");
        NewStockApplyActivity apply = Robolectric.buildActivity(NewStockApplyActivity.class, intent).setup().get();
        TextView name = apply.findViewById(R.id.tv_apply_name);
        StandIns.await(() -> "示例科技".equals(name.getText().toString()));
        // The amount field is filled in from the lot's data once the name has arrived.
        assertEquals("11000", ((EditText) apply.findViewById(R.id.et_apply_real_num)).getText().toString());

        ((EditText) apply.findViewById(R.id.et_apply_real_num)).setText("12000");
        ShadowToast.reset();
        apply.findViewById(R.id.btn_apply).performClick();
        // Checked straight after the click with no wait, so the limit is enforced on the screen
        // before any request is sent.
        assertEquals("申购股数不能超过该股的申购上限", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.et_apply_real_num)).setText("500");
        apply.findViewById(R.id.btn_apply).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // The confirmation dialog labels its button with the number of orders, here one.
        button(check.getWindow().getDecorView(), "确定(1)").performClick();
        // peek leaves the intent in place so that the next line can consume it.
        StandIns.await(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent result = shadowOf(apply).getNextStartedActivity();
        assertEquals(NewStockResultActivity.class.getName(), result.getComponent().getClassName());
        Button applied = Robolectric.buildActivity(NewStockApplyActivity.class, intent).setup().get().findViewById(R.id.btn_apply); // opened again: the shares applied for
        // The button's text changes only after the screen has read back the order placed above.
        StandIns.await(() -> applied.getText().toString().startsWith("已申购"));
        assertEquals("已申购500股", applied.getText().toString());

        apply.findViewById(R.id.title_right_btn).performClick(); // 申购记录
        NewStockHistoryActivity records = Robolectric.buildActivity(NewStockHistoryActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        // The confirm-date tab is what triggers the query for the records shown below.
        records.findViewById(R.id.tv_confirm_date).performClick();
        android.widget.ListView list = ((com.torvotra.ui.common.MyPullToRefreshListView) records.findViewById(R.id.history_data_list)).getRefreshableView();
        // The count must exceed the header and footer views, so at least one real record row has
        // arrived.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row comes right after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("示例科技", ((TextView) row.findViewById(R.id.tv_record_name)).getText().toString());
        assertEquals("500", ((TextView) row.findViewById(R.id.tv_record_count)).getText().toString());

        // the host's trade login of another account (10001234): the order is not its own
        stubserver.TradeServer trade = StandIns.trade();
        try {
            StandIns.tradeLogin(0, "10001234", "888888");
            Button others = Robolectric.buildActivity(NewStockApplyActivity.class, intent).setup().get().findViewById(R.id.btn_apply);
            // Logged in as 10001234, the same lot shows 申购 again, since the order of 500 belongs
            // to the SDK account.
            StandIns.await(() -> "申购".equals(others.getText().toString()));
            apply.findViewById(R.id.title_right_btn).performClick();
            NewStockHistoryActivity none = Robolectric.buildActivity(NewStockHistoryActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
            none.findViewById(R.id.tv_confirm_date).performClick();
            // The records for the other account show the empty-state text.
            StandIns.await(() -> StandIns.text(none.getWindow().getDecorView()).contains("暂无申购记录"));
        } finally {
            // The trade session is logged out before its server closes, so later tests do not
            // start with this account logged in.
            com.android.dazhihui.ui.delegate.model.TradeSession.logout();
            trade.close();
        }
    }

    /** A new share's detail: its rows are labelled (申购代码 ...), its two tabs read 公司简介 and 主营业务. */
    @Test
    public void theDetailsTabsAreNamed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStockDetailActivity.class)
                .putExtra(NewStockDetailActivity.EXTRA_NAME, "示例科技").putExtra(NewStockDetailActivity.EXTRA_CODE, "787001")
                .putExtra(NewStockDetailActivity.EXTRA_APPLY_CODE, "787001").putExtra(NewStockDetailActivity.EXTRA_MARKET, "1");
        NewStockDetailActivity detail = Robolectric.buildActivity(NewStockDetailActivity.class, intent).setup().get();
        ViewGroup rows = detail.findViewById(R.id.ll1);
        StandIns.await(() -> rows.getChildCount() > 0);
        // The rows are added after the detail has loaded; the first row's label is 申购代码.
        assertEquals("申购代码", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("公司简介", ((TextView) detail.findViewById(R.id.btn_left)).getText().toString());
        assertEquals("主营业务", ((TextView) detail.findViewById(R.id.btn_right)).getText().toString());
    }

    /** The my tab's new-share entry (InvestSdk.openNewStockApply): the coming lots, booked with one tap. */
    @Test
    public void comingLotsAreListedAndBooked() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Starts the pre-apply screen from the host page; its intent is taken from the page's
        // shadow.
        com.obdatro.imaster.InvestSdk.getInstance().openNewStockApply(page);
        NewStockPreApplyActivity pre = Robolectric.buildActivity(NewStockPreApplyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        android.widget.ListView list = pre.findViewById(R.id.list_pre_apply_stock);
        // Waits for at least one data row beyond the list's header.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(true, ((TextView) row.findViewById(R.id.tv_stock_name_code)).getText().toString().contains("预约科技"));
        // Booking the lots starts the result screen once the server answers.
        pre.findViewById(R.id.btn_pre_apply).performClick();
        StandIns.await(() -> shadowOf(pre).peekNextStartedActivity() != null);
        android.content.Intent result = shadowOf(pre).getNextStartedActivity();
        assertEquals(NewStockPreResultActivity.class.getName(), result.getComponent().getClassName());
        NewStockPreResultActivity shown = Robolectric.buildActivity(NewStockPreResultActivity.class, result).setup().get();
        assertEquals(true, StandIns.text(shown.getWindow().getDecorView()).contains("预约成功"));
        // The result screen must show success and must not show the failure text.
        assertEquals(false, StandIns.text(shown.getWindow().getDecorView()).contains("预约失败"));
        Button done = shown.findViewById(R.id.btn_confirm_record);
        assertEquals("完成", done.getText().toString()); // the button closes the result
        done.performClick();
        // The 完成 button only finishes the result screen.
        assertEquals(true, shown.isFinishing());

        // Position 0 of the wrapped adapter is the header view itself, so clicking inside it acts
        // on the live header.
        View header = list.getAdapter().getView(0, null, list); // 预约记录: the booking, reserved
        header.findViewById(R.id.ll_apply_record_layout).performClick();
        NewStockPreApplyRecordActivity records = Robolectric.buildActivity(NewStockPreApplyRecordActivity.class,
                shadowOf(pre).getNextStartedActivity()).setup().visible().get();
        // Polls until the records screen has loaded and shows the booking as reserved.
        StandIns.await(() -> StandIns.text(records.getWindow().getDecorView()).contains("已预约"));
        assertEquals(false, records.findViewById(R.id.no_pre_data_layout).isShown()); // 暂无预约记录 only without bookings
        assertEquals(true, StandIns.text(records.getWindow().getDecorView()).contains("预约科技"));
    }

    /** 预约申购's time: the picker offers the server's booking times, the chosen one is shown. */
    @Test
    public void aBookingTimeIsPicked() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.obdatro.imaster.InvestSdk.getInstance().openNewStockApply(page);
        NewStockPreApplyActivity pre = Robolectric.buildActivity(NewStockPreApplyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        TextView time = pre.findViewById(R.id.tv_set_time);
        // The first server booking time is shown before anything is picked.
        StandIns.await(() -> "09:30-10:00".equals(time.getText().toString()));
        pre.findViewById(R.id.ll_preapply_set_time).performClick();
        // Tapping the time row opens the picker; the submit button shows only while the picker is
        // open.
        assertEquals(true, pre.findViewById(R.id.tv_submit).isShown());
        ((com.obdatro.imaster.ui.widget.WheelView) pre.findViewById(R.id.wv_choose_hour)).setCurrentItem(1);
        // Wheel item 1 is the second time the server offers, so submitting shows 10:00-10:30 and
        // closes the picker.
        pre.findViewById(R.id.tv_submit).performClick();
        assertEquals("10:00-10:30", time.getText().toString());
        assertEquals(false, pre.findViewById(R.id.tv_submit).isShown());
    }

    /** 新股申购's 预约打新 tab: the coming lots to book, as 我的 → 新股预约 lists them. */
    @Test
    public void theBookingTabListsTheComingLots() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // PTXGSG routes to the new-share home screen, whose second tab opens the booking list.
        com.obdatro.imaster.InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":1000,\"page\":\"PTXGSG\"}");
        NewStockHomeActivity home = Robolectric.buildActivity(NewStockHomeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // The tab click starts NewStockPreApplyActivity instead of switching views inside the home
        // screen.
        NewStockPreApplyActivity pre = Robolectric.buildActivity(NewStockPreApplyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        android.widget.ListView list = pre.findViewById(R.id.list_pre_apply_stock);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(true, ((TextView) row.findViewById(R.id.tv_stock_name_code)).getText().toString().contains("预约科技"));
        boolean cancelShown = true; // 取消预约 stands only in a booked row, opened
        // Walks from the cancel view up to the row and ANDs each level's visibility, so any hidden
        // view on the way makes the result false.
        for (View v = row.findViewById(R.id.tv_cancel_apply); v != row; v = (View) v.getParent()) cancelShown &= v.getVisibility() == View.VISIBLE;
        assertEquals(false, cancelShown);
    }

    /** The business page's route PTXGSG: today's two lots, applied for together with the one-key button. */
    @Test
    public void bothOfTodaysLotsAreAppliedForAtOnce() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.obdatro.imaster.InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":1000,\"page\":\"PTXGSG\"}");
        NewStockHomeActivity home = Robolectric.buildActivity(NewStockHomeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        android.widget.ListView list = home.findViewById(R.id.list_stock_listview);
        // Waits for at least today's two lots in the adapter.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The layout is shown, the bar offers select-all and the one-key button counts two lots,
        // and the footer does not repeat the button.
        assertEquals("true 全选 一键申购(2) false", listAndApplyIn(home));
        button(home.getWindow().getDecorView(), "一键申购(2)").performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // The dialog's button counts the two orders it will send.
        button(check.getWindow().getDecorView(), "确定(2)").performClick();
        StandIns.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(NewStockResultActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The business page's routes KCBXGSG and CDRXGSG: today's lots, with the list and its apply bar in the data layout; before 09:30 (the server's time) each tells when the market opens. */
    @Test
    public void theTechAndCdrListsShowTodaysLots() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String result = "";
        // The stub reads its clock from this property; 08:00 is before 09:30, so both screens
        // should show the opening-time reminder. The property is cleared in finally so later tests
        // get the normal time.
        System.setProperty("stub.time", "08:00:00");
        try {
            for (String route : new String[] {"KCBXGSG", "CDRXGSG"}) {
                com.obdatro.imaster.InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":1000,\"page\":\"" + route + "\"}");
                Intent next = shadowOf(page).getNextStartedActivity();
                // The screen class is taken from the started intent, so each route is checked
                // against the activity it actually opens.
                android.app.Activity screen = Robolectric.buildActivity((Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                android.widget.ListView list = screen.findViewById(R.id.list_stock_listview);
                // More rows than footers means at least one lot has loaded.
                StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
                // Strips the counts in parentheses so that both routes give the same string
                // whatever their lot numbers, then adds whether the reminder starts with 申购09:30.
                result += listAndApplyIn(screen).replaceAll("\\(\\d+\\)", "") + "|"
                        + ((android.widget.TextView) screen.findViewById(R.id.tv_new_stock_remind)).getText().toString().startsWith("申购09:30") + "|";
            }
        } finally {
            System.clearProperty("stub.time");
        }
        // Both routes must show the data layout with its bar, no one-key button in the footer, and
        // the 09:30 reminder.
        assertEquals("true 全选 一键申购 false|true|true 全选 一键申购 false|true|", result);
    }
}
