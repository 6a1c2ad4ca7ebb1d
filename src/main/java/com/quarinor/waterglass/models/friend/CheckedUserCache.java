/*
 * Keeps one shared list of checked users for the process. The nested holder creates it on first
 * getInstance call, and getCheckedUsers returns the field itself, so every caller reads and
 * changes the same list.
 */
package com.quarinor.waterglass.models.friend;

import com.quarinor.waterglass.bean.CheckedUserData;

import java.util.ArrayList;

public class CheckedUserCache {
    private CheckedUserCache() {
    }

    private ArrayList<CheckedUserData> instance = new ArrayList<CheckedUserData>();

    public static CheckedUserCache getInstance() {
        return SingletonHolder.instance;
    }

    public ArrayList<CheckedUserData> getCheckedUsers() {
        return instance;
    }

    static class SingletonHolder {
        private static CheckedUserCache instance = new CheckedUserCache();
    }
}
