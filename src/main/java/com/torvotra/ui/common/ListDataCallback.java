/*
 * Lets a list adapter replace or extend its data with lists.
 */
package com.torvotra.ui.common;

import java.util.List;

/**
 * listview回调
 */
public interface ListDataCallback {
	
	void setItems(List items);
	void appendItems(List items);
	

}
