/*
 * Stand-in for the shop's backend servers, written for this app (the real servers can't be had).
 * A plain JDK HTTP server on 127.0.0.1. What each path does is data: stubs/data/routes*.json map a
 * path to one of the generic operations (Operations), with the collection it works on, where the
 * request keeps its values and where the reply puts the result; stubs/data/seed*.json hold the
 * records the run starts with. Replies are computed from the request and the store:
 * {"resultCode":10000,"resultMsg":...} on success, resultCode 10001 and the reason on failure.
 */
package com.zenvevel.sm.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int FAILURE = 10001;
    private static StandInServer running;

    private final File dataDir;
    private final HttpServer http;
    private final Map<String, JSONObject> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> received = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private int nextId = 1000;

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        reset();
        http.start();
    }

    /** Starts the stand-in once per process (data from stubs/data, or -Dstandin.data) and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(new File(System.getProperty("standin.data", "stubs/data")));
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Reloads the routes (every routes*.json) and the seed records (every seed*.json; records of one
     * collection in several files are joined), dropping what earlier requests changed.
     */
    public synchronized void reset() throws IOException {
        routes.clear();
        store.clear();
        files.clear();
        received.clear();
        File[] data = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        java.util.Arrays.sort(data);
        for (File f : data) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (f.getName().startsWith("routes")) {
                    JSONArray list = new JSONArray(text);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject route = list.getJSONObject(i);
                        if (routes.put(route.getString("path"), route) != null) {
                            throw new IOException("route " + route.getString("path") + " is defined twice");
                        }
                    }
                } else if (f.getName().startsWith("seed")) {
                    JSONObject seed = new JSONObject(text);
                    for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                        String name = it.next();
                        JSONArray arr = seed.getJSONArray(name);
                        for (int i = 0; i < arr.length(); i++) {
                            collection(name).add(arr.getJSONObject(i));
                        }
                    }
                }
            } catch (JSONException e) {
                throw new IOException("bad stand-in data in " + f.getName() + ": " + e.getMessage(), e);
            }
        }
    }

    /** The records of a collection, live: a test may read or change them. */
    public synchronized List<JSONObject> collection(String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The last request the app sent to a path (null if none): its values as StandInServer read them. */
    public synchronized JSONObject lastRequest(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).optString("path").equals(path)) {
                return received.get(i).optJSONObject("request");
            }
        }
        return null;
    }

    /** How many requests are being answered right now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        // From the raw request target: a target like "//product/x.json" would parse as a host "product".
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            JSONObject route;
            synchronized (this) {
                route = routes.get(path);
            }
            JSONObject reply;
            if (route == null) {
                reply = failure("no such service: " + path);
                send(ex, 404, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
                return;
            }
            JSONObject request = parseRequest(ex, body);
            synchronized (this) {
                received.add(new JSONObject().put("path", path).put("request", request));
                reply = Operations.run(this, route, request);
            }
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (Exception e) {
            send(ex, 500, failure(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=utf-8");
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(name);
        }
        File f = new File(new File(dataDir, "files"), name);
        if (data == null && f.isFile() && !name.contains("..")) {
            data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, new byte[0], "text/plain");
        } else {
            send(ex, 200, data, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html;charset=utf-8"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
        }
    }

    /** Keeps an uploaded file under /files/ and returns its name there. */
    synchronized String keepFile(String original, byte[] data) {
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String name = "u" + (nextId++) + ext;
        files.put(name, data);
        return name;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * The request's values as one JSON object: a JSON body as it is, a form or query string as its
     * fields, a multipart body as its fields plus "_files" (name, data).
     */
    private JSONObject parseRequest(HttpExchange ex, byte[] body) throws JSONException {
        JSONObject req = new JSONObject();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, req, this);
        } else if (text.startsWith("{")) {
            req = new JSONObject(text);
        } else if (text.startsWith("\"") && text.endsWith("\"")) {
            req = new JSONObject((String) new JSONArray("[" + text + "]").get(0));
        } else if (!text.isEmpty()) {
            form(text, req);
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req);
        }
        req.put("_host", String.valueOf(ex.getRequestHeaders().getFirst("X-Forwarded-Host")));
        return req;
    }

    private static void form(String text, JSONObject into) throws JSONException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            String t = v.trim();
            if (t.startsWith("{")) {
                try {
                    into.put(k, new JSONObject(t));
                    continue;
                } catch (JSONException notJson) {
                    // kept as text
                }
            }
            into.put(k, v);
        }
    }

    static JSONObject failure(String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("resultCode", FAILURE).put("resultMsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
