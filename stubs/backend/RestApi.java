/*
 * Answers the api/ calls from the data in Store. A POST to _Account/Login checks the
 * port-qualified account and issues an HS256 token signed with the store's secret, with claims
 * sub, aud (the port) and a 24-hour exp. Other calls are accepted only on their own port and need
 * PUT for UserRFID/Edit and POST otherwise, a valid token for that port and a JSON object body. A
 * successful Good/GetGoodVaild read stores its counter on the tag, so sending the same counter
 * again fails.
 */
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.Store.AntiFakeTag;
import backend.Store.Binding;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The /api/* calls: the service-account login that hands out a JWT (HS256, valid 24 h, bound to
 * the port it was issued on), then JSON calls that need "Authorization: Bearer &lt;jwt&gt;" (HTTP 401
 * otherwise). Port 10001 holds the tag manager (UserRFID), port 81 the anti-fake checks.
 */
final class RestApi {

    private static final long TOKEN_SECONDS = 24 * 3600;
    private final Store s;

    RestApi(Store store) {
        this.s = store;
    }

    Res handle(Req r, String name) {
        if (name.equals("_Account/Login")) {
            return "POST".equals(r.method) ? login(r) : Res.status(405);
        }
        boolean known = r.port == 10001 && (name.equals("UserRFID/Search") || name.equals("UserRFID/Edit"))
                || r.port == 81 && (name.equals("RFID/Search") || name.equals("Good/GetGoodVaild"));
        if (!known) {
            return Res.status(404);
        }
        if (!"UserRFID/Edit".equals(name) && !"POST".equals(r.method) || "UserRFID/Edit".equals(name) && !"PUT".equals(r.method)) {
            return Res.status(405);
        }
        if (!authorized(r)) {
            return Res.json(401, message(401, "未授权，请重新登录"));
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Res.json(400, message(400, "请求数据格式错误"));
        }
        try {
            switch (name) {
                case "UserRFID/Search": return searchUserRfid(body);
                case "UserRFID/Edit": return editUserRfid(body);
                case "RFID/Search": return searchAntiFake(body);
                default: return goodValid(body);
            }
        } catch (RuntimeException e) {   // a field of the wrong JSON type
            return Res.json(400, message(400, "请求数据格式错误"));
        }
    }

    // ---- service-account login and JWT ----------------------------------------------------

    private Res login(Req r) {
        String userid = r.p("userid"), password = r.p("password");
        String expected = s.accounts.get(r.port + " " + userid);
        if (expected == null || !expected.equals(password)) {
            return Res.json(400, message(400, "用户名或密码错误"));
        }
        long now = Instant.now().getEpochSecond();
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("sub", userid);
        claims.put("aud", String.valueOf(r.port));
        claims.put("iat", now);
        claims.put("exp", now + TOKEN_SECONDS);
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(BackendServer.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", unsigned + "." + b64(sign(unsigned)));
        reply.put("token_type", "Bearer");
        reply.put("expires_in", TOKEN_SECONDS);
        return Res.json(200, reply);
    }

    /** A Bearer JWT signed by this server, not expired, issued on this port to a known account. */
    private boolean authorized(Req r) {
        if (r.auth == null || !r.auth.startsWith("Bearer ")) {
            return false;
        }
        String[] parts = r.auth.substring(7).trim().split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(signature, sign(parts[0] + "." + parts[1]))) {
                return false;
            }
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.get("exp").getAsLong() > Instant.now().getEpochSecond()
                    && String.valueOf(r.port).equals(claims.get("aud").getAsString())
                    && s.accounts.containsKey(r.port + " " + claims.get("sub").getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s.jwtSecret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    // ---- tag manager (port 10001) ---------------------------------------------------------

    /** The tags bound to UserGuid, one page (1-based) of Limit rows, newest first by default. */
    private Res searchUserRfid(JsonObject body) {
        String userGuid = Store.str(body, "UserGuid");
        int limit = body.has("Limit") ? body.get("Limit").getAsInt() : 0;
        int page = body.has("Page") ? body.get("Page").getAsInt() : 1;
        limit = limit > 0 ? limit : 10;
        page = Math.max(page, 1);
        JsonObject sort = body.has("SortInfo") && body.get("SortInfo").isJsonObject() ? body.getAsJsonObject("SortInfo") : new JsonObject();
        Comparator<Binding> order = "RFIDCode".equals(Store.str(sort, "Property")) ? Comparator.comparing((Binding b) -> b.rfid)
                : Comparator.comparing((Binding b) -> b.optTime).thenComparingInt(b -> b.id);
        if (!"1".equals(Store.str(sort, "Direction")) && !"asc".equalsIgnoreCase(Store.str(sort, "Direction"))) {
            order = order.reversed();
        }
        List<Binding> rows = new ArrayList<>();
        for (Binding b : s.bindings) {
            if (b.userGuid.equals(userGuid)) {
                rows.add(b);
            }
        }
        rows.sort(order);
        List<Map<String, Object>> data = new ArrayList<>();
        // Zero-based slice of the sorted rows; for example Limit 10, Page 2 and 25 rows give
        // indexes 10 to 19, and PageCount becomes (25 + 9) / 10 = 3.
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            Binding b = rows.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ID", String.valueOf(b.id));
            row.put("RFIDCode", b.rfid);
            row.put("UserGuid", b.userGuid);
            row.put("Times", String.valueOf(b.times));
            row.put("IsDel", String.valueOf(b.isDel));
            row.put("Note", b.note);
            row.put("OptTime", b.optTime);
            row.put("LAY_CHECKED", false);
            data.add(row);
        }
        Map<String, Object> reply = message(200, "");
        reply.put("isOK", true);
        reply.put("Count", rows.size());
        reply.put("Page", page);
        reply.put("PageCount", (rows.size() + limit - 1) / limit);
        reply.put("Data", data);
        return Res.json(200, reply);
    }

    /** Switches a bound tag on (IsDel 0) or off (IsDel 1) and sets its note. */
    private Res editUserRfid(JsonObject body) {
        JsonObject entity = body.has("Entity") && body.get("Entity").isJsonObject() ? body.getAsJsonObject("Entity") : null;
        Binding b;
        int isDel;
        try {
            b = entity == null ? null : s.bindingById(Integer.parseInt(Store.str(entity, "ID")));
            isDel = entity == null ? -1 : entity.get("IsDel").getAsInt();
        } catch (RuntimeException e) {
            return Res.json(400, message(400, "请求数据格式错误"));
        }
        if (b == null) {
            return Res.json(404, message(404, "标签记录不存在"));
        }
        if (isDel != 0 && isDel != 1) {
            return Res.json(400, message(400, "状态取值无效"));
        }
        b.isDel = isDel;
        if (Store.str(entity, "Note") != null) {
            b.note = Store.str(entity, "Note");
        }
        Map<String, Object> reply = message(200, "修改成功");
        reply.put("isOK", true);
        return Res.json(200, reply);
    }

    // ---- anti-fake (port 81) --------------------------------------------------------------

    /** The read password command and check type of a registered anti-fake tag. */
    private Res searchAntiFake(JsonObject body) {
        AntiFakeTag t = s.antiFakeTag(orEmpty(Store.str(body, "UID")), orEmpty(Store.str(body, "BrandID")));
        if (t == null) {
            Map<String, Object> reply = message(404, "标签未登记");
            reply.put("isOK", false);
            return Res.json(200, reply);
        }
        Map<String, Object> reply = message(200, "");
        reply.put("isOK", true);
        reply.put("Pwd", t.pwd);
        reply.put("Type", t.type);
        return Res.json(200, reply);
    }

    /**
     * A genuine read: registered UID and BrandID, the tag's type, a counter above the last one seen
     * (a replayed or copied read repeats an old counter) and, for "tt" tags, a seal not opened
     * (the TT status byte 'O'). The app treats any reply containing "false" as a failure.
     */
    private Res goodValid(JsonObject body) {
        AntiFakeTag t = s.antiFakeTag(orEmpty(Store.str(body, "UID")), orEmpty(Store.str(body, "BrandID")));
        String failure = null;
        int counter = body.has("Counter") ? body.get("Counter").getAsInt() : -1;
        String tt = orEmpty(Store.str(body, "TT")).toUpperCase();
        if (t == null) {
            failure = "标签未登记";
        } else if (!t.type.equals(Store.str(body, "Type"))) {
            failure = "标签类型不符";
        } else if (counter <= t.counter) {
            failure = "计数异常，疑似复制标签";
        } else if (t.type.equals("tt") && tt.endsWith("4F")) {
            failure = "包装已被打开";
        }
        if (failure != null) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("isOk", false);
            reply.put("Msg", failure);
            return Res.json(200, reply);
        }
        t.counter = counter;
        JsonObject good = s.goods.get(t.good);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isOk", true);
        reply.put("GoodName", Store.str(good, "GoodName"));
        reply.put("URL", Store.str(good, "URL"));
        reply.put("BarCode", Store.str(good, "BarCode"));
        reply.put("Detail", Store.str(good, "Detail"));
        return Res.json(200, reply);
    }

    private static Map<String, Object> message(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Msg", msg);
        return m;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
