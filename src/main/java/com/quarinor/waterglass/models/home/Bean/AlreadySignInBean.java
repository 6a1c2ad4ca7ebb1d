/*
 * Holds one string field, isAlreadySignIn, carrying a sign-in status as text.
 */
package com.quarinor.waterglass.models.home.Bean;

public class AlreadySignInBean {

  private String isAlreadySignIn;

  public String getIsAlreadySignIn() {
    return isAlreadySignIn;
  }

  public void setIsAlreadySignIn(String isAlreadySignIn) {
    this.isAlreadySignIn = isAlreadySignIn;
  }
}
