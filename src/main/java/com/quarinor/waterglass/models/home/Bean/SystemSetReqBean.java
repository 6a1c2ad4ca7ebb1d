package com.quarinor.waterglass.models.home.Bean;

/**
 * Request body of a system-setting update: {"data":{…}}, the mirror of {@link SystemSetResBean}.
 */
public class SystemSetReqBean {

  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }
}
