package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * Mutable int holder; the no-arg constructor leaves value at 0.
 */
public class IntValue {
	public int value = 0;

	public IntValue() {
	}

	public IntValue(int intValue) {
		value = intValue;
	}
}
