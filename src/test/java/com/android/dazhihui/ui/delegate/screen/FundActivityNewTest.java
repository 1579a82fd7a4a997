package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.TradeServer;

/** The fund home reached through the trade router (entry 11): the capital (11104) and the fund holdings (11906). */
@RunWith(RobolectricTestRunner.class)
public class FundActivityNewTest {
    private TradeServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.trade();
        StandIns.tradeLogin(0, "10001234", "888888");
    }

    @After
    public void tearDown() throws Exception {
        TradeSession.logout();
        NetworkManager.getInstance().resetTrade();
        server.close();
    }

    @Test
    public void routeOpensTheFundHomeWithItsHoldings() throws Exception {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        TradeSession.startTradeScreen(menu, 0, null, null, 11);
        Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(FundActivityNew.class.getName(), intent.getComponent().getClassName());
        final FundActivityNew home = Robolectric.buildActivity(FundActivityNew.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_list);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("100,000.00", ((TextView) home.findViewById(R.id.can_used_money)).getText().toString());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("基金名称：示例消费基金", ((TextView) ((android.view.ViewGroup) row.itemView).getChildAt(1)).getText().toString());
    }
}
