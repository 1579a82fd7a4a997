/*
 * Provides a bottom tab item for a stock chart: a title text above or beside an image, inflated
 * from one layout. Every constructor routes through init, so the two child views exist before any
 * setter runs. The setters and the getter delegate directly to those children.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public class IndexStockChartBottomItem extends RelativeLayout {
	private TextView titleView;
	private ImageView imageView;

	public IndexStockChartBottomItem(Context context ) {
		super(context);
		init(context);
	}

	public IndexStockChartBottomItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context);
	}
	
	public IndexStockChartBottomItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.stockchart_ui_bottom_item, this);
		titleView = (TextView) findViewById(R.id.tab_text);
		imageView = (ImageView) findViewById(R.id.tab_image);
	}

	public void setText(String text) {
		titleView.setText(text);
	}
	
	public String getText() {
		// If reading the title throws, the exception is swallowed and null is returned instead of
		// propagating.
		String text = null;
		try {
			text = titleView.getText().toString();
		} catch (Exception e) {
		}
		
		return text;
	}

	public void setText(int rid) {
		// The resource is resolved through getResources().getText, so any styling stored in the
		// string resource is kept.
		titleView.setText(getResources().getText(rid));
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}
	
	public void setTextColor(ColorStateList colorStateList) {
		titleView.setTextColor(colorStateList);
	}

	public void setImage(int rid) {
		imageView.setImageResource(rid);
	}

}
