/*
 * Holds a response envelope of desc, error and logID strings plus a result whose only value is
 * goalVolume, also a string. ResultBean is an inner class, not a static one, so Java code can only
 * create it through an existing GoalValueBean instance.
 */
package com.quarinor.account.mode;

public class GoalValueBean {
    private String desc;
    private String error;
    private String logID;
    private ResultBean result;
    public String getDesc() {
        return desc;
    }

    public String getError() {
        return error;
    }

    public String getLogID() {
        return logID;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLogID(String logID) {
        this.logID = logID;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public class ResultBean {
        private String goalVolume;

        public String getGoalVolume() {
            return goalVolume;
        }

        public void setGoalVolume(String goalVolume) {
            this.goalVolume = goalVolume;
        }
    }
}
