package com.fenrovio.spnst.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's API server, which is not reachable here: plain Java on the JDK's HTTP
 * server and Gson, listening on 127.0.0.1, with all state in memory. It answers every call of
 * ServerServices from what the app sends; the temple's data comes from stubs/server/temple.json and
 * its pictures from stubs/server/images. Each OTP is printed on the console in place of an SMS or
 * email; no reply carries it. A password changes only after the OTP sent for its reset is
 * verified. The calls that read or change one user's data take only the token issued to that user
 * at sign-in, in the Authorization header.
 *
 * Run alone: java -cp CLASSPATH com.fenrovio.spnst.stubs.ApiServer PORT
 */
public class ApiServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** One counter for users and devotees: a user is listed as their own first devotee. */
    private int nextId = 1;
    private int nextBasketId = 1;
    private int nextItemId = 1;
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final Map<Integer, JsonObject> devotees = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> baskets = new LinkedHashMap<>();

    public ApiServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(DIR.resolve("temple.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last made for the account with this email, as the console shows it. */
    public String otpOf(String email) {
        return findUser(email).get("otp").getAsString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(Integer.parseInt(args[0]));
        System.out.println("API server stand-in on http://127.0.0.1:" + apiServer.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve(path.substring(1))));
                return;
            }
            Map<String, String> query = query(exchange);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject reply = answer(path, query, body, exchange.getRequestHeaders().getFirst("Authorization"), exchange);
            if (reply == null) {
                send(exchange, 401, "application/json", bytes(reply("Unauthorized")));
            } else {
                send(exchange, 200, "application/json", bytes(reply));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 400, "application/json", bytes(reply("Bad request: " + e)));
        }
    }

    /** The reply to one call, or null when its token is not the one of the user it concerns. */
    private JsonObject answer(String path, Map<String, String> query, JsonObject body, String token, HttpExchange exchange) {
        switch (path) {
            case "/authenticate": {
                JsonObject user = findUser(string(body, "email"));
                if (user == null || !user.get("verified").getAsBoolean() || !user.get("password").getAsString().equals(string(body, "password"))) {
                    return reply("Invalid email or password");
                }
                user.addProperty("token", UUID.randomUUID().toString());
                return reply("Success", "userId", user.get("id"), "token", user.get("token"));
            }
            case "/api/appregisterAction": {
                if (findUser(string(body, "email")) != null) {
                    return reply("An account with this email exists");
                }
                int id = nextId++;
                JsonObject user = body.deepCopy();
                user.addProperty("id", id);
                user.addProperty("verified", false);
                user.add("idProof_type", JsonNull.INSTANCE);
                user.add("idProof_no", JsonNull.INSTANCE);
                users.put(id, user);
                JsonObject self = new JsonObject();
                self.addProperty("id", id);
                self.addProperty("userId", id);
                self.addProperty("devoName", string(body, "firstName") + " " + string(body, "lastName"));
                self.addProperty("devoUserRelation", "Self");
                self.addProperty("devoStar", string(body, "starSign"));
                self.addProperty("devoPhoneNumber", string(body, "phoneNumber"));
                self.addProperty("devoContryCode", string(body, "countryCode"));
                self.addProperty("devoAddress", "");
                devotees.put(id, self);
                newOtp(user);
                return reply("Success", "userId", user.get("id"));
            }
            case "/api/verifyOTP": {
                JsonObject user = users.get(body.get("id").getAsInt());
                if (user == null || !user.get("otp").getAsString().equals(string(body, "otp"))) {
                    return reply("Invalid OTP");
                }
                user.addProperty("verified", true);
                if (user.has("passwordReset")) {
                    user.addProperty("passwordReset", true);
                }
                return reply("Success");
            }
            case "/api/resendOTP": {
                JsonObject user = users.get(Integer.parseInt(query.get("userId")));
                if (user == null) {
                    return reply("Unknown user");
                }
                newOtp(user);
                return reply("Success");
            }
            case "/api/changePwdOtp": {
                JsonObject user = findUser(query.get("email"));
                if (user == null) {
                    return reply("Unknown email");
                }
                newOtp(user);
                user.addProperty("passwordReset", false);
                return reply("Success", "userPhoneNumber", user.get("phoneNumber"), "userId", user.get("id"));
            }
            case "/api/changePassword": {
                JsonObject user = findUser(string(body, "email"));
                if (user == null) {
                    return reply("Unknown email");
                }
                if (!user.has("passwordReset") || !user.get("passwordReset").getAsBoolean()) {
                    return reply("OTP not verified");
                }
                user.remove("passwordReset");
                user.addProperty("password", string(body, "newpassword"));
                return reply("Success");
            }
            case "/api/templeDetailView": {
                // This reply says "Message", with a capital M, as MainActivity reads it.
                JsonObject temple = new JsonObject();
                if (!"1".equals(query.get("templeId"))) {
                    temple.addProperty("Message", "Temple not found");
                    return temple;
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                temple.addProperty("Message", "Success");
                temple.add("templView", JsonParser.parseString(data.get("templView").toString().replace("{base}", base)));
                return temple;
            }
            case "/api/userDevotees": {
                int userId = Integer.parseInt(query.get("userId"));
                if (!isTokenOf(userId, token)) {
                    return null;
                }
                JsonArray list = new JsonArray();
                for (JsonObject devotee : devotees.values()) {
                    if (devotee.get("userId").getAsInt() == userId) {
                        list.add(devotee);
                    }
                }
                return reply("Success", "userDevotees", list);
            }
            case "/api/addDevotee": {
                if (!isTokenOf(body.get("userId").getAsInt(), token)) {
                    return null;
                }
                int id = nextId++;
                JsonObject devotee = body.deepCopy();
                devotee.addProperty("id", id);
                devotees.put(id, devotee);
                return reply("Success", "devoId", devotee.get("id"));
            }
            case "/api/deleteDevotee": {
                JsonObject devotee = devotees.get(Integer.parseInt(query.get("devoId")));
                if (devotee == null) {
                    return reply("Unknown devotee");
                }
                if (!isTokenOf(devotee.get("userId").getAsInt(), token)) {
                    return null;
                }
                devotees.remove(devotee.get("id").getAsInt());
                return reply("Success");
            }
            case "/api/userProfileView": {
                int userId = Integer.parseInt(query.get("userId"));
                if (!isTokenOf(userId, token)) {
                    return null;
                }
                JsonObject user = users.get(userId);
                JsonObject profile = new JsonObject();
                for (String key : new String[]{"firstName", "lastName", "starSign", "email", "phoneNumber", "dateOfBirth", "idProof_type", "idProof_no"}) {
                    profile.add(key, user.get(key));
                }
                return reply("Success", "userProfile", profile);
            }
            case "/api/editUser": {
                int userId = Integer.parseInt(query.get("userId"));
                if (!isTokenOf(userId, token)) {
                    return null;
                }
                JsonObject user = users.get(userId);
                for (String key : new String[]{"firstName", "lastName", "starSign", "phoneNumber", "dateOfBirth", "idProof_type", "idProof_no"}) {
                    if (body.has(key)) {
                        user.add(key, body.get(key));
                    }
                }
                return reply("Success");
            }
            case "/api/addBasketAction": {
                int userId = body.get("userId").getAsInt();
                if (!isTokenOf(userId, token)) {
                    return null;
                }
                JsonObject basket = new JsonObject();
                basket.addProperty("id", nextBasketId++);
                basket.addProperty("userId", userId);
                basket.add("amount", body.get("amount"));
                basket.addProperty("paid", false);
                basket.add("basketItemModelList", basketItems(body));
                baskets.put(basket.get("id").getAsInt(), basket);
                return reply("Success", "basketId", basket.get("id"));
            }
            case "/api/updatePaymentAction": {
                JsonObject basket = baskets.get(body.get("basketId").getAsInt());
                if (basket == null) {
                    return reply("Unknown basket");
                }
                if (!isTokenOf(basket.get("userId").getAsInt(), token)) {
                    return null;
                }
                basket.addProperty("paid", true);
                basket.add("transactionId", body.get("transaction_id"));
                return reply("Success");
            }
            case "/api/pastOrders": {
                int userId = Integer.parseInt(query.get("userId"));
                if (!isTokenOf(userId, token)) {
                    return null;
                }
                JsonArray orders = new JsonArray();
                for (JsonObject basket : baskets.values()) {
                    if (basket.get("userId").getAsInt() == userId && basket.get("paid").getAsBoolean()) {
                        orders.add(basket);
                    }
                }
                return reply("Success", "pastOrder", orders);
            }
            case "/api/updateDeviceToken": {
                JsonObject user = users.get(body.get("userId").getAsInt());
                if (!isTokenOf(body.get("userId").getAsInt(), token)) {
                    return null;
                }
                user.add("deviceToken", body.get("deviceToken"));
                return reply("Success");
            }
            default:
                throw new IllegalArgumentException(path);
        }
    }

    /**
     * One item for each pooja, darshan, hundi and donation of the basket, carrying every kind's id
     * (JSON null where it is not its kind) and the names shown in past orders.
     */
    private JsonArray basketItems(JsonObject basket) {
        JsonArray items = new JsonArray();
        for (JsonElement element : basket.getAsJsonArray("vazhipads")) {
            JsonObject vazhipad = element.getAsJsonObject();
            JsonObject item = item(vazhipad, "vazhipadId", vazhipad.get("vazhipadId"));
            item.add("vazhipadName", findPooja(vazhipad.get("vazhipadId").getAsInt()).get("vazhipadName"));
            item.add("vazhipadDates", vazhipad.get("vazhipadDate"));
            items.add(item);
        }
        for (JsonElement element : basket.getAsJsonArray("darshans")) {
            JsonObject booking = element.getAsJsonObject();
            JsonObject item = item(booking, "darshanId", booking.get("darshanId"));
            for (JsonElement darshan : data.getAsJsonObject("templView").getAsJsonArray("darshans")) {
                if (darshan.getAsJsonObject().get("id").equals(booking.get("darshanId"))) {
                    item.add("darshanName", darshan.getAsJsonObject().get("discription"));
                    item.add("damount", darshan.getAsJsonObject().get("damount"));
                }
            }
            item.add("darshanDates", booking.get("darshanDate"));
            items.add(item);
        }
        for (JsonElement element : basket.getAsJsonArray("hundis")) {
            JsonObject hundi = element.getAsJsonObject();
            JsonObject item = item(hundi, "hundiId", new JsonPrimitive(nextItemId++));
            item.add("hundiAmount", hundi.get("amount"));
            item.add("occasion", hundi.get("occassion"));
            items.add(item);
        }
        for (JsonElement element : basket.getAsJsonArray("donations")) {
            JsonObject donation = element.getAsJsonObject();
            JsonObject item = item(donation, "donationId", new JsonPrimitive(nextItemId++));
            item.add("donationAmount", donation.get("amount"));
            item.add("donationDscr", data.getAsJsonArray("donationTypes").get(donation.get("donationType").getAsInt() - 1));
            items.add(item);
        }
        return items;
    }

    private JsonObject item(JsonObject booking, String idKey, JsonElement id) {
        JsonObject item = booking.deepCopy();
        for (String key : new String[]{"vazhipadId", "hundiId", "hundiAmount", "donationId", "darshanId"}) {
            item.add(key, JsonNull.INSTANCE);
        }
        item.add(idKey, id);
        item.add("devoName", devotees.get(booking.get("devoId").getAsInt()).get("devoName"));
        return item;
    }

    private JsonObject findPooja(int id) {
        JsonObject temple = data.getAsJsonObject("templView");
        JsonArray poojas = temple.getAsJsonArray("templePopularVazhipadList").deepCopy();
        for (JsonElement category : temple.getAsJsonArray("moreVazhipad")) {
            poojas.addAll(category.getAsJsonObject().getAsJsonArray("normalVazhipadModels"));
        }
        for (JsonElement pooja : poojas) {
            if (pooja.getAsJsonObject().get("id").getAsInt() == id) {
                return pooja.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No pooja " + id);
    }

    private JsonObject findUser(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private boolean isTokenOf(int userId, String token) {
        JsonObject user = users.get(userId);
        return user != null && user.has("token") && user.get("token").getAsString().equals(token);
    }

    private String newOtp(JsonObject user) {
        String otp = String.format("%04d", random.nextInt(10000));
        user.addProperty("otp", otp);
        System.out.println("OTP for " + user.get("email").getAsString() + " (user " + user.get("id") + "): " + otp);
        return otp;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** A reply with the given message and, after it, pairs of a key and a value. */
    private static JsonObject reply(String message, Object... pairs) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        for (int i = 0; i < pairs.length; i += 2) {
            reply.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return reply;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static byte[] bytes(JsonObject reply) {
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
