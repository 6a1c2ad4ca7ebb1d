/*
 * Holds one string field, isReachTarget, carrying a reach-target status as text.
 */
package com.quarinor.waterglass.models.home.Bean;

public class ReachTargetBean {

  private String isReachTarget;

  public String getIsReachTarget() {
    return isReachTarget;
  }

  public void setIsReachTarget(String isReachTarget) {
    this.isReachTarget = isReachTarget;
  }
}
