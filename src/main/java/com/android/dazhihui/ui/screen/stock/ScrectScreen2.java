/*
 * Toggles a web check flag between "1" and "0", persisting it in the private preferences file
 * "CHECK_C_BY_WEB_FLAG" and caching it in a static field. The public static isCheckEnabled returns
 * false outside test mode, loads the cache from preferences once using PushManager's current
 * activity as context, and treats any exception as disabled. The status text and button label are
 * refreshed after each toggle.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.AppFeatureConfig;

public class ScrectScreen2 extends BaseActivity {
	private TextView statusText;
	private Button toggleButton;
	/**
	 * Holds the last loaded or saved flag; null means preferences have not been read yet in this
	 * process.
	 */
	private static String checkFlagCache;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.secret2);
		statusText = (TextView) findViewById(R.id.tv);
		toggleButton = (Button) findViewById(R.id.btn);
		updateViews();
		toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the opposite of isCheckEnabled; outside test mode that is always false,
				// so every click writes "1" while the label keeps showing the off state.
				if (!isCheckEnabled()) {
					saveCheckFlag("1");
				} else {
					saveCheckFlag("0");
				}
				updateViews();
			}
		});
	}

	private void updateViews() {
		if (!isCheckEnabled()) {
			statusText.setText("web校验功能未开启！");
			toggleButton.setText("开启");
		} else {
			statusText.setText("web校验功能已开启！");
			toggleButton.setText("关闭");
		}
	}

	private void saveCheckFlag(String flag) {
		checkFlagCache = flag;
		SharedPreferences sp = getSharedPreferences("CHECK_C_BY_WEB_FLAG", Context.MODE_PRIVATE);
		// The cache is set first, so later isCheckEnabled calls skip the preferences read.
		sp.edit().putString("CHECK_C_BY_WEB_FLAG", flag).commit();
	}

	public static boolean isCheckEnabled() {
		if (!AppFeatureConfig.isTestMode()) {
			return false;
		}
		try {
			if (checkFlagCache == null) {
				// With no current activity the call on ctx throws, the catch returns false, and
				// the cache stays null, so the next call tries again.
				Context ctx = PushManager.getInstance().getCurrentActivity();
				SharedPreferences sp = ctx.getSharedPreferences("CHECK_C_BY_WEB_FLAG", Context.MODE_PRIVATE);
				checkFlagCache = sp.getString("CHECK_C_BY_WEB_FLAG", "0");
			}
			if (checkFlagCache.equals("1")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
