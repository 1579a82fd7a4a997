/*
 * Builds a TradeCategoryAdapter over two categories in a bare activity and checks both kinds of
 * row. The first category is made from an id alone. Its row shows the name and explanation for
 * that id, and tapping its top part while logged out starts TradeLogin, carrying the id as
 * EXTRA_FUNCTION. The second category has a function list. Tapping it sets its needExpand flag,
 * and binding the row again shows the function grid.
 */
package com.android.dazhihui.ui.delegate.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The trade home's category list: a category without functions opens its function through the
 * trade router (the login screen first while logged out), one with functions unfolds its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeCategoryAdapterTest {

    @Test
    public void categoryOpensItsFunctionOrUnfolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TradeFunction> functions = new ArrayList<TradeFunction>();
        functions.add(new TradeFunction("10003", "撤单"));
        ArrayList<TradeFunctionCategory> categories = new ArrayList<TradeFunctionCategory>();
        // Only the id "10001" is given. The name 买入 and the explanation asserted below come from
        // the adapter, not from this list.
        categories.add(new TradeFunctionCategory("10001"));
        categories.add(new TradeFunctionCategory("交易", functions));
        TradeCategoryAdapter adapter = new TradeCategoryAdapter(activity, categories);
        FrameLayout parent = new FrameLayout(activity);

        View buy = adapter.getView(0, null, parent);
        assertEquals("买入", ((TextView) buy.findViewById(R.id.tv)).getText().toString());
        assertEquals("股票买入委托", ((TextView) buy.findViewById(R.id.tvExplain)).getText().toString());
        buy.findViewById(R.id.rl_part1).performClick();
        // No trade session is logged in within this fresh test, so the router first starts the
        // login screen and passes the function on to it.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.dazhihui.ui.delegate.screen.TradeLogin", started.getComponent().getClassName());
        assertEquals("10001", started.getStringExtra(TradeSession.EXTRA_FUNCTION));

        View trade = adapter.getView(1, null, parent);
        trade.findViewById(R.id.rl_part1).performClick();
        assertTrue(categories.get(1).isNeedExpand());
        // The row is bound again to pick up the flag set by the tap, reusing the old view as
        // convertView as a list would.
        trade = adapter.getView(1, trade, parent);
        assertEquals(View.VISIBLE, trade.findViewById(R.id.rv_part2).getVisibility());
    }
}
