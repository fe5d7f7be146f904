/*
 * Serves the app's /APIInterface calls from a shared Store. handle answers a wrong HTTP method
 * with 405 and an unknown name with 404, then dispatches by the call name. Most handlers first
 * look up the caller by its token and answer -2 through lost when that fails. They then read or
 * change users, tag bindings, scans or tiles and wrap the result with ok or fail in the ResultCode
 * envelope.
 */
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.Store.Binding;
import backend.Store.Scan;
import backend.Store.User;
import backend.Store.UserApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The /APIInterface/* calls (form posts; ModUserPwd is a GET). Replies use the envelope
 * {"ResultCode":1|0|-2,"ResultMessage":...,"ResultData":{"Items":...,"Items1":...}}; -2 means the
 * Token sent is not the user's current session token.
 */
final class AppInterface {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_IMAGE = 5 * 1024 * 1024;
    private final Store s;

    AppInterface(Store store) {
        this.s = store;
    }

    Res handle(Req r, String name) {
        if (!r.method.equals("ModUserPwd".equals(name) ? "GET" : "POST")) {
            return Res.status(405);
        }
        switch (name) {
            case "UserLogin": return userLogin(r);
            case "SysUserInfo": return sysUserInfo(r);
            case "GetUserInfo": return getUserInfo(r);
            case "ModUserPwd": return modUserPwd(r);
            case "SysImageFile": return sysImageFile(r);
            case "BindingOrCancel": return bindingOrCancel(r);
            case "ValidCode": return validCode(r);
            case "GetVersionInfo": return getVersionInfo(r);
            case "GetUserIsShare": return getUserIsShare(r);
            case "EditUserIsShare": return editUserIsShare(r);
            case "ScanRecord": return scanRecord(r);
            case "GetUserByRfidAndScaler": return getUserByRfidAndScaler(r);
            case "GetScanUserList": return getScanUserList(r);
            case "DelScanRecord": return delScanRecord(r);
            case "GetUserAPPList": return getUserAppList(r);
            case "GetSurplusAPPList": return getSurplusAppList(r);
            case "OptUserAPP": return optUserApp(r);
            case "SortUserAPP": return sortUserApp(r);
            case "ModUserAPPUrl": return modUserAppUrl(r);
            default: return Res.status(404);
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private Res userLogin(Req r) {
        String phone = r.p("PhoneNO"), pwd = r.p("PWD");
        if (blank(phone) || blank(pwd)) {
            return fail("请输入手机号和密码");
        }
        User u = s.users.get(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (u.isDel == Store.DEACTIVATED) {
            return fail("该账号已注销");
        }
        if (!pwd.equals(u.pwd)) {
            return fail("密码错误");
        }
        u.lastToken = newToken();
        return ok("登录成功", user(u, true));
    }

    private Res sysUserInfo(Req r) {
        JsonObject data;
        try {
            data = JsonParser.parseString(r.p("Data") == null ? "" : r.p("Data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("用户数据格式错误");
        }
        if ("1".equals(r.p("SysType"))) {
            return register(data);
        }
        if ("2".equals(r.p("SysType"))) {
            return updateUser(data, r.p("Token"));
        }
        return fail("操作类型错误");
    }

    private Res register(JsonObject data) {
        String phone = Store.str(data, "PhoneNO"), pwd = Store.str(data, "PWD");
        if (blank(phone)) {
            return fail("手机号不能为空");
        }
        if (blank(pwd)) {
            return fail("密码不能为空");
        }
        User old = s.users.get(phone);
        if (old != null && old.isDel == Store.ACTIVE) {
            return fail("该手机号已注册");
        }
        User u = new User();   // a deactivated account of the same phone is replaced
        u.guid = UUID.randomUUID().toString();
        u.phone = phone;
        u.pwd = pwd;
        u.userName = orEmpty(Store.str(data, "UserName"));
        u.email = orEmpty(Store.str(data, "Email"));
        u.optTime = Store.now();
        s.users.put(phone, u);
        return ok("注册成功", user(u, false));
    }

    /** SysType 2: the app sends the whole user record; only the editable fields are taken. */
    private Res updateUser(JsonObject data, String token) {
        User u = s.session(Store.str(data, "PhoneNO"), token);
        if (u == null) {
            return lost();
        }
        Integer isDel, sex, age, showAll;
        try {
            isDel = integer(data, "IsDel");
            sex = integer(data, "Sex");
            age = integer(data, "Age");
            showAll = integer(data, "ShowAll");
        } catch (RuntimeException e) {
            return fail("用户数据格式错误");
        }
        if (isDel != null && isDel == Store.DEACTIVATED) {
            u.isDel = Store.DEACTIVATED;
            u.lastToken = "";
            s.bindings.removeIf(b -> b.userGuid.equals(u.guid));   // its tags are free again
            return ok("注销成功", null);
        }
        if (sex != null && (sex < 0 || sex > 2) || age != null && (age < 0 || age > 150)
                || showAll != null && (showAll < 1 || showAll > 4)) {
            return fail("资料取值无效");
        }
        u.userName = or(Store.str(data, "UserName"), u.userName);
        u.signature = or(Store.str(data, "Signature"), u.signature);
        u.address = or(Store.str(data, "Address"), u.address);
        u.email = or(Store.str(data, "Email"), u.email);
        u.sex = sex == null ? u.sex : sex;
        u.age = age == null ? u.age : age;
        u.showAll = showAll == null ? u.showAll : showAll;
        return ok("修改成功", user(u, true));
    }

    private Res getUserInfo(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        return u == null ? lost() : ok("获取成功", user(u, true));
    }

    private Res modUserPwd(Req r) {
        User u = s.users.get(orEmpty(r.p("PhoneNO")));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (u.isDel == Store.DEACTIVATED) {
            return fail("该账号已注销");
        }
        if (blank(r.p("PWD"))) {
            return fail("密码不能为空");
        }
        u.pwd = r.p("PWD");
        u.lastToken = "";   // sessions opened with the old password end
        return ok("密码修改成功，请重新登录", null);
    }

    private Res sysImageFile(Req r) {
        User u = s.session(r.p("phoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        byte[] image = r.files.get("File");
        if (image == null || image.length == 0) {
            return fail("请选择图片");
        }
        if (image.length > MAX_IMAGE) {
            return fail("图片不能超过5MB");
        }
        String ext = imageType(image);
        if (ext == null) {
            return fail("仅支持JPG、PNG或WEBP图片");
        }
        if (u.imagePath.startsWith("UserImage/")) {
            s.files.remove(u.imagePath);
        }
        u.imagePath = "UserImage/" + u.guid + "-" + Instant.now().toEpochMilli() + "." + ext;
        s.files.put(u.imagePath, new Store.StaticFile(image, "webp".equals(ext) ? "image/webp"
                : "png".equals(ext) ? "image/png" : "image/jpeg"));
        return ok("上传成功", user(u, true));
    }

    // ---- tags -----------------------------------------------------------------------------

    private Res bindingOrCancel(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        String rfid = rfid(r.p("RFID"));
        if (rfid == null) {
            return fail("无法识别的标签");
        }
        Binding b = s.binding(rfid);
        if ("1".equals(r.p("OptType"))) {
            if (b != null) {
                return b.userGuid.equals(u.guid) ? ok("标签已绑定", null) : fail("该标签已被其他用户绑定");
            }
            b = new Binding();
            b.id = s.nextBindingId++;
            b.userGuid = u.guid;
            b.rfid = rfid;
            // ActivateActivity writes the UID as the tag's text; HomeActivity sends its last six
            // hex digits as Scaler, so a genuine activated tag carries this value.
            b.scaler = Integer.parseInt(rfid.substring(rfid.length() - 6), 16);
            b.optTime = Store.now();
            s.bindings.add(b);
            return ok("绑定成功", null);
        }
        if ("2".equals(r.p("OptType"))) {
            if (b == null || !b.userGuid.equals(u.guid)) {
                return fail("该标签未绑定到您的账号");
            }
            s.bindings.remove(b);
            return ok("解绑成功", null);
        }
        return fail("操作类型错误");
    }

    private Res validCode(Req r) {
        String rfid = orEmpty(r.p("RFID")), cardType = orEmpty(r.p("CardType"));
        for (String[] tag : s.officialTags) {
            if (tag[0].equalsIgnoreCase(rfid) && tag[1].equals(cardType)) {
                return ok("官方标签", null);
            }
        }
        return fail("此标签为非官方标签");
    }

    private Res getVersionInfo(Req r) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("Path", "https://" + (r.host == null ? "www.appserver.example" : r.host) + "/" + Store.str(s.version, "File"));
        v.put("ContentInfo", Store.str(s.version, "ContentInfo"));
        v.put("IsDel", 0);
        v.put("Name", Store.str(s.version, "Name"));
        v.put("VersionNum", s.version.get("VersionNum").getAsInt());
        return ok("获取成功", v);
    }

    private Res getUserIsShare(Req r) {
        User u = s.session(r.p("phone"), r.p("Token"));
        return u == null ? lost() : ok("获取成功", u.isShare);
    }

    private Res editUserIsShare(Req r) {
        User u = s.session(r.p("phone"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        String value = orEmpty(r.p("IsShare")).toLowerCase();
        if (!value.equals("true") && !value.equals("false")) {
            return fail("参数错误");
        }
        u.isShare = Boolean.parseBoolean(value);
        return ok("设置成功", u.isShare);
    }

    // ---- scanning -------------------------------------------------------------------------

    private Res scanRecord(Req r) {
        User scanner = s.session(r.p("PhoneNO"), r.p("Token"));
        if (scanner == null) {
            return lost();
        }
        Binding b = s.binding(orEmpty(r.p("RFID")));
        Res refused = refusal(b);
        if (refused != null) {
            return refused;
        }
        User owner = s.userByGuid(b.userGuid);
        if (owner == scanner) {
            return ok("本人标签，不计入扫描记录", null);
        }
        addScan(scanner.phone, owner.phone, b.rfid);
        owner.counter++;
        b.times++;
        return ok("扫描记录已添加", null);
    }

    /** Why the tag can't be read: unbound, its owner deactivated, or stopped; null when it can. */
    private Res refusal(Binding b) {
        if (b == null || !active(s.userByGuid(b.userGuid))) {
            return fail("标签未绑定用户");
        }
        return b.isDel != 0 ? fail("该标签已停用") : null;
    }

    private static boolean active(User u) {
        return u != null && u.isDel != Store.DEACTIVATED;
    }

    private Res getUserByRfidAndScaler(Req r) {
        User scanner = s.sessionByToken(r.p("Token"));
        if (scanner == null) {
            return lost();
        }
        int scaler;
        try {
            scaler = Integer.parseInt(orEmpty(r.p("Scaler")));
        } catch (NumberFormatException e) {
            return fail("标签数据无效");
        }
        Binding b = s.binding(orEmpty(r.p("RFID")));
        Res refused = refusal(b);
        if (refused != null) {
            return refused;
        }
        if (scaler != b.scaler) {
            return fail("标签校验失败，非官方激活的标签");
        }
        User owner = s.userByGuid(b.userGuid);
        // With sharing on the scanner sends its own phone: the owner gets the scanner's card back.
        if (scanner.phone.equals(r.p("Phone")) && owner != scanner) {
            addScan(owner.phone, scanner.phone, b.rfid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Items", List.of(user(owner, false)));
        List<Map<String, Object>> apps = visibleApps(owner);
        if (apps != null) {
            data.put("Items1", apps);
        }
        return reply(1, apps == null ? "该用户未公开应用" : "获取成功", data);
    }

    private Res getScanUserList(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        Map<String, LocalDateTime> latest = new LinkedHashMap<>();
        for (Scan scan : s.scans) {
            if (scan.scanner.equals(u.phone)) {
                latest.merge(scan.owner, scan.time, (a, b) -> a.isAfter(b) ? a : b);
            }
        }
        List<Map.Entry<String, LocalDateTime>> entries = new ArrayList<>(latest.entrySet());
        entries.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, LocalDateTime> e : entries) {
            User owner = s.users.get(e.getKey());
            if (!active(owner)) {
                continue;
            }
            Map<String, Object> row = user(owner, false);
            row.put("OptTime", e.getValue().format(Store.TIME));
            // The app reads a card's tiles with this token: it is the caller's own session,
            // which GetUserAPPList accepts for cards the caller has scanned.
            row.put("LastToken", u.lastToken);
            rows.add(row);
        }
        return ok("获取成功", rows.isEmpty() ? null : rows);   // none: no Items, the app shows its empty state
    }

    private Res delScanRecord(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        String other = orEmpty(r.p("PhoneNO1"));
        boolean removed = s.scans.removeIf(scan -> scan.scanner.equals(u.phone) && scan.owner.equals(other));
        return removed ? ok("删除成功", null) : fail("记录不存在");
    }

    // ---- app tiles ------------------------------------------------------------------------

    private Res getUserAppList(Req r) {
        User caller = s.sessionByToken(r.p("Token"));
        if (caller == null) {
            return lost();
        }
        User owner = s.users.get(orEmpty(r.p("PhoneNO")));
        if (!active(owner)) {
            return fail("用户不存在");
        }
        if (owner == caller) {
            return ok("获取成功", appRows(owner));
        }
        if (!s.hasScanned(caller, owner)) {
            return fail("无权查看该用户的应用");
        }
        List<Map<String, Object>> apps = visibleApps(owner);
        return apps == null ? fail("该用户未公开应用") : ok("获取成功", apps);
    }

    private Res getSurplusAppList(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.App app : s.apps.values()) {
            if (s.appOf(u, app.code) == null) {
                Map<String, Object> row = appRow(app, app.guid);
                row.put("Code", app.code);
                row.put("OptTime", app.optTime);
                row.put("IsDel", 0);
                rows.add(row);
            }
        }
        return ok("获取成功", rows);
    }

    private Res optUserApp(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        String code = orEmpty(r.p("APPCode"));
        if (!s.apps.containsKey(code)) {
            return fail("应用不存在");
        }
        UserApp existing = s.appOf(u, code);
        List<UserApp> list = s.appsOf(u);
        if ("1".equals(r.p("SysType"))) {
            if (existing != null) {
                return fail("该应用已添加");
            }
            UserApp a = new UserApp();
            a.guid = UUID.randomUUID().toString();
            a.code = code;
            a.seq = list.isEmpty() ? 0 : list.get(list.size() - 1).seq + 1;
            a.optTime = Store.now();
            list.add(a);
            return ok("添加成功", appRows(u));
        }
        if ("2".equals(r.p("SysType"))) {
            if (existing == null) {
                return fail("该应用未添加");
            }
            list.remove(existing);
            return ok("删除成功", appRows(u));
        }
        return fail("操作类型错误");
    }

    /** Data is the whole tile list in its new order (with the client-only "1100" add tile). */
    private Res sortUserApp(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        JsonArray order;
        try {
            order = JsonParser.parseString(orEmpty(r.p("Data"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("排序数据格式错误");
        }
        List<UserApp> list = s.appsOf(u);
        List<UserApp> sorted = new ArrayList<>();
        for (JsonElement e : order) {
            UserApp a = e.isJsonObject() ? s.appOf(u, orEmpty(Store.str(e.getAsJsonObject(), "AppCode"))) : null;
            if (a != null && !sorted.contains(a)) {
                sorted.add(a);
            }
        }
        for (UserApp a : list) {
            if (!sorted.contains(a)) {
                sorted.add(a);   // tiles the list left out keep their order, after the others
            }
        }
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).seq = i;
        }
        return ok("排序成功", null);
    }

    private Res modUserAppUrl(Req r) {
        User u = s.session(r.p("PhoneNO"), r.p("Token"));
        if (u == null) {
            return lost();
        }
        UserApp a = s.appOf(u, orEmpty(r.p("APPCode")));
        if (a == null) {
            return fail("该应用未添加");
        }
        if (r.p("ModUrl") == null) {
            return fail("请输入链接");
        }
        a.url1 = r.p("ModUrl").trim();
        return ok("保存成功", null);
    }

    // ---- shapes ---------------------------------------------------------------------------

    private void addScan(String scanner, String owner, String rfid) {
        Scan scan = new Scan();
        scan.scanner = scanner;
        scan.owner = owner;
        scan.rfid = rfid;
        scan.time = LocalDateTime.now();
        s.scans.add(scan);
    }

    /** The owner's tiles as others see them: ShowAll 3 = none (null), 1 = the first only, else all. */
    private List<Map<String, Object>> visibleApps(User owner) {
        List<Map<String, Object>> rows = appRows(owner);
        if (owner.showAll == 3) {
            return null;
        }
        return owner.showAll == 1 && rows.size() > 1 ? rows.subList(0, 1) : rows;
    }

    /** The catalogue part of an app row (the app's name and logo; its links are empty). */
    private static Map<String, Object> appRow(Store.App app, String guid) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Guid", guid);
        row.put("Name", app.name);
        row.put("URL1", "");
        row.put("URL2", "");
        row.put("URL3", "");
        row.put("LogoImagePath", app.logoPath);
        return row;
    }

    private List<Map<String, Object>> appRows(User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (UserApp a : s.appsOf(u)) {
            Store.App app = s.apps.get(a.code);
            Map<String, Object> row = appRow(app, a.guid);
            row.put("UserGuid", u.guid);
            row.put("UserPhoneNO", u.phone);
            row.put("AppCode", a.code);
            row.put("Seq", a.seq);
            row.put("UserURL1", a.url1);
            row.put("UserURL2", "");
            row.put("OptTime", a.optTime);
            row.put("IsDel", 0);
            rows.add(row);
        }
        return rows;
    }

    /** The user record as the beans read it; the password is never sent back. */
    private static Map<String, Object> user(User u, boolean withToken) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Guid", u.guid);
        m.put("UserName", u.userName);
        m.put("Age", u.age);
        m.put("Sex", u.sex);
        m.put("PhoneNO", u.phone);
        m.put("Email", u.email);
        m.put("Address", u.address);
        m.put("OptTime", u.optTime);
        m.put("IsDel", u.isDel);
        m.put("Signature", u.signature);
        m.put("Counter", u.counter);
        if (withToken) {
            m.put("LastToken", u.lastToken);
        }
        m.put("ImagePath", u.imagePath);
        m.put("ShowAll", u.showAll);
        return m;
    }

    private static Res reply(int code, String message, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResultCode", code);
        m.put("ResultMessage", message);
        m.put("ResultData", data == null ? new LinkedHashMap<>() : data);
        return Res.json(200, m);
    }

    private static Res ok(String message, Object items) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (items != null) {
            data.put("Items", items);
        }
        return reply(1, message, data);
    }

    private static Res fail(String message) {
        return reply(0, message, null);
    }

    private static Res lost() {
        return reply(-2, "登录已失效，请重新登录", null);
    }

    // ---- small helpers --------------------------------------------------------------------

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The tag UID as upper-case hex, or null; at least six digits (the scaler is the last six). */
    private static String rfid(String value) {
        return value != null && value.trim().matches("[0-9A-Fa-f]{6,40}") ? value.trim().toUpperCase() : null;
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') {
            return "webp";
        }
        return null;
    }

    /** An int field of the record, null when absent; throws when it is not a number. */
    private static Integer integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String or(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
