package com.quarinor.waterglass;

import android.app.Application;

import com.quarinor.account.AccountApp;

public class HomeApplication extends Application {
    private static HomeApplication instance;

    public static HomeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AccountApp.init(this, null, null);
    }
}
