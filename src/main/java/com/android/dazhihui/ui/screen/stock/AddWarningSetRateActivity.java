/*
 * Lets the user choose how often a price alert fires, and stores the choice in AppConfig3 under
 * one key as soon as a row is tapped. refreshRateNotice reads that stored value back to mark the
 * matching row and rebuild the notice text, so the screen always shows what is saved. Save and
 * back both just close the screen, since nothing is left pending.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 提醒频率
 */
public class AddWarningSetRateActivity extends BaseActivity implements View.OnClickListener {
	
	private Button saveButton;	
	
	private View oneTimeRow;
	private View everyDayRow; 
	private View oneTimeIcon;
	private View everyDayIcon;
	private TextView noticeText;	
	
	private View titleLayout;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.message_warn_set_rate_activity);
		titleLayout = findViewById(R.id.title_layout);
		View v = findViewById(R.id.title_back);
		TextView titleStr = (TextView) findViewById(R.id.title_str);
		titleStr.setText("提醒频率");
		v.setOnClickListener(this);
		
		oneTimeRow = (View) findViewById(R.id.one_time_rl);
		everyDayRow = (View) findViewById(R.id.every_day_time_rl);
		oneTimeIcon = (View) findViewById(R.id.one_time_iv);
		everyDayIcon = (View) findViewById(R.id.every_day_time_iv);		
		
		saveButton = (Button) findViewById(R.id.save);
		
		noticeText = (TextView) findViewById(R.id.warning_set_rate_notice);		
		
		oneTimeRow.setOnClickListener(this);
		everyDayRow.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		refreshRateNotice();
		
		changeLookFace(mLookFace);
	}
	
	/**
	 * A stored value of 1 means the first hit on each trading day, and any other value means the
	 * first hit only. For example, after the every-day row is tapped the value is 1, the every-day
	 * icon shows and the notice names that frequency.
	 */
	public void refreshRateNotice(){
		int type = AppConfig3.getInstance().getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name");
		String rateStr ="";
		if(type == 1){
			oneTimeIcon.setVisibility(View.INVISIBLE);
			everyDayIcon.setVisibility(View.VISIBLE);
			rateStr = "每个交易日第一次";
		}else {
			oneTimeIcon.setVisibility(View.VISIBLE);
			everyDayIcon.setVisibility(View.INVISIBLE);
			rateStr = "第一次";
		}
		// The chosen phrase is wrapped in a red font tag, and the whole sentence is parsed with
		// Html.fromHtml so that only that phrase is colored.
		rateStr = "<font color='#e20a09'>"+rateStr+"</font>";
		String noticeStr = "当股票多次达到提醒目标价时，仅"+rateStr+"到价时提醒。";
		noticeText.setText(Html.fromHtml(noticeStr));
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.title_back || id == R.id.save){
			finish();
		}else if(id == R.id.one_time_rl){
			// Writing 0 selects the first-time-only mode; refreshRateNotice then redraws from the
			// stored value rather than from this click.
			AppConfig3.getInstance().putInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", 0);
			refreshRateNotice();
		}else if(id == R.id.every_day_time_rl){
			AppConfig3.getInstance().putInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", 1);
			refreshRateNotice();
		}
	}
	
	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace != null) {
			switch (lookFace) {
			case BLACK:
				if (titleLayout != null) {
					int color = getResources().getColor(R.color.theme_black_head_bg_color);
					titleLayout.setBackgroundColor(color);
				}
				break;
			case WHITE:
				if (titleLayout != null) {
					int color = getResources().getColor(R.color.theme_white_head_bg_color);
					titleLayout.setBackgroundColor(color);
				}
				break;
			default:
				break;
			}
		}
	}

}
