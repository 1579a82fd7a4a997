/*
 * Hosts MarginBdzqQueryMain in fragment_content under a header titled by name_Mark, falling back
 * to the eligible-securities string when that extra is absent. The header's back cell closes the
 * screen.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 标的证券查询: the screen of the eligible-securities tabs (MarginBdzqQueryMain: financing 12252,
 * lending 12254), titled by the extra "name_Mark".
 */
public class MarginBdzqQuery extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_detail_query);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        // The fragment is added only on a fresh start: after recreation the fragment manager
        // restores the one already there, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, new MarginBdzqQueryMain()).commitAllowingStateLoss();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        String title = getIntent().getStringExtra("name_Mark");
        config.title = title == null ? getString(R.string.MarginCommonQueryMenu_BDZQCX) : title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 is the back cell; any other tag is left unhandled.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
