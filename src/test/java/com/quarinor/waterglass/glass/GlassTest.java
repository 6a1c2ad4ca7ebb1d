package com.quarinor.waterglass.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.glass.StandInGlass;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.UpdateApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;
import com.quarinor.waterglass.models.bluetooth.BleUuids;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A glass bound to the account: connected on start, configured, its drinks uploaded. */
@RunWith(RobolectricTestRunner.class)
public class GlassTest extends WithServer {
    private static final String MAC = "C0:11:22:33:44:55";
    private static final String BATTERY = "pull_refresh_layout.tv_battle_tip: 水杯电量";
    private AccountApi.Account user;
    private StandInGlass glass;

    private static String connected() {
        return "device_status_view.tv_loading_tip: " + text(R.string.device_connected);
    }

    private Phone homeWithBoundGlass() {
        user = HomeFlows.user(server, 2000);
        server.devices.bind(user, MAC, "我的杯子");
        if (glass == null) {
            glass = new StandInGlass(MAC, "").inReach();
        }
        Phone phone = Phone.boot();
        phone.act("bluetooth on");
        HomeFlows.login(phone);
        phone.waitUntil(() -> phone.texts().contains(connected()) && phone.texts().contains(BATTERY), 10000);
        return phone;
    }

    @Test
    public void theBoundGlassIsConnectedConfiguredAndADrinkCountsAtOnce() {
        Phone phone = homeWithBoundGlass();
        List<String> texts = phone.texts();
        assertTrue(texts.contains(connected()));
        assertTrue(texts.contains(BATTERY));
        assertEquals(2000, glass.goal());
        assertEquals(1, glass.written(BleUuids.vendorCharF)[0]);

        glass.drink(300);
        phone.waitUntil(() -> phone.texts().contains("pull_refresh_layout.today_progress: 15%"), 5000);
        assertEquals(1, user.drinks.size());
        assertEquals(300, user.drinks.get(0).volume);
        assertEquals(MAC, user.drinks.get(0).glassId);
        assertTrue(phone.texts().contains("pull_refresh_layout.today_progress: 15%"));
    }

    @Test
    public void aDrinkThatCouldNotBeUploadedGoesWithTheNextOne() {
        Phone phone = homeWithBoundGlass();
        server.outOfService = true;
        glass.drink(300);
        phone.act("wait 500");
        server.outOfService = false;
        assertTrue(user.drinks.isEmpty());

        glass.drink(200);
        phone.waitUntil(() -> user.drinks.size() == 2, 5000);
        assertEquals(2, user.drinks.size());
    }

    @Test
    public void drinksKeptWhileApartArriveTogetherOnceConnected() {
        glass = new StandInGlass(MAC, "").inReach();
        glass.drink(200);
        glass.drink(250);
        Phone phone = homeWithBoundGlass();
        assertEquals(2, user.drinks.size());
        assertTrue(phone.texts().contains("pull_refresh_layout.today_progress: 22%"));
    }

    @Test
    public void aGlassIsRenamedAndUnboundFromMyGlasses() {
        Phone phone = homeWithBoundGlass();
        phone.act("click tab_mine");
        phone.act("click tab_my_glass");
        phone.act("wait 800");
        assertTrue(phone.texts().contains("glass_name: 我的杯子"));
        phone.act("click item_devices");
        phone.act("wait 800");
        assertTrue(phone.texts().contains("tv_glass_fw: " + glass.softwareRevision));

        phone.act("click tv_glass_name");
        phone.act("wait 800");
        phone.act("type tf_rename 新杯子");
        phone.act("click save_name");
        phone.waitUntil(() -> phone.texts().contains("tv_glass_name: 新杯子"), 5000);
        assertEquals("新杯子", user.glasses.get(MAC));
        assertTrue(phone.texts().contains("tv_glass_name: 新杯子"));

        phone.act("click btn_unbind_glass");
        phone.act("click 确定");
        phone.waitUntil(() -> phone.texts().contains(text(R.string.no_glass_bound)), 5000);
        assertTrue(user.glasses.isEmpty());
        assertTrue(phone.texts().contains(text(R.string.no_glass_bound)));
    }

    @Test
    public void newFirmwareIsSentToTheGlass() {
        server.update.firmware = new UpdateApi.Firmware("1.3", "firmware 1.3".getBytes(StandardCharsets.UTF_8));
        Phone phone = homeWithBoundGlass();
        phone.act("click tab_mine");
        phone.act("click tab_my_glass");
        phone.act("wait 800");
        phone.act("click item_devices");
        phone.act("wait 800");
        phone.act("click tv_check_update");
        phone.act("wait 500");
        assertTrue(phone.texts().contains("dialog tv_update_ble_version: 版本号 1.3，是否更新"));
        phone.act("click btn_sure");
        phone.waitUntil(() -> "1.3".equals(glass.softwareRevision), 10000);
        assertEquals("1.3", glass.softwareRevision);
        assertTrue(phone.texts().contains("dialog tv_update_result_tip: 固件更新完成，\n水杯将在重启后应用新版本"));
    }
}
