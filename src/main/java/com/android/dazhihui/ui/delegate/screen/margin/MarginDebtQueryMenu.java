/*
 * Shows the debt-query menu as a list and opens MarginQueryActivity for the chosen entry. The
 * tapped row's text, with everything up to its first point removed, is compared with string
 * resources to pick a query id. That id is passed with mark type 1 and the entry text as
 * name_Mark. The header child tagged 0 closes the activity.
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

public class MarginDebtQueryMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener,DzhHeader.TitleListener {
	
	private DzhHeader header;
	
	/**
	 * Loaded from the MarginDebtQueryMenu array on first use and reused after that; being public,
	 * it can also be set beforehand.
	 */
	public String[] menuItems;
	private String[] getMenuItems(){
		if (menuItems == null) {
			menuItems=getResources().getStringArray(R.array.MarginDebtQueryMenu);
		}
		return menuItems;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		initViews();
	}

	public void initViews() {
		setContentView(R.layout.trade_margin_debt_menu);
		header=(DzhHeader) findViewById(R.id.mainmenu_upbar);
		// The header is looked up and created here, and getTitle stores whatever header is passed
		// to it. changeLookFace uses that stored reference.
		header.create(this, this);
		ListView lv=(ListView) findViewById(R.id.lv);
		lv.setAdapter(new ExpandableChildAdapter(MarginDebtQueryMenu.this,getMenuItems()));
		lv.setOnItemClickListener(new ItemClickListener());
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView maintv=(TextView)view.findViewById(R.id.child_tv);
			String maintext=maintv.getText().toString();
			// 去掉条目前的序号
			String opentext=maintext.substring(maintext.indexOf(".")+1);
			openQuery(opentext);
		}
		
	}
	
	public void openQuery(String open){
		Bundle bundle=new Bundle();
		// The branches differ only in id_Mark; text matching none of the six strings opens
		// nothing.
		if( open.equals(  getString( R.string.MarginDebtQueryMenu_WLJRZFZ ) ) 	){   
			bundle.putInt("id_Mark",12126);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark",open);
			startActivity(MarginQueryActivity.class, bundle);
		}
		else if( open.equals(  getString( R.string.MarginDebtQueryMenu_WLJRQFZ ) ) 	){   
			bundle.putInt("id_Mark",12028);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark",open);
			startActivity(MarginQueryActivity.class, bundle);
		}
		else if( open.equals(  getString( R.string.MarginDebtQueryMenu_YLJRZFZ ) ) 	){   
			bundle.putInt("id_Mark",12322);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark",open);
			startActivity(MarginQueryActivity.class, bundle);
		}
		else if( open.equals(  getString( R.string.MarginDebtQueryMenu_YLJRQFZ ) ) 	){   
			bundle.putInt("id_Mark",12324);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark",open);
			startActivity(MarginQueryActivity.class, bundle);
		}
		else if(open.equals(getString(R.string.MarginCommonQueryMenu_FZBDLS))){
			bundle.putInt("id_Mark", 12320);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", open);
			startActivity(MarginQueryActivity.class, bundle);
		}
		else if(open.equals(getString(R.string.MarginCommonQueryMenu_DRFZCX))){
			bundle.putInt("id_Mark", 12240);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", open);
			startActivity(MarginQueryActivity.class, bundle);
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen; other tags are ignored, and false is returned in every case.
		int tag=(Integer) v.getTag();
		if(tag==0){
			MarginDebtQueryMenu.this.finish();
		}
		return false;
	}


	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		String titleBarString=getString(R.string.MarginCommonQueryMenu_HYCX);
		title.style=40;
		title.title=titleBarString;
		title.listener=MarginDebtQueryMenu.this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.header=title;
		
	}
	@Override
	protected void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		// Refreshes the stored header after the base class applies the new look.
		header.refreshLookFace();
	}
}
