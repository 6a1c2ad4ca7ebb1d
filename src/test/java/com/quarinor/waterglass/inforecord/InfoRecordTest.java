/*
 * Walks the profile wizard a new account meets after login. It checks what each answer saves on
 * the server, which inputs are refused, the suggested goal, the hand-off to binding and then the
 * main screen, and the avatar upload. Accounts come from newUser without a profile. walkToGoal and
 * next step through the screens, pausing 600 ms after each tap that opens a screen, and goal reads
 * the digits in the goal field.
 */
package com.quarinor.waterglass.inforecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quarinor.account.AccountInfo;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.library.util.DateUtils;
import com.quarinor.library.util.MeasureCalculator;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;
import com.quarinor.waterglass.models.inforecord.activity.InfoRecordActivity;
import com.quarinor.waterglass.models.mine.gridPasswordView.GridPasswordView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile wizard a new account walks before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoRecordTest extends WithServer {

    private AccountApi.Account newUser() {
        // Without a nickname or profile, login leads into the wizard instead of the main screen.
        return server.accounts.add(HomeFlows.PHONE, "abc123", null);
    }

    /** Nickname, sex and birthday, height and weight (the defaults), exercise: the goal screen is up. */
    private static void walkToGoal(Phone phone) {
        phone.act("type et_nick_name 小水");
        next(phone, "btn_next");
        // Picks the girl option, which is later saved as female.
        phone.act("click btn_girl_select");
        phone.act("click btn_next");
        // Accepts the default birthday, later saved as 1995-01-01.
        next(phone, "确定");
        // Keeps the default height and weight, later saved as 160 and 45.
        next(phone, "btn_next");
        // This choice is saved as sometimes.
        phone.act("click rb_freq_normaal");
        next(phone, "btn_sure");
    }

    /** Taps what leads to the next screen and waits for it. */
    private static void next(Phone phone, String target) {
        phone.act("click " + target);
        phone.act("wait 600");
    }

    private static String goal(Phone phone) {
        return ((GridPasswordView) phone.top().findViewById(R.id.gpv_passwordType)).getPassWord();
    }

    @Test
    public void aNewAccountEntersItsProfileAndGoalThenGoesOnToBindAGlass() {
        AccountApi.Account user = newUser();
        Phone phone = HomeFlows.login();
        assertTrue(phone.top() instanceof InfoRecordActivity);

        walkToGoal(phone);
        JsonObject info = user.settings.getAsJsonObject("userInfoSetting");
        assertEquals("小水", info.get("nickName").getAsString());
        assertEquals("female", info.get("sex").getAsString());
        assertEquals("1995-01-01", info.get("birthday").getAsString());
        assertEquals("160", info.get("height").getAsString());
        assertEquals("45", info.get("weight").getAsString());
        assertEquals("sometimes", info.get("amountOfExercise").getAsString());
        // The goal the screen should suggest, computed by the same calculator from the saved
        // weight and birthday.
        int suggested = MeasureCalculator.calculate(45, DateUtils.getAgeYears("1995-01-01"), 1);
        assertEquals(Collections.singletonList("InfoRecordDrinkPlan"), phone.fragments());
        assertEquals(String.valueOf(suggested), goal(phone));

        // Replaces the suggestion with 1800.
        phone.act("type gpv_passwordType 1800");
        // the person reads the goal first (the app opens no two screens within 500 ms)
        phone.act("wait 600");
        phone.takeEvents();
        phone.act("click btn_next");
        // Going on saves the goal on the server and opens binding.
        phone.waitUntil(() -> phone.events().contains("started BindGlassActivity"), 5000);
        assertEquals("1800", user.goalVolume);

        // leaving the binding for now opens the main screen
        phone.act("back");
        assertTrue(phone.top() instanceof HomeActivity);
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.today_target: 1800ml"), 5000);
    }

    @Test
    public void emptyAnswersAndAGoalOfZeroAreRefused() {
        newUser();
        Phone phone = HomeFlows.login();
        phone.takeEvents();
        phone.act("click btn_next");
        // With an empty nickname, the wizard stays on the name screen and shows a toast.
        assertEquals(Collections.singletonList("InfoRecordNameFragment"), phone.fragments());
        assertTrue(phone.takeEvents().contains("toast: " + text(R.string.user_rename_empty)));

        phone.act("type et_nick_name 小水");
        next(phone, "btn_next");
        // Goes on from the sex screen without choosing, to the birthday dialog.
        phone.act("click btn_next");
        next(phone, "确定");
        next(phone, "btn_next");
        phone.takeEvents();
        // With no exercise answer chosen, the step is refused with a toast.
        phone.act("click btn_sure");
        assertTrue(phone.takeEvents().contains("toast: 不能为空"));

        phone.act("click rb_freq_often");
        next(phone, "btn_sure");
        // A goal of all zeros is refused, and so is 15.
        phone.act("type gpv_passwordType 0000");
        phone.takeEvents();
        phone.act("click btn_next");
        assertTrue(phone.takeEvents().contains("toast: " + text(R.string.input_can_not_be_zero)));
        phone.act("type gpv_passwordType 15");
        phone.act("click btn_next");
        assertTrue(phone.takeEvents().contains("toast: " + text(R.string.please_input_correct_number)));
        // After both refusals, the wizard is still open.
        assertTrue(phone.top() instanceof InfoRecordActivity);
    }

    @Test
    public void aSavedProfileWithoutAGoalStartsAtTheGoalComputedFromIt() {
        AccountApi.Account user = newUser();
        // A profile saved with a goal of -1 makes login go straight to the goal screen.
        HomeFlows.completeProfile(user, -1);
        Phone phone = HomeFlows.login();
        assertTrue(phone.top() instanceof InfoRecordActivity);
        assertEquals(Collections.singletonList("InfoRecordDrinkPlan"), phone.fragments());
        // The suggestion uses the stored profile's weight of 70 and its birthday.
        int suggested = MeasureCalculator.calculate(70, DateUtils.getAgeYears("1990-05-01"), 1);
        assertEquals(String.valueOf(suggested), goal(phone));
    }

    @Test
    public void anAvatarFromTheCameraIsCroppedUploadedAndKept() {
        AccountApi.Account user = newUser();
        Phone phone = HomeFlows.login();
        phone.act("click civ_head_img");
        phone.act("allow");
        phone.act("click 拍照");
        // Choosing the camera option sends an image capture request out of the app.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.outside().getAction());
        // The first photo act answers the capture with the example picture; the second answers the
        // next outside request.
        phone.act("photo examples/face.png");
        phone.act("photo");
        phone.waitUntil(() -> server.avatars.picture(user) != null, 5000);

        Bitmap kept = BitmapFactory.decodeByteArray(server.avatars.picture(user), 0, server.avatars.picture(user).length);
        // The uploaded picture is 200 by 200 px.
        assertEquals(200, kept.getWidth());
        assertEquals(200, kept.getHeight());
        // the avatar shows the uploaded picture (200 px, not the 120 px default), with no network tip
        phone.waitUntil(() -> ((BitmapDrawable) ((ImageView) phone.find("civ_head_img")).getDrawable()).getBitmap().getWidth() == 200, 5000);
        // The app keeps the server's avatar address for this user.
        assertEquals(server.url() + "/pic/avatar/" + user.uid + ".jpg", AccountInfo.getAvatarPath());
        assertFalse(phone.takeEvents().contains("toast: " + text(R.string.net_not_work_tip)));
    }
}
