/*
 * Stand-in for the app's device server (not had here): the glasses bound to each account.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device server (/device/: bound glasses). A glass is bound to one account at a time; its
 * device id is "<product>-<MAC>". Replies are plain {error, msg} objects, not wrapped.
 */
public class DevicesApi {
    private final CloudServer server;
    /** MAC → the account it is bound to. */
    private final Map<String, AccountApi.Account> owners = new HashMap<>();

    DevicesApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/device/getBindDevs", this::list);
        server.route("/device/bindDev", this::bind);
        server.route("/device/unbindDev", this::unbind);
        server.route("/device/rename", this::rename);
    }

    /** Binds a glass to the account directly, as if the app had bound it earlier. */
    public synchronized void bind(AccountApi.Account account, String mac, String name) {
        owners.put(mac, account);
        account.glasses.put(mac, name);
    }

    private static Map<String, Object> error(String code) {
        return json("error", code, "msg", "error " + code);
    }

    /** The MAC of a device id "<product>-<MAC>", or null. */
    private static String mac(String deviceId) {
        return deviceId == null || deviceId.indexOf('-') < 0 ? null : deviceId.substring(deviceId.indexOf('-') + 1);
    }

    private synchronized Object list(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("30");
        }
        if (account.glasses.isEmpty()) {
            return error("113");
        }
        List<Object> devs = new ArrayList<>();
        for (Map.Entry<String, String> glass : account.glasses.entrySet()) {
            devs.add(json("deviceID", call.param("productID") + "-" + glass.getKey(), "name", glass.getValue(),
                    "isShare", false, "phoneNumber", account.phone));
        }
        return json("error", "0", "devs", devs);
    }

    /** "115" when another account holds the glass. */
    private synchronized Object bind(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("30");
        }
        String mac = mac(call.param("deviceID"));
        if (mac == null) {
            return error("3");
        }
        AccountApi.Account owner = owners.get(mac);
        if (owner != null && owner != account && !"1".equals(call.param("override"))) {
            return error("115");
        }
        if (owner != null && owner != account) {
            owner.glasses.remove(mac);
        }
        if (!account.glasses.containsKey(mac)) {
            bind(account, mac, "");
        }
        return error("0");
    }

    /** "114" when the glass is not bound to this account. */
    private synchronized Object unbind(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("30");
        }
        String mac = mac(call.param("deviceID"));
        if (mac == null || account.glasses.remove(mac) == null) {
            return error("114");
        }
        owners.remove(mac);
        return error("0");
    }

    /** "110" when another of the user's glasses has that name. */
    private synchronized Object rename(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return error("30");
        }
        String mac = mac(call.param("deviceID"));
        String name = call.param("name");
        if (mac == null || !account.glasses.containsKey(mac)) {
            return error("114");
        }
        for (Map.Entry<String, String> glass : account.glasses.entrySet()) {
            if (!glass.getKey().equals(mac) && glass.getValue().equals(name)) {
                return error("110");
            }
        }
        account.glasses.put(mac, name);
        return error("0");
    }
}
