/*
 * Click handler for settings screens. bindView attaches it to the view bound under one fixed
 * component id, and a click on iv_backToMe closes the BaseSetActivity passed to the constructor.
 */
package com.jalvirex.android.jiuzhou_invest.listener;

import android.view.View;
import android.view.View.OnClickListener;

import com.obdatro.app.R;
import com.jalvirex.adf.base.BaseComponent;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;

/**
 * 设置基类的点击事件监听对象
 */

public class BaseSetClickListener extends BaseComponent implements OnClickListener {

	private BaseSetActivity baseSetActivity;
	
	public BaseSetClickListener(BaseSetActivity baseSetActivity){
		this.baseSetActivity = baseSetActivity;
	}
	
	@Override
	public void bindView(int componentId, View view) {
		switch (componentId) {
		case 7974913:
			view.setOnClickListener(this);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Clicks from any other view id are ignored.
		if (viewId == R.id.iv_backToMe) {
			baseSetActivity.finish();
		}
	}

}
