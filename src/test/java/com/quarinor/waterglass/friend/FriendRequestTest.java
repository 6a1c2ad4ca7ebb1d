/*
 * Tests how friendships start against the per-test server. It covers accepting a pending request
 * from the message center, finding a user by phone number and asking, matching the phone's
 * contacts against registered users and inviting one, and scanning a QR code taken from another
 * user's screen. Each test seeds accounts on the server before logging in, then checks both the
 * screen and the server's friend and message records.
 */
package com.quarinor.waterglass.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarinor.account.AccountFlows;
import com.quarinor.account.LoginTest;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.fishpond.PondTest;
import com.quarinor.waterglass.home.HomeFlows;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A friend request arrives in the message center and is accepted from the requester's detail. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest extends WithServer {

    @Test
    public void aRequestIsOpenedFromTheMessageCenterAndAccepted() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        AccountApi.Account other = server.accounts.add("13500135009", "abc123", "阿青");
        HomeFlows.completeProfile(other, 1500);
        // The request is stored before login, so it is already in the message center when the
        // center first loads.
        server.friends.request(other, me);
        Phone phone = HomeFlows.login();
        phone.act("click tab_fishpond");
        phone.act("click messageBtn");
        // Matched as a substring of the joined texts, not as a whole entry.
        phone.waitUntil(() -> phone.texts().toString().contains(text(R.string.message_content_add_friend)), 5000);
        phone.act("click " + text(R.string.message_content_add_friend));
        phone.waitUntil(() -> phone.texts().contains("button_agree_add_friend: " + text(R.string.friend_request_agree)), 5000);
        assertTrue(phone.texts().contains("阿青"));
        phone.act("click button_agree_add_friend");
        // Accepting makes the two users friends on the server, and the detail then offers sending
        // a message.
        phone.waitUntil(() -> server.friends.areFriends(me, other), 5000);
        phone.waitUntil(() -> phone.texts().contains("button_send_message: " + text(R.string.send_message)), 5000);
    }

    @Test
    public void aUserFoundByPhoneIsAskedToBeAFriend() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        AccountApi.Account other = server.accounts.add("13500135009", "abc123", "阿青");
        HomeFlows.completeProfile(other, 1500);
        Phone phone = HomeFlows.login();
        phone.act("click tab_fishpond");
        phone.act("click addFriendBtn");
        // Grants the permission that the add-friend page asks for.
        phone.act("allow");
        // the contacts are looked up first: none of them uses the app
        phone.waitUntil(() -> phone.texts().toString().contains(text(R.string.search_no_result)), 5000);
        phone.act("type searchView 13500135009");
        phone.act("enter searchView");
        phone.waitUntil(() -> phone.texts().toString().contains("userName: 阿青"), 5000);
        phone.act("click 阿青");
        phone.waitUntil(() -> phone.texts().contains("button_apply_add_friend: " + text(R.string.apply_friend_title)), 5000);
        phone.act("click button_apply_add_friend");
        phone.act("click " + text(R.string.sure));
        PondTest.toasted(phone, R.string.apply_friend_send_text);
        // The request reaches the other user as an addfriend message.
        assertTrue(other.messages.get(0).type.equals("addfriend"));
    }

    @Test
    public void theContactsShowWhoUsesTheAppAndAUserIsInvited() {
        AccountApi.Account me = HomeFlows.user(server, 2000);
        AccountApi.Account friend = server.accounts.add("13500135009", "abc123", "阿青");
        AccountApi.Account other = server.accounts.add("13500135010", "abc123", "小懒");
        server.friends.befriend(me, server.accounts.add("16600166001", "abc123", "小六"));
        server.friends.befriend(me, friend);
        Phone phone = HomeFlows.login();
        phone.act("contacts examples/contacts.txt");
        phone.act("click tab_fishpond");
        phone.act("click addFriendBtn");
        phone.act("allow");
        phone.waitUntil(() -> phone.texts().toString().contains("userName: 小懒"), 5000);
        assertTrue(phone.texts().toString().contains("userName: 小六"));
        // A contact who is already a friend shows the added label.
        assertTrue(phone.texts().contains("addedBtn: 已添加"));
        // A name with no account among the users is not listed.
        assertFalse(phone.texts().toString().contains("王五"));
        // Inviting the non-friend sends an addfriend message and changes the button's label to
        // sent.
        phone.act("click notAddBtn");
        phone.waitUntil(() -> !other.messages.isEmpty(), 5000);
        assertEquals("addfriend", other.messages.get(0).type);
        phone.waitUntil(() -> phone.texts().contains("addedBtn: 已发送"), 5000);
    }

    /**
     * Native graphics mode makes the screenshot a real rendering of the QR page, which the scanner
     * later reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedQrCodeOpensThatUsersDetail() throws IOException {
        HomeFlows.user(server, 2000);
        HomeFlows.completeProfile(server.accounts.add("13500135009", "abc123", "阿青"), 1500);
        // 阿青 shows the QR page on this phone and a picture of the screen is taken; then logs out
        Phone phone = AccountFlows.toLogin();
        LoginTest.login(phone, "13500135009", "abc123");
        phone.act("click tab_mine");
        phone.act("click ib_qr_code");
        // The screenshot file is kept and fed to the scanner later as a photo.
        File picture = phone.shot("qrcode");
        phone.act("back");
        phone.act("click tab_safe");
        phone.act("click secure_logout_btn");
        // Logging the other user out frees the phone for the test's own user.
        phone.act("click " + text(R.string.sure));
        LoginTest.login(phone, HomeFlows.PHONE, "abc123");
        phone.act("click tab_fishpond");
        phone.act("click addFriendBtn");
        phone.act("allow");
        phone.act("click 扫一扫");
        // Reading the picture opens the other user's detail with the add-friend button, since the
        // two are not yet friends.
        phone.act("photo " + picture.getPath());
        phone.waitUntil(() -> phone.texts().contains("阿青"), 5000);
        assertTrue(phone.texts().contains("button_apply_add_friend: " + text(R.string.apply_friend_title)));
    }
}
