/*
 * Builds FundFragmentActivity pages under Robolectric against a new TradeServer and login for each
 * test, either from extras or from a FundMoreMenu row. find walks the view tree depth first and
 * returns the first shown view of a type. awaitRow polls until the first shown table's first row
 * contains a text, and awaitDialog polls the fragment manager until a dialog's title or content
 * contains a text. redeem and the tests act on the first shown EditText and Button, then wait on
 * the server's answers through these helpers. The tests cover a redemption, its cancel and a
 * re-query, the refusals, a dividend method and a conversion.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/**
 * The fund pages of FundFragmentActivity, opened with the extras the fund home gives them, against
 * the stand-in trade server: a redemption from the holdings (12696, 11902) and its cancel from the
 * fund orders (12698, 11910); the server's refusals (more shares than held, an order no longer
 * waiting) shown; from the fund home's 更多, a conversion (11904, listed with the fund orders) and a dividend
 * method set (11914).
 */
@RunWith(RobolectricTestRunner.class)
public class FundFragmentActivityTest {
    /**
     * Kept so tearDown can close it.
     */
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        // Logs in before any page is built.
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static session and the trade connection before closing the server.
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    /** As the fund home's 赎回 (with a row's code) and 撤单 open the screen. */
    private static FundFragmentActivity open(int idMark, String name, int markType, String codes) {
        // codes is added only when given. The redemption opens with 110022, while the cancel and
        // the re-query pass null.
        Intent intent = new Intent().putExtra("id_Mark", idMark).putExtra("name_Mark", name).putExtra("mark_type", markType);
        if (codes != null) {
            intent.putExtra("codes", codes);
        }
        return Robolectric.buildActivity(FundFragmentActivity.class, intent).setup().get();
    }

    /** The fund home's 更多 (FundMoreMenu): its row at the position tapped. */
    private static FundFragmentActivity fromMoreMenu(int position) {
        com.android.dazhihui.ui.delegate.screen.fundnew.FundMoreMenu menu = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.fundnew.FundMoreMenu.class).setup().get();
        android.widget.ListView rows = (android.widget.ListView) menu.findViewById(R.id.FundMenu_ListView);
        // No row view is passed, only the position, which also serves as the id.
        rows.performItemClick(null, position, position);
        return Robolectric.buildActivity(FundFragmentActivity.class,
                org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static TableLayoutGroup awaitRow(final Activity screen, final String text) throws Exception {
        final TableLayoutGroup[] table = new TableLayoutGroup[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first shown table and its first row are checked, with the row's values
                // joined by spaces.
                table[0] = find(screen.getWindow().getDecorView(), TableLayoutGroup.class);
                return table[0] != null && !table[0].getDataModel().isEmpty()
                        && android.text.TextUtils.join(" ", table[0].getDataModel().get(0).values).contains(text);
            }
        });
        return table[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        // The search is pre-order: a matching view is returned before its children are searched.
        // Views that are not shown are passed over, and null comes back if nothing matches.
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DialogFragment awaitDialog(final Activity screen, final String part) throws Exception {
        final DialogFragment[] found = new DialogFragment[1];
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.getFragmentManager().executePendingTransactions();
                // Only the one fragment found under this tag is checked, and its dialog must
                // already exist.
                found[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
                if (found[0] == null || found[0].getDialog() == null) {
                    return false;
                }
                TextView title = (TextView) found[0].getDialog().findViewById(R.id.title);
                TextView content = (TextView) found[0].getDialog().findViewById(R.id.content);
                // The part is matched against the title and content views only, not the whole
                // window.
                return (title != null && title.getText().toString().contains(part))
                        || (content != null && content.getText().toString().contains(part));
            }
        });
        return found[0];
    }

    private static void confirm(Activity screen, String part) throws Exception {
        awaitDialog(screen, part).getDialog().findViewById(R.id.confirm).performClick();
    }

    /** The redemption form the row's code opened: shares typed, 赎回, the confirm dialog. */
    private static void redeem(final FundFragmentActivity screen, String shares) throws Exception {
        // Waits until an EditText is shown. The first shown EditText and Button are then taken as
        // the shares field and the 赎回 button.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.getWindow().getDecorView(), EditText.class) != null;
            }
        });
        find(screen.getWindow().getDecorView(), EditText.class).setText(shares);
        find(screen.getWindow().getDecorView(), Button.class).performClick();
        confirm(screen, "基金赎回确认");
    }

    @Test
    public void redemptionAndItsCancel() throws Exception {
        FundFragmentActivity redemption = open(12696, "基金赎回", 18, "110022");
        // 1000.00 is held. After 300 are redeemed, the row must read 1000 - 300 = 700.00.
        awaitRow(redemption, "110022 示例消费基金 1000.00");
        redeem(redemption, "300");
        confirm(redemption, "委托请求提交成功");
        awaitRow(redemption, "110022 示例消费基金 700.00");

        // The redemption appears as 已报, and after the cancel as 已撤. Reopening without a code must
        // show 700 + 300 = 1000.00 again.
        FundFragmentActivity cancel = open(12698, "基金撤单", 19, null);
        TableLayoutGroup orders = awaitRow(cancel, "已报");
        orders.performRowClick(0);
        confirm(cancel, "基金撤单确认");
        confirm(cancel, "撤单请求提交成功");
        awaitRow(cancel, "已撤");

        awaitRow(open(12696, "基金赎回", 18, null), "110022 示例消费基金 1000.00");
    }

    @Test
    public void serverRefusalsShow() throws Exception {
        FundFragmentActivity redemption = open(12696, "基金赎回", 18, "110022");
        awaitRow(redemption, "1000.00");
        // 5000 exceeds the 1000 held and is refused. 100 is then accepted.
        redeem(redemption, "5000");
        confirm(redemption, "可赎回份额不足");

        redeem(redemption, "100");
        confirm(redemption, "委托请求提交成功");
        FundFragmentActivity cancel = open(12698, "基金撤单", 19, null);
        awaitRow(cancel, "已报").performRowClick(0);
        confirm(cancel, "基金撤单确认");
        confirm(cancel, "撤单请求提交成功");
        // Tapping the row that is already 已撤 and confirming brings 该委托不能撤单. That dialog is only
        // awaited, not confirmed.
        awaitRow(cancel, "已撤").performRowClick(0);
        confirm(cancel, "基金撤单确认");
        awaitDialog(cancel, "该委托不能撤单");
    }

    @Test
    public void dividendMethodOfAHolding() throws Exception {
        // Row 1 of 更多 is the dividend page. Its second option is picked, and the holding's row
        // must then show 红利再投资.
        FundFragmentActivity dividend = fromMoreMenu(1);
        awaitRow(dividend, "110022 示例消费基金 1000.00").performRowClick(0);
        ViewGroup options = (ViewGroup) awaitDialog(dividend, "基金分红").getDialog().findViewById(R.id.checkviewLL);
        options.getChildAt(1).performClick();
        confirm(dividend, "基金分红");
        confirm(dividend, "分红方式设置成功");
        awaitRow(dividend, "红利再投资");
    }

    @Test
    public void conversionIntoAFundOfTheSameCompany() throws Exception {
        // Row 0 of 更多 is the conversion page. The spinner must offer exactly one target fund
        // before 400 are typed, leaving 1000 - 400 = 600.00.
        final FundFragmentActivity conversion = fromMoreMenu(0);
        awaitRow(conversion, "110022 示例消费基金 1000.00").performRowClick(0);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.Spinner s = find(conversion.getWindow().getDecorView(), android.widget.Spinner.class);
                return s != null && s.getAdapter() != null && s.getAdapter().getCount() == 1;
            }
        });
        find(conversion.getWindow().getDecorView(), EditText.class).setText("400");
        find(conversion.getWindow().getDecorView(), Button.class).performClick();
        confirm(conversion, "基金转换确认");
        confirm(conversion, "委托请求提交成功");
        awaitRow(conversion, "110022 示例消费基金 600.00");
        // The conversion is listed with the fund orders as from→to.
        awaitRow(open(12698, "基金撤单", 19, null), "示例消费基金→示例债券基金");
    }
}
