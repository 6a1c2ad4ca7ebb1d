package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The friend service (/X/friend/v1.0/): who is whose friend, and the friend list with today's
 * drinking and whether the user has liked or cheered each friend today. The list holds the user too.
 */
public class FriendsApi {
    private final CloudServer server;

    FriendsApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/X/friend/v1.0/friendList", this::friendList);
    }

    public void befriend(AccountApi.Account a, AccountApi.Account b) {
        synchronized (this) {
            a.friends.add(b);
            b.friends.add(a);
        }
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
            items.add(json("userId", member.uid, "nickName", member.nickname, "remark", "",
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
}
