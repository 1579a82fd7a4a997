package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * Mutable int holder; the no-arg constructor leaves value at 0.
 */
public class IntHolder {
	public int value = 0;
	
	public IntHolder() {
	}

	public IntHolder(int value) {
		this.value = value;
	}
}
