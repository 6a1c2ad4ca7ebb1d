/*
 * Stand-in for the app's avatar server (not had here): pictures kept in memory and served by URL.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The avatar server (/pic/): a user uploads a JPEG or PNG picture (multipart part "file"); it is
 * kept and served back by its URL.
 */
public class AvatarApi {
    private final CloudServer server;
    /** user id → picture */
    private final Map<String, byte[]> pictures = new HashMap<>();

    AvatarApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/pic/upload", this::upload);
        server.route("/pic/avatarUrl", this::avatarUrl);
    }

    public byte[] picture(AccountApi.Account account) {
        return picture(account.uid);
    }

    /** The URL of the user's avatar, or null (left out of the answer) when there is none. */
    String portrait(AccountApi.Account account) {
        return picture(account.uid) == null ? null : url(account);
    }

    private String url(AccountApi.Account account) {
        return server.url() + "/pic/avatar/" + account.uid + ".jpg";
    }

    /** "19" no picture sent, "18" not a JPEG or PNG. */
    private synchronized Object upload(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return json("error", "6");
        }
        byte[] file = filePart(call);
        if (file == null || file.length == 0) {
            return json("error", "19");
        }
        boolean jpeg = file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
        boolean png = file.length > 4 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        if (!jpeg && !png) {
            return json("error", "18");
        }
        keep(account, file);
        return json("error", "0", "url", url(account));
    }

    /** Keeps the picture as the user's avatar and serves it at its URL. */
    public synchronized void keep(AccountApi.Account account, byte[] file) {
        pictures.put(account.uid, file);
        final String uid = account.uid;
        server.route("/pic/avatar/" + uid + ".jpg", c -> picture(uid));
    }

    private synchronized byte[] picture(String uid) {
        return pictures.get(uid);
    }

    /** "20" when the user has no avatar yet. */
    private synchronized Object avatarUrl(CloudServer.Call call) {
        AccountApi.Account account = server.accounts.user(call);
        if (account == null) {
            return json("error", "6");
        }
        if (!pictures.containsKey(account.uid)) {
            return json("error", "20");
        }
        return json("error", "0", "avatarUrl", url(account));
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] filePart(CloudServer.Call call) {
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
