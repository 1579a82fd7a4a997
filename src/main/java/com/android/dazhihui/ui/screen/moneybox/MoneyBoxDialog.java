/*
 * Shows a styled dialog with a title, body text and up to two buttons whose labels and listeners
 * the setters store and onCreate applies. The setters must run before the dialog is first created,
 * because onCreate reads these fields only once.
 */
package com.android.dazhihui.ui.screen.moneybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;

public class MoneyBoxDialog extends Dialog{
	
	String title, content;
	Context context;
	
	String okText;
	View.OnClickListener okListener;
	String cancelText;
	View.OnClickListener cancelListener;
	
	public MoneyBoxDialog(Context context, String title, String content) {
		super(context, R.style.MoneyBoxDialog);
		this.context = context;
		this.title = title;
		this.content = content;
	}
	
	/**
	 * 设置确定按钮文字及点击事件
	 * @param okText
	 * @param okListener
	 */
	public void setOkButton(String okText, View.OnClickListener okListener) {
		this.okText = okText;
		this.okListener = okListener;
	}
	
	/**
	 * 设置取消按钮文字及点击事件
	 * @param cancelText
	 * @param cancelListener
	 */
	public void setCancelButton(String cancelText, View.OnClickListener cancelListener) {
		this.cancelText = cancelText;
		this.cancelListener = cancelListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, so the layout's own title
		// view stands in for the system title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moneybox_dialog);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		TextView tvContent = (TextView) findViewById(R.id.content);
		Button okButton = (Button) findViewById(R.id.button_ok);
		Button cancelButton = (Button) findViewById(R.id.button_cancel);
		// Concatenating with an empty string turns a null title or content into the text null.
		tvTitle.setText(title+"");
		tvContent.setText(content+"");
		// A button is shown only when its label was set, and otherwise keeps the layout's
		// visibility; a click does not dismiss the dialog unless the listener does.
		if(okText != null) {
			okButton.setText(okText+"");
			okButton.setOnClickListener(okListener);
			okButton.setVisibility(View.VISIBLE);
		}
		if(cancelText != null) {
			cancelButton.setText(cancelText+"");
			cancelButton.setOnClickListener(cancelListener);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
}
