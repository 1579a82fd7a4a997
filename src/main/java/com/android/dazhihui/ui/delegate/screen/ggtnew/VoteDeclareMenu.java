/*
 * Offers two voting actions for the market given by the sh_sz_type extra. One opens VoteInfo with
 * the first shareholder account of that market's list, and the other opens GgtQuiryActivity for
 * vote results. init sets the layout, finds the views and reads the market value before
 * bindListeners attaches this activity as click listener, so both buttons exist by then. Account
 * lists come from static fields of GgtTradeMenu and are reloaded once when the list is null.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.VoteInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class VoteDeclareMenu extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private int marketType;
    private ImageView declareButton;
    private ImageView declareInfoButton;
    private DzhHeader header;

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        declareButton = (ImageView) findViewById(R.id.iv_vote_declare);
        declareInfoButton = (ImageView) findViewById(R.id.iv_vote_declare_info);
    }

    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_vote_declare_layout);
        initViews();
        readArguments();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Bundle bundle = new Bundle();
        if (viewId == R.id.iv_vote_declare) {
            // A null list triggers one reload and one retry. If the list is still null or empty,
            // VoteInfo opens without AccountType and AccountCode, with only the market value.
            String[][] accounts = typeWithArr(marketType);
            if (accounts == null) {
                // 账户尚未加载时重新读取后再取一次
                GgtTradeMenu.reloadAccounts();
                accounts = typeWithArr(marketType);
            }
            if (accounts != null && accounts.length > 0) {
                bundle.putString("AccountType", accounts[0][0]);
                bundle.putString("AccountCode", accounts[0][1]);
            }
            bundle.putInt("sh_sz_type", marketType);
            startActivity(VoteInfo.class, bundle);
        } else if (viewId == R.id.iv_vote_declare_info) {
            // Flag 8646 combined with marketType 1 queries id_Mark 3; every other combination uses
            // 12774.
            if (AppFeatureConfig.getAppFlag() == 8646 && marketType == 1) {
                bundle.putInt("id_Mark", 3);
            } else {
                bundle.putInt("id_Mark", 12774);
            }
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", marketType);
            bundle.putString("name_Mark", this.getResources().getString(R.string.SH_AND_HK_VOTE_RESULT));
            startActivity(GgtQuiryActivity.class, bundle);
        }
    }

    /** The HK-connect shareholder accounts ({1021, 1019}) of the link: 0 Shanghai, 1 Shenzhen. */
    private String[][] typeWithArr(int marketType) {
        // Only the value 1 selects sgtAccounts; 0 and any other value fall back to hgtAccounts.
        return marketType == 1 ? GgtTradeMenu.sgtAccounts : GgtTradeMenu.hgtAccounts;
    }

    private void readArguments() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Without extras marketType keeps its default 0, which selects hgtAccounts and the
            // 12774 result query.
            marketType = args.getInt("sh_sz_type");
        }
    }

    private void bindListeners() {
        declareButton.setOnClickListener(this);
        declareInfoButton.setOnClickListener(this);
    }

    @Override
    public boolean OnChildClick(View v) {
        // A tap on the header child tagged 0 closes the screen; the method returns false in every
        // case.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "投票";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }
}
