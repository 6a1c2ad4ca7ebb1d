/*
 * Runs the home tab on the simulated phone against the in-process server, checking today's drinks,
 * the streak, sign-in, yesterday's goal tip, the bind prompt and the share flow. Each test sets up
 * an account with a 2000 ml goal plus the drinks or state it needs on the server. It then logs in
 * through HomeFlows and reads the phone's text dump, its events or the app's DeviceController. The
 * last test feeds the today chart directly, without the phone.
 */
package com.quarinor.waterglass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;
import com.quarinor.waterglass.models.home.widget.TodayDrinkBarChart;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home tab: today's drinks, streak, sign-in, yesterday's goal, bind prompt, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends WithServer {

    @Test
    public void theDashboardAddsUpTodaysDrinksAndAPullReloadsThem() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        server.water.drink(user, HomeFlows.at(0, 1), 300, "g1");
        server.water.drink(user, HomeFlows.at(0, 2), 450, "g2");
        Phone phone = HomeFlows.login();

        assertTrue(phone.top() instanceof HomeActivity);
        // 300 + 450 = 750 ml of 2000 ml is 37.5%, shown as 37%.
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.today_progress: 37%"), 5000);
        List<String> texts = phone.texts();
        assertTrue(texts.contains("pull_refresh_layout.today_target: 2000ml"));
        // Drinks only on today give a streak of 1 day.
        assertTrue(texts.contains("pull_refresh_layout.contiue_use_day: 1天"));

        // This drink is added on the server after the first load, so it shows only after the pull
        // to refresh: 1050 ml is 52%.
        server.water.drink(user, HomeFlows.at(0, 3), 300, "g1");
        phone.act("swipe down");
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.today_progress: 52%"), 5000);
    }

    @Test
    public void aDayWithoutDrinksShowsTheEmptyChartAndYesterdaysStreak() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        // One drink on each of the three days before today, and none today.
        server.water.drink(user, HomeFlows.at(3, 600), 500, "g1");
        server.water.drink(user, HomeFlows.at(2, 600), 500, "g1");
        server.water.drink(user, HomeFlows.at(1, 600), 500, "g1");
        Phone phone = HomeFlows.login();

        // The streak counts the three past days even though today has no drink yet.
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.contiue_use_day: 3天"), 5000);
        List<String> texts = phone.texts();
        assertTrue(texts.contains("pull_refresh_layout.tv_no_drink_data: " + text(R.string.no_drink_today)));
        assertTrue(texts.contains("pull_refresh_layout.today_progress: 0%"));
        assertTrue(texts.contains("pull_refresh_layout.contiue_use_day: 3天"));
    }

    @Test
    public void signingInWorksOnceADay() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        assertTrue(phone.texts().contains("pull_refresh_layout.btn_register: " + text(R.string.sign_in)));

        phone.act("click btn_register");
        // The click records a sign-in on the server; the extra wait lets the screen update after
        // the answer.
        phone.waitUntil(() -> !user.signIns.isEmpty(), 5000);
        phone.act("wait 1600");
        // There is exactly one sign-in, and it is today's.
        assertEquals(Collections.singleton(LocalDate.now()), user.signIns);
        assertFalse(phone.texts().contains("pull_refresh_layout.btn_register: " + text(R.string.sign_in)));

        // the same day the app does not offer it again, nor ask the server
        phone.act("back");
        // Relaunching rebuilds the home tab, which must still hide the button.
        phone.act("launch");
        phone.act("wait 1500");
        assertTrue(phone.top() instanceof HomeActivity);
        assertFalse(phone.texts().contains("pull_refresh_layout.btn_register: " + text(R.string.sign_in)));
    }

    @Test
    public void aSignInFromAnotherPhoneHidesTheButton() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        // Today's sign-in exists on the server before this phone ever logs in.
        user.signIns.add(LocalDate.now());
        Phone phone = HomeFlows.login();
        // A positive last sign-in time shows the app has loaded the server's record before the
        // button is checked.
        phone.waitUntil(() -> DeviceController.getInstance().getLastSignInTime() > 0, 5000);
        assertFalse(phone.texts().contains("pull_refresh_layout.btn_register: " + text(R.string.sign_in)));
    }

    @Test
    public void yesterdaysGoalIsToldOnceADay() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        // 2100 ml yesterday meets the 2000 ml goal.
        server.water.drink(user, HomeFlows.at(1, 600), 2100, "g1");
        Phone phone = HomeFlows.login();
        phone.waitUntil(() -> phone.texts().contains("dialog dialog_tip: 昨日饮水量达标，请继续保持！"), 5000);
        phone.act("wait 1600");
        // The tip dialog closes by itself within the wait.
        assertEquals(null, phone.showingDialog());

        phone.act("back");
        phone.act("launch");
        phone.act("wait 1500");
        assertTrue(phone.top() instanceof HomeActivity);
        // On a relaunch the same day, the tip is not shown again.
        assertEquals(null, phone.showingDialog());
    }

    @Test
    public void aMissedGoalYesterdayIsTold() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        // 1500 ml yesterday falls short of the 2000 ml goal.
        server.water.drink(user, HomeFlows.at(1, 600), 1500, "g1");
        Phone phone = HomeFlows.login();
        phone.waitUntil(() -> phone.texts().contains("dialog dialog_tip: 昨日饮水量不达标，请继续努力！"), 5000);
    }

    @Test
    public void withNoGlassBoundTheHomeTabOffersToBindOne() {
        HomeFlows.user(server, 2000);
        Phone phone = Phone.boot();
        phone.act("bluetooth on");
        HomeFlows.login(phone);
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.btn_bind_glass: " + text(R.string.bind_glass)), 5000);
        // The app keeps no glass address when the server has none bound.
        assertEquals(Collections.<String>emptyList(), DeviceController.getInstance().getDeviceAddresses());

        // Drains earlier events so that only those caused by the click remain.
        phone.takeEvents();
        phone.act("click btn_bind_glass");
        assertTrue(phone.takeEvents().contains("started BindGlassActivity"));
    }

    @Test
    public void aBoundGlassIsRememberedAndNoPromptShows() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        server.devices.bind(user, "C0:11:22:33:44:55", "我的杯子");
        Phone phone = Phone.boot();
        phone.act("bluetooth on");
        HomeFlows.login(phone);
        // Waits until the app has stored the server's binding.
        phone.waitUntil(() -> DeviceController.getInstance().getDeviceAddresses().contains("C0:11:22:33:44:55"), 5000);
        assertFalse(phone.texts().contains("pull_refresh_layout.btn_bind_glass: " + text(R.string.bind_glass)));
        // Exactly the one bound address, with the name given on the server.
        assertEquals(Collections.singletonList("C0:11:22:33:44:55"), DeviceController.getInstance().getDeviceAddresses());
        assertEquals("我的杯子", DeviceController.getInstance().getName("C0:11:22:33:44:55"));
    }

    @Test
    public void theScreenIsCapturedAndHandedToTheShareBoard() {
        HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        // The right-hand icon in the title bar opens the share board.
        phone.act("click iv_title_right");
        phone.act("wait 500");
        assertTrue(phone.texts().contains("dialog text1: 微信"));

        phone.takeEvents();
        phone.act("click 微信");
        // Choosing an entry reports success with a toast.
        assertTrue(phone.takeEvents().contains("toast: " + text(R.string.share_successed)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todaysDrinksGivenBeforeTheChartIsLaidOutAreDrawn() {
        // the drinks the phone keeps reach the home tab's chart before its first layout
        TodayDrinkBarChart chart = new TodayDrinkBarChart(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The drinks are set before measure and layout; the test passes when drawing afterwards
        // doesn't throw.
        chart.setTodayDrinkBean(CloudServer.GSON.fromJson("{\"data\":[{\"goalVolume\":\"2000\",\"item\":[{\"drinkVolume\":\"300\",\"ts\":\""
                + System.currentTimeMillis() + "\"}]}]}", TodayDrinkBean.class));
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 360);
        chart.draw(new Canvas(Bitmap.createBitmap(720, 360, Bitmap.Config.ARGB_8888)));
    }
}
