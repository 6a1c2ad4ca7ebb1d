/*
 * Stand-in for the app's account and settings servers (not had here): accounts, SMS codes, tokens,
 * each user's settings and water plan, kept in memory.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The account server (paths under /v1/, as AccountCloudApi and ResetPasswordPresenter call them)
 * and the user's settings and water plan (/X/settings/v1.0/, /X/water/v1.0/). Accounts, codes and
 * tokens are kept with their expiry; every error code comes from that state.
 */
public class AccountApi {
    /** A registered user. */
    public static final class Account {
        public final String uid;
        public final String phone;
        public String password;
        public String nickname;
        public JsonObject settings;
        public String goalVolume = "-1";
        public long registeredAt = System.currentTimeMillis();
        /** Drink records uploaded for this user, in upload order. */
        public final List<WaterApi.Drink> drinks = new ArrayList<>();
        /** Days on which the user signed in (daily sign-in of the fish pond). */
        public final Set<LocalDate> signIns = new HashSet<>();
        /** The fish pond's nutrition ledger. */
        public final List<FishpondApi.Nutrition> nutrition = new ArrayList<>();
        /** Friends (the friend service). */
        public final Set<Account> friends = new HashSet<>();
        /** What the user calls each friend (remarks), whose messages the user blocks, and from whom the
         * user hides the phone number (the friend service). */
        public final Map<Account, String> remarks = new HashMap<>();
        public final Set<Account> blocked = new HashSet<>();
        public final Set<Account> phoneHiddenFrom = new HashSet<>();
        /** The message center: likes, cheers, friend requests, nutrition taken; in arrival order. */
        public final List<MessagesApi.Message> messages = new ArrayList<>();
        /** Chat texts other users sent to this user (the IM service), in arrival order. */
        public final List<MessagesApi.Message> chats = new ArrayList<>();
        /** The push device token the user's app registered last (the push service), or null. */
        public String pushDevice;
        /** Where the user's phone last was: latitude, longitude (people nearby); null until it tells. */
        public double[] location;
        /** Bound glasses: MAC → name, in binding order. */
        public final Map<String, String> glasses = new LinkedHashMap<>();

        Account(String uid, String phone, String password, String nickname) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.nickname = nickname;
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Token {
        final Account account;
        final long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** The parts a user has not set yet: switches "-1" (never set), the usual times. */
    private static final JsonObject DEFAULT_SETTINGS = CloudServer.GSON.fromJson("{"
            + "\"drinkReminder\":{\"drinkReminderSwitch\":\"-1\",\"startTime\":\"06:00\",\"endTime\":\"22:00\"},"
            + "\"msgSetting\":{\"msgReminderSwitch\":\"-1\",\"startTime\":\"22:00\",\"endTime\":\"07:00\"},"
            + "\"privacySetting\":{\"peopleNearbyCanFindMeSwitch\":\"-1\"},"
            + "\"suitableTemperatureSetting\":{\"lowerTmp\":\"10\",\"higherTmp\":\"60\"}}", JsonObject.class);

    public long accessSeconds = 2 * 60 * 60;
    public long refreshSeconds = 30 * 24 * 60 * 60;
    public long codeSeconds = 5 * 60;
    public long resendSeconds = 60;

    private final CloudServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> authorizationCodes = new HashSet<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> lastSent = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();

    AccountApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/v1/authorize", this::authorize);
        server.route("/v1/whetherRegistered", this::whetherRegistered);
        server.route("/v1/verificationCode", this::verificationCode);
        server.route("/v1/register", this::registerAccount);
        server.route("/v1/login", this::login);
        server.route("/v1/refreshToken", this::refreshToken);
        server.route("/v1/resetPassword", this::resetPassword);
        server.route("/v1/updatePassword", this::updatePassword);
        server.route("/X/settings/v1.0/getSystemSetting", this::getSystemSetting);
        server.route("/X/water/v1.0/getWaterPlan", this::getWaterPlan);
        server.route("/X/settings/v1.0/setSystemSetting", this::setSystemSetting);
        server.route("/X/water/v1.0/setWaterPlan", this::setWaterPlan);
    }

    /** Adds an account directly, as if it had registered earlier. */
    public synchronized Account add(String phone, String password, String nickname) {
        Account account = new Account(String.valueOf(10000 + accounts.size()), phone, password, nickname);
        accounts.put(phone, account);
        return account;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** The user whose access token the request carries (Authorization header), or null. */
    public synchronized Account user(CloudServer.Call call) {
        return valid(accessTokens.get(call.header("Authorization")));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static Account valid(Token token) {
        return token != null && token.expiresAt > now() ? token.account : null;
    }

    private static Map<String, Object> error(String code) {
        return json("error", code);
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private synchronized Object authorize(CloudServer.Call call) {
        String code = newToken();
        authorizationCodes.add(code);
        return json("error", "0", "authorizationcode", code);
    }

    private boolean authorized(CloudServer.Call call) {
        return authorizationCodes.contains(call.param("authorizationcode"));
    }

    private synchronized Object whetherRegistered(CloudServer.Call call) {
        if (!authorized(call)) {
            return error("40");
        }
        return error(accounts.containsKey(call.param("phonenumber")) ? "14" : "0");
    }

    private synchronized Object verificationCode(CloudServer.Call call) {
        if (!authorized(call)) {
            return error("40");
        }
        String phone = call.param("phonenumber");
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return error("3");
        }
        boolean voice = "1".equals(call.param("verificationtype"));
        String key = phone + (voice ? "/voice" : "/sms");
        Long sent = lastSent.get(key);
        if (sent != null && now() - sent < resendSeconds * 1000) {
            return error("38");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Code(code, now() + codeSeconds * 1000));
        lastSent.put(key, now());
        server.send(phone, code, voice);
        return error("0");
    }

    /** "0" when the code is the one last sent to the phone and still valid (it is used up), else "1" or "2". */
    private String useCode(String phone, String code) {
        Code sent = codes.get(phone);
        if (sent == null || !sent.code.equals(code)) {
            return "1";
        }
        if (sent.expiresAt <= now()) {
            return "2";
        }
        codes.remove(phone);
        return "0";
    }

    private synchronized Object registerAccount(CloudServer.Call call) {
        if (!authorized(call)) {
            return error("40");
        }
        String phone = call.param("phonenumber");
        if (accounts.containsKey(phone)) {
            return error("14");
        }
        String result = useCode(phone, call.param("verificationcode"));
        if (result.equals("0")) {
            JsonObject extend = CloudServer.GSON.fromJson(call.param("extend"), JsonObject.class);
            add(phone, call.param("password"), extend != null && extend.has("nickname") ? extend.get("nickname").getAsString() : null);
        }
        return error(result);
    }

    private synchronized Object login(CloudServer.Call call) {
        if (!authorized(call)) {
            return error("40");
        }
        Account account = accounts.get(call.param("phonenumber"));
        if (account == null) {
            return error("7");
        }
        if (!account.password.equals(call.param("password"))) {
            return error("8");
        }
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Token(account, now() + accessSeconds * 1000));
        refreshTokens.put(refresh, new Token(account, now() + refreshSeconds * 1000));
        return json("error", "0", "access_token", access, "refresh_token", refresh,
                "access_token_expire", String.valueOf(accessSeconds),
                "refresh_token_expire", String.valueOf(refreshSeconds), "uid", account.uid);
    }

    private synchronized Object refreshToken(CloudServer.Call call) {
        if (!authorized(call)) {
            return error("40");
        }
        Token refresh = refreshTokens.get(call.param("refresh_token"));
        if (refresh == null) {
            return error("6");
        }
        if (valid(refresh) == null) {
            return error("30");
        }
        String access = newToken();
        accessTokens.put(access, new Token(refresh.account, now() + accessSeconds * 1000));
        return json("error", "0", "access_token", access, "access_token_expire", String.valueOf(accessSeconds));
    }

    /** Refuses every refresh token the user holds (as after a sign-out elsewhere). */
    public synchronized void revokeRefreshTokens(String phone) {
        refreshTokens.values().removeIf(token -> token.account.phone.equals(phone));
    }

    private synchronized Object resetPassword(CloudServer.Call call) {
        if (!authorized(call)) {
            return error("40");
        }
        Account account = accounts.get(call.param("phonenumber"));
        if (account == null) {
            return error("7");
        }
        String result = useCode(account.phone, call.param("verificationcode"));
        if (result.equals("0")) {
            account.password = call.param("password");
        }
        return error(result);
    }

    private synchronized Object updatePassword(CloudServer.Call call) {
        Account account = valid(accessTokens.get(call.param("access_token")));
        if (account == null) {
            return error("6");
        }
        if (!account.password.equals(call.param("oldpassword"))) {
            return error("8");
        }
        account.password = call.param("newpassword");
        return error("0");
    }

    private Object getSystemSetting(CloudServer.Call call) {
        Account account = user(call);
        if (account == null) {
            return error("6");
        }
        if (account.settings == null) {
            return json("error", "261", "desc", "no settings yet");
        }
        JsonObject data = account.settings.deepCopy();
        for (Map.Entry<String, com.google.gson.JsonElement> part : DEFAULT_SETTINGS.entrySet()) {
            if (!data.has(part.getKey())) {
                data.add(part.getKey(), part.getValue());
            }
        }
        return json("error", "0", "result", json("data", data, "ts", String.valueOf(now())));
    }

    /** Body {"data":{<part>:{…}}}: each part given replaces the stored one. */
    private synchronized Object setSystemSetting(CloudServer.Call call) {
        Account account = user(call);
        if (account == null) {
            return error("6");
        }
        JsonObject body = CloudServer.GSON.fromJson(new String(call.body, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);
        if (body == null || !body.has("data") || !body.get("data").isJsonObject()) {
            return error("3");
        }
        if (account.settings == null) {
            account.settings = new JsonObject();
        }
        for (Map.Entry<String, com.google.gson.JsonElement> part : body.getAsJsonObject("data").entrySet()) {
            account.settings.add(part.getKey(), part.getValue());
        }
        return error("0");
    }

    /** Form goalVolume: a positive number of ml. */
    private synchronized Object setWaterPlan(CloudServer.Call call) {
        Account account = user(call);
        if (account == null) {
            return error("6");
        }
        try {
            if (Integer.parseInt(call.param("goalVolume")) <= 0) {
                return error("3");
            }
        } catch (RuntimeException e) {
            return error("3");
        }
        account.goalVolume = call.param("goalVolume");
        return error("0");
    }

    private Object getWaterPlan(CloudServer.Call call) {
        Account account = user(call);
        if (account == null) {
            return error("6");
        }
        return json("error", "0", "result", json("goalVolume", account.goalVolume));
    }
}
