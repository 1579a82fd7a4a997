/*
 * Holds one address-book contact with its comma-joined phone numbers and emails, photo, ids, sort
 * key, bucket and invite state, and carries it between Android components as a Parcelable. The add
 * methods validate a value and then append it to a single string, so callers never split or join
 * lists themselves. setSortKey falls back to displayName, so the display name should be set first.
 * setBucket can derive the bucket from sortKey, so setSortKey should come before it. writeToParcel
 * and CREATOR share one field order, and that order is the parcel format.
 */
package com.obdatro.imaster.im.contacts.beans;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvotra.util.StringUtils;

public class Contact implements Parcelable, SortKey, Comparable<Contact> {
	/**
	 * Joins the values that addPhoneNumber and addEmail append to one string, e.g. "a,b".
	 */
	public static final String DEFAULT_DATA_SEPARATOR = ",";

	private String displayName;
	/**
	 * Comma-joined formatted numbers; the empty string means none, which isValid reads as invalid.
	 */
	private String phoneNumbers;
	private String email;
	private Bitmap photoImg;
	private String clientID;

	private String contactId;
	private int version;
	private String lastUpdateTimestamp;

	/**
	 * Defaults to "#", which matches the default bucket 0, the '#' group.
	 */
	private String sortKey;
	private int bucket;
	private String nickName;
	private int type;
	private String photoData;
	private boolean isAccept;

	public String getPhotoData() {
		return photoData;
	}

	public void setPhotoData(String photoData) {
		this.photoData = photoData;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	/**
	 * The constructor sets -2; compareTo sorts on this value alone.
	 */
	private int inviteType;
	private String inviteReason;

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 该联系人是否已经修改过
	 * 
	 * @param currentTimestamp
	 * @return 已经修改返回false，否则返回true
	 */
	public boolean notUpdate(String currentTimestamp) {
		// Equal timestamps mean the contact is unchanged. A fresh contact holds "", so it matches
		// only an empty currentTimestamp.
		return lastUpdateTimestamp.equals(currentTimestamp);
	}

	public Bitmap getPhotoImg() {
		return photoImg;
	}

	public void setPhotoImg(Bitmap photoImg) {
		this.photoImg = photoImg;
	}

	public Contact() {
		displayName = "";
		phoneNumbers = "";
		email = "";
		contactId = "";
		version = 0;
		lastUpdateTimestamp = "";
		sortKey = "#";
		bucket = 0;
		inviteType = -2;
		inviteReason = "";
	}

	/**
	 * @return 当该联系人的contactId和phoneNumbers都存在时，返回true，否则返回false
	 */
	public boolean isValid() {
		// contactId defaults to "", so a fresh contact passes the first check, and validity then
		// rests on having at least one phone number.
		return contactId != null && !StringUtils.isEmpty(phoneNumbers);
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	/**
	 * 添加一个手机号
	 * 
	 * @param calledNumber
	 */
	public void addPhoneNumber(String calledNumber) {
		// A number that fails the check is dropped without notice. A valid one is formatted and
		// then appended, with the separator only when numbers already exist: "" plus a gives "a",
		// then adding b gives "a,b".
		if (StringUtils.isValidPhone(calledNumber)) {
			calledNumber = StringUtils.formatPhoneNumber(calledNumber);
			this.phoneNumbers += (StringUtils.isEmpty(this.phoneNumbers) ? ""
					: DEFAULT_DATA_SEPARATOR) + calledNumber;
		}
	}

	public String getEmail() {
		return email;
	}

	/**
	 * 添加一个email
	 * 
	 * @param email
	 */
	public void addEmail(String email) {
		// Same append rule as phone numbers, but the address is stored as given, without
		// formatting.
		if (StringUtils.isEmail(email)) {
			this.email += (StringUtils.isEmpty(this.email) ? "" : DEFAULT_DATA_SEPARATOR)
					+ email;
		}
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	@Override
	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		// An empty argument falls back to displayName, and either value is then normalised by
		// StringUtils.toSortKey.
		this.sortKey = StringUtils.toSortKey(StringUtils.isEmpty(sortKey) ? displayName
				: sortKey);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getBucket() {
		return bucket;
	}

	/**
	 * 设置值
	 * 
	 * @param bucket
	 *            0表示'#'组，1表示'A'组，2表示'B'组，以此类推
	 */
	public void setBucket(int bucket) {
		// A bucket whose character 'A' + bucket - 1 counts as a letter is kept as given, e.g. 2
		// gives 'B'.
		if (StringUtils.isLetter((char) ('A' + bucket - 1))) {
			this.bucket = bucket;
		} else {
			// Otherwise the first character of the upper-cased sortKey chooses the bucket, so
			// sortKey must not be empty here. For example, "lin" gives 'L' (76), and 76 - 65 + 1 =
			// 12. "#" is not a letter, so it gives bucket 0.
			int index = sortKey.toUpperCase().charAt(0);
			if (StringUtils.isLetter((char) index)) {
				this.bucket = (index - 'A') + 1;
			} else {
				this.bucket = 0;
			}
		}
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}

	public String getInviteReason() {
		return inviteReason;
	}

	public void setInviteReason(String inviteReason) {
		this.inviteReason = inviteReason;
	}

	public boolean isAccept() {
		return isAccept;
	}

	public void setAccept(boolean isAccept) {
		this.isAccept = isAccept;
	}

	@Override
	public String toString() {
		return "Contact{" + "  displayName='" + displayName + '\''
				+ ", phoneNumbers='" + phoneNumbers + '\'' + ", email='"
				+ email + '\'' + ", contactId='" + contactId + '\''
				+ ", version=" + version + ", lastUpdateTimestamp='"
				+ lastUpdateTimestamp + '\'' + ", sortKey='" + sortKey + '\''
				+ ", bucket=" + bucket + '}';
	}

	//按照邀请状态方式排序
	@Override
	public int compareTo(Contact other) {
		// Subtracting this from other sorts by inviteType in descending order. For example, other
		// = 1 and this = -2 gives 3, so this contact sorts after the other.
		return other.inviteType - inviteType; 
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All fields are written; photoImg may be null.
		dest.writeString(displayName);
		dest.writeString(phoneNumbers);
		dest.writeString(email);
		// Each later write must keep its place in this sequence, because createFromParcel reads
		// positionally. A new field goes at the same spot in both methods.
		dest.writeParcelable(photoImg, flags);
		dest.writeString(clientID);
		dest.writeString(contactId);
		dest.writeInt(version);
		dest.writeString(lastUpdateTimestamp);
		dest.writeString(sortKey);
		dest.writeInt(bucket);
		dest.writeString(nickName);
		dest.writeInt(type);
		dest.writeString(photoData);
		// The boolean travels as 1 or 0 and is restored with != 0.
		dest.writeInt(isAccept ? 1 : 0);
		dest.writeInt(inviteType);
		dest.writeString(inviteReason);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

		@Override
		public Contact createFromParcel(Parcel source) {
			// Starts from the constructor's defaults, and every field is then overwritten from the
			// parcel.
			Contact c = new Contact();
			// Fields are read back in the order writeToParcel wrote them.
			c.displayName = source.readString();
			c.phoneNumbers = source.readString();
			c.email = source.readString();
			// Bitmap's class loader lets the parcel rebuild the nested photo.
			c.photoImg = source.readParcelable(Bitmap.class.getClassLoader());
			c.clientID = source.readString();
			c.contactId = source.readString();
			c.version = source.readInt();
			c.lastUpdateTimestamp = source.readString();
			c.sortKey = source.readString();
			c.bucket = source.readInt();
			c.nickName = source.readString();
			c.type = source.readInt();
			c.photoData = source.readString();
			c.isAccept = source.readInt() != 0;
			c.inviteType = source.readInt();
			c.inviteReason = source.readString();
			return c;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}

	};

}
