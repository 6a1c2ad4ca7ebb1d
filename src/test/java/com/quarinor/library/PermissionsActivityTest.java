/*
 * Drives the permissions activity on a booted phone, started for the camera permission through the
 * extra in START, and checks how it finishes: allowing ends it with result 0, while denying brings
 * up a help dialog whose quit button ends it with result 1.
 */
package com.quarinor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.host.AppTest;
import com.quarinor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest extends AppTest {
    private static final String START = "start com.quarinor.library.permission.PermissionsActivity "
            + "com.example.permission.extra_permission=android.permission.CAMERA";

    @Test
    public void grantedPermissionsFinishWithResultCanceled() {
        Phone phone = Phone.boot();
        phone.act(START);
        // Drops the start-up events so that the assertion sees only what follows the answer.
        phone.takeEvents();
        phone.act("allow");
        assertTrue(phone.takeEvents().contains("finished PermissionsActivity with result 0"));
    }

    @Test
    public void refusedPermissionsOfferHelpAndQuitWithResultOne() {
        Phone phone = Phone.boot();
        phone.act(START);
        phone.act("deny");
        assertTrue(phone.texts().contains("dialog alertTitle: 帮助"));

        phone.takeEvents();
        phone.act("click 退出");
        assertEquals("finished PermissionsActivity with result 1", phone.takeEvents().get(0));
    }
}
