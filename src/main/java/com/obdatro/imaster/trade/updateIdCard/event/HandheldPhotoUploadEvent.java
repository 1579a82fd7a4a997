/*
 * Wraps one public int, 0 unless the constructor with an argument supplies it.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class HandheldPhotoUploadEvent {
	public int value = 0;

	public HandheldPhotoUploadEvent() {
	}

	public HandheldPhotoUploadEvent(int intValue) {
		value = intValue;
	}
}
