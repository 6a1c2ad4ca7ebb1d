/*
 * Mutable holder for a goal volume, kept as a string.
 */
package com.quarinor.waterglass.models.inforecord.Bean;

public class GoalValueBean {

    private String goalVolume;

    public String getGoalVolume() {
        return goalVolume;
    }

    public void setGoalVolume(String goalVolume) {
        this.goalVolume = goalVolume;
    }
}
