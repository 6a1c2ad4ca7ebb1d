/*
 * Carries a continuous-use day count as a string, readable only through a getter.
 */
package com.quarinor.waterglass.models.home.Bean;

public class ContinuesDaysBean {

  private String continueUseDays;

  public String getContinueUseDays() {
    return continueUseDays;
  }
}
