/*
 * Robolectric tests of logging in against the fake server. A shared login helper is also used by
 * other tests. One test covers success: stored tokens, the user id and the hand-over to
 * HomeActivity. The other covers the failures for an unregistered number, a wrong password and no
 * network.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithServer {
    private static final String PHONE = "13900139000";

    /**
     * Expects the phone to be on the login fragment. It types both fields, drains older events and
     * clicks login, then polls for up to 5000 ms until a toast event or a dialog message text
     * appears. It returns only the events since the click.
     */
    public static List<String> login(Phone phone, String user, String password) {
        phone.act("type tf_username " + user);
        phone.act("type tf_password " + password);
        phone.takeEvents();
        phone.act("click bt_login");
        phone.act("wait 500");
        // the server's answer: a toast, or a dialog when there is no network
        phone.waitUntil(() -> phone.events().stream().anyMatch(event -> event.startsWith("toast: "))
                || phone.texts().stream().anyMatch(text -> text.startsWith("dialog message: ")), 5000);
        return phone.takeEvents();
    }

    @Test
    public void theRightPasswordStoresTokensAndUidAndHandsOver() {
        // The uid of the seeded account is kept and compared with what UserPrefs stores after
        // login.
        String uid = server.accounts.add(PHONE, "abc123", "小水").uid;
        Phone phone = AccountFlows.toLogin();
        List<String> events = login(phone, PHONE, "abc123");

        assertTrue(events.contains("toast: 登录成功"));
        assertTrue(events.contains("finished AccountActivity"));
        assertTrue(events.contains("started HomeActivity"));
        assertEquals(TokenManager.TokenStatus.ACCESS, TokenManager.getInstance().getTokenStatus());
        assertFalse(TokenManager.getInstance().getAccessToken().isEmpty());
        assertEquals(uid, UserPrefs.getInstance().getUserId());
        assertTrue(UserPrefs.getInstance().isCloudLoggedIn());
    }

    @Test
    public void unregisteredNumberWrongPasswordAndNoNetworkAreTold() {
        server.accounts.add(PHONE, "abc123", "小水");
        Phone phone = AccountFlows.toLogin();
        // A failed login stays on the login screen, so the same phone can try again without
        // navigating.
        assertTrue(login(phone, "13700137000", "abc123").contains("toast: " + text(R.string.account_is_unregistered)));
        assertTrue(login(phone, PHONE, "abc1234").contains("toast: " + text(R.string.password_error)));

        // With the network off, the answer is a dialog, which shows in texts rather than in the
        // events login returns.
        phone.act("network off");
        login(phone, PHONE, "abc123");
        assertTrue(phone.texts().contains("dialog message: " + text(R.string.account_disconnected_please_check)));
        // After the failed attempt the token must still be logged out.
        assertEquals(TokenManager.TokenStatus.LOGOUT, TokenManager.getInstance().getTokenStatus());
    }
}
