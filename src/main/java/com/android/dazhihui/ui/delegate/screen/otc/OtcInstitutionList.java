package com.android.dazhihui.ui.delegate.screen.otc;

import android.app.Activity;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.TradeSession;

/**
 * 理财风险测评: the OTC risk evaluation. No institution is chosen on this route, so it opens the
 * evaluation of category 7 (route 3007), as AppropriatenessManager does without an institution code.
 */
public class OtcInstitutionList extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeSession.startRiskEvaluation(this, 7);
        finish();
    }
}
