/*
 * Asks the user to re-enter the trading password before opening the EarmarkedEitor screen. init
 * lays out the screen and wires the header, the confirm button and the show-password checkbox. It
 * then shows the formatted account from the first row of AccountCache.accountTable. A matching
 * password clears the field and starts the editor for a result with request code 1. Any result for
 * that code other than a cancel also closes this screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class AccountVerify extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	private DzhHeader header;
	private TextView accountView;
	private EditText pwdEdit;
	private CheckBox pwdCheck;
	private Button okButton;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.account_verify);
		initViews();
		loadAccount();
	}

	private void initViews() {
		accountView = (TextView) findViewById(R.id.tv_account);
		pwdEdit = (EditText) findViewById(R.id.et_pwd);
		pwdCheck = (CheckBox) findViewById(R.id.check_pwd);
		okButton = (Button) findViewById(R.id.btn_ok);
		header = (DzhHeader) findViewById(R.id.header);
		header.create(this, this);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyPassword();
			}
		});
		// Checked shows the typed characters and unchecked masks them again; the text itself is
		// never changed by the toggle.
		pwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	private void loadAccount() {
		// Reads the third column of the first cached account row, so the cache must hold at least
		// one row with three columns before this screen opens.
		accountView.setText(TradeSession.formatAccount(AccountCache.accountTable[0][2]));
	}

	private void verifyPassword() {
		// Plain string equality against the password kept in TradeConstants. On a mismatch the
		// field keeps what was typed and a "wrong password" prompt is shown.
		if (pwdEdit.getText().toString().equals(TradeConstants.password)) {
			// Clearing before starting the editor means the field is empty if the user comes back
			// to this screen.
			pwdEdit.setText("");
			openEarmarked();
		} else {
			promptTrade("密码错误！");
		}
	}

	private void openEarmarked() {
		startActivityForResult(new Intent(this, EarmarkedEitor.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves this screen open so the user can try again; only a
		// non-cancelled result carrying the code used in openEarmarked closes it.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == 1) {
			finish();
		}
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.title = "账号密码验证";
		config.style = 40;
		config.listener = this;
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header tags its buttons with integers. Tag 0 closes the screen, other tags are
		// ignored, and false is returned in every case.
		int state = ((Integer) v.getTag()).intValue();
		if (state == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}

	@Override
	public void getTitle(DzhHeader header) {
	}
}
