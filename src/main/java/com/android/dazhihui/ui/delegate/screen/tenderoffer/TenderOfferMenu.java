package com.android.dazhihui.ui.delegate.screen.tenderoffer;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Tender offers: declaring and cancelling acceptance of a takeover offer.
 */
public class TenderOfferMenu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "当前没有进行中的要约收购。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "要约收购";
    }
}
