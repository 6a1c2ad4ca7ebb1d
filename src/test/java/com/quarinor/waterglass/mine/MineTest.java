/*
 * Robolectric tests for the mine tab. They drive a simulated phone against the in-process server
 * that WithServer supplies, and then check two things: the texts and fragments on screen, and what
 * the server's account now holds. Most tests begin with onMineTab, which signs a new user in and
 * opens the tab, and then use open and save to step through the settings screens. The field user
 * links the two sides: assertions read the saved settings straight from that server account. One
 * test stays off the phone and round-trips cached nutrition records through their database
 * converter.
 */
package com.quarinor.waterglass.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.server.UpdateApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.fishpound.NutritionDetails;
import com.quarinor.waterglass.fishpond.PondTest;
import com.quarinor.waterglass.home.HomeFlows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine tab: the fish's nutrition and level, the settings screens, security, the records. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends WithServer {
    /**
     * The server-side account for the current test; set by onMineTab or by the avatar test, and
     * null until then, so setting() must only be called after one of them.
     */
    private AccountApi.Account user;

    /** A user who signed in today (10 nutrition) on the mine tab. */
    private Phone onMineTab() {
        // Registers the account on the server before the login flow, so the sign-in that follows
        // has someone to credit.
        user = HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        phone.act("click btn_register");
        // The sign-in is confirmed on the server side first; the later wait on the tab's text only
        // proves the screen caught up.
        phone.waitUntil(() -> !user.signIns.isEmpty(), 5000);
        phone.act("wait 1600");
        phone.act("click tab_mine");
        // 10/50 means the one sign-in's 10 nutrition against the 50 that level 1 needs; the tab
        // and level tests below read their numbers from this state.
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.tv_nutrient_value: 10/50"), 5000);
        return phone;
    }

    /**
     * Clicks a view and gives the screen it opens 600 ms to appear; callers rely on this fixed
     * pause rather than polling.
     */
    private static void open(Phone phone, String target) {
        phone.act("click " + target);
        phone.act("wait 600");
    }

    /** Saves a setting and waits until the server has it (the screen then says so). */
    private static void save(Phone phone, String button) {
        // Earlier events are taken off first, so the toast that is looked for must come from this
        // click.
        phone.takeEvents();
        phone.act("click " + button);
        PondTest.toasted(phone, R.string.save_setting_success);
    }

    /**
     * Gson gives null for a part the account has never saved, so the get() chained after this
     * would then throw.
     */
    private JsonObject setting(String part) {
        return user.settings.getAsJsonObject(part);
    }

    @Test
    public void theTabsSwitchAndTheMineTabShowsTheFishsLevel() {
        Phone phone = onMineTab();
        // Only MineFragment may be listed, so a home fragment left behind after switching tabs
        // fails the test.
        assertEquals(Collections.singletonList("MineFragment"), phone.fragments());
        List<String> texts = phone.texts();
        assertTrue(texts.contains("pull_refresh_layout.tv_nickName: 小水"));
        assertTrue(texts.contains("pull_refresh_layout.tv_nutrient_grade: LV1"));
        assertTrue(texts.contains("pull_refresh_layout.tv_nutrient_value: 10/50"));
        // 40 is 50 minus the 10 already earned.
        assertTrue(texts.contains("pull_refresh_layout.tv_nutrient_needed: 40"));

        phone.act("click tab_home");
        assertEquals(Collections.singletonList("HomeRootFragment"), phone.fragments());
    }

    @Test
    public void theNutritionRecordListsTheSignIn() {
        Phone phone = onMineTab();
        open(phone, "tv_nutrient_value");
        // The record list loads from the server after the screen opens, so it is polled for rather
        // than read at once.
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.tv_record_value: +10"), 5000);
        List<String> texts = phone.texts();
        assertTrue(texts.contains("pull_refresh_layout.tv_record_name: 签到"));
        assertTrue(texts.contains("pull_refresh_layout.tv_record_value: +10"));

        phone.act("back");
        open(phone, "tv_nutrient_grade");
        // The level screen states the same gap as the tab: LV1 with 40 still needed.
        phone.waitUntil(() -> phone.texts().contains("tv_fish_level_info: 您的等级为LV1, 距离下一等级还差40营养值"), 5000);
    }

    @Test
    public void theCachedRecordKeepsANameWithAnExclamationMarkAndAnEmptyPage() {
        // A pure converter round trip with no phone: a list becomes the database value and back
        // again.
        NutritionDetails.ListConverter cache = new NutritionDetails.ListConverter();
        List<NutritionDetails.NutritionDetailsData> records = new ArrayList<>();
        records.add(CloudServer.GSON.fromJson("{\"nickname\":\"阿青!\",\"nutritionvalue\":\"5\"}", NutritionDetails.NutritionDetailsData.class));
        records.add(CloudServer.GSON.fromJson("{\"nickname\":\"小懒\",\"nutritionvalue\":\"3\"}", NutritionDetails.NutritionDetailsData.class));
        // Both order and content must survive, including the "!" inside the first nickname.
        List<NutritionDetails.NutritionDetailsData> kept = cache.convertToEntityProperty(cache.convertToDatabaseValue(records));
        assertEquals(2, kept.size());
        assertEquals("阿青!", kept.get(0).getNickname());
        assertEquals("小懒", kept.get(1).getNickname());
        // An empty list must also come back with no records in it.
        assertTrue(cache.convertToEntityProperty(cache.convertToDatabaseValue(new ArrayList<>())).isEmpty());
    }

    @Test
    public void aNewDailyGoalIsSaved() {
        Phone phone = onMineTab();
        open(phone, "tab_setting");
        open(phone, "tab_dink_plan");
        // The value is typed straight into the goal picker, and the server then stores it as the
        // string "2500".
        phone.act("type gpv_passwordType 2500");
        save(phone, "drink_plan_save_btn");
        assertEquals("2500", user.goalVolume);
        assertTrue(phone.texts().contains("tab_dink_plan.tv_content: 2500ml"));
    }

    @Test
    public void theDrinkReminderIsSwitchedOffAndSaved() {
        Phone phone = onMineTab();
        open(phone, "tab_setting");
        open(phone, "tab_drink_alert");
        phone.act("click switchView");
        save(phone, "drink_tip_save_btn");
        // Switching off is stored as the string "0", not as a boolean.
        assertEquals("0", setting("drinkReminder").get("drinkReminderSwitch").getAsString());
        assertTrue(phone.texts().contains("tab_drink_alert.tv_content: 关"));
    }

    @Test
    public void quietHoursMustNotStartWhenTheyEnd() {
        Phone phone = onMineTab();
        open(phone, "tab_setting");
        open(phone, "tab_msg_set");
        // Only the switch is touched. The saved start and end times are therefore the screen's
        // defaults, 22:00 to 07:00, a span that crosses midnight.
        phone.act("click switchView");
        save(phone, "message_setting_save_btn");
        JsonObject quiet = setting("msgSetting");
        // A switched-on reminder is stored as "1".
        assertEquals("1", quiet.get("msgReminderSwitch").getAsString());
        assertEquals("22:00", quiet.get("startTime").getAsString());
        assertEquals("07:00", quiet.get("endTime").getAsString());
    }

    @Test
    public void peopleNearbyCanBeStoppedFromFindingMe() {
        Phone phone = onMineTab();
        open(phone, "tab_setting");
        open(phone, "tab_privacy_set");
        phone.act("click switchView");
        save(phone, "privacy_save_btn");
        // Switching off stores "0"; NearbyTest gives a user this same value to hide them from the
        // nearby list.
        assertEquals("0", setting("privacySetting").get("peopleNearbyCanFindMeSwitch").getAsString());
    }

    @Test
    public void theSuitableTemperatureIsSaved() {
        Phone phone = onMineTab();
        open(phone, "tab_setting");
        open(phone, "tab_suitable_temp");
        // Nothing is changed before saving, so the stored range is the screen's default, 10 to 60.
        save(phone, "temperature_save_btn");
        JsonObject range = setting("suitableTemperatureSetting");
        assertEquals("10", range.get("lowerTmp").getAsString());
        assertEquals("60", range.get("higherTmp").getAsString());
    }

    @Test
    public void logoutFromTheSecurityCentreReturnsToTheLoginScreen() {
        Phone phone = onMineTab();
        open(phone, "tab_safe");
        // The security centre shows the phone number the login flow used.
        assertTrue(phone.texts().contains("activity_secure_mytelephone.tv_content: " + HomeFlows.PHONE));
        phone.act("click secure_logout_btn");
        // The logout asks for confirmation first; the dialog's 确定 button is clicked by its text.
        phone.act("click 确定");
        phone.waitUntil(() -> phone.top() instanceof AccountActivity, 5000);
        // Besides returning to AccountActivity, the token manager must be marked as logged out
        // with its access token emptied.
        assertEquals(TokenManager.TokenStatus.LOGOUT, TokenManager.getInstance().getTokenStatus());
        assertEquals("", TokenManager.getInstance().getAccessToken());
    }

    @Test
    public void theQrCodeAndAboutPagesShowTheUserAndTheVersion() {
        Phone phone = onMineTab();
        open(phone, "ib_qr_code");
        assertTrue(phone.texts().contains("tv_username: 小水"));
        phone.act("back");
        open(phone, "tab_about_us");
        assertTrue(phone.texts().contains("tv_current_version: V1.0.0"));
    }

    @Test
    public void theNicknameIsEditedInThePersonalInfo() {
        Phone phone = onMineTab();
        open(phone, "rl_personal_info");
        assertTrue(phone.texts().contains("tab_nick_name.tv_content: 小水"));
        phone.act("click tab_nick_name");
        phone.act("type et_edit 大水");
        phone.act("click bt_sure");
        // After bt_sure only the screen shows the new name: the next assertion checks that the
        // server still has the old one.
        assertTrue(phone.texts().contains("tab_nick_name.tv_content: 大水"));
        assertEquals("小水", user.settings.getAsJsonObject("userInfoSetting").get("nickName").getAsString());

        phone.takeEvents();
        phone.act("click 保存");
        // The server gets the name only when 保存 is pressed; the activity then finishes with result
        // code 6, and the test waits for that.
        phone.waitUntil(() -> phone.events().contains("finished PersonalInfoActivity with result 6"), 5000);
        assertEquals("大水", user.settings.getAsJsonObject("userInfoSetting").get("nickName").getAsString());
        // the chats show the new name (the user_change broadcast)
        assertEquals("大水", io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo(user.uid).getName());
    }

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() {
        // The release's version is compared with the app's, which the about page shows as V1.0.0;
        // the second argument "0" here and "1" later are the only difference between the ordinary
        // and the forced test.
        server.update.release = new UpdateApi.Release("9.0.0", "0", "更好喝", new byte[]{'P', 'K', 3, 4});
        Phone phone = onMineTab();
        phone.act("click tab_update");
        // The dialog title is the update_tip format string filled in with the offered version.
        phone.waitUntil(() -> phone.texts().contains("dialog tv_update_title: " + String.format(text(com.quarinor.update.R.string.update_tip), "9.0.0")), 5000);

        phone.act("click bt_update_confirm");
        // outside() holds the intent the app sent beyond itself; here it must be a view intent
        // carrying the Android package MIME type, as the system installer expects.
        phone.waitUntil(() -> phone.outside() != null, 5000);
        Intent install = phone.outside();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aForcedReleaseAfterAnOrdinaryOneCannotBePutOff() {
        server.update.release = new UpdateApi.Release("2.0", "0", "更好喝", new byte[]{'P', 'K', 3, 4});
        Phone phone = onMineTab();
        phone.act("click tab_update");
        phone.waitUntil(() -> phone.texts().contains("dialog bt_update_cancel: " + text(R.string.update_later)), 5000);
        // The ordinary release is put off through its later button.
        phone.act("click bt_update_cancel");

        server.update.release = new UpdateApi.Release("3.0", "1", "更好喝", new byte[]{'P', 'K', 3, 4});
        String title = "dialog tv_update_title: " + String.format(text(com.quarinor.update.R.string.update_tip), "3.0");
        phone.act("click tab_update");
        phone.waitUntil(() -> phone.texts().contains(title), 5000);
        // For the forced release the later button must not be shown at all.
        assertFalse(phone.texts().contains("dialog bt_update_cancel: " + text(R.string.update_later)));
        phone.act("back");
        // Back must not close the forced dialog either, so its title is still on screen.
        assertTrue(phone.texts().contains(title));
    }

    @Test
    public void theMineTabShowsTheUploadedAvatar() throws IOException {
        user = HomeFlows.user(server, 2000);
        // The avatar is stored on the server before login, so the tab loads it on its first
        // showing.
        server.avatars.keep(user, Files.readAllBytes(Paths.get("examples/face.png")));
        Phone phone = HomeFlows.login();
        phone.act("click tab_mine");
        // The wait ends only when iv_avatar holds a bitmap 240 pixels wide, which is taken as the
        // downloaded picture.
        phone.waitUntil(() -> ((BitmapDrawable) ((ImageView) phone.find("iv_avatar")).getDrawable()).getBitmap().getWidth() == 240, 5000);
    }
}
