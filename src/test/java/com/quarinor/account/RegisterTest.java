/*
 * Robolectric tests of registration against the fake server, which records sent codes in an outbox
 * and returns the last code for each number. fillForm drives the register page to a complete form.
 * The tests then check that the right code creates the account and returns to login, and that a
 * wrong code and then an expired voice code are refused without creating one. A third test checks
 * that a number already registered is refused before any code is sent.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends WithServer {
    private static final String PHONE = "13800138000";

    /** Opens the register page, asks for an SMS code and fills in the form with that code or a wrong one. */
    private Phone fillForm(boolean rightCode) {
        // Each test starts from a fresh first start, so fillForm builds its own phone.
        Phone phone = AccountFlows.toLogin();
        phone.act("click bt_register");
        // a person takes a moment to fill in the form (the account screens ignore a screen change within 500 ms of the last)
        phone.act("wait 600");
        phone.act("type tf_mobile " + PHONE);
        phone.act("click bt_extra");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.msg_code_already_send)), 5000);
        // This dismisses the "code sent" dialog by clicking its button text.
        phone.act("click 确定");
        String code = server.lastCode(PHONE);
        // The wrong code just has to differ from the real one: "000000", or "111111" when the real
        // code is "000000".
        phone.act("type tf_msg_code " + (rightCode ? code : code.equals("000000") ? "111111" : "000000"));
        phone.act("type tf_password abc123");
        phone.act("type tf_password_again abc123");
        phone.act("type tf_nickname 小水");
        return phone;
    }

    @Test
    public void registerWithTheSmsCodeAndReturnToLogin() {
        Phone phone = fillForm(true);
        phone.act("click bt_commit");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.register_success)), 5000);
        // After the success dialog, only the login fragment remains.
        assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());

        AccountApi.Account account = server.accounts.account(PHONE);
        assertEquals("abc123", account.password);
        assertEquals("小水", account.nickname);
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() {
        Phone phone = fillForm(false);
        phone.act("click bt_commit");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.register_fail_verify_code_error)), 5000);
        phone.act("click 确定");

        // codeSeconds is set to 0 before the voice code is requested, so the commit below must
        // report the code as expired.
        server.accounts.codeSeconds = 0;
        phone.act("click tv_get_voice_code");
        phone.waitUntil(() -> phone.texts().contains("tv_voice_code_tip: " + text(R.string.wait_60_seconds)), 5000);
        // The last outbox entry must be a voice message, showing the voice button sent this code.
        assertTrue(server.outbox().get(server.outbox().size() - 1).voice);
        phone.act("type tf_msg_code " + server.lastCode(PHONE));
        phone.act("click bt_commit");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.register_fail_verify_code_out_time)), 5000);
        // Neither the wrong code nor the expired code may create the account.
        assertNull(server.accounts.account(PHONE));
    }

    @Test
    public void aRegisteredNumberGetsNoCode() {
        server.accounts.add(PHONE, "secret1", "老用户");
        Phone phone = AccountFlows.toLogin();
        phone.act("click bt_register");
        phone.act("type tf_mobile " + PHONE);
        phone.act("click bt_extra");
        phone.waitUntil(() -> phone.texts().contains("dialog message: " + text(R.string.mobile_number_is_registered)), 5000);
        // An empty outbox shows that no code of any kind was sent to the registered number.
        assertTrue(server.outbox().isEmpty());
    }
}
