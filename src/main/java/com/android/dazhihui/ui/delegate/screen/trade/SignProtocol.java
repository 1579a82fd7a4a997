package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;

/**
 * Opening the risk-alert ("Protocol" 1) or delisting ("Protocol" 0) board: the permission page on
 * the board's agreement (kind fxjsb or tszlb).
 */
public class SignProtocol extends CDRFragmentActivity {

    @Override
    protected String kind() {
        return getIntent().getIntExtra("Protocol", 0) == 1 ? "fxjsb" : "tszlb";
    }

    @Override
    protected String title() {
        return getString(getIntent().getIntExtra("Protocol", 0) == 1 ? R.string.TradeMenu_RiskAlertBoardOpen
                : R.string.TradeMenu_DelistingBoardOpen);
    }
}
