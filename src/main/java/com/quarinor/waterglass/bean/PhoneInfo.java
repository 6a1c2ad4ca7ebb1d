/*
 * Holds a single phone number string with a getter and setter.
 */
package com.quarinor.waterglass.bean;

public class PhoneInfo {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
