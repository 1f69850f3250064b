package server;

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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stands in for the app's back-end servers (config centre, update service, merchant API and file
 * host), on 127.0.0.1 at the port of the app's settings file (src/main/assets/app_config.properties),
 * which also holds the key pairs of the encrypted envelope. It keeps users, tokens, orders, bound
 * codes, versions and files in memory, seeded from stubs/server/data.json, and answers in the
 * app's envelopes: {code, message, data} for the config centre, {retCode, retMsg, retData} for
 * plain requests, and {retCode, retMsg, data:{resKey, resData}} for encrypted ones
 * ({reqKey, reqData}) and the appcheck service.
 * <p>
 * Page bundles of the weex versions are served unpacked under weex/&lt;version&gt;/ (the app's
 * WeexServer is baseUrl + "weex"), update packages, uploaded images and other files under files/
 * (a multipart POST on any path is an upload). The host (a test,
 * the start command) plays the payer of a QR order by requesting its code url (pay/&lt;tradeNo&gt;).
 */
public class AppServer {

    public static final String SETTINGS = "src/main/assets/app_config.properties";
    public static final String DATA = "stubs/server/data.json";
    static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    static final long ORDER_LIFETIME_MS = 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final String baseUrl;
    private final PublicKey appPublicKey;
    private final PrivateKey serverPrivateKey;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The analytics events the app has sent to the stats service. */
    public final JsonArray statsEvents = new JsonArray();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> boundCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static class Session {
        final String loginName;
        final String token;
        final String refreshToken;
        long expiresAt;

        Session(String loginName, long expiresAt) {
            this.loginName = loginName;
            this.token = random(32);
            this.refreshToken = random(32);
            this.expiresAt = expiresAt;
        }
    }

    /** Starts on the settings of the app, seeded with the data file beside this class. */
    public static AppServer start() throws IOException {
        return start(new File(SETTINGS), new File(DATA));
    }

    public static AppServer start(File settingsFile, File dataFile) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        AppServer server = new AppServer(settings, data);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("serving at " + start().baseUrl());
    }

    private AppServer(Properties settings, JsonObject data) throws IOException {
        String host = settings.getProperty("server.host");
        int port = Integer.parseInt(settings.getProperty("server.port"));
        this.baseUrl = "http://" + host + ":" + port + "/";
        this.data = data;
        try {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            appPublicKey = rsa.generatePublic(new X509EncodedKeySpec(decode(settings.getProperty("app.publicKey"))));
            serverPrivateKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(decode(settings.getProperty("server.privateKey"))));
        } catch (Exception e) {
            throw new IOException("bad key in settings", e);
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("loginName").getAsString(), user.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), file.getValue().isJsonObject() ? zip(file.getValue().getAsJsonObject())
                    : file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            if (path.startsWith("/weex/")) {
                byte[] page = weexPage(path.substring("/weex/".length()));
                send(exchange, page == null ? 404 : 200, page == null ? new byte[0] : page, "application/javascript");
                return;
            }
            String type = header(exchange, "Content-Type");
            if (type.startsWith("multipart/form-data")) {
                send(exchange, 200, reply(upload(exchange.getRequestBody().readAllBytes(), type), false));
                return;
            }
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            boolean encrypted = body.has("reqKey") && body.has("reqData");
            if (encrypted) {
                body = open(body);
            }
            for (Map.Entry<String, String> param : query(exchange).entrySet()) {
                body.addProperty(param.getKey(), param.getValue());
            }
            Reply reply = route(path, body, exchange);
            if (reply == null) {
                send(exchange, 404, "{\"retCode\":\"000404\",\"retMsg\":\"no such service\"}");
            } else {
                send(exchange, 200, reply(reply, encrypted || path.contains("/appcheck/")));
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"retCode\":\"000500\",\"retMsg\":" + GSON.toJson(String.valueOf(e.getMessage())) + "}");
        }
    }

    private Reply route(String path, JsonObject body, HttpExchange exchange) {
        if (path.endsWith("/config/get")) {
            return configGet(body);
        } else if (path.endsWith("/netconfig/fetchNetConfigList")) {
            return fetchNetConfigList(body);
        } else if (path.endsWith("/appcheck/v1/version/checkWeexUpdate")) {
            JsonObject weex = latest("weex");
            return Reply.ok(object("weexVersion", weex == null ? "" : weex.get("version").getAsString()));
        } else if (path.endsWith("/appcheck/v1/version/checkAppUpdate")) {
            return checkAppUpdate(body, exchange);
        } else if (path.startsWith("/pay/")) {
            return pay(path.substring("/pay/".length()), body);
        } else if (path.endsWith("/api/qr/user/login")) {
            return login(body);
        } else if (path.endsWith("/api/qr/user/refresh")) {
            return refresh(body);
        } else if (path.endsWith("/sdk/oauth")) {
            return sdkOauth(body);
        } else if (path.endsWith("/1.1/stats/collect")) {
            synchronized (statsEvents) {
                statsEvents.addAll(body.getAsJsonArray("events"));
                return Reply.ok(object("received", String.valueOf(statsEvents.size())));
            }
        } else if (!path.contains("/api/qr/")) {
            return null;
        }
        Session session = sessions.get(header(exchange, "Authorization"));
        if (session == null) {
            return Reply.fail("000104", "登录信息失效，请重新登录");
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            return Reply.fail("000103", "登录已过期，请重新登录");
        }
        if (path.endsWith("/api/qr/transaction/create")) {
            return createOrder(body);
        } else if (path.endsWith("/api/qr/transaction/micropay")) {
            return microPay(body);
        } else if (path.endsWith("/api/qr/transaction/query")) {
            return queryOrder(body);
        } else if (path.endsWith("/api/qr/transaction/refresh")) {
            return refreshOrder(body);
        } else if (path.endsWith("/api/qr/qrcode/bind")) {
            return bindCode(body);
        } else if (path.endsWith("/api/qr/appupgrade/hotUpdate")) {
            return hotUpdate(exchange);
        }
        return null;
    }

    // ---- uploads

    /**
     * A multipart upload, on whatever path the page names: each file part is kept and served under
     * files/upload/; retData gives each part's name its file url, or its text for a plain field.
     */
    private Reply upload(byte[] raw, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        JsonObject uploaded = new JsonObject();
        boolean hasFile = false;
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int bodyStart = part.indexOf("\r\n\r\n");
            if (bodyStart < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, bodyStart);
            byte[] content = part.substring(bodyStart + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = disposition(head, "name");
            String fileName = disposition(head, "filename");
            if (fileName == null) {
                uploaded.addProperty(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String key = "upload/" + random(8) + "-" + fileName;
                files.put(key, content);
                uploaded.addProperty(name, baseUrl + "files/" + key);
                hasFile = true;
            }
        }
        return hasFile ? Reply.ok(uploaded) : Reply.fail("000400", "没有上传文件");
    }

    private static String disposition(String head, String key) {
        Matcher matcher = Pattern.compile("(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- config centre and versions

    private Reply configGet(JsonObject body) {
        if (str(body, "appId").isEmpty()) {
            return Reply.zf("000001", "appId is empty", null);
        }
        if ("00002".equals(str(body, "configType"))) {
            JsonArray list = new JsonArray();
            for (String clientType : new String[]{"weex", "app"}) {
                JsonObject version = latest(clientType);
                if (version != null) {
                    list.add(upgradeInfo(version));
                }
            }
            return Reply.zf("000000", "", list.toString());
        }
        JsonObject config = new JsonObject();
        config.addProperty("updateflag", 1);
        config.add("resultObj", services());
        return Reply.zf("000000", "", config.toString());
    }

    private Reply fetchNetConfigList(JsonObject body) {
        if (str(body, "appId").isEmpty()) {
            return Reply.fail("000001", "appId is empty");
        }
        JsonObject retData = new JsonObject();
        retData.add("resultObj", services());
        return Reply.ok(retData);
    }

    private JsonArray services() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("services")) {
            JsonObject service = new JsonObject();
            service.addProperty("serviceId", str(element.getAsJsonObject(), "serviceId"));
            service.addProperty("baseUrl", baseUrl + str(element.getAsJsonObject(), "path"));
            service.addProperty("host", "");
            service.addProperty("password", "");
            service.addProperty("cerString", "");
            list.add(service);
        }
        return list;
    }

    private JsonObject latest(String clientType) {
        JsonObject latest = null;
        for (JsonElement element : data.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            if (clientType.equals(str(version, "clientType"))
                    && (latest == null || compare(str(version, "version"), str(latest, "version")) > 0)) {
                latest = version;
            }
        }
        return latest;
    }

    /** A file of a page bundle, as &lt;version&gt;/&lt;path in the bundle's zip&gt;. */
    private byte[] weexPage(String versionAndPath) {
        int slash = versionAndPath.indexOf('/');
        for (JsonElement element : data.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            JsonElement bundle = data.getAsJsonObject("files").get(str(version, "file"));
            if ("weex".equals(str(version, "clientType")) && slash > 0
                    && str(version, "version").equals(versionAndPath.substring(0, slash)) && bundle.isJsonObject()) {
                String page = str(bundle.getAsJsonObject(), versionAndPath.substring(slash + 1));
                return page.isEmpty() ? null : page.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private JsonObject upgradeInfo(JsonObject version) {
        String file = str(version, "file");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"clientType", "version", "descTitle", "clientDesc", "mustUp", "isNative"}) {
            info.addProperty(key, str(version, key));
        }
        info.addProperty("updateUrl", baseUrl + "files/" + file);
        info.addProperty("remoteUrl", baseUrl + "files/" + file);
        info.addProperty("packageSize", files.get(file).length);
        info.addProperty("verifyCode", verifyCode(files.get(file)));
        return info;
    }

    /** Base64 of the file's MD5 hex, wrapped with this server's own private key. */
    private String verifyCode(byte[] file) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                hex.append(String.format("%02X", b));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, serverPrivateKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply checkAppUpdate(JsonObject body, HttpExchange exchange) {
        String clientVer = str(body, "clientVer").isEmpty() ? header(exchange, "X-Client-Ver") : str(body, "clientVer");
        JsonObject app = latest("app");
        JsonObject result = new JsonObject();
        boolean newer = app != null && compare(str(app, "version"), clientVer.isEmpty() ? "0" : clientVer) > 0;
        result.addProperty("isNeedUpdate", newer ? "01" : "00");
        if (newer) {
            JsonObject info = upgradeInfo(app);
            for (String key : new String[]{"mustUp", "updateUrl", "descTitle", "clientDesc"}) {
                result.add(key, info.get(key));
            }
            result.addProperty("aimVersion", str(app, "version"));
        }
        return Reply.ok(result);
    }

    private Reply hotUpdate(HttpExchange exchange) {
        JsonArray list = new JsonArray();
        String[][] kinds = {{"app", "APP_UPGRADE", "X-Client-Ver"}, {"weex", "HOT_UPATE", "X-Client-html-Ver"}};
        for (String[] kind : kinds) {
            JsonObject version = latest(kind[0]);
            String current = header(exchange, kind[2]).replace("v", "");
            if (version != null && compare(str(version, "version"), current.isEmpty() ? "0" : current) > 0) {
                JsonObject info = upgradeInfo(version);
                JsonObject mode = new JsonObject();
                mode.addProperty("upgradeType", kind[1]);
                mode.add("upgradeUrl", info.get("updateUrl"));
                mode.addProperty("upgradeMust", Integer.parseInt(str(version, "mustUp")));
                mode.add("upgradeTitle", info.get("descTitle"));
                mode.add("upgradeDesc", info.get("clientDesc"));
                mode.add("verifyCode", info.get("verifyCode"));
                list.add(mode);
            }
        }
        return Reply.ok(list);
    }

    // ---- users and tokens

    private Reply login(JsonObject body) {
        JsonObject user = users.get(str(body, "loginName"));
        if (user == null || !str(user, "password").equals(str(body, "password"))) {
            return Reply.fail("000101", "用户名或密码错误");
        }
        return Reply.ok(issue(str(user, "loginName")));
    }

    /** The SDK facade's sign-in: a token for an app id and secret of the data file's sdkApps. */
    private Reply sdkOauth(JsonObject body) {
        for (JsonElement app : data.getAsJsonArray("sdkApps")) {
            if (str(app.getAsJsonObject(), "appId").equals(str(body, "appId"))
                    && str(app.getAsJsonObject(), "secret").equals(str(body, "secret"))) {
                return Reply.ok(object("accessToken", random(32)));
            }
        }
        return Reply.fail("000101", "appId或secret错误");
    }

    private Reply refresh(JsonObject body) {
        Session old = refreshTokens.remove(str(body, "refreshtoken"));
        if (old == null) {
            return Reply.fail("000104", "登录信息失效，请重新登录");
        }
        sessions.remove(old.token);
        return Reply.ok(issue(old.loginName));
    }

    private JsonObject issue(String loginName) {
        Session session = new Session(loginName, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        sessions.put(session.token, session);
        refreshTokens.put(session.refreshToken, session);
        JsonObject user = users.get(loginName);
        JsonObject result = object("token", session.token);
        result.addProperty("refreshtoken", session.refreshToken);
        result.addProperty("expirein", String.valueOf(TOKEN_LIFETIME_MS / 1000));
        result.addProperty("scope", "merchant");
        result.addProperty("loginName", loginName);
        result.addProperty("shopNo", str(user, "shopNo"));
        result.addProperty("termId", str(user, "termId"));
        return result;
    }

    // ---- orders

    private Reply createOrder(JsonObject body) {
        if (!validOrder(body)) {
            return Reply.fail("PT1008", "订单参数错误");
        }
        JsonObject order = newOrder(body, "WAITING");
        return Reply.ok(orderView(order));
    }

    private Reply microPay(JsonObject body) {
        if (!validOrder(body)) {
            return Reply.fail("PT1008", "订单参数错误");
        }
        String payMode = payMode(str(body, "authCode"));
        if (payMode == null) {
            return Reply.fail("PT10FF", "付款码无效");
        }
        JsonObject order = newOrder(body, "SUCCESS");
        paid(order, payMode);
        JsonObject view = orderView(order);
        view.addProperty("needQuery", "0");
        return Reply.ok(view);
    }

    private Reply queryOrder(JsonObject body) {
        JsonObject order = findOrder(body);
        if (order == null) {
            return Reply.fail("PT1004", "订单不存在");
        }
        synchronized (order) {
            if ("SUCCESS".equals(str(order, "status"))) {
                return Reply.ok(orderView(order));
            }
            if (order.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                return Reply.fail("PT1006", "订单已超时");
            }
            return Reply.fail("PT00C0", "等待用户付款");
        }
    }

    private Reply refreshOrder(JsonObject body) {
        JsonObject order = findOrder(body);
        if (order == null) {
            return Reply.fail("PT1004", "订单不存在");
        }
        synchronized (order) {
            if ("SUCCESS".equals(str(order, "status"))) {
                return Reply.fail("PT1005", "订单已支付");
            }
            order.addProperty("expiresAt", System.currentTimeMillis() + ORDER_LIFETIME_MS);
            return Reply.ok(orderView(order));
        }
    }

    /** The payer pays a QR order: its code url is baseUrl + "pay/" + tradeNo. */
    private Reply pay(String tradeNo, JsonObject body) {
        JsonObject order = orders.get(tradeNo);
        if (order == null) {
            return Reply.fail("PT1004", "订单不存在");
        }
        synchronized (order) {
            if (!"WAITING".equals(str(order, "status"))) {
                return Reply.fail("PT1005", "订单已支付");
            }
            if (order.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                return Reply.fail("PT1006", "订单已超时");
            }
            order.addProperty("status", "SUCCESS");
            paid(order, str(body, "payMode").isEmpty() ? "WECHAT" : str(body, "payMode"));
            return Reply.ok(orderView(order));
        }
    }

    private boolean validOrder(JsonObject body) {
        try {
            return !str(body, "shopNo").isEmpty() && !str(body, "termId").isEmpty()
                    && !str(body, "orderId").isEmpty() && Long.parseLong(str(body, "amount")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String payMode(String authCode) {
        if (!authCode.matches("\\d{16,24}")) {
            return null;
        }
        int prefix = Integer.parseInt(authCode.substring(0, 2));
        if (prefix >= 10 && prefix <= 15) {
            return "WECHAT";
        } else if (prefix >= 25 && prefix <= 30) {
            return "ALIPAY";
        } else if (prefix == 62) {
            return "UNIONPAY";
        }
        return null;
    }

    private JsonObject newOrder(JsonObject body, String status) {
        JsonObject order = new JsonObject();
        for (String key : new String[]{"shopNo", "termId", "shopName", "amount", "orderId", "subject"}) {
            order.addProperty(key, str(body, key));
        }
        String tradeNo = String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date()) + digits(8);
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("lklOrderNo", "L" + digits(18));
        order.addProperty("tradeTime", String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date()));
        order.addProperty("status", status);
        order.addProperty("expiresAt", System.currentTimeMillis() + ORDER_LIFETIME_MS);
        orders.put(tradeNo, order);
        return order;
    }

    private void paid(JsonObject order, String payMode) {
        order.addProperty("payMode", payMode);
        order.addProperty("payAmt", str(order, "amount"));
        order.addProperty("payTime", String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date()));
        order.addProperty("payNo", digits(20));
        order.addProperty("weOrderNo", digits(28));
    }

    private JsonObject findOrder(JsonObject body) {
        JsonObject order = orders.get(str(body, "tradeNo"));
        return order != null && str(order, "shopNo").equals(str(body, "shopNo"))
                && str(order, "termId").equals(str(body, "termId")) ? order : null;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"tradeNo", "lklOrderNo", "orderId", "amount", "tradeTime",
                "payMode", "payAmt", "payTime", "payNo", "weOrderNo"}) {
            if (order.has(key)) {
                view.add(key, order.get(key));
            }
        }
        view.addProperty("code", baseUrl + "pay/" + str(order, "tradeNo"));
        view.addProperty("expiresIn", String.valueOf(
                Math.max(0, (order.get("expiresAt").getAsLong() - System.currentTimeMillis()) / 1000)));
        return view;
    }

    // ---- codes

    private Reply bindCode(JsonObject body) {
        String code = str(body, "barCodeUrl").isEmpty() ? str(body, "promoCode") : str(body, "barCodeUrl");
        if (str(body, "shopNo").isEmpty() || code.isEmpty()) {
            return Reply.fail("000001", "收款码信息不完整");
        }
        String owner = boundCodes.putIfAbsent(code, str(body, "shopNo"));
        if (owner != null && !owner.equals(str(body, "shopNo"))) {
            return Reply.fail("000002", "该收款码已被其他商户绑定");
        }
        JsonObject result = object("shopNo", str(body, "shopNo"));
        result.addProperty("code", code);
        return new Reply("000000", str(body, "termName"), result);
    }

    // ---- envelopes

    static class Reply {
        final String retCode;
        final String retMsg;
        final JsonElement retData;
        boolean zf;

        Reply(String retCode, String retMsg, JsonElement retData) {
            this.retCode = retCode;
            this.retMsg = retMsg;
            this.retData = retData;
        }

        static Reply ok(JsonElement retData) {
            return new Reply("000000", "成功", retData);
        }

        static Reply fail(String retCode, String retMsg) {
            return new Reply(retCode, retMsg, null);
        }

        static Reply zf(String code, String message, String data) {
            Reply reply = new Reply(code, message, data == null ? null : new JsonPrimitive(data));
            reply.zf = true;
            return reply;
        }
    }

    private String reply(Reply reply, boolean encrypted) {
        JsonObject out = new JsonObject();
        if (reply.zf) {
            out.addProperty("code", reply.retCode);
            out.addProperty("message", reply.retMsg);
            out.add("data", reply.retData);
            return out.toString();
        }
        out.addProperty("retCode", reply.retCode);
        out.addProperty("retMsg", reply.retMsg);
        if (reply.retData != null) {
            out.add(encrypted ? "data" : "retData", encrypted ? seal(reply.retData.toString()) : reply.retData);
        }
        return out.toString();
    }

    /** Opens {reqKey, reqData}: the 3DES key and vector under the app's private key. */
    private JsonObject open(JsonObject body) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, appPublicKey);
        String keyAndIv = new String(rsa.doFinal(decode(str(body, "reqKey"))), StandardCharsets.UTF_8);
        byte[] plain = des3(Cipher.DECRYPT_MODE, keyAndIv, decode(str(body, "reqData")));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Seals a reply as {resKey, resData} under a new 3DES key, wrapped with the server's private key. */
    private JsonObject seal(String json) {
        try {
            String keyAndIv = random(32);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, serverPrivateKey);
            JsonObject sealed = object("resKey",
                    Base64.getEncoder().encodeToString(rsa.doFinal(keyAndIv.getBytes(StandardCharsets.UTF_8))));
            sealed.addProperty("resData", Base64.getEncoder().encodeToString(
                    des3(Cipher.ENCRYPT_MODE, keyAndIv, json.getBytes(StandardCharsets.UTF_8))));
            return sealed;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] des3(int mode, String keyAndIv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
                        new DESedeKeySpec(keyAndIv.substring(0, 24).getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(keyAndIv.substring(24, 32).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    // ---- helpers

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    private static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static byte[] zip(JsonObject entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
