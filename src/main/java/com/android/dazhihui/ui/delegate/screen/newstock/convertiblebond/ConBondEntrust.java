package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The single convertible-bond subscription page of the new-stock screen. The screen asks it on
 * the back key whether it has an inner step to go back to; it has none.
 */
public class ConBondEntrust extends DelegateBaseFragment {

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
