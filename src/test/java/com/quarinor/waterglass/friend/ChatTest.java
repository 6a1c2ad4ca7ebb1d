/*
 * Tests chat between the user and a friend over the RongIM service. It covers notifications for
 * texts that arrive away from the chat, a push received before connecting, quiet hours that hold
 * alerts back or let them through, and sending and receiving in an open chat. pond() writes the
 * user's reminder setting before login and adds the friend through pondWithFriend, which the
 * friend settings test also uses. connect() runs before the server sends chats, because opening
 * the message center is what connects the app. Notifications are read from Robolectric's shadow
 * NotificationManager.
 */
package com.quarinor.waterglass.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;

import io.rong.push.notification.PushMessageReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat between friends through the IM service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends WithServer {
    private AccountApi.Account me;
    private AccountApi.Account friend;

    /** The user's friend 阿青; the user logs in and opens the pond tab, where the friend shows. */
    public static Phone pondWithFriend(CloudServer server, AccountApi.Account me) {
        AccountApi.Account friend = server.accounts.add("13500135009", "abc123", "阿青");
        HomeFlows.completeProfile(friend, 1500);
        server.friends.befriend(me, friend);
        Phone phone = HomeFlows.login();
        phone.act("click tab_fishpond");
        phone.waitUntil(() -> phone.texts().contains("fishPullToLayout.myName: 阿青"), 5000);
        return phone;
    }

    private Phone pond(boolean quietNow) {
        me = HomeFlows.user(server, 2000);
        alerts(quietNow);
        Phone phone = pondWithFriend(server, me);
        // pondWithFriend does not return the friend, so the account is looked up again by its
        // phone number.
        friend = server.accounts.account("13500135009");
        return phone;
    }

    /** The message center connects the app to the IM service; back to the pond. */
    private static void connect(Phone phone) {
        phone.act("click messageBtn");
        // Waits until the IM client reports a current user, meaning the connection is up, then
        // pauses a second before going back.
        phone.waitUntil(() -> io.rong.imkit.RongIM.getInstance().getCurrentUserId() != null, 5000);
        phone.act("wait 1000");
        phone.act("back");
    }

    /** Message alerts at any hour, or held back in quiet hours from a minute ago to ten minutes on. */
    private void alerts(boolean quietNow) {
        // Minutes since midnight; for example, 09:05 gives 545.
        int now = java.time.LocalTime.now().getHour() * 60 + java.time.LocalTime.now().getMinute();
        com.google.gson.JsonObject setting = new com.google.gson.JsonObject();
        // "1" turns the quiet hours on, and "0" leaves alerts at any hour.
        setting.addProperty("msgReminderSwitch", quietNow ? "1" : "0");
        // Adding 1439 (a day less a minute) and wrapping keeps the start one minute earlier even
        // just after midnight: now = 0 gives 1439, which is 23:59.
        setting.addProperty("startTime", String.format("%02d:%02d", (now + 1439) / 60 % 24, (now + 1439) % 60));
        // The end is ten minutes on and wraps past midnight: now = 1435 (23:55) gives 1445, which
        // is 00:05.
        setting.addProperty("endTime", String.format("%02d:%02d", (now + 10) / 60 % 24, (now + 10) % 60));
        me.settings.add("msgSetting", setting);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The one alert that shows has this text. */
    private static boolean alerted(String text) {
        // Returns true only when exactly one notification is shown and its text matches.
        return notifications().size() == 1 && text.equals(notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void textsWhileElsewhereAreNotifiedAndCountedAndOpenTheChats() {
        Phone phone = pond(false);
        connect(phone);
        server.messages.chat(friend, me, "你好");
        phone.waitUntil(() -> notifications().size() == 1, 5000);
        Notification alert = notifications().get(0);
        assertEquals("阿青", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", alert.extras.getString(Notification.EXTRA_TEXT));
        // The same text also raises the unread badge.
        phone.waitUntil(() -> phone.texts().contains("unread_count: 1"), 5000);

        phone.tap(alert.contentIntent);
        phone.waitUntil(() -> phone.texts().contains("text1: 阿青：你好"), 5000);
        phone.act("back");
        phone.act("click messageBtn");
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.message_text: 你好"), 5000);
        // Once the chat has been opened from the alert, the text no longer counts as unread in the
        // message center.
        assertFalse(phone.texts().contains("pull_refresh_layout.unread_count: 1"));

        // texts from two friends: the alert opens the conversation list
        AccountApi.Account other = server.accounts.add("13500135010", "abc123", "小懒");
        server.friends.befriend(me, other);
        // an alert shown while the app is up goes away after 2 s: each next text comes after that
        phone.waitUntil(() -> notifications().isEmpty(), 5000);
        server.messages.chat(friend, me, "在吗");
        phone.waitUntil(() -> alerted("在吗"), 5000);
        phone.waitUntil(() -> notifications().isEmpty(), 5000);
        server.messages.chat(other, me, "来喝水");
        // With texts pending from two friends, the single alert sums them up instead of showing
        // one text, and tapping it opens the conversation list rather than one chat.
        phone.waitUntil(() -> alerted("2个好友给您发送了2条消息"), 5000);
        phone.tap(notifications().get(0).contentIntent);
        assertTrue(phone.takeEvents().contains("started ConversationListActivity"));
        // the new friend's name comes from the server: the row shows it once it has come
        phone.waitUntil(() -> phone.texts().containsAll(List.of("text1: 阿青：在吗（1）", "text1: 小懒：来喝水（1）")), 5000);
    }

    @Test
    public void aPushWhileNotConnectedIsNotifiedWithTheFriendsName() {
        Phone phone = pond(false);
        // the IM service's push of an offline message: the app has not connected in this run
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package and carries only the sender's uid, so the
        // friend's name in the alert's title comes from the app.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName())
                .putExtra("pushContent", "你好").putExtra("senderId", friend.uid).putExtra("receivedTime", System.currentTimeMillis()));
        phone.waitUntil(() -> notifications().size() == 1, 5000);
        Notification alert = notifications().get(0);
        assertEquals("阿青", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", alert.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void quietHoursHoldTheAlertBack() {
        Phone phone = pond(true);
        connect(phone);
        server.messages.chat(friend, me, "你好");
        phone.waitUntil(() -> phone.texts().contains("unread_count: 1"), 5000);
        // The badge proves that the text arrived, so the empty notification list means the alert
        // was held back, not missed.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void quietHoursWithinTheDayLetAnAlertOutsideThemThrough() {
        me = HomeFlows.user(server, 2000);
        alerts(true);
        boolean morning = java.time.LocalTime.now().getHour() < 12;
        // Quiet hours are moved to an hour in the other half of the day, so the current time lies
        // outside them and the alert comes through.
        me.settings.getAsJsonObject("msgSetting").addProperty("startTime", morning ? "13:00" : "01:00");
        me.settings.getAsJsonObject("msgSetting").addProperty("endTime", morning ? "14:00" : "02:00");
        Phone phone = pondWithFriend(server, me);
        friend = server.accounts.account("13500135009");
        connect(phone);
        server.messages.chat(friend, me, "你好");
        phone.waitUntil(() -> alerted("你好"), 5000);
    }

    @Test
    public void aTextGoesToTheFriendAndTheAnswerShows() {
        Phone phone = pond(false);
        phone.act("click 阿青");
        phone.waitUntil(() -> phone.texts().contains("button_send_message: " + text(R.string.send_message)), 5000);
        // The pauses let each screen finish opening before the next click.
        phone.act("wait 800");
        phone.act("click button_send_message");
        phone.act("wait 800");
        phone.act("type rc_edit_text 今天喝水了吗");
        phone.act("click rc_send");
        phone.waitUntil(() -> phone.texts().contains("text1: 小水：今天喝水了吗"), 5000);
        // The sent text is stored on the server among the friend's chats.
        assertEquals("今天喝水了吗", friend.chats.get(0).content);

        server.messages.chat(friend, me, "喝了八杯");
        phone.waitUntil(() -> phone.texts().contains("text1: 阿青：喝了八杯"), 5000);
        // the open chat's texts raise no alert
        assertTrue(notifications().isEmpty());
    }
}
