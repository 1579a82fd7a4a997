package com.android.dazhihui.ui.delegate.screen.xwr;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * Opens the small-loan (小微融) business from its permission field (1739 of 12764, one character a
 * business): '1' at the first place lets the account apply for its credit, else it is told that
 * the business is not open to it.
 */
public class XwrLauncher {

    public static void launch(Activity activity, char[] permission) {
        if (activity == null) {
            return;
        }
        if (permission != null && permission.length > 0 && permission[0] == '1') {
            Intent intent = new Intent(activity, XwrZxsx.class);
            intent.putExtra("type", 2);
            activity.startActivity(intent);
        } else {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示");
            dialog.setContent("您尚未开通小微融业务权限。");
            dialog.setConfirmButton("确定", null);
            dialog.showFrom(activity);
        }
    }
}
