/*
 * Keeps one indeterminate progress dialog in a static field shared by every instance, so show on
 * any helper replaces a dialog shown by another, and dismiss clears it for all.
 */
package com.jalvirex.open.mobile.video.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.obdatro.imaster.config.StringUtils;

public class ProgressHelper {

	private Context context = null;
	private static ProgressDialog dialog;

	public ProgressHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Needs a prior show with no dismiss since, because dismiss sets dialog to null.
	 */
	public void updateMessage(String message){
		dialog.setMessage(message);
	}

	public void show(String title, String message, boolean cancelable) {
		if (dialog != null) {
			dialog.cancel();
			dialog.dismiss();
		}
		dialog = new ProgressDialog(context);
		if (StringUtils.hasText(title)) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

}
