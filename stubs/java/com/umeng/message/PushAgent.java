/*
 * Stand-in for the Umeng push SDK (not served), with the members the app calls. Registering gives
 * the phone a device token from the push service (the stand-in cloud server, the same setting that
 * points the app at its servers); from then on the messages the service holds for that token are
 * handed to the app's message handler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengMessageHandler handler;
    private String deviceToken;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.handler = handler;
    }

    /** Asks the push service for this phone's device token (kept for the life of the process). */
    public void register(final IUmengRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean first;
                    synchronized (PushAgent.this) {
                        first = deviceToken == null;
                        if (first) {
                            deviceToken = call("/umeng/register").getString("device_token");
                        }
                    }
                    if (first) {
                        receive();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(deviceToken);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("register", String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /** Fetches the messages held for the device token, once a second, while this is the SDK in use. */
    private void receive() {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                int next = 0;
                while (instance == PushAgent.this) {
                    try {
                        JSONObject answer = call("/umeng/messages?device_token=" + URLEncoder.encode(deviceToken, "UTF-8") + "&since=" + next);
                        JSONArray messages = answer.getJSONArray("messages");
                        next = answer.getInt("next");
                        for (int i = 0; i < messages.length(); i++) {
                            deliver(new UMessage(new JSONObject(messages.getString(i))));
                        }
                    } catch (Exception e) {
                        // the service is out of reach: ask again next time
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        poller.setDaemon(true);
        poller.start();
    }

    private void deliver(final UMessage message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null && "custom".equals(message.display_type)) {
                    handler.dealWithCustomMessage(context, message);
                }
            }
        });
    }

    private static JSONObject call(String path) throws Exception {
        String server = System.getProperty("quarinor.server");
        if (server == null) {
            throw new IllegalStateException("no push service");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
