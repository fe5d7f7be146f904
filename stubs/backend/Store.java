package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipFile;
import jdk.security.jarsigner.JarSigner;

/**
 * Everything the backend stand-in knows: the seed read from seed.json (app catalogue, official
 * tags, anti-fake tags and goods, version record, pages, service accounts) plus what the app
 * stores through its calls (users, sessions, tag bindings, app tiles, scans, uploaded files).
 * Kept in memory; a new Store is the seed state.
 */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** User.IsDel: the app sends 0 to deactivate an account, so an active account keeps 1. */
    static final int ACTIVE = 1, DEACTIVATED = 0;

    static final class User {
        String guid, phone, pwd, userName = "", email = "", address = "", signature = "", imagePath = "";
        String optTime, lastToken = "";
        int age, sex, counter, showAll = 2, isDel = ACTIVE;
        boolean isShare;
    }

    /** An entry of the app catalogue. */
    static final class App {
        String guid, code, name, logoPath, optTime;
    }

    /** One tile of a user's home grid. */
    static final class UserApp {
        String guid, code, url1 = "", optTime;
        int seq;
    }

    /** A tag bound to a user (the RFID manager's "UserRFID" row). IsDel 0 = switched on. */
    static final class Binding {
        int id, times, isDel, scaler;
        String userGuid, rfid, note = "", optTime;
    }

    /** A scanner saw the owner's card (by scanning the owner's tag, or the owner shared back). */
    static final class Scan {
        String scanner, owner, rfid;
        LocalDateTime time;
    }

    static final class AntiFakeTag {
        String uid, brandId, pwd, type, good;
        int counter;
    }

    static final class StaticFile {
        final byte[] data;
        final String type;

        StaticFile(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();          // by PhoneNO
    final Map<String, List<UserApp>> userApps = new HashMap<>();   // by user Guid
    final Map<String, App> apps = new LinkedHashMap<>();            // by Code, catalogue order
    final List<Binding> bindings = new ArrayList<>();
    final List<Scan> scans = new ArrayList<>();
    final List<String[]> officialTags = new ArrayList<>();          // {RFID, CardType}
    final List<AntiFakeTag> antiFakeTags = new ArrayList<>();
    final Map<String, JsonObject> goods = new HashMap<>();          // by ID
    final Map<String, String> accounts = new HashMap<>();           // "port userid" -> password
    final Map<String, StaticFile> files = new HashMap<>();          // by path, no leading slash
    final JsonObject version;
    final byte[] jwtSecret = new byte[32];
    int nextBindingId = 1;

    Store(Path dir) throws IOException {
        new SecureRandom().nextBytes(jwtSecret);
        JsonObject seed = JsonParser.parseString(
                Files.readString(dir.resolve("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String now = now();
        for (JsonElement e : seed.getAsJsonArray("serviceAccounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("port").getAsInt() + " " + str(a, "userid"), str(a, "password"));
        }
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            JsonObject o = e.getAsJsonObject();
            App app = new App();
            app.code = str(o, "Code");
            app.guid = UUID.nameUUIDFromBytes(("app " + app.code).getBytes(StandardCharsets.UTF_8)).toString();
            app.name = str(o, "Name");
            app.logoPath = "/Logo/" + str(o, "Logo");
            app.optTime = now;
            apps.put(app.code, app);
            addLogo(str(o, "Logo"), str(o, "Color"));
        }
        for (JsonElement e : seed.getAsJsonArray("extraLogos")) {
            addLogo(str(e.getAsJsonObject(), "Logo"), str(e.getAsJsonObject(), "Color"));
        }
        for (JsonElement e : seed.getAsJsonArray("officialTags")) {
            JsonObject o = e.getAsJsonObject();
            officialTags.add(new String[]{str(o, "RFID"), str(o, "CardType")});
        }
        for (JsonElement e : seed.getAsJsonArray("antiFakeTags")) {
            JsonObject o = e.getAsJsonObject();
            AntiFakeTag t = new AntiFakeTag();
            t.uid = str(o, "UID");
            t.brandId = str(o, "BrandID");
            t.pwd = str(o, "Pwd");
            t.type = str(o, "Type");
            t.counter = o.get("Counter").getAsInt();
            t.good = str(o, "Good");
            antiFakeTags.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            goods.put(str(o, "ID"), o);
            files.put(str(o, "URL"), new StaticFile(png(str(o, "Color"), 240), "image/png"));
        }
        version = seed.getAsJsonObject("version");
        files.put(str(version, "File"), new StaticFile(apk(dir), "application/vnd.android.package-archive"));
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            files.put(page.getKey(), new StaticFile(html(page.getValue().getAsJsonObject()), "text/html; charset=utf-8"));
        }
    }

    // ---- look-ups -------------------------------------------------------------------------

    /** The user whose current session token is {@code token} for that phone, or null (lost session). */
    User session(String phone, String token) {
        User u = phone == null ? null : users.get(phone);
        if (u == null || u.isDel == DEACTIVATED || token == null || token.isEmpty() || !token.equals(u.lastToken)) {
            return null;
        }
        return u;
    }

    /** The active user whose current session token is {@code token}, or null. */
    User sessionByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.isDel == ACTIVE && token.equals(u.lastToken)) {
                return u;
            }
        }
        return null;
    }

    User userByGuid(String guid) {
        for (User u : users.values()) {
            if (u.guid.equals(guid)) {
                return u;
            }
        }
        return null;
    }

    Binding binding(String rfid) {
        for (Binding b : bindings) {
            if (b.rfid.equalsIgnoreCase(rfid)) {
                return b;
            }
        }
        return null;
    }

    Binding bindingById(int id) {
        for (Binding b : bindings) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    List<UserApp> appsOf(User u) {
        List<UserApp> list = userApps.computeIfAbsent(u.guid, k -> new ArrayList<>());
        list.sort((a, b) -> Integer.compare(a.seq, b.seq));
        return list;
    }

    UserApp appOf(User u, String code) {
        for (UserApp a : appsOf(u)) {
            if (a.code.equals(code)) {
                return a;
            }
        }
        return null;
    }

    /** True if {@code scanner} has a scan record of {@code owner}'s card. */
    boolean hasScanned(User scanner, User owner) {
        for (Scan s : scans) {
            if (s.scanner.equals(scanner.phone) && s.owner.equals(owner.phone)) {
                return true;
            }
        }
        return false;
    }

    AntiFakeTag antiFakeTag(String uid, String brandId) {
        for (AntiFakeTag t : antiFakeTags) {
            if (t.uid.equalsIgnoreCase(uid) && t.brandId.equalsIgnoreCase(brandId)) {
                return t;
            }
        }
        return null;
    }

    // ---- helpers --------------------------------------------------------------------------

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void addLogo(String file, String color) {
        StaticFile f = new StaticFile(png(color, 96), "image/png");
        files.put("Logo/" + file, f);
        files.put("NewLogo/" + file, f); // the grid adapters load the path with "Logo" -> "NewLogo"
    }

    /** A square PNG of one colour ("#RRGGBB"). */
    static byte[] png(String color, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Integer.parseInt(color.substring(1), 16));
        img.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The update: the app's resources apk that the build makes (build/resources.sh), a real APK of
     * the package, JAR-signed with the vendor's key (vendor.p12; its certificate is vendor.cer).
     */
    private static byte[] apk(Path dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        char[] password = "nfcvendor".toCharArray();
        try (InputStream in = Files.newInputStream(dir.resolve("vendor.p12"));
             ZipFile apk = new ZipFile(dir.resolve("../../target/resources.ap_").toFile())) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            new JarSigner.Builder((KeyStore.PrivateKeyEntry) keys.getEntry("vendor", new KeyStore.PasswordProtection(password)))
                    .build().sign(apk, out);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] html(JsonObject page) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(str(page, "title")).append("</title></head><body><h3>").append(str(page, "title")).append("</h3>");
        JsonArray paragraphs = page.getAsJsonArray("paragraphs");
        for (JsonElement p : paragraphs) {
            sb.append("<p>").append(p.getAsString()).append("</p>");
        }
        return sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
