/*
 * Public-field record of an instant-messaging friend that takes part in sorted lists. sortKey
 * defaults to "#" and bucket to 0, the '#' group, and compareTo orders friends by bucket.
 */
package com.obdatro.imaster.im.friends.beans;

import com.obdatro.imaster.im.contacts.beans.SortKey;

public class IMFriend implements SortKey, Comparable<IMFriend>{
	public String sortKey = "#";
	public int bucket = 0;

	public String avater;
	public String user_type;
	public String id;
	public String status;
	public String nickname;
	public String name;
	public String create_time;
	public String update_time;
	public String gnick;

	public String conv_id;
	public String display_name;
	public int display_nick;
	public int user_flag;
	public String t_user_client_id;
	public int t_user_type;
	public String inv_reason;
	public String user_client_id;

	@Override
	public String getSortKey() {
		return sortKey;
	}

	@Override
	public int compareTo(IMFriend other) {
		// Ascending by bucket, so the '#' group 0 comes before the letter buckets. Friends in the
		// same bucket compare as 0.
		return this.bucket - other.bucket;
	}
	
	
}
