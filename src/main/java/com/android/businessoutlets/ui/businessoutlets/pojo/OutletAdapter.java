/*
 * Supplies Outlet rows to an Android list view. A row layout is inflated only when no recycled
 * view is passed in, and its child views are cached in a ViewHolder stored as the row's tag. Each
 * bind shows the name and the preferred address, and shows or hides the phone block depending on
 * whether a phone number exists.
 */
package com.android.businessoutlets.ui.businessoutlets.pojo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.outlets.resources.R;

import java.util.List;

/**  
*        
* @类名称: OutletAdapter  
* @类描述: 服务网点的数据适配器  
*/
public class OutletAdapter extends BaseAdapter {
	private List<Outlet> outlets = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	/**
	 * These are reused fields rather than locals: every getView call overwrites them, so they hold
	 * only the last row bound.
	 */
	ViewHolder holder = null;
	Outlet outlet = null;

	public OutletAdapter(List<Outlet> outlets, Context context) {
		this.outlets = outlets;
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return outlets.size();
	}

	@Override
	public Object getItem(int position) {
		return outlets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.outlet_item_layout, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.addressView = (TextView) convertView.findViewById(R.id.tvAddrs);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.llPhone);
			holder.callButton = (Button) convertView.findViewById(R.id.btnTel);
			
			// The tag lets a recycled row skip the findViewById lookups in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		outlet = outlets.get(position);
		holder.nameView.setText(outlet.getName());
		// The detailed address wins, and the plain address is used only when the detail is null or
		// empty.
		holder.addressView.setText(TextUtils.isEmpty(outlet.getDetailAddress()) ? outlet.getAddress() : outlet
				.getDetailAddress());
		// Visibility is set in both branches because recycled rows keep their last state; a row
		// once hidden would otherwise stay hidden for an outlet with a phone.
		if (TextUtils.isEmpty(outlet.getPhone())) {
			holder.phoneLayout.setVisibility(View.GONE);
		} else {
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.phoneView.setText(outlet.getPhone());
			// The number is stored as the button's tag so it travels with the button.
			holder.callButton.setTag(outlet.getPhone());
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView nameView, addressView, phoneView;
		LinearLayout phoneLayout;
		Button callButton;
	}
}
