package com.android.dazhihui.ui.delegate.util;

import android.app.Activity;

import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * The product risk notice shown before an order for a product whose own risk is checked (LOF
 * fund details): the order goes on only when the user confirms.
 */
public class RiskCheckDialog {
    private final Activity activity;

    public RiskCheckDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the notice for the product {@code name} ({@code code}); confirming runs {@code onConfirm}. */
    public void show(String name, String code, BaseDialog.OnDialogListener onConfirm) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("风险提示");
        dialog.setContent("您将交易的产品 " + name + "（" + code + "）需进行产品风险匹配检查，请确认是否继续。");
        dialog.setConfirmButton("确定", onConfirm);
        dialog.setCancelButton("取消", null);
        dialog.showFrom(activity);
    }
}
