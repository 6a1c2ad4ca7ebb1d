/*
 * Robolectric tests of the login screen without any server. The first checks the validation toasts
 * in order (no phone, a rejected phone, no password), each triggered before anything is sent. The
 * second checks that the register, forgot-password and about pages each replace the login fragment
 * and return to it through their own back action.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.host.AppTest;
import com.quarinor.host.Phone;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTest {

    @Test
    public void loginChecksItsInputBeforeSendingAnything() {
        Phone phone = AccountFlows.toLogin();
        // Start-up events are drained so each assertion sees only the toast from its own click.
        phone.takeEvents();
        phone.act("click bt_login");
        assertEquals(Collections.singletonList("toast: " + text(R.string.input_your_phone_number)), phone.takeEvents());

        // Each step fixes the previous complaint, first with a number the screen rejects and then
        // with one it accepts, so the next click reaches the next check.
        phone.act("type tf_username 12345678901");
        phone.act("click bt_login");
        assertEquals(Collections.singletonList("toast: " + text(R.string.mobile_number_is_illegal)), phone.takeEvents());

        phone.act("type tf_username 13800138000");
        phone.act("click bt_login");
        assertEquals(Collections.singletonList("toast: " + text(R.string.please_enter_password)), phone.takeEvents());
    }

    @Test
    public void loginOpensRegisterResetAndAboutAndBackReturns() {
        Phone phone = AccountFlows.toLogin();
        // Each row holds the control to click, the single fragment expected to show, and the
        // action that returns to login.
        String[][] pages = {
                {"bt_register", "AccountRegisterFragment", "click iv_back"},
                {"tv_forget_password", "AccountResetByPhoneFragment", "back"},
                {"tv_about_username", "AboutUserNameFragment", "click iv_back"},
        };
        for (String[] page : pages) {
            phone.act("click " + page[0]);
            assertEquals(Collections.singletonList(page[1]), phone.fragments());
            // The 600 ms waits around each step clear the 500 ms window within which the account
            // screens ignore screen changes.
            phone.act("wait 600");
            phone.act(page[2]);
            phone.act("wait 600");
            assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());
        }

        // The about page is opened once more so its title and body texts can be read.
        phone.act("click tv_about_username");
        List<String> texts = phone.texts();
        assertTrue(texts.contains("title_bar.tv_title: " + text(R.string.about_username)));
        assertTrue(texts.contains("tv_about_username_info: " + text(R.string.about_user_info5)));
    }
}
