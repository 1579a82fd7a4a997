package com.obdatro.imaster.ui.callback;

/**
 * Looks up the configured value of a name in a group.
 */
public interface StringTransformer {
	public String getConfigValue(String group, String name);
}
