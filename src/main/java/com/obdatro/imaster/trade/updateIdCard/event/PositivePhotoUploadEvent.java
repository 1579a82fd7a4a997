/*
 * Wraps one public int, 0 unless the constructor with an argument supplies it.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class PositivePhotoUploadEvent {

	public int value = 0;

	public PositivePhotoUploadEvent() {}
	
	public PositivePhotoUploadEvent(int value) {
		this.value = value;
	}
}
