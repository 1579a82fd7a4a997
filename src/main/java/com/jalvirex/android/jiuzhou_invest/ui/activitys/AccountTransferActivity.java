/*
 * Shows the act_account_transfer layout as a SupportActivity with no state of its own; its only
 * behaviour is a close button that finishes the activity.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obdatro.app.R;

import me.yokeyword.fragmentation.SupportActivity;

public class AccountTransferActivity extends SupportActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_transfer);

		// 退　出
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountTransferActivity.this.finish();
			}
		});
	}
}
