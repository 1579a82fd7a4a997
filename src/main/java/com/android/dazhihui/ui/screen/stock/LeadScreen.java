/*
 * Shows a swipeable guide of three coloured pages built in code. The last page carries a button
 * that ends the guide through leave(). The gallry extra read in init decides what leave() does.
 * With 1, it writes FIRST_RUN 0 to LocalDatabase, closes the database and starts the intent
 * IntentFactory returns for route 2. With any other value, or with no extras, it only finishes the
 * activity.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The guide: a few pages to swipe through, the last with a button. Opened with "gallry" 1 at the
 * first start (the button then marks the guide seen and opens the main screen), with 0 from the
 * settings (the button just closes it).
 */
public class LeadScreen extends BaseActivity {
    /**
     * COLORS must have at least as many entries as PAGES, because instantiateItem reads
     * COLORS[position] for every position below PAGES.length.
     */
    private static final String[] PAGES = {"实时行情，随时掌握", "便捷交易，一键下单", "账户资产，一目了然"};
    private static final int[] COLORS = {0xffd82b2b, 0xff2b6cd8, 0xff2ba84a};
    private int gallry;

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // With no extras, gallry stays 0, so the button then only closes the guide.
        gallry = extras == null ? 0 : extras.getInt("gallry");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is itself the key returned by instantiateItem, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(LeadScreen.this);
                page.setBackgroundColor(COLORS[position]);
                TextView text = new TextView(LeadScreen.this);
                text.setText(PAGES[position]);
                text.setTextColor(0xffffffff);
                text.setTextSize(22);
                page.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // Only the last position gets the button: with three titles, that is position 2.
                if (position == PAGES.length - 1) {
                    Button start = new Button(LeadScreen.this);
                    start.setText("立即体验");
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leave();
                        }
                    });
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    // Converts 48 dp to pixels; at density 2.0 the button sits 96 px above the
                    // bottom edge.
                    lp.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
                    page.addView(start, lp);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView done in instantiateItem when the pager drops a page.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private void leave() {
        if (gallry == 1) {
            LocalDatabase db = LocalDatabase.getInstance();
            db.putInt("FIRST_RUN", 0);
            db.closeCursorAndDatabase();
            Intent main = IntentFactory.dispatch(new ActionRequest(this, null, 2));
            // If the dispatcher returns null, no screen is started, and the guide still finishes
            // below.
            if (main != null) {
                startActivity(main);
            }
        }
        // Reached in both modes, so the guide closes after the optional hand-off to the main
        // screen.
        finish();
    }
}
