/*
 * Stand-in for the app's update server (not had here): the newest published app release and glass
 * firmware, with their files.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

/**
 * The update server: the newest published release of the app and of the glass's firmware (none
 * until one is published), with the installation package and the firmware image.
 */
public class UpdateApi {
    /** A published release: its version name, whether it is forced ("1"), what is new, the package. */
    public static final class Release {
        public final String verName;
        public final String verType;
        public final String verInfos;
        public final byte[] apk;

        public Release(String verName, String verType, String verInfos, byte[] apk) {
            this.verName = verName;
            this.verType = verType;
            this.verInfos = verInfos;
            this.apk = apk;
        }
    }

    /** Published firmware for the glass: its version ("1.3") and image. */
    public static final class Firmware {
        public final String version;
        public final byte[] image;

        public Firmware(String version, byte[] image) {
            this.version = version;
            this.image = image;
        }
    }

    private final CloudServer server;
    public volatile Release release;
    public volatile Firmware firmware;

    UpdateApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/checkVersion", this::checkVersion);
        server.route("/apk/app.apk", call -> release == null ? new byte[0] : release.apk);
        server.route("/ble/checkFirmware", this::checkFirmware);
        server.route("/ble/firmware.img", call -> firmware == null ? new byte[0] : firmware.image);
    }

    /** ret 0 with the release when it is newer than the caller's verName, else ret 1. */
    private Object checkVersion(CloudServer.Call call) {
        Release newest = release;
        if (newest == null || compare(newest.verName, String.valueOf(call.param("verName"))) <= 0) {
            return json("ret", 1);
        }
        return json("ret", 0, "id", call.param("productId"), "verType", newest.verType, "verName", newest.verName,
                "verCode", newest.verName.replace(".", ""), "verInfos", newest.verInfos,
                "verDown", server.url() + "/apk/app.apk");
    }

    /** Body {softwareVersion: "V1.2", …}: "0" with the firmware when it is newer, else "121". */
    private Object checkFirmware(CloudServer.Call call) {
        com.google.gson.JsonObject request = CloudServer.GSON.fromJson(
                new String(call.body, java.nio.charset.StandardCharsets.UTF_8), com.google.gson.JsonObject.class);
        String installed = request == null || !request.has("softwareVersion") ? "" : request.get("softwareVersion").getAsString();
        Firmware newest = firmware;
        if (newest == null || compare(newest.version, installed.replaceFirst("^[Vv]", "")) <= 0) {
            return json("error", "121", "data", json("fwDegree", "0"));
        }
        return json("error", "0", "data", json("fwVersion", newest.version, "fwDegree", "1", "fwTitle", newest.version,
                "fwUrl", server.url() + "/ble/firmware.img"));
    }

    /** Compares dotted version names number by number ("1.10.0" > "1.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
