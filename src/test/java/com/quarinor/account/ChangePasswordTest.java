/*
 * Robolectric test against the fake server from WithServer. It logs in with a seeded password,
 * opens the change-password screen from the mine tab's security page and first submits a wrong old
 * password. It checks that only a failure toast appears and that the server password is unchanged.
 * It then submits the right old password and checks that the server holds the new one, the screen
 * finishes, the app is back on the login fragment and the token is logged out.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.waterglass.home.HomeFlows;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends WithServer {
    private static final String PHONE = "13500135000";

    @Test
    public void changingThePasswordNeedsTheOldOneAndThenLogsOut() {
        // The assertions below read this password back under PHONE, so the user HomeFlows.user
        // returns must be the account that logs in with PHONE.
        HomeFlows.user(server, 2000).password = "old111";
        Phone phone = AccountFlows.toLogin();
        LoginTest.login(phone, PHONE, "old111");
        // mine tab, 安全中心, 修改密码
        phone.act("click tab_mine");
        phone.act("click tab_safe");
        phone.act("click activity_secure_modify_password_switch_layout");
        assertTrue(phone.top() instanceof PasswordResetActivity);
        // a person takes a moment to fill in the form (the account screens ignore a screen change within 500 ms of the last)
        phone.act("wait 600");

        phone.act("type tf_origin_pwd wrong1");
        phone.act("type tf_new_pwd new222");
        phone.act("type tf_confirm_pwd new222");
        // Earlier events are drained so the assertion after the click sees only what that click
        // caused.
        phone.takeEvents();
        phone.act("click bt_reset_pwd");
        String fail = text(R.string.reset_fail);
        phone.waitUntil(() -> phone.events().contains("toast: " + fail), 5000);
        // Requiring a one-element list proves that nothing else happened, such as a success toast
        // or the screen finishing.
        assertEquals(Collections.singletonList("toast: " + fail), phone.takeEvents());
        assertEquals("old111", server.accounts.account(PHONE).password);

        // Only the old-password field is retyped; the new and confirm fields still hold "new222".
        phone.act("type tf_origin_pwd old111");
        phone.act("click bt_reset_pwd");
        phone.waitUntil(() -> phone.events().contains("finished PasswordResetActivity"), 5000);
        List<String> events = phone.takeEvents();
        assertTrue(events.contains("toast: 重置成功"));
        assertTrue(events.contains("finished PasswordResetActivity"));
        assertEquals("new222", server.accounts.account(PHONE).password);
        assertTrue(phone.top() instanceof AccountActivity);
        // waitUntil is needed because the login fragment may appear after AccountActivity is
        // already on top.
        phone.waitUntil(() -> phone.fragments().equals(Collections.singletonList("AccountLoginFragment")), 5000);
        assertEquals(TokenManager.TokenStatus.LOGOUT, TokenManager.getInstance().getTokenStatus());
    }
}
