/*
 * Opens TestBulletScreen with screen id 2, a title and a "nexturl" APK address taken from the text
 * field, or from defaultApkUrl when the field is empty. On destroy it stops and then releases the
 * ActivityStackManager singleton.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.ActivityStackManager;

public class ScrectScreen3 extends BaseActivity {
	/**
	 * Replaced by each non-empty entry, so a later click with an empty field reuses the last
	 * entered URL rather than this initial one.
	 */
	String defaultApkUrl = "https://t.alipayobjects.com/L1/71/100/and/alipay_wap_main.apk";

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.secret4);

		final EditText urlEt = (EditText) findViewById(R.id.url_et);
		findViewById(R.id.test_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 2);
				bd.putString("title", "测试检查新版本功能");
				if(!TextUtils.isEmpty(urlEt.getText().toString())){
					defaultApkUrl = urlEt.getText().toString();
				}
				bd.putString("nexturl", defaultApkUrl);
				startActivity(TestBulletScreen.class, bd);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destruction of this screen, stop before release.
		ActivityStackManager.getInstance().stop();
		ActivityStackManager.getInstance().release();
	}
}
