package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;

/**
 * The fund-account query page of the fund screens (基金账户查询): the table of its category, the
 * fund-company accounts of 11926.
 */
public class FundAccountQueryFragment extends TradeTableBaseFragment {
}
