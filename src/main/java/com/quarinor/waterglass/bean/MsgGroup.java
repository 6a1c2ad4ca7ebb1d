/*
 * Holds a public list of Msg that starts empty rather than null.
 */
package com.quarinor.waterglass.bean;

import java.util.ArrayList;
import java.util.List;

public class MsgGroup {
	public List<Msg> msgList = new ArrayList<>();
}
