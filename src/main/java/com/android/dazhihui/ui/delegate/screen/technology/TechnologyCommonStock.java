/*
 * Hosts a TechnologyEntrust form under a DzhHeader titled with the extra "name", and sets the
 * form's "type" argument from that same label. The sell label gives 1; any other label, or none,
 * gives 0, a buy.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The technology board's after-hours fixed-price buy or sell screen, by the menu label in the
 * extra "name" (盘后定价买入 buys, 盘后定价卖出 sells): the {@link TechnologyEntrust} form under a header.
 */
public class TechnologyCommonStock extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_detail_query);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        // Only on a fresh start; after recreation the fragment manager restores the earlier form
        // with its arguments, and adding again would stack a second one.
        if (savedInstanceState == null) {
            TechnologyEntrust form = new TechnologyEntrust();
            Bundle args = new Bundle();
            args.putInt("type", getString(R.string.TechnologyBoardTradeMenu_SELL).equals(getIntent().getStringExtra("name")) ? 1 : 0);
            form.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, form).commitAllowingStateLoss();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getIntent().getStringExtra("name");
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // A header view tagged 0 closes the screen; any other click returns false.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
