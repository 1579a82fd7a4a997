package com.android.dazhihui.ui.delegate.listener;

import android.view.View;

import com.android.dazhihui.ui.delegate.model.DelegateItem;

/**交易功能点击接口*/
public interface FunctionClickListener {

	/**
	 * @param devryItem
	 *            功能Item
	 */
	void onClick(DelegateItem devryItem, int index);

	/**
	 * @param v
	 *              点击的View
	 * @param devryItem
	 *            功能Item
	 */
	void onItemClick(View v, DelegateItem devryItem);

}
