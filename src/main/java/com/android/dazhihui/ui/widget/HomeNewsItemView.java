/*
 * Shows one titled block of home-screen news: it inflates a layout with a title, a "more" button,
 * a category icon and a non-scrolling list, and adds that layout as a child. Callers supply the
 * list adapter with setListAdapter, the title and icon key with setNewsContent, and the target URL
 * with setMoreUrl. The "more" button opens MoreNewsListScreen with that URL, type 1 and the
 * current title. checkLookFace recolours the block only when the theme setting differs from the
 * one it last recorded. applyLookFace needs an adapter set first, because it casts the list's
 * adapter and notifies it so the rows redraw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MoreNewsListScreen;

public class HomeNewsItemView extends RelativeLayout{

	private View rootView; // root view
	private TextView nameText, moreButton; // textview name
	private ImageView researchImage;
	private NoScrollListView newsList; // 新闻列表
	private View divider;
	
	/**
	 * Sent as the "url" extra; it stays null until setMoreUrl is called.
	 */
	private String moreUrl;
	
	private Context context;

	/**
	 * Last theme recorded by checkLookFace or resetToWhite; it starts null.
	 */
	private LookFace lookFace;
	
	public HomeNewsItemView(Context context) {
		super(context);
		initView(context);
	}

	public HomeNewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		// The layout is inflated without a parent and then attached by addView, so its root's XML
		// layout params are not applied here.
		rootView = LayoutInflater.from(this.getContext().getApplicationContext())
				.inflate(R.layout.home_news_item, null);
		nameText = (TextView) rootView.findViewById(R.id.home_news_name);
		moreButton = (TextView) rootView.findViewById(R.id.home_news_more_button);
		divider = rootView.findViewById(R.id.divider);
		researchImage = (ImageView) rootView.findViewById(R.id.research_img);
		
		moreButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 打开相关资讯列表
				openMoreNews();
			}
		});
		newsList = (NoScrollListView) rootView.findViewById(R.id.home_news_list);
		this.addView(rootView);
	}
	
	protected void openMoreNews() {
		// The activity starts from the constructor's context, and the "name" extra is read from
		// the title at click time.
		Intent intent = new Intent(context, MoreNewsListScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", moreUrl);
		bundle.putInt("type", 1);
		bundle.putString("name", nameText.getText().toString());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public void setListAdapter(BaseAdapter adapter) {
		newsList.setAdapter(adapter);
	}

	/**
	 * 设置新闻上方标题
	 * 
	 * @param newsTitle
	 */
	public void setNewsContent(String newsTitle,String gettype) {
		nameText.setText(newsTitle);
		// gettype picks the icon and must not be null, since equals is called on it; any key other
		// than the three listed gets R.drawable.none.
		if (gettype.equals("rdxw")) {
			researchImage.setImageResource(R.drawable.blackfire);
		}
		else if(gettype.equals("jbgg"))
		{
			researchImage.setImageResource(R.drawable.jbgg);
		}
		else if(gettype.equals("jh"))
		{
			researchImage.setImageResource(R.drawable.chance);
		}
		else
		{
			researchImage.setImageResource(R.drawable.none);
		}
	}
	public void setMoreUrl(String url) {
		this.moreUrl = url;
	}
	
	public void checkLookFace() {
		// This is a reference comparison of enum values, so the colours and the adapter refresh
		// are reapplied only when the setting has changed.
		if (lookFace != SettingManager.getInstance().getLookFace()) {
			lookFace = SettingManager.getInstance().getLookFace();
			applyLookFace();
		}
	}
	
	public void resetToWhite() {
		// Recording WHITE means the next checkLookFace recolours the block whenever the setting is
		// anything other than WHITE.
		lookFace = LookFace.WHITE;
		applyLookFace();
	}
	
	public void applyLookFace() {
		// The colours come from the current setting, not the lookFace field. BLACK uses fixed ARGB
		// literals, and every other face uses the white-theme colour resources.
		if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
			divider.setBackgroundColor(0xff13232C);
			nameText.setTextColor(0xffD6E0ED);
			rootView.setBackgroundColor(0xff262D38);
			moreButton.setTextColor(0xff939495);
		} else {
			divider.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_grey));
			nameText.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
			rootView.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_white));
			moreButton.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
		}
		((BaseAdapter)newsList.getAdapter()).notifyDataSetChanged();
	}
}
