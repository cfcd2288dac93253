package com.taltator.norravia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's own server, which can't be had: a plain HTTP server that answers the
 * SDK's requests from its data files (stubs/data) and what it was sent before. Paths under /bl/
 * are the backup line; primaryDown makes the primary line answer 503. Every request must carry
 * "pid,uid,md5(pid + uid + token + body)" as Authorization, else Code 100401.
 * Start: java -cp CLASSPATH com.taltator.norravia.server.SdkServer PORT [DATA_DIR]
 */
public class SdkServer {
    public static final int AUTH_REFUSED = 100401;
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject settings;
    private final JsonObject errors;
    private final JsonObject agreements;
    private final List<String> words;
    private final List<String> euCountries;

    public volatile boolean primaryDown;
    /** Tokens by uid, as the server gave them. */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<JsonObject> logs = new ArrayList<>();
    public final Map<String, Integer> latestNews = new HashMap<>();
    public final Map<String, JsonObject> pushTokens = new HashMap<>();
    public final Map<Integer, Integer> pushStatus = new HashMap<>();

    public SdkServer(int port, File dataDir) throws IOException {
        settings = read(dataDir, "settings.json").getAsJsonObject();
        errors = read(dataDir, "errors.json").getAsJsonObject();
        agreements = read(dataDir, "agreements.json").getAsJsonObject();
        words = lines(dataDir, "words.txt");
        euCountries = lines(dataDir, "eu_countries.txt");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new SdkServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data")).start();
        System.out.println("SDK server stand-in on port " + args[0]);
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static List<String> lines(File dir, String name) throws IOException {
        List<String> list = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath())) {
            if (!line.trim().isEmpty()) list.add(line.trim());
        }
        return list;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request: who sent it and what. */
    static class Request {
        String path;
        String pid;
        String uid;
        String lang;
        String country;
        JsonObject body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean backup = path.startsWith("/bl/");
        if (primaryDown && !backup) {
            reply(exchange, 503, "{}");
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).split(",", -1);
        JsonObject answer;
        Request request = new Request();
        request.path = backup ? path.substring(3) : path;
        request.lang = exchange.getRequestHeaders().getFirst("Accept-Language");
        request.country = exchange.getRequestHeaders().getFirst("Country");
        synchronized (this) {
            String token = auth.length == 3 ? tokens.getOrDefault(auth[1], "") : null;
            if (token == null || !md5(auth[0] + auth[1] + token + text).equals(auth[2])) {
                answer = fail(AUTH_REFUSED, "authorization does not match the body");
            } else {
                request.pid = auth[0];
                request.uid = auth[1];
                request.body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                answer = answer(request);
            }
        }
        reply(exchange, 200, GSON.toJson(answer));
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 200);
        answer.addProperty("Msg", "");
        answer.add("Data", data);
        return answer;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Msg", msg);
        return answer;
    }

    /** The settings of the request's pid, null for an unknown one. */
    JsonObject app(Request request) {
        return settings.has(request.pid) ? settings.getAsJsonObject(request.pid) : null;
    }

    /** An entry per language: the request's language, else English. */
    static JsonElement inLanguage(JsonObject byLanguage, String lang) {
        return byLanguage.has(lang) ? byLanguage.get(lang) : byLanguage.get("en");
    }

    JsonObject answer(Request request) {
        JsonObject body = request.body;
        JsonObject app = app(request);
        if (app == null) return fail(100402, "unknown pid " + request.pid);
        switch (request.path) {
            case "/common/config": {
                JsonObject data = new JsonObject();
                data.add("AppConfig", app.get("AppConfig"));
                JsonObject store = app.getAsJsonObject("StoreConfig").deepCopy();
                JsonObject stores = app.getAsJsonObject("Stores");
                String storeName = body.has("StoreName") ? body.get("StoreName").getAsString() : "";
                if (stores.has(storeName)) {
                    for (Map.Entry<String, JsonElement> entry : stores.getAsJsonObject(storeName).entrySet()) {
                        store.add(entry.getKey(), entry.getValue());
                    }
                }
                data.add("StoreConfig", store);
                return ok(data);
            }
            case "/common/error-code": {
                JsonObject data = new JsonObject();
                data.add("Data", inLanguage(errors, request.lang));
                return ok(data);
            }
            case "/common/version":
            case "/user/agreement": {
                boolean texts = request.path.equals("/user/agreement");
                JsonArray list = new JsonArray();
                JsonArray types = body.has("Type") ? body.getAsJsonArray("Type") : new JsonArray();
                for (Map.Entry<String, JsonElement> entry : agreements.entrySet()) {
                    if (types.size() > 0 && !types.contains(new JsonPrimitive(entry.getKey()))) continue;
                    JsonObject agreement = entry.getValue().getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("Type", entry.getKey());
                    item.add("Version", agreement.get("Version"));
                    if (texts) item.add("Content", inLanguage(agreement.getAsJsonObject("Content"), request.lang));
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add(texts ? "List" : "Agreement", list);
                return ok(data);
            }
            case "/user/check-text": {
                if (!app.has("TextCheckAppId") || app.get("TextCheckAppId").getAsString().isEmpty()) {
                    return fail(400141, "text moderation AppID is empty");
                }
                String text = body.get("Text").getAsString().toLowerCase();
                JsonArray found = new JsonArray();
                for (String word : words) {
                    if (text.contains(word.toLowerCase())) found.add(word);
                }
                JsonObject data = new JsonObject();
                data.addProperty("Pass", found.size() == 0);
                data.add("Words", found);
                return ok(data);
            }
            case "/user/agreement/confirm":
                latestNews.put(request.uid, body.get("ReceiveLatestUpdate").getAsInt());
                return ok(null);
            case "/common/client-info": {
                JsonObject data = new JsonObject();
                data.addProperty("EuropeUnion", euCountries.contains(String.valueOf(request.country)));
                return ok(data);
            }
            case "/common/log":
                logs.add(body);
                return ok(null);
            case "/push/commit":
                pushTokens.put(request.uid, body);
                return ok(null);
            case "/push/callback": {
                int id = body.get("NotificationId").getAsInt();
                pushStatus.put(id, body.get("Status").getAsInt());
                JsonObject data = new JsonObject();
                data.addProperty("NotificationId", id);
                return ok(data);
            }
            default:
                return fail(100404, "no endpoint " + request.path);
        }
    }
}
