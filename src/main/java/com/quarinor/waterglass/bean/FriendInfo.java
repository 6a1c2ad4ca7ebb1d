/*
 * Keeps four display fields of a user (id, name, remark, portrait) and builds them from
 * FriendDetail, FriendItem, FriendNearbyItem, an io.rong.imlib UserInfo, or raw strings.
 * getNickName returns the remark when it is non-empty and the name otherwise.
 */
package com.quarinor.waterglass.bean;

import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

public class FriendInfo {

	private String userId;

	private String nickName;

	private String nickRemark;

	private String portraitUri;

	public FriendInfo(FriendDetail friendDetail) {
	    userId = friendDetail.getUserId();
	    nickName = friendDetail.getNickName();
	    nickRemark = friendDetail.getNickRemark();
	    portraitUri = friendDetail.getPortraitUri();
	}

	public FriendInfo(FriendItem userData) {
		userId = userData.getUserId();
		nickName = userData.getNickName();
		nickRemark = userData.getRemark();
		portraitUri = userData.getPortrait();
	}

	public FriendInfo(FriendNearbyItem item) {
		userId = item.getUserId();
		nickName = item.getNickName();
		// Nearby items have no remark; the empty string makes getNickName fall back to nickName.
		nickRemark = "";
		portraitUri = item.getPortrait();
	}

	public FriendInfo(UserInfo userInfo) {
		userId = userInfo.getUserId();
		nickName = userInfo.getName();
        // The remark is set to the same name, so getNickName returns that name in either branch.
        nickRemark = userInfo.getName();
		// A null portrait Uri becomes an empty string rather than null.
		portraitUri = userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString();
	}

	public FriendInfo(String userId, String nickName, String nickRemark, String portraitUri) {
		this.userId = userId;
		this.nickName = nickName;
		this.nickRemark = nickRemark;
		this.portraitUri = portraitUri;
	}

	/**
	 * Returns nickRemark unless it is null or empty, so this getter does not always return the
	 * nickName field.
	 */
	public String getNickName() {
	    return (TextUtils.isEmpty(nickRemark)) ? nickName : nickRemark;
	}

	public String getNickRemark() {
	    return nickRemark;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public String getUserId() {
		return userId;
	}

}
