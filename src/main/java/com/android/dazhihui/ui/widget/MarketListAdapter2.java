/*
 * Shows a list of MarketVo entries as plain rows, one TextView per row holding the market's name,
 * with black text for the white LookFace and white text otherwise; rows have no selected state.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.List;

/**
 * 仅用于显示市场列表的适配器，无可选中状态
 */
public class MarketListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept as passed in and read directly by getCount and getView, so a caller that changes this
	 * list must call notifyDataSetChanged.
	 */
	private List<MarketVo> markets;

	public MarketListAdapter2(Context context, List<MarketVo> markets) {
		inflater = LayoutInflater.from(context);
		this.markets = markets;
	}

	@Override
	public int getCount() {
		return markets.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMarket(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MarketVo getMarket(int pos) {
		return markets.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the TextView lookup runs
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_popup_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind rather than only at inflation, so recycled rows follow a theme change
		// too.
		if (SettingManager.getInstance().getLookFace() == LookFace.WHITE) {
			holder.nameView.setTextColor(Color.BLACK);
		} else {
			holder.nameView.setTextColor(Color.WHITE);
		}

		MarketVo vo = this.markets.get(position);
		holder.nameView.setText(vo.getName());
		return convertView;
	}

	static class ViewHolder {
		protected TextView nameView;
	}

}
