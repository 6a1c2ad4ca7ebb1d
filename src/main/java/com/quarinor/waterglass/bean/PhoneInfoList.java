/*
 * Holds a PhoneInfo list that starts empty; the getter returns that list itself.
 */
package com.quarinor.waterglass.bean;

import java.util.ArrayList;
import java.util.List;

public class PhoneInfoList {

	private List<PhoneInfo> phoneInfoList = new ArrayList<>();

	public List<PhoneInfo> getPhoneInfoList() {
		return phoneInfoList;
	}
}
