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
import java.util.Random;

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
    /** Settings by pid, as the data file gives them. */
    public final JsonObject settings;
    private final JsonObject errors;
    private final JsonObject agreements;
    private final JsonObject products;
    private final List<String> words;
    private final List<String> euCountries;

    public volatile boolean primaryDown;
    /** Tokens by uid, as the server gave them. */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<JsonObject> logs = new ArrayList<>();
    public final Map<String, Integer> latestNews = new HashMap<>();
    public final Map<String, JsonObject> pushTokens = new HashMap<>();
    public final Map<Integer, Integer> pushStatus = new HashMap<>();
    public final Map<String, Account> accounts = new HashMap<>();
    /** Mails sent: address and code. */
    public final List<String[]> outbox = new ArrayList<>();
    public final Map<String, String> webTokens = new HashMap<>();
    /** Orders by id: their Level and Event, for the order detail. */
    public final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Random random = new Random();
    private static final String[] PLATFORMS = {"device", "transcode", "twitter", "facebook", "taltator", "google", "apple",
            "taltator_pass", "amazon", "steam"};

    /** An account: its keys by type and key, a pending deletion and its birthday. */
    public static class Account {
        public String uid;
        public final Map<String, JsonObject> keys = new HashMap<>();
        public String birthday = "";
        public String destroyAt = "";
        public String passId;
        public String passName = "";
    }

    public SdkServer(int port, File dataDir) throws IOException {
        settings = read(dataDir, "settings.json").getAsJsonObject();
        errors = read(dataDir, "errors.json").getAsJsonObject();
        agreements = read(dataDir, "agreements.json").getAsJsonObject();
        products = read(dataDir, "products.json").getAsJsonObject();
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
        if ("GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 200, "<html><body>" + path + "</body></html>");
            return;
        }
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
                return request.path.startsWith("/user/") ? user(request, app)
                        : request.path.startsWith("/order/") ? order(request, app) : fail(100404, "no endpoint " + request.path);
        }
    }

    static String platformName(int platform) {
        return platform == 104 ? "google_play" : platform >= 0 && platform < PLATFORMS.length ? PLATFORMS[platform] : "p" + platform;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The account that holds a key, null for none. */
    Account holder(String type, String key) {
        for (Account account : accounts.values()) {
            if (account.keys.containsKey(type + "/" + key)) return account;
        }
        return null;
    }

    private static void addKey(Account account, String type, String key, String nickName) {
        JsonObject item = new JsonObject();
        item.addProperty("Type", type);
        item.addProperty("Key", key);
        item.addProperty("NickName", nickName);
        account.keys.put(type + "/" + key, item);
    }

    private boolean wrongCode(String email, String code) {
        return code.isEmpty() || !code.equals(emailCodes.get(email));
    }

    /** Age in whole years on the day of the request, for a yyyyMMdd birthday. */
    static int age(String birthday) {
        java.time.LocalDate born = java.time.LocalDate.parse(birthday, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
    }

    private JsonObject user(Request request, JsonObject app) {
        JsonObject body = request.body;
        JsonObject appConfig = app.getAsJsonObject("AppConfig");
        Account me = accounts.get(request.uid);
        switch (request.path) {
            case "/user/email-code": {
                String email = string(body, "Email");
                if (!email.contains("@")) return fail(100501, "the e-mail address is not valid");
                if (appConfig.has("CAPTCHA_ENABLED") && appConfig.get("CAPTCHA_ENABLED").getAsBoolean() && string(body, "Ticket").isEmpty()) {
                    return fail(100310, "the captcha was not passed");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                emailCodes.put(email, code);
                outbox.add(new String[]{email, code});
                return ok(null);
            }
            case "/user/login": {
                if (appConfig.has("GEETEST_ENABLE") && appConfig.get("GEETEST_ENABLE").getAsBoolean() && !body.has("Captcha")) {
                    return fail(100310, "the captcha was not passed");
                }
                Account account;
                boolean isNew = false;
                if (!string(body, "WebToken").isEmpty()) {
                    account = accounts.get(webTokens.remove(string(body, "WebToken")));
                    if (account == null) return fail(100203, "the web token is not valid");
                } else {
                    int platform = body.get("Platform").getAsInt();
                    String key = string(body, "AccessToken");
                    if (key.isEmpty()) return fail(100600, "no credentials");
                    if (platform == 4 && wrongCode(key, string(body, "AccessSecret"))) return fail(100502, "the code is wrong");
                    emailCodes.remove(key);
                    account = holder(platformName(platform), key);
                    if (account != null && body.get("Check").getAsInt() == 1 && me != null && me != account) {
                        return fail(100900, "these credentials belong to another account");
                    }
                    if (account == null) {
                        account = new Account();
                        account.uid = String.valueOf(100000 + accounts.size());
                        addKey(account, platformName(platform), key, string(body, "NickName"));
                        if (platform == 7) account.passId = "pass-" + account.uid;
                        accounts.put(account.uid, account);
                        isNew = true;
                    }
                }
                String token = md5(account.uid + random.nextLong());
                tokens.put(account.uid, token);
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("ID", account.uid);
                userInfo.addProperty("UID2", Long.parseLong(account.uid));
                userInfo.addProperty("Token", token);
                JsonObject data = new JsonObject();
                data.addProperty("UID2", Long.parseLong(account.uid));
                data.addProperty("Token", token);
                data.addProperty("IsNew", isNew ? 1 : 0);
                data.add("UserInfo", userInfo);
                return ok(data);
            }
            default:
                break;
        }
        if (me == null) return fail(100401, "not logged in");
        switch (request.path) {
            case "/user/agreement/confirm":
                latestNews.put(me.uid, body.get("ReceiveLatestUpdate").getAsInt());
                return ok(null);
            case "/user/detail":
            case "/user/session": {
                JsonObject data = new JsonObject();
                if (!me.destroyAt.isEmpty()) {
                    JsonObject destroy = new JsonObject();
                    destroy.addProperty("DestroyAtStr", me.destroyAt);
                    data.add("Destroy", destroy);
                    JsonObject answer = fail(100233, "the account is being deleted");
                    answer.add("Data", data);
                    return answer;
                }
                if (!me.birthday.isEmpty() && age(me.birthday) < appConfig.get("LOGIN_AGE_LIMIT_MIN").getAsInt()) {
                    return fail(100133, "under the age limit");
                }
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("ID", me.uid);
                userInfo.addProperty("Birthday", me.birthday);
                data.add("UserInfo", userInfo);
                if (me.passId != null) {
                    JsonObject pass = new JsonObject();
                    pass.addProperty("ID", me.passId);
                    pass.addProperty("Name", me.passName);
                    data.add("Taltator", pass);
                }
                data.add("AgeVerifyMethod", app.get("AgeVerifyMethod"));
                JsonArray keys = new JsonArray();
                me.keys.values().forEach(keys::add);
                data.add("Keys", keys);
                return ok(data);
            }
            case "/user/reborn":
                me.destroyAt = "";
                return ok(null);
            case "/user/birthday": {
                String birthday = string(body, "Birthday");
                int age = age(birthday);
                if (age < appConfig.get("LOGIN_AGE_LIMIT_MIN").getAsInt()) return fail(100133, "under the age limit");
                JsonObject limit = new JsonObject();
                limit.addProperty("EnableLimit", false);
                if (appConfig.has("RECHARGE_LIMIT")) {
                    for (JsonElement item : appConfig.getAsJsonObject("RECHARGE_LIMIT").getAsJsonArray("Items")) {
                        JsonObject tier = item.getAsJsonObject();
                        if (age >= tier.get("Min").getAsInt() && age <= tier.get("Max").getAsInt()) {
                            limit = tier.deepCopy();
                            limit.addProperty("EnableLimit", true);
                        }
                    }
                }
                if (body.get("Confirm").getAsBoolean()) me.birthday = birthday;
                return ok(limit);
            }
            case "/user/nickname":
                me.passName = string(body, "Name");
                return ok(null);
            case "/user/link":
            case "/user/unlink": {
                String type = platformName(body.get("Platform").getAsInt());
                String key = string(body, "Key");
                if (type.equals("taltator") && wrongCode(key, string(body, "Token"))) return fail(100502, "the code is wrong");
                Account holder = holder(type, key);
                if (request.path.equals("/user/unlink")) {
                    if (holder != me) return fail(100701, "the key is not linked to this account");
                    me.keys.remove(type + "/" + key);
                } else {
                    if (holder != null) return fail(100700, "the key is linked to another account");
                    addKey(me, type, key, string(body, "NickName"));
                }
                return ok(null);
            }
            case "/user/pgs-bind":
            case "/user/pgs-rebind": {
                String key = string(body, "Token");
                Account holder = holder("google_play", key);
                if (request.path.equals("/user/pgs-bind")) {
                    if (holder == me) return ok(null);
                    if (me.keys.keySet().stream().allMatch(k -> k.startsWith("device/"))) return fail(400137, "a guest can't bind Play Games");
                    if (holder != null) return fail(400200, "Play Games is bound to another account");
                } else if (holder != null) {
                    holder.keys.remove("google_play/" + key);
                }
                addKey(me, "google_play", key, "");
                return ok(null);
            }
            default:
                return fail(100404, "no endpoint " + request.path);
        }
    }

    /** The store's product with this id, null for none. */
    private JsonObject product(String store, String productId) {
        if (!products.has(store)) return null;
        for (JsonElement product : products.getAsJsonArray(store)) {
            if (product.getAsJsonObject().get("ProductId").getAsString().equals(productId)) return product.getAsJsonObject();
        }
        return null;
    }

    /** What the account paid this month, in its orders' currency. */
    private double paidThisMonth(String uid) {
        String month = java.time.YearMonth.now().toString();
        return orders.values().stream().filter(o -> uid.equals(string(o, "UID")) && o.get("Confirmed").getAsBoolean()
                && month.equals(string(o, "Month"))).mapToDouble(o -> o.get("Price").getAsDouble()).sum();
    }

    private JsonObject order(Request request, JsonObject app) {
        JsonObject body = request.body;
        if (request.path.equals("/order/products")) {
            JsonObject data = new JsonObject();
            data.add("Products", products.has(string(body, "StoreName")) ? products.get(string(body, "StoreName")) : new JsonArray());
            return ok(data);
        }
        Account me = accounts.get(request.uid);
        if (me == null) return fail(100401, "not logged in");
        JsonObject order = orders.get(string(body, "ID"));
        switch (request.path) {
            case "/order/create": {
                String store = null;
                JsonObject product = null;
                for (String name : products.keySet()) {
                    if (product == null) product = product(store = name, string(body, "ProductId"));
                }
                if (product == null) return fail(200120, "no product " + string(body, "ProductId"));
                JsonObject appConfig = app.getAsJsonObject("AppConfig");
                boolean birthdayNeeded = app.getAsJsonObject("StoreConfig").get("APP_BIRTHSET_ENABLED").getAsDouble() == 1;
                if (birthdayNeeded && me.birthday.isEmpty()) return fail(200100, "the user's birthday is not set");
                if (!me.birthday.isEmpty() && appConfig.has("RECHARGE_LIMIT")) {
                    int age = age(me.birthday);
                    for (JsonElement item : appConfig.getAsJsonObject("RECHARGE_LIMIT").getAsJsonArray("Items")) {
                        JsonObject tier = item.getAsJsonObject();
                        if (age >= tier.get("Min").getAsInt() && age <= tier.get("Max").getAsInt()
                                && paidThisMonth(me.uid) + product.get("Price").getAsDouble() > tier.get("Amount").getAsDouble()) {
                            return fail(200110, "over the monthly limit");
                        }
                    }
                }
                JsonObject created = new JsonObject();
                created.addProperty("ID", "O" + (orders.size() + 1));
                created.addProperty("UID", me.uid);
                created.addProperty("Store", store);
                created.addProperty("ProductId", string(body, "ProductId"));
                created.addProperty("GameExtraData", string(body, "ExtraData"));
                created.addProperty("Price", product.get("Price").getAsDouble());
                created.addProperty("Deferred", product.has("Deferred"));
                created.addProperty("Confirmed", false);
                created.addProperty("Delivered", false);
                created.addProperty("Month", java.time.YearMonth.now().toString());
                orders.put(string(created, "ID"), created);
                JsonObject view = new JsonObject();
                view.addProperty("ID", string(created, "ID"));
                view.addProperty("StoreProductID", product.get("StoreProductId").getAsString());
                view.addProperty("GameExtraData", string(created, "GameExtraData"));
                JsonObject data = new JsonObject();
                data.add("Order", view);
                return ok(data);
            }
            case "/order/meta":
                if (order == null) return fail(200160, "no order " + string(body, "ID"));
                order.addProperty("Error", string(body, "Error"));
                return ok(null);
            case "/order/confirm": {
                if (order == null || !me.uid.equals(string(order, "UID"))) return fail(200160, "no order " + string(body, "ID"));
                if (order.get("Confirmed").getAsBoolean()) return fail(200152, "the order is confirmed already");
                if (string(body, "Receipt").isEmpty()) return fail(200150, "the receipt is not valid");
                boolean first = orders.values().stream().noneMatch(o -> me.uid.equals(string(o, "UID")) && o.get("Confirmed").getAsBoolean());
                order.addProperty("Confirmed", true);
                order.addProperty("Delivered", !order.get("Deferred").getAsBoolean());
                order.addProperty("FirstPurchase", first);
                order.addProperty("Receipt", string(body, "Receipt"));
                return ok(null);
            }
            case "/order/detail":
            case "/order/gmo/detail": {
                if (order == null) return fail(200120, "no order " + string(body, "ID"));
                long paid = orders.values().stream().filter(o -> me.uid.equals(string(o, "UID")) && o.get("Confirmed").getAsBoolean()).count();
                JsonObject data = new JsonObject();
                data.add("Delivered", order.get("Delivered"));
                data.add("FirstPurchase", order.get("FirstPurchase"));
                data.addProperty("Level", "level_" + paid);
                data.addProperty("Event", order.has("FirstPurchase") && order.get("FirstPurchase").getAsBoolean() ? "first_purchase" : "");
                return ok(data);
            }
            default:
                return fail(100404, "no endpoint " + request.path);
        }
    }
}
