/*
 * Builds a centered, back-cancellable progress dialog whose theme is chosen by ProgressStyle. The
 * create factory is the entry point; it sets the content layout before returning, and setMessage
 * then writes into that layout's label. If the label is not found, setMessage does nothing.
 * dismiss never lets an exception reach its caller.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.android.dazhihui.R;

public class ProgressDialog2 extends Dialog{
	public ProgressDialog2(Context context, int theme) {
		super(context, theme);
	}

	public ProgressDialog2(Context context) {
		super(context);
	}

	public enum ProgressStyle {
		DEFAULT, LOTTERY_COMMON,COMMON,LOTTERY_OVERLAY
	}
	
	public static ProgressDialog2 create(Context context,ProgressStyle style) {
		ProgressDialog2 progressDialog = null;
		switch (style) {
		case DEFAULT:
			progressDialog =  new ProgressDialog2(context);
			break;
		// LOTTERY_COMMON and COMMON build identical dialogs with the CommProgressDialog style, and
		// DEFAULT uses the context's default dialog theme.
		case LOTTERY_COMMON:
			progressDialog =  new ProgressDialog2(context, R.style.CommProgressDialog);
			break;
		case COMMON:
			progressDialog =  new ProgressDialog2(context, R.style.CommProgressDialog);
			break;
		case LOTTERY_OVERLAY:
			progressDialog =  new ProgressDialog2(context, R.style.CustomProgressDialog);
			break;
		// Not reached by the four current constants; a null style throws at the switch before any
		// case is chosen.
		default:
			progressDialog = new ProgressDialog2(context);
			break;

		}
		progressDialog.setContentView(R.layout.ui_custom_progress);
		// Gravity is written into the window's live attributes after the content is set, so the
		// dialog appears in the middle of the screen when shown.
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressDialog.setCancelable(true);
		// 默认可以点返回取消进度条

		return progressDialog;
	}

	/**
	 * Sets a message to be displayed in the ProgressDialog.
	 * 
	 * @param message
	 *            Will be displayed in the progress dialog
	 */
	public void setMessage(String message) {
		TextView text = (TextView) findViewById(R.id.dialog_load_info);
		if (text != null)
			text.setText(message);
	}


	@Override
	public void dismiss() {
		try {
			// Any exception raised by the base dismiss is printed and dropped, so callers can
			// dismiss without guarding the call.
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
