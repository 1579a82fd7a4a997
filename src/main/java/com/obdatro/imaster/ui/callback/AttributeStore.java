/*
 * Reads and writes attributes stored as untyped objects by name.
 */
package com.obdatro.imaster.ui.callback;

public interface AttributeStore {
	public Object getAttribute(String attributeName);

	public void setAttribute(String attributeName, Object value);
}
