/*
 * Wraps one public boolean, set from the constructor and changeable afterwards.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class FlagValue {
	public boolean enabled  = false;
	public FlagValue(boolean value){
		enabled = value;
	}
}
