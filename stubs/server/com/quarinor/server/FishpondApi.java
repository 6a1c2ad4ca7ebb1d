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
        if (server.accounts.user(call) == null) {
            return error("6");
        }
        List<Object> data = new ArrayList<>();
        for (String uid : String.valueOf(call.param("userIds")).split(",")) {
            AccountApi.Account account = server.accounts.byUid(uid.trim());
            if (account != null) {
                data.add(json("userId", account.uid, "nutritionValue", String.valueOf(total(account)),
                        "freshNurtionValue", "0", "stoleNurtionValue", "0"));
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
}
