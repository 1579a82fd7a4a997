/*
 * Fills the InfoScreen page with a fixed investor-protection title and notice; neither method
 * reads the extras it is given.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;


/**
 * Investor protection notes of the trade account.
 */
public class ProtectorForm extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "证券投资有风险，请仔细阅读风险揭示书，妥善保管账户和密码，不要委托他人代为交易。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "投资者保护";
    }
}
