package com.zendevia.gaming.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendevia.gaming.bill.AESUtil;
import com.zendevia.gaming.bill.MD5Util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the server behind bill/ProtocolBill, which can't be had here).
 * It does the real work of every action on in-memory state loaded from stubs/server/seed.json
 * (or the file named by -Dgaming.stub.seed); nothing is persisted.
 *
 * Request: POST {@link #url()}, body = Base64(AES/ECB/PKCS5Padding with AESUtil.KEY of the UTF-8 JSON
 *   {"header":{appcode, noncestr, timestamp, service, action, sign, token?, page, pagesize, ...},
 *    "body":{the action's data keys}}); sign = MD5Util.getSign(noncestr, timestamp, appcode, service, action).
 * Reply: plain JSON with the names of net/BaseModel:
 *   {"request_code": action name,
 *    "success": true | false,
 *    "msgtype": "0" done | "1" refused | "2" token missing or unknown (logs out) |
 *               "3" WeChat openid unknown on login | "11" the race needs its cash fee,
 *    "msg": text for the user, "error": the same text on failure,
 *    "result": the answer object or list, with the field names of the app's model classes (absent when none)}
 * Files: getuploadurl answers http://127.0.0.1:port/files/KEY?ticket=T; a PUT there stores the bytes and
 *   answers 200 with an empty body; GET /files/KEY serves them (seed pictures under img/ are generated PNGs).
 * Dates are "yyyy-MM-dd HH:mm:ss"; money and counts are strings.
 */
public class StubServer {
    public static final String PATH = "/djapi/http/accessPortal/accessPortal.action";
    private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String> SERVICE = new HashMap<>();
    private static final Set<String> NO_TOKEN = Set.of("getuploadurl", "getSms", "register", "login", "restPassword", "cityList");
    private static final String[] TIPS = {"", "会员用户", "月卡及季卡用户", "季卡用户"};

    static {
        for (String a : ("getuploadurl getSms register login restPassword userInfo updateUserInfo userAcprizeInfo "
                + "updateUserAcprizeInfo getPushSwitch updatePushSwitch getSoftInfo getFeedbackTypeList feedback getUserGoodsList "
                + "getUserPrizeList getMemberList buyMember userLfbRecordList").split(" ")) SERVICE.put(a, "/http/dj/app");
        for (String a : "cityList signInfo signIn gamesTypeList gamesList gamesNewsInfo gamesInfo gamesApply updateUserCity".split(" "))
            SERVICE.put(a, "/http/dj/games");
        for (String a : "newsList newsInfo".split(" ")) SERVICE.put(a, "/http/dj/news");
        for (String a : "goodsTypeList goodsList buyGoods".split(" ")) SERVICE.put(a, "/http/dj/goods");
    }

    /** A refused request: msgtype and message of the failure reply. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String type;

        Fail(String type, String msg) {
            super(msg);
            this.type = type;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject db;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> tokens = new HashMap<>();   // token -> userid
    private final Map<String, String[]> sms = new HashMap<>();    // phone|type -> {code, sent millis}
    private final Map<String, String> lastSms = new HashMap<>();  // phone -> last code
    private final Map<String, String> tickets = new HashMap<>();  // upload key -> ticket
    private final Map<String, byte[]> files = new HashMap<>();    // stored uploads
    private int orderNo, dayShift;

    public StubServer(int port) {
        Path seed = Path.of(System.getProperty("gaming.stub.seed", "stubs/server/seed.json"));
        try {
            db = dates(JsonParser.parseString(Files.readString(seed))).getAsJsonObject();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String k : new String[]{"orders", "feedback", "applies"}) if (!db.has(k)) db.add(k, new JsonArray());
        for (JsonObject u : objs(db.getAsJsonArray("users"))) {
            for (String k : new String[]{"prizes", "goods", "records"}) if (!u.has(k)) u.add(k, new JsonArray());
            if (!s(u, "token").isEmpty()) tokens.put(s(u, "token"), s(u, "userid"));
        }
        http.createContext(PATH, this::portal);
        http.createContext("/files/", this::files);
        http.setExecutor(pool);
    }

    public static void main(String[] args) {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in server: " + server.url());
        System.out.println("Accounts: 13800000001 / 123456 (WeChat openid oWx_stub_openid_0001), 13800000002 / 654321 (month member), "
                + "13800000003 / 888888 (quarter member, 13 coin records)");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return base() + PATH;
    }

    /** The last SMS code made for this phone (any type), or null. */
    public synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    /** A copy of an account's whole state (profile, password, coins, prizes, goods, records, acprize), or null. */
    public synchronized JsonObject user(String phone) {
        JsonObject u = find("users", "mobile", phone);
        return u == null ? null : u.deepCopy();
    }

    public synchronized String coins(String phone) {
        return s(find("users", "mobile", phone), "liangfb");
    }

    public synchronized String stock(String goodsId) {
        return s(find("goods", "id", goodsId), "number");
    }

    /** A copy of a top-level collection of the state: "orders", "applies", "feedback", "goods", "races", ... */
    public synchronized JsonElement state(String name) {
        return db.get(name) == null ? null : db.get(name).deepCopy();
    }

    /** Stands in for WeChat's payment notice: completes the unpaid order with this prepayid. */
    public synchronized boolean payOrder(String prepayid) {
        JsonObject o = find("orders", "prepayid", prepayid);
        if (o == null || !"0".equals(s(o, "status"))) return false;
        o.addProperty("status", "1");
        o.addProperty("payDate", fmt(now()));
        JsonObject u = find("users", "userid", s(o, "userid"));
        String ref = s(o, "refid");
        switch (s(o, "kind")) {
            case "member": {
                JsonObject c = find("memberCards", "id", ref);
                LocalDateTime from = member(u) ? LocalDateTime.parse(s(u, "memberExpire"), F) : now();
                u.addProperty("membertype", s(c, "type"));
                u.addProperty("memberExpire", fmt(from.plusDays(Long.parseLong(s(c, "days")))));
                break;
            }
            case "goods": {
                JsonObject g = find("goods", "id", ref);
                g.addProperty("number", String.valueOf(Math.max(0, num(s(g, "number")).intValue() - 1)));
                addGoods(u, g, s(o, "remarks"));
                break;
            }
            default:
                addApply(u, find("races", "id", ref), s(o, "nickname"), s(o, "gamearea"));
        }
        return true;
    }

    /** Moves the server's clock on by whole days (sign-in streaks, member days). */
    public synchronized void advanceDays(int days) {
        dayShift += days;
    }

    // ------------------------------------------------------------------ HTTP

    private void portal(HttpExchange ex) throws IOException {
        String action = "";
        JsonObject reply;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(new String(raw, StandardCharsets.UTF_8).trim()));
            JsonObject env = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject header = env.getAsJsonObject("header");
            JsonObject body = env.getAsJsonObject("body");
            action = s(header, "action").replaceFirst("^/", "");
            reply = handle(action, header, body);
        } catch (Fail f) {
            reply = reply(action, false, f.type, f.getMessage(), null);
        } catch (Exception e) {
            System.out.println("[stub-server] unreadable request: " + e);
            reply = reply(action, false, "1", "请求数据错误", null);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void files(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/files/".length());
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = ex.getRequestBody().readAllBytes();
            boolean ok;
            synchronized (this) {
                ok = tickets.containsKey(key) && ("ticket=" + tickets.get(key)).equals(ex.getRequestURI().getQuery());
                if (ok) {
                    tickets.remove(key);
                    files.put(key, data);
                }
            }
            if (ok) {
                ex.sendResponseHeaders(200, -1);
                ex.close();
            } else send(ex, 403, "text/plain", "bad upload ticket".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data;
        synchronized (this) {
            data = files.get(key);
        }
        if (data == null && key.startsWith("img/")) data = png(key);
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, key.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private JsonObject reply(String action, boolean ok, String type, String msg, JsonElement result) {
        JsonObject r = new JsonObject();
        r.addProperty("request_code", action);
        r.addProperty("success", ok);
        r.addProperty("msgtype", type);
        r.addProperty("msg", msg);
        if (!ok) r.addProperty("error", msg);
        if (result != null) r.add("result", result);
        return r;
    }

    private JsonObject ok(JsonElement result, String msg) {
        return reply(null, true, "0", msg, result);
    }

    // ------------------------------------------------------------------ actions

    private synchronized JsonObject handle(String action, JsonObject h, JsonObject b) {
        String service = s(h, "service");
        if (!s(h, "sign").equals(MD5Util.getSign(s(h, "noncestr"), s(h, "timestamp"), s(h, "appcode"), service, s(h, "action")))
                || !"lfdj".equals(s(h, "appcode"))) throw fail("签名错误");
        if (!service.equals(SERVICE.get(action))) throw fail("接口不存在");
        String token = s(h, "token");
        JsonObject u = null;
        // getSoftInfo is also asked before login (the agreement), so there a missing token is fine
        if (!NO_TOKEN.contains(action) && !("getSoftInfo".equals(action) && token.isEmpty())) {
            u = find("users", "userid", tokens.get(token));
            if (u == null) throw new Fail("2", "登录已失效，请重新登录");
        }
        int page = Math.max(1, num(s(h, "page")).intValue()), size = num(s(h, "pagesize")).intValue();
        if (size <= 0) size = 10;
        JsonObject r = act(action, u, token, b, page, size);
        r.addProperty("request_code", action);
        return r;
    }

    private JsonObject act(String action, JsonObject u, String token, JsonObject b, int page, int size) {
        String mobile = s(b, "mobile");
        switch (action) {
            case "getuploadurl": {
                String key = s(b, "key");
                need(!key.isEmpty() && !key.contains("..") && !key.startsWith("/"), "上传路径错误");
                tickets.put(key, MD5Util.getRandomForLen(16));
                JsonArray r = new JsonArray();
                r.add(url(key) + "?ticket=" + tickets.get(key));
                return ok(r, "");
            }
            case "getSms": {
                String type = s(b, "smsType");
                need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
                need(type.equals("1") || type.equals("2"), "短信类型错误");
                JsonObject known = find("users", "mobile", mobile);
                need(!type.equals("1") || known == null, "该手机号已注册");
                need(!type.equals("2") || known != null, "该手机号未注册");
                String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
                sms.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
                lastSms.put(mobile, code);
                // Unlike a real SMS service, no message reaches the phone: the six-digit code is
                // only printed here and kept for lastSms and checkSmsCode.
                System.out.println("[stub-server] SMS to " + mobile + " (type " + type + "): " + code);
                return ok(null, "验证码已发送");
            }
            case "register": {
                need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
                need(find("users", "mobile", mobile) == null, "该手机号已注册");
                checkPassword(s(b, "password"));
                checkSmsCode(mobile, "1", s(b, "code"));
                String openid = s(b, "openid"), recom = s(b, "recomCode").trim();
                JsonObject referrer = recom.isEmpty() ? null : find("users", "usercode", recom);
                need(recom.isEmpty() || referrer != null, "推荐码不存在");
                need(openid.isEmpty() || find("users", "openid", openid) == null, "该微信已绑定其他账号");
                sms.remove(mobile + "|1");
                JsonObject n = new JsonObject();
                n.addProperty("userid", UUID.randomUUID().toString());
                n.addProperty("usercode", String.valueOf(100001 + db.getAsJsonArray("users").size()));
                n.addProperty("mobile", mobile);
                n.addProperty("password", s(b, "password"));
                n.addProperty("openid", openid);
                n.addProperty("nickname", s(b, "nickname").isEmpty() ? "玩家" + mobile.substring(7) : s(b, "nickname"));
                n.addProperty("headimg", s(b, "headimg"));
                for (String[] kv : new String[][]{{"gender", "1"}, {"age", "18"}, {"liangfb", "0"}, {"membertype", ""}, {"memberExpire", ""},
                        {"city", ""}, {"cityname", ""}, {"gamepush", "1"}, {"prizepush", "1"}, {"lastSign", ""}, {"signdays", "0"}, {"recomCode", recom}})
                    n.addProperty(kv[0], kv[1]);
                for (String k : new String[]{"prizes", "goods", "records"}) n.add(k, new JsonArray());
                db.getAsJsonArray("users").add(n);
                addCoins(n, num(s(db, "newUserCoins")), "注册奖励");
                if (referrer != null) addCoins(referrer, num(s(db, "referralCoins")), "推荐好友注册");
                return ok(profile(n, newToken(n)), "注册成功");
            }
            case "login": {
                JsonObject x;
                if ("2".equals(s(b, "type"))) {
                    x = s(b, "openid").isEmpty() ? null : find("users", "openid", s(b, "openid"));
                    if (x == null) throw new Fail("3", "该微信未绑定账号，请先注册");
                } else {
                    need("1".equals(s(b, "type")), "登录方式错误");
                    need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
                    x = find("users", "mobile", mobile);
                    need(x != null, "该手机号未注册");
                    need(s(x, "password").equals(s(b, "password")), "密码错误");
                }
                return ok(profile(x, newToken(x)), "登录成功");
            }
            case "restPassword": {
                JsonObject x = find("users", "mobile", mobile);
                need(x != null, "该手机号未注册");
                checkPassword(s(b, "password"));
                checkSmsCode(mobile, "2", s(b, "code"));
                sms.remove(mobile + "|2");
                x.addProperty("password", s(b, "password"));
                return ok(null, "密码修改成功，请重新登录");
            }
            case "userInfo":
                return ok(profile(u, token), "");
            case "updateUserInfo": {
                String nick = s(b, "nickname").trim(), head = s(b, "headimg"), gender = s(b, "gender"), age = s(b, "age");
                need(nick.length() <= 15, "昵称不能超过15个字");
                need(gender.isEmpty() || gender.equals("1") || gender.equals("2"), "性别错误");
                need(age.isEmpty() || age.matches("\\d{1,2}") && num(age).intValue() >= 8 && num(age).intValue() <= 80, "年龄应在8-80岁之间");
                if (!nick.isEmpty()) u.addProperty("nickname", nick);
                if (!head.isEmpty()) u.addProperty("headimg", head.startsWith(base() + "/files/") ? head.substring((base() + "/files/").length()) : head);
                if (!gender.isEmpty()) u.addProperty("gender", gender);
                if (!age.isEmpty()) u.addProperty("age", String.valueOf(num(age).intValue()));
                return ok(profile(u, token), "修改成功");
            }
            case "userAcprizeInfo":
                return ok(u.get("acprize") == null || u.get("acprize").isJsonNull() ? null : u.get("acprize").deepCopy(), "");
            case "updateUserAcprizeInfo": {
                need(!s(b, "realname").trim().isEmpty(), "请输入姓名");
                need(s(b, "idcard").trim().matches("\\d{17}[\\dXx]|\\d{15}"), "请输入正确的身份证号");
                need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
                need(!s(b, "address").trim().isEmpty(), "请输入领奖地址");
                need(s(b, "paytype").equals("0") || s(b, "paytype").equals("1"), "领奖方式错误");
                need(!s(b, "acnumber").trim().isEmpty(), "0".equals(s(b, "paytype")) ? "请输入支付宝账号" : "请输入银行卡号");
                JsonObject a = new JsonObject();
                for (String k : "realname idcard mobile email address paytype acnumber".split(" ")) a.addProperty(k, s(b, k).trim());
                u.add("acprize", a);
                return ok(a.deepCopy(), "保存成功");
            }
            case "getPushSwitch":
                return ok(push(u), "");
            case "updatePushSwitch": {
                String key = "0".equals(s(b, "pushType")) ? "prizepush" : "1".equals(s(b, "pushType")) ? "gamepush" : null;
                need(key != null, "推送类型错误");
                need(s(b, "switchOn").matches("[01]"), "开关值错误");
                u.addProperty(key, s(b, "switchOn"));
                return ok(push(u), "设置成功");
            }
            case "getSoftInfo": {
                String type = s(b, "type");
                JsonObject si = db.getAsJsonObject("softInfo");
                need(si.has(type), "没有该信息");
                JsonObject r = new JsonObject();
                r.addProperty("type", type);
                r.addProperty("content", "0".equals(type) ? s(si, type) : escape(s(si, type)));
                return ok(r, "");
            }
            case "getFeedbackTypeList":
                return ok(views(objs(db.getAsJsonArray("feedbackTypes"))), "");
            case "feedback": {
                JsonObject t = find("feedbackTypes", "id", s(b, "typeid"));
                need(t != null, "请选择问题类型");
                need(!s(b, "content").trim().isEmpty(), "请输入内容");
                need(s(b, "content").length() <= 500, "内容不能超过500字");
                need(s(b, "contact").matches("\\d{11}"), "请输入正确的联系方式");
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(db.getAsJsonArray("feedback").size() + 1));
                f.addProperty("userid", s(u, "userid"));
                f.addProperty("typeid", s(t, "id"));
                f.addProperty("typename", s(t, "name"));
                f.addProperty("content", s(b, "content"));
                f.addProperty("contact", s(b, "contact"));
                f.addProperty("createDate", fmt(now()));
                db.getAsJsonArray("feedback").add(f);
                return ok(null, "反馈成功，感谢您的意见");
            }
            case "getUserGoodsList": {
                String st = s(b, "status");
                need(st.equals("0") || st.equals("1"), "状态错误");
                return ok(views(page(newest(u.getAsJsonArray("goods"), g -> st.equals(s(g, "status"))), page, size)), "");
            }
            case "getUserPrizeList":
                return ok(views(page(newest(u.getAsJsonArray("prizes"), p -> true), page, size)), "");
            case "userLfbRecordList":
                return ok(views(page(newest(u.getAsJsonArray("records"), p -> true), page, size)), "");
            case "getMemberList": {
                JsonArray cards = new JsonArray();
                for (JsonObject c : page(objs(db.getAsJsonArray("memberCards")), page, size)) {
                    JsonObject v = view(c);
                    v.addProperty("canbuy", canBuy(u, c) ? "1" : "0");
                    cards.add(v);
                }
                return ok(cards, "");
            }
            case "buyMember": {
                JsonObject c = find("memberCards", "id", s(b, "memberId"));
                need(c != null, "会员卡不存在");
                need(canBuy(u, c), "您已是更高级别的会员");
                need("1".equals(s(b, "paytype")), "会员卡仅支持微信支付");
                String title = new String[]{"周卡会员", "月卡会员", "季卡会员"}[num(s(c, "type")).intValue() % 3];
                return ok(payParams(order(u, "member", s(c, "id"), num(s(c, "price")), title)), "订单已生成");
            }
            case "cityList": {
                List<JsonObject> cities = objs(db.getAsJsonArray("cities"));
                cities.sort(Comparator.comparing((JsonObject c) -> s(c, "firstspell")).thenComparing(c -> s(c, "code")));
                return ok(views(cities), "");
            }
            case "signInfo": {
                boolean signed = day(s(u, "lastSign")).equals(now().toLocalDate().toString());
                int streak = streak(u);
                JsonObject us = new JsonObject();
                us.addProperty("isSign", signed ? "1" : "0");
                us.addProperty("signdays", String.valueOf(streak));
                us.addProperty("prize", signPrize(u, signed ? streak : streak + 1));
                us.addProperty("userid", s(u, "userid"));
                JsonArray list = new JsonArray();
                for (int i = 1; i <= 7; i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("signday", String.valueOf(i));
                    p.addProperty("prize", signPrize(u, i));
                    list.add(p);
                }
                JsonObject r = new JsonObject();
                r.add("userSign", us);
                r.add("signList", list);
                r.add("goodsResList", views(filter("goods", g -> "1".equals(s(g, "insign")))));
                return ok(r, "");
            }
            case "signIn": {
                need(!day(s(u, "lastSign")).equals(now().toLocalDate().toString()), "今天已经签到过了");
                int streak = streak(u) + 1;
                String prize = signPrize(u, streak);
                u.addProperty("lastSign", fmt(now()));
                u.addProperty("signdays", String.valueOf(streak));
                addCoins(u, num(prize), "签到奖励");
                JsonObject r = new JsonObject();
                r.addProperty("signdays", String.valueOf(streak));
                r.addProperty("liangfb", s(u, "liangfb"));
                return ok(r, "签到成功，获得" + prize + "良风币");
            }
            case "gamesTypeList": {
                JsonArray r = views(objs(db.getAsJsonArray("raceTypes")));
                for (JsonElement e : r) e.getAsJsonObject().addProperty("page", 1);
                return ok(r, "");
            }
            case "gamesList": {
                String type = s(b, "typeid"), city = s(b, "city");
                List<JsonObject> races = filter("races", r -> (type.isEmpty() || type.equals(s(r, "typeid")))
                        && (city.isEmpty() || "0".equals(city) || "0".equals(s(r, "city")) || city.equals(s(r, "city"))));
                JsonArray games = new JsonArray();
                for (JsonObject r : page(races, page, size)) games.add(race(r, u, false));
                JsonObject r = new JsonObject();
                r.addProperty("id", type);
                r.add("newsList", views(filter("raceNews", n -> type.isEmpty() || type.equals(s(n, "typeid")))));
                r.add("gamesList", games);
                return ok(r, "");
            }
            case "gamesNewsInfo":
            case "newsInfo": {
                JsonObject n = find("gamesNewsInfo".equals(action) ? "raceNews" : "news", "id", s(b, "gamesNewsInfo".equals(action) ? "gamesNewsid" : "newsId"));
                need(n != null, "资讯不存在");
                n.addProperty("viewcounts", String.valueOf(num(s(n, "viewcounts")).intValue() + 1));
                return ok(view(n), "");
            }
            case "newsList": {
                List<JsonObject> news = objs(db.getAsJsonArray("news"));
                news.sort(Comparator.comparing((JsonObject n) -> "1".equals(s(n, "istop")) ? 0 : 1)
                        .thenComparing(Comparator.comparing((JsonObject n) -> s(n, "inDate")).reversed()));
                return ok(views(page(news, page, size)), "");
            }
            case "gamesInfo": {
                JsonObject r = find("races", "id", s(b, "gamesid"));
                need(r != null, "赛事不存在");
                return ok(race(r, u, true), "");
            }
            case "gamesApply":
                return apply(u, b);
            case "updateUserCity": {
                String city = s(b, "city");
                JsonObject c = find("cities", "code", city);
                need("0".equals(city) || c != null, "城市不存在");
                u.addProperty("city", city);
                u.addProperty("cityname", c == null ? "全国" : s(c, "name"));
                return ok(null, "切换成功");
            }
            case "goodsTypeList":
                return ok(views(objs(db.getAsJsonArray("goodsTypes"))), "");
            case "goodsList": {
                String type = s(b, "typeid"), pt = s(b, "pricetype");
                return ok(views(page(filter("goods", g -> (type.isEmpty() || type.equals(s(g, "typeid")))
                        && (pt.isEmpty() || pt.equals(s(g, "pricetype")))), page, size)), "");
            }
            case "buyGoods":
                return buyGoods(u, b);
            default:
                throw fail("接口不存在");
        }
    }

    /** gamesApply: open race, membership, one sign-up each; coin fee (paytype 2) or the cash fee by WeChat (paytype 1). */
    private JsonObject apply(JsonObject u, JsonObject b) {
        JsonObject r = find("races", "id", s(b, "gameid"));
        need(r != null, "赛事不存在");
        String nick = s(b, "nickname").trim(), area = s(b, "gamearea").trim(), mt = s(r, "membertype");
        need(!area.isEmpty(), "请输入游戏区服");
        need(!nick.isEmpty(), "2".equals(s(r, "gametype")) ? "请输入团队昵称" : "请输入游戏昵称");
        need(!"1".equals(s(r, "status")), "报名还没开始，" + s(r, "applytime") + "开抢");
        need("2".equals(s(r, "status")), "报名已结束");
        need(allowed(u, mt), "仅" + TIPS[Math.min(3, num(mt).intValue())] + "可报名");
        need(applied(u, r) == null, "您已报名该赛事");
        BigDecimal entry = num(s(r, "entryfee")), cash = num(s(r, "applyfee"));
        boolean free = "1".equals(s(r, "isfree")) || entry.signum() <= 0 && cash.signum() <= 0 || "0".equals(mt) && member(u);
        if ("1".equals(s(b, "paytype"))) {
            need(!free && cash.signum() > 0, "该赛事无需支付现金报名费");
            JsonObject o = order(u, "race", s(r, "id"), cash, "报名-" + s(r, "name"));
            o.addProperty("nickname", nick);
            o.addProperty("gamearea", area);
            return ok(payParams(o), "订单已生成");
        }
        need("2".equals(s(b, "paytype")), "支付方式错误");
        if (!free) {
            if (entry.signum() > 0 && num(s(u, "liangfb")).compareTo(entry) >= 0) addCoins(u, entry.negate(), "报名-" + s(r, "name"));
            else if (cash.signum() > 0) throw new Fail("11", entry.signum() > 0 ? "良风币不足，请支付报名费" : "该赛事需支付报名费");
            else throw fail("良风币余额不足");
        }
        addApply(u, r, nick, area);
        return ok(null, "报名成功");
    }

    /** buyGoods: pricetype 2 is a coin exchange done here; pricetype 1 answers WeChat pay parameters, the order unpaid. */
    private JsonObject buyGoods(JsonObject u, JsonObject b) {
        JsonObject g = find("goods", "id", s(b, "goodsid"));
        need(g != null, "商品不存在");
        String pt = s(g, "pricetype"), mt = s(g, "membertype"), remarks = s(b, "remarks").trim();
        String paytype = s(b, "paytype");
        need(s(b, "pricetype").isEmpty() || s(b, "pricetype").equals(pt), "商品价格类型不符");
        need(!"0".equals(s(g, "status")), "商品尚未开始，" + s(g, "starttime") + "开抢");
        need("1".equals(s(g, "status")), "商品已结束");
        need(num(s(g, "number")).intValue() > 0, "商品已售罄");
        need(allowed(u, mt), "仅限" + TIPS[Math.min(3, num(mt).intValue())]);
        need(!"1".equals(s(g, "isremark")) || !remarks.isEmpty(), s(g, "remarks").isEmpty() ? "请填写备注" : s(g, "remarks"));
        BigDecimal price = num(s(g, "price"));
        if ("1".equals(pt)) {
            need("1".equals(paytype), "该商品需使用微信支付");
            JsonObject o = order(u, "goods", s(g, "id"), price, "电竞购-" + s(g, "name"));
            o.addProperty("remarks", remarks);
            return ok(payParams(o), "订单已生成");
        }
        need("2".equals(paytype), "该商品需使用良风币兑换");
        need(num(s(u, "liangfb")).compareTo(price) >= 0, "良风币余额不足");
        addCoins(u, price.negate(), "兑换-" + s(g, "name"));
        g.addProperty("number", String.valueOf(num(s(g, "number")).intValue() - 1));
        addGoods(u, g, remarks);
        return ok(null, "兑换成功");
    }

    // ------------------------------------------------------------------ state helpers

    private JsonObject profile(JsonObject u, String token) {
        JsonObject p = new JsonObject();
        p.addProperty("token", token);
        for (String k : "userid usercode nickname gender age liangfb gamepush prizepush city cityname".split(" ")) p.addProperty(k, s(u, k));
        p.addProperty("headimg", url(s(u, "headimg")));
        boolean m = member(u);
        p.addProperty("ismember", m ? "1" : "0");
        p.addProperty("membertype", m ? s(u, "membertype") : "");
        p.addProperty("days", m ? String.valueOf((Duration.between(now(), LocalDateTime.parse(s(u, "memberExpire"), F)).toHours() + 23) / 24) : "0");
        p.addProperty("prizeCount", String.valueOf(u.getAsJsonArray("prizes").size()));
        p.addProperty("goodsCount", String.valueOf(u.getAsJsonArray("goods").size()));
        return p;
    }

    private JsonObject push(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("prizepush", s(u, "prizepush"));
        p.addProperty("gamepush", s(u, "gamepush"));
        return p;
    }

    /** RaceObj for lists; with details the RaceInfoObj (rules, prizes, ranks, isapply). */
    private JsonObject race(JsonObject r, JsonObject u, boolean details) {
        JsonObject v = view(r);
        JsonObject c = find("cities", "code", s(r, "city"));
        v.addProperty("cityname", c == null ? "全国" : s(c, "name"));
        v.addProperty("isonlymember", "0".equals(s(r, "membertype")) ? "0" : "1");
        v.addProperty("isapply", applied(u, r) != null ? "1" : "0");
        v.addProperty("sumpeople", String.valueOf(filter("applies", a -> s(a, "raceid").equals(s(r, "id"))).size()));
        if (details) {
            JsonObject defs = db.getAsJsonObject("raceDefaults");
            JsonObject rules = view(r.has("rules") ? r.getAsJsonObject("rules") : defs.getAsJsonObject("rules"));
            rules.addProperty("gameid", s(r, "id"));
            v.add("rulesRes", rules);
            v.add("prizeList", views(objs(r.has("prizes") ? r.getAsJsonArray("prizes") : defs.getAsJsonArray("prizes"))));
            v.add("ranksList", views(objs(r.has("ranks") ? r.getAsJsonArray("ranks") : new JsonArray())));
        }
        return v;
    }

    private JsonObject applied(JsonObject u, JsonObject r) {
        for (JsonObject a : objs(db.getAsJsonArray("applies")))
            if (s(a, "raceid").equals(s(r, "id")) && s(a, "userid").equals(s(u, "userid"))) return a;
        return null;
    }

    private void addApply(JsonObject u, JsonObject r, String nick, String area) {
        JsonObject a = new JsonObject();
        a.addProperty("raceid", s(r, "id"));
        a.addProperty("userid", s(u, "userid"));
        a.addProperty("nickname", nick);
        a.addProperty("gamearea", area);
        a.addProperty("createDate", fmt(now()));
        db.getAsJsonArray("applies").add(a);
    }

    private void addGoods(JsonObject u, JsonObject g, String remarks) {
        JsonObject x = new JsonObject();
        for (String k : "name pic backgroundpic".split(" ")) x.addProperty(k, s(g, k));
        x.addProperty("goodsid", s(g, "id"));
        x.addProperty("status", "0");
        x.addProperty("remarks", remarks);
        x.addProperty("createDate", fmt(now()));
        u.getAsJsonArray("goods").add(x);
    }

    /** Adds (or with a negative amount takes) coins and writes the coin record: type 1 income, 2 expense. */
    private void addCoins(JsonObject u, BigDecimal amount, String title) {
        if (amount.signum() == 0) return;
        u.addProperty("liangfb", num(s(u, "liangfb")).add(amount).stripTrailingZeros().toPlainString());
        JsonObject rec = new JsonObject();
        rec.addProperty("title", title);
        rec.addProperty("type", amount.signum() > 0 ? "1" : "2");
        rec.addProperty("num", amount.abs().stripTrailingZeros().toPlainString());
        rec.addProperty("createDate", fmt(now()));
        u.getAsJsonArray("records").add(rec);
    }

    private JsonObject order(JsonObject u, String kind, String ref, BigDecimal amount, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("orderid", "D" + now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderNo));
        // The prepayid is made up here rather than issued by WeChat's unified order, so the WeChat
        // client can't pay it; only payOrder completes such an order.
        o.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("userid", s(u, "userid"));
        o.addProperty("kind", kind);
        o.addProperty("refid", ref);
        o.addProperty("title", title);
        o.addProperty("amount", amount.stripTrailingZeros().toPlainString());
        o.addProperty("status", "0");
        o.addProperty("createDate", fmt(now()));
        db.getAsJsonArray("orders").add(o);
        return o;
    }

    /** WeChat pay parameters (PayObj) for an order, signed as WeChat's APP pay does (MD5 of the sorted pairs and the key). */
    private JsonObject payParams(JsonObject o) {
        JsonObject pay = db.getAsJsonObject("pay");
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", s(pay, "appid"));
        p.put("partnerid", s(pay, "partnerid"));
        p.put("prepayid", s(o, "prepayid"));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", MD5Util.getRandomForLen(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JsonObject r = new JsonObject();
        p.forEach(r::addProperty);
        r.addProperty("sign", md5(sb + "key=" + s(pay, "key")).toUpperCase());
        return r;
    }

    private boolean member(JsonObject u) {
        String e = s(u, "memberExpire");
        return !e.isEmpty() && LocalDateTime.parse(e, F).isAfter(now());
    }

    /** Member type rule of races and goods: 0 anyone, 1 members, 2 month or quarter card, 3 quarter card. */
    private boolean allowed(JsonObject u, String mt) {
        String t = member(u) ? s(u, "membertype") : "";
        switch (mt) {
            case "1":
                return member(u);
            case "2":
                return t.equals("1") || t.equals("2");
            case "3":
                return t.equals("2");
            default:
                return true;
        }
    }

    /** A member can't buy a card of a lower type than the one running. */
    private boolean canBuy(JsonObject u, JsonObject card) {
        return !member(u) || num(s(card, "type")).intValue() >= num(s(u, "membertype")).intValue();
    }

    /** The streak still running today: counts only when the last sign-in was today or yesterday. */
    private int streak(JsonObject u) {
        String last = day(s(u, "lastSign"));
        LocalDate today = now().toLocalDate();
        return last.equals(today.toString()) || last.equals(today.minusDays(1).toString()) ? num(s(u, "signdays")).intValue() : 0;
    }

    private String signPrize(JsonObject u, int day) {
        if (member(u)) return s(db, "memberSignPrize");
        JsonArray p = db.getAsJsonArray("signPrizes");
        return p.get((Math.max(1, day) - 1) % p.size()).getAsString();
    }

    private String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(u, "userid"));
        return t;
    }

    private void checkPassword(String p) {
        need(p.length() >= 6 && p.length() <= 20, "请输入6-20位的密码");
    }

    private void checkSmsCode(String mobile, String type, String code) {
        String[] sent = sms.get(mobile + "|" + type);
        need(sent != null, "请先获取验证码");
        need(System.currentTimeMillis() - Long.parseLong(sent[1]) < 10 * 60 * 1000, "验证码已过期");
        need(sent[0].equals(code), "验证码错误");
    }

    // ------------------------------------------------------------------ JSON helpers

    /** A flat copy for the app: every scalar as a string, pictures as URLs on this server, content entity-escaped. */
    private JsonObject view(JsonObject src) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            String k = e.getKey(), x = e.getValue().getAsString();
            v.addProperty(k, k.equals("pic") || k.equals("backgroundpic") || k.equals("headimg") ? url(x) : k.equals("content") ? escape(x) : x);
        }
        return v;
    }

    private JsonArray views(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(view(o));
        return a;
    }

    private List<JsonObject> page(List<JsonObject> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** Entries passing the test, newest createDate first. */
    private List<JsonObject> newest(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : objs(a)) if (p.test(o)) l.add(0, o); // later entries first among equal dates
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "createDate")).reversed());
        return l;
    }

    private List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : objs(db.getAsJsonArray(name))) if (p.test(o)) l.add(o);
        return l;
    }

    private JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : objs(db.getAsJsonArray(name))) if (value.equals(s(o, key))) return o;
        return null;
    }

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static String s(JsonObject o, String k) {
        return o == null || o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static BigDecimal num(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static Fail fail(String msg) {
        return new Fail("1", msg);
    }

    private static void need(boolean ok, String msg) {
        if (!ok) throw fail(msg);
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    private String url(String key) {
        return key.isEmpty() || key.startsWith("http") ? key : base() + "/files/" + key;
    }

    /** HTML as the backend sends it: entity-escaped (the screens un-escape it), {base} = this server. */
    private String escape(String html) {
        return html.replace("{base}", base()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private LocalDateTime now() {
        return LocalDateTime.now().plusDays(dayShift).truncatedTo(ChronoUnit.SECONDS);
    }

    private static String fmt(LocalDateTime t) {
        return t.format(F);
    }

    private static String day(String dateTime) {
        return dateTime.length() >= 10 ? dateTime.substring(0, 10) : "";
    }

    /** Seed dates "@N" / "@N HH:mm": N days from today, at the current time or at HH:mm. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, dates(o.get(k)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i)));
        } else if (e.isJsonPrimitive()) {
            Matcher m = Pattern.compile("@([+-]?\\d+)(?: (\\d\\d:\\d\\d))?").matcher(e.getAsString());
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(Long.parseLong(m.group(1).replace("+", "")));
                LocalTime t = m.group(2) == null ? LocalTime.now() : LocalTime.parse(m.group(2));
                return new JsonPrimitive(fmt(d.atTime(t).truncatedTo(ChronoUnit.SECONDS)));
            }
        }
        return e;
    }

    /** A small solid-colour PNG standing in for a seed picture (colour from the key). */
    private static byte[] png(String key) {
        try {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(key.hashCode() & 0xffffff).getRGB();
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
