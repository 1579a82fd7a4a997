/*
 * Offers three entries for the HK Stock Connect corporate actions of the link passed in as
 * sh_sz_type. The declare entry picks the first shareholder account of that link from GgtTradeMenu
 * and opens BehaviorInfo with it. The result and cancel entries both open the shared
 * GgtQuiryActivity list, and id_Mark tells it which query to run. The header's back cell closes
 * the screen.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.BehaviorInfo;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * HK Stock Connect corporate actions of a link (sh_sz_type): the actions open to the link's
 * shareholder account (BehaviorInfo), their declarations (12776) and the declarations that can
 * still be cancelled (category 6, cancelled through 12772).
 */
public class CompanyDeclareMenu extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * A value of 1 selects GgtTradeMenu.szMenu; any other value selects shMenu, including the 0
     * left when no extras came.
     */
    private int marketType;
    private DzhHeader header;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_company_declare_layout);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            marketType = args.getInt("sh_sz_type");
        }
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        findViewById(R.id.tv_behavior_declare).setOnClickListener(this);
        findViewById(R.id.tv_behavior_result).setOnClickListener(this);
        findViewById(R.id.tv_behavior_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.tv_behavior_declare) {
            // The menus are read only after loadMenu. Row 0 gives the account type in column 0 and
            // the account code in column 1. A null or empty menu leaves both extras out of the
            // bundle.
            GgtTradeMenu.loadMenu();
            String[][] accounts = marketType == 1 ? GgtTradeMenu.szMenu : GgtTradeMenu.shMenu;
            if (accounts != null && accounts.length > 0) {
                bundle.putString("AccountType", accounts[0][0]);
                bundle.putString("AccountCode", accounts[0][1]);
            }
            bundle.putInt("sh_sz_type", marketType);
            startActivity(BehaviorInfo.class, bundle);
            return;
        }
        // Any click other than the declare and result ids falls to the cancel list (id_Mark 6), so
        // a new clickable view needs its own branch.
        if (v.getId() == R.id.tv_behavior_result) {
            bundle.putInt("id_Mark", 12776);
            bundle.putString("name_Mark", getString(R.string.SH_AND_HK_BEHAVIOR_RESULT));
        } else {
            bundle.putInt("id_Mark", 6);
            bundle.putString("name_Mark", getString(R.string.SH_AND_HK_BEHAVIOR_CANCEL));
        }
        bundle.putInt("mark_type", 1);
        bundle.putInt("sh_sz_type", marketType);
        startActivity(GgtQuiryActivity.class, bundle);
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 is the back cell; false is returned in every case.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.SH_AND_HK_BEHAVIOR_DECLARE_NEW);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }
}
