/*
 * Pairs a settings DataBean with a ts string; SystemSettingManager holds the current instance and
 * edits its data in place.
 */
package com.quarinor.waterglass.models.home.Bean;

public class SystemSetResBean {

  private DataBean data;
  private String ts;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public String getTs() {
    return ts;
  }

  public void setTs(String ts) {
    this.ts = ts;
  }
}
