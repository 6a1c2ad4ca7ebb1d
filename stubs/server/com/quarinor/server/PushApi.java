/*
 * Stand-in for the app's push service and the Umeng push service (not had here): device tokens and
 * the pushes held for each device.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The push services: the app's own (/PushServiceV1/appinfo, which device token belongs to the
 * user) and the Umeng push service the phone's SDK talks to (/umeng/: a device token for each
 * phone, and the messages held for it). A like, a cheer or a friend request for a user goes as a
 * custom push to the device the user's app registered last.
 */
public class PushApi {
    private final CloudServer server;
    /** Messages held for each device token, in sending order. */
    private final Map<String, List<String>> devices = new HashMap<>();
    private long ids;

    PushApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/PushServiceV1/appinfo", this::appInfo);
        server.route("/umeng/register", call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                devices.put(token, new ArrayList<>());
            }
            return json("device_token", token);
        });
        server.route("/umeng/messages", this::messages);
    }

    /** Form client_id: the device token the user's app got; "3" for a token the service never gave. */
    private Object appInfo(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return json("error", "6", "desc", "error 6");
        }
        synchronized (this) {
            if (!devices.containsKey(call.param("client_id"))) {
                return json("error", "3", "desc", "error 3");
            }
            user.pushDevice = call.param("client_id");
        }
        return json("error", "0", "desc", "success", "result", "");
    }

    /** The messages held for device_token from index since on, and the index to ask from next. */
    private synchronized Object messages(CloudServer.Call call) {
        List<String> held = devices.get(call.param("device_token"));
        if (held == null) {
            return json("messages", new ArrayList<>(), "next", 0);
        }
        int since = Math.max(0, Math.min(held.size(), Integer.parseInt(call.param("since"))));
        return json("messages", new ArrayList<>(held.subList(since, held.size())), "next", held.size());
    }

    /**
     * Pushes a message-center message to the user's device: msgKind 3 like, 4 cheer, 5 friend
     * request, with the message's text or one that says what happened.
     */
    void send(AccountApi.Account to, MessagesApi.Message message) {
        String kind = message.type.equals("like") ? "3" : message.type.equals("cheer") ? "4" : message.type.equals("addfriend") ? "5" : null;
        synchronized (this) {
            List<String> held = to.pushDevice == null ? null : devices.get(to.pushDevice);
            if (kind == null || held == null) {
                return;
            }
            String text = !message.content.isEmpty() ? message.content
                    : kind.equals("3") ? "给你点了赞" : kind.equals("4") ? "给你加油" : "请求添加你为好友";
            String custom = CloudServer.GSON.toJson(json("msgKind", kind, "msgId", message.msgId, "content", text,
                    "nickName", message.from.nickname, "peerUserId", message.from.uid, "remark", server.friends.remark(to, message.from)));
            held.add(CloudServer.GSON.toJson(json("display_type", "custom", "msg_id", "push" + (++ids),
                    "body", json("custom", custom, "after_open", "go_custom"))));
        }
    }
}
