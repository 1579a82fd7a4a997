/*
 * Shows the account's branch in three text views under a header, and its only state is the header.
 * init builds the header, then fills the views from the extras, and the header callbacks close the
 * screen on its back button and redraw the title when the theme changes.
 */
package com.android.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.obdatro.jzdzh.R;

/**
 * The account's branch (营业部): its name, address and contact, from the MyInfoBean under "data"
 * that the account detail screen hands on; "--" where a value is missing.
 */
public class MyBussinessActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	private DzhHeader mHeader;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.my_bussiness_activity);
		mHeader = (DzhHeader) findViewById(R.id.dzh_header);
		mHeader.create(this, this);
		// Stays null when the intent has no extras or no "data" entry, which shows "--" in all
		// three fields.
		MyInfoBean bean = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = bundle.getParcelable("data");
		}
		show(R.id.tv_business, bean == null ? null : bean.getBusiness());
		show(R.id.tv_address, bean == null ? null : bean.getAddress());
		show(R.id.tv_contact, bean == null ? null : bean.getContact());
	}

	/**
	 * Empty strings are treated like null and shown as "--".
	 */
	private void show(int id, String value) {
		((TextView) findViewById(id)).setText(TextUtils.isEmpty(value) ? "--" : value);
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 on a header child closes the screen; returning false leaves other taps to the
		// header's own handling.
		if ((int) v.getTag() == 0)
			finish();
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
		titleObj.style = 40;
		titleObj.title = "营业部信息";
		titleObj.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleBar) {
		// The header passes itself back here, so mHeader always points at the header in use.
		this.mHeader = titleBar;
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		// The title is redrawn so it takes the new theme's colours.
		super.changeLookFace(lookFace);
		mHeader.refreshTitle();
	}
}
