/*
 * Lets the user pick which page the app opens on and a start and end time window, and keeps both
 * in the private "DefaultScreen" preferences. init first loads the stored values into fields, then
 * builds the views and shows those fields in the radio group and time labels. The radio listener
 * and the time-picker callbacks change the same fields, and only the header's save action writes
 * them back. Closing through the header's tag-0 action drops unsaved changes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class SettingDefaultScreen extends BaseActivity implements DzhHeader.TitleListener {
	private RadioGroup screenGroup = null;
	/**
	 * One picker instance serves both time rows; each row click replaces its title, preset time
	 * and callback.
	 */
	private TimePicker timePicker = null;
	private DzhHeader header;
	@Override
	public void getTitle(DzhHeader header) {

	}

	private RelativeLayout beginTimeLayout, endTimeLayout;
	private TextView beginTimeText, endTimeText;

	/**
	 * pageSwitch and tabIndex together identify the chosen page; one pageSwitch value with
	 * tabIndex 0 or 1 separates the rbSelf and rbMarket choices.
	 */
	private int pageSwitch = 0;
	private int tabIndex = 0;
	private int beginHour = 0;
	private int beginMinute = 0;
	private int endHour = 0;
	private int endMinute = 0;

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_default_page);
		loadSettings();
		initViews();
	}

	private void loadSettings() {
		prefs = getSharedPreferences("DefaultScreen", MODE_PRIVATE);
		pageSwitch = prefs.getInt("Page_Switch_Tag", 0);
		tabIndex = prefs.getInt("Page_Tab_Index_Tag", 0);
		// Missing keys fall back to the home choice (0, 0) and a 9:00 to 16:00 window.
		beginHour = prefs.getInt("Begin_Hour_Tag", 9);
		beginMinute = prefs.getInt("Begin_Minute_Tag", 0);
		endHour = prefs.getInt("End_Hour_Tag", 16);
		endMinute = prefs.getInt("End_Minute_Tag", 0);
	}

	private void initViews() {
		header =(DzhHeader)findViewById(R.id.customHeader);
		header.create(this, this);
		screenGroup = (RadioGroup) this.findViewById(R.id.rgScreen);
		beginTimeLayout = (RelativeLayout) this.findViewById(R.id.rl_begintime);
		endTimeLayout = (RelativeLayout) this.findViewById(R.id.rl_endtime);
		beginTimeText = (TextView) this.findViewById(R.id.tv_begintime);
		endTimeText = (TextView) this.findViewById(R.id.tv_endtime);
		timePicker = new TimePicker(this);

		// With the Mine tab unsupported, its button is hidden, though a stored value can still
		// check it below.
		if (!AppFeatureConfig.isSupportMineTab()) {
			findViewById(R.id.rbMine).setVisibility(View.GONE);
		}

		showTime(beginTimeText, beginHour, beginMinute);
		showTime(endTimeText, endHour, endMinute);

		// The listener is attached before the stored choice is checked below, so that check also
		// runs it and rewrites the same values; an unknown id leaves both fields as they were.
		screenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbHome) {
					pageSwitch = 0;
					tabIndex = 0;
				} else if (checkedId == R.id.rbSelf) {
					pageSwitch = 268435456;
					tabIndex = 0;
				} else if (checkedId == R.id.rbMarket) {
					pageSwitch = 268435456;
					tabIndex = 1;
				} else if (checkedId == R.id.rbInfo) {
					pageSwitch = 536870912;
					tabIndex = 0;
				} else if (checkedId == R.id.rbTrade) {
					pageSwitch = 805306368;
					tabIndex = 0;
				} else if (checkedId == R.id.rbMine) {
					pageSwitch = 1073741824;
					tabIndex = 0;
				}
			}
		});

		// A stored pageSwitch that matches no case leaves every button unchecked, and saving
		// writes it back unchanged unless the user picks one. Any tabIndex other than 0 selects
		// Market.
		switch (pageSwitch) {
		case 0:
			screenGroup.check(R.id.rbHome);
			break;
		case 268435456:
			if (tabIndex == 0)
				screenGroup.check(R.id.rbSelf);
			else
				screenGroup.check(R.id.rbMarket);
			break;
		case 536870912:
			screenGroup.check(R.id.rbInfo);
			break;
		case 1073741824:
			screenGroup.check(R.id.rbMine);
			break;
		case 805306368:
			screenGroup.check(R.id.rbTrade);
			break;
		}

		beginTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePicker.setTitle("起始时间");
				timePicker.setTime(beginHour, beginMinute);
				timePicker.setOnTimeSetListener(new TimePicker.TimeSetListener() {
					@Override
					public void onTimeSet(int hourOfDay, int minute) {
						// Only a start strictly earlier than the current end is kept; equal times
						// are rejected, e.g. 16:00 against an end of 16:00.
						if (isBeforeTime(hourOfDay, minute, endHour, endMinute)) {
							beginHour = hourOfDay;
							beginMinute = minute;
							showTime(beginTimeText, beginHour, beginMinute);
						} else {
							showToast("起始时间必须在截止时间在之前");
						}
					}
				});
			}
		});

		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePicker.setTitle("截止时间");
				timePicker.setTime(endHour, endMinute);
				timePicker.setOnTimeSetListener(new TimePicker.TimeSetListener() {
					@Override
					public void onTimeSet(int hourOfDay, int minute) {
						// The new end must fall strictly after the current start, checked the same
						// way in minutes.
						if (isBeforeTime(beginHour, beginMinute, hourOfDay,
								minute)) {
							endHour = hourOfDay;
							endMinute = minute;
							showTime(endTimeText, endHour, endMinute);
						} else {
							showToast("截止时间必须在起始时间之后");
						}
					}
				});
			}
		});
	}

	/**
	 * One editor is created on first save and reused. commit writes synchronously, and the success
	 * toast shows whatever commit returns.
	 */
	private void saveSettings() {
		if (editor == null)
			editor = prefs.edit();
		editor.putInt("Page_Switch_Tag", pageSwitch);
		editor.putInt("Page_Tab_Index_Tag", tabIndex);
		editor.putInt("Begin_Hour_Tag", beginHour);
		editor.putInt("Begin_Minute_Tag", beginMinute);
		editor.putInt("End_Hour_Tag", endHour);
		editor.putInt("End_Minute_Tag", endMinute);
		editor.commit();
		showToast("保存成功");
	}

	private void showToast(String info) {
		Toast toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Only the minute is padded: 9 and 5 give "9:05", while 16 and 0 give "16:00".
	 */
	private void showTime(TextView textView, int hour, int minute) {
		textView
				.setText(new StringBuilder()
						.append(hour)
						.append(":")
						.append((minute < 10) ? new StringBuilder().append("0")
								.append(minute) : minute).toString());
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 16680;
		titleConfig.rightText = "保存";
		titleConfig.title = getString(R.string.SystemSettingMenu_DefaultScreen);
		titleConfig.listener = new DzhHeader.ChildClickListener(){
			@Override
			public boolean OnChildClick(View v) {
				// Tag 0 closes without saving, tag 3 saves and stays on the page, and other tags
				// do nothing; every click is reported as handled.
				int index = (Integer) v.getTag();
				switch (index) {
				case 0:
					finish();
					break;
					
				case 3:
					saveSettings();
					break;

				default:
					break;
				}
				return true;
			}
		};
	}

	@Override
	protected void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		// The header's look is refreshed after the base class applies the new look.
		header.refreshLookFace();
	}

	/**
	 * Compares minutes since midnight: 9:30 is 570 and 16:00 is 960, so the result is true.
	 */
	private boolean isBeforeTime(int beginHour, int beginMinute, int endHour,
			int endMinute) {
		int beginMinuteSum = beginHour * 60 + beginMinute;
		int endMinuteSum = endHour * 60 + endMinute;
		if (beginMinuteSum < endMinuteSum)
			return true;
		else
			return false;
	}

}
