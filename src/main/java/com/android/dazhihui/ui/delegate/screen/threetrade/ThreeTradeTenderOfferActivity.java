package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;

/**
 * The three-board tender-offer declaration (要约申报): the counterparty order form where the seat
 * is the acquirer's and the agreement number is the offer's code. "first_show_position" 0
 * accepts the offer (预受要约, a sell to the acquirer), 1 withdraws the acceptance (解除预受).
 */
public class ThreeTradeTenderOfferActivity extends OrderWithEachOtherEntrust {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        screenId = extras != null && extras.getInt("first_show_position") == 1 ? 0 : 1;
        seatLabel.setText("收购人席位");
        agreementLabel.setText("要约编号");
        entrustButton.setText(screenId == 1 ? "预受要约" : "解除预受");
    }
}
