/*
 * Application singleton. onCreate stores the instance, initialises the account and friend modules,
 * registers the user_change receiver, and routes custom push messages to MessageManager. It also
 * subscribes to LogoutEvent, and logout reaches the friend module, local receivers and the account
 * module. The class owns the lazily opened local database session and a connected flag that logout
 * clears.
 */
package com.quarinor.waterglass;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.quarinor.account.AccountApp;
import com.quarinor.account.data.RxBus;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.mode.LogoutEvent;
import com.quarinor.waterglass.bean.PhiPushMessage;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.db.message.MessageManager;
import com.quarinor.waterglass.greendao.WaterGlassDaoMaster;
import com.quarinor.waterglass.greendao.WaterGlassDaoSession;
import com.quarinor.waterglass.models.friend.RefreshUserReceiver;
import com.quarinor.waterglass.models.home.FishLevelReceiver;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;

import io.reactivex.functions.Consumer;

public class HomeApplication extends Application {
    /**
     * Set at the start of onCreate, so getInstance returns null before the application is created.
     */
    private static HomeApplication instance;
    private WaterGlassDaoSession daoSession;
    /**
     * Cleared by logout; other changes go through setConnected.
     */
    private boolean connected;

    public static HomeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AccountApp.init(this, HomeActivity.class, HomeActivity.class);
        FriendManager.getInstance().init(this);
        // 个人信息修改后（user_change 广播）刷新聊天中自己的名字和头像
        registerReceiver(new RefreshUserReceiver(), new IntentFilter("user_change"));
        // 友盟推送的自定义消息（点赞、加油、好友申请）交给消息管理
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                Gson gson = new Gson();
                // The raw JSON is parsed into PhiPushMessage. The body's custom string is then
                // parsed a second time as PhiPushCustom before it is passed on.
                PhiPushMessage push = gson.fromJson(message.getRaw().toString(), PhiPushMessage.class);
                MessageManager.getInstance().onPushCustom(gson.fromJson(push.getBody().getCustom(), PhiPushMessage.PhiPushCustom.class));
            }
        });
        // 刷新token被拒绝时退出登录
        RxBus.getInstance().toObservable(LogoutEvent.class).subscribe(new Consumer<LogoutEvent>() {
            @Override
            public void accept(LogoutEvent event) {
                logout();
            }
        });
    }

    /**
     * 当前进程的名称
     */
    public static String getProcessName(Context context) {
        // Finds this process by matching its pid among the running processes. Returns null when
        // the service or the list is unavailable, or when no entry matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 是否已连接消息服务器
     */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 本地数据库（第一次使用时打开）
     */
    public synchronized WaterGlassDaoSession getDaoSession() {
        // Because the method is synchronized, concurrent first calls open the database only once,
        // and every caller then shares the same session.
        if (daoSession == null) {
            WaterGlassDaoMaster.SchemaOpenHelper helper = new WaterGlassDaoMaster.SchemaOpenHelper(this, "waterglass.db", null) {
            };
            // The helper opens the database file waterglass.db writable.
            daoSession = new WaterGlassDaoMaster(helper.getWritableDb()).newWaterGlassSession();
        }
        return daoSession;
    }

    /**
     * 退出登录，回到登录页
     */
    public void logout() {
        // The order is: friend data is logged out, then the local ACTION_LOGOUT broadcast reaches
        // receivers such as HomeActivity's, then the connected flag is cleared, and finally the
        // account module logs out.
        FriendManager.getInstance().logout2();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FishLevelReceiver.ACTION_LOGOUT));
        setConnected(false);
        CloudAccountApi.getInstance().logout(this);
    }
}
