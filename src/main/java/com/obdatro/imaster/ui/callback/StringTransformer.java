package com.obdatro.imaster.ui.callback;

/**
 * Builds a string from source and targetTemplate; the rules belong to implementations.
 */
public interface StringTransformer {
	public String transform(String source, String targetTemplate);
}
