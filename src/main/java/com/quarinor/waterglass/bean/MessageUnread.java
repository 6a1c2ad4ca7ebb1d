/*
 * Carries an unread message count stored as a string, not a number.
 */
package com.quarinor.waterglass.bean;

public class MessageUnread {
	String unreadMsgCnt;

	public String getUnreadMsgCnt() {
		return unreadMsgCnt;
	}

	public void setUnreadMsgCnt(String unreadMsgCnt) {
		this.unreadMsgCnt = unreadMsgCnt;
	}
}
