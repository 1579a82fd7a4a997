/*
 * Menu for shareholder-meeting voting, with two entries. The declare entry opens VoteInfo with the
 * market and account from the first row of the session's shareholder accounts. With no accounts it
 * opens VoteInfo with no account. The query entry opens GgtQuiryActivity set up for query 12774
 * under the vote-result title. The header's back button closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.VoteInfo;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 股东大会投票: 投票申报 lists the meetings' proposals of the login's default shareholder account
 * ({@link VoteInfo}, 12988; a proposal opens the declaration of 同意/反对/弃权, 12770), 投票查询 the
 * votes declared (12774).
 */
public class VoteMenu extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener,
        DzhHeader.TitleListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_vote_declare_layout);
        ((DzhHeader) findViewById(R.id.addTitle)).create(this, this);
        findViewById(R.id.iv_vote_declare).setOnClickListener(this);
        findViewById(R.id.iv_vote_declare_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.iv_vote_declare) {
            String[][] accounts = TradeSession.shareholderAccounts;
            if (accounts != null && accounts.length > 0) {
                // Row 0 is used whatever its default flag. Column 0 is the market and column 1 the
                // account, as ShareholderInfo reads them.
                bundle.putString("AccountType", accounts[0][0]);
                bundle.putString("AccountCode", accounts[0][1]);
            }
            startActivity(VoteInfo.class, bundle);
        } else {
            // Only the two entries have this listener, so this branch is the query entry. The
            // bundle tells GgtQuiryActivity which query to run and what title to show.
            bundle.putInt("id_Mark", 12774);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", getString(R.string.SH_AND_HK_VOTE_RESULT));
            startActivity(GgtQuiryActivity.class, bundle);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.TradeMenu_VoteShareholderMeeting);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View v) {
        // The instanceof check lets header children without an Integer tag fall through. Tag 0
        // closes the screen and reports the click handled.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
