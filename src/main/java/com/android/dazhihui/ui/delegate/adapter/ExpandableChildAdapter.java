/*
 * Adapts a String array into list rows, one TextView per entry, and reuses recycled row views
 * through a holder kept in the view's tag so that each bind only sets the text.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

public class ExpandableChildAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private String[] items;
	
	public ExpandableChildAdapter(Context context, String[] items)
	{
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return items[position];
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are the positions themselves, so they stay stable only while the array's order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ChildHolder holder;
		// A fresh row is inflated and its TextView found once; recycled rows bring the holder back
		// from their tag, which skips findViewById.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.ui_expandable_child4, null);
			holder = new ChildHolder();
			holder.label = (TextView)convertView.findViewById(R.id.child_tv);
			
			convertView.setTag(holder);	
		}
		else
		{
			holder = (ChildHolder)convertView.getTag();
		}
		
		holder.label.setText(items[position]);
		
		return convertView;
	}
	
	private class ChildHolder
	{
		TextView label;
	}

}
