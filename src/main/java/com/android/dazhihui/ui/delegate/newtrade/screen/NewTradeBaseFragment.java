package com.android.dazhihui.ui.delegate.newtrade.screen;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/** Base of the pages of the newer trade analysis screens (capital analysis, account diagnosis). */
public class NewTradeBaseFragment extends DelegateBaseFragment {
}
