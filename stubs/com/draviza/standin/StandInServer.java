// Stand-in for the mediation server, the ad server and its CDN: a small local server (JDK HttpServer on
// 127.0.0.1, a free port) that answers from the apps, campaigns and media files the run gives it and keeps
// every request it received (refusing one without DATE and SIGNATURE headers). start() points the SDKs' server settings at it.
package com.draviza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    private final HttpServer server;
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mediation/analytics/", this::mediation);
        server.createContext("/api/", this::adServer);
        server.createContext("/cdn/", this::cdn);
        server.start();
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        System.setProperty("draviza.mediation.url", standIn.baseUrl() + "/mediation");
        System.setProperty("draviza.sdk.url", standIn.baseUrl() + "/api/");
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String cdnPath() {
        return baseUrl() + "/cdn/";
    }

    /** The mediation config (the sync answer) of the app with this package. */
    public void addApp(String packageName, String configJson) throws JSONException {
        apps.put(packageName, new JSONObject(configJson));
    }

    /** The session settings and campaigns the ad server hands out for this app key. */
    public void addSession(String appKey, String sessionJson) throws JSONException {
        sessions.put(appKey, new JSONObject(sessionJson));
    }

    /** A media file served at cdnPath() + path. */
    public void putMedia(String path, byte[] data) {
        media.put(path, data);
    }

    /** The request bodies received on the path ending in this name, oldest first. */
    public List<JSONObject> received(String name) {
        List<JSONObject> bodies = received.get(name);
        return bodies == null ? new ArrayList<JSONObject>() : bodies;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject keep(HttpExchange exchange, String body) throws JSONException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestHeaders().getFirst("DATE") == null || exchange.getRequestHeaders().getFirst("SIGNATURE") == null) {
            throw new IllegalArgumentException("unsigned request to " + path);
        }
        JSONObject json = new JSONObject(body);
        received.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1), k -> new CopyOnWriteArrayList<>()).add(json);
        return json;
    }

    private void mediation(HttpExchange exchange) throws IOException {
        try {
            // appJson=<URL-encoded Base64 of the gzipped JSON>
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String base64 = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
            JSONObject request = keep(exchange, gunzip(Base64.getDecoder().decode(base64)));
            JSONObject app = apps.get(request.optString("package"));
            if (app == null) {
                error(exchange, "unknown app " + request.optString("package"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/syncUserDevice")) {
                JSONObject answer = new JSONObject(app.toString());
                answer.put("sessionToken", UUID.randomUUID().toString());
                send(exchange, 200, answer.toString());
            } else if (path.endsWith("/saveNetworkStats")) {
                JSONObject answer = new JSONObject();
                answer.put("message", "stats saved, completed");
                answer.put("sessionToken", UUID.randomUUID().toString());
                send(exchange, 200, answer.toString());
            } else if (path.endsWith("/loadAutoMediation")) {
                JSONArray sequences = app.optJSONArray("sequences");
                for (int i = 0; sequences != null && i < sequences.length(); i++) {
                    JSONObject sequence = sequences.getJSONObject(i);
                    if (sequence.optString("seqTitleID").equals(request.optString("sceneID"))) {
                        send(exchange, 200, sequence.toString());
                        return;
                    }
                }
                error(exchange, "unknown scene " + request.optString("sceneID"));
            } else {
                error(exchange, "unknown path " + path);
            }
        } catch (Exception e) {
            error(exchange, e.toString());
        }
    }

    private void adServer(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = keep(exchange, gunzip(readAll(exchange.getRequestBody())));
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/startNewAdSession_2")) {
                JSONObject session = sessions.get(request.optString("appKey"));
                if (session == null) {
                    error(exchange, "unknown app key " + request.optString("appKey"));
                    return;
                }
                JSONObject answer = new JSONObject(session.toString());
                answer.put("sessionToken", UUID.randomUUID().toString());
                answer.put("cdnPath", cdnPath());
                send(exchange, 200, answer.toString());
            } else if (path.endsWith("/recordBroadCastInstall") || path.endsWith("/recordClicksFromDevice")) {
                JSONObject answer = new JSONObject();
                answer.put("message", "completed");
                answer.put("recorded", received(path.substring(path.lastIndexOf('/') + 1)).size());
                send(exchange, 200, answer.toString());
            } else {
                error(exchange, "unknown path " + path);
            }
        } catch (Exception e) {
            error(exchange, e.toString());
        }
    }

    private void cdn(HttpExchange exchange) throws IOException {
        byte[] data = media.get(exchange.getRequestURI().getPath().substring("/cdn/".length()));
        if (data == null) {
            send(exchange, 404, "not found");
        } else {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    // The error body carries the keys that the SDKs' ApiResponse reads.
    private void error(HttpExchange exchange, String message) throws IOException {
        send(exchange, 404, "{\"error\":true,\"errorMessage\":" + JSONObject.quote(message) + ",\"errorCode\":404,\"errorDescription\":\"not served\"}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String gunzip(byte[] data) throws IOException {
        return new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(data))), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
