/*
 * Confirm and cancel hooks for a dialog's two buttons.
 */
package com.android.dazhihui.ui.widget;

public interface DialogCallback {
	public void onConfirm();
	public void onCancel();
}
