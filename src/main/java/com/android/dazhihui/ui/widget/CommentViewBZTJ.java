/*
 * Renders a vertical list of comment entries, one inflated "floor" view per JsonPLItem, and keeps
 * the items list and the child views at matching positions. setMainData appends a batch and
 * renders only the new tail through renderFrom, while prependItem inserts a single entry at the
 * top. addFloor fills each floor with the name, avatar, cap badge, content, a shortened time and
 * attribute badges. Name and avatar clicks open the author link in BrowserActivity. Avatar loading
 * uses the shared ImageLoader singleton, which is set up on first use, and is gated by a stored
 * wifi-only setting.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentViewBZTJ extends LinearLayout{
	public CommentViewBZTJ(Context context) {
		super(context);
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.setOrientation(LinearLayout.VERTICAL);
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		today = ft.format(new Date());
		// The config field initializer has already run at this point, because field initializers
		// run after super() and before the rest of the constructor body.
		wifiAvatarMode = this.config.getInt("show_user_avatar_by_wifi", 0);   
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_homehead).showImageOnFail(R.drawable.icon_homehead)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public CommentViewBZTJ(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.setOrientation(LinearLayout.VERTICAL);
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		today = ft.format(new Date());
		wifiAvatarMode = this.config.getInt("show_user_avatar_by_wifi", 0);   
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_homehead).showImageOnFail(R.drawable.icon_homehead)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public CommentViewBZTJ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.setOrientation(LinearLayout.VERTICAL);
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		today = ft.format(new Date());
		wifiAvatarMode = this.config.getInt("show_user_avatar_by_wifi", 0);   
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_homehead).showImageOnFail(R.drawable.icon_homehead)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public void setMainData(ArrayList<JsonPLItem> data){
		// The old size is the position of the first new item, so only the appended batch is
		// inflated. With 5 items and 3 added, floors 5, 6 and 7 are added at child indexes 5 to 7.
		int startIndex=this.items.size();
		this.items.addAll(data);
		renderFrom(startIndex);
	}
	public void prependItem(JsonPLItem item){
		items.add(0,item);
		addFloor(item,0,false);
	}
	public void renderFrom(int startIndex){
		// An empty list renders nothing.
		if(items==null||items.size()<=0){
			return;
		}
		for(int i=startIndex;i<items.size();i++){
			JsonPLItem item=items.get(i);
			addFloor(item,i,true);	
		}
	}
	private void addFloor(final JsonPLItem item,int index,boolean mainFrom){
		if(item==null){
			return;
		}
		if(items==null){
			return;
		}
		// A fresh floor is inflated for every call, so calling this twice for one item adds two
		// rows.
		final ViewGroup floor=(ViewGroup) inflater.inflate(R.layout.comment_floor_bztj, null);
		TextView hotTag=(TextView)floor.findViewById(R.id.hotComment_tag);
		hotTag.setVisibility(View.GONE);
		ImageView iconView=(ImageView) floor.findViewById(R.id.floor_user_icon);
		TextView nameView=(TextView) floor.findViewById(R.id.floor_name);
		TextView capView=(TextView) floor.findViewById(R.id.floor_cap);
		TextView contentView=(TextView) floor.findViewById(R.id.floor_content);
		TextView dateView=(TextView) floor.findViewById(R.id.floor_date_bztj);
		View iconVView = floor.findViewById(R.id.floor_user_icon_v);
		TextView lvlView = (TextView) floor.findViewById(R.id.floor_lvl);
		View hgView = floor.findViewById(R.id.floor_hg);
		View bzView = floor.findViewById(R.id.floor_bz);
		nameView.setText(item.getIp());
		// The click is ignored when the author link is empty; otherwise the link is passed to
		// BrowserActivity as the "nexturl" extra.
		nameView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String authorlink=item.getAuthorlink();
				if(TextUtils.isEmpty(authorlink)){
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", authorlink);
				intent.putExtras(bundle);  
				intent.setClass(context, BrowserActivity.class);
				context.startActivity(intent);
			}
		});
		// The singleton is configured only once, with the application context, so floors built
		// later reuse the same LIFO queue and the same MD5-named disk cache.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					DzhApplication.getInstance().getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(config);
		}
		// With the wifi-only avatar setting on, avatars load only over wifi
		if(wifiAvatarMode != 1 || NetworkManager.getInstance().getNetworkType() == NetworkManager.NetworkType.NETWORK_WIFI){
			ImageLoader.getInstance().displayImage(
					item.getAvatar(), iconView,
					imageOptions);
		}
		iconView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String authorlink=item.getAuthorlink();
				if(TextUtils.isEmpty(authorlink)){
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", authorlink);
				intent.putExtras(bundle); 
				intent.setClass(context, BrowserActivity.class);
				context.startActivity(intent);
			}
		});
		// The cap badge is shown only for a non-empty cap; otherwise it takes no space.
		if(item.getCap()!=null&&!item.getCap().isEmpty()){
			capView.setText(item.getCap());
			capView.setBackgroundResource(R.drawable.guh_cap_blue);
			capView.setVisibility(View.VISIBLE);
		}else{
			capView.setVisibility(View.GONE);
		}
		contentView.setText(item.getContent());
		String otime=item.getOtime();
		// For a time that begins with today's yyyy-MM-dd, characters 11 to 16 are HH:mm, shown
		// after the "今日" prefix. Any other time shows characters 5 to 16, which is MM-dd HH:mm.
		if(otime.startsWith(today)){
			dateView.setText("今日 "+otime.subSequence(11, 16));
		}else if(!"".equals(otime)){
			dateView.setText(otime.subSequence(5, 16));
		}

		if(item.attr != null){
			// A V value of "1" shows the V icon and turns the name red.
			if(!TextUtils.isEmpty(item.attr.V) && item.attr.V.equals("1")){
				iconVView.setVisibility(View.VISIBLE);
				nameView.setTextColor(context.getResources().getColor(R.color.red));
			}else{
				iconVView.setVisibility(View.GONE);
			}
			// A level of "3" shows "L3"; an empty level or "0" hides the view.
			if(!TextUtils.isEmpty(item.attr.lvl) && !item.attr.lvl.equals("0")){
				lvlView.setVisibility(View.VISIBLE);
				lvlView.setText("L"+item.attr.lvl);
			}else{
				lvlView.setVisibility(View.GONE);
			}
			// The two badges are exclusive: a BZ of "1" shows bzView, "2" shows hgView, and any
			// other value hides both.
			if(!TextUtils.isEmpty(item.attr.BZ) && item.attr.BZ.equals("1")){
				bzView.setVisibility(View.VISIBLE);
				hgView.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty(item.attr.BZ) && item.attr.BZ.equals("2")){
				bzView.setVisibility(View.GONE);
				hgView.setVisibility(View.VISIBLE);
			}else{
				hgView.setVisibility(View.GONE);
				bzView.setVisibility(View.GONE);
			}
		}else{
			// Without attr, every badge is hidden.
			iconVView.setVisibility(View.GONE);
			lvlView.setVisibility(View.GONE);
			hgView.setVisibility(View.GONE);
			bzView.setVisibility(View.GONE);
		}

		// The floor is added at the same index as its item, which keeps the children in step with
		// items.
		this.addView(floor,index);
		// For a prepended floor, the floor that was previously first has moved to index + 1 and
		// has its hot tag hidden. The return covers the case where no such child exists.
		if(!mainFrom){
			int count=this.getChildCount();
			if(index+1>count) return;
			View nextFloor=this.getChildAt(index+1);
			if( nextFloor==null)return;
			TextView hotComment=(TextView) nextFloor.findViewById(R.id.hotComment_tag);
			if( hotComment!=null){
				hotComment.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void addView(View child){
		super.addView(child);
	}

	/**
	 * Only the first non-null item is kept; later calls leave it unchanged.
	 */
	public void setMainItem(JsonPLItem mainItem) {
		if(mainItem!=null&&this.mainItem==null){
			this.mainItem = mainItem;
		}
	}
	/**
	 * A stored value of 1 limits avatar loading to wifi; the default is 0.
	 */
	private int wifiAvatarMode =0;
	private LocalDatabase config= LocalDatabase.getInstance();
	/**
	 * Item positions match the child view positions.
	 */
	private List<JsonPLItem> items=new ArrayList<JsonPLItem>();

	private LayoutInflater inflater;
	private Context context;
	private JsonPLItem mainItem;
	/**
	 * Today's date as yyyy-MM-dd, fixed when the view is built and used as a prefix to test each
	 * comment's time.
	 */
	private String today;
	private DisplayImageOptions imageOptions;



}
