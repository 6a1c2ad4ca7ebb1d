/*
 * Holds a device-list result: an error string and a list of DevsBean entries. Each entry has a
 * device id, a name, a share flag, a phone number and an attributes object.
 */
package com.quarinor.waterglass.models.home.Bean;

import java.util.List;

public class BindDevice {

  private String error;
  /**
   * Stays null until set; nothing here substitutes an empty list.
   */
  private List<DevsBean> devs;

  public List<DevsBean> getDevs() {
    return devs;
  }

  public void setDevs(List<DevsBean> devs) {
    this.devs = devs;
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  /**
   * One device entry; isIsShare is the boolean getter for isShare and defaults to false.
   */
  public static class DevsBean {

    private AttributesBean attributes;
    private String deviceID;
    private String name;
    private boolean isShare;
    private String phoneNumber;

    public AttributesBean getAttributes() {
      return attributes;
    }

    public void setAttributes(AttributesBean attributes) {
      this.attributes = attributes;
    }

    public String getDeviceID() {
      return deviceID;
    }

    public void setDeviceID(String deviceID) {
      this.deviceID = deviceID;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public boolean isIsShare() {
      return isShare;
    }

    public void setIsShare(boolean isShare) {
      this.isShare = isShare;
    }

    public String getPhoneNumber() {
      return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
    }

    /**
     * Declares no fields, so an attributes value carries no data here.
     */
    public static class AttributesBean {

    }
  }
}
