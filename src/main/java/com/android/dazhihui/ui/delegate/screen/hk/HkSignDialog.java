package com.android.dazhihui.ui.delegate.screen.hk;

import android.app.AlertDialog;
import android.content.Context;

import com.android.dazhihui.R;

/**
 * The Hong Kong quote statement, opened from the "声明" cell of the quick-trade bar under a Hong
 * Kong stock's chart.
 */
public class HkSignDialog {
    private final AlertDialog dialog;

    public HkSignDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.hk_sign_title)
                .setMessage(R.string.hk_sign_content)
                .setPositiveButton(R.string.hk_sign_confirm, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
