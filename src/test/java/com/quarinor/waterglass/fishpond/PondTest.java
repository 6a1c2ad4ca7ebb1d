/*
 * Tests the fish pond tab against a server seeded with the user and two friends, one who drank
 * today and one only yesterday. It covers ranking, collecting a friend's bubble, likes and cheers,
 * the rules page and the level-up popup. pond() seeds the accounts and drinking before login and
 * returns once the pond rows show. bubble() reads the lake view's private fields by reflection to
 * find where a fish's bubble is drawn, so that taps land on it.
 */
package com.quarinor.waterglass.fishpond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.server.AccountApi;
import com.quarinor.server.FishpondApi;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.home.HomeFlows;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fish pond: the user and two friends, one of whom has drunk today, the other only yesterday. */
@RunWith(RobolectricTestRunner.class)
public class PondTest extends WithServer {
    private AccountApi.Account me;
    private AccountApi.Account drinker;
    private AccountApi.Account idle;

    private Phone pond() {
        me = HomeFlows.user(server, 2000);
        drinker = friend("13500135001", "阿德", 1000);
        // The goals differ, 1000 ml for the first friend and 2000 ml for the second, and they set
        // the rank percentages checked later.
        idle = friend("13500135002", "小懒", 2000);
        // The first friend's 500 ml falls today and the second's 800 ml yesterday, so the second
        // friend shows 0ml for today.
        server.water.drink(drinker, HomeFlows.at(0, 1), 500, "C0:11:22:33:44:66");
        server.water.drink(idle, HomeFlows.at(1, 600), 800, "C0:11:22:33:44:77");
        Phone phone = HomeFlows.login();
        phone.act("click tab_fishpond");
        // the user's own row shows once the pond has loaded
        phone.waitUntil(() -> phone.texts().contains("fishPullToLayout.myName: 小水")
                && phone.texts().contains("fishPullToLayout.myName: 小懒"), 5000);
        return phone;
    }

    private AccountApi.Account friend(String phone, String nick, int goal) {
        AccountApi.Account account = server.accounts.add(phone, "abc123", nick);
        HomeFlows.completeProfile(account, goal);
        server.friends.befriend(me, account);
        return account;
    }

    @Test
    public void thePondRanksTheUserAndFriendsByTodaysDrinking() {
        Phone phone = pond();
        List<String> texts = phone.texts();
        int mine = texts.indexOf("fishPullToLayout.myName: 小水");
        int first = texts.indexOf("fishPullToLayout.myName: 阿德");
        int second = texts.indexOf("fishPullToLayout.myName: 小懒");
        // The user's own row comes first, then the friends ordered by today's drinking: 500 of
        // 1000 ml ahead of 0 of 2000 ml.
        assertTrue(mine >= 0 && mine < first && first < second);
        // The rank text right after a name is today's amount against the goal: 500 / 1000 gives
        // 50%.
        assertEquals("fishPullToLayout.rankNum: 50%", texts.get(first + 1));
        assertTrue(texts.contains("fishPullToLayout.todayDrink: 0ml"));

        server.water.drink(idle, HomeFlows.at(0, 2), 1800, "C0:11:22:33:44:77");
        // pulled down, the friends shown get today's drinking (in their places: the pull merges)
        phone.act("swipe down");
        // After the refresh, 1800 ml of a 2000 ml goal gives 90%.
        phone.waitUntil(() -> phone.texts().contains("fishPullToLayout.rankNum: 90%"), 5000);
    }

    @Test
    public void aFriendsBubbleIsCollectedOnceAndYesterdaysIsGone() throws Exception {
        Phone phone = pond();
        float[] bubble = bubble(phone, drinker.uid);
        phone.act("tap fishLake " + bubble[0] + " " + bubble[1]);
        phone.waitUntil(() -> FishpondApi.total(me) > 0, 5000);
        int taken = FishpondApi.total(me);
        // A bubble yields one or two points, and whatever is taken moves over, so the friend's
        // total drops by the same amount.
        assertTrue(taken == 1 || taken == 2);
        assertEquals(-taken, FishpondApi.total(drinker));
        phone.waitUntil(() -> phone.texts().contains("你收取阿德" + taken + "个营养值！"), 5000);

        // A second tap on the same bubble and a tap on yesterday's fish must change nothing; the
        // totals stay as they were after the first collection.
        phone.act("tap fishLake " + bubble[0] + " " + bubble[1]);
        float[] old = bubble(phone, idle.uid);
        phone.act("tap fishLake " + old[0] + " " + old[1]);
        phone.act("wait 1000");
        assertEquals(taken, FishpondApi.total(me));
        assertEquals(0, FishpondApi.total(idle));
    }

    @Test
    public void aFriendIsLikedAndCheeredOnceADay() {
        Phone phone = pond();
        phone.act("click heartImg");
        // The first like succeeds; a second one the same day only gets the already-liked toast.
        toasted(phone, R.string.like_user_success);
        phone.act("click heartImg");
        toasted(phone, R.string.like_user_today);
        assertEquals("260", server.fishpond.give(me, idle, "like", "264"));

        phone.act("click clickcup");
        phone.waitUntil(() -> idle.messages.size() == 2, 5000);
        assertEquals("like", idle.messages.get(0).type);
        assertEquals("cheer", idle.messages.get(1).type);
        // The second friend receives two messages, the like and then the cheer, and its total is
        // then 2.
        assertEquals(2, FishpondApi.total(idle));
    }

    @Test
    public void theGameRulesOpenFromThePond() {
        Phone phone = pond();
        phone.act("click tv_gamerule");
        assertTrue(phone.screen().contains("[GameRulerActivity]"));
        assertTrue(phone.texts().contains("tv_fishpound_rule_4: "
                + RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.fishpound_rule_item)[3]));
        phone.act("click bt_ok");
        assertTrue(phone.fragments().contains("FishPoundFragment"));
    }

    @Test
    public void aFishThatRisesALevelIsAnnounced() {
        me = HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        phone.act("click tab_mine");
        phone.act("wait 500");
        // 450 points are added while the mine tab is open; pulling down refreshes the tab, and the
        // new total shows the level-up popup.
        server.fishpond.add(me, "1", 450, null);
        phone.act("swipe down");
        // the level-up window shows over the mine tab
        phone.waitUntil(() -> FishpondApi.total(me) == 450 && phone.texts().contains("popup tv_mylevel: 升级到LV4！"), 5000);
    }

    /** Waits until the phone has shown this toast. */
    public static void toasted(Phone phone, int text) {
        phone.waitUntil(() -> phone.events().contains("toast: " + text(text)), 5000);
    }

    /** Where the fish of this user shows its bubble, in the lake's coordinates. */
    private static float[] bubble(Phone phone, String uid) throws Exception {
        Object lake = phone.find("fishLake");
        Bitmap drop = (Bitmap) field(lake, "waterDropBitmap");
        Bitmap bubble = (Bitmap) field(lake, "bluePpBitmap");
        for (Object sprite : (List<?>) field(lake, "fishSprites")) {
            Object info = field(sprite, "info");
            if (uid.equals(info.getClass().getMethod("getName").invoke(info))) {
                // The bubble is centred on the fish and drawn below the water-drop image, half a
                // bubble down: x = sprite x + width / 2 and y = sprite y + drop height + bubble
                // height / 2.
                float x = (Float) field(sprite, "x") + ((Number) field(sprite, "width")).floatValue() / 2;
                float y = (Float) field(sprite, "y") + drop.getHeight() + bubble.getHeight() / 2f;
                return new float[]{x, y};
            }
        }
        throw new AssertionError("no fish of " + uid);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        // The fields are private, so access is opened before reading; getDeclaredField looks only
        // in the object's own class and not in its superclasses.
        field.setAccessible(true);
        return field.get(owner);
    }
}
