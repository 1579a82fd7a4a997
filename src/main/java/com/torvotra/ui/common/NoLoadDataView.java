/*
 * Empty-state panel with top, center and bottom prompt labels, each switched on by a bit in
 * visibilityFlags. setVisibilityFlags applies the mask to the labels. Text setters and getters act
 * only on labels whose bit is set, while drawable setters act only on labels currently shown.
 * showInsteadOf and hideSelfShowView swap this panel with a content view, and the chainable
 * methods return this.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;

public class NoLoadDataView extends RelativeLayout {

	private LayoutInflater mInflater;
	private TextView tvTopPrompt, tvCenterPrompt, tvBottomPrompt;
	private int visibilityFlags;

	public NoLoadDataView(Context context) {
		super(context);
		initView();
	}

	public NoLoadDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NoLoadDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/***
	 * 初始化view
	 */
	private void initView() {
		mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(R.layout.view_no_load_data, this);
		tvTopPrompt = (TextView) view.findViewById(R.id.tv_top_prompt_info);
		tvCenterPrompt = (TextView) view.findViewById(R.id.tv_center_prompt_info);
		tvBottomPrompt = (TextView) view.findViewById(R.id.tv_bottom_prompt_info);
		// INVISIBLE keeps each label's space in the layout, unlike GONE.
		tvTopPrompt.setVisibility(View.INVISIBLE);
		tvCenterPrompt.setVisibility(View.INVISIBLE);
		tvBottomPrompt.setVisibility(View.INVISIBLE);
		// The top bit is set but not applied, so the top label stays hidden even though its text
		// setters and getter already work. Drawable setters do nothing until setVisibilityFlags
		// shows the label.
		visibilityFlags = 1;
	}

	/***
	 * 隐藏对应的view,并且显示 自身
	 * 
	 * @param view
	 *            需要隐藏的view
	 */
	public NoLoadDataView showInsteadOf(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		this.setVisibility(View.VISIBLE);
		return this;
	}

	/***
	 * 隐藏自身并且显示view
	 * 
	 * @param view
	 *            需要显示的view
	 */
	public NoLoadDataView hideSelfShowView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		this.setVisibility(View.GONE);
		return this;
	}

	/**
	 * 设置显示
	 * 
	 * @param flags
	 *            1 顶部, 2 中间, 4 底部 的组合
	 */
	public NoLoadDataView setVisibilityFlags(int flags) {
		// Bits combine: 5 shows top and bottom and hides the center, and 0 hides all three.
		visibilityFlags = flags;
		updatePromptVisibility();
		return this;
	}

	private void updatePromptVisibility() {
		if (isTopVisible()) {
			tvTopPrompt.setVisibility(View.VISIBLE);
		} else {
			tvTopPrompt.setVisibility(View.INVISIBLE);
		}
		if (isCenterVisible()) {
			tvCenterPrompt.setVisibility(View.VISIBLE);
		} else {
			tvCenterPrompt.setVisibility(View.INVISIBLE);
		}
		if (isBottomVisible()) {
			tvBottomPrompt.setVisibility(View.VISIBLE);
		} else {
			tvBottomPrompt.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isTopVisible() {
		return (this.visibilityFlags & 1) > 0;
	}

	private boolean isCenterVisible() {
		return (this.visibilityFlags & 2) > 0;
	}

	private boolean isBottomVisible() {
		return (this.visibilityFlags & 4) > 0;
	}

	public TextView getTvTopInfo() {
		// Returns null when the bit is off, so callers must check the result before using the
		// label.
		return isTopVisible() ? this.tvTopPrompt : null;
	}

	public TextView getTvCenterInfo() {
		return isCenterVisible() ? this.tvCenterPrompt : null;
	}

	public TextView getTvBottomInfo() {
		return isBottomVisible() ? this.tvBottomPrompt : null;
	}

	public void setTopText(CharSequence text) {
		if (isTopVisible()) {
			this.tvTopPrompt.setText(text);
		}
	}

	public void setTopText(int id) {
		if (isTopVisible()) {
			this.tvTopPrompt.setText(id);
		}
	}

	public void setCenterText(CharSequence text) {
		if (isCenterVisible()) {
			this.tvCenterPrompt.setText(text);
		}
	}

	public void setCenterText(int id) {
		if (isCenterVisible()) {
			this.tvCenterPrompt.setText(id);
		}
	}

	public void setBottomText(CharSequence text) {
		if (isBottomVisible()) {
			this.tvBottomPrompt.setText(text);
		}
	}

	public void setBottomText(int id) {
		if (isBottomVisible()) {
			this.tvBottomPrompt.setText(id);
		}
	}

	/**
	 * 设置提示文字上方的图片
	 * 
	 * @param resId
	 *            图片资源Id
	 */
	public void setTopDraw(int resId) {
		setDrawable(tvTopPrompt, resId, DrawPosition.Top);
	}

	/**
	 * 设置中间提示文字上方的图片
	 * 
	 * @param resId
	 *            图片资源Id
	 */
	public void setCenterDraw(int resId) {
		setDrawable(tvCenterPrompt, resId, DrawPosition.Top);
	}

	/**
	 * 清除中间提示文字旁边的图片
	 */
	public void clearCenterDrawable() {
		// Runs whatever the flags are, unlike the other drawable and text setters.
		tvCenterPrompt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * 设置底部提示文字上方的图片
	 * 
	 * @param resId
	 *            图片资源Id
	 */
	public void setBottomDraw(int resId) {
		setDrawable(tvBottomPrompt, resId, DrawPosition.Top);
	}

	/**
	 * All three public draw methods pass Top, so the icon sits above the text. The other positions
	 * are reachable only through this method.
	 */
	private void setDrawable(TextView view, int resId, DrawPosition position) {
		// Checks the label's actual visibility, not its flag, so a bit that is set but was never
		// applied still blocks the drawable.
		if (view.getVisibility() == View.VISIBLE) {
			switch (position) {
			case Left:
				view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
				break;
			case Right:
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				break;
			case Top:
				view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
				break;
			case Bottom:
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
				break;
			default:
				view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
				break;
			}
			// The gap between icon and text is the same dimension for every position.
			view.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_mall));
		}
	}

	public enum DrawPosition {
		Left, Right, Top, Bottom;
	}
}
