package com.quarinor.waterglass;

import android.app.Application;

import com.quarinor.account.AccountApp;
import com.quarinor.account.data.RxBus;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.mode.LogoutEvent;

import io.reactivex.functions.Consumer;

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
        // 刷新token被拒绝时退出登录
        RxBus.getInstance().toObservable(LogoutEvent.class).subscribe(new Consumer<LogoutEvent>() {
            @Override
            public void accept(LogoutEvent event) {
                logout();
            }
        });
    }

    /**
     * 退出登录，回到登录页
     */
    public void logout() {
        CloudAccountApi.getInstance().logout(this);
    }
}
