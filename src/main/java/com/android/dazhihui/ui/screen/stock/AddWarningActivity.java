/*
 * Screen for creating an alert. It places an AddWarningFragment in the frame container and closes
 * when the title back button is tapped. It colors its title bar to match the current look face,
 * and reports every touch to the fragment before normal dispatch.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 新建提醒
 *
 */
public class AddWarningActivity extends BaseActivity implements View.OnClickListener {

	
	AddWarningFragment warningFragment;
	FrameLayout frameLayout;
	private View titleLayout;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.message_warn_activity);
		titleLayout = findViewById(R.id.title_layout);
		View v = findViewById(R.id.title_back);
		TextView titleStr = (TextView) findViewById(R.id.title_str);
		titleStr.setText(getString(R.string.gjyj));
		v.setOnClickListener(this);
		frameLayout = (FrameLayout) findViewById(R.id.frame);
		// Looking the fragment up by tag first reuses the one the fragment manager restores after
		// the activity is recreated, so a second copy is not added to the frame.
		warningFragment = (AddWarningFragment) getSupportFragmentManager().findFragmentByTag("mAddWarningFragment");
		if (warningFragment == null) {
			warningFragment = new AddWarningFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.frame, warningFragment, "mAddWarningFragment").commitAllowingStateLoss();
		}
		// This call comes last in init because titleLayout is only found above; while it is still
		// unset, the null checks in changeLookFace skip the title bar.
		changeLookFace(mLookFace);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_back){
			finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The fragment is told of each touch first, and the normal dispatch result is then
		// returned unchanged.
		if(warningFragment != null){
			warningFragment.onTouchDispatched();	
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// Only BLACK and WHITE recolor the title bar; any other look face leaves it as it is.
		if (lookFace != null) {
			switch (lookFace) {
			case BLACK:
				if (titleLayout != null) {
					int color = getResources().getColor(R.color.theme_black_head_bg_color);
					titleLayout.setBackgroundColor(color);
				}
				break;
			case WHITE:
				if (titleLayout != null) {
					int color = getResources().getColor(R.color.theme_white_head_bg_color);
					titleLayout.setBackgroundColor(color);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
