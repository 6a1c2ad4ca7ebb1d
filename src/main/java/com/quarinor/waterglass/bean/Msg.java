/*
 * Wraps one message id in a public field set by the constructor.
 */
package com.quarinor.waterglass.bean;

public class Msg {

	public String msgId;

	public Msg(String msgId) {
		this.msgId = msgId;
	}
}
