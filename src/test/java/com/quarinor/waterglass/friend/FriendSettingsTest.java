/*
 * Tests the settings page reached from a friend's detail. It covers giving a remark, blocking
 * messages, hiding the user's phone from the friend, and deleting the friend, first while the
 * server fails and then while it works. friendSettings() reuses ChatTest's pond setup, then opens
 * the friend's detail and its more page, pausing after each click so that the screens are up.
 * flip() finds a switch by the title of its row.
 */
package com.quarinor.waterglass.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A friend's settings, from the friend's detail: remark, blocked messages, hidden phone, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingsTest extends WithServer {
    private AccountApi.Account me;
    private AccountApi.Account friend;

    private Phone friendSettings() {
        me = HomeFlows.user(server, 2000);
        Phone phone = ChatTest.pondWithFriend(server, me);
        friend = server.accounts.account("13500135009");
        phone.act("click 阿青");
        phone.act("wait 800");
        phone.act("click " + text(R.string.friend_detail_more));
        phone.act("wait 800");
        return phone;
    }

    /** Flips the switch in the settings row with this title. */
    private static void flip(Phone phone, int title) {
        ((View) phone.find(text(title)).getParent().getParent()).findViewById(R.id.switch_view).performClick();
        // The click is made on the view directly rather than through an action string, so settle
        // is called to let the resulting requests and screen updates run.
        phone.settle();
    }

    @Test
    public void aRemarkIsGivenThroughTheEditLinkAndShown() {
        Phone phone = friendSettings();
        phone.act("click " + text(R.string.friend_detail_more_remark));
        phone.act("wait 800");
        phone.act("type tf_rename 青青");
        phone.act("click 保存");
        phone.waitUntil(() -> phone.texts().contains("summary: 青青"), 5000);
        // The server stores the remark for this user, keyed by the friend.
        assertEquals("青青", me.remarks.get(friend));
        phone.act("back");
        // Back on the detail, the remark shows there too.
        phone.waitUntil(() -> phone.texts().contains("青青"), 5000);
    }

    @Test
    public void messagesAreBlockedThePhoneHiddenAndTheFriendDeleted() {
        Phone phone = friendSettings();
        flip(phone, R.string.friend_detail_more_black_friend_title);
        phone.waitUntil(() -> me.blocked.contains(friend), 5000);
        flip(phone, R.string.friend_detail_more_see_phone);
        phone.waitUntil(() -> me.phoneHiddenFrom.contains(friend), 5000);
        // my number is hidden from the friend; the friend's number still shows to me
        phone.act("back");
        phone.waitUntil(() -> phone.texts().contains("phone_text: 手机号 13500135009"), 5000);

        phone.act("click " + text(R.string.friend_detail_more));
        phone.act("wait 800");
        // while the server is out of service, the friend stays on the phone too
        long kept = HomeApplication.getInstance().getDaoSession().getFishUserDao().count();
        server.outOfService = true;
        phone.act("click delete_button");
        phone.act("click " + text(R.string.sure));
        phone.act("wait 1000");
        assertEquals(kept, HomeApplication.getInstance().getDaoSession().getFishUserDao().count());
        server.outOfService = false;
        // With the server back, the same delete goes through: the server drops the friendship and
        // the detail closes.
        phone.act("click delete_button");
        phone.act("click " + text(R.string.sure));
        phone.waitUntil(() -> phone.events().contains("finished FriendDetailActivity"), 5000);
        assertFalse(server.friends.areFriends(me, friend));
        assertTrue(phone.takeEvents().contains("finished FriendDetailActivity"));
        // the pond asks the server again as it shows
        phone.waitUntil(() -> !phone.texts().contains("fishPullToLayout.myName: 阿青"), 5000);
    }
}
