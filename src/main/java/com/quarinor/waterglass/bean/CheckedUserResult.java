/*
 * Wraps a list of CheckedUserData records; the list is stored and returned as given and stays null
 * until setData is called.
 */
package com.quarinor.waterglass.bean;

import java.util.List;

public class CheckedUserResult {

    private List<CheckedUserData> data;

    public List<CheckedUserData> getData() {
        return data;
    }

    public void setData(List<CheckedUserData> data) {
        this.data = data;
    }
}
