/*
 * Shows the notice and title for opening either the risk-alert board or the delisting board,
 * chosen by the "type" extra.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Opening the risk-alert ("type" riskopen) or delisting ("type" delistopen) board.
 */
public class DelistOrRiskOpen extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "开通前请阅读并签署相应的风险揭示书。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        // Only "delistopen" gives the delisting title; any other or missing type gives the
        // risk-alert title.
        return "delistopen".equals(extras.getString("type")) ? "退市整理板开通" : "风险警示板开通";
    }
}
