/*
 * Stand-in for the app's message service and the IM service (not had here): messages, read marks,
 * IM tokens and chat texts.
 */
package com.quarinor.server;

import static com.quarinor.server.CloudServer.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The message service (/X/message/v1.0/): each user's messages (likes, cheers, friend requests),
 * newest first in pages of 20, read marks, clearing, the unread count; and the IM token the app
 * connects to the IM service with (/im/connect), and the IM service's text messages between users
 * (/im/send, /im/messages), which a user who blocked the sender does not get.
 */
public class MessagesApi {
    /** One message of a user's message center. */
    public static final class Message {
        public final String msgId;
        public final String type;
        public final AccountApi.Account from;
        public final String content;
        public final long time;
        public boolean read;
        public boolean answered;

        Message(String msgId, String type, AccountApi.Account from, String content, long time) {
            this.msgId = msgId;
            this.type = type;
            this.from = from;
            this.content = content;
            this.time = time;
        }
    }

    public static final int PAGE_SIZE = 20;
    private final CloudServer server;
    private final AtomicLong ids = new AtomicLong();
    private final AtomicLong lastTime = new AtomicLong();
    private final Map<String, AccountApi.Account> imTokens = new HashMap<>();

    MessagesApi(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/X/message/v1.0/getHistroyMessage", this::history);
        server.route("/X/message/v1.0/msgRead", this::read);
        server.route("/X/message/v1.0/unreadMsgNum", this::unread);
        server.route("/X/message/v1.0/deleteAllHistoryMsg", this::clear);
        server.route("/X/message/v1.0/getRongToken", this::imToken);
        server.route("/im/connect", this::connect);
        server.route("/im/send", this::send);
        server.route("/im/messages", this::received);
    }

    /** Now, and later than any message before by at least 1 ms. */
    private long nextTime() {
        return lastTime.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
    }

    /** A message from one user to another's message center; a later one is newer by at least 1 ms. */
    public Message post(AccountApi.Account to, AccountApi.Account from, String type, String content) {
        Message message = new Message(String.valueOf(ids.incrementAndGet()), type, from, content, nextTime());
        synchronized (to) {
            to.messages.add(message);
        }
        server.push.send(to, message);
        return message;
    }

    /** The user answered the like or cheer that peer sent. */
    void answer(AccountApi.Account user, AccountApi.Account peer, String type) {
        synchronized (user) {
            for (Message message : user.messages) {
                if (message.from == peer && message.type.equals(type)) {
                    message.answered = true;
                }
            }
        }
    }

    private static Map<String, Object> ok(Object result) {
        return json("error", "0", "desc", "success", "result", result);
    }

    private static Map<String, Object> error(String code) {
        return json("error", code, "desc", "error " + code);
    }

    private List<Message> newestFirst(AccountApi.Account user) {
        List<Message> messages;
        synchronized (user) {
            messages = new ArrayList<>(user.messages);
        }
        messages.sort((a, b) -> Long.compare(b.time, a.time));
        return messages;
    }

    /** pageNo from 0. */
    private Object history(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        int page;
        try {
            page = Integer.parseInt(call.param("pageNo"));
        } catch (RuntimeException e) {
            return error("3");
        }
        List<Message> messages = newestFirst(user);
        List<Object> pageData = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(messages.size(), (page + 1) * PAGE_SIZE); i++) {
            Message m = messages.get(i);
            pageData.add(json("msgId", m.msgId, "msgType", m.type, "peerUserId", m.from.uid,
                    "peerNickName", m.from.nickname, "peerPortrait", server.avatars.portrait(m.from),
                    "msgContent", m.content, "isRead", String.valueOf(m.read), "createTime", String.valueOf(m.time),
                    "isAnswer", m.answered));
        }
        int pages = (messages.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return ok(json("pageNo", page, "pageTotal", pages, "pageData", pageData));
    }

    /** Body: {"msgList":[{"msgId":"…"}]}. */
    private Object read(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        JsonObject body = CloudServer.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
        if (body == null || !body.has("msgList")) {
            return error("3");
        }
        synchronized (user) {
            for (JsonElement item : body.getAsJsonArray("msgList")) {
                String id = item.getAsJsonObject().get("msgId").getAsString();
                for (Message message : user.messages) {
                    if (message.msgId.equals(id)) {
                        message.read = true;
                    }
                }
            }
        }
        return ok("");
    }

    private Object unread(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        int count = 0;
        for (Message message : newestFirst(user)) {
            if (!message.read) {
                count++;
            }
        }
        return ok(json("unreadMsgCnt", String.valueOf(count)));
    }

    private Object clear(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        synchronized (user) {
            user.messages.clear();
        }
        return ok("");
    }

    private synchronized Object imToken(CloudServer.Call call) {
        AccountApi.Account user = server.accounts.user(call);
        if (user == null) {
            return error("6");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        imTokens.put(token, user);
        return ok(json("rongToken", token));
    }

    /** The IM service's user: the one the call's token was handed out to, or null. */
    private synchronized AccountApi.Account imUser(CloudServer.Call call) {
        return imTokens.get(call.param("token"));
    }

    /** The IM service: a token handed out above connects as its user. */
    private Object connect(CloudServer.Call call) {
        AccountApi.Account user = imUser(call);
        return user == null ? json("error", "31004") : json("error", "0", "userId", user.uid);
    }

    /** A chat text from one user to another, unless the receiver blocks the sender's messages. */
    public Message chat(AccountApi.Account from, AccountApi.Account to, String text) {
        Message message = new Message(UUID.randomUUID().toString(), "text", from, text, nextTime());
        synchronized (to) {
            if (!to.blocked.contains(from)) {
                to.chats.add(message);
            }
        }
        return message;
    }

    private Object send(CloudServer.Call call) {
        AccountApi.Account user = imUser(call);
        AccountApi.Account to = server.accounts.byUid(call.param("to"));
        if (user == null || to == null) {
            return json("error", user == null ? "31004" : "22406");
        }
        Message sent = chat(user, to, call.param("content"));
        return json("error", "0", "uid", sent.msgId, "time", sent.time);
    }

    /** The user's chat texts newer than {@code since} (ms). */
    private Object received(CloudServer.Call call) {
        AccountApi.Account user = imUser(call);
        if (user == null) {
            return json("error", "31004");
        }
        long since = Long.parseLong(call.param("since"));
        List<Object> list = new ArrayList<>();
        synchronized (user) {
            for (Message message : user.chats) {
                if (message.time > since) {
                    list.add(json("uid", message.msgId, "from", message.from.uid, "time", message.time,
                            "content", message.content));
                }
            }
        }
        return json("error", "0", "messages", list);
    }
}
