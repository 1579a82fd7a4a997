/*
 * Walks the portfolio screens that InvestSdk.openPortfolio opens after a phone login: the list,
 * search and follow, posting a comment, rebalancing with its history and charts, renaming, related
 * articles, and creating a portfolio from a found stock up to its share link. setUp starts an
 * SdkServer, builds a host Activity and logs in, and tearDown stops the server. Each test builds
 * every screen from the intent the previous screen started and waits on views that load
 * asynchronously before asserting. State a test writes is checked by building the screen again, so
 * the new value comes through a fresh load and not through views that were already drawn.
 */
package com.obdatro.imaster.portfolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.sdk.SdkServer;

/** Portfolios as the my tab opens them (InvestSdk.openPortfolio), after the SDK's phone login. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioScreensTest {
    /**
     * Kept so tearDown can stop it after each test.
     */
    private SdkServer server;
    /**
     * Host whose shadow hands out the intents started by InvestSdk.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // Started before the login so the login request gets an answer.
        server = StandIns.sdk();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        phone.findViewById(R.id.act_master_btn_login).performClick();
        // The login screen finishes only after login succeeds; every test here needs that session.
        StandIns.await(phone::isFinishing);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsTheUsersPortfolios() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, intent).setup().visible().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        // More than one row means the user's portfolios have loaded, not just a fixed row.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.portfolio_name);
        assertEquals("价值精选", name.getText().toString());
        assertEquals("创建组合", ((TextView) main.findViewById(R.id.tv_create_portfolio2)).getText().toString());
    }

    /** Search from the list, open the found portfolio, follow it: its detail counts the follower, and it shows among the user's portfolios. */
    @Test
    public void aFoundPortfolioIsFollowed() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tv_search_portfolio2).performClick();
        SearchPortfolioActivity search = Robolectric.buildActivity(SearchPortfolioActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_portfolio)).setText("成长");
        // 600 ms of main-looper time passes the search's typing delay, so the search request is
        // sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the search waits for typing to stop
        ListView found = search.findViewById(R.id.list_search_result);
        // Results may sit below header views, so the test waits for at least one row past the
        // headers.
        StandIns.await(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount());
        int row = found.getHeaderViewsCount();
        // performItemClick takes list positions that include the headers, so the first result is
        // at index getHeaderViewsCount().
        found.performItemClick(found.getAdapter().getView(row, null, found), row, found.getAdapter().getItemId(row));
        Intent opening = shadowOf(search).getNextStartedActivity();
        PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, opening).setup().get();
        // The follow button becomes enabled once the detail has loaded, and a click before that
        // would do nothing.
        StandIns.await(() -> detail.findViewById(R.id.tv_attentive_container_rl).isEnabled());
        // Toasts are reset so the toast checked below comes from this click.
        org.robolectric.shadows.ShadowToast.reset();
        detail.findViewById(R.id.tv_attentive_container_rl).performClick();
        StandIns.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("已关注", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TextView followers = Robolectric.buildActivity(PortfolioDetailActivity.class, opening).setup().get().findViewById(R.id.tv_focus_num); // opened again
        StandIns.await(() -> "1人关注".equals(followers.getText().toString()));

        // A main list built without an intent shows the user's portfolios; more than two rows
        // means the followed one was added, and it is expected at index 1.
        PortfolioMainActivity again = Robolectric.buildActivity(PortfolioMainActivity.class).setup().get();
        ListView list = again.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("成长先锋", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.portfolio_name)).getText().toString());
    }

    /** The owner writes a comment from the detail (写观点): the detail then shows it, and its comment list holds it. */
    @Test
    public void theOwnersCommentIsPostedAndListed() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        org.robolectric.android.controller.ActivityController<PortfolioDetailActivity> detailing =
                Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PortfolioDetailActivity detail = detailing.get();
        View write = detail.findViewById(R.id.tv_write_blog_container_rl);
        // The write button becomes visible once the detail has loaded.
        StandIns.await(() -> write.getVisibility() == View.VISIBLE);
        assertEquals("写观点", ((TextView) detail.findViewById(R.id.tv_write_blog)).getText().toString());
        write.performClick();
        EditPortfolioCommentActivity edit = Robolectric.buildActivity(EditPortfolioCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_blog_content)).setText("看好银行股的估值修复");
        // The right title button posts the comment; the editor finishes when the post is done.
        edit.findViewById(R.id.title_right_btn).performClick();
        StandIns.await(edit::isFinishing);

        // The test relies on the resume to reload the detail so it shows the new comment.
        detailing.pause().resume();
        TextView latest = detail.findViewById(R.id.tv_blog_content);
        StandIns.await(() -> latest.getVisibility() == View.VISIBLE);
        assertEquals("看好银行股的估值修复", latest.getText().toString());
        // Tapping the latest comment opens the full comment list.
        latest.performClick();
        PortfolioCommentsActivity comments = Robolectric.buildActivity(PortfolioCommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup listed = comments.findViewById(R.id.list_blog);
        // list_blog holds its rows as direct children, so they are counted with getChildCount and
        // not through an adapter.
        StandIns.await(() -> listed.getChildCount() == 1);
        assertEquals("看好银行股的估值修复", ((TextView) listed.getChildAt(0).findViewById(R.id.tv_blog_content)).getText().toString());
    }

    /** The owner's 调仓: 浦发银行 from 30% to 50%; the detail then shows the latest rebalance, and its history lists it (30.00% → 50.00%). The detail's chart of +12.5% runs to 16%; its month starts a month before the run's last day, its year holds the whole run. */
    @Test
    public void theOwnersRebalanceIsSavedAndListed() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent opening = shadowOf(main).getNextStartedActivity();
        PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, opening).setup().get();
        View reallocate = detail.findViewById(R.id.tv_reallocate); // shown to the owner of the portfolio tapped, before the detail's reply
        com.github.mikephil.charting.components.YAxis axis = ((com.obdatro.imaster.portfolio.views.PortfolioChartView) detail.findViewById(R.id.chart_view)).getAxisRight();
        StandIns.await(() -> "16.00%".equals(axis.getFormattedLabel(axis.range(0, 0)[1]))); // the owner's 调仓 shows at once; the chart once its run is in
        // The month chart's first label is checked right after the run has loaded, before
        // switching ranges.
        assertEquals("2026-11-16", ((TextView) detail.findViewById(R.id.tv_label1)).getText().toString()); // the month's chart: the run's last month
        // The year switch needs no wait because the run is already loaded; only the first label
        // changes.
        detail.findViewById(R.id.btn_year).performClick();
        assertEquals("2026-09-16", ((TextView) detail.findViewById(R.id.tv_label1)).getText().toString()); // the year's: all of its run
        reallocate.performClick();
        ReallocateHoldingsActivity holdings = Robolectric.buildActivity(ReallocateHoldingsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup rows = holdings.findViewById(R.id.holdings_stock_list);
        StandIns.await(() -> rows.getChildCount() == 1);
        // Tapping the portfolio's only holding opens a wheel dialog for its weight.
        rows.getChildAt(0).performClick();
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.obdatro.imaster.ui.widget.WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(50);
        wheel.findViewById(R.id.tv_submit).performClick();
        holdings.findViewById(R.id.title_right_btn).performClick(); // 确定
        StandIns.await(holdings::isFinishing);
        // After a successful save the rebalance screen starts StatusAndShareFriendActivity.
        assertEquals(StatusAndShareFriendActivity.class.getName(), shadowOf(holdings).getNextStartedActivity().getComponent().getClassName());

        // A new detail is built from the same intent, so the latest rebalance comes through a
        // fresh load.
        PortfolioDetailActivity again = Robolectric.buildActivity(PortfolioDetailActivity.class, opening).setup().get();
        View more = again.findViewById(R.id.latest_reallocate_more_tv);
        StandIns.await(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        ReallocateHoldingsHistoryActivity2 history = Robolectric.buildActivity(ReallocateHoldingsHistoryActivity2.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // StandIns.text reads the history screen's text from its view tree; the test waits for the
        // stock name and then reads it once more to check both weights.
        StandIns.await(() -> StandIns.text(history.getWindow().getDecorView()).contains("浦发银行"));
        String shown = StandIns.text(history.getWindow().getDecorView());
        assertEquals(true, shown.contains("30.00%") && shown.contains("50.00%"));
    }

    /** The owner renames the portfolio (created 2026-09-16) from the detail's title: the detail reloads with the new name. */
    @Test
    public void theOwnerRenamesThePortfolio() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.title_name);
        // Waiting on both the title and the creation date makes sure the detail has loaded before
        // the title is tapped.
        StandIns.await(() -> "价值精选".equals(title.getText().toString()) && "创建于2026-09-16".equals(((TextView) detail.findViewById(R.id.tv_income_create_date)).getText().toString()));
        // Tapping the title opens a rename dialog; its right button submits the new name.
        title.performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("价值精选二号");
        rename.findViewById(R.id.btn_right_btn).performClick();
        // The same title view changes, so the detail reloads in place without being reopened.
        StandIns.await(() -> "价值精选二号".equals(title.getText().toString()));
    }

    /** The detail's related articles: three shown, 查看更多 lists all four. */
    @Test
    public void theRelatedArticlesAreListed() throws Exception {
        InvestSdk.getInstance().openPortfolio(page);
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // The more link appears once the related articles have loaded.
        View more = detail.findViewById(R.id.article_check_more);
        StandIns.await(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        ArticleMoreActivity all = Robolectric.buildActivity(ArticleMoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        android.support.v7.widget.RecyclerView articles = all.findViewById(R.id.article_list_view);
        // The article list is a RecyclerView, so rows are counted with getItemCount; four or more
        // means the full list, not just the three on the detail.
        StandIns.await(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() >= 4);
    }

    /** 创建组合: a name, a stock found by the search (the quote stand-in's data) at 30%; the new portfolio then leads the user's list, its detail created today. */
    @Test
    public void aNewPortfolioIsCreatedWithAFoundStock() throws Exception {
        // A quote server answers the stock search; the finally block closes it even when an
        // assertion fails.
        stubserver.QuoteServer quote = StandIns.quote();
        try {
            InvestSdk.getInstance().openPortfolio(page);
            PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            main.findViewById(R.id.tv_create_portfolio2).performClick();
            CreatePortfolioActivity create = Robolectric.buildActivity(CreatePortfolioActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ((EditText) create.findViewById(R.id.et_portfolio_name)).setText("稳健组合");
            create.findViewById(R.id.tv_add_stock).performClick();
            // The intent is kept because receiveResult below must be given the same intent that
            // started the search.
            Intent searching = shadowOf(create).getNextStartedActivity();
            SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class, searching).setup().get();
            ((EditText) search.findViewById(R.id.stock_search)).setText("600000");
            // 300 ms of main-looper time passes the search's typing delay.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the search waits for typing to stop
            ListView found = search.findViewById(R.id.stock_list);
            StandIns.await(() -> found.getAdapter().getCount() > 0);
            found.getAdapter().getView(0, null, found).findViewById(R.id.tv_add_stock).performClick();
            search.findViewById(R.id.title_right_btn).performClick(); // 完成
            // Robolectric does not pass results between activities built by hand, so the search's
            // result intent is delivered to the create screen explicitly.
            shadowOf(create).receiveResult(searching, Activity.RESULT_OK, shadowOf(search).getResultIntent());

            ViewGroup holdings = create.findViewById(R.id.holdings_stock_list);
            // The chosen stock becomes a holdings row only after the result has been handled.
            StandIns.await(() -> holdings.getChildCount() == 1);
            assertEquals("浦发银行", ((TextView) holdings.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());
            holdings.getChildAt(0).performClick();
            android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((com.obdatro.imaster.ui.widget.WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(30);
            wheel.findViewById(R.id.tv_submit).performClick();
            create.findViewById(R.id.title_right_btn).performClick(); // 创建
            StandIns.await(create::isFinishing);
            StatusAndShareFriendActivity done = Robolectric.buildActivity(StatusAndShareFriendActivity.class, shadowOf(create).getNextStartedActivity()).setup().get(); // 创建成功
            // The await condition clicks share on every check until an activity start is seen,
            // because share starts nothing until its share info has loaded; peek leaves the intent
            // for getNextStartedActivity below.
            StandIns.await(() -> done.findViewById(R.id.btn_share_friend).performClick() // 分享给朋友, once the share info is in
                    && shadowOf(done).peekNextStartedActivity() != null);
            com.obdatro.imaster.share.ObdatroShareActivity share = Robolectric.buildActivity(com.obdatro.imaster.share.ObdatroShareActivity.class,
                    shadowOf(done).getNextStartedActivity()).setup().get();
            // Copy puts the share link on the clipboard, where the test reads it back.
            share.findViewById(R.id.btn_copy).performClick();
            android.content.ClipboardManager clip = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
            // The link must hold the share-page path with a symbol that begins with ZH.
            assertEquals(true, link.contains("/portfolio/sharepage?symbol=ZH"));

            PortfolioMainActivity again = Robolectric.buildActivity(PortfolioMainActivity.class).setup().get();
            ListView list = again.findViewById(R.id.portfolio_list_listview);
            StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
            // The new portfolio is expected at index 1 of the reloaded list.
            assertEquals("稳健组合", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.portfolio_name)).getText().toString());
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1)); // its detail: created today
            TextView created = Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(again).getNextStartedActivity()).setup().get().findViewById(R.id.tv_income_create_date);
            // Today's date is formatted as yyyy-MM-dd with the default time zone, matching the
            // format the detail shows after 创建于.
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            StandIns.await(() -> ("创建于" + today).equals(created.getText().toString()));
        } finally {
            quote.close();
        }
    }
}
