// Stand-in for the ad SDK's backend: a local HTTP server on 127.0.0.1 answering the SDK's JSON posts (register, bind,
// device/activate, channel, sdk/info, ad/report) from what they carry. Each body is signed with MD5 over
// "k1=v1&...&key=secret", the path's signed keys in order; a wrong sign is answered with code 401. start(port, secret)
// (port 0 = a free one), port(), requests() (the paths asked so far), stop().
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdBackend {
    private static final String COMMON = "deviceId,sdkVersion,";
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("/register", (COMMON + "androidId,appChannel,appVersion,boundId,deviceBrand,geo,imei1,imei2,isRoot,"
                + "mac1,mac2,modle,networkState,oaid,operators,phoneLanguage,phoneSystem,platform,pushId,ua,appKey,token,"
                + "timestamp,isSim").split(","));
        SIGNED.put("/bind", (COMMON + "appKey,boundId,code,timestamp,token").split(","));
        for (String path : new String[]{"/device/activate", "/channel", "/sdk/info", "/ad/report"}) {
            SIGNED.put(path, (COMMON + "appKey,boundId,timestamp,token").split(","));
        }
    }

    private final HttpServer server;
    private final String secret;
    private final Map<String, String> channels = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    private AdBackend(int port, String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdBackend start(int port, String secret) throws IOException {
        return new AdBackend(port, secret);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
        }
        String[] keys = SIGNED.get(path);
        JsonObject body = null;
        try {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        String reply = null;
        if (keys != null && body != null) {
            reply = sign(keys, body).equals(value(body, "sign")) ? answer(path, body) : reply(401, "sign error", null);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(keys == null ? 404 : reply == null ? 400 : 200, reply == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, JsonObject body) {
        String androidId = value(body, "androidId");
        JsonObject result = new JsonObject();
        switch (path) {
            case "/register":
                channels.put(androidId, value(body, "appChannel"));
                result.addProperty("token", md5Hex(androidId + ":" + value(body, "timestamp")));
                result.addProperty("appChannel", value(body, "appChannel"));
                return reply(200, "ok", result);
            case "/bind":
                String code = value(body, "code");
                if (code.isEmpty()) {
                    return null;
                }
                result.addProperty("code", code);
                result.addProperty("userId", md5Hex(code + value(body, "token")).substring(0, 12));
                return reply(200, "bound", result);
            case "/device/activate":
                result.addProperty("deviceId", Base64.getEncoder().encodeToString(md5(androidId + value(body, "boundId"))));
                return reply(200, "ok", result);
            case "/channel":
                result.addProperty("appChannel", channels.getOrDefault(androidId, ""));
                return reply(200, "ok", result);
            default:
                return reply(200, "ok", null);
        }
    }

    private String sign(String[] keys, JsonObject body) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(value(body, key)).append('&');
        }
        return md5Hex(sb.append("key=").append(secret).toString());
    }

    private static String value(JsonObject body, String key) {
        JsonElement element = body.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String reply(int code, String message, JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (result != null) {
            reply.add("result", result);
        }
        return reply.toString();
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(text)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
