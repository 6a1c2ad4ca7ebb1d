package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

/**
 * The update server: the newest published release of the app (none until one is published) and
 * its installation package.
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

    private final CloudServer server;
    public volatile Release release;

    UpdateApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/checkVersion", this::checkVersion);
        server.route("/apk/app.apk", call -> release == null ? new byte[0] : release.apk);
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
