/*
 * Drives the app end to end under Robolectric against the backend it reaches over HTTP, checking
 * the home tile grid, how each screen opens a tile, the scan history and the display-mode flag.
 * setUp resets the backend, the SMS handlers and the tags, then registers Alice, so every test
 * starts from the same state. The helpers call, session, tiles and bobReadByAlice seed the backend
 * directly, as the app would. stored and profile read back with the token the app saved in
 * SpUtils, so they must run after Accounts.login. The screen helpers act through an AppDriver and
 * inspect the adapters' item lists and the intents the app sent outside.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** My tiles, opening tiles and the scan history, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class TilesTest {
    /**
     * The phone numbers are the login names. BOB_TAG is a 14-hex-digit UID, and the backend turns
     * its last six digits into the tag's scaler when the tag is bound.
     */
    static final String ALICE = "13800000001", BOB = "13900000002", PW = "pw123456", BOB_TAG = "04A1B2C3D4E5F6";

    @Before
    public void setUp() throws IOException {
        // Resetting comes first, so the registration below lands in a fresh seed state and no
        // accounts, tags or handlers from an earlier test leak in.
        Stands.start();
        Accounts.register(ALICE, PW, "Alice");
    }

    // ---- the backend stand-in, called as the app calls it: setup and read-back ----------------

    /** Posts the form to /APIInterface/API and returns the reply. */
    static JsonObject call(String api, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // The arguments alternate name and value; an odd count reads past the end and throws.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // The request goes through the app's own OkHttp client, so it reaches the same place as
        // the app's requests. TimeStamp is appended after the given fields.
        Request request = new Request.Builder().url("https://www.tagserver.example/APIInterface/" + api)
                .post(body.add("TimeStamp", "0").build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // The reply body is parsed as a JSON object; try-with-resources closes the response
            // even when parsing throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Logs in as another device does (ending other sessions of the account); its token. */
    static String session(String phone) throws IOException {
        // Each UserLogin gives the account a new LastToken, so the tests call this before
        // Accounts.login. Called after it, the token the app saved would no longer be accepted.
        return call("UserLogin", "PhoneNO", phone, "PWD", EncryptUtils.encrypt(PW))
                .getAsJsonObject("ResultData").getAsJsonObject("Items").get("LastToken").getAsString();
    }

    /** Gives the account these tiles (code, link, code, link ...) in this order. */
    static void tiles(String phone, String token, String... codeAndLink) throws IOException {
        for (int i = 0; i < codeAndLink.length; i += 2) {
            // OptUserAPP puts each new tile after the last one, so the tiles keep the given order.
            // A code that is already added makes the call fail, but nothing here checks the reply.
            call("OptUserAPP", "PhoneNO", phone, "Token", token, "APPCode", codeAndLink[i], "SysType", "1");
            // An empty link skips ModUserAPPUrl and leaves the tile without a link, which stored
            // shows as "code=".
            if (!codeAndLink[i + 1].isEmpty()) {
                call("ModUserAPPUrl", "PhoneNO", phone, "Token", token, "APPCode", codeAndLink[i], "ModUrl", codeAndLink[i + 1]);
            }
        }
    }

    /** Bob, with a tag and these tiles; Alice has read his tag. */
    static void bobReadByAlice(String... codeAndLink) throws IOException {
        Accounts.register(BOB, PW, "Bob");
        String bob = session(BOB);
        // The tag is bound before Alice scans it; a scan of an unbound tag is refused and records
        // nothing.
        call("BindingOrCancel", "PhoneNO", BOB, "Token", bob, "RFID", BOB_TAG, "OptType", "1");
        tiles(BOB, bob, codeAndLink);
        // Alice logs in afresh here, so this must run before the app logs her in. The scan puts
        // Bob in her history and lets her read his tiles.
        call("ScanRecord", "PhoneNO", ALICE, "Token", session(ALICE), "RFID", BOB_TAG);
    }

    /** Reads with the app's session: the account's stored tiles as "code=link", in stored order. */
    static List<String> stored(String phone) throws IOException {
        List<String> tiles = new ArrayList<>();
        // This uses the app's saved token rather than a new login, so reading back does not end
        // the app's session.
        JsonElement items = call("GetUserAPPList", "PhoneNO", phone, "Token", SpUtils.decodeString("token"))
                .getAsJsonObject("ResultData").get("Items");
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject tile = item.getAsJsonObject();
            // A tile with no saved link gives an empty string after the '='.
            tiles.add(tile.get("AppCode").getAsString() + "=" + tile.get("UserURL1").getAsString());
        }
        return tiles;
    }

    /** Reads with the app's session: a field of my stored profile. */
    static JsonElement profile(String field) throws IOException {
        return call("GetUserInfo", "PhoneNO", SpUtils.decodeString("phone"), "Token", SpUtils.decodeString("token"))
                .getAsJsonObject("ResultData").getAsJsonObject("Items").get(field);
    }

    // ---- the screen ------------------------------------------------------------------------------

    /** The app codes the grid (or the add dialog's grid) with that id shows, in order. */
    static List<String> codes(AppDriver d, String id) {
        List<String> codes = new ArrayList<>();
        List<UserAppBean.ResultDataBean.ItemsBean> items =
                ReflectionHelpers.getField(((RecyclerView) d.find(id)).getAdapter(), "items");
        for (UserAppBean.ResultDataBean.ItemsBean item : items) {
            codes.add(item.getAppCode());
        }
        return codes;
    }

    /** Adds the catalogue apps through the add tile and its dialog. */
    static void add(AppDriver d, String... codes) {
        // The last home tile is the add tile (code 1100), so clicking it opens the add dialog.
        d.item("rv_home", codes(d, "rv_home").size() - 1);
        d.waitIdle();
        for (String code : codes) {
            // Each code's position is looked up again on every pass, because the dialog's grid
            // changes as apps are added. A code the dialog doesn't offer gives -1.
            d.item("rv_surapp", codes(d, "rv_surapp").indexOf(code));
            d.waitIdle();
        }
        d.click("iv_close");
    }

    /** Opens the tile's dialog, types the link and saves it; the toasts that follow. */
    static List<String> save(AppDriver d, int position, String link) {
        // Drains the toasts already shown, so the list returned holds only the toasts from this
        // save.
        d.newToasts();
        d.item("rv_home", position);
        d.type("et_content", link);
        d.click("tv_save");
        d.waitIdle();
        return d.newToasts();
    }

    /** Puts an app on the phone (with a launcher screen), so the install checks find it. */
    static void install(String packageName) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers both the package and a MAIN/LAUNCHER activity for it. An installed check then
        // finds the app, and a launch-intent lookup for the package resolves.
        shadowOf(pm).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Launcher";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName), launcher);
    }

    /** What the latest outside intent shows: action, data and package. */
    static String opened(AppDriver d) {
        // Throws when nothing has been sent outside yet.
        Intent intent = d.outside.get(d.outside.size() - 1);
        // A null data prints as "null", as in "android.intent.action.MAIN null com.tencent.mm"; a
        // missing package adds nothing.
        return intent.getAction() + " " + intent.getData() + (intent.getPackage() == null ? "" : " " + intent.getPackage());
    }

    // ---- features --------------------------------------------------------------------------------

    @Test
    public void myTilesAreAddedEditedDeletedReorderedAndKept() throws IOException {
        // A new account shows only the add tile.
        AppDriver d = Accounts.login(ALICE, PW);
        assertEquals(List.of("1100"), codes(d, "rv_home"));
        add(d, "1001", "1007", "1008");
        assertEquals(List.of("1001", "1007", "1008", "1100"), codes(d, "rv_home"));

        // Tile 1 is 1007, which takes a phone number as its link.
        assertEquals(List.of("保存成功"), save(d, 1, "13900000002"));
        // Tile 2 is 1008, the card. Only name and phone are filled in, so the stored card keeps
        // empty slots around them.
        d.item("rv_home", 2);
        d.type("et_profile_name", "Ann");
        d.type("et_profile_phone", "13800000001");
        d.click("tv_card_save");
        d.waitIdle();
        // Deletes 1001 at position 0 and leaves the other tiles in order.
        d.item("rv_home", 0);
        d.click("tv_delete");
        d.waitIdle();
        assertEquals(List.of("1007", "1008", "1100"), codes(d, "rv_home"));

        // Dragging 1008 from position 1 to 0 swaps the two tiles.
        d.drag("rv_home", 1, 0);
        d.waitIdle();
        assertEquals(List.of("1008", "1007", "1100"), codes(d, "rv_home"));
        // the add tile stays last: nothing is dragged onto it, and it is not dragged itself
        d.drag("rv_home", 1, 2);
        d.drag("rv_home", 2, 0);
        d.waitIdle();
        assertEquals(List.of("1008", "1007", "1100"), codes(d, "rv_home"));
        // The stored list holds no 1100, and the card's seven fields are joined by ';' with the
        // empty fields kept.
        assertEquals(List.of("1008=Ann;;;13800000001;;;", "1007=13900000002"), stored(ALICE));
        // Ticking cb_all_only from the default state sets ShowAll to 1.
        d.tap("cb_all_only");
        d.waitIdle();
        assertEquals(1, profile("ShowAll").getAsInt());

        // A fresh launch must show the same order and the ticked box, so both outlive the first
        // screen.
        AppDriver again = AppDriver.launch();
        again.waitIdle();
        assertEquals(List.of("1008", "1007", "1100"), codes(again, "rv_home"));
        assertTrue(((CheckBox) again.find("cb_all_only")).isChecked());
    }

    @Test
    public void eachScreenOpensTilesByItsOwnMapping() throws IOException {
        // Bob's 1010 is a short shop link and his 1015 is a phone number; the history screen and
        // the tag screen map these differently below.
        bobReadByAlice("1010", "https://m.tb.cn/h.bob", "1015", "13900000009");
        // In this order, 1001 lands at position 0 and 1016 at position 8, the positions the checks
        // below use.
        tiles(ALICE, session(ALICE), "1001", "wx_alice", "1002", "https://weibo.com/u/12345", "1003", "10001",
                "1006", "13900000002", "1007", "13900000003", "1010", "https://m.tb.cn/h.abc",
                "1012", "https://example.com/alice", "1015", "https://mobile.yangkeduo.com/x",
                "1016", "https://show.gotokeep.com/u/1");
        AppDriver d = Accounts.login(ALICE, PW);
        // Indexed by home position. 1001 sends nothing outside (its id goes to the clipboard,
        // checked below). 1003's number becomes a user.qzone.qq.com URL, 1006 texts and 1007
        // dials.
        String[] expected = {
                null,
                "android.intent.action.VIEW https://weibo.com/u/12345",
                "android.intent.action.VIEW https://user.qzone.qq.com/10001",
                "android.intent.action.SENDTO smsto:13900000002",
                "android.intent.action.DIAL tel:13900000003",
                "android.intent.action.VIEW https://m.tb.cn/h.abc",
                "android.intent.action.VIEW https://example.com/alice",
                "android.intent.action.VIEW https://mobile.yangkeduo.com/x"};
        for (int i = 0; i < expected.length; i++) {
            // Counting intents before each open catches a tile that sends nothing as well as one
            // that sends the wrong intent.
            int before = d.outside.size();
            d.item("rv_home", i);
            d.click("tv_open");
            d.click("iv_close");
            assertEquals(expected[i] == null ? before : before + 1, d.outside.size());
            if (expected[i] != null) {
                assertEquals(expected[i], opened(d));
            }
        }
        // an emptied field opens the saved link
        d.item("rv_home", 8);
        // Opening with the field cleared falls back to the stored link instead of opening an empty
        // one.
        d.type("et_content", "");
        d.click("tv_open");
        d.click("iv_close");
        assertEquals("android.intent.action.VIEW https://show.gotokeep.com/u/1", opened(d));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard still holds 1001's id from the first pass.
        assertEquals("wx_alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With these packages installed, the same tiles open in the apps instead of the browser.
        for (String app : new String[]{"com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq",
                "com.taobao.taobao", "com.xunmeng.pinduoduo"}) {
            install(app);
        }
        // 1001 launches com.tencent.mm. The 1002 and 1003 links become app URIs that carry the uid
        // 12345 and the number 10001.
        String[] installed = {
                "android.intent.action.MAIN null com.tencent.mm",
                "android.intent.action.VIEW sinaweibo://userinfo?uid=12345",
                "android.intent.action.VIEW mqqwpa://im/chat?chat_type=wpa&uin=10001"};
        for (int i = 0; i < installed.length; i++) {
            d.item("rv_home", i);
            d.click("tv_open");
            d.click("iv_close");
            assertEquals(installed[i], opened(d));
        }
        // Position 5 is 1010: the same link, now aimed at com.taobao.taobao.
        d.item("rv_home", 5);
        d.click("tv_open");
        d.click("iv_close");
        assertEquals("android.intent.action.VIEW https://m.tb.cn/h.abc com.taobao.taobao", opened(d));

        // History (MeFragment): 1010 opens Pinduoduo and 1015 Taobao.
        d.click("rb_me");
        d.waitIdle();
        // Opens Bob's history entry, whose grid shows his tiles in his order: 1010, then 1015.
        d.item("rv_me", 0);
        d.waitIdle();
        d.item("rv_user_history", 0);
        assertEquals("android.intent.action.VIEW https://m.tb.cn/h.bob com.xunmeng.pinduoduo", opened(d));
        d.item("rv_user_history", 1);
        // On this screen, 1015's phone number goes out as VIEW data with no tel: scheme.
        assertEquals("android.intent.action.VIEW 13900000009 com.taobao.taobao", opened(d));

        // A read tag (HomeActivity): 1010 opens Taobao and 1015 dials.
        d.tapTag(BOB_TAG, BOB_TAG);
        d.waitIdle();
        d.item("rv_app_message", 0);
        assertEquals("android.intent.action.VIEW https://m.tb.cn/h.bob com.taobao.taobao", opened(d));
        d.item("rv_app_message", 1);
        assertEquals("android.intent.action.DIAL tel:13900000009", opened(d));
    }

    @Test
    public void historyListsWhomIReadShowsTheirTilesAndSwipeDeletes() throws IOException {
        // Bob has one tile, 1007 with his number, so his history grid holds just that.
        bobReadByAlice("1007", "13900000002");
        AppDriver d = Accounts.login(ALICE, PW);
        d.click("rb_me");
        d.waitIdle();
        // Bob's name shows both in the list and on his entry's page.
        assertTrue(d.texts().contains("Bob"));
        d.item("rv_me", 0);
        d.waitIdle();
        assertTrue(d.texts().contains("Bob"));
        assertEquals(List.of("1007"), codes(d, "rv_user_history"));
        d.item("rv_user_history", 0);
        assertEquals("android.intent.action.DIAL tel:13900000002", opened(d));

        d.tap("rb_home");
        d.click("rb_me");
        d.waitIdle();
        // Drains the earlier toasts so that only the delete's toast is checked.
        d.newToasts();
        // Swiping row 0 brings up a delete control, which is tapped by its text.
        d.swipe("rv_me", 0);
        d.tapText("删除");
        d.waitIdle();
        assertEquals(List.of("删除成功"), d.newToasts());
        assertTrue(d.texts().contains("暂无记录"));
        // With no scans left, the backend sends no Items at all rather than an empty array, so
        // null is expected.
        assertNull(call("GetScanUserList", "PhoneNO", ALICE, "Token", SpUtils.decodeString("token"))
                .getAsJsonObject("ResultData").get("Items"));
    }

    // ---- rules -----------------------------------------------------------------------------------

    @Test
    public void linkChecksPerCodeRejectOrNormaliseBeforeSaving() throws IOException {
        // Five tiles with empty links; positions 0 to 4 are 1002, 1004, 1010, 1012 and 1013.
        tiles(ALICE, session(ALICE), "1002", "", "1004", "", "1010", "", "1012", "", "1013", "");
        AppDriver d = Accounts.login(ALICE, PW);
        // A 1002 link without a scheme is refused, and the dialog stays open.
        assertEquals(List.of("链接非法"), save(d, 0, "weibo.com/u/1"));
        assertTrue(d.find("tv_save").isShown());
        d.click("iv_close");
        assertEquals(List.of("链接非法，请检查您输入的信息"), save(d, 1, "https://www.douyin.com/x"));
        d.click("iv_close");
        // 1012 takes any host but needs the scheme.
        assertEquals(List.of("链接必须包含http://或者https://"), save(d, 3, "example.com"));
        d.click("iv_close");
        // None of the refused saves reached the backend: every link is still empty.
        assertEquals(List.of("1002=", "1004=", "1010=", "1012=", "1013="), stored(ALICE));

        assertEquals(List.of("保存成功"), save(d, 0, "https://weibo.com/u/123"));
        // The share text around a link is cut down to the URL alone, as the stored list shows.
        save(d, 1, "看看 https://v.douyin.com/abc/ 复制打开");
        save(d, 2, "【淘宝】https://m.tb.cn/h.5x 点击链接");
        // The scheme check ignores case, and the link is saved as typed, not lower-cased.
        save(d, 3, "HTTPS://Example.COM/Me");
        save(d, 4, "分享 https://c.y.qq.com/n/ryqq/singer 来自QQ音乐");
        assertEquals(List.of("1002=https://weibo.com/u/123", "1004=https://v.douyin.com/abc/",
                "1010=https://m.tb.cn/h.5x", "1012=HTTPS://Example.COM/Me", "1013=https://c.y.qq.com/n/ryqq/singer"),
                stored(ALICE));
    }

    @Test
    public void businessCardIsSevenSemicolonFieldsAndSavesFiveToContacts() throws IOException {
        // Bob's card has six fields and no seventh; Alice's own 1008 starts empty.
        bobReadByAlice("1008", "Bob;CTO;Acme;13900000002;bob@acme.example;Hangzhou");
        tiles(ALICE, session(ALICE), "1008", "");
        AppDriver d = Accounts.login(ALICE, PW);
        d.item("rv_home", 0);
        String[] fields = {"et_profile_name", "et_profile_work", "et_profile_company", "et_profile_phone",
                "et_profile_email", "et_profile_address", "et_profile_net"};
        for (String field : fields) {
            // substring(11) strips "et_profile_", so each field gets its short name padded with
            // spaces; the save trims the spaces off.
            d.type(field, " " + field.substring(11) + " ");
        }
        d.click("tv_card_save");
        d.waitIdle();
        // The saved card is all seven fields joined by ';'.
        assertEquals(List.of("1008=name;work;company;phone;email;address;net"), stored(ALICE));
        d.item("rv_home", 0);
        assertEquals("company", ((android.widget.TextView) d.find("et_profile_company")).getText().toString());
        d.click("iv_close");

        d.click("rb_me");
        d.waitIdle();
        d.item("rv_me", 0);
        d.waitIdle();
        d.item("rv_user_history", 0);
        // Bob's sixth field shows as the address, and the missing seventh shows empty instead of
        // failing.
        assertEquals("Hangzhou", ((android.widget.TextView) d.find("tv_profile_address")).getText().toString());
        assertEquals("", ((android.widget.TextView) d.find("tv_profile_net")).getText().toString());
        // Saving Bob's card to contacts sends one ACTION_INSERT with the name, job, company, phone
        // and email.
        d.click("dialog_save");
        Intent insert = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(Arrays.asList("Bob", "CTO", "Acme", "13900000002", "bob@acme.example"), Arrays.asList(
                insert.getStringExtra(ContactsContract.Intents.Insert.NAME),
                insert.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE),
                insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY),
                insert.getStringExtra(ContactsContract.Intents.Insert.PHONE),
                insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL)));
        // The address is not passed on.
        assertFalse(insert.hasExtra(ContactsContract.Intents.Insert.POSTAL));
    }

    /** A card of fewer than six fields and a profile link without a query open on each screen. */
    @Test
    public void shortCardAndQuerylessProfileLinkOpenOnEveryScreen() throws IOException {
        String link = "https://www.xiaohongshu.com/user/profile/abc123";
        String app = "android.intent.action.VIEW xhsdiscover://user/abc123";
        // Bob's card has only two fields, and his 1009 link ends in a profile id with no query
        // string.
        bobReadByAlice("1008", "Bob;CTO", "1009", link);
        tiles(ALICE, session(ALICE), "1009", link);
        // With the package installed, the link opens as an app URI built from its last path
        // segment, abc123.
        install("com.xingin.xhs");
        AppDriver d = Accounts.login(ALICE, PW);
        d.item("rv_home", 0);
        d.click("tv_open");
        assertEquals(app, opened(d));
        d.click("iv_close");

        d.click("rb_me");
        d.waitIdle();
        d.item("rv_me", 0);
        d.waitIdle();
        // The same checks run on the history grid and then on the tag screen's grid; position 0 is
        // the card and position 1 the link.
        for (String grid : new String[]{"rv_user_history", "rv_app_message"}) {
            d.item(grid, 0);
            assertEquals("CTO", ((android.widget.TextView) d.find("tv_profile_work")).getText().toString());
            // Fields after the second show empty.
            assertEquals("", ((android.widget.TextView) d.find("tv_profile_address")).getText().toString());
            d.click("iv_close");
            // With the list cleared, opened throws if the tap sends nothing, instead of returning
            // an older intent.
            d.outside.clear();
            d.item(grid, 1);
            assertEquals(app, opened(d));
            // Reading Bob's tag moves to the tag screen, whose rv_app_message grid the second pass
            // uses.
            d.tapTag(BOB_TAG, BOB_TAG);
            d.waitIdle();
        }
    }

    @Test
    public void displayModeStatesAreStoredDimTilesAndHideThemFromReaders() throws IOException {
        String token = session(ALICE);
        // Two tiles plus the add tile make three rows.
        tiles(ALICE, token, "1001", "wx", "1007", "13800000001");
        // Alice binds a tag of her own, which she reads at the end.
        call("BindingOrCancel", "PhoneNO", ALICE, "Token", token, "RFID", "04C0FFEE000001", "OptType", "1");
        AppDriver d = Accounts.login(ALICE, PW);
        RecyclerView grid = (RecyclerView) d.find("rv_home");
        int[] states = {1, 2, 3, 4};
        String[] boxes = {"cb_all_only", "cb_all_only", "cb_open_close", "cb_open_close"};
        // Trace: the first tap of cb_all_only gives 1 and dims every row but the first. A second
        // tap gives 2, all rows full. cb_open_close then gives 3, all dimmed, and a second tap
        // gives 4, all full.
        float[][] alphas = {{1, 0.5f, 0.5f}, {1, 1, 1}, {0.5f, 0.5f, 0.5f}, {1, 1, 1}};
        for (int i = 0; i < states.length; i++) {
            d.tap(boxes[i]);
            d.waitIdle();
            assertEquals(states[i], profile("ShowAll").getAsInt());
            for (int position = 0; position < 3; position++) {
                assertEquals(alphas[i][position], d.row("rv_home", position).getAlpha(), 0.01);
            }
        }
        // Dimming never drops rows: the grid still has three.
        assertEquals(3, grid.getAdapter().getItemCount());
        // One more tap goes back to 3, the closed state.
        d.tap("cb_open_close");
        d.waitIdle();
        assertEquals(3, profile("ShowAll").getAsInt());

        // Closed: a reader of my tag gets no tiles; the tile grid is emptied, not left stale.
        d.newToasts();
        // Alice reads her own tag; with ShowAll 3 the backend sends no tile list.
        d.tapTag("04C0FFEE000001", "04C0FFEE000001");
        d.waitIdle();
        // The tag screen's grid is empty instead of holding tiles from before.
        assertEquals(0, ((RecyclerView) d.current().findViewById(R.id.rv_app_message)).getAdapter().getItemCount());
        assertTrue(d.current() instanceof com.sellenix.nfcstartapp.activity.HomeActivity);
    }
}
