package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The fund-account query page of the fund screens. The tab host calls {@link #show()} when its tab
 * is selected; only that member is called so far.
 */
public class FundAccountQueryFragment extends DelegateBaseFragment {
}
