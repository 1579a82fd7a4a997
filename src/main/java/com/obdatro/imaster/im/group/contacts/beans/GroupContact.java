/*
 * Holds one contact: display name, sort key, client id, phone number, photo address, invite and
 * nickname types, names, and a bucket used for ordering. It is Parcelable, and writeToParcel and
 * CREATOR must read and write the same fields in the same order. joData, sortKey, isImport and
 * bucket are not parceled, so a copy rebuilt from a Parcel carries the constructor defaults for
 * them: sort key "#" and bucket 0. compareTo orders contacts by bucket alone.
 */
package com.obdatro.imaster.im.group.contacts.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdatro.imaster.im.contacts.beans.SortKey;
import com.torvotra.util.StringUtils;

import org.json.JSONObject;

/**
 * 联系人实体
 */
public class GroupContact implements Parcelable, SortKey, Comparable<GroupContact> {
    private JSONObject joData;

    //联系人显示名称
    private String displayName;
    //用于排序
    private String sortKey;

    private String clientID;
    //联系人电话
    private String personalNumber;
    private int type;
    //联系人头像地址
    private String photoData;

    //邀请标识
    private int inviteType;

    //联系人昵称类型
    private int nickType;

    //用户昵称
    private String nickName;
    private String commitName;

    //是否本地联系人
    private boolean isImport = false;
    /**
     * The only field compareTo reads.
     */
    private int bucket = 0;

    /**
     * The default sort key "#" matches AlphabetIndexer's default section, so a contact without a
     * key falls under "#". inviteType starts at -2 rather than 0.
     */
    public GroupContact() {
        displayName = "";
        sortKey = "#";
        bucket = 0;
        inviteType = -2;
        nickName = "";
        commitName = "";
    }

    public JSONObject getJoData() {
        return joData;
    }

    public void setJoData(JSONObject joData) {
        this.joData = joData;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setIsImport(boolean isImport) {
        this.isImport = isImport;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        // An empty key is replaced by the display name as it stands at call time, so set the
        // display name first. The chosen value is trimmed either way.
        this.sortKey = StringUtils.isEmpty(sortKey) ? displayName : sortKey;
        this.sortKey = StringUtils.trim(this.sortKey);
    }

    public int getBucket() {
        return bucket;
    }

    public void setBucket(int bucket) {
        this.bucket = bucket;
    }

    public String getPhoneNumber() {
        return personalNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.personalNumber = phoneNumber;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public int getNickType() {
        return nickType;
    }

    public void setNickType(int nickType) {
        this.nickType = nickType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommitName() {
        return commitName;
    }

    public void setCommitName(String commitName) {
        this.commitName = commitName;
    }

    @Override
    public int compareTo(GroupContact groupfriends) {
        // Sorts ascending by bucket, and equal buckets compare as 0 whatever the names are. For
        // example, bucket 2 against bucket 5 gives -3.
        return bucket - groupfriends.bucket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings, three ints, then two strings; createFromParcel reads them back in exactly
        // this order, and any reordering would shift every later field.
        dest.writeString(displayName);
        dest.writeString(clientID);
        dest.writeString(personalNumber);
        dest.writeString(photoData);
        dest.writeInt(type);
        dest.writeInt(inviteType);
        dest.writeInt(nickType);
        dest.writeString(nickName);
        dest.writeString(commitName);
    }

    public static final Parcelable.Creator<GroupContact> CREATOR = new Creator<GroupContact>() {

        @Override
        public GroupContact[] newArray(int size) {
            return new GroupContact[size];
        }

        @Override
        public GroupContact createFromParcel(Parcel source) {
            // Starts from the no-arg constructor so the fields that are not parceled keep their
            // defaults.
            GroupContact m = new GroupContact();
            m.displayName = source.readString();
            m.clientID = source.readString();
            m.personalNumber = source.readString();
            m.photoData = source.readString();
            m.type = source.readInt();
            m.inviteType = source.readInt();
            m.nickType = source.readInt();
            m.nickName = source.readString();
            m.commitName = source.readString();
            return m;
        }
    };

}
