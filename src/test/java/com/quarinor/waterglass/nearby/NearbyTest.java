package com.quarinor.waterglass.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.home.HomeFlows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nearby tab: people whose phones are near the user's, from the stand-in location service. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends WithServer {

    /** Another user of the app, whose phone last was at that place. */
    private AccountApi.Account person(String phone, String nickname, String sex, double latitude, double longitude) {
        // Every person gets the same password; the phone number is what keeps accounts apart, so
        // callers must pass distinct ones.
        AccountApi.Account account = server.accounts.add(phone, "abc123", nickname);
        account.settings = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("sex", sex);
        account.settings.add("userInfoSetting", info);
        // Stored as {latitude, longitude}, the same order as the "location" action's string.
        account.location = new double[]{latitude, longitude};
        return account;
    }

    /** Logs in with the phone at that place ("off": no fix) and opens the nearby tab. */
    private Phone nearbyTab(String position) {
        HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        // The position has to be set before the tab is opened, so that the first fix already
        // carries it.
        phone.act("location " + position);
        phone.act("click tab_nearby");
        // Grants the location permission the tab asks for on opening.
        phone.act("allow");
        // Stops on whichever comes first: some names listed, or an error text shown.
        phone.waitUntil(() -> !names(phone).isEmpty() || phone.texts().toString().contains("error_text"), 5000);
        return phone;
    }

    private static List<String> names(Phone phone) {
        List<String> names = new ArrayList<>();
        for (String text : phone.texts()) {
            // Only rows of the pulled list count, picked out by this exact text prefix, which is
            // then cut off to leave the bare nickname.
            if (text.startsWith("pull_refresh_layout.nick_name: ")) {
                names.add(text.substring("pull_refresh_layout.nick_name: ".length()));
            }
        }
        return names;
    }

    @Test
    public void peopleNearAreListedNearestFirstFilteredBySexAndOpenTheirDetail() {
        person("13900139002", "小蓝", "male", 31.2310, 121.4740);
        person("13900139003", "小红", "female", 31.2400, 121.4800);
        person("13900139004", "远方", "female", 39.9000, 116.4000);
        // The nearest of all (about 0.01 km away), but hidden through the privacy switch set just
        // below, so it must not be listed.
        AccountApi.Account hidden = person("13900139005", "不见", "female", 31.2305, 121.4738);
        JsonObject privacy = new JsonObject();
        privacy.addProperty("peopleNearbyCanFindMeSwitch", "0");
        hidden.settings.add("privacySetting", privacy);

        Phone phone = nearbyTab("31.2304,121.4737");
        // Ordered by distance from 31.2304,121.4737. For example 小红 is 0.0096 degrees of latitude
        // away (about 1.07 km) and 0.0063 of longitude (about 0.60 km at this latitude), giving
        // about 1.2 km, the distance the next assertion looks for.
        assertEquals(List.of("小蓝", "小红", "远方"), names(phone));
        assertTrue(phone.texts().contains("pull_refresh_layout.nearby: 1.2公里"));
        // Opening the tab also sent the phone's fix to the server, which stored it on the user's
        // own account.
        assertTrue(server.accounts.account(HomeFlows.PHONE).location[0] == 31.2304);

        phone.act("click 筛选");
        phone.act("click 只看女生");
        // The filter reloads from the server, so the test waits for the shorter list.
        phone.waitUntil(() -> names(phone).size() == 2, 5000);
        assertEquals(List.of("小红", "远方"), names(phone));

        phone.act("click 小红");
        // Tapping a row opens that person's detail screen, where a stranger can be added as a
        // friend.
        assertTrue(phone.takeEvents().contains("started FriendDetailActivity"));
        phone.waitUntil(() -> phone.texts().contains("button_apply_add_friend: 添加好友"), 5000);
    }

    private static int rows(Phone phone) {
        // Once a header or footer is added, ListView wraps its adapter. The wrapped adapter's
        // count is then taken so that only people are counted.
        android.widget.ListAdapter adapter = ((android.widget.ListView) phone.find("list_view")).getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    @Test
    public void aPageThatFailedToLoadComesWithTheNextPullAndThePagesShownStay() {
        // 45 people, each 0.001 degrees of latitude further north than the last, so their distance
        // order is their index order.
        for (int i = 0; i < 45; i++) {
            person(String.format("139001391%02d", i), "路人" + i, "female", 31.2310 + i * 0.001, 121.4740);
        }
        Phone phone = nearbyTab("31.2304,121.4737");
        // At most six swipes, stopping as soon as 40 rows are shown; the wait below covers a load
        // still in flight.
        for (int i = 0; i < 6 && rows(phone) < 40; i++) {
            phone.act("swipe up");
        }
        phone.waitUntil(() -> rows(phone) == 40, 5000);
        // While the server is out, the swipes' page loads fail; the assertion after the outage
        // checks that no shown rows were lost.
        server.outOfService = true;
        for (int i = 0; i < 6; i++) {
            phone.act("swipe up");
        }
        phone.act("wait 800");
        server.outOfService = false;
        assertEquals(40, rows(phone));
        // With the server back, further pulls must fetch the last 5 people, the page that failed.
        for (int i = 0; i < 6 && rows(phone) < 45; i++) {
            phone.act("swipe up");
        }
        phone.waitUntil(() -> rows(phone) == 45, 5000);
    }

    @Test
    public void withoutAFixOrWithNobodyNearTheTabSaysSo() {
        AccountApi.Account blue = person("13900139002", "小蓝", "male", 31.2310, 121.4740);
        Phone phone = nearbyTab("off");
        assertTrue(names(phone).isEmpty());
        // The screen dump is the failure message, so a failing run shows what was on screen.
        assertTrue(phone.screen(), phone.texts().contains("pull_refresh_layout.error_text: 没有找到附近的人，请打开定位后下拉刷新"));

        // the phone has a place now, and the one near is a friend: nobody to show; the app is started again
        server.friends.befriend(server.accounts.account(HomeFlows.PHONE), blue);
        phone.act("location 31.2304,121.4737");
        phone.act("back");
        // Back leaves the app and launch starts it again, so the tab is opened fresh with the new
        // fix.
        phone.act("launch");
        phone.waitUntil(() -> phone.top() instanceof HomeActivity, 5000);
        phone.act("click tab_nearby");
        phone.waitUntil(() -> phone.texts().toString().contains("nobody_text"), 5000);
        assertTrue(phone.texts().contains("pull_refresh_layout.nobody_text: 附近还没有人"));
        // The friendship is removed on both accounts before retrying, and after that 小蓝 is listed
        // again.
        blue.friends.clear();
        server.accounts.account(HomeFlows.PHONE).friends.clear();
        phone.act("click btn_nearby_nobody_retry");
        phone.waitUntil(() -> !names(phone).isEmpty(), 5000);
        assertEquals(List.of("小蓝"), names(phone));
    }
}
