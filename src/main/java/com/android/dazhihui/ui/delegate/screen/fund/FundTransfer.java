package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.fundnew.FundTransferNew;

/**
 * Fund conversion page (old interface, page type 6) of FundFragmentActivity: the conversion of FundTransferNew (the
 * holdings, then the target fund of the same company and the shares, 11904); the holdings query follows the fund
 * interface flag.
 */
public class FundTransfer extends FundTransferNew {
}
