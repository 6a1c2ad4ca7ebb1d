package com.quarinor.waterglass.home;

import com.quarinor.account.AccountFlows;
import com.quarinor.host.Phone;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.models.inforecord.activity.InfoRecordActivity;

import java.time.LocalDate;
import java.time.ZoneId;

/** A user with a daily goal who logs in and reaches the home tab. */
public final class HomeFlows {
    public static final String PHONE = "13500135000";

    public static AccountApi.Account user(CloudServer server, int goal) {
        AccountApi.Account account = server.accounts.add(PHONE, "abc123", "小水");
        completeProfile(account, goal);
        account.registeredAt = System.currentTimeMillis() - 60L * 24 * 3600 * 1000;
        return account;
    }

    /** The profile a user enters in the wizard, and a daily goal. */
    public static void completeProfile(AccountApi.Account account, int goal) {
        account.settings = CloudServer.GSON.fromJson("{\"userInfoSetting\":{\"nickName\":\"小水\",\"sex\":\"male\","
                + "\"birthday\":\"1990-05-01\",\"height\":\"175\",\"weight\":\"70\",\"amountOfExercise\":\"sometimes\","
                + "\"affectiveState\":\"single\"}}", com.google.gson.JsonObject.class);
        account.goalVolume = String.valueOf(goal);
    }

    /** Epoch ms of a time on the day that many days before today (minutes after midnight), not later than now. */
    public static long at(int daysBack, int minutes) {
        long time = LocalDate.now().minusDays(daysBack).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                + minutes * 60_000L;
        return Math.min(time, System.currentTimeMillis() - 1000);
    }

    /** First start, allow storage, guide, log in: the home tab is up. */
    public static Phone login() {
        return login(Phone.boot());
    }

    public static Phone login(Phone phone) {
        AccountFlows.toLogin(phone);
        phone.act("type tf_username " + PHONE);
        phone.act("type tf_password abc123");
        phone.act("click bt_login");
        phone.act("wait 800");
        // logged in: the main screen, or the profile wizard for a new account
        phone.waitUntil(() -> phone.top() instanceof HomeActivity || phone.top() instanceof InfoRecordActivity, 5000);
        return phone;
    }

    private HomeFlows() {
    }
}
