/*
 * Drives the logged-in home screen under Robolectric. Each test runs Stands.start, registers ALICE
 * and, where needed, sets up backend data by direct calls (session, call, a hand-built upload). It
 * then logs in through Accounts.login to get an AppDriver, acts on views by their id names, and
 * checks texts, toasts, the current activity and what the backend stored (profile). A red PNG made
 * in setUp is the picture for the avatar tests, and untilRed polls until it is actually drawn.
 */
package com.sellenix.nfcstartapp;

import static com.sellenix.nfcstartapp.TilesTest.ALICE;
import static com.sellenix.nfcstartapp.TilesTest.BOB;
import static com.sellenix.nfcstartapp.TilesTest.PW;
import static com.sellenix.nfcstartapp.TilesTest.call;
import static com.sellenix.nfcstartapp.TilesTest.install;
import static com.sellenix.nfcstartapp.TilesTest.opened;
import static com.sellenix.nfcstartapp.TilesTest.profile;
import static com.sellenix.nfcstartapp.TilesTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.sellenix.nfcstartapp.activity.HelpActivity;
import com.sellenix.nfcstartapp.activity.HomeActivity;
import com.sellenix.nfcstartapp.activity.SettingActivity;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.activity.UserActivity;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The home screen: my profile, the share box, editing the profile, age and city, the help pages
 * and the settings (language, cache, customer service), and a lost session (-2) on one of its calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class HomeScreenTest {
    /**
     * Recreated before every test; it is only removed when the JVM exits, so each test leaves one
     * temp file until the run ends.
     */
    private File red;

    @Before
    public void setUp() throws IOException {
        Stands.start();
        // Only ALICE exists at the start of each test; BOB is registered by the one test that
        // needs a second user.
        Accounts.register(ALICE, PW, "Alice");
        // Every one of the 80x60 pixels is 0xFF0000, so any sample of the loaded picture, however
        // the view scales it, has red 255 and green and blue 0.
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, 0xFF0000);
            }
        }
        red = File.createTempFile("red", ".png");
        red.deleteOnExit();
        ImageIO.write(image, "png", red);
    }

    /** Whether the image view shows the red picture (Glide loads it in the background). */
    static boolean showsRed(AppDriver d, String id) {
        Drawable drawable = ((ImageView) d.find(id)).getDrawable();
        // A null drawable or any non-bitmap drawable counts as not yet showing the picture, so
        // polling goes on.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Sampling the centre, e.g. (40, 30) for an unscaled 80x60 bitmap, keeps the check valid
        // if the view crops or rounds the picture's edges.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The loose bounds allow for colour drift from resampling and decoding, not only the exact
        // 255/0/0.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /** Waits (up to 10 s) for a picture to show. */
    static void untilRed(AppDriver d, String id) {
        // 200 rounds of 50 ms gives the 10 s limit; waitIdle after each sleep runs the main-looper
        // work that sets the loaded bitmap on the view.
        for (int i = 0; i < 200 && !showsRed(d, id); i++) {
            AppDriver.sleep(50);
            d.waitIdle();
        }
        // Asserting again after the loop makes a timeout fail the test instead of passing
        // silently.
        assertTrue(showsRed(d, id));
    }

    static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Opens the popup menu and its row (0 anti-fake ... 6 about). */
    static void menu(AppDriver d, int row) {
        d.click("iv_navigation");
        // The row number is a position in rv_menu's adapter, e.g. 2 opens the share box and 4 the
        // help pages in the tests below.
        d.item("rv_menu", row);
        d.waitIdle();
    }

    @Test
    public void homeShowsMyNameSignatureReadCountAvatarAndShareFlag() throws IOException {
        // The token lets the test set up Alice's data on the backend directly, before the app has
        // logged in.
        String token = session(ALICE);
        call("SysUserInfo", "SysType", "2", "Token", token, "Data", "{\"PhoneNO\":\"" + ALICE + "\",\"Signature\":\"hi there\",\"IsDel\":1}");
        // The avatar goes up as a multipart form through the app's own OkHttp client, since call()
        // only sends name/value pairs.
        Request upload = new Request.Builder().url("https://www.tagserver.example/APIInterface/SysImageFile")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("File", "", RequestBody.create(Files.readAllBytes(red.toPath()),
                                MediaType.parse("application/octet-stream")))
                        .addFormDataPart("phoneNO", ALICE).addFormDataPart("Token", token)
                        .addFormDataPart("TimeStamp", "0").build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(upload).execute()) {
            // The upload must report ResultCode 1, or the later avatar check would fail for the
            // wrong reason.
            assertTrue(response.body().string().contains("\"ResultCode\":1"));
        }
        call("EditUserIsShare", "phone", ALICE, "Token", token, "IsShare", "true");
        // Alice binds the tag and Bob then scans it once, which gives the read count of 1 checked
        // at home.
        call("BindingOrCancel", "PhoneNO", ALICE, "Token", token, "RFID", "04C0FFEE000001", "OptType", "1");
        Accounts.register(BOB, PW, "Bob");
        call("ScanRecord", "PhoneNO", BOB, "Token", session(BOB), "RFID", "04C0FFEE000001");

        // Logging in only after all the data is set up means the home screen loads it fresh.
        AppDriver d = Accounts.login(ALICE, PW);
        assertEquals("Alice", text(d, "tv_username_pre"));
        assertEquals("hi there", text(d, "tv_sign"));
        assertEquals("1", text(d, "tv_shan_number"));
        untilRed(d, "iv_icon");
        menu(d, 2);
        // The box is checked because IsShare was set to true on the backend before login.
        assertTrue(((CheckBox) d.find("cb_all_only")).isChecked());
    }

    @Test
    public void shareBoxSendsTheFlagAndKeepsItsState() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        menu(d, 2);
        assertFalse(((CheckBox) d.find("cb_all_only")).isChecked());
        // Reading the toasts here empties the queue, so the next check sees only the toast from
        // the click.
        d.newToasts();
        d.click("cb_all_only");
        d.waitIdle();
        assertEquals(List.of("设置成功"), d.newToasts());
        // The token the app saved at login is used to check that the backend now holds the flag.
        assertTrue(call("GetUserIsShare", "phone", ALICE, "Token", SpUtils.decodeString("token"))
                .getAsJsonObject("ResultData").get("Items").getAsBoolean());
        // Closing and reopening the box shows that its checked state outlives the dialog.
        d.click("iv_close");
        d.item("rv_menu", 2);
        assertTrue(((CheckBox) d.find("cb_all_only")).isChecked());
    }

    @Test
    public void editedProfileAndPickedAvatarAreSavedAndShownAtHome() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        d.click("iv_navigation");
        d.click("iv_edit");
        d.waitIdle();
        assertTrue(d.current() instanceof UserActivity);
        assertEquals("Alice", text(d, "tv_name"));
        d.type("tv_name", "Alicia");
        d.type("tv_sign", "hello");
        // radio_women is expected to be stored as Sex 2; the picture picked after civ_icon is
        // uploaded at once, which is where the toast comes from, before any commit.
        d.click("radio_women");
        d.click("civ_icon");
        d.newToasts();
        d.picture(red);
        d.waitIdle();
        assertEquals(List.of("修改成功"), d.newToasts());
        d.click("tv_commit");
        d.waitIdle();
        assertTrue(d.current() instanceof HomeActivity);
        assertEquals("Alicia", text(d, "tv_username_pre"));
        assertEquals("hello", text(d, "tv_sign"));
        assertEquals(View.VISIBLE, d.find("iv_sex").getVisibility());
        // Both the sex and the image path are read back from the backend, not only from the
        // screen.
        assertEquals(2, profile("Sex").getAsInt());
        assertTrue(profile("ImagePath").getAsString().startsWith("UserImage/"));
        untilRed(d, "iv_icon");
    }

    /** With its user not loaded (no network), the profile screen takes no edits and saves nothing. */
    @Test
    public void profileScreenWithoutItsUserTakesNoEdits() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        d.click("iv_navigation");
        // Starting and at once stopping a backend leaves nothing answering, so the profile screen
        // opened next cannot load its user.
        BackendServer.start().stop();
        d.click("iv_edit");
        d.waitIdle();
        d.click("radio_women");
        d.click("civ_icon");
        d.picture(red);
        d.waitIdle();
        // Empties the queue of toasts from the failed load and the picture, so only the commit's
        // toast is checked.
        d.newToasts();
        d.click("tv_commit");
        assertEquals(List.of("获取用户信息失败,请检查网络"), d.newToasts());
        assertTrue(d.current() instanceof UserActivity);
    }

    /** A Home screen made again (e.g. turned) hides the tab it showed when another is chosen. */
    @Test
    public void recreatedHomeSwitchesTabs() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        // Recreating the activity rebuilds it as a configuration change would, with its fragments
        // restored by the fragment manager.
        d.stack.getLast().controller.recreate();
        d.waitIdle();
        d.click("rb_me");
        d.waitIdle();
        // fragment0 is the first tab's fragment; after the switch it must be hidden, not left on
        // top of the new tab.
        assertTrue(((HomeActivity) d.current()).getSupportFragmentManager().findFragmentByTag("fragment0").isHidden());
    }

    @Test
    public void ageAndCityAreSavedAndShownInThePopup() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        d.click("iv_navigation");
        d.click("tv_add");
        d.waitIdle();
        d.type("et_age", "30");
        d.type("et_city", "杭州");
        d.click("btn_next");
        d.waitIdle();
        // Age and city are read back from the backend before the popup is checked, and the popup
        // shows the age with the 岁 suffix.
        assertEquals(30, profile("Age").getAsInt());
        assertEquals("杭州", profile("Address").getAsString());
        d.click("iv_navigation");
        assertEquals("30岁", text(d, "tv_age"));
        assertEquals("杭州", text(d, "tv_address"));
    }

    @Test
    public void helpPagesSwipeToTheLastWhoseBuyLinkOpens() {
        AppDriver d = Accounts.login(ALICE, PW);
        menu(d, 4);
        assertTrue(d.current() instanceof HelpActivity);
        ViewPager2 pages = (ViewPager2) d.find("vp_help");
        // Six pages, so five swipes move from page 0 to page 5, the last one, one page per swipe.
        assertEquals(6, pages.getAdapter().getItemCount());
        for (int page = 1; page <= 5; page++) {
            d.swipe(pages);
            assertEquals(page, pages.getCurrentItem());
        }
        d.click("bt_nohave");
        assertEquals("android.intent.action.VIEW https://store.example/", opened(d));
        d.click("iv_exit");
        assertTrue(d.current() instanceof HomeActivity);
    }

    @Test
    public void languageIsAppliedCacheClearedAndServiceOpensQq() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // 300 KB makes the shown cache size clearly not 0.0KB before the clear.
            out.write(new byte[300 * 1024]);
        }
        d.click("iv_navigation");
        d.click("iv_setting");
        assertTrue(d.current() instanceof SettingActivity);
        assertNotEquals("0.0KB", text(d, "tv_cache"));
        d.click("ll_cache");
        assertEquals("0.0KB", text(d, "tv_cache"));
        // Clearing must empty the cache directory on disk, not only reset the label.
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);

        // Without the chat app installed the service row opens a web page; once that package is
        // installed it opens the app's own chat link for the same number.
        d.click("ll_custom");
        assertEquals("android.intent.action.VIEW https://user.qzone.qq.com/123456789", opened(d));
        install("com.tencent.mobileqq");
        d.click("ll_custom");
        assertEquals("android.intent.action.VIEW mqqwpa://im/chat?chat_type=wpa&uin=123456789", opened(d));

        assertTrue(d.texts().contains("语言"));
        d.click("ll_language");
        d.pick("ui_menu_list", "英语");
        d.waitIdle();
        assertTrue(d.current() instanceof HomeActivity);
        assertEquals("Home", text(d, "rb_home"));
        RuntimeEnvironment.setQualifiers("+zh-rCN");   // a new start: the phone is still set to Chinese
        // Launching again checks that the chosen language was stored and is applied again on a
        // fresh start, not only in the live activity.
        d = AppDriver.launch();
        d.waitIdle();
        assertEquals("Home", text(d, "rb_home"));
        d.click("iv_navigation");
        d.click("iv_setting");
        assertEquals("英语", text(d, "tv_language"));
        assertTrue(d.texts().contains("Language"));
        d.click("ll_language");
        // Choosing Chinese again must bring the tab label back at once.
        d.pick("ui_menu_list", "简体中文");
        d.waitIdle();
        assertEquals("首页", text(d, "rb_home"));
    }

    @Test
    public void lostSessionOnAHomeCallClearsDataAndReturnsToSplash() throws IOException {
        AppDriver d = Accounts.login(ALICE, PW);
        // Logging in elsewhere makes the token this driver holds stale, so the app's next call
        // gets the lost-session reply.
        Accounts.loginElsewhere(ALICE, PW);
        d.newToasts();
        // Tapping the first row of the home list makes a backend call with the stale token.
        d.item("rv_home", 0);
        d.waitIdle();
        assertTrue(d.current() instanceof SplashActivity);
        assertEquals(List.of("登录已失效，请重新登录"), d.newToasts());
        // Either null or empty is taken as the token having been cleared.
        assertTrue(SpUtils.decodeString("token") == null || SpUtils.decodeString("token").isEmpty());
    }
}
