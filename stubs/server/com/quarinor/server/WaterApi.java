/*
 * Stand-in for the app's drink record server (not had here): the drinks uploaded, and the day, week
 * and month history and sign-in computed from them.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The water server (/X/water/v1.0/: drink records, today's drinks, history, streak, yesterday's
 * goal) and the fish pond's daily sign-in (/X/fishpond/v1.0/). Every answer is computed from the
 * drink records the user uploaded; days are the calendar days of this machine's time zone.
 */
public class WaterApi {
    /** One drink: when (epoch ms), how much (ml) and from which glass. */
    public static final class Drink {
        public final long ts;
        public final int volume;
        public final String glassId;

        public Drink(long ts, int volume, String glassId) {
            this.ts = ts;
            this.volume = volume;
            this.glassId = glassId;
        }
    }

    private final CloudServer server;

    WaterApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/X/water/v1.0/updateWaterData", this::updateWaterData);
        server.route("/X/water/v1.0/getTodayWaterData_halfHour", this::today);
        server.route("/X/water/v1.0/getHistoryWaterData", this::history);
        server.route("/X/water/v1.0/getContinuousUseDays", this::continuousDays);
        server.route("/X/water/v1.0/isReachTarget", this::reachTarget);
        server.route("/X/fishpond/v1.0/sign", this::sign);
        server.route("/X/fishpond/v1.0/isAlreadySignIn", this::isAlreadySignIn);
    }

    /** Adds a drink record for the user, as if the app had uploaded it. */
    public void drink(AccountApi.Account account, long ts, int volume, String glassId) {
        synchronized (account) {
            account.drinks.add(new Drink(ts, volume, glassId));
        }
    }

    static LocalDate day(long ts) {
        return Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    static int goal(AccountApi.Account account) {
        return Math.max(0, Integer.parseInt(account.goalVolume));
    }

    /** The drinks of one day, in time order. */
    private static List<Drink> drinksOn(AccountApi.Account account, LocalDate day) {
        List<Drink> result = new ArrayList<>();
        synchronized (account) {
            for (Drink drink : account.drinks) {
                if (day(drink.ts).equals(day)) {
                    result.add(drink);
                }
            }
        }
        result.sort((a, b) -> Long.compare(a.ts, b.ts));
        return result;
    }

    static int total(AccountApi.Account account, LocalDate day) {
        int total = 0;
        for (Drink drink : drinksOn(account, day)) {
            total += drink.volume;
        }
        return total;
    }

    private static Map<String, Object> ok(Object result) {
        return json("error", "0", "desc", "success", "result", result);
    }

    private static Map<String, Object> error(String code) {
        return json("error", code, "desc", "error " + code);
    }

    /** Body: a JSON list of {ts (epoch ms), volume, glassId}. */
    private Object updateWaterData(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        JsonArray records = CloudServer.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonArray.class);
        if (records == null) {
            return error("3");
        }
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            drink(account, Long.parseLong(record.get("ts").getAsString()), Integer.parseInt(record.get("volume").getAsString()),
                    record.has("glassId") ? record.get("glassId").getAsString() : "");
        }
        return json("error", "0", "desc", "success");
    }

    /** Today's drinks, one entry per glass, each with its drinks. */
    private Object today(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        Map<String, List<Drink>> byGlass = new LinkedHashMap<>();
        for (Drink drink : drinksOn(account, today())) {
            byGlass.computeIfAbsent(drink.glassId, k -> new ArrayList<>()).add(drink);
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Drink>> glass : byGlass.entrySet()) {
            List<Object> items = new ArrayList<>();
            int volume = 0;
            for (Drink drink : glass.getValue()) {
                items.add(json("id", String.valueOf(items.size()), "ts", String.valueOf(drink.ts),
                        "drinkVolume", String.valueOf(drink.volume)));
                volume += drink.volume;
            }
            data.add(json("glassId", glass.getKey(), "goalVolume", String.valueOf(goal(account)),
                    "drinkVolume", String.valueOf(volume), "drinkTimes", String.valueOf(items.size()), "item", items));
        }
        return ok(json("data", data));
    }

    /**
     * period "0": the Monday-to-Sunday week, "1": the calendar month; offset counts periods back
     * from the current one. Days run from the period's first day to its last, or to today.
     */
    private Object history(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        int offset;
        try {
            offset = Integer.parseInt(call.param("offset"));
        } catch (RuntimeException e) {
            return error("3");
        }
        LocalDate first;
        LocalDate last;
        if ("0".equals(call.param("period"))) {
            first = today().with(DayOfWeek.MONDAY).minusWeeks(offset);
            last = first.plusDays(6);
        } else if ("1".equals(call.param("period"))) {
            first = today().withDayOfMonth(1).minusMonths(offset);
            last = first.plusMonths(1).minusDays(1);
        } else {
            return error("3");
        }
        if (last.isAfter(today())) {
            last = today();
        }
        int goal = goal(account);
        List<Object> data = new ArrayList<>();
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            int volume = total(account, day);
            data.add(json("id", String.valueOf(data.size()), "date", day.toString(), "drinkVolume", String.valueOf(volume),
                    "goalVolume", String.valueOf(goal), "drinkProgress", String.valueOf(goal == 0 ? 0f : volume * 100f / goal)));
        }
        return ok(json("registerTime", String.valueOf(account.registeredAt), "data", data));
    }

    /** Days in a row with drinks, up to today (or up to yesterday while today has none yet). */
    static int streak(AccountApi.Account account) {
        LocalDate day = today();
        if (drinksOn(account, day).isEmpty()) {
            day = day.minusDays(1);
        }
        int days = 0;
        while (!drinksOn(account, day).isEmpty()) {
            days++;
            day = day.minusDays(1);
        }
        return days;
    }

    private Object continuousDays(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        return ok(json("continueUseDays", String.valueOf(streak(account))));
    }

    /** Yesterday's goal: "1" reached, "0" not reached, "-1" nothing drunk, "-2" no goal set. */
    private Object reachTarget(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        LocalDate yesterday = today().minusDays(1);
        String reached;
        if (goal(account) == 0) {
            reached = "-2";
        } else if (drinksOn(account, yesterday).isEmpty()) {
            reached = "-1";
        } else {
            reached = total(account, yesterday) >= goal(account) ? "1" : "0";
        }
        return ok(json("isReachTarget", reached));
    }

    /** Signs in for today; "301" when already signed in today. */
    private Object sign(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        synchronized (account) {
            if (!account.signIns.add(today())) {
                return error("301");
            }
        }
        server.fishpond.add(account, "1", FishpondApi.SIGN_IN, null);
        return json("error", "0", "desc", "success");
    }

    private Object isAlreadySignIn(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("6");
        }
        synchronized (account) {
            return ok(json("isAlreadySignIn", account.signIns.contains(today()) ? "1" : "0"));
        }
    }
}
