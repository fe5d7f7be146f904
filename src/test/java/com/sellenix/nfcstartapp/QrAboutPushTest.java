/*
 * Tests for the Wi-Fi QR code, joining Wi-Fi from a picked QR picture, the About screen's update
 * and share, and push-notification links, then the rules underneath them. home() registers and
 * logs in one fixed account; menu opens a row of the home popup. The helpers decode bitmaps with
 * ZXing, build QR pictures with the app's QrCodeUtils, find configured networks by SSID, read
 * every toast through Robolectric's shadows, and change the installed versionCode. Native graphics
 * mode gives bitmaps real pixels, which ZXing needs in order to decode them.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sellenix.nfcstartapp.activity.AboutUsActivity;
import com.sellenix.nfcstartapp.activity.HomeActivity;
import com.sellenix.nfcstartapp.activity.ScanActivity;
import com.sellenix.nfcstartapp.jpush.BrowserActivity;
import com.sellenix.nfcstartapp.jpush.OpenClickActivity;
import com.sellenix.nfcstartapp.utils.QrCodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The Wi-Fi QR code, joining Wi-Fi from a QR picture, About (update and share) and push
 * notification links, then the rules they rest on: the version comparison, the QR prefix check
 * and the push extras of both channels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class QrAboutPushTest {
    private static final String PACKAGE = "com.sellenix.nfcstartapp";

    @Before
    public void setUp() {
        // Each test starts from the fresh state Stands sets up.
        Stands.start();
    }

    /**
     * This registers and logs in one fixed account, checks that the login lands on HomeActivity,
     * and drains the login toasts.
     */
    private static AppDriver home() throws IOException {
        Accounts.register("13900000006", "secret6", "Qiu");
        AppDriver driver = Accounts.login("13900000006", "secret6");
        assertTrue(driver.current() instanceof HomeActivity);
        driver.newToasts();
        return driver;
    }

    /** Opens the home popup's row. */
    private static void menu(AppDriver driver, int row) {
        // This opens the popup under the home share tab, not the navigation drawer that NfcTest
        // uses.
        driver.click("rb_whale_share");
        driver.item("rv_menu", row);
    }

    @Test
    public void wifiQrCodeIsShownAndSaved() throws Exception {
        AppDriver driver = home();
        menu(driver, 3);
        driver.run("click:ll_wifi; type:et_ssid=Home; type:et_key=pw123456; click:bt_save_code", new StringBuilder());
        ImageView qr = (ImageView) driver.find("iv_qrcode");
        for (int i = 0; i < 100 && !(qr.getDrawable() instanceof BitmapDrawable); i++) {
            AppDriver.sleep(50);
            driver.waitIdle();
        }
        String text = "https://www.tagscene.example/scenarios&Home&pw123456&WPA/WPA2";
        assertEquals(text, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        driver.click("tv_save_qr");
        assertEquals(List.of("保存成功"), driver.newToasts());
        // moveToLast takes the newest image row. Its file path is decoded to check that the saved
        // picture holds the same text.
        try (Cursor saved = driver.current().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(saved.moveToLast());
            assertEquals(text, decode(BitmapFactory.decodeFile(saved.getString(0))));
        }
    }

    @Test
    public void qrPictureJoinsTheWifiItNames() throws Exception {
        AppDriver driver = home();
        // The picture uses the company Wi-Fi prefix that ScanActivity accepts, so the scan joins a
        // WPA network.
        File picture = picture("https://www.company.example/wifi&Office&secret99&WPA/WPA2");
        driver.click("iv_scan");
        driver.click("tv_pic");
        driver.picture(picture);
        driver.waitIdle();
        assertEquals(List.of("扫描成功"), driver.newToasts());
        assertTrue(driver.current() instanceof HomeActivity);
        WifiConfiguration network = network("\"Office\"");
        assertEquals("\"secret99\"", network.preSharedKey);
        assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void aboutUpdatesThroughTheFileProviderAndShares() throws Exception {
        AppDriver driver = home();
        // Popup row 6 opens About, which shows the installed version 1.0.
        menu(driver, 6);
        assertTrue(driver.current() instanceof AboutUsActivity);
        assertTrue(driver.texts().contains("1.0"));

        // Checking for an update offers 1.1. Confirming it sends an install intent through the
        // FileProvider content URI, with the APK MIME type. outside records intents leaving the
        // app, and the last one is read.
        driver.click("ll_version");
        driver.waitIdle();
        assertTrue(driver.texts().contains("1.1"));
        driver.click("tvConfirm");
        driver.waitIdle();
        Intent install = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(Uri.parse("content://" + PACKAGE + ".fileProvider/external/JingPeng.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Sharing lists three targets. Choosing one shows the success toast, dismisses the loading
        // dialog, and sends a chooser wrapping a send intent with the app name and a text ending
        // in the store link.
        driver.click("ll_share");
        List<String> texts = driver.texts();
        assertTrue(texts.containsAll(List.of("微信", "朋友圈", "微信收藏")));
        driver.newToasts();
        driver.tapText("朋友圈");
        assertEquals(List.of("分享成功"), driver.newToasts());
        assertFalse(((AboutUsActivity) driver.current()).loadingDialog.isShowing());
        Intent chooser = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("鲸碰", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://a.app.qq.com/o/simple.jsp?pkgname=com.sellenix.nfcstartapp&channel=0002160650432d595942&fromcase=60001"));
    }

    @Test
    public void pushClicksLoadTheirLinks() throws Exception {
        // A notification for BrowserActivity carries a title and a JSON extra whose "a" key holds
        // the link to load.
        AppDriver driver = LaunchTest.start();
        driver.notification("jpush.BrowserActivity", "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "News",
                "cn.jpush.android.EXTRA", "{\"a\":\"https://www.service.example/news\"}");
        assertTrue(driver.current() instanceof BrowserActivity);
        assertTrue(driver.texts().contains("News"));
        assertEquals("https://www.service.example/news", LaunchTest.loadedUrl(driver.current()));
        driver.click("iv_back");
        // a notification without a link opens the page with its title only
        driver.notification("jpush.BrowserActivity", "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Note");
        assertTrue(driver.texts().contains("Note"));
        driver.click("iv_back");
        // The other channel puts n_title and n_extras.String inside the JMessageExtra JSON.
        driver.notification("jpush.OpenClickActivity", "JMessageExtra",
                "{\"n_title\":\"Offer\",\"n_extras\":{\"String\":\"https://www.service.example/offer\"}}");
        assertTrue(driver.current() instanceof OpenClickActivity);
        assertTrue(driver.texts().contains("Offer"));
        assertEquals("https://www.service.example/offer", LaunchTest.loadedUrl(driver.current()));
    }

    // ---- the rules --------------------------------------------------------------------------

    /** The installed version against GetVersionInfo's (2): equal or newer is up to date, older updates. */
    @Test
    public void versionComparison() throws Exception {
        AppDriver driver = home();
        // The order 2, 1, 3 covers equal, older and newer against the server's 2. Only 1 opens the
        // update dialog, which is cancelled. iv_back leaves About, so each pass reopens it.
        for (int installed : new int[]{2, 1, 3}) {
            installedVersion(installed);
            menu(driver, 6);
            driver.click("ll_version");
            driver.waitIdle();
            List<String> toasts = driver.newToasts();
            if (installed >= 2) {
                assertEquals(List.of("已是最新版本"), toasts);
            } else {
                assertTrue(driver.texts().contains("立即更新"));
                driver.click("tvCancle");
            }
            driver.click("iv_back");
        }
    }

    /** An update signed with a key other than the installed app's is refused and removed. */
    @Test
    public void updateSignedWithAnotherKeyIsRefused() throws Exception {
        AppDriver driver = home();
        // The package manager is set so the downloaded archive reads as signed with the
        // certificate in that file. The app refuses it, shows the check-failed toast and deletes
        // JingPeng.apk.
        ArchivePackageManager.installSignedWith("src/main/assets/cer.txt.cer");
        menu(driver, 6);
        driver.click("ll_version");
        driver.waitIdle();
        driver.click("tvConfirm");
        driver.waitIdle();
        assertEquals(List.of("安装包校验失败，请稍后重试"), driver.newToasts());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "JingPeng.apk").exists());
    }

    /** ScanActivity joins only codes with its prefix and four '&' fields; other text is refused. */
    @Test
    public void qrPrefixCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh ScanActivity is built for each code, because both accepted and refused codes
        // finish the activity.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.onScanQRCodeSuccess("https://www.company.example/wifi&Cafe&&NONE");
        assertTrue(network("\"Cafe\"").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.onScanQRCodeSuccess("https://www.company.example/wifi&Lab&key01&WEP");
        assertEquals("\"key01\"", network("\"Lab\"").wepKeys[0]);
        assertEquals(2, wifi().getConfiguredNetworks().size());

        // These are refused: a different host, no prefix at all, and only three '&' fields.
        String[] refused = {"https://www.other.example/wifi&Bar&pw&WPA/WPA2", "Bar&pw&WPA/WPA2",
                "https://www.company.example/wifi&Bar&WPA/WPA2"};
        for (String text : refused) {
            scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
            scan.onScanQRCodeSuccess(text);
            assertTrue(scan.isFinishing());
        }
        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // A null result, meaning no code was found, does not finish the screen and adds no
        // network. It shows a toast of its own.
        scan.onScanQRCodeSuccess(null);
        assertFalse(scan.isFinishing());
        assertEquals(2, wifi().getConfiguredNetworks().size());
        // The toasts appear in order: two successes, three invalid-content toasts for the refused
        // texts, then the no-code toast.
        assertEquals(List.of("扫描成功", "扫描成功", "二维码内容非法,扫描失败", "二维码内容非法,扫描失败",
                "二维码内容非法,扫描失败", "扫描失败,未检测到二维码"), toasts(app));
    }

    /** JPush: title and the link under "a" of the JSON extra; vendor: n_title and n_extras, in extras or data. */
    @Test
    public void pushExtrasOfBothChannels() {
        Context app = RuntimeEnvironment.getApplication();
        // The extra key "b" is ignored, and the '&' in the link's query survives. No title extra
        // was given, so the title stays empty.
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)
                .putExtra("cn.jpush.android.EXTRA", "{\"b\":1,\"a\":\"https://www.service.example/a?x=1&y=2\"}"))
                .setup().get();
        assertEquals("https://www.service.example/a?x=1&y=2", LaunchTest.loadedUrl(browser));
        assertEquals("", ((TextView) browser.findViewById(R.id.web_title)).getText().toString());

        String json = "{\"msg_id\":7,\"n_content\":\"c\",\"n_title\":\"T\",\"rom_type\":2,"
                + "\"n_extras\":{\"String\":\"https://www.service.example/v\"}}";
        // The vendor JSON arrives as the intent's data URI, with JMessageExtra set to "{}". The
        // link and the title T are taken from the data.
        Activity byData = Robolectric.buildActivity(OpenClickActivity.class, new Intent(app, OpenClickActivity.class)
                .setData(Uri.parse(json)).putExtra("JMessageExtra", "{}")).setup().get();
        assertEquals("https://www.service.example/v", LaunchTest.loadedUrl(byData));
        assertEquals("T", ((TextView) byData.findViewById(R.id.web_title)).getText().toString());
        // With neither extras nor data, no WebView is created.
        Activity none = Robolectric.buildActivity(OpenClickActivity.class, new Intent(app, OpenClickActivity.class))
                .setup().get();
        assertEquals(null, LaunchTest.findWeb(none.getWindow().getDecorView()));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static String decode(Bitmap bitmap) throws Exception {
        // The ARGB pixels become luminance and are binarized. MultiFormatReader throws
        // NotFoundException if no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A picture of the QR code of the text, as a person's camera roll would hold it. */
    private static File picture(String text) throws IOException {
        // The quality value 100 has no effect for PNG, which is lossless.
        File file = File.createTempFile("wifi", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            QrCodeUtils.createQrCode(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * network compares the quoted SSID, such as "\"Office\"", and throws AssertionError if no
     * configured network matches.
     */
    private static WifiConfiguration network(String ssid) {
        for (WifiConfiguration network : wifi().getConfiguredNetworks()) {
            if (ssid.equals(network.SSID)) {
                return network;
            }
        }
        throw new AssertionError("no network " + ssid);
    }

    /**
     * This reads every toast shown since the app started, in order, taking each shadow's "text"
     * field by reflection.
     */
    private static List<String> toasts(Application app) {
        return shadowOf(app).getShownToasts().stream()
                .map(t -> (String) org.robolectric.util.ReflectionHelpers.getField(Shadow.extract(t), "text"))
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * This changes Robolectric's stored PackageInfo, so the app's next lookup of its own
     * versionCode sees the new value.
     */
    private static void installedVersion(int versionCode) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(PACKAGE).versionCode = versionCode;
    }
}
