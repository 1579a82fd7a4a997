package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * Mutable int holder; the no-arg constructor leaves value at 0.
 */
public class IntContainer {

	public int value = 0;

	public IntContainer() {}
	
	public IntContainer(int value) {
		this.value = value;
	}
}
