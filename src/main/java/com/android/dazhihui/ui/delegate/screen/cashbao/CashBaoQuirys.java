package com.android.dazhihui.ui.delegate.screen.cashbao;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

/**
 * The cash-treasure query screens: a trade query of the function id in id_Mark (12382, the
 * e-contracts to sign) under the title in name_Mark.
 */
public class CashBaoQuirys extends TradeQueryActivity {
}
