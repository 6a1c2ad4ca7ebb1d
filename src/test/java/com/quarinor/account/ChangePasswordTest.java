package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;

import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;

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
        server.accounts.add(PHONE, "old111", "小水");
        Phone phone = AccountFlows.toLogin();
        LoginTest.login(phone, PHONE, "old111");
        phone.act("start com.quarinor.account.activities.AccountActivity");
        phone.act("wait 600");
        Bundle style = new Bundle();
        style.putInt("title_color", Color.WHITE);
        AccountInfo.openModifyPassword(phone.top(), style);
        phone.settle();
        assertTrue(phone.top() instanceof PasswordResetActivity);

        phone.act("type tf_origin_pwd wrong1");
        phone.act("type tf_new_pwd new222");
        phone.act("type tf_confirm_pwd new222");
        phone.takeEvents();
        phone.act("click bt_reset_pwd");
        phone.act("wait 300");
        String fail = text(R.string.reset_fail);
        assertEquals(Collections.singletonList("toast: " + fail), phone.takeEvents());
        assertEquals("old111", server.accounts.account(PHONE).password);

        phone.act("type tf_origin_pwd old111");
        phone.act("click bt_reset_pwd");
        phone.act("wait 300");
        List<String> events = phone.takeEvents();
        assertTrue(events.contains("toast: 重置成功"));
        assertTrue(events.contains("finished PasswordResetActivity"));
        assertEquals("new222", server.accounts.account(PHONE).password);
        assertTrue(phone.top() instanceof AccountActivity);
        assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());
        assertEquals(TokenManager.TokenStatus.LOGOUT, TokenManager.getInstance().getTokenStatus());
    }
}
