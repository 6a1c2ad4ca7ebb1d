/*
 * Stand-in for the app's friend service (not had here): friends, requests, remarks, masks and
 * where each user's phone is.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The friend service (/X/friend/v1.0/): who is whose friend, and the friend list with today's
 * drinking and whether the user has liked or cheered each friend today. The list holds the user too.
 * Also where each user's phone is, and the people near the user.
 */
public class FriendsApi {
    private final CloudServer server;

    FriendsApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/X/friend/v1.0/friendList", this::friendList);
        server.route("/X/friend/v1.0/matchGalssUserInfo", this::match);
        server.route("/X/friend/v1.0/friendInfo", this::detail);
        server.route("/X/friend/v1.0/getStrangerInfo", this::detail);
        server.route("/X/friend/v1.0/inviteAddNewFriend", this::invite);
        server.route("/X/friend/v1.0/processNewFriend", this::answer);
        server.route("/X/friend/v1.0/location", this::location);
        server.route("/X/friend/v1.0/getStrangerList", this::strangers);
        server.route("/X/friend/v1.0/friendMark", call -> setting(call, (user, friend) ->
                user.remarks.put(friend, call.param("friendMark"))));
        server.route("/X/friend/v1.0/msgMask", call -> setting(call, (user, friend) ->
                mark(user.blocked, friend, "1".equals(call.param("msgMask")))));
        server.route("/X/friend/v1.0/phoneMask", call -> setting(call, (user, friend) ->
                mark(user.phoneHiddenFrom, friend, "1".equals(call.param("phoneMask")))));
        server.route("/X/friend/v1.0/deleteFriend", call -> setting(call, (user, friend) -> {
            user.friends.remove(friend);
            friend.friends.remove(user);
        }));
    }

    /** Who asked whom to be friends, not yet answered. */
    private final Set<List<AccountApi.Account>> requests = new HashSet<>();

    public void befriend(AccountApi.Account a, AccountApi.Account b) {
        synchronized (this) {
            a.friends.add(b);
            b.friends.add(a);
        }
    }

    /** A setting of the user about a friend: "9" when the other user is no friend. */
    private Object setting(CloudServer.Call call, java.util.function.BiConsumer<AccountApi.Account, AccountApi.Account> change) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        AccountApi.Account friend = server.accounts.byUid(call.param("userId"));
        synchronized (this) {
            if (friend == null || !user.friends.contains(friend)) {
                return error("9");
            }
            change.accept(user, friend);
        }
        return json("error", "0", "desc", "success", "result", "");
    }

    private static void mark(Set<AccountApi.Account> set, AccountApi.Account friend, boolean on) {
        if (on) {
            set.add(friend);
        } else {
            set.remove(friend);
        }
    }

    public synchronized String remark(AccountApi.Account user, AccountApi.Account friend) {
        String remark = user.remarks.get(friend);
        return remark == null ? "" : remark;
    }

    public synchronized boolean areFriends(AccountApi.Account a, AccountApi.Account b) {
        return a.friends.contains(b);
    }

    private static Map<String, Object> error(String code) {
        return json("error", code, "desc", "error " + code);
    }

    /** The user and the friends, most drunk today (share of the goal) first. */
    private Object friendList(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        List<AccountApi.Account> members = new ArrayList<>();
        members.add(user);
        synchronized (this) {
            members.addAll(user.friends);
        }
        members.sort((a, b) -> Integer.compare(progress(b), progress(a)));
        List<Object> items = new ArrayList<>();
        for (AccountApi.Account member : members) {
            items.add(json("userId", member.uid, "nickName", member.nickname, "remark", remark(user, member),
                    "portrait", server.avatars.portrait(member),
                    "drinkVolum", String.valueOf(WaterApi.total(member, WaterApi.today())),
                    "drinkProgress", String.valueOf(progress(member)),
                    "hasLiked", String.valueOf(server.fishpond.didToday(user, member, "like")),
                    "hasCheers", String.valueOf(server.fishpond.didToday(user, member, "cheer"))));
        }
        return json("error", "0", "desc", "success", "result",
                json("pageNo", 0, "pageTotal", 1, "pageData", items));
    }

    /** Today's share of the goal, in percent. */
    static int progress(AccountApi.Account account) {
        int goal = WaterApi.goal(account);
        return goal == 0 ? 0 : Math.min(100, WaterApi.total(account, WaterApi.today()) * 100 / goal);
    }

    private static String info(AccountApi.Account account, String key) {
        return setting(account, "userInfoSetting", key);
    }

    /** A value of one part of the user's settings, "" when not set. */
    private static String setting(AccountApi.Account account, String part, String key) {
        JsonObject settings = account.settings;
        if (settings == null || !settings.has(part)) {
            return "";
        }
        JsonElement value = settings.getAsJsonObject(part).get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Body: {"phoneInfoList":[{"phone":"…"}]}; the registered ones, the user left out. */
    private Object match(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        JsonObject body = CloudServer.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
        List<Object> data = new ArrayList<>();
        for (JsonElement item : body.getAsJsonArray("phoneInfoList")) {
            AccountApi.Account found = server.accounts.account(item.getAsJsonObject().get("phone").getAsString());
            if (found != null && found != user) {
                data.add(json("userId", found.uid, "nickName", found.nickname, "remark", remark(user, found),
                        "portrait", server.avatars.portrait(found), "nutrition", String.valueOf(FishpondApi.total(found)),
                        "status", info(found, "affectiveState"), "sex", info(found, "sex"),
                        "isFriend", String.valueOf(areFriends(user, found)),
                        "isInvited", String.valueOf(requests.contains(Arrays.asList(user, found))),
                        "phoneNumber", found.phone));
            }
        }
        return json("error", "0", "desc", "success", "result", json("data", data));
    }

    /**
     * A user's detail with the user's remark and settings about them; the phone number only for
     * friends it is not hidden from, an empty portrait when there is no avatar. "7" no such user.
     */
    private Object detail(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        AccountApi.Account other = server.accounts.byUid(call.param("userId"));
        if (other == null) {
            return error("7");
        }
        String portrait = server.avatars.portrait(other);
        int likes = 0;
        for (FishpondApi.Nutrition entry : new ArrayList<>(other.nutrition)) {
            likes += entry.type.equals("3") ? 1 : 0;
        }
        return json("error", "0", "desc", "success", "result", json("userId", other.uid,
                "nickName", other.nickname, "remark", remark(user, other), "portrait", portrait == null ? "" : portrait,
                "status", info(other, "affectiveState"), "sex", info(other, "sex"),
                "nutritional", String.valueOf(FishpondApi.total(other)),
                "drinkVolumn", String.valueOf(WaterApi.total(other, WaterApi.today())),
                "drinkProgress", String.valueOf(progress(other)), "likeTimes", String.valueOf(likes),
                "msgMask", user.blocked.contains(other) ? "1" : "0",
                "phoneMask", user.phoneHiddenFrom.contains(other) ? "1" : "0",
                "phoneNumber", areFriends(user, other) && !other.phoneHiddenFrom.contains(user) || other == user ? other.phone : ""));
    }

    /** Asks to be friends: the other user's message center gets the request. */
    private Object invite(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        AccountApi.Account other = server.accounts.byUid(call.param("userId"));
        if (other == null || other == user) {
            return error("7");
        }
        request(user, other);
        return json("error", "0", "desc", "success", "result", "");
    }

    public void request(AccountApi.Account from, AccountApi.Account to) {
        synchronized (this) {
            requests.add(Arrays.asList(from, to));
        }
        server.messages.post(to, from, "addfriend", "");
    }

    /** Answers a request the other user sent: isAgree "true" makes them friends. "8" no such request. */
    private Object answer(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        AccountApi.Account other = server.accounts.byUid(call.param("userId"));
        synchronized (this) {
            if (!requests.remove(Arrays.asList(other, user))) {
                return error("8");
            }
        }
        if ("true".equals(call.param("isAgree"))) {
            befriend(user, other);
        }
        return json("error", "0", "desc", "success", "result", "");
    }

    /** The user's position (Lat, Lng); "12" for none: unreadable, out of range, or the phone's "no fix" (0, 0). */
    private Object location(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(call.param("Lat"));
            longitude = Double.parseDouble(call.param("Lng"));
        } catch (RuntimeException e) {
            return error("12");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180 || Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6) {
            return error("12");
        }
        synchronized (this) {
            user.location = new double[]{latitude, longitude};
        }
        return json("error", "0", "desc", "success", "result", "");
    }

    /**
     * People near the user, nearest first, pageSize a page from pageNo 0: users with a position who are
     * not the user or a friend and let people nearby find them; keyWordType "sex" keeps those whose sex
     * is keyWord. Distance in km. "12" while the user has no position.
     */
    private Object strangers(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        List<AccountApi.Account> near = new ArrayList<>();
        synchronized (this) {
            if (user.location == null) {
                return error("12");
            }
            for (AccountApi.Account other : server.accounts.all()) {
                if (other != user && other.location != null && !user.friends.contains(other) && findable(other)
                        && (!"sex".equals(call.param("keyWordType")) || call.param("keyWord").equals(info(other, "sex")))) {
                    near.add(other);
                }
            }
            near.sort((a, b) -> Double.compare(km(user.location, a.location), km(user.location, b.location)));
        }
        int size = Integer.parseInt(call.param("pageSize"));
        int from = Math.min(near.size(), Integer.parseInt(call.param("pageNo")) * size);
        List<Object> items = new ArrayList<>();
        for (AccountApi.Account other : near.subList(from, Math.min(near.size(), from + size))) {
            items.add(json("userId", other.uid, "nickName", other.nickname, "portrait", server.avatars.portrait(other),
                    "nutrition", String.valueOf(FishpondApi.total(other)), "status", info(other, "affectiveState"),
                    "sex", info(other, "sex"), "distance", String.format(java.util.Locale.ROOT, "%.3f", km(user.location, other.location))));
        }
        return json("error", "0", "desc", "success", "result",
                json("pageNo", call.param("pageNo"), "pageTotal", (near.size() + size - 1) / size, "pageData", items));
    }

    /** The privacy setting "people nearby can find me": on unless set to "0". */
    private static boolean findable(AccountApi.Account account) {
        return !"0".equals(setting(account, "privacySetting", "peopleNearbyCanFindMeSwitch"));
    }

    /** Distance along the earth between two positions, in km. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }
}
