/*
 * Supplies the rows of a popup menu built from a string array, reusing row views through a
 * ViewHolder. Each row shows its label, and the row labelled 股价预警 also shows a tappable area that
 * opens MessageWarnScreenActivity. The mode string picks the row styling: js gives every row a
 * transparent background and white text, and messageCenter highlights the row at selectedPosition.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreenActivity;

/**
 * 通用菜单列表子界面
 */
public class PopupListAdapter extends BaseAdapter {

	/**
	 * Returns the label string, the same value getItemText gives.
	 */
	@Override
	public Object getItem(int arg0) {
		return getItemText(arg0);
	}

	private LayoutInflater inflater;
	private String[] items;
	private Context context;
	private String mode;
	private int selectedPosition;
	

	public PopupListAdapter(Context context, String[] items, String mode) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	public int getCount() {
		return items.length;
	}

	public String getItemText(int position) {
		return items[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are cached in its tag; a recycled row reuses
		// the cached holder instead of looking the views up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_popup_list_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.warnLayout = (LinearLayout) convertView.findViewById(R.id.title_yujing_layout);
			holder.warnImage = (ImageView) convertView.findViewById(R.id.title_yujing_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The else branch is needed because rows are recycled: without hiding it, a row that once
		// showed the alert area would keep showing it under other labels.
		if (items[position].equals("股价预警")) {
			holder.warnLayout.setVisibility(View.VISIBLE);
			holder.warnLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MessageWarnScreenActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			holder.warnLayout.setVisibility(View.GONE);
		}

		// For a null or other mode no styling is applied here, so the row keeps whatever
		// background and text color it already had.
		if(mode != null && mode.equals("js")){
			convertView.setBackgroundResource(R.color.transparent);
			holder.titleView.setTextColor(Color.WHITE);
		}else if(mode != null && mode.equals("messageCenter")){
			// Only the row equal to selectedPosition gets the selected background and highlight
			// color; every other row is reset, so recycled rows lose an old highlight.
			if(position == selectedPosition){
				convertView.setBackgroundResource(R.drawable.message_title_background_selected);
				holder.titleView.setTextColor(0xffffa200);
			}
			else{
				convertView.setBackgroundResource(R.color.transparent);
				holder.titleView.setTextColor(Color.WHITE);
			}
		}
		
		holder.titleView.setText(items[position]);
		return convertView;
	}

	/**
	 * Ids are the positions themselves, so an id does not follow its item if the array changes.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView titleView;
		LinearLayout warnLayout;
		ImageView warnImage;
	}

}
