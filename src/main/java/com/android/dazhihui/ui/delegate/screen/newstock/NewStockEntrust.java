package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The single new-stock subscription page of the new-stock screen. The screen asks it on the back
 * key whether it has an inner step to go back to; it has none.
 */
public class NewStockEntrust extends DelegateBaseFragment {

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
