package com.android.dazhihui.ui.delegate.screen.vote;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The shareholder meeting votes (new vote screen).
 */
public class VoteMenu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "当前没有可参加投票的股东大会。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "股东大会投票";
    }
}
