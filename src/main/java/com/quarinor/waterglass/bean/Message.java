/*
 * Holds one message as plain properties: identifiers, title, outline, timestamp and ticker text as
 * strings, an int kind, and a nested Msgcontent for the body. Each getter returns its field and
 * each setter replaces it, with no checks.
 */
package com.quarinor.waterglass.bean;

public class Message {

	private String source;
	private String msgid;
	/**
	 * Stays null until setMsgcontent is called, so callers must check before reading the body.
	 */
	private Msgcontent msgcontent;
	private String title;
	private String outline;
	private String timestamp;
	private String tiker;
	private String msgtype;
	/**
	 * A primitive int, unlike the string msgtype, so it reads 0 when never set.
	 */
	private int msgkind;

	public Msgcontent getMsgcontent() {
		return msgcontent;
	}

	public String getMsgid() {
		return msgid;
	}

	public int getMsgkind() {
		return msgkind;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getOutline() {
		return outline;
	}

	public String getSource() {
		return source;
	}

	public String getTiker() {
		return tiker;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setMsgcontent(Msgcontent msgcontent) {
		this.msgcontent = msgcontent;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMsgkind(int msgkind) {
		this.msgkind = msgkind;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTiker(String tiker) {
		this.tiker = tiker;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
