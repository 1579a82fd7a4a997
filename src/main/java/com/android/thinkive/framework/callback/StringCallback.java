/*
 * Callback interface that hands one string result to its implementer.
 */
package com.android.thinkive.framework.callback;

public interface StringCallback {
	public void onResult(String result);
}
