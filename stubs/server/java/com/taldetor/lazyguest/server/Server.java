/*
 * Stand-in for the app's backend, which cannot be had. It speaks the app's protocol
 * (NOTES.md section 6) with state kept in memory, seeded from seed.json; every answer is
 * computed from that state and the request. JDK HttpServer and fastjson only.
 *
 * Protocol: POST (a GET query works too), form-encoded UTF-8, any path under /; the parameter
 * `m` selects the call; `userid` and `token` ride along once logged in. Reply JSON (UTF-8):
 * `code` 0 ok, else `msg`; a list reply has `list` and `total` (the PAGE count, page size 10);
 * an object reply has `obj`. curpage is 1-based; lists are newest first unless said.
 * Times are epoch millis as strings ("" when the step has not happened); money is "0.00".
 *
 * Refusals: a wrong/missing token (all calls but 100, 220, 1510, 1511): code 2
 * "登录已失效，请重新登录"; an unknown m: code 1 "未知的请求"; others: code 1 with a Chinese msg.
 *
 * | m    | parameters                                   | reply                                                     |
 * |------|----------------------------------------------|-----------------------------------------------------------|
 * | 100  | mobile, password (no token)                  | token, obj UserInfo; else 1 "手机号或密码错误"             |
 * | 200  | -                                            | obj UserInfo (redbagnum = openable bags)                  |
 * | 210  | oldpwd, newpwd                               | code 0; 1 "原密码错误" / "新密码不能为空"                  |
 * | 220  | pos (no token)                               | list Advertisement (id, imgurl, txt, type 1 link/2 good,  |
 * |      |                                              | link, goodsid) of that pos, total                         |
 * | 1510 | type (0 goods, 1 VIP goods), curpage (no tok)| list Good, total                                          |
 * | 1511 | id (no token)                                | obj Good; 1 "商品不存在"                                  |
 * | 146  | -                                            | obj default Address, or no obj when none                  |
 * | 140  | -                                            | list Address (all, default first; adds isdefault), total 1|
 * | 141  | id                                           | code 0 (the next one becomes default); 1 "地址不存在"      |
 * | 142  | id (empty = add new), person_name, tel,      | obj the changed/new Address; isdefault "1" makes it the   |
 * |      | address, shengid, cityid, [isdefault]        | default; 1 "请填写完整的收货地址" / "地址不存在"            |
 * | 150  | -                                            | list SiteInfo (id, name, address), total 1                |
 * | 1720 | goods_id, [selectextra], num, paytype        | params (see 1722), obj {id}; paytype 3 pays from balance  |
 * |      | (0 Alipay, 1 WeChat, 2 bank card, 3 balance) | (state "2"), others state "1"; 1 "商品不存在" "库存不足"   |
 * |      |                                              | "余额不足" "购买数量错误" "支付方式错误" "规格错误"         |
 * | 1755 | id                                           | obj Order (own only); 1 "订单不存在"                      |
 * | 1756 | curpage                                      | list Order, total                                         |
 * | 1721 | id                                           | code 0, state "0", stock back; 1 "订单状态不允许取消"      |
 * | 1722 | id                                           | params: paytype 0 Alipay string partner="..."&...         |
 * |      |                                              | out_trade_no="<order_sn>"&total_fee="<total>"&subject=..; |
 * |      |                                              | 1 WeChat JSON string {partnerid, prepayid, noncestr,      |
 * |      |                                              | timestamp, package, sign}; 2, 3 ""; 1 "订单状态不允许支付" |
 * | 1617 | orderid, type                                | code 0, state "4", arrivetime; 1 "订单状态不允许确认收货"  |
 * | 1723 | orderid, address ("addr_name_tel"), shengid, | code 0, obj Order; only state "2" without address, else   |
 * |      | cityid                                       | 1 "订单状态不允许添加地址"; 1 "请选择收货地址"             |
 * | 1780 | level (1,2,3,99), curpage, starttime,        | list Commission (avatar, level, name, rmb, time, type     |
 * |      | endtime (millis, 0 = open)                   | 0 register, 1 buy, 2 site, 98 red bag, 99 spending),      |
 * |      |                                              | total, rmb1, rmb2, rmb3, rmb99 (sums over the range)      |
 * | 1790 | type (1000..1006), isday (true/1 = today),   | list Profit (name, rmb, time, type), total                |
 * |      | curpage                                      |                                                           |
 * | 1800 | curpage                                      | list Redbag (redbagstate 0 unopened, 1 opened, 2 expired; |
 * |      |                                              | rmb "0.00" until opened), total                           |
 * | 1801 | id                                           | obj Redbag opened; balance rises; 1 "红包已打开或已过期"   |
 * | 1810 | type (0 amount, 1 head count, 2 level),      | list Ranking (avatar, level, name, nowscore,              |
 * |      | curpage                                      | total_mannum, totalrmb) best first, total                 |
 * | 1820 | rmb, cardtype (0 bank, 1 Alipay, 2 WeChat),  | obj WithdrawalsRecord (state "0"); 1 "可提现金额不足" /    |
 * |      | cardno, cardname                             | "请填写完整的提现信息"                                     |
 * | 1821 | curpage                                      | list WithdrawalsRecord, total                             |
 * | 1830 | curpage                                      | list Group (avatar, level 1..3 = depth, mobile, name,     |
 * |      |                                              | time = joined), total                                     |
 * | 1840 | curpage                                      | list Material (imgurl, txt, weburl), total                |
 * GET /mb/school.jsp and /mb/rule.jsp: small HTML pages. GET /img/qrcode<userid>.png: a QR code
 * (zxing) of that user's invitation code, the user id; any other /img/ path that the seed names:
 * a PNG of one solid colour computed from the path; other paths 404.
 *
 * Side effects kept consistent: a balance purchase lowers nowtotalrmb and raises totalconsrmb,
 * today_consrmb and adds a 1004 profit record and a level-99 type-99 commission row; opening a
 * bag raises nowtotalrmb, totalrmb, totalredbagrmb, today_rmb, today_redbagrmb and adds a 1002
 * record and a level-99 type-98 commission row; a withdrawal lowers
 * nowtotalrmb, raises totalwithinrmb, today_withinrmb and adds a 1005 record.
 */
package com.taldetor.lazyguest.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Server {

    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600 * 1000;
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("100", "220", "1510", "1511"));
    static final Set<String> KNOWN = new HashSet<>(Arrays.asList("100", "200", "210", "220", "1510", "1511",
            "146", "140", "141", "142", "150", "1720", "1755", "1756", "1721", "1722", "1617", "1723",
            "1780", "1790", "1800", "1801", "1810", "1820", "1821", "1830", "1840"));

    static final Pattern PICTURE = Pattern.compile("img/[^\";]+");
    static final Pattern QRCODE = Pattern.compile("img/qrcode(\\d+)\\.png");

    private HttpServer http;
    private JSONObject db;
    private final Set<String> pictures = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int requests;

    public static Server start(int port) {
        Server s = new Server();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.reset();
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        Server s = start(Integer.parseInt(System.getProperty("lazyguest.port", "8765")));
        System.out.println("lazyguest stand-in server at " + s.baseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads all state from the seed and forgets every token. */
    public synchronized void reset() {
        String text = readSeed().replace("{base}", baseUrl());
        db = JSON.parseObject(text);
        pictures.clear();
        for (Matcher m = PICTURE.matcher(text); m.find(); ) {
            pictures.add(m.group());
        }
        long now = System.currentTimeMillis();
        for (String key : db.keySet()) {
            Object v = db.get(key);
            if (v instanceof JSONArray) {
                for (Object o : (JSONArray) v) {
                    resolveDays((JSONObject) o, now);
                }
            }
        }
        tokens.clear();
        requests = 0;
    }

    /** Calls answered since the last reset. */
    public synchronized int requestCount() {
        return requests;
    }

    private static String readSeed() {
        try {
            InputStream in = Server.class.getResourceAsStream("/seed.json");
            if (in != null) {
                try (InputStream i = in) {
                    return new String(i.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String path = System.getProperty("lazyguest.seed", "stubs/server/data/seed.json");
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Turns each "xxxDaysAgo": d into "xxx": epoch millis of now - d days. */
    private static void resolveDays(JSONObject o, long now) {
        for (String key : new ArrayList<>(o.keySet())) {
            if (key.endsWith("DaysAgo")) {
                double d = o.getDoubleValue(key);
                o.remove(key);
                o.put(key.substring(0, key.length() - 7), String.valueOf(now - (long) (d * DAY)));
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/mb/school.jsp") || path.equals("/mb/rule.jsp")) {
                send(ex, "text/html; charset=utf-8", page(path.contains("school")));
                return;
            }
            if (path.startsWith("/img/")) {
                byte[] png = picture(path.substring(1));
                if (png == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, "image/png", png);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject reply;
            try {
                reply = call(p);
            } catch (RuntimeException e) {
                reply = fail("服务器错误：" + e);
            }
            send(ex, "application/json; charset=utf-8", reply.toJSONString());
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The PNG kept at path (without its leading slash), or null. */
    private synchronized byte[] picture(String path) throws IOException {
        Matcher qr = QRCODE.matcher(path);
        BitMatrix code = null;
        if (qr.matches() && find("users", qr.group(1)) != null) {
            try {
                code = new QRCodeWriter().encode(qr.group(1), BarcodeFormat.QR_CODE, 200, 200);
            } catch (WriterException e) {
                throw new IOException(e);
            }
        } else if (!pictures.contains(path)) {
            return null;
        }
        int size = code == null ? 120 : code.getWidth();
        int colour = path.hashCode() & 0xFFFFFF;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, code == null ? colour : code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String page(boolean school) {
        String title = school ? "懒客学堂" : "懒客规则";
        String body = school
                ? "<p>分享商品给好友，好友购买后你就能获得分成。</p><p>邀请好友注册，立得邀请收益。</p>"
                : "<p>一级用户购买，你得一级分成；二级、三级依次递减。</p><p>红包须在截止时间前打开。</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---- dispatch ----

    /** Answers one call; public so a test may call it without HTTP. */
    public synchronized JSONObject call(Map<String, String> p) {
        requests++;
        String m = str(p.get("m"));
        if (!KNOWN.contains(m)) {
            return fail("未知的请求");
        }
        String uid = str(p.get("userid"));
        JSONObject user = null;
        if (!OPEN.contains(m)) {
            String token = tokens.get(uid);
            user = find("users", uid);
            if (user == null || token == null || !token.equals(p.get("token"))) {
                JSONObject r = new JSONObject(true);
                r.put("code", 2);
                r.put("msg", "登录已失效，请重新登录");
                return r;
            }
        }
        switch (m) {
            case "100": return login(p);
            case "200": return obj(userInfo(user));
            case "210": return changePassword(user, p);
            case "220": return paged(filter("ads", "pos", str(p.get("pos"))), 1, "id", "imgurl", "txt", "type",
                    "link", "goodsid");
            case "1510": return goods(p);
            case "1511": return goodDetail(p);
            case "146": return defaultAddress(user);
            case "140": return addresses(user);
            case "141": return deleteAddress(user, p);
            case "142": return editAddress(user, p);
            case "150": return paged(sorted(filter("sites", null, null), "id", false), 1, "id", "name", "address");
            case "1720": return placeOrder(user, p);
            case "1755": return orderDetail(user, p);
            case "1756": return paged(sorted(filter("orders", "userid", uid), "createtime", true), page(p),
                    ORDER_FIELDS);
            case "1721": return cancelOrder(user, p);
            case "1722": return payParams(user, p);
            case "1617": return confirmReceipt(user, p);
            case "1723": return addOrderAddress(user, p);
            case "1780": return commissions(user, p);
            case "1790": return profits(user, p);
            case "1800": return redbags(user, p);
            case "1801": return openRedbag(user, p);
            case "1810": return rankings(p);
            case "1820": return withdraw(user, p);
            case "1821": return paged(sorted(filter("withdrawals", "userid", uid), "time", true), page(p),
                    WITHDRAW_FIELDS);
            case "1830": return team(user, p);
            case "1840": return paged(sorted(filter("materials", null, null), "id", true), page(p), "imgurl", "txt", "weburl");
            default: return fail("未知的请求");
        }
    }

    static final String[] USER_FIELDS = {"id", "name", "mobile", "avatar", "qrcodeurl", "level", "creationDate",
        "nowtotalrmb", "nowtotalicebuyrmb", "totalrmb", "totalinvitermb", "totalbuyrmb", "totalredbagrmb",
        "totalconsrmb", "totalwithinrmb", "today_rmb", "today_invitermb", "today_buyrmb", "today_redbagrmb",
        "today_icebuyrmb", "today_consrmb", "today_withinrmb"};
    static final String[] GOOD_FIELDS = {"id", "name", "image", "intro", "extra", "nownum", "nowprice",
        "oldprice", "day", "sellnum"};
    static final String[] ADDRESS_FIELDS = {"id", "person_name", "tel", "address", "shengid", "cityid",
        "isdefault"};
    static final String[] ORDER_FIELDS = {"id", "address", "arrivetime", "courier_sn", "couriertime",
        "createtime", "goods_image", "goods_name", "num", "order_sn", "paytype", "price", "selectextra",
        "shop_name", "starttime", "state", "total"};
    static final String[] WITHDRAW_FIELDS = {"id", "cardname", "cardno", "cardtype", "errormsg", "finishtime",
        "opertime", "rmb", "state", "time"};
    static final String[] REDBAG_FIELDS = {"id", "createtime", "endtime", "goodsname", "level", "opentime",
        "redbagstate", "rmb"};

    // ---- user ----

    private JSONObject login(Map<String, String> p) {
        JSONObject user = first(filter("users", "mobile", str(p.get("mobile"))));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return fail("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.getString("id"), token);
        JSONObject r = obj(userInfo(user));
        r.put("token", token);
        return r;
    }

    private JSONObject userInfo(JSONObject user) {
        // The today_ sums only grow here, and nothing sets them back when a new day starts. Only
        // reset reloads them from the seed, while call 1790 with isday filters its records by the
        // real start of today.
        JSONObject u = pick(user, USER_FIELDS);
        int bags = 0;
        for (JSONObject b : filter("redbags", "userid", user.getString("id"))) {
            if ("0".equals(bagState(b))) {
                bags++;
            }
        }
        u.put("redbagnum", String.valueOf(bags));
        return u;
    }

    private JSONObject changePassword(JSONObject user, Map<String, String> p) {
        if (!user.getString("password").equals(p.get("oldpwd"))) {
            return fail("原密码错误");
        }
        if (str(p.get("newpwd")).isEmpty()) {
            return fail("新密码不能为空");
        }
        user.put("password", p.get("newpwd"));
        return ok();
    }

    // ---- goods ----

    private JSONObject goods(Map<String, String> p) {
        return paged(sorted(filter("goods", "type", str(p.get("type"))), "id", true), page(p), GOOD_FIELDS);
    }

    private JSONObject goodDetail(Map<String, String> p) {
        JSONObject g = find("goods", p.get("id"));
        return g == null ? fail("商品不存在") : obj(pick(g, GOOD_FIELDS));
    }

    // ---- addresses ----

    private JSONObject defaultAddress(JSONObject user) {
        for (JSONObject a : filter("addresses", "userid", user.getString("id"))) {
            if ("1".equals(a.getString("isdefault"))) {
                return obj(pick(a, ADDRESS_FIELDS));
            }
        }
        return ok();
    }

    private JSONObject addresses(JSONObject user) {
        List<JSONObject> all = sorted(filter("addresses", "userid", user.getString("id")), "id", false);
        all.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("isdefault"))));
        JSONObject r = ok();
        r.put("list", pickAll(all, ADDRESS_FIELDS));
        r.put("total", 1);
        return r;
    }

    private JSONObject deleteAddress(JSONObject user, Map<String, String> p) {
        JSONObject a = own("addresses", p.get("id"), user);
        if (a == null) {
            return fail("地址不存在");
        }
        list("addresses").remove(a);
        if ("1".equals(a.getString("isdefault"))) {
            JSONObject next = first(sorted(filter("addresses", "userid", user.getString("id")), "id", false));
            if (next != null) {
                next.put("isdefault", "1");
            }
        }
        return ok();
    }

    private JSONObject editAddress(JSONObject user, Map<String, String> p) {
        String[] keys = {"person_name", "tel", "address", "shengid", "cityid"};
        for (String k : keys) {
            if (str(p.get(k)).isEmpty()) {
                return fail("请填写完整的收货地址");
            }
        }
        String uid = user.getString("id");
        JSONObject a;
        if (str(p.get("id")).isEmpty()) {
            a = new JSONObject();
            a.put("id", newId("addresses"));
            a.put("userid", uid);
            a.put("isdefault", filter("addresses", "userid", uid).isEmpty() ? "1" : "0");
            list("addresses").add(a);
        } else {
            a = own("addresses", p.get("id"), user);
            if (a == null) {
                return fail("地址不存在");
            }
        }
        for (String k : keys) {
            a.put(k, p.get(k));
        }
        if ("1".equals(p.get("isdefault"))) {
            for (JSONObject o : filter("addresses", "userid", uid)) {
                o.put("isdefault", o == a ? "1" : "0");
            }
        }
        return obj(pick(a, ADDRESS_FIELDS));
    }

    // ---- orders ----

    private JSONObject placeOrder(JSONObject user, Map<String, String> p) {
        JSONObject g = find("goods", p.get("goods_id"));
        if (g == null) {
            return fail("商品不存在");
        }
        int num = toInt(p.get("num"));
        if (num < 1) {
            return fail("购买数量错误");
        }
        String paytype = str(p.get("paytype"));
        if (!Arrays.asList("0", "1", "2", "3").contains(paytype)) {
            return fail("支付方式错误");
        }
        String spec = str(p.get("selectextra"));
        if (!spec.isEmpty() && !Arrays.asList(str(g.getString("extra")).split(";")).contains(spec)) {
            return fail("规格错误");
        }
        int stock = toInt(g.getString("nownum"));
        if (stock < num) {
            return fail("库存不足");
        }
        BigDecimal total = dec(g.getString("nowprice")).multiply(BigDecimal.valueOf(num));
        String now = String.valueOf(System.currentTimeMillis());
        // Only a balance order is settled here. Orders paid by Alipay, WeChat or bank card
        // (paytype 0 to 2) stay at state 1, because no call in this server ever marks them paid,
        // unlike a backend told of the payment by the payment service. Such orders can only be
        // cancelled (1721) or asked again for their params (1722).
        if (paytype.equals("3")) {
            if (dec(user.getString("nowtotalrmb")).compareTo(total) < 0) {
                return fail("余额不足");
            }
            add(user, "nowtotalrmb", total.negate());
            add(user, "totalconsrmb", total);
            add(user, "today_consrmb", total);
            addProfit(user, "1004", "余额购物 " + g.getString("name"), total);
            // A purchase credits nothing to the buyer's inviters here: no level 1 to 3 commission
            // row, profit or red bag is made for them. Those come only from the seed, although the
            // rule page this server serves says upline users earn shares of a purchase.
            addOwnCommission(user, "99", "购物消费", total);
        }
        g.put("nownum", String.valueOf(stock - num));
        g.put("sellnum", String.valueOf(toInt(g.getString("sellnum")) + num));
        JSONObject o = new JSONObject();
        String id = newId("orders");
        o.put("id", id);
        o.put("userid", user.getString("id"));
        o.put("goods_id", g.getString("id"));
        o.put("goods_name", g.getString("name"));
        o.put("goods_image", g.getString("image"));
        o.put("shop_name", g.getString("shop_name"));
        o.put("selectextra", spec);
        o.put("num", String.valueOf(num));
        o.put("price", money(dec(g.getString("nowprice"))));
        o.put("total", money(total));
        o.put("paytype", paytype);
        o.put("state", paytype.equals("3") ? "2" : "1");
        o.put("order_sn", "LG" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.put("address", "");
        o.put("courier_sn", "");
        o.put("createtime", now);
        o.put("starttime", paytype.equals("3") ? now : "");
        o.put("couriertime", "");
        o.put("arrivetime", "");
        list("orders").add(o);
        JSONObject idObj = new JSONObject();
        idObj.put("id", id);
        JSONObject r = obj(idObj);
        r.put("params", params(o));
        return r;
    }

    /** The client payment string for an order: Alipay for 0, WeChat for 1, none otherwise. */
    private static String params(JSONObject o) {
        String paytype = o.getString("paytype");
        if (paytype.equals("0")) {
            // Partner, seller and signature are fixed or made up here, and the sign is an MD5 of
            // the string itself with no merchant key. The string has the form of an Alipay order
            // string, but no real payment could be completed with it.
            String s = "partner=\"2088000000000000\"&seller_id=\"pay@lazyguest.example\"&out_trade_no=\""
                    + o.getString("order_sn") + "\"&subject=\"" + o.getString("goods_name") + "\"&body=\""
                    + o.getString("goods_name") + "*" + o.getString("num") + "\"&total_fee=\"" + o.getString("total")
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                    + "&it_b_pay=\"30m\"";
            return s + "&sign=\"" + md5(s) + "\"&sign_type=\"MD5\"";
        }
        if (paytype.equals("1")) {
            JSONObject w = new JSONObject(true);
            // The appid and partnerid are fixed, and the prepayid is built from the order number
            // instead of being issued by WeChat Pay. The sign is an upper-case MD5 of the fields
            // in insertion order with no merchant key, so WeChat would refuse this payment.
            w.put("appid", "YOUR_WECHAT_APP_ID");
            w.put("partnerid", "1900000109");
            w.put("prepayid", "wx" + o.getString("order_sn"));
            w.put("noncestr", md5(o.getString("order_sn") + System.nanoTime()).substring(0, 16));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("package", "Sign=WXPay");
            StringBuilder sb = new StringBuilder();
            for (String k : w.keySet()) {
                sb.append(k).append('=').append(w.getString(k)).append('&');
            }
            w.put("sign", md5(sb.toString()).toUpperCase());
            return w.toJSONString();
        }
        return "";
    }

    private JSONObject orderDetail(JSONObject user, Map<String, String> p) {
        JSONObject o = own("orders", p.get("id"), user);
        return o == null ? fail("订单不存在") : obj(pick(o, ORDER_FIELDS));
    }

    private JSONObject cancelOrder(JSONObject user, Map<String, String> p) {
        JSONObject o = own("orders", p.get("id"), user);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"1".equals(o.getString("state"))) {
            return fail("订单状态不允许取消");
        }
        o.put("state", "0");
        JSONObject g = find("goods", o.getString("goods_id"));
        if (g != null) {
            int num = toInt(o.getString("num"));
            g.put("nownum", String.valueOf(toInt(g.getString("nownum")) + num));
            g.put("sellnum", String.valueOf(Math.max(0, toInt(g.getString("sellnum")) - num)));
        }
        return ok();
    }

    private JSONObject payParams(JSONObject user, Map<String, String> p) {
        JSONObject o = own("orders", p.get("id"), user);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"1".equals(o.getString("state"))) {
            return fail("订单状态不允许支付");
        }
        JSONObject r = ok();
        r.put("params", params(o));
        return r;
    }

    private JSONObject confirmReceipt(JSONObject user, Map<String, String> p) {
        JSONObject o = own("orders", p.get("orderid"), user);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"3".equals(o.getString("state"))) {
            return fail("订单状态不允许确认收货");
        }
        // Nothing in this server moves an order to state 3, the only state this call accepts, so
        // only orders seeded at state 3 can be confirmed. A shipping step, which would fill
        // courier_sn and couriertime, is never carried out here.
        o.put("state", "4");
        o.put("arrivetime", String.valueOf(System.currentTimeMillis()));
        return ok();
    }

    private JSONObject addOrderAddress(JSONObject user, Map<String, String> p) {
        JSONObject o = own("orders", p.get("orderid"), user);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"2".equals(o.getString("state")) || !str(o.getString("address")).isEmpty()) {
            return fail("订单状态不允许添加地址");
        }
        if (str(p.get("address")).isEmpty()) {
            return fail("请选择收货地址");
        }
        o.put("address", p.get("address"));
        o.put("shengid", str(p.get("shengid")));
        o.put("cityid", str(p.get("cityid")));
        return obj(pick(o, ORDER_FIELDS));
    }

    // ---- earnings ----

    private JSONObject commissions(JSONObject user, Map<String, String> p) {
        long start = toLong(p.get("starttime"));
        long end = toLong(p.get("endtime"));
        String level = str(p.get("level"));
        Map<String, BigDecimal> sums = new HashMap<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : filter("commissions", "userid", user.getString("id"))) {
            long t = toLong(c.getString("time"));
            if ((start != 0 && t < start) || (end != 0 && t > end)) {
                continue;
            }
            sums.merge(c.getString("level"), dec(c.getString("rmb")), BigDecimal::add);
            if (level.equals(c.getString("level"))) {
                rows.add(c);
            }
        }
        JSONObject r = paged(sorted(rows, "time", true), page(p), "avatar", "level", "name", "rmb", "time", "type");
        for (String l : new String[] {"1", "2", "3", "99"}) {
            r.put("rmb" + l, money(sums.getOrDefault(l, BigDecimal.ZERO)));
        }
        return r;
    }

    private JSONObject profits(JSONObject user, Map<String, String> p) {
        boolean today = "true".equals(p.get("isday")) || "1".equals(p.get("isday"));
        long dayStart = startOfToday();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : filter("profits", "userid", user.getString("id"))) {
            if (r.getString("type").equals(p.get("type")) && (!today || toLong(r.getString("time")) >= dayStart)) {
                rows.add(r);
            }
        }
        return paged(sorted(rows, "time", true), page(p), "name", "rmb", "time", "type");
    }

    private void addProfit(JSONObject user, String type, String name, BigDecimal rmb) {
        JSONObject r = new JSONObject();
        r.put("id", newId("profits"));
        r.put("userid", user.getString("id"));
        r.put("type", type);
        r.put("name", name);
        r.put("rmb", money(rmb));
        r.put("time", String.valueOf(System.currentTimeMillis()));
        list("profits").add(r);
    }

    /** A level-99 row of the user's own earnings list: type 98 red bag income, 99 spending. */
    private void addOwnCommission(JSONObject user, String type, String name, BigDecimal rmb) {
        JSONObject c = new JSONObject();
        c.put("id", newId("commissions"));
        c.put("userid", user.getString("id"));
        c.put("level", "99");
        c.put("type", type);
        c.put("name", name);
        c.put("avatar", user.getString("avatar"));
        c.put("rmb", money(rmb));
        c.put("time", String.valueOf(System.currentTimeMillis()));
        list("commissions").add(c);
    }

    // ---- red bags ----

    private static String bagState(JSONObject b) {
        String s = b.getString("redbagstate");
        if ("0".equals(s) && toLong(b.getString("endtime")) < System.currentTimeMillis()) {
            return "2";
        }
        return s;
    }

    private static JSONObject bagView(JSONObject b) {
        JSONObject v = pick(b, REDBAG_FIELDS);
        v.put("redbagstate", bagState(b));
        if (!"1".equals(b.getString("redbagstate"))) {
            v.put("rmb", "0.00");
        }
        return v;
    }

    private JSONObject redbags(JSONObject user, Map<String, String> p) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject b : sorted(filter("redbags", "userid", user.getString("id")), "createtime", true)) {
            views.add(bagView(b));
        }
        return paged(views, page(p), REDBAG_FIELDS);
    }

    private JSONObject openRedbag(JSONObject user, Map<String, String> p) {
        JSONObject b = own("redbags", p.get("id"), user);
        if (b == null || !"0".equals(bagState(b))) {
            return fail("红包已打开或已过期");
        }
        BigDecimal amount = dec(b.getString("rmb"));
        if (amount.signum() <= 0) {
            // No amount in the seed: 5.00 for the user's own bag, less the further the buyer.
            amount = BigDecimal.valueOf(new double[] {5.00, 3.00, 2.00, 1.00}[Math.min(3, toInt(b.getString("level")))]);
        }
        b.put("rmb", money(amount));
        b.put("redbagstate", "1");
        b.put("opentime", String.valueOf(System.currentTimeMillis()));
        for (String k : new String[] {"nowtotalrmb", "totalrmb", "totalredbagrmb", "today_rmb", "today_redbagrmb"}) {
            add(user, k, amount);
        }
        addProfit(user, "1002", "红包收益 " + b.getString("goodsname"), amount);
        addOwnCommission(user, "98", "红包收益", amount);
        return obj(bagView(b));
    }

    // ---- rankings, withdrawals, team, materials ----

    private JSONObject rankings(Map<String, String> p) {
        String type = str(p.get("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users()) {
            JSONObject r = pick(u, "avatar", "level", "name", "nowscore", "totalrmb");
            r.put("total_mannum", String.valueOf(team(u.getString("id")).size()));
            r.put("id", u.getString("id"));
            rows.add(r);
        }
        Comparator<JSONObject> c;
        if (type.equals("1")) {
            c = Comparator.comparing((JSONObject r) -> toLong(r.getString("total_mannum")));
        } else if (type.equals("2")) {
            c = Comparator.comparing((JSONObject r) -> toLong(r.getString("level")))
                    .thenComparing(r -> toLong(r.getString("nowscore")));
        } else {
            c = Comparator.comparing((JSONObject r) -> dec(r.getString("totalrmb")));
        }
        rows.sort(c.reversed().thenComparing(r -> toLong(r.getString("id"))));
        return paged(rows, page(p), "avatar", "level", "name", "nowscore", "total_mannum", "totalrmb");
    }

    private JSONObject withdraw(JSONObject user, Map<String, String> p) {
        for (String k : new String[] {"rmb", "cardtype", "cardno", "cardname"}) {
            if (str(p.get(k)).isEmpty()) {
                return fail("请填写完整的提现信息");
            }
        }
        BigDecimal rmb;
        try {
            rmb = new BigDecimal(p.get("rmb").trim());
        } catch (NumberFormatException e) {
            return fail("可提现金额不足");
        }
        if (rmb.signum() <= 0 || rmb.compareTo(dec(user.getString("nowtotalrmb"))) > 0) {
            return fail("可提现金额不足");
        }
        add(user, "nowtotalrmb", rmb.negate());
        add(user, "totalwithinrmb", rmb);
        add(user, "today_withinrmb", rmb);
        String[] names = {"银行卡", "支付宝", "微信"};
        int t = toInt(p.get("cardtype"));
        addProfit(user, "1005", "提现到" + (t >= 0 && t < 3 ? names[t] : "账户"), rmb);
        JSONObject w = new JSONObject();
        w.put("id", newId("withdrawals"));
        w.put("userid", user.getString("id"));
        w.put("cardname", p.get("cardname"));
        w.put("cardno", p.get("cardno"));
        w.put("cardtype", p.get("cardtype"));
        w.put("rmb", money(rmb));
        // Withdrawals stay at state 0 with empty errormsg, opertime and finishtime, since no call
        // here ever processes, pays out or refuses one. The balance is taken at once and never
        // returned.
        w.put("state", "0");
        w.put("errormsg", "");
        w.put("time", String.valueOf(System.currentTimeMillis()));
        w.put("opertime", "");
        w.put("finishtime", "");
        list("withdrawals").add(w);
        return obj(pick(w, WITHDRAW_FIELDS));
    }

    /** The user's team: each member with "depth" 1, 2 or 3 along the inviter chain. */
    private List<JSONObject> team(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users()) {
            String inviter = u.getString("inviterid");
            for (int depth = 1; depth <= 3 && !str(inviter).isEmpty(); depth++) {
                if (inviter.equals(uid)) {
                    JSONObject g = pick(u, "avatar", "mobile", "name");
                    g.put("level", String.valueOf(depth));
                    g.put("time", u.getString("creationDate"));
                    g.put("id", u.getString("id"));
                    out.add(g);
                    break;
                }
                JSONObject up = find("users", inviter);
                inviter = up == null ? "" : up.getString("inviterid");
            }
        }
        return out;
    }

    private JSONObject team(JSONObject user, Map<String, String> p) {
        return paged(sorted(team(user.getString("id")), "time", true), page(p), "avatar", "level", "mobile",
                "name", "time");
    }

    // ---- helpers ----

    private JSONArray list(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    private List<JSONObject> users() {
        return filter("users", null, null);
    }

    /** Rows of a collection whose key equals value (all rows when key is null). */
    private List<JSONObject> filter(String name, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(name)) {
            JSONObject j = (JSONObject) o;
            if (key == null || str(j.getString(key)).equals(value)) {
                out.add(j);
            }
        }
        return out;
    }

    private JSONObject find(String name, String id) {
        return id == null ? null : first(filter(name, "id", id));
    }

    /** A row of the collection only when it belongs to the user. */
    private JSONObject own(String name, String id, JSONObject user) {
        JSONObject o = find(name, id);
        return o != null && user.getString("id").equals(o.getString("userid")) ? o : null;
    }

    private static JSONObject first(List<JSONObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private String newId(String name) {
        long max = 0;
        for (JSONObject o : filter(name, null, null)) {
            max = Math.max(max, toLong(o.getString("id")));
        }
        return String.valueOf(max + 1);
    }

    /** Sorted by a numeric field, then by numeric id (both descending when desc). */
    private static List<JSONObject> sorted(List<JSONObject> l, String field, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparing((JSONObject o) -> toLong(o.getString(field)))
                .thenComparing(o -> toLong(o.getString("id")));
        l.sort(desc ? c.reversed() : c);
        return l;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, str(src.getString(k)));
        }
        return o;
    }

    private static JSONArray pickAll(List<JSONObject> l, String... keys) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) {
            a.add(pick(o, keys));
        }
        return a;
    }

    private static JSONObject paged(List<JSONObject> all, int curpage, String... keys) {
        int from = Math.min(all.size(), (curpage - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JSONObject r = ok();
        r.put("list", pickAll(all.subList(from, to), keys));
        r.put("total", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return r;
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, toInt(p.get("curpage")));
    }

    private static JSONObject ok() {
        JSONObject r = new JSONObject(true);
        r.put("code", 0);
        return r;
    }

    private static JSONObject obj(Object o) {
        JSONObject r = ok();
        r.put("obj", o);
        return r;
    }

    private static JSONObject fail(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", 1);
        r.put("msg", msg);
        return r;
    }

    private static void add(JSONObject rec, String key, BigDecimal delta) {
        rec.put(key, money(dec(rec.getString(key)).add(delta)));
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(str(s).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
