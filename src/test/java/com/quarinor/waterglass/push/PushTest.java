/*
 * Robolectric tests for push alerts. They check that the app registers a push device with the
 * server and that a like from a friend appears as a system notification whose tap opens the
 * message centre. They also check that the vendor channel's entry activity forwards to that same
 * centre, and how the push test screen sends cheers to a friend it lists. Notifications are read
 * through Robolectric's shadow of NotificationManager. ChatTest.pondWithFriend supplies a pond
 * with the friend 阿青 already in it.
 */
package com.quarinor.waterglass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.friend.ChatTest;
import com.quarinor.waterglass.home.HomeFlows;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes: the app registers its device with the push server; likes, cheers and requests come as pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithServer {

    private static List<Notification> notifications() {
        // Everything the app has posted through the system notification service during this test.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aLikeArrivesAsAPushWhoseAlertOpensTheMessageCenter() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        // alerts at any hour: the usual quiet hours (22:00 to 07:00) would hold it back at night
        me.settings.add("msgSetting", CloudServer.GSON.fromJson("{\"msgReminderSwitch\":\"0\"}", com.google.gson.JsonObject.class));
        Phone phone = ChatTest.pondWithFriend(server, me);
        AccountApi.Account friend = server.accounts.account("13500135009");
        // The like is only given once the app has registered its push device; a push sent before
        // that would have nowhere to go.
        phone.waitUntil(() -> me.pushDevice != null, 5000);

        // The server's answer to the like must be "0".
        assertEquals("0", server.fishpond.give(friend, me, "like", "264"));
        phone.waitUntil(() -> !notifications().isEmpty(), 5000);
        Notification alert = notifications().get(0);
        // The notification's title is the sender's nickname and its text says what was done.
        assertEquals("阿青", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("给你点了赞", alert.extras.getString(Notification.EXTRA_TEXT));
        phone.takeEvents();
        // Taps the notification's content intent, as a user would; the events taken just before
        // leave only this tap's starts.
        phone.tap(alert.contentIntent);
        assertTrue(phone.takeEvents().contains("started MessageActivity"));
    }

    @Test
    public void aVendorChannelsNotificationOpensTheMessageCenter() {
        HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        phone.takeEvents();
        // The vendor channel's activity is started by class name with no extras; it must hand over
        // to MessageActivity, which then stays on top.
        phone.startByName("com.quarinor.waterglass.push.OfflineMessageActivity", Collections.<String>emptyList());
        List<String> events = phone.takeEvents();
        assertTrue(events.toString(), events.contains("started MessageActivity"));
        assertTrue(phone.top() instanceof com.quarinor.waterglass.models.fishpond.messages.MessageActivity);
    }

    /** The developer's push test screen, started by name as the phone's shell would. */
    @Test
    public void thePushTestScreenCheersTheChosenFriendAndCountsSuccessesAndFailures() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        Phone phone = ChatTest.pondWithFriend(server, me);
        AccountApi.Account friend = server.accounts.account("13500135009");
        // the screen lists the pond's users as the pond last saved them
        phone.waitUntil(() -> HomeApplication.getInstance().getDaoSession().getFishUserDao().count() == 2, 5000);
        phone.startByName("com.quarinor.waterglass.test.PushMessageTest", Collections.<String>emptyList());
        View cheers = phone.top().findViewById(R.id.item_cheers);
        Spinner users = cheers.findViewById(R.id.spinner_user);
        for (int i = 0; i < users.getCount(); i++) {
            // Entries read "nickname#uid", so the friend is chosen by both their name and their
            // id.
            if (users.getItemAtPosition(i).equals("阿青#" + friend.uid)) {
                users.setSelection(i);
            }
        }
        phone.act("wait 300");
        // The default interval is 1000 ms, the first entry the time spinner selects.
        assertEquals(1000L, ((Spinner) cheers.findViewById(R.id.spinner_time)).getSelectedItem());

        cheers.findViewById(R.id.button_action).performClick();
        // one cheer a day: the first is sent, the next refused, and the card goes on
        phone.waitUntil(() -> ((TextView) cheers.findViewById(R.id.result_failed)).getText().toString().equals("失败: 1"), 5000);
        assertEquals("成功：1", ((TextView) cheers.findViewById(R.id.result_success)).getText().toString());
        assertEquals("失败: 1", ((TextView) cheers.findViewById(R.id.result_failed)).getText().toString());
        // The one cheer that got through is the friend's first message on the server.
        assertEquals("cheer", friend.messages.get(0).type);
        assertEquals("结束", ((TextView) cheers.findViewById(R.id.button_action)).getText().toString());

        // stopped, it sends no more (later tests' users would get its cheers)
        cheers.findViewById(R.id.button_action).performClick();
        assertEquals("开始", ((TextView) cheers.findViewById(R.id.button_action)).getText().toString());
        // 1500 ms is longer than the 1000 ms interval, so a sender still running would have added
        // a second failure by now.
        phone.act("wait 1500");
        assertEquals("失败: 1", ((TextView) cheers.findViewById(R.id.result_failed)).getText().toString());
    }
}
