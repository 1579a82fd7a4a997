/*
 * Wraps one public int, 0 unless the constructor with an argument supplies it.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class OppositePhotoUploadEvent {
	public int value = 0;
	
	public OppositePhotoUploadEvent() {
	}

	public OppositePhotoUploadEvent(int value) {
		this.value = value;
	}
}
