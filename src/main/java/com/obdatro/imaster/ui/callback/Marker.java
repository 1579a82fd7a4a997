package com.obdatro.imaster.ui.callback;

/**
 * A simple interface that is used to mark an object.
 */
public interface Marker {
	// Empty.
}
