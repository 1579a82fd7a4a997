package com.android.dazhihui.ui.delegate.screen.technology;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;

/**
 * Opening the technology-board trading permission: the permission page on the board's agreement
 * (kind kcb).
 */
public class TechnologyAuthorityActivity extends CDRFragmentActivity {

    @Override
    protected String kind() {
        return "kcb";
    }

    @Override
    protected String title() {
        return getString(R.string.TradeMenu_TechnologyOpen);
    }
}
