package com.android.dazhihui.ui.delegate.screen.technology;

import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;

/**
 * The order and deal query tabs of the technology-board menus: the query tabs, whose pages read
 * the extra "special_flag" (the menu type) to ask for that board's records only.
 */
public class TechnologyTabFragmentActivity extends TradeTabFragmentActivity {
}
