/*
 * Tab screen whose tabs come from the titles in R.array.msg_warn_news. A title equal to the gjyj
 * string gets a WarnFragment with type 0, and one equal to xgztdk gets a WarnFragment with type
 * 10. The intent extra type chooses which tab opens first.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment.WarnFragment;

import java.util.ArrayList;

public class MessageWarnNewsScreen extends TradeTabBaseActivity {
    @Override
    public int getTabMenuResId() {
        return R.array.msg_warn_news;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Runs after super.init, so the divider is looked up in the screen the base class has
        // already set up.
        findViewById(R.id.divide_line1).setVisibility(View.GONE);
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        String[] titles = getTabTitles();
        if (titles == null || titles.length == 0) {
            return;
        }
        // A title that matches neither string adds no fragment, so the fragment list can be
        // shorter than the title array.
        for (String item : titles) {
            if (item.equals(getResources().getString(R.string.gjyj))) {
                Fragment fragment = new WarnFragment();
                Bundle args = new Bundle();
                args.putInt("type", 0);
                fragment.setArguments(args);
                fragments.add(fragment);
            } else if (item.equals(getResources().getString(R.string.xgztdk))) {
                Fragment fragment = new WarnFragment();
                Bundle args = new Bundle();
                args.putInt("type", 10);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public String getHeaderTitle() {
        return getResources().getString(R.string.xxzx);
    }

    @Override
    public int getDefaultTabIndex() {
        Bundle savedInstanceState = getIntent().getExtras();
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("type", 0);
            // Maps the extra to a fixed tab position: 0 gives 0, 10 gives 1, and anything else
            // falls back to the base default. Position 1 lines up with type 10 only when xgztdk is
            // the second title in the array.
            switch (index) {
                case 0:
                    return 0;
                case 10:
                    return 1;
            }
        }
        return super.getDefaultTabIndex();
    }
}
