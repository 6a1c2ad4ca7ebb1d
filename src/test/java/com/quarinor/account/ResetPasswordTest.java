package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends WithServer {
    private static final String PHONE = "13600136000";

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        // The account must exist on the server before the reset, or the code request gets the
        // unregistered dialog of the second test.
        server.accounts.add(PHONE, "old111", "小水");
        Phone phone = AccountFlows.toLogin();
        phone.act("click tv_forget_password");
        // a person takes a moment to fill in the form (the account screens ignore a screen change within 500 ms of the last)
        phone.act("wait 600");
        phone.act("type tf_mobile " + PHONE);
        phone.act("click bt_extra");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.get_msg_code_success)), 5000);
        phone.act("click 确定");
        // The code is read from what the server recorded for this number, as a person would read
        // the SMS.
        phone.act("type tf_msg_code " + server.lastCode(PHONE));
        phone.act("type tf_password new222");
        phone.act("type tf_password_again new222");
        phone.act("click bt_reset_mobile");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.reset_success)), 5000);
        assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());
        phone.act("click 确定");

        // The old password is tried first, while the app is still on the login screen; a
        // successful login finishes AccountActivity, so the two calls cannot be swapped.
        assertTrue(LoginTest.login(phone, PHONE, "old111").contains("toast: " + text(R.string.password_error)));
        assertTrue(LoginTest.login(phone, PHONE, "new222").contains("finished AccountActivity"));
    }

    @Test
    public void anUnregisteredNumberGetsNoCode() {
        Phone phone = AccountFlows.toLogin();
        phone.act("click tv_forget_password");
        phone.act("type tf_mobile " + PHONE);
        phone.act("click bt_extra");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.account_is_unregistered)), 5000);

        phone.act("click 确定");
        phone.act("click tv_get_voice_code");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.account_is_unregistered)), 5000);
        assertTrue(server.outbox().isEmpty());
    }
}
