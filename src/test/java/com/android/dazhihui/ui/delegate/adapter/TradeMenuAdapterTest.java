/*
 * Builds TradeMenuAdapter over function ids in a bare activity and drives it as a RecyclerView
 * would, creating and binding holders by hand. In normal mode, the entry for id "10005" shows its
 * function name and hands a tap on with its position. In large-font mode, the buy entry shows only
 * a coloured 买 with its icon hidden. tearDown sets the display mode back to NORMAL, since
 * SettingManager is process-wide and this test switches it to LARGE.
 */
package com.android.dazhihui.ui.delegate.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.DisplayMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade home's quick menu grid by function id: names from the trade functions, the big
 * coloured "买" of the buy entry in large-font mode, and a tap handed on with its position.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuAdapterTest {

    @After
    public void tearDown() {
        SettingManager.getInstance().setDzhTypeFace(DisplayMode.NORMAL);
    }

    @Test
    public void gridShowsFunctionsAndHandsOnTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The buy entry's id is read from the string resource, so the test follows whatever id the
        // app uses for buy.
        String buy = activity.getString(R.string.trade_function_id_80001);
        FrameLayout parent = new FrameLayout(activity);
        TradeMenuAdapter adapter = new TradeMenuAdapter(activity, new String[]{buy, "10005"});
        // A one-element array lets the anonymous listener record the position. The value -1 means
        // no tap has arrived.
        final int[] tapped = {-1};
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                tapped[0] = position;
            }
        });
        RecyclerView.ViewHolder transfer = adapter.onCreateViewHolder(parent, 0);
        // Position 1 is the id "10005", which must show 银证转账.
        adapter.onBindViewHolder(transfer, 1);
        assertEquals("银证转账", ((TextView) transfer.itemView.findViewById(R.id.trade_tv)).getText().toString());
        transfer.itemView.performClick();
        // The listener must get the holder's bound position, 1, not the position of the buy entry.
        assertEquals(1, tapped[0]);

        // A new adapter with only the buy entry is built after switching to LARGE, and its view is
        // checked on its own.
        SettingManager.getInstance().setDzhTypeFace(DisplayMode.LARGE);
        adapter = new TradeMenuAdapter(activity, new String[]{buy});
        RecyclerView.ViewHolder large = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(large, 0);
        TextView text = (TextView) large.itemView.findViewById(R.id.trade_tv);
        assertEquals("买", text.getText().toString());
        // getColor gives the resolved colour value, which is compared with the TextView's current
        // text colour.
        assertEquals(activity.getResources().getColor(R.color.color_ec4f4f), text.getCurrentTextColor());
        assertEquals(View.GONE, large.itemView.findViewById(R.id.trade_iv).getVisibility());
    }
}
