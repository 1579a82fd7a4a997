package com.obdatro.imaster.ui.callback;

/** item选择和格式化接口 */
public interface ItemHandler {
	/**
	 * formatItem gives the text for an item; onItemSelected reacts to a choice.
	 */
	public String formatItem(JsonItem item);

	public void onItemSelected(JsonItem item);
}
