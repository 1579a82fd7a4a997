/*
 * A horizontal two-tab selector: the constructor builds two equal-weight white text labels and
 * wires both to one shared click listener. A tap stores the tapped index in selectedIndex and
 * repaints the backgrounds through refreshSelection. It then notifies the OnChangeListener
 * registered with setOnChangeListener, if one is set. setLabelTextColor recolors both labels for
 * the BLACK or WHITE LookFace.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class LabelMenu extends LinearLayout
{
	private TextView labels[];
	
	// 当前选中的从0开始
	private int selectedIndex;
	
	private OnChangeListener onChangeListener;

	public LabelMenu(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Selection starts on index 1, so the second label is highlighted before any tap, and no
		// listener call is made for this initial state.
		selectedIndex = 1;

		labels = new TextView[2];
		// 我的自选
		labels[0] = new TextView(getContext());
		labels[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		labels[0].setGravity(Gravity.CENTER);
		labels[0].setTextColor(Color.WHITE);
        labels[0].setText(R.string.mineStock);
		
		labels[1] = new TextView(getContext());
		labels[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		labels[1].setGravity(Gravity.CENTER);
		labels[1].setTextColor(Color.WHITE);
        labels[1].setText(R.string.zxll);
		
		for (int i = 0; i < labels.length; i++)
		{
			labels[i].setClickable(true);
			labels[i].setOnClickListener(clickListener);
		}

		// Both labels share one params object with weight 1, so they split the row width evenly.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.weight = 1.0f;

		addView(labels[0], param);
		addView(labels[1], param);

		refreshSelection();
	}

	public LabelMenu(Context context)
	{
		this(context, null);
	}

	public LabelMenu(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Only the label at selectedIndex gets the highlight drawable and every other label turns
	 * transparent, so exactly one label is highlighted after any index change.
	 */
	public void refreshSelection()
	{
		for (int i = 0; i < labels.length; i++)
		{
			if (i == selectedIndex)
			{
				labels[i].setBackgroundResource(R.drawable.search_selectd);
			}
			else
			{
                labels[i].setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
	}

	private OnClickListener clickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The tapped label becomes selected. This works only because
			// there are exactly two labels.
			if (v == labels[0])
			{
				selectedIndex = 0;
			}
			else
			{
				selectedIndex = 1;
			}
			refreshSelection();

			// The listener is optional and is called after the backgrounds are already updated.
			if (onChangeListener != null)
			{
				onChangeListener.onSelectionChanged(selectedIndex);
			}
		}

	};

	public void setOnChangeListener(OnChangeListener listener)
	{
		this.onChangeListener = listener;
	}

	public interface OnChangeListener
	{
		public void onSelectionChanged(int index);
	}
	
	/**
	 * A null lookFace, or any value other than BLACK or WHITE, leaves the current text colors
	 * unchanged.
	 */
	public void setLabelTextColor(LookFace lookFace) {
		if (lookFace != null) {
			switch (lookFace) {
			case BLACK:
				for (int i = 0; i < labels.length; i++) {
					labels[i].setTextColor(Color.WHITE);
				}
				break;
			case WHITE:
				for (int i = 0; i < labels.length; i++) {
					labels[i].setTextColor(0xff222222);
				}
				break;
			default:
				break;
			}
		}
	}
}
