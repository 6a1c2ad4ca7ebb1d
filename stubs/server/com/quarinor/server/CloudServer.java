/*
 * Stand-in for the app's cloud servers (not had here): one small HTTP server on a loopback port.
 */
package com.quarinor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One small HTTP server on a free loopback port that answers the app's requests from real state kept in memory. The app reaches it
 * through the setting -Dquarinor.server=http://127.0.0.1:PORT, which keeps each request's path, so
 * routing is by path alone. Started in-process by the runner (AppRunner) and by the tests.
 */
public class CloudServer {
    /** One request: its path, query and form parameters and headers. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** Answers one request; the returned object is sent as JSON. */
    public interface Handler {
        Object handle(Call call) throws IOException;
    }

    /** A text message or voice call the server sent to a phone. */
    public static final class Sms {
        public final String phone;
        public final String code;
        public final boolean voice;

        Sms(String phone, String code, boolean voice) {
            this.phone = phone;
            this.code = code;
            this.voice = voice;
        }
    }

    public static final Gson GSON = new GsonBuilder().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Sms> outbox = Collections.synchronizedList(new ArrayList<Sms>());
    public final AccountApi accounts = new AccountApi(this);
    public final WaterApi water = new WaterApi(this);
    public final DevicesApi devices = new DevicesApi(this);
    public final AvatarApi avatars = new AvatarApi(this);
    public final FishpondApi fishpond = new FishpondApi(this);
    public final FriendsApi friends = new FriendsApi(this);
    public final MessagesApi messages = new MessagesApi(this);
    public final UpdateApi update = new UpdateApi(this);
    public final PushApi push = new PushApi(this);

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        accounts.register();
        water.register();
        devices.register();
        avatars.register();
        fishpond.register();
        friends.register();
        messages.register();
        update.register();
        push.register();
    }

    public static CloudServer start() {
        return start(0);
    }

    /** Starts on this port (0: a free one). */
    public static CloudServer start(int port) {
        try {
            CloudServer server = new CloudServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    void send(String phone, String code, boolean voice) {
        outbox.add(new Sms(phone, code, voice));
        System.out.println((voice ? "  [server] voice call to " : "  [server] SMS to ") + phone + ": " + code);
    }

    /** The code last sent to this phone, by SMS or voice, or null. */
    public String lastCode(String phone) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).phone.equals(phone)) {
                    return outbox.get(i).code;
                }
            }
        }
        return null;
    }

    public List<Sms> outbox() {
        synchronized (outbox) {
            return new ArrayList<>(outbox);
        }
    }

    /** While true the server answers every request with 503 (out of service). */
    public volatile boolean outOfService;

    private void serve(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (outOfService) {
                status = 503;
                answer = "{\"error\":\"503\"}".getBytes(StandardCharsets.UTF_8);
            } else if (handler == null) {
                status = 404;
                answer = "{\"error\":\"404\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                Object result = handler.handle(new Call(exchange, readAll(exchange.getRequestBody())));
                answer = (result instanceof byte[] ? (byte[]) result : GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = "{\"error\":\"50\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object built from key / value pairs. */
    static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
