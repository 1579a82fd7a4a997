/*
 * Public-field record of a group chat's details: name, image, description, announcement, IMFriend
 * members, membership, mute and status flags, and a linked Portfolio.
 */
package com.obdatro.imaster.im.group.beans;

import com.obdatro.imaster.im.friends.beans.IMFriend;
import com.obdatro.imaster.portfolio.beans.Portfolio;

import java.util.List;

/**
 * 群聊天详情
 *
 */
public class GroupDetail  {

	public String qrcode;
	public String gname;
	public String gimage;
	public String gdesc;
	public int count;
	public String comment;//群公告
	public List<IMFriend> groupmembers;
	public int can_quit;
	public int in_group;
	public int	mute;
	public int	user_auth;
	public int	status;
	public String gnick;
	public Portfolio portfolio;

}
