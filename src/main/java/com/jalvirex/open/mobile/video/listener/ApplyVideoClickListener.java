/*
 * Attaches itself as the click handler for views bound under one binding type. When the apply
 * button is clicked, it asks the hosting ApplyVideoActivity to apply for video and then closes
 * that activity.
 */
package com.jalvirex.open.mobile.video.listener;

import android.view.View;

import com.obdatro.app.R;
import com.jalvirex.adf.base.BaseComponent;
import com.jalvirex.adf.core.data.CaseInsensitiveMap;
import com.jalvirex.adf.core.data.DataManager;
import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;

/**
 * 申请见证
 *
 */
public class ApplyVideoClickListener extends BaseComponent implements View.OnClickListener {

	private CaseInsensitiveMap session;
	private ApplyVideoActivity activity;

	public ApplyVideoClickListener()
	{
		this.session = DataManager.getInstance().getCache();
	}

	@Override
	public void bindView(int what, View v) {
		switch (what) {
			// binding type under which views get this click listener
			case 7974913:
				v.setOnClickListener(this);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The cast throws ClassCastException if the component's context is not an
		// ApplyVideoActivity.
		activity = (ApplyVideoActivity) getContext();
		if (v.getId() == R.id.btn_apply_video) {
			activity.applyVideo();
			activity.finish();
		}
	}

}
