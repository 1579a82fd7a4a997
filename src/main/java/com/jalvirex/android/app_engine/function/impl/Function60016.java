/*
 * Opens a date-wheel picker seeded from the request's year, month and day, and reports the picked
 * date back to the web page. invoke builds the starting date, posts the dialog to the framework
 * handler and always returns null. Any exception is only printed. When a date is chosen,
 * updateDate wraps it with the request's selector into call 50251 and sends it through the current
 * OpenWebActivity.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.thinkive.framework.FrameworkManager;
import com.obdatro.imaster.ui.DateWheelDialog;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.open.mobile.account.data.util.StringUtils;
import com.torvotra.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 显示时间选择器
 */
public class Function60016 implements JsFunction {

    @Override
    public String invoke(Activity activity, JSONObject data) {

        try {
            String selector = data.getString("selector");
            // A blank selector is only logged. The picker still opens, and the blank value is
            // echoed back with the chosen date.
            if (StringUtils.isBlank(selector)) {
                Log.e("", "________________selector不能为空");
            }
            String year = data.getString("year");
            String month = data.getString("month");
            String day = data.getString("day");

            // The parts are joined as given, with no zero padding, so month "5" stays "5" rather
            // than "05".
            String currentDate=year+"-"+month+"-"+day;
            // 初始化当前日期
            Date date = null;
            if (TextUtils.isEmpty(year)||TextUtils.isEmpty(month)||TextUtils.isEmpty(day)){
                currentDate = DateUtils.formatWithDatePattern(new Date(), DateUtils.DatePattern.YYYY_MM_DD);
            }

            // This value replaces the starting date with today plus 100 days. It is checked after
            // the empty-field fallback, so it wins over it.
            if ("3000".equalsIgnoreCase(year) && "11".equalsIgnoreCase(month) && "31".equalsIgnoreCase(day)) {
                date = DateUtils.addDays(new Date(),100);
                currentDate = DateUtils.formatWithDatePattern(date, DateUtils.DatePattern.YYYY_MM_DD);
            }
            // 弹出日期选择窗
            if (activity != null) {
                // The anonymous Runnable below can only capture a final local, so the reassigned
                // currentDate is copied here.
                final String currentDateF = currentDate;
                FrameworkManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showDatePickerDialog(activity, currentDateF,selector);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates the dialog, attaches a listener that forwards the picked date string with the
     * selector to updateDate, and then sets the initial date.
     */
    private void showDatePickerDialog(Context context, String currentDate, final String selector) {

        DateWheelDialog dateWheelDialog = new DateWheelDialog(context);
        dateWheelDialog.setDateListener(new DateWheelDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                updateDate(date, selector);
            }
        });
        dateWheelDialog.setDate(currentDate);
    }

    /**
     * Looks up the current OpenWebActivity instance and drops the result if there is none.
     * Otherwise it sends {date, selector} as call 50251 on that activity's UI thread.
     */
    private void updateDate(String date, String selector) {
        try {
            final OpenWebActivity activity = OpenWebActivity.getInstance();
            if (activity == null) {
                Log.e("", "--------Function60016------- 获取  --OpenWebActivity.getInstance() 为null-------------");
                return;
            }
            JSONObject json = new JSONObject();
            json.put("date", date);
            json.put("selector", selector);
            final JsonItem jsonItem = new JsonItem("open", "", "50251", json);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.sendCallMessage(jsonItem);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
