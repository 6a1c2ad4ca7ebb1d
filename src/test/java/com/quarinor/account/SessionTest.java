/*
 * Each test starts from the state loggedInWithExpiredAccess builds: a logged-in account whose app
 * is closed and whose access token has lapsed, so TokenManager reports REFRESH. The test then
 * launches the app again. In one test the server refreshes and a new access token is kept; in the
 * other its refresh tokens are revoked and the app falls back to LOGOUT and the login screen.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.waterglass.home.HomeFlows;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On start the splash keeps the session: an expired access token is refreshed with the refresh token. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends WithServer {
    private static final String PHONE = "13400134000";

    /** Logs in, closes the app and lets the access token expire. */
    private Phone loggedInWithExpiredAccess() {
        // Access tokens issued from now on last one second, so the 1100 ms wait below outlasts the
        // one issued at login.
        server.accounts.accessSeconds = 1;
        HomeFlows.completeProfile(server.accounts.add(PHONE, "abc123", "小水"), 2000);
        Phone phone = AccountFlows.toLogin();
        LoginTest.login(phone, PHONE, "abc123");
        phone.act("back");
        assertTrue(phone.isClosed());
        phone.act("wait 1100");
        assertEquals(TokenManager.TokenStatus.REFRESH, TokenManager.getInstance().getTokenStatus());
        return phone;
    }

    @Test
    public void theSplashRefreshesAnExpiredAccessToken() {
        Phone phone = loggedInWithExpiredAccess();
        String expired = TokenManager.getInstance().getAccessToken();
        // Tokens issued by the refresh last an hour, so the new one cannot lapse while the test
        // waits.
        server.accounts.accessSeconds = 3600;

        phone.act("launch");
        phone.waitUntil(() -> TokenManager.getInstance().getTokenStatus() == TokenManager.TokenStatus.ACCESS, 5000);
        // A token different from the lapsed one shows the refresh ran, rather than the old token
        // being kept.
        assertNotEquals(expired, TokenManager.getInstance().getAccessToken());
        assertTrue(UserPrefs.getInstance().isCloudLoggedIn());
    }

    @Test
    public void aRefusedRefreshLogsOutToTheLoginScreen() {
        Phone phone = loggedInWithExpiredAccess();
        server.accounts.revokeRefreshTokens(PHONE);

        phone.act("launch");
        phone.waitUntil(() -> phone.top() instanceof AccountActivity, 5000);
        assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());
        assertEquals(TokenManager.TokenStatus.LOGOUT, TokenManager.getInstance().getTokenStatus());
        assertTrue(!UserPrefs.getInstance().isCloudLoggedIn());
    }
}
