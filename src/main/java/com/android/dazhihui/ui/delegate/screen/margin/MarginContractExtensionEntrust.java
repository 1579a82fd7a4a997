package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;

import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;

/**
 * The contract-extension page of the margin tab screens. Its header's question mark (the tab
 * host's right button) opens the extension rules.
 */
public class MarginContractExtensionEntrust extends TradeTabViewBaseFragment {

    public void onHeaderRightClick() {
        startActivity(new Intent().setClassName(getActivity(),
                "com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionRuleScreen"));
    }
}
