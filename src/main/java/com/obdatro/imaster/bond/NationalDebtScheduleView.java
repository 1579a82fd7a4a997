/*
 * Inflates a fixed three-row schedule layout into this RelativeLayout and keeps references to each
 * row's container and to its name, time and date text views. All references are looked up once, in
 * the constructor, by resource ID. The class itself does not set their text or visibility. A null
 * context skips inflation and leaves every reference null.
 */
package com.obdatro.imaster.bond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;

public class NationalDebtScheduleView extends RelativeLayout
{

    private LinearLayout row1Layout;
    private LinearLayout row2Layout;
    private LinearLayout row3Layout;

    private TextView name1View;
    private TextView time1View;
    private TextView date1View;
    private TextView name2View;
    private TextView time2View;
    private TextView date2View;
    private TextView name3View;
    private TextView time3View;
    private TextView date3View;

    /**
     * Regular expression for four digits, a dash, two digits, a dash, two digits, a literal 'W'
     * and one digit.
     */
    private String datePattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}W[0-9]{1}";

    public NationalDebtScheduleView(Context context ,AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) 
    {
		if (context == null) return;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's root a child of it, so the findViewById calls
		// below search the inflated rows.
		inflater.inflate(R.layout.view_national_debt_schedule, this, true);
		row1Layout = (LinearLayout)findViewById(R.id.national_debt_schedule_lay1_ll);
		row2Layout = (LinearLayout)findViewById(R.id.national_debt_schedule_lay2_ll);
		row3Layout = (LinearLayout)findViewById(R.id.national_debt_schedule_lay3_ll);
		name1View = (TextView)findViewById(R.id.national_debt_schedule_name1_tv);
		name2View = (TextView)findViewById(R.id.national_debt_schedule_name2_tv);
		name3View = (TextView)findViewById(R.id.national_debt_schedule_name3_tv);
		time1View = (TextView)findViewById(R.id.national_debt_schedule_time1_tv);
		time2View = (TextView)findViewById(R.id.national_debt_schedule_time2_tv);
		time3View = (TextView)findViewById(R.id.national_debt_schedule_time3_tv);
		date1View = (TextView)findViewById(R.id.national_debt_schedule_date1_tv);
		date2View = (TextView)findViewById(R.id.national_debt_schedule_date2_tv);
		date3View = (TextView)findViewById(R.id.national_debt_schedule_date3_tv);
	}
    
}
