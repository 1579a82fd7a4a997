/*
 * Feeds a grid of FaceItem icons, showing each item's drawable, with the delete key and blank
 * filler slots handled separately. Cells are recycled through a ViewHolder kept in the view's tag,
 * so getView inflates the layout only when no recycled view is handed in.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.dazhihui.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
	private int count = 0;
	private LayoutInflater inflater;
	private List<FaceItem> faces;

	public FaceAdapter(Context context, List<FaceItem> faces) {
		inflater = LayoutInflater.from(context);
		this.faces = faces;
		// getCount returns this size taken at construction, so items later added to or removed
		// from the list are not counted.
		count = faces.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceItem face = faces.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// A null parent means the layout's root params are not resolved against the grid at
			// inflate time.
			convertView = inflater.inflate(R.layout.face_item, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.face_iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Checked first: the delete key is recognized by its drawable id, whatever its code holds.
		if (face.getResId() == R.drawable.face_delete_select) {// 删除键
			convertView.setBackgroundDrawable(null);
			vh.icon.setImageResource(face.getResId());
		} else if (!TextUtils.isEmpty(face.getCode())) {// 如果不是删除键，并且不是空余位置时
			// The FaceItem is stored on the icon only for real faces, that is, items with a
			// non-empty code.
			vh.icon.setTag(face);
			vh.icon.setImageResource(face.getResId());
		} else {// 空图
			// Blank slot: background and image are both cleared so a recycled cell shows nothing
			// from its previous item.
			convertView.setBackgroundDrawable(null);
			vh.icon.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
	}

}
