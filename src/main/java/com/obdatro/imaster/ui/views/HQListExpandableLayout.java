/*
 * Inflates hq_list_view_expandable into itself and fills its header and content slots with two
 * layouts named by the hqHandleViewId and hqContentViewId attributes. Each slot receives its
 * inflated layout at MATCH_PARENT size, and the getters return those inflated roots for callers to
 * populate or wire up. The only constructor takes an AttributeSet, as used when inflating from
 * XML.
 */
package com.obdatro.imaster.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdatro.app.R;

public class HQListExpandableLayout extends LinearLayout {
	private ViewGroup handleView;
	private ViewGroup contentView;
	private RelativeLayout contentLayout;
	private RelativeLayout headerLayout;

	private boolean expanded = true;

	private int handleViewId = 0;
	private int contentViewId = 0;
	private int defaultIndex = -1;
	private Context context;

	public HQListExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout(attrs);
	}

	private void initLayout(AttributeSet attrs) {
		View view = View.inflate(context,
				R.layout.hq_list_view_expandable, this);
		headerLayout = (RelativeLayout) view.findViewById(R.id.view_expandable_headerlayout);
		contentLayout = (RelativeLayout) view.findViewById(R.id.view_expandable_contentLayout);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HQListExpandableLayout);
		// -1 is returned when the attribute is missing from the XML.
		handleViewId = typedArray.getResourceId(
				R.styleable.HQListExpandableLayout_hqHandleViewId, -1);
		contentViewId = typedArray.getResourceId(
				R.styleable.HQListExpandableLayout_hqContentViewId, -1);
		// Inflated without a parent, so layout params are set explicitly before each view is
		// added.
		handleView = (ViewGroup) View.inflate(context, handleViewId, null);
		contentView = (ViewGroup) View.inflate(context, contentViewId, null);
		contentView.setVisibility(View.VISIBLE);
		if (handleViewId == -1 || contentViewId == -1) {
			throw new IllegalArgumentException(
					"HeaderLayout and ContentLayout cannot be null!");
		}

		// In the editor preview the method returns here, before the inflated views are added and
		// before the TypedArray is recycled.
		if (isInEditMode())
			return;

		handleView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerLayout.addView(handleView);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.addView(contentView);
		typedArray.recycle();
	}

	public ViewGroup getHandleView() {
		return this.handleView;
	}

	public ViewGroup getContentView() {
		return contentView;
	}
}
