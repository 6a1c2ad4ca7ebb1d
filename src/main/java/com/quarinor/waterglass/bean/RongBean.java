/*
 * Holds one token string with a plain getter and setter.
 */
package com.quarinor.waterglass.bean;

public class RongBean {
    String rongToken;

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }
}
