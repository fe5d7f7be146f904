/*
 * Robolectric tests that drive the app's NFC features through AppDriver: activating and binding a
 * blank tag, reading a tag bound to another account, deactivating, paging the tag list, writing
 * Wi-Fi and scene tags, applying them, and anti-fake checks. Before each test, setUp starts Stands
 * and registers the two accounts. The helpers either prepare server state directly over the app's
 * own OkHttp client (post, bindElsewhere) or act through the UI (menu, tap, text). Tag contents
 * are read back from TagStandIn with content. loginOnOwnPhone wipes SpUtils and drains toasts
 * first, so each test's assertions see only what its own steps caused.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sellenix.nfcstartapp.activity.ActivateActivity;
import com.sellenix.nfcstartapp.activity.AntiFakeBaseActivity;
import com.sellenix.nfcstartapp.activity.HomeActivity;
import com.sellenix.nfcstartapp.activity.RFIDManagerActivity;
import com.sellenix.nfcstartapp.activity.ScenariosSettingActivity;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.activity.WiFiSettingActivity;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import nfc.TagStandIn;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** The NFC features, with tags of the tag stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class NfcTest {
    /**
     * Both phone numbers share PW, and bindElsewhere encrypts that same PW, so the server logins
     * there match the registrations made in setUp.
     */
    static final String ALICE = "13900000011", BOB = "13900000012", PW = "pw1";
    /** Official tags of the seed (ValidCode): an NXP one (Ultralight) and one that is not. */
    static final String TAG = "04A1B2C3D4E5F6", TAG2 = "04C1D2E3F4A5B6", PLAIN_TAG = "5A6B7C8D";

    @Before
    public void setUp() throws Exception {
        // Stands.start() runs before the registrations, so each test begins from that fresh state
        // with both accounts present.
        Stands.start();
        Accounts.register(ALICE, PW, "Alice");
        Accounts.register(BOB, PW, "Bob");
    }

    /** Binds the tag to the account from another phone (BindingOrCancel with that phone's login). */
    static void bindElsewhere(String phone, String rfid) throws Exception {
        // The login goes straight to the server, without the UI, and sends the password through
        // EncryptUtils as the app does.
        String login = post("https://www.appserver.example/APIInterface/UserLogin", "PhoneNO", phone,
                "TimeStamp", "0", "PWD", EncryptUtils.encrypt(PW));
        // The token sits at ResultData.Items.LastToken in the login reply; if any level is
        // missing, the chain throws and the test fails here.
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("ResultData")
                .getAsJsonObject("Items").get("LastToken").getAsString();
        // OptType "1" asks BindingOrCancel to bind. Success is checked as a substring of the raw
        // JSON, so a reply spaced as "ResultCode": 1 would not match.
        assertTrue(post("https://www.appserver.example/APIInterface/BindingOrCancel", "PhoneNO", phone,
                "TimeStamp", "0", "RFID", rfid, "OptType", "1", "Token", token).contains("\"ResultCode\":1"));
    }

    /**
     * form is a flat list of name/value pairs: ("PhoneNO", p, "RFID", r) adds two fields. An odd
     * count throws ArrayIndexOutOfBoundsException on form[i + 1].
     */
    static String post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // The request uses the client held by OkHttpUtils, the same one the app uses, so any
        // client a test installs with initClient applies here too. try-with-resources closes the
        // response once the body has been read into a string.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** Logs in on a phone of its own (no app data from an earlier login). */
    static AppDriver loginOnOwnPhone(String phone) {
        // SpUtils is wiped before logging in, so the new login cannot reuse values stored by
        // whichever account logged in before.
        SpUtils.clearAll();
        AppDriver driver = Accounts.login(phone, PW);
        // The toasts shown during login are drained, so a test's next newToasts() returns only
        // what its own steps caused.
        driver.newToasts();
        return driver;
    }

    /**
     * This opens the navigation drawer, picks the row by index and waits, so the screen that row
     * opens is up before the test asserts on it.
     */
    static void menu(AppDriver driver, int row) {
        driver.click("iv_navigation");
        driver.item("rv_menu", row);
        driver.waitIdle();
    }

    /**
     * Waiting after the tap lets the tag reads and writes and the server calls that the tap starts
     * finish before the caller checks toasts or screens.
     */
    static void tap(AppDriver driver, String uid, String content) {
        driver.tapTag(uid, content);
        driver.waitIdle();
    }

    /**
     * This throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(AppDriver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** The first record of the tag's NDEF message: its payload as text (a URI's without its prefix byte). */
    static String content(String uid) {
        // Only the first record is read. If Android can turn it into a URI, that URI string is
        // returned. Otherwise the payload is read as an NDEF text record, and three bytes are
        // skipped: the status byte and a two-letter language code. For example, payload 02 'e' 'n'
        // 'A' 'B' gives "AB".
        NdefMessage message = TagStandIn.get(uid).ndefRead(0);
        return message.getRecords()[0].toUri() != null ? message.getRecords()[0].toUri().toString()
                : new String(message.getRecords()[0].getPayload(), 3, message.getRecords()[0].getPayload().length - 3);
    }

    @Test
    public void activateBindsAndWritesABlankTagAndOtherAccountsAreRefused() {
        AppDriver alice = loginOnOwnPhone(ALICE);
        // Drawer row 1 opens the activation screen, which the title check confirms.
        menu(alice, 1);
        assertEquals("激活", text(alice, "tv_title"));
        tap(alice, TAG, null);
        assertEquals(List.of("绑定成功", "激活成功"), alice.newToasts());
        assertTrue(alice.current() instanceof HomeActivity);
        assertEquals(TAG, content(TAG));

        // BOB, on a fresh login, taps the tag ALICE just bound. He gets only the already-bound
        // toast and stays on ActivateActivity.
        AppDriver bob = loginOnOwnPhone(BOB);
        menu(bob, 1);
        tap(bob, TAG, null);
        assertEquals(List.of("该标签已被其他用户绑定"), bob.newToasts());
        assertTrue(bob.current() instanceof ActivateActivity);
    }

    @Test
    public void readingSomeonesTagShowsTheOwnerCountsTheScanAndKeepsHistory() throws Exception {
        // The tag is bound through the server, so the scans below are the only ones counted for
        // it.
        bindElsewhere(ALICE, TAG);
        AppDriver bob = loginOnOwnPhone(BOB);
        // BOB scans a tag holding its own UID. The home screen shows the owner's name, and the
        // navigation button is disabled while he views someone else's tag.
        tap(bob, TAG, TAG);
        assertEquals("Alice", text(bob, "tv_username_pre"));
        assertFalse(bob.find("iv_navigation").isEnabled());
        // The me tab shows the owner's details. The two backs return to where the next tap is
        // read.
        bob.click("rb_me");
        bob.waitIdle();
        assertTrue(bob.texts().contains("Alice"));
        bob.back();
        bob.back();
        tap(bob, TAG, null);
        assertTrue(bob.current() instanceof HomeActivity);
        assertEquals("Alice", text(bob, "tv_username_pre"));
        // TAG2 is unbound, so the unbound toast must be among the new ones. contains is used
        // because other toasts may come with it.
        tap(bob, TAG2, TAG2);
        assertTrue(bob.newToasts().contains("标签未绑定用户"));

        AppDriver alice = loginOnOwnPhone(ALICE);
        assertEquals("2", text(alice, "tv_shan_number"));
    }

    @Test
    public void deactivateUnbindsAfterConfirming() throws Exception {
        bindElsewhere(ALICE, TAG);
        AppDriver alice = loginOnOwnPhone(ALICE);
        // Drawer row 5 opens the deactivation screen.
        menu(alice, 5);
        assertEquals("注销", text(alice, "tv_title"));
        tap(alice, TAG, TAG);
        assertTrue(alice.texts().contains("确认注销此标签吗？"));
        // android:button1 is the positive button of the confirmation dialog. Unbinding happens
        // only after it is pressed.
        alice.click("android:button1");
        alice.waitIdle();
        assertEquals(List.of("注销成功"), alice.newToasts());
        // The same tag, read again, now reports that no user is bound.
        tap(alice, TAG, null);
        assertEquals(List.of("标签未绑定用户"), alice.newToasts());
    }

    @Test
    public void myTagsPageFiveAtATimeAndKeepSwitchAndNote() throws Exception {
        // This binds seven tags, with UIDs ending F0 to F6, which is two more than one page of
        // five.
        for (int i = 0; i < 7; i++) {
            bindElsewhere(ALICE, "04A1B2C3D4E5F" + i);
        }
        AppDriver alice = loginOnOwnPhone(ALICE);
        alice.click("iv_navigation");
        alice.click("iv_edit");
        alice.waitIdle();
        alice.click("ll_rfid_manager");
        alice.waitIdle();
        assertTrue(alice.current() instanceof RFIDManagerActivity);
        View list = alice.find("rv_rfid");
        // Only the first page of five rows is loaded at first.
        assertEquals(5, ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount());
        // The original client is kept so it can be put back once the failing load below is done.
        okhttp3.OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            throw new java.net.ConnectException("offline");
        }).build());
        // Dragging up from y=900 to y=200 scrolls to the end of the list and asks for the next
        // page. That load fails, and the app shows the network-error toast.
        alice.stroke(list, new float[]{180, 900}, new float[]{180, 200}, 0);
        alice.waitIdle();
        OkHttpUtils.initClient(client);
        assertEquals(List.of("请求失败,请检查网络"), alice.newToasts());
        alice.stroke(list, new float[]{180, 900}, new float[]{180, 200}, 0);
        alice.waitIdle();
        // The retry appends the remaining two rows, so the list holds 5 + 2 = 7.
        assertEquals(7, ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount());

        // Both edits, the switch and the note "Desk", are sent to the server, and each shows its
        // own success toast.
        alice.click("tv_activate");
        alice.waitIdle();
        alice.click("tv_desc");
        alice.type("tv_input_message", "Desk");
        alice.click("ui_input_confirm");
        alice.waitIdle();
        assertEquals(List.of("修改成功", "修改成功"), alice.newToasts());

        // Dragging down refreshes from the server. The first row still shows the note and the
        // switch change, so both edits were stored and not only shown.
        alice.stroke(list, new float[]{180, 200}, new float[]{180, 900}, 0);
        alice.waitIdle();
        View first = alice.row("rv_rfid", 0);
        assertEquals("Desk", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        assertFalse(((android.widget.Checkable) first.findViewById(R.id.tv_activate)).isChecked());
    }

    @Test
    public void wifiTagWritesTheLinkToAnOfficialTagAndTellsAFailedWrite() {
        AppDriver alice = loginOnOwnPhone(ALICE);
        // Drawer row 3 opens the settings menu that leads to the Wi-Fi and scene tag writers.
        menu(alice, 3);
        alice.click("ll_wifi");
        // The SSID is "HomeNet" 20 times, 140 characters. With it, writing to PLAIN_TAG fails, and
        // the app shows the format-failure toast.
        alice.type("et_ssid", "HomeNet".repeat(20));
        alice.type("et_key", "secret&12");
        alice.pick("sp", "WEP");
        alice.click("btn_next");
        tap(alice, PLAIN_TAG, null);
        assertEquals(List.of("Failed to format tag，Tag refused to format"), alice.newToasts());
        alice.back();
        // After going back, only the SSID is retyped. The key and WEP choice entered earlier are
        // kept.
        alice.type("et_ssid", "HomeNet");
        alice.click("btn_next");
        tap(alice, PLAIN_TAG, null);
        assertEquals(List.of("设置成功"), alice.newToasts());
        assertTrue(alice.current() instanceof WiFiSettingActivity);
        // The fields are joined with '&' after the prefix. The '&' inside the key is written as
        // %26, so it does not split the key into two fields.
        assertEquals("https://www.tagscene.example/scenarios&HomeNet&secret%2612&WEP", content(PLAIN_TAG));
        // Tapping the written tag again makes the app apply it. The WEP key is stored as the
        // quoted string that WifiConfiguration expects.
        tap(alice, PLAIN_TAG, null);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        assertEquals("\"secret&12\"", wifi.getConfiguredNetworks().get(0).wepKeys[0]);
    }

    @Test
    public void sceneTagWritesTheChosenSettingsAndNoBluetoothChoiceStaysEmpty() {
        AppDriver alice = loginOnOwnPhone(ALICE);
        menu(alice, 3);
        alice.click("ll_scene_mode");
        alice.click("cb_wifi");
        alice.click("cb_volume");
        alice.click("tv_commit");
        assertTrue(alice.current() instanceof ScenariosSettingActivity);
        // Only Wi-Fi and volume were chosen, so the Bluetooth row is hidden.
        assertFalse(alice.current().findViewById(R.id.ll_tooth).isShown());
        alice.click("tb_wifi");
        ((SeekBar) alice.find("sb_volume")).setProgress(7);
        alice.click("btn_next");
        tap(alice, TAG2, null);
        assertEquals(List.of("激活成功"), alice.newToasts());
        // The written link holds the toggled value true and the volume 7. The settings that were
        // not chosen stay as empty fields between the '&' separators.
        assertEquals("https://www.nfcapp.example/scenarios&&true&7&&&null", content(TAG2));
    }

    @Test
    public void wifiAndSceneTagsApplyTheirSettings() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        // No one is logged in. Tags are read from the splash screen.
        AppDriver driver = LaunchTest.start();
        assertTrue(driver.current() instanceof SplashActivity);

        // A Wi-Fi tag passes through ReadMessageActivity and comes back to the splash screen,
        // having added a WPA network with quoted SSID and key.
        tap(driver, PLAIN_TAG, "https://www.tagscene.example/scenarios&HomeNet&secret12&WPA/WPA2");
        assertTrue(driver.events.contains("screen: ReadMessageActivity"));
        assertTrue(driver.current() instanceof SplashActivity);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"HomeNet\"", network.SSID);
        assertEquals("\"secret12\"", network.preSharedKey);
        assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        // With these fields, Wi-Fi is turned off, music volume is set to 9, and Bluetooth is left
        // off.
        tap(driver, TAG2, "https://www.nfcapp.example/scenarios&&false&9&&&null");
        assertFalse(wifi.isWifiEnabled());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(bluetooth.isEnabled());
        // With the other field values, both Bluetooth and Wi-Fi are turned on, and the app shows
        // the toast about the phone's volume.
        tap(driver, TAG2, "https://www.nfcapp.example/scenarios&true&true&&&true&null");
        assertTrue(bluetooth.isEnabled());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(driver.newToasts().contains("手机音量已关闭"));
    }

    @Test
    public void antiFakeRunsToTheFirstEmptyTagCommandAndOtherTagsOpenTheirLink() {
        AppDriver alice = loginOnOwnPhone(ALICE);
        // Drawer row 0 opens the anti-fake screen.
        menu(alice, 0);
        assertTrue(alice.current() instanceof AntiFakeBaseActivity);
        // For this tag, verification fails: the password-error toast appears and the result never
        // shows success.
        tap(alice, "04A2B3C4D5E680", null);
        assertEquals(List.of("密码错误，请勿在验证过程中移动标签"), alice.newToasts());
        assertFalse(text(alice, "tv_result").contains("验证成功"));

        String link = "https://www.nfc-verify.example/check/0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdef";
        tap(alice, PLAIN_TAG, link);
        WebView page = LaunchTest.findWeb(alice.find("web_content"));
        assertEquals(link.substring(0, 12 + 66), shadowOf(page).getLastLoadedUrl());
    }
}
