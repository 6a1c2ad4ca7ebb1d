package com.quarinor.waterglass.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.glass.StandInGlass;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;
import com.quarinor.waterglass.models.bluetooth.BleUuids;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A glass bound to the account: connected on start, configured, its drinks uploaded. */
@RunWith(RobolectricTestRunner.class)
public class GlassTest extends WithServer {
    private static final String MAC = "C0:11:22:33:44:55";
    private AccountApi.Account user;
    private StandInGlass glass;

    private Phone homeWithBoundGlass() {
        user = HomeFlows.user(server, 2000);
        server.devices.bind(user, MAC, "我的杯子");
        if (glass == null) {
            glass = new StandInGlass(MAC, "").inReach();
        }
        Phone phone = Phone.boot();
        phone.act("bluetooth on");
        HomeFlows.login(phone);
        phone.act("wait 1500");
        return phone;
    }

    @Test
    public void theBoundGlassIsConnectedConfiguredAndADrinkCountsAtOnce() {
        Phone phone = homeWithBoundGlass();
        List<String> texts = phone.texts();
        assertTrue(texts.contains("device_status_view.tv_loading_tip: " + text(R.string.device_connected)));
        assertTrue(texts.contains("pull_refresh_layout.tv_battle_tip: 水杯电量"));
        assertEquals(2000, glass.goal());
        assertEquals(1, glass.written(BleUuids.vendorCharF)[0]);

        glass.drink(300);
        phone.act("wait 500");
        assertEquals(1, user.drinks.size());
        assertEquals(300, user.drinks.get(0).volume);
        assertEquals(MAC, user.drinks.get(0).glassId);
        assertTrue(phone.texts().contains("pull_refresh_layout.today_progress: 15%"));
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
}
