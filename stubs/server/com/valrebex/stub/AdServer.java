/*
 * Stand-in for the ad SDK's servers (campaigns.example, content.adtrack.example,
 * c.adtrack-au.example, offers.example), which cannot be had here. A small working replacement on
 * 127.0.0.1 with an ephemeral port. The SDK keeps its own URLs: start() points the JVM's HTTP
 * proxy setting (http.proxyHost / http.proxyPort) at this server, which then serves each request
 * by its host name and answers 404 for any other host.
 *
 * - GetCampaigns (the rules request): the campaigns of the data file for the request's
 *   publisherGUID and ad type (Preroll=Y, Reward=Y or offerList=Y), as a JSON array.
 * - generatevpid.php: a new vpid for every request.
 * - check_survey.php: "surveytrue" while the offer-list campaign of its ID has a brand-lift
 *   question (BrandLiftId) that the device (ip) has not answered yet, else "surveyfalse". An answer
 *   is a track_survey.php call with pram=brand, that ID and device, and a val other than Loading.
 * - every other .php (the tracking calls): recorded, answered "1".
 * - the video files the data file names: served as video/mp4 with their length in seconds in
 *   the X-Content-Duration header (the Robolectric media shadow reads it; no real video is kept).
 *
 * Data file: stubs/server/com/valrebex/stub/campaigns.json.
 */
package com.valrebex.stub;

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
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {

    /** Files served as they are, by host and path: www/<host>/<path>. */
    public static final File WWW = new File("stubs/server/com/valrebex/stub/www");

    public static final List<String> HOSTS = Arrays.asList(
            "campaigns.example", "content.adtrack.example", "c.adtrack-au.example", "offers.example");

    /** One request the server received. */
    public static class Hit {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Hit(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    private final JsonObject data;
    private final HttpServer server;
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final AtomicInteger vpidCounter = new AtomicInteger();

    private AdServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts the server on the data file and points the ad hosts at it. */
    public static AdServer start() throws IOException {
        File dataFile = new File("stubs/server/com/valrebex/stub/campaigns.json");
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        AdServer adServer = new AdServer(JsonParser.parseString(json).getAsJsonObject());
        adServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(adServer.port()));
        return adServer;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Hit> hits() {
        return new ArrayList<>(hits);
    }

    /** The recorded requests whose path ends with pathEnd and that carry every given key=value. */
    public List<Hit> hits(String pathEnd, String... keyValues) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (!hit.path.endsWith(pathEnd)) {
                continue;
            }
            boolean matches = true;
            for (String keyValue : keyValues) {
                String[] kv = keyValue.split("=", 2);
                if (!kv[1].equals(hit.params.get(kv[0]))) {
                    matches = false;
                }
            }
            if (matches) {
                found.add(hit);
            }
        }
        return found;
    }

    public void clearHits() {
        hits.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = uri.getHost();
            }
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath();
            Map<String, String> params = parseForm(uri.getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (!HOSTS.contains(host)) {
                send(exchange, 404, "text/plain", "not served here: " + host);
                return;
            }
            hits.add(new Hit(exchange.getRequestMethod(), host, path, params));

            if (path.endsWith("/MobileWS/GetCampaigns")) {
                send(exchange, 200, "application/json", campaigns(params).toString());
            } else if (path.endsWith("/generatevpid.php")) {
                send(exchange, 200, "text/plain", "vpid" + vpidCounter.incrementAndGet());
            } else if (path.endsWith("/check_survey.php")) {
                send(exchange, 200, "text/plain", brandLiftOpen(params) ? "surveytrue" : "surveyfalse");
            } else if (path.endsWith(".php")) {
                send(exchange, 200, "text/plain", "1");
            } else if (videos().has(path)) {
                exchange.getResponseHeaders().set("X-Content-Duration",
                        videos().get(path).getAsString());
                send(exchange, 200, "video/mp4", "");
            } else if (new File(WWW, host + path).isFile() && !path.contains("..")) {
                File file = new File(WWW, host + path);
                String name = file.getName();
                send(exchange, 200, name.endsWith(".xml") ? "application/xml" : name.endsWith(".html") ? "text/html"
                        : name.endsWith(".js") ? "application/javascript" : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such file: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    /** The data file's campaigns of the publisher for the ad type the request asks for. */
    private JsonArray campaigns(Map<String, String> params) {
        String type;
        if ("Y".equals(params.get("Preroll"))) {
            type = "PREROLL";
        } else if ("Y".equals(params.get("Reward"))) {
            type = "REWARDS";
        } else if ("Y".equals(params.get("offerList"))) {
            type = "OFFERLIST";
        } else {
            return new JsonArray();
        }
        JsonObject publishers = data.getAsJsonObject("publishers");
        String guid = params.get("publisherGUID");
        if (guid == null || !publishers.has(guid)) {
            return new JsonArray();
        }
        JsonElement campaigns = publishers.getAsJsonObject(guid).get(type);
        return campaigns == null ? new JsonArray() : campaigns.getAsJsonArray();
    }

    /** Whether the offer-list campaign of the ID has a brand-lift question the device has not answered. */
    private boolean brandLiftOpen(Map<String, String> params) {
        JsonPrimitive id = new JsonPrimitive(String.valueOf(params.get("ID")));
        for (Map.Entry<String, JsonElement> publisher : data.getAsJsonObject("publishers").entrySet()) {
            JsonElement offers = publisher.getValue().getAsJsonObject().get("OFFERLIST");
            for (JsonElement offer : offers == null ? new JsonArray() : offers.getAsJsonArray()) {
                JsonObject campaign = offer.getAsJsonObject();
                if (campaign.has("BrandLiftId") && id.equals(campaign.get("GameCampaignGUID"))) {
                    return hits("/track_survey.php", "ID=" + id.getAsString(), "pram=brand",
                            "ASIdentifierManagerID=" + params.get("ip")).stream()
                            .allMatch(hit -> "Loading".equals(hit.params.get("val")));
                }
            }
        }
        return false;
    }

    private JsonObject videos() {
        return data.has("videos") ? data.getAsJsonObject("videos") : new JsonObject();
    }

    /** The SDK sends its GET values unencoded, so a value that does not decode is kept as sent. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body)
            throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
