// Stand-in for the app's radio API (https://api.radio.example): a small local HTTP server.
//   GET  /genrewise/v1/group  genres and stations from stubs/radio-groups.json
//   POST /gcm/v1              stores the user sent as UserRegisterDto JSON, answers it as UserDataDto
//   GET  /gcm/{id}            that stored user, 404 when unknown
// It also serves what the station URLs name: .m3u playlists, .m3u8 (HLS) playlists, a stream of
// silence (WAV) and small images. "{base}" in the data file becomes this server's own base URL.
package com.quanolor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class RadioApiServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String groups;
    /**
     * Users are kept only in this map, so they are gone once the server stops.
     */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);

    public RadioApiServer(int port) throws IOException {
        groups = new String(Files.readAllBytes(Paths.get("stubs", "radio-groups.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String base = getBaseUrl();
        try {
            if (method.equals("GET") && path.equals("/genrewise/v1/group")) {
                send(exchange, 200, "application/json; charset=utf-8", groups.replace("{base}", base));
            } else if (method.equals("POST") && path.equals("/gcm/v1")) {
                JsonObject body = JsonParser.parseReader(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                send(exchange, 200, "application/json; charset=utf-8", userData(register(body)).toString());
            } else if (method.equals("GET") && path.startsWith("/gcm/")) {
                JsonObject user = users.get(path.substring("/gcm/".length()));
                if (user == null) {
                    send(exchange, 404, "application/json; charset=utf-8", "{\"error\":\"unknown user\"}");
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", userData(user).toString());
                }
            } else if (path.startsWith("/streams/") && path.endsWith(".m3u")) {
                send(exchange, 200, "audio/x-mpegurl",
                        "#EXTM3U\n#EXTINF:-1,Live\n" + base + "/streams/live.wav\n");
            } else if (path.startsWith("/streams/") && path.endsWith(".m3u8")) {
                // EXT-X-ENDLIST marks the playlist as complete, so players treat it as a finished
                // two-second recording, not a live stream to reload.
                send(exchange, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n"
                        + "#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\n"
                        + base + "/streams/live.wav\n#EXT-X-ENDLIST\n");
            } else if (path.startsWith("/streams/")) {
                // Two seconds of silence (32000 data bytes after the 44-byte header) that then
                // ends, so a player reaches its ended state instead of playing on.
                send(exchange, 200, "audio/wav", silence(2));
            } else if (path.startsWith("/images/")) {
                // Each image is one solid colour from the low 24 bits of the path's hash, so the
                // same path always gives the same colour.
                send(exchange, 200, "image/png", image(path.hashCode()));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    // A user is found again by its id or its device id (the app sends its user id as "imei" when
    // it registers once more); new values fill in, the device id stays.
    private synchronized JsonObject register(JsonObject body) {
        String imei = text(body, "imei");
        JsonObject user = null;
        for (JsonObject stored : users.values()) {
            if (imei != null && (imei.equals(text(stored, "id")) || imei.equals(text(stored, "imei")))) {
                user = stored;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(nextUserId.getAndIncrement()));
            user.addProperty("imei", imei);
            user.add("services", new JsonArray());
            users.put(text(user, "id"), user);
        }
        for (String field : new String[]{"email", "reg_id", "source", "location", "language"}) {
            if (text(body, field) != null) {
                user.addProperty(field, text(body, field));
            }
        }
        String referee = text(body, "referee_id");
        String campaign = text(body, "campaign_type");
        if (referee != null && "ADS_FREE_CAMPAIGN".equals(campaign)) {
            JsonObject service = new JsonObject();
            service.addProperty("user_id", text(user, "id"));
            service.addProperty("campaign_type", campaign);
            service.addProperty("status", "ACTIVE");
            service.addProperty("extras", referee);
            JsonArray services = new JsonArray();
            services.add(service);
            // A campaign replaces the whole services array rather than adding to it.
            user.add("services", services);
        }
        return user;
    }

    private static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"email", "reg_id", "id", "services"}) {
            if (user.has(field)) {
                data.add(field, user.get(field));
            }
        }
        return data;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // Mono 16-bit PCM at 8000 Hz, all zero.
    private static byte[] silence(int seconds) {
        int dataSize = seconds * 8000 * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return wav.array();
    }

    private static byte[] image(int seed) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, seed & 0xffffff);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
