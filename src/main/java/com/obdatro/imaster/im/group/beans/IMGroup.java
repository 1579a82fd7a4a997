/*
 * Group-chat record with accessors that joins sorted lists through SortKey and compareTo.
 * setSortKey falls back to groupName, so the group name should be set first. setBucket derives the
 * bucket from sortKey when given a value outside the letter range, so it should follow setSortKey.
 * compareTo orders groups by bucket in ascending order.
 */
package com.obdatro.imaster.im.group.beans;

import com.obdatro.imaster.im.contacts.beans.SortKey;
import com.torvotra.util.StringUtils;

public class IMGroup implements SortKey,Comparable<IMGroup>{
	public static int GROUP_TYPE_CREATE = 1;
	public static int GROUP_TYPE_SYS = 2;
	public static int GROUP_TYPE_ASSISTANT = 3;
	public static int GROUP_TYPE_DEFAULT = 4;
	
	/**
	 * Stays -1 until setGroupStatus is called.
	 */
	private int groupStatus = -1;
	private String groupRemark;
	private String groupAvater;
	private String createClientId;
	private String createClientName;
	private int createClientAuth;
	private int createClientType;
	private String groupID;
	private String groupName;
	private String portfolioID;
	private String portfolioName;
	private String portfolioRate;

	public String getCreateClientId() {
		return createClientId;
	}

	public void setCreateClientId(String createClientId) {
		this.createClientId = createClientId;
	}

	public String getCreateClientName() {
		return createClientName;
	}

	public void setCreateClientName(String createClientName) {
		this.createClientName = createClientName;
	}

	public String getGroupAvater() {
		return groupAvater;
	}

	public void setGroupAvater(String groupAvater) {
		this.groupAvater = groupAvater;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPortfolioID() {
		return portfolioID;
	}

	public void setPortfolioID(String portfolioID) {
		this.portfolioID = portfolioID;
	}

	public String getPortfolioName() {
		return portfolioName;
	}

	public void setPortfolioName(String portfolioName) {
		this.portfolioName = portfolioName;
	}

	public String getPortfolioRate() {
		return portfolioRate;
	}

	public void setPortfolioRate(String portfolioRate) {
		this.portfolioRate = portfolioRate;
	}

	public int getCreateClientAuth() {
		return createClientAuth;
	}

	public void setCreateClientAuth(int createClientAuth) {
		this.createClientAuth = createClientAuth;
	}

	public int getCreateClientType() {
		return createClientType;
	}

	public void setCreateClientType(int createClientType) {
		this.createClientType = createClientType;
	}

	public int getGroupStatus() {
		return groupStatus;
	}

	public void setGroupStatus(int groupStatus) {
		this.groupStatus = groupStatus;
	}

	public String getGroupRemark() {
		return groupRemark;
	}

	public void setGroupRemark(String groupRemark) {
		this.groupRemark = groupRemark;
	}

	public int getBucket() {
		return bucket;
	}

	public void setBucket(int bucket) {
		// A bucket whose character 'A' + bucket - 1 counts as a letter is kept, e.g. 3 gives 'C'.
		if (StringUtils.isLetter((char) ('A' + bucket - 1))) {
			this.bucket = bucket;
		} else {
			// Otherwise the upper-cased first character of sortKey decides, so sortKey must be
			// non-empty. For example, "zhang" gives 'Z' (90), and 90 - 65 + 1 = 26. A non-letter
			// such as "#" gives 0.
			int index = sortKey.toUpperCase().charAt(0);
			if (StringUtils.isLetter((char) index)) {
				this.bucket = (index - 'A') + 1;
			} else {
				this.bucket = 0;
			}
		}
	}

	/**
	 * Defaults to the '#' group, bucket 0, so a group without a key sorts first under compareTo.
	 */
	private String sortKey = "#";
	private int bucket = 0;

	@Override
	public String getSortKey() {
		return sortKey;
	}

	@Override
	public int compareTo(IMGroup another) {
		// Ascending by bucket; groups in the same bucket compare as 0.
		return this.bucket - another.bucket;
	}

	public void setSortKey(String sortKey) {
		// An empty argument falls back to groupName before normalising with StringUtils.toSortKey.
		this.sortKey = StringUtils.toSortKey(StringUtils.isEmpty(sortKey) ? groupName : sortKey);
	}

}
