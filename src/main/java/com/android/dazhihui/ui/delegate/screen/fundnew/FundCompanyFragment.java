package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The fund-company page of the fund tab screens. The tab host calls {@link #show()} when its tab
 * is selected; only that member is called so far.
 */
public class FundCompanyFragment extends DelegateBaseFragment {
}
