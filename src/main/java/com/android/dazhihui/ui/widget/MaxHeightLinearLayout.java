/*
 * Caps a LinearLayout's measured height at a fraction of the default display's height, 0.6 by
 * default. Each constructor computes the cap once. onMeasure rewrites the incoming height spec so
 * that children are laid out within the cap. A configuration change or setMaxRatio recomputes the
 * cap from the current display height and requests a new layout.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * @see 内部调用MeasureSpec.getMode( heightMeasureSpec )实现
 */

public class MaxHeightLinearLayout extends LinearLayout
{

	/**
	 * Fraction of the display height used as the cap; with a 1920-pixel display the default gives
	 * a cap of 1152 pixels.
	 */
	private float maxRatio = 0.6f;
	private float maxHeight = 0;

	public MaxHeightLinearLayout( Context context )
	{
		super( context );
		updateMaxHeight();
	}

	public MaxHeightLinearLayout( Context context, @Nullable AttributeSet attrs )
	{
		super( context, attrs );
		updateMaxHeight();
	}

	public MaxHeightLinearLayout( Context context, @Nullable AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
		updateMaxHeight();
	}

	@TargetApi(21)
	public MaxHeightLinearLayout( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes )
	{
		super( context, attrs, defStyleAttr, defStyleRes );
		updateMaxHeight();
	}

	/**
	 * maxHeight starts at 0, so constructors take ratio times display height; a value that is
	 * already positive is only lowered here, never raised.
	 */
	private void updateMaxHeight(){
		if( maxHeight <= 0 ){
			maxHeight = maxRatio*getScreenHeight( getContext() );
		}else{
			maxHeight = Math.min( maxHeight ,maxRatio*getScreenHeight( getContext() ) );
		}
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ){
		int heightMode = MeasureSpec.getMode( heightMeasureSpec );
		int heightSize = MeasureSpec.getSize( heightMeasureSpec );
		// EXACTLY and AT_MOST keep their mode but have their size clamped to maxHeight, so an EXACTLY
		// parent gets at most the cap; UNSPECIFIED becomes AT_MOST with maxHeight.
		if( heightMode == MeasureSpec.EXACTLY ){
			heightSize = heightSize <= maxHeight ? heightSize : ( int ) maxHeight;
		}
		// Turning UNSPECIFIED into AT_MOST keeps an unbounded parent from letting the layout grow
		// past the cap.
		if( heightMode == MeasureSpec.UNSPECIFIED ){
			heightSize = ( int ) maxHeight;
			heightMode = MeasureSpec.AT_MOST;
		}
		heightSize = heightMode == MeasureSpec.AT_MOST ?
			( heightSize <= maxHeight ? heightSize : ( int ) maxHeight ) : heightSize;
		super.onMeasure(
			widthMeasureSpec,
			MeasureSpec.makeMeasureSpec( heightSize, heightMode )
		);
	}

	private int getScreenHeight( Context context ){
		Display wd = (( WindowManager) context.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
		return wd.getHeight();
	}

	@Override
	protected void onConfigurationChanged( Configuration newConfig ){
		// Recomputed from the new display height rather than through updateMaxHeight, so a change
		// to a taller orientation can raise the cap again.
		maxHeight = maxRatio*getScreenHeight( getContext() );
		requestLayout();
	}

	public void setMaxRatio( float maxRatio ){
		this.maxRatio = maxRatio;
		maxHeight = this.maxRatio*getScreenHeight( getContext() );
		requestLayout();
	}
}
