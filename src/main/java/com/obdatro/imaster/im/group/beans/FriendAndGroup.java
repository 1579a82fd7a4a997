/*
 * Plain record for one friend-or-group list row; isTitle defaults to 0.
 */
package com.obdatro.imaster.im.group.beans;

public class FriendAndGroup {
	public int type;
	public String icon;
	public String conversationid;
	public String name;
	public int isTitle = 0;
	
	
}
