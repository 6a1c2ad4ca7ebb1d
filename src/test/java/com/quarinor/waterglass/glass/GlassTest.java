package com.quarinor.waterglass.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quarinor.glass.StandInGlass;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.UpdateApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;
import com.quarinor.waterglass.models.bluetooth.BleUuids;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A glass bound to the account: connected on start, configured, its drinks uploaded. */
@RunWith(RobolectricTestRunner.class)
public class GlassTest extends WithServer {
    private static final String MAC = "C0:11:22:33:44:55";
    private AccountApi.Account user;
    /**
     * Stays null until a test or homeWithBoundGlass creates it, so a test that creates it first
     * can let it record drinks before the phone starts.
     */
    private StandInGlass glass;

    private static String connected() {
        // Matches the entry in texts() for the status view's tip, so a contains check finds the
        // connected state.
        return "device_status_view.tv_loading_tip: " + text(R.string.device_connected);
    }

    /** The home tab shows the glass's battery: the picture for the level the glass reported (80: over 60). */
    private static boolean showsBattery(Phone phone) {
        // Null until the home tab has inflated the view, so the wait in homeWithBoundGlass keeps
        // polling instead of failing.
        View level = phone.find("iv_battle_level");
        return level != null && shadowOf(((ImageView) level).getDrawable()).getCreatedFromResId() == R.mipmap.battle_level_4;
    }

    private Phone homeWithBoundGlass() {
        // A 2000 ml goal keeps the percentages below easy to check: 300 ml shows as 15%.
        user = HomeFlows.user(server, 2000);
        server.devices.bind(user, MAC, "我的杯子");
        // Keeps a glass the test made earlier, together with its stored drinks, instead of
        // replacing it.
        if (glass == null) {
            glass = new StandInGlass(MAC, "").inReach();
        }
        Phone phone = Phone.boot();
        // Bluetooth is on before login so the app can reach the glass as soon as the home tab
        // starts.
        phone.act("bluetooth on");
        HomeFlows.login(phone);
        // Both conditions must hold within 10 s, because the connection text alone can appear
        // before the battery level is read.
        phone.waitUntil(() -> phone.texts().contains(connected()) && showsBattery(phone), 10000);
        return phone;
    }

    @Test
    public void theBoundGlassIsConnectedConfiguredAndADrinkCountsAtOnce() {
        Phone phone = homeWithBoundGlass();
        List<String> texts = phone.texts();
        assertTrue(texts.contains(connected()));
        assertTrue(showsBattery(phone));
        // The app wrote the account's 2000 ml goal to the glass while configuring it.
        assertEquals(2000, glass.goal());
        // The first byte the app wrote to the vendor characteristic must be 1.
        assertEquals(1, glass.written(BleUuids.vendorChar)[0]);

        glass.drink(300);
        // 300 ml of the 2000 ml goal is 15%; the wait covers the upload and the dashboard reload.
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.today_progress: 15%"), 5000);
        assertEquals(1, user.drinks.size());
        assertEquals(300, user.drinks.get(0).volume);
        assertEquals(MAC, user.drinks.get(0).glassId);
        assertTrue(phone.texts().contains("pull_refresh_layout.today_progress: 15%"));
    }

    @Test
    public void aDrinkThatCouldNotBeUploadedGoesWithTheNextOne() {
        Phone phone = homeWithBoundGlass();
        // While the server refuses requests, the 300 ml drink can't be uploaded; the 500 ms wait
        // gives the app time to try.
        server.outOfService = true;
        glass.drink(300);
        phone.act("wait 500");
        server.outOfService = false;
        assertTrue(user.drinks.isEmpty());

        // The next drink causes an upload that also carries the earlier failed one, so the server
        // ends up with both.
        glass.drink(200);
        phone.waitUntil(() -> user.drinks.size() == 2, 5000);
        assertEquals(2, user.drinks.size());
    }

    @Test
    public void drinksKeptWhileApartArriveTogetherOnceConnected() {
        glass = new StandInGlass(MAC, "").inReach();
        // The current time is rounded down to whole seconds, so the check below still passes if
        // the recorded time is kept at second precision.
        long before = System.currentTimeMillis() / 1000 * 1000;
        glass.drink(200);
        glass.drink(5001); // more than a glass holds: a faulty record, dropped
        glass.drink(250);
        // The glass already exists, so homeWithBoundGlass keeps it along with its three stored
        // records.
        Phone phone = homeWithBoundGlass();
        phone.waitUntil(() -> user.drinks.size() == 2, 5000);
        // Only the 200 ml and 250 ml records arrive, in that order.
        assertEquals(250, user.drinks.get(1).volume);
        assertTrue(user.drinks.get(0).ts >= before && user.drinks.get(0).ts <= System.currentTimeMillis());
        // 200 + 250 = 450 ml of 2000 ml is 22.5%, shown as 22%.
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.today_progress: 22%"), 5000);
    }

    @Test
    public void aGlassIsRenamedAndUnboundFromMyGlasses() {
        Phone phone = homeWithBoundGlass();
        phone.act("click tab_mine");
        phone.act("click tab_my_glass");
        phone.waitUntil(() -> phone.texts().contains("glass_name: 我的杯子"), 5000);
        phone.act("wait 800");
        phone.act("click item_devices");
        phone.waitUntil(() -> phone.texts().contains("tv_glass_fw: " + glass.softwareRevision), 5000);
        phone.act("wait 800");

        phone.act("click tv_glass_name");
        phone.act("wait 800");
        phone.act("type tf_rename 新杯子");
        phone.act("click save_name");
        phone.waitUntil(() -> phone.texts().contains("tv_glass_name: 新杯子"), 5000);
        // The new name reaches the server's binding, which is keyed by address.
        assertEquals("新杯子", user.glasses.get(MAC));

        phone.act("click btn_unbind_glass");
        // Confirming the unbind leaves no binding on the server, and the app shows its no-glass
        // text.
        phone.act("click 确定");
        phone.waitUntil(() -> phone.texts().contains(text(R.string.no_glass_bound)), 5000);
        assertTrue(user.glasses.isEmpty());
    }

    @Test
    public void newFirmwareIsSentToTheGlass() {
        // The server first offers 1.2, which the app answers with its already-latest toast, so no
        // transfer starts.
        server.update.firmware = new UpdateApi.Firmware("1.2", "firmware 1.2".getBytes(StandardCharsets.UTF_8));
        Phone phone = homeWithBoundGlass();
        phone.act("click tab_mine");
        phone.act("click tab_my_glass");
        phone.act("wait 800");
        phone.act("click item_devices");
        phone.act("wait 800");
        phone.act("click tv_check_update");
        phone.waitUntil(() -> phone.events().contains("toast: 当前已是最新版本"), 5000);

        server.update.firmware = new UpdateApi.Firmware("1.3", "firmware 1.3".getBytes(StandardCharsets.UTF_8));
        phone.act("click tv_check_update");
        phone.waitUntil(() -> phone.texts().contains("dialog tv_update_ble_version: 版本号 1.3，是否更新"), 5000);
        phone.act("click btn_sure");
        phone.waitUntil(() -> "1.3".equals(glass.softwareRevision), 10000);
        phone.waitUntil(() -> phone.texts().contains("dialog tv_update_result_tip: 固件更新完成，\n水杯将在重启后应用新版本"), 5000);
    }

    @Test
    public void aNewGlassIsFoundByScanBoundAndNamed() throws IOException {
        Phone phone = homeWithBoundGlass();
        // A second glass with its own address, advertising the name the scan filters on plus a
        // suffix.
        StandInGlass other = new StandInGlass("C0:11:22:33:44:66", advertisedName() + "-02").inReach();
        phone.act("click tab_mine");
        phone.act("click tab_my_glass");
        phone.act("wait 800");
        // With Bluetooth off, the add flow must first ask for it to be turned on.
        phone.act("bluetooth off");
        phone.act("click 添加");
        phone.act("click btn_next");
        assertTrue(phone.texts().contains("dialog tv_title: " + text(R.string.please_open_phone_bluetooth)));
        phone.act("click 确定");
        // Confirming that dialog turns the adapter on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        phone.act("wait 600");
        phone.act("click btn_next");
        phone.act("allow");
        phone.waitUntil(() -> phone.texts().contains("glass_mac: " + other.getAddress()), 5000);
        assertTrue(phone.texts().contains("glass_name: " + other.getName()));
        // The glass that is already bound is left out of the scan list.
        assertFalse(phone.texts().contains("glass_mac: " + MAC));
        phone.act("wait 600");
        phone.act("click btn_link_glass");
        phone.waitUntil(() -> phone.texts().contains("save_name: 保存"), 5000);
        // Linking binds the new address on the server before the naming screen appears.
        assertTrue(user.glasses.containsKey(other.getAddress()));

        // A name already used by the first glass is refused with a toast; a different name is then
        // saved.
        phone.act("type tf_rename 我的杯子");
        phone.act("click save_name");
        phone.waitUntil(() -> phone.events().contains("toast: 水杯名称不允许重复"), 5000);
        phone.act("type tf_rename 厨房的杯子");
        phone.act("click save_name");
        phone.waitUntil(() -> phone.texts().contains("glass_name: 厨房的杯子"), 5000);
        assertEquals("厨房的杯子", user.glasses.get(other.getAddress()));
        assertTrue(phone.texts().contains("glass_name: 我的杯子"));
    }

    /** The name the app's scan looks for, as its code gives it: a maker's name, not repeated here. */
    private static String advertisedName() throws IOException {
        // The path is relative to the module root, so the test must run with that as its working
        // directory.
        String code = new String(Files.readAllBytes(Paths.get(
                "src/main/java/com/quarinor/waterglass/models/bindglass/fragments/SelectDeviceFragment.java")),
                StandardCharsets.UTF_8);
        // Captures the literal inside the first glassName.contains("...") call in the scan
        // fragment's source.
        Matcher filter = Pattern.compile("glassName\\.contains\\(\"([^\"]+)\"\\)").matcher(code);
        // Fails the test when the scan code has no such filter, rather than returning a wrong
        // name.
        assertTrue(filter.find());
        return filter.group(1);
    }
}
