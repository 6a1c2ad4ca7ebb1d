/*
 * Checks the message center, reached from the pond tab, against the server started for each test.
 * It covers opening and answering a like, paging with pull-to-refresh, recovery after a failed
 * page, clearing all messages, and the tab shown on leaving. Each test builds its accounts through
 * pond, whose setup runs before login so that messages are stored rather than pushed. The phone is
 * then driven by action strings and polled with waitUntil for up to 5 s.
 */
package com.quarinor.waterglass.fishpond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message center, reached from the pond's title. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends WithServer {
    private AccountApi.Account me;
    private AccountApi.Account friend;

    /** The user and a friend; {@code before} sends the user messages while the app is not yet logged in (no pushes). */
    private Phone pond(Runnable before) {
        me = HomeFlows.user(server, 2000);
        friend = server.accounts.add("13500135001", "abc123", "阿德");
        HomeFlows.completeProfile(friend, 1000);
        server.friends.befriend(me, friend);
        // Runs before login, so the messages are already on the server when the app first asks for
        // them instead of arriving as pushes.
        before.run();
        return HomeFlows.login();
    }

    /** The messages in the list, those scrolled out of sight too. */
    private static int rows(Phone phone) {
        ListView list = (ListView) phone.find("list_view");
        // The list view wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's
        // count is used to leave headers and footers out; a missing list counts as zero rows.
        return list == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aLikeIsOpenedAndAnsweredFromItsDialog() {
        Phone phone = pond(() -> {
            server.fishpond.give(friend, me, "like", "264");
            server.fishpond.give(friend, me, "cheer", "265");
        });
        phone.act("click tab_fishpond");
        // Both gifts from the setup are unread, so the badge reads 2 before the center is opened.
        phone.waitUntil(() -> phone.texts().contains("unread_count: 2"), 5000);

        phone.act("click messageBtn");
        phone.waitUntil(() -> rows(phone) == 2, 5000);
        assertTrue(phone.texts().contains("pull_refresh_layout.message_text: " + text(R.string.message_content_likes)));
        phone.act("click " + text(R.string.message_content_likes));
        // Opening the like marks only the first stored message read; the cheer stays unread.
        phone.waitUntil(() -> me.messages.get(0).read, 5000);
        assertTrue(!me.messages.get(1).read);

        phone.act("click button_press");
        // After answering, the dialog's button keeps the answer text but is disabled.
        String answered = "dialog button_press: " + text(R.string.message_answer) + " [disabled]";
        phone.waitUntil(() -> phone.texts().contains(answered), 5000);
        assertTrue(me.messages.get(0).answered);
        assertTrue(server.fishpond.didToday(me, friend, "like"));
        assertEquals("like", friend.messages.get(0).type);
        assertTrue(phone.texts().contains(answered));
        phone.act("click button_cancel");
        assertTrue(phone.screen(), phone.texts().contains("pull_refresh_layout.answer_tips: " + text(R.string.message_answer)));
    }

    @Test
    public void messagesComeInPagesAndAreClearedAfterConfirming() {
        Phone phone = pond(() -> {
            for (int i = 0; i < 25; i++) {
                server.messages.post(me, friend, "like", "");
            }
        });
        phone.act("click tab_fishpond");
        phone.act("click messageBtn");
        phone.waitUntil(() -> rows(phone) > 0, 5000);
        // 25 messages were posted and the first page holds 20, so 5 are left for the next page.
        assertEquals(20, rows(phone));
        // pulled down, the list loads again from the first page: a message that came meanwhile shows
        server.messages.post(me, friend, "cheer", "");
        phone.act("swipe down");
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.message_text: " + text(R.string.message_content_cheers)), 5000);
        // a page that failed to load comes with the next pull
        server.outOfService = true;
        // Pulls up while the server refuses requests so that a page load fails; the wait lets the
        // failure settle before service returns.
        for (int i = 0; i < 6; i++) {
            phone.act("swipe up");
        }
        phone.act("wait 800");
        server.outOfService = false;
        // Pulls again at most six times, stopping as soon as all 26 rows (25 likes plus the cheer)
        // are shown.
        for (int i = 0; i < 6 && rows(phone) < 26; i++) {
            phone.act("swipe up");
        }
        phone.waitUntil(() -> rows(phone) == 26, 5000);

        phone.act("click " + text(R.string.message_clean));
        phone.act("click " + text(R.string.sure));
        phone.waitUntil(() -> phone.texts().contains(text(R.string.message_empty)), 5000);
        // Confirming the clean also empties the user's messages on the server.
        assertTrue(me.messages.isEmpty());
    }

    @Test
    public void leavingTheMessageCenterShowsThePondTab() {
        Phone phone = pond(() -> { });
        assertTrue(phone.fragments().contains("HomeRootFragment"));
        phone.act("start com.quarinor.waterglass.models.fishpond.messages.MessageActivity");
        // while the list loads, back closes the loading dialog: the person waits for the list
        phone.waitUntil(() -> phone.texts().contains(text(R.string.message_empty)), 5000);
        phone.act("back");
        // Back from the message center lands on the pond fragment with its tab selected, even
        // though the activity was started directly over the home root.
        phone.waitUntil(() -> phone.fragments().contains("FishPoundFragment"), 5000);
        assertTrue(phone.texts() + " " + phone.fragments(), phone.find("tab_fishpond").isSelected());
    }
}
