package com.android.dazhihui.ui.delegate.screen.electroncontract;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

/**
 * The electronic contract queries: the trade query screen run on the function in "id_Mark"
 * (12436, the contracts' state), titled "name_Mark".
 */
public class ElectronContractQuiry extends TradeQueryActivity {
}
