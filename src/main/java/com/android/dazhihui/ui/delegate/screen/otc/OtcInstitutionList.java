package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/** 理财风险测评: the risk evaluation of the financial-product institutions. */
public class OtcInstitutionList extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "理财产品的风险测评由产品发行机构进行，请联系营业部办理。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "理财风险测评";
    }
}
