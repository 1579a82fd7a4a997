/*
 * Lets the user split a fixed set of options between a shown list and a hidden list, each backed
 * by an OptionAdapter (mode 0 for shown, 1 for hidden). init loads both lists from AppConfig2.
 * Tapping a row's icon calls moveOption, which moves the entry into the other adapter's list in
 * place and refreshes both. Reset asks AppConfig2 to restore its options and reloads both lists,
 * while OK passes the current contents of both adapters to AppConfig2.saveOptions.
 */
package com.android.dazhihui.ui.widget;

import com.android.dazhihui.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.List;

public class OptionSetting extends BaseActivity implements View.OnClickListener {
	private View header;
	private View leftMenuButton;//顶部左侧菜单按钮
	private TextView resetButton;//重置
	private TextView okButton;//确定
	private ListView settingListView;//设置列表
	private ListView hideListView;//删除列表
	/**
	 * Shown options; its first four rows cannot be moved out.
	 */
	private OptionAdapter settingAdapter;
	private OptionAdapter hideAdapter;
	/**
	 * Shared by both adapters; each adapter's constructor assigns it.
	 */
	private LayoutInflater inflater;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_menu_left) {
			finish();
		} else if (id == R.id.reset) {//重置
			AppConfig2.getInstance().resetOptions();
			// Reloads both lists after resetting so the views show the restored state.
			settingAdapter.setItems(AppConfig2.getInstance().getShownOptions());
			hideAdapter.setItems(AppConfig2.getInstance().getHiddenOptions());
		} else if (id == R.id.ok) {//确定
			// Saves the two lists in the order they currently hold in the adapters.
			AppConfig2.getInstance().saveOptions(settingAdapter.getItems(), hideAdapter.getItems());
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.option_setting_activity);
		header = findViewById(R.id.header);
		leftMenuButton = findViewById(R.id.head_menu_left);
		leftMenuButton.setOnClickListener(this);
		resetButton = (TextView) findViewById(R.id.reset);
		okButton = (TextView) findViewById(R.id.ok);
		settingListView = (ListView) findViewById(R.id.set_lv);
		hideListView = (ListView) findViewById(R.id.hide_lv);
		settingAdapter = new OptionAdapter(this, 0);
		hideAdapter = new OptionAdapter(this, 1);
		settingListView.setAdapter(settingAdapter);
		hideListView.setAdapter(hideAdapter);
		resetButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		settingAdapter.setItems(AppConfig2.getInstance().getShownOptions());
		hideAdapter.setItems(AppConfig2.getInstance().getHiddenOptions());
	}

	/**
	 * Mode 0 moves the entry at position from the shown list to the hidden one; any other mode
	 * does the reverse. The insert index is the option's index in getAllOptions minus its row in
	 * the source list, so an option at index 6 of all options shown at row 4 goes into row 2 of
	 * the hidden list.
	 */
	public void moveOption(int position, int mode) {
		if (mode == 0) {
			String option = settingAdapter.getItems().remove(position);
			int index = findOptionIndex(option) - position;
			hideAdapter.getItems().add(index, option);
		} else {
			String option = hideAdapter.getItems().remove(position);
			int index = findOptionIndex(option) - position;
			settingAdapter.getItems().add(index, option);
		}
		// Both adapters are notified, since both lists changed.
		settingAdapter.notifyDataSetChanged();
		hideAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search of getAllOptions by equals; an unknown option shows an error toast and yields
	 * 0.
	 */
	private int findOptionIndex(String option) {
		for (int i = 0; i < AppConfig2.getInstance().getAllOptions().length; i++) {
			if (AppConfig2.getInstance().getAllOptions()[i].equals(option)) {
				return i;
			}
		}
		Toast.makeText(this, "设置异常", Toast.LENGTH_LONG).show();
		return 0;
	}

	/**
	 * 切换主题
	 * 
	 * @param type
	 *            类型
	 */
	@Override
	protected void changeLookFace(LookFace type) {
		super.changeLookFace(type);
		// A null theme gets only the base class handling.
		if (type == null) {
			return;
		}
		switch (type) {
		case BLACK:
			// 黑色主题
			if (header != null)
				header.setBackgroundColor(getResources().getColor(
						R.color.theme_black_head_bg_color));
			break;
		case WHITE:
			// 白色主题
			if (header != null)
				header.setBackgroundColor(getResources().getColor(
						R.color.theme_white_head_bg_color));
			break;
		default:
			break;
		}
	}

	class OptionAdapter extends BaseAdapter {
		/**
		 * Chooses the icons and whether the first four rows are locked.
		 */
		int mode = 0;// 0是选择 1是删除
		/**
		 * Replaced by setItems with the caller's list, which moveOption then edits in place
		 * through getItems.
		 */
		List<String> items = new ArrayList<String>();
		Context context;

		public OptionAdapter(Context context, int mode) {
			this.context = context;
			this.mode = mode;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(List<String> items) {
			// Stores the given list reference as is, so later edits through getItems act on that
			// same list.
			this.items = items;
			notifyDataSetChanged();
		}

		public List<String> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.option_setting_list_item,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.set_img);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.title.setText(items.get(position));
			// In the shown list, rows 0 to 3 get the locked icon and all others get the remove
			// icon; hidden rows all get the add icon.
			if (mode == 0) {
				if (position == 0 || position == 1 || position == 2
						|| position == 3) {
					holder.icon
							.setImageResource(R.drawable.deleta_not_option);
				} else {
					holder.icon
							.setImageResource(R.drawable.deleta_option);
				}
			} else {
				holder.icon.setImageResource(R.drawable.add_option);
			}
			// The row position is stored on the icon on every bind, so a recycled view reports its
			// current row when tapped.
			holder.icon.setTag(R.id.tag_first, position);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int positon = (Integer) v.getTag(R.id.tag_first);
					// Repeats the lock check so taps on the first four shown rows do nothing.
					if (mode == 0) {
						if (positon == 0 || positon == 1 || positon == 2
								|| positon == 3) {
							return;
						}
					}
					moveOption(positon, mode);
				}
			});
			return convertView;
		}

		class ItemHolder {
			private TextView title;
			private ImageView icon;
		}
	}
}
