/*
 * Holds integer code constants from 2 to 7; the fields are public static and not final.
 */
package com.obdatro.imaster.ui.callback;

/**
 * 常量集合类
 */
public final class Codes {
	public static int CODE_TWO = 0x2;
	public static int CODE_THREE = 0x3;
	public static int CODE_FOUR = 0x4;
	public static int CODE_FIVE = 0x5;
	public static int CODE_SIX = 0x6;
	public static int CODE_SEVEN = 0x7;
}
