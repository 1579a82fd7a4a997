package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * Makes the pages of the new-stock screens.
 */
public class NewStockPageFactory {

    /** The convertible-bond subscription page: the one-key batch subscription. */
    public static BaseFragment createSubscribeFragment() {
        return new ConBondEntrustOneKey();
    }
}
