package com.quarinor.waterglass.friend;

import static org.junit.Assert.assertTrue;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.fishpond.PondTest;
import com.quarinor.waterglass.home.HomeFlows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A friend request arrives in the message center and is accepted from the requester's detail. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest extends WithServer {

    @Test
    public void aRequestIsOpenedFromTheMessageCenterAndAccepted() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        AccountApi.Account other = server.accounts.add("13500135009", "abc123", "阿青");
        HomeFlows.completeProfile(other, 1500);
        server.friends.request(other, me);
        Phone phone = HomeFlows.login();
        phone.act("click tab_fishpond");
        phone.act("click messageBtn");
        phone.waitUntil(() -> phone.texts().toString().contains(text(R.string.message_content_add_friend)), 5000);
        phone.act("click " + text(R.string.message_content_add_friend));
        phone.waitUntil(() -> phone.texts().contains("button_agree_add_friend: " + text(R.string.friend_request_agree)), 3000);
        assertTrue(phone.texts().contains("阿青"));
        phone.act("click button_agree_add_friend");
        phone.waitUntil(() -> server.friends.areFriends(me, other), 3000);
        assertTrue(server.friends.areFriends(me, other));
        assertTrue(phone.waitUntil(() -> phone.texts().contains("button_send_message: " + text(R.string.send_message)), 3000));
    }

    @Test
    public void aUserFoundByPhoneIsAskedToBeAFriend() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        AccountApi.Account other = server.accounts.add("13500135009", "abc123", "阿青");
        HomeFlows.completeProfile(other, 1500);
        Phone phone = HomeFlows.login();
        phone.act("click tab_fishpond");
        phone.act("click addFriendBtn");
        phone.act("allow");
        phone.act("type searchView 13500135009");
        phone.act("enter searchView");
        phone.waitUntil(() -> phone.texts().toString().contains("userName: 阿青"), 3000);
        phone.act("click 阿青");
        phone.waitUntil(() -> phone.texts().contains("button_apply_add_friend: " + text(R.string.apply_friend_title)), 3000);
        phone.act("click button_apply_add_friend");
        phone.act("click " + text(R.string.sure));
        assertTrue(PondTest.toasted(phone, R.string.apply_friend_send_text));
        assertTrue(other.messages.get(0).type.equals("addfriend"));
    }
}
