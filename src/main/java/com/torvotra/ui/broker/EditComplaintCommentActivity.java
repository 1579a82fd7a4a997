/*
 * Edits complaint text, starting from an optional "complaint_content" extra, and returns it to the
 * caller. Save sends the trimmed text back with RESULT_OK, but only when it is at least 15
 * characters long. Back and Cancel both open a confirm dialog, and its right button returns
 * RESULT_OK with an empty string.
 */
package com.torvotra.ui.broker;

import com.obdatro.app.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.CommonDialog;

/**
 * 编辑投诉内容
 */
public class EditComplaintCommentActivity extends BaseActivity {
	private TextView rightBtn;
	private EditText contentEdit;
	private String complaintContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_complaint);
		setBackButton("取消", false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setTitleText("投诉内容");
		rightBtn = (TextView) findViewById(R.id.title_right_btn);
		contentEdit = (EditText) findViewById(R.id.et_blog_content);
		Intent intent = getIntent();
		// The extra is optional. Without it the field starts empty.
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("complaint_content")) {
			complaintContent = intent.getExtras().getString("complaint_content");
		}
		if (!TextUtils.isEmpty(complaintContent)) {
			contentEdit.setText(complaintContent);
		}
		setRightButton("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				// Length is counted after trimming, so "  abc  " counts as 3 and is rejected. The
				// Save button is enabled for any non-empty text, so this check is what catches
				// short input.
				if (content.length() < 15) {
					ToastUtils.show(EditComplaintCommentActivity.this,"输入内容小于15个字");
					return;
				}
				// Hides the keyboard before the activity finishes.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0); 
				}
				setResult(RESULT_OK, new Intent().putExtra("complaint_content",
						content));
				finish();
			}
		});
		// setText above runs before the watcher is added, so prefilled text does not enable Save
		// until the user edits it.
		rightBtn.setEnabled(false);
		rightBtn.setTextColor(0xFFAFB6BC);
		// Limits input to 500 characters.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					rightBtn.setEnabled(false);
					rightBtn.setTextColor(0xFFAFB6BC);
				} else {
					rightBtn.setEnabled(true);
					rightBtn.setTextColor(getResources().getColor(
							R.color.text_color_white));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Both the hardware back key and the Cancel button lead here, so leaving without saving
		// always asks for confirmation first.
		showDiscardDialog();
	}

	private void showDiscardDialog() {
		CommonDialog
				.showDialog(
						this,
						"返回后你当前编辑的内容将不保存？",
						new CommonDialog.ButtonListener() {
							@Override
							public void onRightClick() {
								// Discarding also reports RESULT_OK, but with empty content, so
								// the caller gets "" rather than RESULT_CANCELED.
								setResult(RESULT_OK, new Intent().putExtra(
										"complaint_content", ""));
								finish();
							}

							@Override
							public void onLeftClick() {

							}
						}).show();
	}

}
