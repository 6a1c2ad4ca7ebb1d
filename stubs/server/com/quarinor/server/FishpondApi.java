/*
 * Stand-in for the app's fish pond server (not had here): each user's nutrition ledger, likes and
 * cheers.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fish pond server (/X/fishpond/v1.0/): each user's nutrition, a ledger of entries (what
 * earned or cost it, when); the fish's level follows from the total.
 */
public class FishpondApi {
    /** One ledger entry: type 1 sign-in … 9 stolen by a friend; value may be negative. */
    public static final class Nutrition {
        public final String type;
        public final int value;
        public final long time;
        public final AccountApi.Account from;

        public Nutrition(String type, int value, long time, AccountApi.Account from) {
            this.type = type;
            this.value = value;
            this.time = time;
            this.from = from;
        }
    }

    /** One user's like, cheer or taking of nutrition from another (or, taking, from oneself). */
    private static final class Action {
        final AccountApi.Account from;
        final AccountApi.Account to;
        final String kind;
        final int count;
        final long time = System.currentTimeMillis();

        Action(AccountApi.Account from, AccountApi.Account to, String kind, int count) {
            this.from = from;
            this.to = to;
            this.kind = kind;
            this.count = count;
        }
    }

    /** Millilitres drunk today that grow one nutrition in the user's bubble. */
    public static final int ML_PER_NUTRITION = 100;
    private final List<Action> actions = new ArrayList<>();
    /** Nutrition a daily sign-in earns. */
    public static final int SIGN_IN = 10;
    private static final int PAGE_SIZE = 10;
    private final CloudServer server;

    FishpondApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/X/fishpond/v1.0/getFishInfo", this::fishInfo);
        server.route("/X/fishpond/v1.0/getNutritionDetails", this::nutritionDetails);
        server.route("/X/fishpond/v1.0/like", c -> likeOrCheer(c, "like", "264"));
        server.route("/X/fishpond/v1.0/cheer", c -> likeOrCheer(c, "cheer", "265"));
        server.route("/X/fishpond/v1.0/stealNutrition", this::take);
        server.route("/X/fishpond/v1.0/getStoledNutritionDetails", this::takenFromMe);
    }

    public void add(AccountApi.Account account, String type, int value, AccountApi.Account from) {
        synchronized (account) {
            account.nutrition.add(new Nutrition(type, value, System.currentTimeMillis(), from));
        }
    }

    public static int total(AccountApi.Account account) {
        int total = 0;
        synchronized (account) {
            for (Nutrition entry : account.nutrition) {
                total += entry.value;
            }
        }
        return total;
    }

    private static Map<String, Object> error(String code) {
        return json("error", code, "desc", "error " + code);
    }

    /** userIds: one or more ids, comma separated (a trailing comma is allowed). */
    private Object fishInfo(CloudServer.Call call) {
        AccountApi.Account viewer = server.accounts.user(call);
        if (viewer == null) {
            return error("6");
        }
        List<Object> data = new ArrayList<>();
        for (String uid : String.valueOf(call.param("userIds")).split(",")) {
            AccountApi.Account account = server.accounts.byUid(uid.trim());
            if (account != null) {
                data.add(json("userId", account.uid, "nutritionValue", String.valueOf(total(account)),
                        "freshNurtionValue", String.valueOf(bubble(account)),
                        "stoleNurtionValue", didToday(viewer, account, "take") ? "1" : "0"));
            }
        }
        return json("error", "0", "desc", "success", "result", json("data", data));
    }

    /** The user's ledger, newest first, ten a page (pageNum from 1). */
    private Object nutritionDetails(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        int page;
        try {
            page = Integer.parseInt(call.param("pageNum"));
        } catch (RuntimeException e) {
            return error("3");
        }
        List<Nutrition> entries;
        synchronized (account) {
            entries = new ArrayList<>(account.nutrition);
        }
        entries.sort((a, b) -> Long.compare(b.time, a.time));
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> pageData = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(entries.size(), page * PAGE_SIZE); i++) {
            Nutrition entry = entries.get(i);
            AccountApi.Account from = entry.from == null ? account : entry.from;
            pageData.add(json("userId", from.uid, "nickname", from.nickname, "type", entry.type,
                    "nutritionvalue", String.valueOf(entry.value), "time", format.format(new Date(entry.time))));
        }
        return json("error", "0", "desc", "success", "result",
                json("pageNum", String.valueOf(page), "pageTotal", String.valueOf(pages), "pageData", pageData));
    }

    private synchronized List<Action> today() {
        List<Action> result = new ArrayList<>();
        for (Action action : actions) {
            if (WaterApi.day(action.time).equals(WaterApi.today())) {
                result.add(action);
            }
        }
        return result;
    }

    /** Whether from has liked, cheered or taken from (kind) to today. */
    public boolean didToday(AccountApi.Account from, AccountApi.Account to, String kind) {
        for (Action action : today()) {
            if (action.from == from && action.to == to && action.kind.equals(kind)) {
                return true;
            }
        }
        return false;
    }

    /** The user's bubble: nutrition grown by today's drinking, less what has been taken from it today. */
    public int bubble(AccountApi.Account account) {
        int left = WaterApi.total(account, WaterApi.today()) / ML_PER_NUTRITION;
        for (Action action : today()) {
            if (action.to == account && action.kind.equals("take")) {
                left -= action.count;
            }
        }
        return Math.max(0, left);
    }

    private static Map<String, Object> ok(Object result) {
        return json("error", "0", "desc", "success", "result", result);
    }

    /** Once a day for each friend; notAllowed when the user is not a friend. */
    private Object likeOrCheer(CloudServer.Call call, String kind, String notAllowed) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        String code = give(user, server.accounts.byUid(call.param("userId")), kind, notAllowed);
        return code.equals("0") ? ok("") : error(code);
    }

    /**
     * A like or cheer (kind) from one user to a friend: the friend gets 1 nutrition and a message,
     * and a like or cheer the friend had sent is answered. Returns "0", notAllowed, or "260" (already today).
     */
    public String give(AccountApi.Account from, AccountApi.Account to, String kind, String notAllowed) {
        if (to == null || !server.friends.areFriends(from, to)) {
            return notAllowed;
        }
        synchronized (this) {
            if (didToday(from, to, kind)) {
                return "260";
            }
            actions.add(new Action(from, to, kind, 1));
        }
        add(to, kind.equals("like") ? "3" : "4", 1, from);
        server.messages.answer(from, to, kind);
        server.messages.post(to, from, kind, "");
        return "0";
    }

    /**
     * Takes count from the bubble of userId: from one's own bubble all of it, from a friend's at most
     * once a day. It moves into the taker's ledger; the friend's pond lists who took it.
     * "266" not a friend, "267" already taken today, "268" the bubble is empty.
     */
    private Object take(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        AccountApi.Account owner = server.accounts.byUid(call.param("userId"));
        int count;
        try {
            count = Integer.parseInt(call.param("count"));
        } catch (RuntimeException e) {
            return error("3");
        }
        if (owner == null || owner != user && !server.friends.areFriends(user, owner)) {
            return error("266");
        }
        synchronized (this) {
            if (owner != user && didToday(user, owner, "take")) {
                return error("267");
            }
            count = owner == user ? bubble(owner) : Math.min(count, bubble(owner));
            if (count <= 0) {
                return error("268");
            }
            actions.add(new Action(user, owner, "take", count));
        }
        if (owner == user) {
            add(user, "2", count, null);
        } else {
            add(owner, "9", -count, user);
            add(user, "5", count, owner);
        }
        return ok(json("nutritionValue", String.valueOf(bubble(owner))));
    }

    /** Who took nutrition from the user's bubble today, and how much. */
    private Object takenFromMe(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        List<Object> data = new ArrayList<>();
        for (Action action : today()) {
            if (action.to == user && action.from != user && action.kind.equals("take")) {
                data.add(json("nickname", action.from.nickname, "nutritionvalue", String.valueOf(action.count)));
            }
        }
        return ok(json("data", data));
    }
}
