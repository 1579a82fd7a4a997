/*
 * Shows a date wheel for a web page and sends the chosen date back to it. handle checks that year,
 * month and day are present, stores the web view, selector, module name and context in fields, and
 * posts the dialog to the framework handler. When a date is picked, onDateSelected builds a 50251
 * message from that stored state and dispatches it through MessageManager. Because the state lives
 * in fields, a second request overwrites what an earlier pending dialog will reply with.
 */
package com.android.thinkive.framework.message.action;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.view.MyWebView;
import com.obdatro.imaster.ui.DateWheelDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期选择器
 */
public class DatePickerHandler implements MessageHandler {
	private String selector;
	private Date lastDate = null;
	private String moduleName;

	private MyWebView webView;
	private Context context;

	@Override
	public String handle(Context context, AppMessage appMessage) {
		this.context = context;

		webView = appMessage.getWebView();
		JSONObject content = appMessage.getContent();
		// moduleName becomes the reply's source, so the router skips that module when it looks for
		// a handler.
		moduleName = appMessage.getContent().optString("moduleName");
		String year = content.optString("year");
		String month = content.optString("month");
		String day = content.optString("day");
		selector = content.optString("selector");

		// The checks run in order year, month, day, and the first empty part decides the error
		// number, -5025001 to -5025003.
		if (TextUtils.isEmpty(year)) {
			return MessageManager.getInstance(context).buildResult(-5025001, "年份不能为空", null);
		}
		if (TextUtils.isEmpty(month)) {
			return MessageManager.getInstance(context).buildResult(-5025002, " 月份不能为空", null);
		}
		if (TextUtils.isEmpty(day)) {
			return MessageManager.getInstance(context).buildResult(-5025003, "日期不能为空", null);
		}
		// The parts are joined with hyphens as given, with no padding or range check, so month "3"
		// stays "3".
		final String date = year + "-" + month + "-" + day;
		
		FrameworkManager.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Uses the stored context field, which holds the same context that handle
				// received.
				showDatePicker(DatePickerHandler.this.context, date);
			}
		});
		return MessageManager.getInstance(context).buildResult(1, null, null);
	}

	private void showDatePicker(Context context, String date) {
		DateWheelDialog dialog = new DateWheelDialog(context);
		dialog.setDateListener(new DateWheelDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(String date) {
				DatePickerHandler.this.onDateSelected(date);
			}
		});
		dialog.setDate(date);
	}

	private void onDateSelected(String date) {
		try {
			JSONObject contentObject = new JSONObject();
			contentObject.put("date", date);
			contentObject.put("selector", selector);
			// No target is set, so the router offers the reply to every module except the one
			// named by moduleName.
			AppMessage message = new AppMessage(50251, contentObject);
			message.setSourceModule(moduleName);
			message.setWebView(webView);

			MessageManager.getInstance(context).dispatch(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
