/*
 * Wraps one public string, empty by default or the constructor's argument.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class StringValue {

	public String text = "";

	public StringValue() {}
	
	public StringValue(String text) {
		this.text = text;
	}
}
