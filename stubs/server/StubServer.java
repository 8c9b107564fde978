/*
 * Stand-in for the app's REST back end (not available here): a small HTTP server on 127.0.0.1 that
 * serves every call of net/ApiService/CustomService.kt under /mobile/..., the Qiniu form upload
 * (POST multipart to "/"), the uploaded files under /files/<key> and the update APK. Users, codes,
 * records and orders live in memory; fixed content comes from /server/data.json on the class path.
 * Answers are {"code":1,"message":..,"data":..}; -110 for an unknown token; 0 with a message for a
 * refusal. Report texts and curves are computed in Reports.java.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Routes every request through one context, so handle alone decides by path between the /mobile/
 * API, the form upload, stored files, the update package and a 404. Users, tokens, verification
 * codes, records, orders and files live only in the instance fields below and are lost when the
 * process ends. Each /mobile/ call runs under a lock on this instance, and upload takes the same
 * lock only while storing its file.
 */
public class StubServer {
    /**
     * Lifetime of a verification code in milliseconds: 5 * 60 * 1000 = 300000. send_verify stores
     * the current time plus this as the expiry, and useCode rejects a matching code once the clock
     * has passed it.
     */
    static final long CODE_LIFE = 5 * 60 * 1000L;
    /**
     * QN_AK is the first colon-separated part of every upload token that qi_niu_token issues and
     * upload accepts; QN_BUCKET only goes into the token policy's scope and is not checked on
     * upload.
     */
    static final String QN_AK = "stub-ak", QN_BUCKET = "avatar";

    /**
     * Account state read by userJson. The empty-string defaults keep those JSON keys from being
     * null for a fresh account, and push_state starts at 1. register, the only place that adds
     * users, fills mobile, password, look_code and invite_code.
     */
    static class User {
        int id, gender, push_state = 1, key_id;
        String mobile, password, name = "", birthday = "", height = "", body_weight = "", email = "",
                contact_email = "", avatar_url = "", sort_avatar = "", jpush_id = "", look_code,
                invite_code, invited_by = "", secret_key = "", expired_time = "";
    }

    /**
     * One submitted record. type is 1 for refer_inform and 2 for refer_train, and userId ties the
     * record to its owner. time is the submission time in epoch milliseconds. values and pulses
     * hold the integers parsed from record_value, while raw keeps the text as sent.
     */
    static class Rec {
        int id, type, userId, high, low, heart, aberrant, arm, air, aerated, relax, train, frequency;
        boolean irregular;
        long time;
        String raw = "", device = "";
        List<Integer> values = new ArrayList<Integer>(), pulses = new ArrayList<Integer>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final JsonObject data;
    private final HttpServer http;
    /**
     * 32 random hex characters made per server instance. It keys the HMAC for upload tokens and
     * Alipay signs and is appended to the WeChat sign string, so tokens and signs from an earlier
     * run fail after a restart.
     */
    private final String qnSecret = hex(16);
    private final byte[] apk;
    private final List<User> users = new ArrayList<User>();
    /**
     * tokens holds at most one entry per user, because newToken clears older ones. relatives gains
     * a new entry on every relative_login and loses entries only when that user is removed.
     */
    private final Map<String, User> tokens = new HashMap<String, User>(), relatives = new HashMap<String, User>();
    /**
     * Keyed by mobile#type, for example 13800001234#1, with the value {code, expiry in epoch
     * milliseconds as text}. A second send_verify for the same number and type overwrites the
     * earlier code.
     */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final List<Rec> records = new ArrayList<Rec>();
    /**
     * orders keeps the order JSON from place_order under its numeric id, in insertion order.
     * orderOwner records which user id placed each order, which the pay calls check.
     */
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, Integer> orderOwner = new HashMap<Integer, Integer>();
    /**
     * Maps an upload key or service_info file name to its content, served under /files/<key>.
     * Startup seeds the service_info entries and upload adds the rest.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /**
     * One counter shared by users, records and orders, so ids never repeat across them: a first
     * registration gets 1, that user's first record 2 and an order after it 3.
     */
    private int nextId = 1;

    /**
     * Constructing the object also starts listening, so start returns a running server. A missing
     * /server/data.json raises IOException before any socket is opened.
     */
    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/data.json");
        if (in == null) throw new IOException("/server/data.json is not on the class path");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        apk = placeholderApk();
        // Gives every service_info value that begins with /files/ a generated PNG. A value such as
        // /files/logo.png is stored under the key logo.png, the text after the 7-character prefix,
        // so the full URL that get_service_info hands out can be served.
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("service_info").entrySet()) {
            String v = e.getValue().getAsString();
            if (v.startsWith("/files/")) files.put(v.substring(7), placeholderPng());
        }
        // Binds to the loopback address only. Port 0 lets the system choose a free port, which
        // port() reports, and a backlog of 0 leaves the queue length to the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        // The optional first argument is the port; without it the server takes a free port and
        // prints the one chosen.
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/ (port " + s.port() + ")");
        // Waiting for the current thread's own end never returns, which keeps main blocked while
        // the server's threads answer requests.
        Thread.currentThread().join();
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        // Any exception from the branches below becomes a 500 reply whose plain-text body is the
        // exception's string form.
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
            if (path.startsWith("/mobile/")) {
                // Query parameters are read before the body, and form keeps the first value of a
                // name, so a query parameter wins over a body field of the same name.
                Map<String, String> p = new HashMap<String, String>();
                form(ex.getRequestURI().getRawQuery(), p);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                // The body counts as form data only when the Content-Type is missing or
                // URL-encoded; a multipart or JSON body adds no parameters.
                if (ct == null || ct.startsWith("application/x-www-form-urlencoded"))
                    form(new String(body, StandardCharsets.UTF_8), p);
                JsonObject r;
                // All shared maps and the id counter are read and changed inside call, so the lock
                // on this instance lets only one API call run at a time.
                synchronized (this) {
                    // Strips the 8-character /mobile/ prefix, so /mobile/login dispatches as
                    // login.
                    r = call(path.substring(8), p, base);
                }
                log(path + " " + p.keySet() + " -> " + r.get("code") + " " + r.get("message"));
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else if ("/".equals(path) && "POST".equals(ex.getRequestMethod())) {
                upload(ex, body);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String k = path.substring(7);
                send(ex, 200, k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") ? "image/jpeg"
                        : "application/octet-stream", files.get(k));
            } else if (path.equals(data.getAsJsonObject("version").get("apk_path").getAsString())) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else {
                send(ex, 404, "application/json;charset=utf-8", "{\"code\":0,\"message\":\"接口不存在\"}"
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer reads a length of 0 as a chunked body, so an empty array is sent with -1,
        // meaning no body at all, and any other array with its exact length.
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at the end of the stream; with a non-empty buffer read does
        // not return 0, so the test only ends the loop there.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** url-encoded pairs; the first value of a repeated name wins (token may be sent twice). */
    private static void form(String s, Map<String, String> p) throws IOException {
        // A pair without = becomes a name with an empty value, so flag gives flag -> "". Names and
        // values are URL-decoded as UTF-8, which also turns + into a space.
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!p.containsKey(k)) p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject answer(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else if (data != null) o.addProperty("data", String.valueOf(data));
        return o;
    }

    private JsonObject ok(String msg, Object d) {
        return answer(1, msg, d);
    }

    private JsonObject fail(String msg) {
        return answer(0, msg, null);
    }

    private JsonObject lost() {
        return answer(-110, "登录已失效,请重新登录", null);
    }

    /**
     * Takes the first run of digits, with an optional minus, anywhere in the text: "abc-12x3"
     * gives -12, "7.9" gives 7, and null or text with no digit gives def. A run too large for an
     * int, such as 99999999999, makes parseInt throw, which handle answers with 500.
     */
    static int num(String s, int def) {
        Matcher m = s == null ? null : Pattern.compile("-?\\d+").matcher(s);
        return m != null && m.find() ? Integer.parseInt(m.group()) : def;
    }

    /**
     * A missing parameter reads as the empty string, and present values are trimmed, so " 123 " is
     * compared as 123.
     */
    private static String str(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k).trim();
    }

    /**
     * Two lowercase hex characters per random byte, so hex(16) gives 32 characters.
     */
    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /**
     * Draws codes from the given alphabet until one matches no user's look_code or invite_code.
     * Both kinds are compared, and since the look-code alphabet includes the digits 2 to 9, this
     * also keeps an all-digit look code from equalling an invite code.
     */
    private String uniqueCode(String alphabet, int len) {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
            String c = sb.toString();
            boolean used = false;
            for (User u : users) used |= c.equals(u.look_code) || c.equals(u.invite_code);
            if (!used) return c;
        }
    }

    /**
     * Linear search by exact mobile text; null when no user has it.
     */
    private User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** The caller's own user (token), or the relative_token's user when one is sent. */
    private User owner(Map<String, String> p) {
        String rt = str(p, "relative_token");
        return rt.isEmpty() ? tokens.get(str(p, "token")) : relatives.get(rt);
    }

    /**
     * Returns a fresh 32-hex-character token mapped to u.
     */
    private String newToken(User u) {
        tokens.values().removeIf(x -> x == u); // one session per user: an older login gets -110
        String t = hex(16);
        tokens.put(t, u);
        return t;
    }

    /** Checks and uses up a sent code of one of the given purposes (send_verify type). Null when valid. */
    private String useCode(String mobile, String verify, int... types) {
        boolean expired = false;
        for (Iterator<Map.Entry<String, String[]>> it = codes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String[]> e = it.next();
            String[] k = e.getKey().split("#");
            boolean typeOk = false;
            for (int t : types) typeOk |= String.valueOf(t).equals(k[1]);
            if (!k[0].equals(mobile) || !typeOk || !e.getValue()[0].equals(verify)) continue;
            if (Long.parseLong(e.getValue()[1]) < System.currentTimeMillis()) {
                expired = true;
                continue;
            }
            it.remove();
            return null;
        }
        return expired ? "验证码已过期,请重新获取" : "验证码错误";
    }

    /**
     * Owner logins pass an empty relative token and relative logins an empty token, so each answer
     * carries one usable credential.
     */
    private JsonObject userJson(User u, String token, String relativeToken) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("relative_token", relativeToken);
        o.addProperty("mobile", u.mobile);
        o.addProperty("name", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        o.addProperty("height", u.height);
        o.addProperty("body_weight", u.body_weight);
        o.addProperty("email", u.email);
        o.addProperty("contact_email", u.contact_email);
        o.addProperty("avatar_url", u.avatar_url);
        o.addProperty("sort_avatar", u.sort_avatar);
        o.addProperty("push_state", u.push_state);
        o.addProperty("expired_time", u.expired_time);
        o.addProperty("look_code", u.look_code);
        o.addProperty("invite_code", u.invite_code);
        o.addProperty("secret_key", u.secret_key);
        o.addProperty("key_id", u.key_id);
        return o;
    }

    /**
     * Calls in the first switch need no token; a name not found there drops to the whitelist and
     * token check below. me is looked up from token for every call, even those that do not use it.
     */
    private JsonObject call(String name, Map<String, String> p, String base) throws Exception {
        String mobile = str(p, "mobile");
        User me = tokens.get(str(p, "token"));
        switch (name) {
            // Type 1 is for registration and demands an unregistered number; every other type
            // demands a registered one. The code is six digits with leading zeros, so a draw of
            // 4321 becomes 004321, and it is only written to the log.
            case "send_verify": {
                int type = num(p.get("type"), 1);
                // Accepts exactly 11 digits beginning with 1, such as 13800001234.
                if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
                if (type == 1 && byMobile(mobile) != null) return fail("该手机号已注册");
                if (type != 1 && byMobile(mobile) == null) return fail("该手机号未注册");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(mobile + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
                log("SMS to " + mobile + " (type " + type + "): verification code " + code + " (valid 5 minutes)");
                return ok("验证码已发送,有效时间5分钟", null);
            }
            case "register": {
                if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
                if (byMobile(mobile) != null) return fail("该手机号已注册");
                if (str(p, "password").isEmpty()) return fail("请输入密码");
                if (num(p.get("key_id"), 0) <= 0) return fail("没有金匙码");
                // The number, password and key_id checks run before the code is consumed, so a
                // request refused by them leaves the code usable; the code is spent only when the
                // account is about to be created.
                String bad = useCode(mobile, str(p, "verify"), 1);
                if (bad != null) return fail(bad);
                User u = new User();
                u.id = nextId++;
                u.mobile = mobile;
                u.password = str(p, "password");
                u.key_id = num(p.get("key_id"), 0);
                u.secret_key = String.valueOf(u.key_id);
                // Without a name, the default is 用户 plus the last four digits: mobile 13800001234
                // gives 用户1234.
                u.name = str(p, "name").isEmpty() ? "用户" + mobile.substring(7) : str(p, "name");
                u.gender = num(p.get("gender"), 0);
                u.birthday = str(p, "birthday");
                u.height = str(p, "height");
                u.body_weight = str(p, "body_weight");
                u.email = str(p, "email");
                u.jpush_id = str(p, "jpush_id");
                u.invited_by = str(p, "invite_code");
                // Look codes use 32 characters without I, O, 0 and 1; invite codes are six decimal
                // digits.
                u.look_code = uniqueCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
                u.invite_code = uniqueCode("0123456789", 6);
                // Expiry is today plus the key_days value from data.json, written as an ISO
                // yyyy-MM-dd date.
                u.expired_time = LocalDate.now().plusDays(data.get("key_days").getAsInt()).toString();
                users.add(u);
                // A new account is logged in at once, with a token from newToken.
                return ok("注册成功", userJson(u, newToken(u), ""));
            }
            case "login": {
                User u = byMobile(mobile);
                if (u == null) return fail("该手机号未注册");
                // Type 2 logs in with an SMS code of type 2; any other type, including a missing
                // one, compares the password exactly.
                if (num(p.get("type"), 1) == 2) {
                    String bad = useCode(mobile, str(p, "verify"), 2);
                    if (bad != null) return fail(bad);
                } else if (!u.password.equals(str(p, "password"))) {
                    return fail("密码错误");
                }
                // jpush_id is replaced only when a non-empty one is sent.
                if (!str(p, "jpush_id").isEmpty()) u.jpush_id = str(p, "jpush_id");
                return ok("登录成功", userJson(u, newToken(u), ""));
            }
            case "auto_login":
                // Hands back the same token it was given; no new session is made.
                return me == null ? lost() : ok("登录成功", userJson(me, str(p, "token"), ""));
            case "relative_login": {
                // Upper-casing lets the caller send the look code in any letter case. Each success
                // mints another relative token, and earlier ones stay valid.
                String look = str(p, "look_code").toUpperCase();
                for (User u : users)
                    if (u.look_code.equals(look)) {
                        String rt = hex(16);
                        relatives.put(rt, u);
                        return ok("登录成功", userJson(u, "", rt));
                    }
                return fail("亲友登陆码不存在");
            }
            case "check_key":
                // Every secret key is refused, whatever is sent.
                log("check_key " + str(p, "secret_key") + ": refused (the purchase-key check stays in force)");
                return fail("金匙码无效,请核对后重新输入");
            // Uses a type 3 code; tokens already issued for the account stay valid after the
            // password changes.
            case "edit_password": {
                User u = byMobile(mobile);
                if (u == null) return fail("该手机号未注册");
                if (str(p, "password").isEmpty()) return fail("请输入密码");
                String bad = useCode(mobile, str(p, "verify"), 3);
                if (bad != null) return fail(bad);
                u.password = str(p, "password");
                return ok("密码修改成功,请重新登录", null);
            }
            case "get_service_info": {
                // Works on a deep copy, so the /files/ values in data stay relative and get the
                // current request's base each time; other values are returned unchanged.
                JsonObject info = data.getAsJsonObject("service_info").deepCopy();
                for (Map.Entry<String, JsonElement> e : info.entrySet())
                    if (e.getValue().getAsString().startsWith("/files/"))
                        e.setValue(new JsonPrimitive(base + e.getValue().getAsString()));
                return ok("获取成功", info);
            }
            case "version_info": {
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                // Replaces apk_path with download_url, the base URL plus that path, which handle
                // serves as the update package.
                v.addProperty("download_url", base + v.remove("apk_path").getAsString());
                return ok("获取成功", v);
            }
            case "package_list": {
                JsonArray all = data.getAsJsonArray("packages"), page = new JsonArray();
                // start is a page number and count the page size, with a missing or non-positive
                // count read as 10. start 1 with count 10 returns items 10 to 19, and a negative
                // start returns an empty page.
                int count = num(p.get("count"), 10) > 0 ? num(p.get("count"), 10) : 10;
                for (int i = num(p.get("start"), 0) * count, n = 0; i >= 0 && i < all.size() && n < count; i++, n++)
                    page.add(all.get(i));
                return ok("获取成功", page);
            }
        }
        // ---- the calls below need a known token (or relative_token for the report calls)
        if (!name.matches("logout|edit_user|edit_email|set_push|removeAccount|device_list|qi_niu_token|place_order"
                + "|ali_pay|wechat_pay|refer_inform|refer_train|inform_list|inform_info|gauge_info|curve_inform|trend_inform"))
            return fail("接口不存在");
        // The record and report calls accept a relative token through owner; the others need the
        // caller's own token.
        User u = name.matches("refer_inform|refer_train|inform_list|inform_info|gauge_info|curve_inform|trend_inform")
                ? owner(p) : me;
        if (u == null) return lost();
        switch (name) {
            case "logout":
                // Removes only the token sent; relative tokens for the same user stay valid.
                tokens.remove(str(p, "token"));
                return ok("退出成功", null);
            case "edit_user": {
                String key = str(p, "avatar_url");
                // An avatar changes only when a non-empty key different from the stored one is
                // sent. A key starting with http is taken as a full URL; any other key must
                // already be stored by an upload. This check comes before any field is written, so
                // a refused avatar leaves the whole profile unchanged.
                boolean newAvatar = !key.isEmpty() && !key.equals(u.sort_avatar);
                if (newAvatar && !key.startsWith("http") && !files.containsKey(key)) return fail("头像文件不存在,请重新上传");
                // Only parameters that are present change their fields; a present but empty name
                // clears it.
                if (p.containsKey("name")) u.name = str(p, "name");
                if (p.containsKey("birthday")) u.birthday = str(p, "birthday");
                if (p.containsKey("gender")) u.gender = num(p.get("gender"), u.gender);
                if (p.containsKey("height")) u.height = str(p, "height");
                if (p.containsKey("body_weight")) u.body_weight = str(p, "body_weight");
                if (p.containsKey("email")) u.email = str(p, "email");
                if (newAvatar) {
                    u.sort_avatar = key;
                    // A stored key abc.png becomes base + /files/abc.png, a URL that handle can
                    // serve.
                    u.avatar_url = key.startsWith("http") ? key : base + "/files/" + key;
                }
                return ok("修改成功", null);
            }
            case "edit_email": {
                String mail = str(p, "contact_email");
                // Accepts text with exactly one @ and no spaces, and at least one character on
                // each side, so a@b passes and a@b@c fails.
                if (!mail.matches("[^@\\s]+@[^@\\s]+")) return fail("请输入正确的邮箱");
                u.contact_email = mail;
                return ok("修改成功", null);
            }
            case "set_push":
                // A missing or non-numeric push_state keeps the current value.
                u.push_state = num(p.get("push_state"), u.push_state);
                return ok("设置成功", null);
            case "removeAccount": {
                // The number sent must be the account's own, so a token cannot close an account
                // under a different number.
                if (!mobile.equals(u.mobile)) return fail("手机号与当前账号不一致");
                String bad = useCode(mobile, str(p, "verify"), 4); // SettingModel sends type 4
                if (bad != null) return fail(bad);
                // Removes the user, all its tokens and relative tokens and its records; its orders
                // and uploaded files are kept.
                users.remove(u);
                tokens.values().removeIf(x -> x == u);
                relatives.values().removeIf(x -> x == u);
                records.removeIf(r -> r.userId == u.id);
                return ok("注销成功", null);
            }
            case "device_list": {
                JsonArray a = new JsonArray();
                // Wraps each device_models entry from data.json as {"device_model": entry}.
                for (JsonElement e : data.getAsJsonArray("device_models")) {
                    JsonObject o = new JsonObject();
                    o.add("device_model", e);
                    a.add(o);
                }
                return ok("获取成功", a);
            }
            case "qi_niu_token": {
                // The policy's deadline is one hour after now, in epoch seconds. The token is
                // AK:signature:policy, where policy is the URL-safe Base64 of the policy JSON and
                // signature the URL-safe Base64 HMAC of that encoded text; upload checks these
                // three parts.
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", QN_BUCKET);
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                String enc = b64(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
                return ok("获取成功", QN_AK + ":" + b64(hmac(enc)) + ":" + enc);
            }
            case "refer_inform":
            case "refer_train": {
                Rec r = new Rec();
                r.id = nextId++;
                r.userId = u.id;
                r.time = System.currentTimeMillis();
                r.type = name.equals("refer_inform") ? 1 : 2;
                r.raw = str(p, "record_value");
                r.device = str(p, "device_model");
                // Missing numbers default to 0, except aberrant, which defaults to 1; irregular is
                // true only when heart_rhythm is exactly "0".
                r.high = num(p.get("high_pressure"), 0);
                r.low = num(p.get("low_pressure"), 0);
                r.heart = num(p.get("heart_rate"), 0);
                r.irregular = "0".equals(str(p, "heart_rhythm"));
                r.aberrant = num(p.get("aberrant"), 1);
                r.train = num(p.get("train_mode"), 0);
                r.arm = num(p.get("arm_mode"), 0);
                r.aerated = num(p.get("aerated_time"), 0);
                r.relax = num(p.get("relax_time"), 0);
                r.frequency = num(p.get("frequency"), 0);
                r.air = num(p.get("air_pressure"), 0);
                try {
                    // record_value is either a JSON array of ints or an object with valueList and
                    // pulseList arrays. "[80,82]" fills values only, while
                    // {"valueList":[1],"pulseList":[2]} fills both, and an empty value parses as
                    // an empty array.
                    JsonElement v = new JsonParser().parse(r.raw.isEmpty() ? "[]" : r.raw);
                    JsonArray values = v.isJsonArray() ? v.getAsJsonArray() : v.getAsJsonObject().getAsJsonArray("valueList");
                    JsonArray pulses = v.isJsonObject() ? v.getAsJsonObject().getAsJsonArray("pulseList") : null;
                    if (values != null) for (JsonElement e : values) r.values.add(e.getAsInt());
                    if (pulses != null) for (JsonElement e : pulses) r.pulses.add(e.getAsInt());
                } catch (RuntimeException e) {
                    // A malformed value stores nothing, but the id already taken from nextId is
                    // not reused, so the next record skips it.
                    return fail("record_value 格式错误");
                }
                records.add(r);
                // The new id goes back as a string in data.
                return ok("提交成功", String.valueOf(r.id));
            }
            case "inform_list": {
                // type defaults to 1 and count to 10. Records are appended as they arrive, so
                // inserting each match at the front lists the newest first; paging then works as
                // in package_list.
                int type = num(p.get("type"), 1), count = num(p.get("count"), 10) > 0 ? num(p.get("count"), 10) : 10;
                List<Rec> mine = new ArrayList<Rec>();
                for (Rec r : records)
                    if (r.userId == u.id && r.type == type && Reports.matches(r, str(p, "start_time"), str(p, "end_time"), str(p, "month")))
                        mine.add(0, r); // newest first
                JsonArray page = new JsonArray();
                for (int i = num(p.get("start"), 0) * count, n = 0; i >= 0 && i < mine.size() && n < count; i++, n++)
                    page.add(Reports.listItem(mine.get(i)));
                return ok("获取成功", page);
            }
            case "inform_info":
            case "gauge_info": {
                // gauge_info always reads a type 1 record, while inform_info takes type from the
                // request. A record of another user or type is answered as not existing.
                int type = name.equals("gauge_info") ? 1 : num(p.get("type"), 1), id = num(p.get("id"), -1);
                for (Rec r : records)
                    if (r.id == id && r.userId == u.id && r.type == type)
                        return ok("获取成功", type == 1 ? Reports.detail(r) : Reports.trainDetail(r));
                return fail("记录不存在");
            }
            case "curve_inform":
            case "trend_inform": {
                List<Rec> mine = new ArrayList<Rec>();
                // Both calls use only type 1 records whose aberrant is not 2, in stored order.
                // They pass 30 when type is 2 and 7 otherwise, and the last argument tells
                // Reports.line whether the call is trend_inform.
                for (Rec r : records) if (r.userId == u.id && r.type == 1 && r.aberrant != 2) mine.add(r);
                return ok("获取成功", Reports.line(mine, num(p.get("type"), 1) == 2 ? 30 : 7, name.equals("trend_inform")));
            }
            case "place_order": {
                // Only an id listed in data.json's packages can be ordered; a missing or
                // non-numeric package_id reads as -1 and finds none.
                for (JsonElement e : data.getAsJsonArray("packages")) {
                    JsonObject pk = e.getAsJsonObject();
                    if (pk.get("id").getAsInt() != num(p.get("package_id"), -1)) continue;
                    JsonObject o = new JsonObject();
                    int id = nextId++;
                    long now = System.currentTimeMillis();
                    // The id is written as a string in the order JSON but used as an int key in
                    // orders and orderOwner. The order number is LD, then the creation time as
                    // yyyyMMddHHmmss, then the id.
                    o.addProperty("id", String.valueOf(id));
                    o.addProperty("order_number", "LD" + Reports.format(now, "yyyyMMddHHmmss") + id);
                    o.addProperty("add_time", Reports.format(now, Reports.TIME));
                    // The order expires order_minutes after creation, a value from data.json
                    // multiplied by 60000 ms.
                    o.addProperty("expired_time", Reports.format(now + data.get("order_minutes").getAsLong() * 60000, Reports.TIME));
                    o.addProperty("service_term", pk.get("duration").getAsInt() + "天");
                    o.addProperty("package_id", pk.get("id").getAsInt());
                    o.addProperty("price", pk.get("price").getAsString());
                    o.addProperty("pay_style", 0); // 0 not chosen, 1 Alipay, 2 WeChat
                    o.addProperty("state", 1);     // 1 awaiting payment; this stand-in never confirms one
                    orders.put(id, o);
                    orderOwner.put(id, u.id);
                    return ok("下单成功", o);
                }
                return fail("套餐不存在");
            }
            case "ali_pay":
            case "wechat_pay": {
                int id = num(p.get("id"), -1);
                JsonObject o = orders.get(id);
                // An order placed by another user is answered exactly like a missing one.
                if (o == null || orderOwner.get(id) != u.id) return fail("订单不存在");
                // expired_time is turned back into milliseconds by Reports.parse and compared with
                // now; an expired order must be placed again.
                if (Reports.parse(o.get("expired_time").getAsString()) < System.currentTimeMillis())
                    return fail("订单已过期,请重新下单");
                JsonObject pay = data.getAsJsonObject("pay");
                String no = o.get("order_number").getAsString(), nonce = hex(16);
                long ts = System.currentTimeMillis() / 1000;
                if (name.equals("ali_pay")) {
                    // pay_style is written into the stored order as soon as a payment string is
                    // requested, before any payment happens.
                    o.addProperty("pay_style", 1);
                    String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + o.get("price").getAsString()
                            + "\",\"subject\":\"服务套餐" + o.get("service_term").getAsString() + "\"}";
                    // The Alipay order string carries biz_content as raw, unencoded JSON and is
                    // signed with the URL-safe Base64 HMAC-SHA1 of the whole string under
                    // qnSecret.
                    String s = "app_id=" + pay.get("ali_app_id").getAsString() + "&biz_content=" + biz
                            + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + o.get("add_time").getAsString();
                    return ok("获取成功", s + "&sign=" + b64(hmac(s)));
                }
                o.addProperty("pay_style", 2);
                JsonObject w = new JsonObject();
                w.addProperty("appid", pay.get("wechat_appid").getAsString());
                w.addProperty("partnerid", pay.get("wechat_partnerid").getAsString());
                w.addProperty("prepayid", "wx" + no);
                w.addProperty("package", "Sign=WXPay");
                w.addProperty("noncestr", nonce);
                w.addProperty("timestamp", ts);
                // The sign string lists the six parameters in alphabetical order of name.
                // Reports.md5 of it plus &key= and qnSecret, upper-cased, becomes sign.
                String s = "appid=" + pay.get("wechat_appid").getAsString() + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + pay.get("wechat_partnerid").getAsString() + "&prepayid=wx" + no + "&timestamp=" + ts;
                w.addProperty("sign", Reports.md5(s + "&key=" + qnSecret).toUpperCase());
                return ok("获取成功", w);
            }
        }
        return fail("接口不存在");
    }

    // ---------------------------------------------------------------- Qiniu form upload

    private byte[] hmac(String s) throws Exception {
        // HMAC-SHA1 keyed with the UTF-8 bytes of qnSecret; qi_niu_token, upload and ali_pay all
        // sign with it.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(qnSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        // URL-safe alphabet (- and _ instead of + and /) with = padding. upload recomputes
        // signatures with it, so both sides encode the same way.
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private void upload(HttpExchange ex, byte[] body) throws Exception {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        // Takes the boundary from the Content-Type, quoted or not: boundary=xyz gives the
        // delimiter --xyz. Without a boundary no parts are read and the request fails as a bad
        // token.
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        if (m.find()) multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), parts);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String[] t = token.split(":");
        String err = null;
        // Checked in order: the token has three parts, the access key matches, and the signature
        // matches the server's HMAC of the policy; then the deadline must not have passed; then a
        // file part must be present. The policy is decoded only after its signature matches, so
        // only a policy this server signed reaches the deadline check.
        if (t.length != 3 || !t[0].equals(QN_AK) || !t[1].equals(b64(hmac(t[2])))) err = "bad token";
        else if (new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8))
                .getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) err = "expired token";
        else if (!parts.containsKey("file")) err = "file is missing";
        // Every reply, refused or not, carries a random 16-hex-character X-Reqid header.
        ex.getResponseHeaders().set("X-Reqid", hex(8));
        if (err != null) {
            log("upload refused: " + err);
            send(ex, 401, "application/json", ("{\"error\":\"" + err + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = parts.get("file");
        // The hash is one 0x16 byte followed by the 20-byte SHA-1 of the file; 21 bytes encode to
        // exactly 28 URL-safe Base64 characters with no padding. Without a key part the hash is
        // the key, so the same content uploaded twice lands under one key.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file), etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        String hash = b64(etag);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        // files is shared with the API calls, which run under the same lock.
        synchronized (this) {
            files.put(key, file);
        }
        log("upload stored " + key + " (" + file.length + " bytes)");
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        o.addProperty("key", key);
        send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each part begins after a delimiter and its CRLF, its headers end at the first blank line,
     * and its value runs up to the CRLF before the next delimiter. For --B\r\nContent-Disposition:
     * form-data; name="key"\r\n\r\nabc\r\n--B-- the part key holds abc; the closing --B-- only
     * marks the end of the last part. A part without a name= header is skipped, and a repeated
     * name keeps its last value.
     */
    private static void multipart(byte[] b, byte[] delim, Map<String, byte[]> parts) {
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2; // skip delimiter and CRLF
            int next = indexOf(b, delim, start);
            if (next < 0 || start >= b.length) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // Stops when a part has no blank line before the next delimiter, keeping the parts
            // read so far.
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                byte[] v = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(b, headEnd + 4, v, 0, v.length);
                parts.put(m.group(1), v);
            }
            i = next;
        }
    }

    /**
     * Plain left-to-right byte search starting at from; -1 when pat does not occur or is longer
     * than what remains.
     */
    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- generated placeholder files

    private static byte[] placeholderApk() throws IOException {
        // A ZIP archive whose single entry, AndroidManifest.xml, holds plain text instead of a
        // compiled manifest. It is built once in the constructor and sent for the apk_path.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write("placeholder update package served by the back-end stand-in".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    private static byte[] placeholderPng() throws IOException {
        // An 8x8 checkerboard: pixels where x + y is even are black (0) and the rest white
        // (0xFFFFFF), encoded as PNG.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, (x + y) % 2 == 0 ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
