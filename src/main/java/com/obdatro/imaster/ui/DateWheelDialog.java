/*
 * Shows a bottom-anchored, full-width dialog with three wheels for year, month and day, and
 * reports the chosen date as a string. The wheel positions are the only date state: the year index
 * is offset from minYear, the month and day wheels hold zero-based indices, and getYear, getMonth
 * and getDay translate them. A change on the year or month wheel calls refreshDayWheel, which
 * resizes the day wheel to the month's length and clamps the day. setDate positions the wheels and
 * shows the dialog; submit builds the date string, hands it to the listener, then dismisses.
 */
package com.obdatro.imaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.widget.OnWheelChangedListener;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter2;
import com.obdatro.imaster.utils.DateUtils;
import com.obdatro.imaster.utils.DateUtils.DatePattern;

import java.util.Calendar;
import java.util.Date;

/** 日期选择时间滚轮对话框 */
public class DateWheelDialog {
  /**
   * Suffix labels for the year, month and day wheels, indexed 0, 1 and 2 in that order.
   */
  private static final String[] UNITS = new String[] { "年", "月", "日" };
  private Dialog dialog;
  private WheelView yearWheel;
  private WheelView monthWheel;
  private WheelView dayWheel;
  private Context context;
  private TextView cancelButton;
  private TextView submitButton;
  /**
   * Replaced in the constructor by the current year minus and plus 100, so the year wheel spans
   * 201 entries.
   */
  private int minYear = 1900;
  private int maxYear = 2200;
  /**
   * Length of the selected month, used by getDay to clamp the day; it stays 31 until
   * refreshDayWheel first recomputes it.
   */
  private int daysInMonth = 31;
  private DateWheelAdapter yearAdapter;
  private DateWheelAdapter monthAdapter;
  private DateWheelAdapter dayAdapter;
  private OnDateSelectedListener dateListener;

  public DateWheelDialog(Context ctx) {
      context = ctx;
      dialog = new Dialog(context, R.style.Button_Anim_Dialog);
      Window win = dialog.getWindow();
      // Clearing the decor padding keeps the MATCH_PARENT width below from being reduced by the
      // window's default inset.
      win.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams attrs = win.getAttributes();
      win.setGravity(Gravity.BOTTOM);
      attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
      attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
      win.setAttributes(attrs);
      dialog.setContentView(R.layout.view_whell_date_dialog);

      // init view
      yearWheel = (WheelView) dialog.findViewById(R.id.wv_choose_year);
      monthWheel = (WheelView) dialog.findViewById(R.id.wv_choose_month);
      dayWheel = (WheelView) dialog.findViewById(R.id.wv_choose_day);
      cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel);
      submitButton = (TextView) dialog.findViewById(R.id.tv_submit);

      // init year
      int currentYear = DateUtils.getYear(new Date());
      // setYear and getYear convert between a year and its wheel index using minYear.
      minYear = currentYear - 100;
      maxYear = currentYear + 100;
      yearAdapter = new DateWheelAdapter(context, minYear, maxYear, currentYear);
      yearAdapter.setLabel(UNITS[0]);
      yearWheel.setViewAdapter(yearAdapter);
      yearWheel.addChangingListener(new OnWheelChangedListener() {
          @Override
          public void onChanged(WheelView wheel, int oldValue, int newValue) {
              // newValue is a wheel index, so minYear is added back before setYear, which
              // subtracts it again and clamps; the day wheel is then resized because the year
              // decides February's length.
              setYear(minYear + newValue);
              refreshDayWheel();
          }
      });

      // init month
      monthAdapter = new DateWheelAdapter(context, 1, 12, 1);
      monthAdapter.setLabel(UNITS[1]);
      monthWheel.setViewAdapter(monthAdapter);
      monthWheel.addChangingListener(new OnWheelChangedListener() {
          @Override
          public void onChanged(WheelView wheel, int oldValue, int newValue) {
              // A new month can have a different length, so the day wheel is rebuilt right after.
              setMonth(newValue);
              refreshDayWheel();
          }
      });

      // init day
      dayAdapter = new DateWheelAdapter(context, 1, computeDaysInMonth(), 1);
      dayAdapter.setLabel(UNITS[2]);
      dayWheel.setViewAdapter(dayAdapter);
      dayWheel.addChangingListener(new OnWheelChangedListener() {
          @Override
          public void onChanged(WheelView wheel, int oldValue, int newValue) {
              setDay(newValue);
          }
      });

      cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              dismissDialog();
          }
      });

      submitButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Unlike cancel, submit reports the wheels' current date before closing.
              notifyDateSelected();
              dismissDialog();
          }
      });
  }

  public void setDateListener(OnDateSelectedListener l) {
    dateListener = l;
  }

  /**
   * Replaces the day adapter only when its item count differs from the new month length, then
   * re-selects the clamped day. Example: day 31 (index 30) and a switch to a 30-day month give
   * getDay() = min(31, 30) = 30, so setDay(29) selects day 30.
   */
  public void refreshDayWheel() {
    // refresh day wheel for month change
      daysInMonth = computeDaysInMonth();
    if (dayAdapter == null || dayAdapter.getItemsCount() != daysInMonth) {
        dayAdapter = new DateWheelAdapter(context, 1, daysInMonth, getDay());
      dayAdapter.setLabel(UNITS[2]);
      dayWheel.setViewAdapter(dayAdapter);
    }
    setDay(getDay() - 1);
  }
  
  private int computeDaysInMonth() {
    // getMonth() is zero-based, so 1 is added: year Y with month index 1 becomes the string "Y-2",
    // which is parsed back into a Date.
    Date d = DateUtils.parseDateAuto(getYear() + "-" + (getMonth() + 1));
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, DateUtils.getYear(d));
    // DateUtils.getMonth is treated as one-based here, so 1 is subtracted for Calendar's
    // zero-based MONTH field.
    c.set(Calendar.MONTH, DateUtils.getMonth(d) - 1);
    // Returns the largest day of month Calendar allows for that year and month, such as 28 or 29
    // for February depending on the leap year.
    return c.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  private void notifyDateSelected() {
      // Parts are not zero-padded: month index 2 and day 5 give "Y-3-5"; convertDateAuto then
      // formats it with the YYYY_MM_DD pattern before the listener gets it.
      String yyyymmdd = getYear() + "-" + (getMonth() + 1) + "-" + getDay();
      // With no listener set, submit only closes the dialog.
      if (dateListener != null) {
          dateListener.onDateSelected(DateUtils.convertDateAuto(yyyymmdd, DatePattern.YYYY_MM_DD));
      }
    }

  /**
   * 设置当前选时的时间并显示对话框
   *
   * @param date 用于初始化设置
   */
  public void setDate(Date date) {
      // DateUtils month and day are one-based, so both are shifted down to wheel indices; the year
      // is clamped by setYear.
      setYear(DateUtils.getYear(date));
      setMonth(DateUtils.getMonth(date) - 1);
      setDay(DateUtils.getDayOfMonth(date) - 1);
    if (dialog != null) {
        dialog.show();
    }
  }

  public void dismissDialog() {
    // Dismissing only while showing lets cancel, submit and other callers invoke this repeatedly.
    if (dialog.isShowing()) {
        dialog.dismiss();
    }
  }

  /**
   * 设置当前选时的时间并显示对话框
   *
   * @param dateStr yyyy-MM-dd
   */
  public void setDate(String dateStr) {
      // The string is parsed with DateUtils.parseDateAuto and then handled like the Date overload,
      // including showing the dialog.
      setDate(DateUtils.parseDateAuto(dateStr));
  }

  /** year begin at 0 = start, end at n = start + n */
  private void setYear(int year) {
      // Clamps the index into 0..maxYear - minYear: a year 5 below minYear selects index 0, and
      // one 3 above maxYear selects index 200.
      yearWheel.setCurrentItem(Math.max(0, Math.min(year - minYear, maxYear - minYear)));
  }

  /** return year starting from start */
  private int getYear() {
      // Example: index 100 gives minYear + 100, the current year when the dialog was built.
      return minYear + Math.min(yearWheel.getCurrentItem(), maxYear);
  }

  /** 0 = January, 11 = December. */
  public void setMonth(int month) {
      monthWheel.setCurrentItem(month);
  }

  /** 0 = January, 11 = December. */
  private int getMonth() {
      return monthWheel.getCurrentItem();
  }

  /** 0 = first day of month */
  private void setDay(int day) {
      dayWheel.setCurrentItem(day);
  }

  /** return day of month */
  private int getDay() {
      // Wheel index plus one, capped by daysInMonth, so a position past the month's end reads as
      // its last day.
      return Math.min(dayWheel.getCurrentItem() + 1, daysInMonth);
  }

  /**
   * Receives the formatted date string when submit is pressed.
   */
  public interface OnDateSelectedListener {
    void onDateSelected(String date);
  }

  /** 数字选择器列表适配器 */
  private class DateWheelAdapter extends ArrayWheelAdapter2 {
      int currentValue;
      int selectedValue;

      public DateWheelAdapter(Context context, int minValue, int maxValue, int selected) {
          super(context, minValue, maxValue);
          selectedValue = selected;
          setTextSize(24);
      }

      @Override
      protected void configureTextView(TextView view) {
          super.configureTextView(view);
          view.setTypeface(Typeface.SANS_SERIF);
      }

      @Override
      public CharSequence getItemText(int index) {
          // Records the index whose text was last requested in currentValue, then defers to the
          // base adapter.
          currentValue = index;
          return super.getItemText(index);
      }
  }
}
