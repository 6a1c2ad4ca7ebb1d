/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    /** where the IM service is reached: the same setting that points the app at its servers */
    private static final String SERVER = "quarinor.server";

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private static Context context;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static ConversationBehaviorListener behaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static final Handler main = new Handler(Looper.getMainLooper());
    /** the kit's own screens, redrawn when messages or names change */
    private static final java.util.Set<Runnable> watchers = new java.util.LinkedHashSet<>();
    /**
     * Conversations are held only in memory in this stub, so they are lost when the process ends
     * or on logout; RongIM keeps messages in a local database.
     */
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private String token;
    private String userId;
    private long lastReceived;
    private Thread poller;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        // This stub ignores the cache flag, and a provider's answers are never stored. In RongIM
        // the flag decides whether those answers are kept in its user-info cache.
        userInfoProvider = provider;
    }

    public static UserInfo provideUserInfo(String userId) {
        UserInfo cached = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (cached == null && userInfoProvider != null) {
            cached = userInfoProvider.getUserInfo(userId);
        }
        // the provider may answer null and fill the cache itself (refreshUserInfoCache)
        return cached != null ? cached : RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    public static void watch(Runnable screen) {
        watchers.add(screen);
    }

    public static void unwatch(Runnable screen) {
        watchers.remove(screen);
    }

    private static void changed() {
        for (Runnable screen : new ArrayList<>(watchers)) {
            screen.run();
        }
    }

    public String getCurrentUserId() {
        return userId;
    }

    private static JSONObject call(String path, String body) throws Exception {
        String server = System.getProperty(SERVER);
        if (server == null) {
            throw new IllegalStateException("no IM service");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** connects with the token the app server handed out; the user id comes back */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = call("/im/connect", "token=" + enc(token));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!"0".equals(result.optString("error"))) {
                                callback.onTokenIncorrect();
                                return;
                            }
                            instance.token = token;
                            instance.userId = result.optString("userId");
                            instance.startPolling();
                            callback.onSuccess(instance.userId);
                        }
                    });
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                        }
                    });
                }
            }
        }).start();
        return instance;
    }

    /**
     * This stub fetches messages by polling over HTTP, once a second, or two seconds after a
     * failed fetch. RongIM instead keeps a persistent connection that the service delivers
     * messages over.
     */
    private synchronized void startPolling() {
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (token != null) {
                    try {
                        JSONArray list = call("/im/messages?token=" + enc(token) + "&since=" + lastReceived, null).getJSONArray("messages");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject m = list.getJSONObject(i);
                            lastReceived = Math.max(lastReceived, m.getLong("time"));
                            final Message message = Message.received(m.getString("uid"), m.getString("from"), m.getString("from"),
                                    m.getLong("time"), TextMessage.obtain(m.getString("content")));
                            final int left = list.length() - 1 - i;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    store(message);
                                    if (receiveListener != null) {
                                        receiveListener.onReceived(message, left);
                                    }
                                    changed();
                                }
                            });
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        });
        poller.setDaemon(true);
        poller.start();
    }

    private synchronized void store(Message message) {
        List<Message> list = conversations.get(message.getTargetId());
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(message.getTargetId(), list);
        }
        list.add(message);
    }

    public synchronized List<Message> getMessages(String targetId) {
        List<Message> list = conversations.get(targetId);
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** the conversation is open: its messages are read */
    public synchronized void markRead(String targetId) {
        for (Message message : getMessages(targetId)) {
            message.setRead(true);
        }
    }

    public synchronized List<String> getConversationTargets() {
        return new ArrayList<>(conversations.keySet());
    }

    public void logout() {
        synchronized (this) {
            token = null;
            userId = null;
            conversations.clear();
            lastReceived = 0;
            if (poller != null) {
                poller.interrupt();
                poller = null;
            }
        }
    }

    /**
     * This stub ignores pushContent and pushData and sends only the text, so a non-text message
     * goes out as an empty string. RongIM uses them for the push notification an offline receiver
     * gets.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (callback != null) {
            callback.onAttached(message);
        }
        final String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    result = call("/im/send", "token=" + enc(token) + "&to=" + enc(message.getTargetId()) + "&content=" + enc(text));
                } catch (Exception e) {
                    result = null;
                }
                final JSONObject sent = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sent != null && "0".equals(sent.optString("error"))) {
                            message.setSent(sent.optString("uid"), userId, sent.optLong("time"));
                            store(message);
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        } else if (callback != null) {
                            callback.onError(message, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * This stub ignores the conversation type and drops the whole in-memory list for the target
     * id, whatever the type.
     */
    public void deleteMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback callback) {
        synchronized (this) {
            conversations.remove(targetId);
        }
        changed();
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    /**
     * This stub ignores the types argument and sums unread messages over every stored
     * conversation. RongIM counts only the conversation types it is given.
     */
    public void getUnreadCount(RongIMClient.ResultCallback callback, Conversation.ConversationType... types) {
        int count = 0;
        for (String target : getConversationTargets()) {
            count += unread(target);
        }
        callback.onSuccess(count);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback callback) {
        callback.onSuccess(unread(targetId));
    }

    /** the conversation's messages not read yet */
    public int unread(String targetId) {
        int count = 0;
        for (Message message : getMessages(targetId)) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> all = getMessages(targetId);
        List<Message> latest = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && latest.size() < count; i--) {
            latest.add(all.get(i));
        }
        callback.onSuccess(latest);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        changed();
    }

    /** opens the conversation screen the app declares for rong://<package>/conversation/private */
    public void startConversation(Context from, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + from.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        from.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
