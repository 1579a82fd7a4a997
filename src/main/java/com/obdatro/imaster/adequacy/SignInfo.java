/*
 * Plain holder for a sign type and a version, both empty by default.
 */
package com.obdatro.imaster.adequacy;

public class SignInfo {
		public String signType = "";
		public String version = "";
}
