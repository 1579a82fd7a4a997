/*
 * Lists the MarginHKHQMenu entries and opens MarginCommonScreen2 with a mode and type chosen by
 * the tapped row's text. There are four entries, each paired with mode 2 or 3 and type 0 or 1. The
 * title defaults to a string resource and can be replaced by the name_Mark extra; it is settled
 * before the header is created and copied into the header config by createTitleObj. The header
 * child tagged 0 closes the activity.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.ExpandableChildAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MarginHKHQMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener,DzhHeader.TitleListener{
	private DzhHeader header;
	private String title;
	private ListView listView;
	private String [] menuItems;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_margin_special_menu);
		// bindViews must come first, because setupList uses the header and list it finds.
		bindViews();
		setupList();
	}

	private void bindViews() {
		header = (DzhHeader) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void setupList() {
		Bundle bundle = getIntent().getExtras();
		title = getString(R.string.MarginMenuMain_HKHQ);
		if (bundle != null) {
			// The default title applies when the intent has no extras or no name; extras may
			// override it.
			title = bundle.getString("name_Mark", title);
		}
		this.header.create(MarginHKHQMenu.this, MarginHKHQMenu.this);
		// The array is loaded only once; a second call reuses the loaded items.
		if (menuItems == null) {
			menuItems = getResources().getStringArray(R.array.MarginHKHQMenu);
		}
		listView.setAdapter(new ExpandableChildAdapter(MarginHKHQMenu.this, menuItems));
		listView.setOnItemClickListener(new ItemClickListener());
	}
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			TextView tv = (TextView) view.findViewById(R.id.child_tv);
			// Rows are matched by exact text with no number prefix stripped; text matching none of
			// the four strings opens nothing.
			String text = tv.getText().toString();
			Bundle bundle = new Bundle();
			if (text.equals(getResources().getString(R.string.MarginMenuMain_XJHK))) {
				// Mode selects the group and type the variant: 2/0 and 2/1 for the first pair of
				// entries, 3/0 and 3/1 for the second.
				bundle.putInt("mode", 2);
				bundle.putInt("type", 0);
				startActivity(MarginCommonScreen2.class, bundle);
			}else if (text.equals(getResources().getString(R.string.MarginMenuMain_MQHK))) {
				bundle.putInt("mode", 2);
				bundle.putInt("type", 1);
				startActivity(MarginCommonScreen2.class, bundle);
			}else if (text.equals(getResources().getString(R.string.MarginMenuMain_XQHH))) {
				bundle.putInt("mode", 3);
				bundle.putInt("type", 0);
				startActivity(MarginCommonScreen2.class, bundle);
			}else if (text.equals(getResources().getString(R.string.MarginMenuMain_MQHQ))) {
				bundle.putInt("mode", 3);
				bundle.putInt("type", 1);
				startActivity(MarginCommonScreen2.class, bundle);
			}
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen; every tag returns false.
		int tag = (Integer) v.getTag();
		if (tag == 0) {
			MarginHKHQMenu.this.finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		title.style = 40;
		title.title = this.title;
		title.listener = MarginHKHQMenu.this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.header = title;
	}

	@Override
	protected void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

}
