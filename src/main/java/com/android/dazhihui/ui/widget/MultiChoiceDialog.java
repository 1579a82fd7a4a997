/*
 * Shows a dialog of tickable options, each parsed from a "key,label" string, with optional text
 * below and an optional investor line. onContentReady builds one row per option, with the option's
 * index as the row's view id, and a tap toggles that index in selected and selectedValues.
 * Preselected entries are matched by label, and refreshViews returns the ticked keys joined
 * together. setOptions and setPreselected must be called before the content is built.
 */
package com.android.dazhihui.ui.widget;

import com.android.dazhihui.R;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

import java.util.ArrayList;

public class MultiChoiceDialog extends BaseDialog
{
	private TextView nameView;
	private LinearLayout optionsContainer;
	/**
	 * keys and labels stay parallel, and index i of each comes from the same option.
	 */
	private ArrayList<String> keys = new ArrayList<String> ();
	private ArrayList<String> labels = new ArrayList<String> ();
	/**
	 * For each option, holds its key when ticked or "-1" when not.
	 */
	private String[] selectedValues;
	private boolean[] selected;
	private ArrayList<ImageView> dots = new ArrayList<ImageView> ();
	private TextView contentView2;
	private String content;
	private boolean showInvestor;
	private String[] preselected;
	/**
	 * Rows at or below this index get a different dot and no click listener, so they cannot be
	 * toggled; -1 locks none.
	 */
	private int lockedIndex = -1;
	private View.OnClickListener itemClickListener2 = new View.OnClickListener ()
	{
		
		@Override public void onClick (View v)
		{
			// The row's id is its option index, set when the rows were built.
			int id = v.getId();
			selected[id] = !selected[id];
			if (selected[id])
			{
				dots.get (id).setImageDrawable (getResources ().getDrawable (R.drawable.approriateness_blue_point_shape_multi_selected));
				selectedValues[id] = keys.get(id);
			}
			else
			{
				dots.get (id).setImageDrawable (getResources ().getDrawable (R.drawable.approriateness_blue_point_multi_shape));
				selectedValues[id] = "-1";
			}
		}
	};
	
	@Override protected View createBaseView (LayoutInflater f)
	{
		return f.inflate (R.layout.basedialog_layout3, null);
	}
	
	@Override public void onContentReady (View v)
	{
		optionsContainer = (LinearLayout) v.findViewById (R.id.checkviewLL);
		contentView2 = (TextView) v.findViewById (R.id.bottomContent);
		nameView = (TextView) v.findViewById (R.id.tvName);
		Activity activity = PushManager.getInstance().getCurrentActivity();
		// Rows are built with the current activity as their context, so with no live activity
		// nothing is built and selected and selectedValues stay null.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty (content))
		{
			contentView2.setVisibility (View.VISIBLE);
			contentView2.setText (content);
		}
		if (showInvestor)
		{
			nameView.setVisibility (View.VISIBLE);
			nameView.setText ("投资者：" + TradeConstants.userName + "\n" + TradeHelper.getInvestorInfo ());
		}
		if (keys != null && keys.size () > 0 && labels != null && labels.size () > 0)
		{
			int count = labels.size ();
			selected = new boolean[count];
			selectedValues = new String[count];
			for(int i = 0; i < count; i++)
			{
				selected[i] = false;
				selectedValues[i] = "-1";
				LinearLayout layout = new LinearLayout (activity);
				layout.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.setOrientation (LinearLayout.HORIZONTAL);
				layout.setPadding (10, 0, 10, 0);
				layout.setGravity (Gravity.CENTER_VERTICAL);
				ImageView dot = new ImageView (activity);
				dot.setScaleX(0.5f);
				dot.setScaleY(0.5f);
				dot.setImageDrawable (getResources ().getDrawable (R.drawable.approriateness_blue_point_multi_shape));
				if(lockedIndex >= 0 && i <= lockedIndex)
				{
					dot.setImageDrawable (getResources ().getDrawable (R.drawable.approriateness_blue_point_multi_unshape));
				}
				layout.addView (dot);
				dots.add (dot);
				TextView option = new TextView (activity);
				option.setTextAppearance(activity, android.R.style.TextAppearance_Small);
				option.setText (labels.get (i));
				option.setTextColor (Color.BLACK);
				option.setPadding (10, 15, 10, 15);
				layout.addView (option);
				layout.setId (i);
				if(lockedIndex < 0 || i > lockedIndex)
					layout.setOnClickListener (itemClickListener2);
				optionsContainer.addView (layout);
			}
			// Preselection runs only when there are no more preselected labels than options; every
			// option whose label equals an entry is ticked, locked rows included.
			if(preselected != null && preselected.length != 0 && preselected.length <= count)
			{
				for (int i = 0; i < count; i++)
				{
					for (int j = 0; j < preselected.length; j++)
					{
						if (labels.get (i).equals (preselected[j]))
						{
							selected[i] = true;
							selectedValues[i] = keys.get (i);
							dots.get (i).setImageDrawable (getResources ().getDrawable (R.drawable.approriateness_blue_point_shape_multi_selected));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each option needs text after its first comma: the key comes before that comma and the label
	 * runs up to any second comma. Options are appended, so repeated calls add more.
	 */
	public void setOptions (ArrayList<String> options)
	{
		for(int i = 0; i < options.size (); i++)
		{
			String[] tmps = options.get (i).split (",");
			keys.add (tmps[0]);
			labels.add (tmps[1]);
		}
	}
	
	/**
	 * Joins the ticked keys in option order with no separator; for example, ticked keys "1" and
	 * "3" give "13", and nothing ticked gives an empty string.
	 */
	public String refreshViews ()
	{
		String value = "";
		for(int i = 0; i < selectedValues.length; i++)
		{
			if (!selectedValues[i].equals ("-1"))
				value += selectedValues[i];
		}
		return value;
	}

	public void setPreselected(String[] preselected) {
		this.preselected = preselected;
	}
}
