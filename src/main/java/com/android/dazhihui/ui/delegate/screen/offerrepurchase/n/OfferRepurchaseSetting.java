/*
 * Settings screen with three rows, each opening its own screen: agreement signing, the automatic
 * balance setting, or authority logoff. The header bar supplies the title, closes the activity
 * when the child tagged 0 is clicked, and is refreshed when the theme changes.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class OfferRepurchaseSetting extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	private DzhHeader header;
	private RelativeLayout rlAgreementSign;
	private RelativeLayout rlAutoBalance;
	private RelativeLayout rlAgreementCancel;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.offerrepurchase_setting_layout);
		
		initViews();
	}

	private void initViews(){
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
		
        rlAgreementSign = (RelativeLayout) findViewById(R.id.rlAgreementSign);
        rlAutoBalance = (RelativeLayout) findViewById(R.id.rlAutoBalance);
        rlAgreementCancel = (RelativeLayout) findViewById(R.id.rlAgreementCancel);
        
        // The activity is the single click listener for all three rows, and onClick tells them
        // apart by view id.
        rlAgreementSign.setOnClickListener(this);
        rlAutoBalance.setOnClickListener(this);
        rlAgreementCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlAgreementSign) {
			startActivity(OfferRepurchaseAgreementSign.class);
		}else if (v.getId() == R.id.rlAutoBalance) {
			startActivity(OfferRepurchaseAutoBalanceSetting.class);
		}else if (v.getId() == R.id.rlAgreementCancel) {
			startActivity(OfferRepurchaseAuthorityLogoff.class);
		}
	}
	
	@Override
	public boolean OnChildClick(View view) {
		// Only the header child tagged 0 finishes the activity; false is returned in every case.
		if (((Integer) view.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}


	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.title = "设置";
		config.style = 40;
		config.listener = this;
	}


	@Override
	public void getTitle(DzhHeader header) {
		// Keeps the header passed back by DzhHeader so that changeLookFace refreshes that
		// instance.
		this.header = header;
	}


	@Override
	protected void changeLookFace(LookFace which) {
		super.changeLookFace(which);
		header.refreshLookFace();
	}
}
