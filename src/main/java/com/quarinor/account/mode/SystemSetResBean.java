/*
 * Holds the same desc, error and logID envelope as GoalValueBean, with a result that pairs a
 * DataBean of user settings with a ts string. Result is a non-static inner class, so Java code
 * must create it through a SystemSetResBean instance. getResult and getData both return null until
 * they are set.
 */
package com.quarinor.account.mode;

public class SystemSetResBean {

    private String desc;
    private String error;
    private String logID;
    private Result result;

    public String getDesc() {
        return desc;
    }

    public String getError() {
        return error;
    }

    public String getLogID() {
        return logID;
    }

    public Result getResult() {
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

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result {

        private DataBean data;
        private String ts;

        public DataBean getData() {
            return data;
        }

        public String getTs() {
            return ts;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }
    }
}
