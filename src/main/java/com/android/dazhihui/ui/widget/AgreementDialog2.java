/*
 * Makes confirming the agreement dialog depend on the hint checkbox being ticked: tapping the tick
 * image flips the inherited checked flag. A confirm click while unticked shows a prompt and keeps
 * the dialog open. setCheckDisabled turns this requirement off.
 */
package com.android.dazhihui.ui.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * 协议对话框：未勾选提示项时不能确认.
 */
public class AgreementDialog2 extends AgreementDialog {
	/**
	 * When true, confirm calls the listener even while unticked.
	 */
	private boolean checkDisabled = false;
	public void setCheckDisabled(boolean checkDisabled){
		this.checkDisabled = checkDisabled;
	}
	@Override
	public void onContentReady(View v) {
		checkImage = (ImageView) v.findViewById(R.id.imgCheck);
		hintView = (TextView) v.findViewById(R.id.tvHint);
		if (!TextUtils.isEmpty(hintText)) {
			hintView.setText(Html.fromHtml(hintText));
		}
		checkImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checked) {
					checkImage
							.setBackgroundResource(R.drawable.news_comment_cbox_normal);
					checked = false;
				} else {
					checkImage
							.setBackgroundResource(R.drawable.news_comment_cbox_checked);
					checked = true;
				}
			}
		});
	}
	
	@Override
	public void handleButtonClick(View v) {
		if (v.getId() == R.id.confirm) {
			if (confirmButtonListener != null) {
				if (!checked && !checkDisabled) {
					// keepOpen makes the dismiss step below skip once, and the prompt quotes the
					// hint view's current text.
					keepOpen = true;
					showMessage("提示", "阅读完以上协议,请打钩“"+hintView.getText().toString()+"”");
				}else{
					confirmButtonListener.onListener();
				}
			}
		} else if (v.getId() == R.id.cancel) {
			if (cancelButtonListener != null) {
				cancelButtonListener.onListener();
			}
		}

		// keepOpen is cleared after each use, so the next click dismisses unless keepOpen is set
		// again; a confirm click with no confirm listener just dismisses.
		if (keepOpen) {
			keepOpen = false;
		} else {
			dismiss();
		}
	}
}
