/*
 * Starts the app through Phone.boot with no server and checks what the splash does. After the
 * storage permission is allowed, it routes to the guide on a first start and to login once the
 * guide has been shown, and it still routes when the app was sent home meanwhile. A refusal shows
 * a dialog whose buttons close the app or open the system settings.
 */
package com.quarinor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.activities.GuideActivity;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.host.AppTest;
import com.quarinor.host.Phone;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Reads from Robolectric's shadow the resource that the indicator ImageView's drawable was
     * made from, so the tests compare dots by resource id.
     */
    private static int dot(Phone phone, String id) {
        return shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartPagesThroughTheGuideToLogin() {
        Phone phone = Phone.boot();
        phone.act("allow");
        phone.act("wait 1100");
        assertTrue(phone.top() instanceof GuideActivity);
        assertEquals(Collections.singletonList("GuideFirstFragment"), phone.fragments());

        phone.act("swipe left");
        assertEquals(Collections.singletonList("GuideSecondFragment"), phone.fragments());
        assertEquals(R.mipmap.quarinor_account_guide_dot_selected, dot(phone, "iv_second"));
        assertEquals(R.mipmap.quarinor_account_guide_dot_unselected, dot(phone, "iv_first"));

        phone.act("swipe left");
        phone.act("click bt_go");
        assertTrue(phone.top() instanceof AccountActivity);
        assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());
        // The flag persists within the test, which is why a later start in the same test skips the
        // guide.
        assertTrue(UserPrefs.getInstance().isAppGuideShown());
    }

    @Test
    public void secondStartGoesFromSplashStraightToLogin() {
        Phone phone = AccountFlows.toLogin();
        phone.act("back");
        assertTrue(phone.isClosed());

        phone.act("launch");
        phone.act("wait 1100");
        assertTrue(phone.top() instanceof AccountActivity);
        assertEquals(Collections.singletonList("AccountLoginFragment"), phone.fragments());
    }

    @Test
    public void sentHomeDuringTheSplashTheAppGoesOnWhenBroughtBack() {
        Phone phone = Phone.boot();
        phone.act("allow");
        phone.act("home");
        // Time passes while the app is stopped; the guide only has to show once launch resumes it.
        phone.act("wait 1100");
        phone.act("launch");
        assertTrue(phone.top() instanceof GuideActivity);

        // a second start, sent home as it routes to login
        phone.act("swipe left");
        phone.act("swipe left");
        phone.act("click bt_go");
        phone.act("wait 600");
        phone.act("back");
        phone.act("launch");
        phone.act("home");
        phone.act("wait 1100");
        phone.act("launch");
        assertTrue(phone.top() instanceof AccountActivity);
    }

    @Test
    public void refusedStorageShowsTheDialogWhoseCancelClosesTheApp() {
        Phone phone = Phone.boot();
        phone.act("deny");
        assertTrue(phone.texts().contains("dialog message: 当前应用缺少必要权限，授权后才可继续使用。"));

        // Clicks the dialog's button by its shown text; afterwards no activity is left on the
        // phone's stack.
        phone.act("click 取消");
        assertTrue(phone.isClosed());
    }

    @Test
    public void settingsFromTheRefusalDialogAsksAgainOnReturn() {
        Phone phone = Phone.boot();
        phone.act("deny");
        phone.act("click 设置");
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, phone.outside().getAction());

        // Leaving the settings screen returns to the app, and allow succeeds only for a permission
        // request not answered before, so it proves the app asked again.
        phone.act("back");
        phone.act("allow");
        phone.act("wait 1100");
        assertTrue(phone.top() instanceof GuideActivity);
    }
}
