package com.android.dazhihui.ui.delegate.screen.electroncontract;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The electronic contracts of the account.
 */
public class ElectronContractMenu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "当前没有需要签署的电子合同。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "电子合同";
    }
}
