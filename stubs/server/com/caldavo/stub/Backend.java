/*
 * Stand-in for the artist's web service (https://ws.example/api_ver1/web/), which cannot be had
 * here. A small working replacement on 127.0.0.1: every call is a POST of the form field "params"
 * holding the request's JSON, and every answer is JSON shaped as the app's model classes parse
 * it. State lives in memory, seeded from stubs/server/data/backend.json and changed by what it is
 * sent. It also serves the files under /files/ (images named by the data) and the folder the S3
 * stand-in uploads into (/s3/).
 */
package com.caldavo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class Backend {

    /** One endpoint: the request's JSON in, the answer's JSON out. */
    public interface Endpoint {
        JsonObject handle(JsonObject params);
    }

    public static final String DATA_FILE = "stubs/server/data/backend.json";
    public static final File FILES_DIR = new File("stubs/server/data/files");

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Every call received, as "path params-json", for runs and tests to read. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The seed data and all that calls have changed in it. */
    public final JsonObject data;
    private final File s3Root;
    /** While true every call fails with HTTP 503, as a service that cannot be reached. */
    public volatile boolean down = false;

    public Backend(File s3Root) throws IOException {
        this.s3Root = s3Root;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api_ver1/web/", this::serveCall);
        server.createContext("/files/", exchange -> serveFile(exchange, FILES_DIR, "/files/"));
        server.createContext("/s3/", exchange -> serveFile(exchange, this.s3Root, "/s3/"));
        Accounts.register(this);
        Posts.register(this);
        Profiles.register(this, s3Root);
        Stickers.register(this);
        Music.register(this);
        server.start();
    }

    /** Starts a stand-in on a free port of this machine. */
    public static Backend start(File s3Root) throws IOException {
        return new Backend(s3Root);
    }

    public void stop() {
        server.stop(0);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base URL the app's NetworkManager.BASE_URL takes. */
    public String baseUrl() {
        return host() + "/api_ver1/web/";
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The number of calls made to a path, e.g. "user/login". */
    public int count(String path) {
        int n = 0;
        for (String call : calls) if (call.startsWith(path + " ")) n++;
        return n;
    }

    // ---- helpers for the endpoints ----

    public static JsonObject answer(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        return o;
    }

    public static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    public static String strOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public JsonArray array(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** The element of data[key] whose field has the value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equalsIgnoreCase(strOf(o, field))) return o;
        }
        return null;
    }

    /** The account of a ProfileID, or null (guests have ProfileID 0). */
    public JsonObject profile(int profileId) {
        return profileId == 0 ? null : find("users", "ProfileID", String.valueOf(profileId));
    }

    /** A deep copy with every "/files/..." and "/s3/..." value made an absolute URL of this server. */
    public JsonElement withUrls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                copy.add(en.getKey(), withUrls(en.getValue()));
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(withUrls(item));
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/files/") || s.startsWith("/s3/")) return new JsonPrimitive(host() + s);
        }
        return e;
    }

    // ---- HTTP ----

    private void serveCall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api_ver1/web/".length());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String json = "{}";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("params"))
                json = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        calls.add(path + " " + json);
        Endpoint endpoint = endpoints.get(path);
        if (down || endpoint == null) {
            send(exchange, down ? 503 : 404, "{\"error\":\"" + (down ? "Service unavailable" : "No such method") + "\"}", "application/json");
            return;
        }
        JsonObject result;
        synchronized (this) {
            result = endpoint.handle(JsonParser.parseString(json).getAsJsonObject());
        }
        send(exchange, 200, new Gson().toJson(withUrls(result)), "application/json");
    }

    private static void serveFile(HttpExchange exchange, File root, String prefix) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        File file = new File(root, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "not found", "text/plain");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
