package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.fundnew.FundDividendFragment;

/**
 * Fund dividend-method page (old interface, page type 5) of FundFragmentActivity: the setting of FundDividendFragment
 * (the holdings with their method, a row's 现金分红/红利再投资 as 11914); the holdings query follows the fund interface
 * flag.
 */
public class FundDividend extends FundDividendFragment {
}
