/*
 * Wraps the inflated main_page_minutectrl layout in a transparent RelativeLayout. It exposes that
 * layout's control frame, price view and trade-volume view as public fields, so callers reach the
 * children directly once construction finishes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

public class MinuteControlView extends RelativeLayout {

	protected DisplayMetrics displayMetrics = null;
	
	public MinutePriceViewNew priceView;
	public MinuteTradeVolumeView tradeVolumeView;
	public View controlFrame;
	
	public MinuteControlView(Context context) 
	{
		// Both shorter constructors funnel into the three-argument one, which does all the setup.
		this( context, null, 0 );
	}
	
	public MinuteControlView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public MinuteControlView(Context context, AttributeSet attrs, int defStyle) 
	{
		super( context, attrs, defStyle );
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
		setBackgroundColor( Color.TRANSPARENT );
		initViews();
	}
	
	private void initViews()
	{
		LayoutInflater inflater = LayoutInflater.from( getContext() );
		// Inflated without a parent, so the root's XML layout params are ignored and replaced by
		// the match-parent params given to addView below.
		View v = inflater.inflate( R.layout.main_page_minutectrl, null );
		
		controlFrame = v.findViewById( R.id.minuteCtl_fl );
		// These casts throw ClassCastException if the layout declares other view types under these
		// ids.
		priceView = (MinutePriceViewNew) v.findViewById( R.id.minute_price );
		tradeVolumeView = (MinuteTradeVolumeView) v.findViewById( R.id.minute_deals );
		
		addView( v, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
	}
	
}
