/*
 * Checks that the stock search reached from an owned portfolio's rebalance screen types through a
 * custom keyboard window instead of the system keyboard. The test logs in, then opens the
 * portfolio list, the first portfolio's detail, its 调仓 screen and add stock. It then looks for the
 * key labelled 600 across every window the WindowManager holds, presses it with touch events and
 * expects the search box to read 600. The server is started inside the test and stopped in
 * tearDown.
 */
package com.obdatro.imaster.portfolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.StandIns;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.torvotra.ui.base.PasswordEdit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stub.sdk.SdkServer;

/** The owner's portfolio detail → 调仓 → add stock: the stock search shows the framework's type-2 keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTradeKeyboardTest {
    /**
     * Started in the test itself and stopped in tearDown.
     */
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * label, checking a view before its children; it returns null when nothing matches.
     */
    private static View keyLabelled(View view, String label) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = keyLabelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theStockSearchOfReallocationTypesWithTheTradeKeyboard() throws Exception {
        server = StandIns.sdk();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
        ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
        phone.findViewById(R.id.act_master_btn_login).performClick();
        StandIns.await(phone::isFinishing);

        InvestSdk.getInstance().openPortfolio(page);
        PortfolioMainActivity main = Robolectric.buildActivity(PortfolioMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        ListView list = main.findViewById(R.id.portfolio_list_listview);
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View reallocate = detail.findViewById(R.id.tv_reallocate);
        // The rebalance button appears only after the detail has loaded.
        StandIns.await(() -> reallocate.getVisibility() == View.VISIBLE);
        reallocate.performClick();
        ReallocateHoldingsActivity holdings = Robolectric.buildActivity(ReallocateHoldingsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        holdings.findViewById(R.id.tv_add_stock).performClick();
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class, shadowOf(holdings).getNextStartedActivity()).setup().get();

        WindowManager wm = (WindowManager) search.getSystemService(Context.WINDOW_SERVICE);
        // The keyboard is not in the activity's content view but in a separate window added
        // through the WindowManager, so every root view it holds is searched.
        List<View> windows = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        View key = null;
        for (View window : windows) {
            // The first match is kept, and windows searched later do not replace it.
            key = key != null ? key : keyLabelled(window, "600");
        }
        long now = SystemClock.uptimeMillis();
        // The key is pressed with a down and an up event at (1, 1), as a finger would press it,
        // and not through performClick.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // A single press of the 600 key enters its whole label.
        assertEquals("600", ((EditText) search.findViewById(R.id.stock_search)).getText().toString());
    }
}
