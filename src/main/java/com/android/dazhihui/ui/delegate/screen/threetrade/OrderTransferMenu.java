/*
 * Shows a numbered menu of preferred-share quote-transfer functions, read from a string-array
 * resource, and opens the matching screen when a row is tapped. initViews numbers each entry. The
 * click listener strips that number off the tapped row's text and hands the plain text to
 * openMenuItem. openMenuItem compares the text with string resources to pick the target activity
 * and fill its bundle. The "bjs_type" flag read from the launching intent is forwarded in every
 * bundle openMenuItem builds, and the header's back control (tag 0) closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 优先股报价转让菜单
 */
public class OrderTransferMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	// ------------------标题头-------------------
	private DzhHeader header;

	// ------------------菜单-------------------
	private String[] menuItems;
	/**
	 * Copied from the "bjs_type" intent extra in initViews and forwarded unchanged to every screen
	 * opened here; it stays false when the intent has no extras.
	 */
	private boolean bjsType = false;

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		initViews();
	}

	// Header 和 menu 进行设置
	public void initViews() {
		this.setContentView(R.layout.trademenu_layout);
		header = (DzhHeader) findViewById(R.id.addTitle);
		header.create(this, this);

		// menu的初始化
		ListView lvMainMenu = (ListView) findViewById(R.id.TradeMenu_ListView);
		// getMenuItems returns its cached array, so the loop below rewrites the cached entries in
		// place and the adapter shows those numbered strings.
		menuItems = getMenuItems();
		for (int i = 0; i < menuItems.length; i++) {
			// Adds a 1-based prefix: the third entry "Y" becomes "3.Y". MenuItemClickListener
			// removes this prefix again before matching.
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		lvMainMenu.setAdapter(new OrderTransferAdapter(this, menuItems));

		lvMainMenu.setOnItemClickListener(new MenuItemClickListener());

		if (getIntent().getExtras() != null) {
			bjsType = getIntent().getExtras().getBoolean("bjs_type");
		}
	}

	/**
	 * 打开选中功能 跳转到对应的功能界面screen
	 * 
	 * @param menuItem
	 */
	public void openMenuItem(String menuItem) {
		Resources res = getResources();
		Bundle bundle = new Bundle();
		bundle.putString("name", menuItem);
		// Matching is by exact text against string resources, so the array entries must equal
		// these strings. An item that matches nothing builds the bundle but starts no activity.
		// These two branches differ only in screenId (2 or 3), and both go to
		// ThreeTradeFragmentActivity with mark_type 2.
		if (menuItem.equals(res.getString(R.string.ThreeTradeMenu_DJMR))) {
			bundle.putInt("screenId", 0x0002);
			bundle.putInt("id_Mark", 0x2b8a);
			bundle.putInt("mark_type", 2);
			bundle.putString("name_Mark", menuItem);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(ThreeTradeFragmentActivity.class, bundle);
		} else if (menuItem.equals(res.getString(R.string.ThreeTradeMenu_DJMC))) {
			bundle.putInt("screenId", 0x0003);
			bundle.putInt("id_Mark", 0x2b8a);
			bundle.putInt("mark_type", 2);
			bundle.putString("name_Mark", menuItem);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(ThreeTradeFragmentActivity.class, bundle);
		} else if (menuItem.equals(res.getString(R.string.ThreeTradeMenu_CJQRMR))) {
			// These two branches open OrderConfirmEntrust with screenId 4 or 5 and carry no mark
			// fields.
			bundle.putInt("screenId", 0x0004);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderConfirmEntrust.class, bundle);
		} else if (menuItem.equals(res.getString(R.string.ThreeTradeMenu_CJQRMC))) {
			bundle.putInt("screenId", 0x0005);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderConfirmEntrust.class, bundle);
		} else if (menuItem.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
			// These two branches open OrderWithEachOtherEntrust with screenId 6 or 7.
			bundle.putInt("screenId", 0x0006);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderWithEachOtherEntrust.class, bundle);
		} else if (menuItem.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
			bundle.putInt("screenId", 0x0007);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderWithEachOtherEntrust.class, bundle);
		}

	}

	// 获取优先股主菜单数组
	private String[] getMenuItems() {
		// The array is loaded only once; later calls return the same array, including any prefixes
		// already added.
		if (menuItems == null) {
			menuItems = getResources().getStringArray(R.array.OrderTransferMenu);
		}
		return menuItems;
	}

	@Override
	public boolean OnChildClick(View view) {
		// Only tag 0, the header's back control, does anything; the method returns false for every
		// tag.
		int tag = (Integer) view.getTag();
		if (tag == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "优先股报价转让";
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		this.header = titleView;
	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// 界面样式切换，刷新UI。
		header.refreshLookFace();
	}

	// --------------ListView的adapter--------------
	class OrderTransferAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] items;

		/**
		 * Keeps a reference to the given array rather than a copy of it, so rows show the numbered
		 * labels.
		 */
		public OrderTransferAdapter(Context context, String[] items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its ViewHolder, so inflation and view lookups happen only for
			// new rows. Only the label is set here; the icon is held but never changed.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_expandable_child3, null);

				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.child_tv);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items[position]);
			return convertView;
		}

		class ViewHolder {
			TextView label;
			ImageView icon;
		}
	}

	// ---------------OnItemClickListener------------
	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// Reads the text back from the row view rather than from the adapter.
			TextView label = (TextView) v.findViewById(R.id.child_tv);
			String item = label.getText().toString();
			// Drops everything up to and including the first dot: for "2.Z", indexOf gives 1 and
			// substring(2) gives "Z".
			item = item.substring(item.indexOf(".") + 1);
			openMenuItem(item);
		}
	}
}
