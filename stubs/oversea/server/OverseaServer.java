/* Stand-in for the SDK's backend (the sdk-login and sdk-pay services that OverseaApi calls): a small HTTP
   server on 127.0.0.1 that answers those POST endpoints with the {"errCode":1,"msg":..,"data":..} envelope
   (any other errCode is an error) and keeps apps (from apps.json beside it), accounts, sessions, codes and
   orders in memory. Verification codes go to the log as an SMS gateway would send them. It also serves the
   account cancellation page (/sdk-login/accountCancellation) that AccountCancellationWeb shows. */
package oversea.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sx.http.gson.Gson;
import com.sx.http.gson.JsonArray;
import com.sx.http.gson.JsonElement;
import com.sx.http.gson.JsonObject;
import com.sx.http.gson.JsonParseException;
import com.sx.http.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class OverseaServer {

    private static final String[] PREFIXES = {"/sdk-login/", "/sdk-pay/"};

    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("api/active", "api/ingame",
            "api/facebook/login", "api/facebook/getFriends", "api/google/login", "api/v2/touristLogin",
            "api/android/findUserInfoByDevice", "bind/bindAndLogin", "bind/queryStatusAndLogin", "bind/thirdAccount",
            "api/mobile/login", "api/getMobileCode", "api/resetPwd", "api/mobile/register", "api/token/login",
            "api/launchlogin", "api/collect/roleInfo", "api/cancel", "api/cancelBack", "api/google/pay",
            "api/sdk/bindMobile", "api/sdk/queryBindStatus", "api/pay/order", "api/google/product/list"));

    private static final int OK = 1;
    private static final int BAD_PARAMS = 2001;
    private static final int UNKNOWN_APP = 2002;
    private static final int WRONG_APPKEY = 2003;
    private static final int TOKEN_INVALID = 2004;
    private static final int WRONG_CODE = 2005;
    private static final int WRONG_PASSWORD = 2006;
    private static final int NO_ACCOUNT = 2007;
    private static final int MOBILE_TAKEN = 2008;
    private static final int ALREADY_BOUND = 2009;
    private static final int THIRD_TAKEN = 2010;
    private static final int WRONG_SIGN = 2011;
    private static final int NO_ORDER = 2012;
    private static final int ORDER_PAID = 2013;

    /** The fields of the app's ReqAddOrderBody that its sign covers (all of them but sign). */
    private static final String[] ORDER_SIGN_FIELDS = {"payType", "aversion", "customStr", "money", "noLogin",
            "object", "sid", "token", "appId", "appkey", "channelId", "sysVersion", "sdkVersion", "deviceId"};

    /** An account whose cancellation was asked for is deleted when this time has passed. */
    private static final long CANCEL_PERIOD_MS = 7L * 24 * 60 * 60 * 1000;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();           // token -> userId
    private final Map<String, String> tokenLoginTypes = new HashMap<>();  // token -> login type
    private final Map<String, String> thirdAccounts = new HashMap<>();    // provider:accountId -> userId
    private final Map<String, String> mobiles = new HashMap<>();          // mobile -> userId
    private final Map<String, String> touristDevices = new HashMap<>();   // device id -> userId
    private final Map<String, String> lastUserOnDevice = new HashMap<>(); // any id of a device -> userId
    private final Map<String, String> codes = new HashMap<>();            // mobile|type -> code
    private final Map<String, String> lastCodes = new HashMap<>();        // mobile -> last code sent
    private final Map<String, Order> orders = new HashMap<>();            // changeId -> order
    private final Map<String, List<String>> received = new HashMap<>();   // endpoint -> request bodies
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private HttpServer server;
    private String baseUrl;

    public OverseaServer() {
        try (InputStream in = OverseaServer.class.getResourceAsStream("apps.json")) {
            AppsFile file = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), AppsFile.class);
            for (App app : file.apps) {
                apps.put(app.appId, app);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read apps.json", e);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last verification code sent to this number, as its SMS inbox would show it; null if none. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Sets the latest version code that api/ingame reports for the app. */
    public synchronized void setLatestVersionCode(String appId, int versionCode) {
        apps.get(appId).latestVersionCode = versionCode;
    }

    /** The request bodies received at an endpoint, e.g. "api/launchlogin", oldest first. */
    public synchronized List<String> received(String endpoint) {
        List<String> bodies = received.get(endpoint);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    /** Whether the order with this changeId has been paid through api/google/pay. */
    public synchronized boolean isPaid(String changeId) {
        Order order = orders.get(changeId);
        return order != null && order.paid;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String url = new OverseaServer().start(port);
        System.out.println("OverseaServer (stand-in for the SDK backend) listening on " + url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String endpoint = null;
            for (String prefix : PREFIXES) {
                if (path.startsWith(prefix)) {
                    endpoint = path.substring(prefix.length());
                }
            }
            if ("/sdk-login/accountCancellation".equals(path)) {
                cancellationPage(exchange);
                return;
            }
            if (!ENDPOINTS.contains(endpoint) || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "{}");
                return;
            }
            String body = readBody(exchange.getRequestBody());
            JsonObject reply;
            synchronized (this) {
                try {
                    JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    List<String> bodies = received.get(endpoint);
                    if (bodies == null) {
                        bodies = new ArrayList<>();
                        received.put(endpoint, bodies);
                    }
                    bodies.add(body);
                    reply = envelope(OK, "success", answer(endpoint, request));
                } catch (Fault fault) {
                    reply = envelope(fault.code, fault.getMessage(), null);
                } catch (JsonParseException | IllegalStateException e) {
                    reply = envelope(BAD_PARAMS, "bad request body", null);
                }
            }
            send(exchange, 200, gson.toJson(reply));
        } finally {
            exchange.close();
        }
    }

    /** The data of the reply; null for the endpoints that answer no data. */
    private JsonElement answer(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "api/active":
                checkedApp(req);
                return new JsonObject();
            case "api/ingame":
                return inGame(checkedApp(req));
            case "api/google/product/list":
                return productList(app(req));
            case "api/v2/touristLogin":
                return touristLogin(req);
            case "api/google/login":
                require(req, "accountId", "idToken");
                return login(thirdUser("google", str(req, "accountId"), null), "101", req);
            case "api/facebook/login":
                require(req, "accountId", "userToken");
                return login(thirdUser("facebook", str(req, "accountId"), str(req, "nickname")), "102", req);
            case "api/android/findUserInfoByDevice":
                return findUserInfoByDevice(req);
            case "api/getMobileCode":
                sendCode(req);
                return null;
            case "api/mobile/register":
                return register(req);
            case "api/mobile/login":
                return mobileLogin(req);
            case "api/resetPwd":
                resetPassword(req);
                return null;
            case "api/sdk/bindMobile":
                bindMobile(req);
                return null;
            case "api/sdk/queryBindStatus":
                JsonObject bindState = new JsonObject();
                bindState.addProperty("isBind", userByToken(str(req, "token")).mobile != null ? 1 : 0);
                return bindState;
            case "api/token/login":
                return tokenLogin(req);
            case "bind/thirdAccount":
                bindThirdAccount(req);
                return null;
            case "bind/queryStatusAndLogin":
                return queryStatusAndLogin(req);
            case "bind/bindAndLogin":
                return bindAndLogin(req);
            case "api/cancel":
                cancel(userByToken(str(req, "token")));
                return null;
            case "api/cancelBack":
                userByToken(str(req, "token")).cancelAt = null;
                return null;
            case "api/collect/roleInfo":
                userByToken(str(req, "token"));
                require(req, "roleId");
                return null;
            case "api/launchlogin":
                require(req, "loginWay");
                return null;
            case "api/facebook/getFriends":
                return friends(req);
            case "api/pay/order":
                return addOrder(req);
            case "api/google/pay":
                return googlePay(req);
            default:
                return null;
        }
    }

    // ---- apps ----

    private App app(JsonObject req) {
        App app = apps.get(str(req, "appId"));
        if (app == null) {
            throw new Fault(UNKNOWN_APP, "unknown app");
        }
        return app;
    }

    private App checkedApp(JsonObject req) {
        App app = app(req);
        if (!app.appSecret.equals(str(req, "appkey"))) {
            throw new Fault(WRONG_APPKEY, "wrong appkey");
        }
        return app;
    }

    private JsonElement inGame(App app) {
        JsonObject vinfo = new JsonObject();
        vinfo.addProperty("lastVer", app.latestVersionCode);
        vinfo.addProperty("downUrl", app.downloadId);
        JsonObject data = new JsonObject();
        data.add("vinfo", vinfo);
        data.addProperty("firstkind", app.loginShowType);
        return data;
    }

    private JsonElement productList(App app) {
        JsonArray products = new JsonArray();
        for (String product : app.products) {
            products.add(product);
        }
        JsonObject data = new JsonObject();
        data.add("products", products);
        return data;
    }

    // ---- accounts and sessions ----

    private User newUser(String username) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.username = username == null || username.isEmpty() ? "Player" + user.userId : username;
        user.regTime = System.currentTimeMillis() / 1000;
        users.put(user.userId, user);
        return user;
    }

    /** The account with this id, or null when there is none or its cancellation period is over. */
    private User live(String userId) {
        User user = userId == null ? null : users.get(userId);
        if (user != null && user.cancelAt != null && System.currentTimeMillis() - user.cancelAt >= CANCEL_PERIOD_MS) {
            users.remove(userId);
            tokens.values().removeIf(userId::equals);
            thirdAccounts.values().removeIf(userId::equals);
            mobiles.values().removeIf(userId::equals);
            touristDevices.values().removeIf(userId::equals);
            lastUserOnDevice.values().removeIf(userId::equals);
            return null;
        }
        return user;
    }

    private User userByToken(String token) {
        User user = live(tokens.get(token));
        if (user == null) {
            throw new Fault(TOKEN_INVALID, "token invalid");
        }
        return user;
    }

    /** Issues a token for the user and remembers the user as the last one on the request's device. */
    private String session(User user, String loginType, JsonObject req) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        tokenLoginTypes.put(token, loginType);
        user.loggedIn = true;
        user.lastLoginType = loginType;
        for (String key : new String[]{"deviceId", "adId", "androidId", "imei"}) {
            String id = str(req, key);
            if (!id.isEmpty()) {
                lastUserOnDevice.put(id, user.userId);
            }
        }
        return token;
    }

    /** A ResultCommonLoginBody for a new session of the user. */
    private JsonObject login(User user, String loginType, JsonObject req) {
        String hasRegistered = user.loggedIn ? "1" : "0";
        JsonObject data = new JsonObject();
        data.addProperty("token", session(user, loginType, req));
        data.addProperty("userId", user.userId);
        data.addProperty("username", user.username);
        data.addProperty("loginType", loginType);
        data.addProperty("hasRegistered", hasRegistered);
        data.addProperty("regTime", String.valueOf(user.regTime));
        data.addProperty("hasBindMobile", user.mobile != null ? 1 : 0);
        data.addProperty("isBindSdkUserId", boundOtherThan(user, loginType) ? 1 : 0);
        data.addProperty("isCancelTimeLimit", user.cancelAt != null ? 1 : 0);
        data.addProperty("cancelTimeLimit", cancelTimeLeft(user));
        return data;
    }

    /** Whether a Google or Facebook account other than the one of this login is bound to the user. */
    private boolean boundOtherThan(User user, String loginType) {
        for (String provider : user.third.keySet()) {
            if (!loginType.equals("google".equals(provider) ? "101" : "102")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the account's cancellation period, unless it has started already. */
    private void cancel(User user) {
        if (user.cancelAt == null) {
            user.cancelAt = System.currentTimeMillis();
        }
    }

    /**
     * The account cancellation page of the token's account (GET, with appId and token in the query),
     * whose form POSTs the same fields back to ask for the cancellation; an unknown token gets 401.
     */
    private void cancellationPage(HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> fields = formFields(post ? readBody(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery());
        String token = fields.getOrDefault("token", "");
        int status = 200;
        String body;
        synchronized (this) {
            try {
                User user = userByToken(token);
                if (post) {
                    cancel(user);
                }
                String state = user.cancelAt == null ? "active"
                        : "cancellation requested, the account is deleted in " + cancelTimeLeft(user) + " s";
                body = "<h1>Account cancellation</h1><p>Account " + html(user.username) + " (" + user.userId + "): " + state
                        + "</p><form method=\"post\" action=\"accountCancellation\">"
                        + "<input type=\"hidden\" name=\"appId\" value=\"" + html(fields.getOrDefault("appId", "")) + "\">"
                        + "<input type=\"hidden\" name=\"token\" value=\"" + html(token) + "\">"
                        + "<button type=\"submit\">Cancel this account</button></form>";
            } catch (Fault fault) {
                status = 401;
                body = "<h1>Account cancellation</h1><p>Error " + fault.code + ": " + fault.getMessage() + "</p>";
            }
        }
        send(exchange, status, "<!DOCTYPE html><html><body>" + body + "</body></html>", "text/html; charset=utf-8");
    }

    private long cancelTimeLeft(User user) {
        if (user.cancelAt == null) {
            return 0;
        }
        return Math.max(0, (user.cancelAt + CANCEL_PERIOD_MS - System.currentTimeMillis()) / 1000);
    }

    private User thirdUser(String provider, String accountId, String username) {
        User user = live(thirdAccounts.get(provider + ":" + accountId));
        if (user == null) {
            user = newUser(username);
            bind(user, provider, accountId);
        }
        return user;
    }

    private void bind(User user, String provider, String accountId) {
        user.third.put(provider, accountId);
        thirdAccounts.put(provider + ":" + accountId, user.userId);
    }

    private JsonElement touristLogin(JsonObject req) {
        String device = str(req, "deviceId").isEmpty() ? str(req, "androidId") : str(req, "deviceId");
        if (device.isEmpty()) {
            throw new Fault(BAD_PARAMS, "deviceId missing");
        }
        User user = live(str(req, "uniqueId"));
        if (user == null || user.touristDevice == null) {
            user = live(touristDevices.get(device));
        }
        if (user == null) {
            user = newUser("Guest" + nextUserId);
            user.touristDevice = device;
            touristDevices.put(device, user.userId);
        }
        return login(user, "103", req);
    }

    private JsonElement findUserInfoByDevice(JsonObject req) {
        require(req, "deviceId");
        User user = live(lastUserOnDevice.get(str(req, "deviceId")));
        if (user == null) {
            throw new Fault(NO_ACCOUNT, "no account on this device");
        }
        return login(user, user.lastLoginType, req);
    }

    private JsonElement tokenLogin(JsonObject req) {
        String token = str(req, "token");
        User user = userByToken(token);
        user.loggedIn = true;
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userId", user.userId);
        data.addProperty("username", user.username);
        data.addProperty("regTime", String.valueOf(user.regTime));
        data.addProperty("isCancelTimeLimit", user.cancelAt != null ? "1" : "0");
        data.addProperty("cancelTimeLimit", String.valueOf(cancelTimeLeft(user)));
        data.addProperty("isBindMobile", user.mobile != null ? 1 : 0);
        data.addProperty("isBindSdkUserId", boundOtherThan(user, tokenLoginTypes.get(token)) ? 1 : 0);
        return data;
    }

    // ---- mobile accounts and codes ----

    private void sendCode(JsonObject req) {
        require(req, "mobile", "type");
        String mobile = str(req, "mobile");
        String type = str(req, "type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            throw new Fault(BAD_PARAMS, "unknown code type");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, code);
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    /** Checks the code last sent to the number for this type (1 login/bind, 2 reset, 3 register) and uses it up. */
    private void useCode(String mobile, int type, String code) {
        String key = mobile + "|" + type;
        if (!code.equals(codes.get(key))) {
            throw new Fault(WRONG_CODE, "wrong verification code");
        }
        codes.remove(key);
    }

    private JsonElement register(JsonObject req) {
        require(req, "mobile", "password", "code");
        String mobile = str(req, "mobile");
        if (live(mobiles.get(mobile)) != null) {
            throw new Fault(MOBILE_TAKEN, "mobile already registered");
        }
        useCode(mobile, 3, str(req, "code"));
        User user = newUser(mobile);
        user.mobile = mobile;
        user.password = str(req, "password");
        mobiles.put(mobile, user.userId);
        return login(user, "100", req);
    }

    private JsonElement mobileLogin(JsonObject req) {
        require(req, "mobile", "password");
        User user = live(mobiles.get(str(req, "mobile")));
        if (user == null || !user.password.equals(str(req, "password"))) {
            throw new Fault(WRONG_PASSWORD, "wrong mobile or password");
        }
        return login(user, "100", req);
    }

    private void resetPassword(JsonObject req) {
        require(req, "mobile", "code", "newPassword");
        String mobile = str(req, "mobile");
        User user = live(mobiles.get(mobile));
        if (user == null) {
            throw new Fault(NO_ACCOUNT, "no account with this mobile");
        }
        useCode(mobile, 2, str(req, "code"));
        user.password = str(req, "newPassword");
    }

    private void bindMobile(JsonObject req) {
        User user = userByToken(str(req, "token"));
        require(req, "mobile", "password", "code");
        String mobile = str(req, "mobile");
        if (user.mobile != null) {
            throw new Fault(ALREADY_BOUND, "a mobile is already bound to this account");
        }
        if (live(mobiles.get(mobile)) != null) {
            throw new Fault(MOBILE_TAKEN, "mobile already registered");
        }
        useCode(mobile, 1, str(req, "code"));
        user.mobile = mobile;
        user.password = str(req, "password");
        mobiles.put(mobile, user.userId);
    }

    // ---- third-party accounts ----

    private String provider(JsonObject req) {
        String type = str(req, "type");
        if (type.equals("3")) {
            return "google";
        } else if (type.equals("2")) {
            return "facebook";
        }
        throw new Fault(BAD_PARAMS, "unknown account type");
    }

    private JsonObject thirdAccount(JsonObject req) {
        JsonElement account = req.get("thirdAccount");
        if (account == null || !account.isJsonObject() || str(account.getAsJsonObject(), "accountId").isEmpty()) {
            throw new Fault(BAD_PARAMS, "thirdAccount missing");
        }
        return account.getAsJsonObject();
    }

    private void bindThirdAccount(JsonObject req) {
        User user = userByToken(str(req, "token"));
        String provider = provider(req);
        String accountId = str(thirdAccount(req), "accountId");
        User owner = live(thirdAccounts.get(provider + ":" + accountId));
        if (owner == user) {
            return;
        }
        if (owner != null) {
            throw new Fault(THIRD_TAKEN, "account already bound to another user");
        }
        if (user.third.containsKey(provider)) {
            throw new Fault(ALREADY_BOUND, "another " + provider + " account is bound to this user");
        }
        bind(user, provider, accountId);
    }

    private JsonObject bindState(int bindStatus, int isFirstBind, User user, String provider, JsonObject req) {
        JsonObject state = new JsonObject();
        state.addProperty("bindStatus", bindStatus);
        state.addProperty("isFirstBind", isFirstBind);
        if (user != null) {
            JsonObject data = new JsonObject();
            data.addProperty("appId", str(req, "appId"));
            data.addProperty("userId", user.userId);
            data.addProperty("token", session(user, "google".equals(provider) ? "101" : "102", req));
            state.add("data", data);
        }
        return state;
    }

    private JsonElement queryStatusAndLogin(JsonObject req) {
        String provider = provider(req);
        String accountId = str(req, "accountId").isEmpty() ? str(thirdAccount(req), "accountId") : str(req, "accountId");
        User owner = live(thirdAccounts.get(provider + ":" + accountId));
        return bindState(owner != null ? 1 : 0, 0, owner, provider, req);
    }

    private JsonElement bindAndLogin(JsonObject req) {
        String provider = provider(req);
        JsonObject account = thirdAccount(req);
        String accountId = str(account, "accountId");
        User owner = live(thirdAccounts.get(provider + ":" + accountId));
        if (owner != null) {
            return bindState(1, 0, owner, provider, req);
        }
        User user;
        if (str(req, "token").isEmpty()) {
            user = newUser(str(account, "nickname"));
        } else {
            user = userByToken(str(req, "token"));
            if (user.third.containsKey(provider)) {
                throw new Fault(ALREADY_BOUND, "another " + provider + " account is bound to this user");
            }
        }
        bind(user, provider, accountId);
        return bindState(1, 1, user, provider, req);
    }

    private JsonElement friends(JsonObject req) {
        JsonArray found = new JsonArray();
        JsonElement accounts = req.get("accounts");
        if (accounts == null || !accounts.isJsonArray()) {
            throw new Fault(BAD_PARAMS, "accounts missing");
        }
        for (JsonElement element : accounts.getAsJsonArray()) {
            JsonObject friend = element.getAsJsonObject();
            User user = live(thirdAccounts.get("facebook:" + str(friend, "id")));
            if (user != null) {
                JsonObject entry = friend.deepCopy();
                entry.addProperty("userId", user.userId);
                found.add(entry);
            }
        }
        return found;
    }

    // ---- payments ----

    /** The sign that the app's ParamsUtils makes for an order: key=value pairs sorted by key, then md5 with the secret. */
    private String orderSign(JsonObject req, String secret) {
        Map<String, String> fields = new TreeMap<>();
        for (String field : ORDER_SIGN_FIELDS) {
            JsonElement value = req.get(field);
            fields.put(field, value == null || value.isJsonNull() ? "null" : value.getAsString());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(text + "&" + secret);
    }

    private JsonElement addOrder(JsonObject req) {
        App app = app(req);
        if (!orderSign(req, app.appSecret).equals(str(req, "sign"))) {
            throw new Fault(WRONG_SIGN, "wrong sign");
        }
        User user = userByToken(str(req, "token"));
        require(req, "money");
        Order order = new Order();
        order.changeId = app.appId + String.format("%010d", nextOrder++);
        order.appId = app.appId;
        order.userId = user.userId;
        orders.put(order.changeId, order);
        JsonObject data = new JsonObject();
        data.addProperty("changeId", order.changeId);
        return data;
    }

    private JsonElement googlePay(JsonObject req) {
        App app = app(req);
        String token = str(req, "token");
        if (!md5(app.appSecret + "_" + token).equals(str(req, "sign"))) {
            throw new Fault(WRONG_SIGN, "wrong sign");
        }
        User user = userByToken(token);
        require(req, "purchaseData");
        JsonObject purchase = JsonParser.parseString(str(req, "purchaseData")).getAsJsonObject();
        Order order = orders.get(str(purchase, "obfuscatedProfileId"));
        if (order == null || !order.userId.equals(user.userId) || !order.appId.equals(app.appId)) {
            throw new Fault(NO_ORDER, "no such order");
        }
        if (order.paid) {
            throw new Fault(ORDER_PAID, "order already paid");
        }
        order.paid = true;
        JsonObject data = new JsonObject();
        // Google test purchases carry no orderId.
        data.addProperty("test", str(purchase, "orderId").isEmpty());
        return data;
    }

    // ---- helpers ----

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static void require(JsonObject req, String... keys) {
        for (String key : keys) {
            if (str(req, key).isEmpty()) {
                throw new Fault(BAD_PARAMS, key + " missing");
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject envelope(int errCode, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", errCode);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** The fields of a query string or form body, e.g. "a=1&b=x%20y". */
    private static Map<String, String> formFields(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, json, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, String text, String contentType) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class AppsFile {
        List<App> apps;
    }

    private static class App {
        String appId;
        String appSecret;
        List<String> products;
        int latestVersionCode;
        String downloadId;
        String loginShowType;
    }

    private static class User {
        String userId;
        String username;
        long regTime;
        String mobile;
        String password;
        String touristDevice;
        String lastLoginType;
        boolean loggedIn;
        Long cancelAt;
        final Map<String, String> third = new HashMap<>(); // provider -> accountId
    }

    private static class Order {
        String changeId;
        String appId;
        String userId;
        boolean paid;
    }
}
