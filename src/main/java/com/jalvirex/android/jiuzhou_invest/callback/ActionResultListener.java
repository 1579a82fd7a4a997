/*
 * Receives what ActionResultDispatcher forwards: either a result Bundle or an index.
 */
package com.jalvirex.android.jiuzhou_invest.callback;

import android.os.Bundle;

public interface ActionResultListener {
	
	public void onResult(Bundle bundle);
	
	public void onIndexChanged(int index);
}
