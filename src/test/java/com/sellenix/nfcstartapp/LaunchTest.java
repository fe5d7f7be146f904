/*
 * Covers everything before login: the first start, privacy consent, the terms and privacy pages,
 * and leaving the app. Each test runs Stands.start and launches through start(), which checks that
 * MainActivity comes first and then lets it hand over. Tests check the current activity, toasts,
 * the clickable spans in the consent text, how many window roots are open (1 means the consent
 * dialog is not showing) and the URL a page's WebView loaded. Consent given once is stored, so a
 * later start in the same test must not ask again.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellenix.nfcstartapp.activity.HomeActivity;
import com.sellenix.nfcstartapp.activity.LoginActivity;
import com.sellenix.nfcstartapp.activity.PrivacyPolicyActivity;
import com.sellenix.nfcstartapp.activity.RegisterActivity;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.activity.TermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start, privacy consent, the terms pages, leaving the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Before
    public void setUp() {
        Stands.start();
    }

    /** Launches and lets the start screen hand over. */
    static AppDriver start() {
        AppDriver driver = AppDriver.launch();
        assertTrue(driver.current() instanceof MainActivity);
        // MainActivity is still current just after launch; waiting until idle lets it move on to
        // the next screen.
        driver.waitIdle();
        return driver;
    }

    @Test
    public void firstRunShowsSplashWithPrivacyKeywordsMarked() {
        AppDriver driver = start();
        assertTrue(driver.current() instanceof SplashActivity);
        TextView tips = (TextView) driver.find("tv_privacy_tips");
        Spanned text = (Spanned) tips.getText();
        // Each of the two key words must carry exactly one colour span and one clickable span
        // where it first appears in the text.
        for (int key : new int[]{R.string.privacy_tips_key1, R.string.privacy_tips_key2}) {
            String word = tips.getResources().getString(key);
            int start = text.toString().indexOf(word);
            assertTrue(start >= 0);
            assertEquals(1, text.getSpans(start, start + word.length(), ForegroundColorSpan.class).length);
            assertEquals(1, text.getSpans(start, start + word.length(), ClickableSpan.class).length);
        }
    }

    @Test
    public void exitClosesTheApp() {
        AppDriver driver = start();
        driver.click("btn_exit");
        // No current activity means every activity has finished and the app is closed.
        assertNull(driver.current());
    }

    @Test
    public void enterKeepsSplashWhoseButtonsOpenLoginAndRegister() {
        AppDriver driver = start();
        // Agreeing to the consent keeps the splash screen, which still shows text behind the
        // dialog.
        driver.click("btn_enter");
        assertTrue(driver.current() instanceof SplashActivity);
        assertTrue(driver.texts().size() > 0);
        driver.click("bt_login");
        assertTrue(driver.current() instanceof LoginActivity);

        // The second start comes after consent was given, so the register button can be clicked
        // without agreeing again.
        driver = start();
        driver.click("bt_register");
        assertTrue(driver.current() instanceof RegisterActivity);
    }

    @Test
    public void consentGivenOnSplashIsNotAskedAgain() {
        start().click("btn_enter");
        AppDriver again = start();
        assertTrue(again.current() instanceof SplashActivity);
        // A single root means no consent dialog over the splash screen.
        assertEquals(1, again.roots().size());
        again.click("bt_login");
        assertTrue(again.current() instanceof LoginActivity);
        assertEquals(1, again.roots().size());
    }

    @Test
    public void consentGivenOnLoginIsNotAskedOnSplash() {
        AppDriver driver = new AppDriver();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The consent is given on the login screen instead, with the enter button looked up in the
        // first root and clicked directly.
        driver.roots().get(0).findViewById(R.id.btn_enter).performClick();
        AppDriver again = start();
        assertTrue(again.current() instanceof SplashActivity);
        assertEquals(1, again.roots().size());
    }

    static String loadedUrl(Activity activity) {
        // findWeb searches the decor view depth first and returns the first WebView in child
        // order, or null if there is none.
        WebView web = findWeb(activity.getWindow().getDecorView());
        return shadowOf(web).getLastLoadedUrl();
    }

    static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWeb(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    @Test
    public void termsAndPrivacyPagesOpenFromSplashLoginAndRegister() {
        AppDriver driver = start();
        TextView tips = (TextView) driver.find("tv_privacy_tips");
        // The spans come back in text order: the first opens the terms page and the second the
        // privacy page.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class);
        links[0].onClick(tips);
        driver.settle();
        assertTrue(driver.current() instanceof TermsActivity);
        assertEquals("https://www.service.example//File/Agreement", loadedUrl(driver.current()));
        driver.click("iv_back");
        links[1].onClick(tips);
        driver.settle();
        assertTrue(driver.current() instanceof PrivacyPolicyActivity);
        assertEquals("https://www.app-service.example//File/Policy", loadedUrl(driver.current()));
        driver.back();
        // Consent must be given before the splash buttons are used.
        driver.click("btn_enter");

        driver.click("bt_login");
        driver.click("tv_terms");
        assertTrue(driver.current() instanceof TermsActivity);
        driver.back();
        driver.click("tv_privacy_policy");
        assertTrue(driver.current() instanceof PrivacyPolicyActivity);
        driver.back();
        driver.click("tv_register");
        assertTrue(driver.current() instanceof RegisterActivity);
        driver.click("tv_terms");
        // The register screen's links must load the same two URLs as the splash text's links.
        assertEquals("https://www.service.example//File/Agreement", loadedUrl(driver.current()));
        driver.back();
        driver.click("tv_privacy_policy");
        assertEquals("https://www.app-service.example//File/Policy", loadedUrl(driver.current()));
    }

    @Test
    public void storedSessionLandsOnHomeOnceAndBackTwiceLeaves() throws Exception {
        Accounts.register("13800000001", "secret1", "Ann");
        // Logging in saves a session, so the next launch skips the splash and login.
        Accounts.login("13800000001", "secret1");
        AppDriver driver = AppDriver.launch();
        driver.waitIdle();
        assertTrue(driver.current() instanceof HomeActivity);
        // Home must be the only activity left, with the start screen finished.
        assertEquals(1, driver.stack.size());
        driver.back();
        assertTrue(driver.current() instanceof HomeActivity);
        // The first back press only shows the exit toast; the second one closes the app.
        assertTrue(driver.newToasts().contains("再按一次退出当前应用"));
        driver.back();
        assertNull(driver.current());
    }
}
