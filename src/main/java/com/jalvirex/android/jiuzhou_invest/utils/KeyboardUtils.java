/*
 * Hides the soft keyboard for the given view's window, asking only when the input method manager
 * reports it is active.
 */
package com.jalvirex.android.jiuzhou_invest.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Description: 键盘工具
 */
public class KeyboardUtils {

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(view.getContext().INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

}
