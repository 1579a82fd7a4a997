/*
 * A screen with a header and one tappable frame. The frame opens a web page through InvestSdk,
 * using a URL received in the launching intent's "data" extra. The header is created with this
 * activity as both click and title listener, and a tap on the child tagged 0 closes the screen.
 */
package com.android.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.jzdzh.R;

public class AccountCancelActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	private DzhHeader mHeader;
	private FrameLayout mFrameCancel;
	private String mCancelUrl;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.account_cancel_activity);
		findViews();
		registerListener();
		initData();
	}

	private void findViews() {
		mHeader = (DzhHeader) findViewById(R.id.dzh_header);
		mFrameCancel = (FrameLayout) findViewById(R.id.frame_cancel);
	}
	
	private void registerListener() {
		// 销户
		mFrameCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the intent carried no extras, mCancelUrl is still null when passed here.
				InvestSdk.getInstance().openWebPage((Context) AccountCancelActivity.this, mCancelUrl);
			}
		});
	}
	
	private void initData() {
		mHeader.create(this, this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCancelUrl = bundle.getString("data");
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// The tag is cast to int, so every header child routed here needs an Integer tag. Only tag
		// 0 closes the screen, and the method always returns false.
		if ((int) v.getTag() == 0)
			finish();
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
		titleObj.style = 40;
		titleObj.title = "交易账户信息";
		titleObj.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleBar) {
		// Replaces the header found in findViews with the one the header hands back, so
		// refreshTitle acts on that instance.
		this.mHeader = titleBar;
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		mHeader.refreshTitle();
	}
}
