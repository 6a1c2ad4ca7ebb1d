/*
 * Models a response envelope: desc, error and logID strings plus a result whose type is chosen per
 * use through T, so one class wraps many payload types. Nothing here checks or links the fields.
 */
package com.quarinor.waterglass.bean;

/**
 * root数据bean，使用泛型类型，使用泛型方法实现具体类填充.
 *
 * @param <T> 泛型类
 */
public class RootBean<T> {
    private String desc;
    private String error;
    private String logID;
    private T result;


    public String getDesc() {
        return desc;
    }

    public String getError() {
        return error;
    }

    public String getLogID() {
        return logID;
    }

    public T getResult() {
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

    public void setResult(T result) {
        this.result = result;
    }
}
