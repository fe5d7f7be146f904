/*
 * Robolectric tests that drive the app screen by screen through AppDriver, pressing and filling
 * views by their id names, and judge the result by new toasts, the current activity and the keys
 * in the SpUtils store. Accounts.register seeds an account and Accounts.login returns a driver
 * already on the home screen, while SMSSDK.lastCode reads back the code sent to a number. The
 * zh-rCN qualifier is fixed because several checks compare literal Chinese toast texts.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellenix.nfcstartapp.activity.HomeActivity;
import com.sellenix.nfcstartapp.activity.LoginActivity;
import com.sellenix.nfcstartapp.activity.RFIDManagerActivity;
import com.sellenix.nfcstartapp.activity.SettingActivity;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.smssdk.SMSSDK;

/**
 * Log-in, register, password reset, log-out, deactivation and a lost session: the account against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * Matches the 1[3-9] plus nine digits shape that TextCodecUtils.isPhone accepts; each test
     * uses it.
     */
    private static final String PHONE = "13900000002";

    @Before
    public void setUp() {
        // Runs before every test; registerWithTheSmsCodeThenLogIn expects PHONE to be free while
        // other tests register it, so the tests depend on this call giving each one the same
        // starting state.
        Stands.start();
    }

    private static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** From the splash screen to the login form. */
    private static AppDriver loginScreen() {
        AppDriver driver = LaunchTest.start();
        driver.click("btn_enter");
        driver.click("bt_login");
        return driver;
    }

    private static void submitLogin(AppDriver driver, String phone, String password) {
        driver.type("et_phone", phone);
        driver.type("et_password", password);
        driver.click("tv_login");
        // Waits so the response toast or the next screen is in place before the caller asserts.
        driver.waitIdle();
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() throws Exception {
        Accounts.register(PHONE, "pw1", "Bob");
        AppDriver driver = Accounts.login(PHONE, "pw1");
        assertTrue(driver.current() instanceof HomeActivity);
        // A successful login fills four keys: phone, which ContextHelper.isLoggedIn reads, a
        // UserData text containing the phone, and two non-empty tokens.
        assertEquals(PHONE, SpUtils.decodeString("phone"));
        assertTrue(SpUtils.decodeString("UserData").contains(PHONE));
        assertFalse(SpUtils.decodeString("token").isEmpty());
        assertFalse(SpUtils.decodeString("jwtToken").isEmpty());
    }

    @Test
    public void loginRefusesUntickedBoxEmptyFieldAndWrongPassword() throws Exception {
        Accounts.register(PHONE, "pw1", "Bob");
        AppDriver driver = loginScreen();
        // The privacy box is still unticked, so this first refusal must be the privacy toast; the
        // box is ticked only after.
        submitLogin(driver, PHONE, "pw1");
        assertTrue(driver.newToasts().contains(text(R.string.privacy_desc)));
        driver.click("cb_check");
        submitLogin(driver, "", "pw1");
        assertTrue(driver.newToasts().contains(text(R.string.phone)));
        submitLogin(driver, PHONE, "wrong");
        assertTrue(driver.newToasts().contains("密码错误"));
        assertTrue(driver.current() instanceof LoginActivity);
        // decodeString gives null for a missing key, so null here means no refused attempt stored
        // a token.
        assertNull(SpUtils.decodeString("token"));
    }

    /** From the splash screen to the register form, name and phone filled, the code requested. */
    private static AppDriver registerForm() {
        AppDriver driver = LaunchTest.start();
        driver.click("btn_enter");
        driver.click("bt_register");
        driver.type("et_name", "Cat");
        driver.type("et_phone", PHONE);
        driver.click("tv_verification");
        return driver;
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        AppDriver driver = registerForm();
        // Requesting a code disables the button at once, before waitIdle lets the request finish.
        assertFalse(driver.find("tv_verification").isEnabled());
        driver.waitIdle();
        driver.type("et_verification", SMSSDK.lastCode(PHONE));
        driver.type("et_new_password", "pw2");
        driver.click("cb_check");
        driver.click("tv_register");
        driver.waitIdle();
        assertTrue(driver.current() instanceof LoginActivity);
        // The login screen reached after registering starts with its box unticked again, so it is
        // ticked before logging in.
        driver.click("cb_check");
        submitLogin(driver, PHONE, "pw2");
        assertTrue(driver.current() instanceof HomeActivity);
    }

    /** Submits the register form with a code other than the one sent; returns the right one. */
    private static String submitWrongCode(AppDriver driver) {
        driver.waitIdle();
        String code = SMSSDK.lastCode(PHONE);
        // Picks a code that cannot equal the sent one: 0000, or 1111 when 0000 was sent.
        driver.type("et_verification", code.equals("0000") ? "1111" : "0000");
        driver.type("et_new_password", "pw2");
        driver.click("cb_check");
        driver.click("tv_register");
        driver.waitIdle();
        return code;
    }

    @Test
    public void registerRefusesWrongCodeAndTakenPhone() throws Exception {
        Accounts.register(PHONE, "pw1", "Bob");
        AppDriver driver = registerForm();
        String code = submitWrongCode(driver);
        assertTrue(driver.newToasts().contains("验证码错误"));
        // With the right code the same form passes the code check and reaches the taken-phone
        // refusal.
        driver.type("et_verification", code);
        driver.click("tv_register");
        driver.waitIdle();
        assertTrue(driver.newToasts().contains("该手机号已注册"));
    }

    /** A Register screen left under Login hears no later code check: its refused form stays unsent. */
    @Test
    public void aCodeCheckedOnOneScreenSubmitsOnlyThatScreensForm() {
        AppDriver driver = registerForm();
        submitWrongCode(driver);
        driver.newToasts();
        driver.click("tv_step_login");
        driver.click("tv_register");
        driver.type("et_name", "Dan");
        driver.type("et_phone", "13900000003");
        driver.click("tv_verification");
        driver.waitIdle();
        // Exactly one success toast for the new request; a second count would mean more than one
        // screen reacted to it.
        assertEquals(1, driver.newToasts().stream().filter("获取验证码成功"::equals).count());
        driver.type("et_verification", SMSSDK.lastCode("13900000003"));
        driver.type("et_new_password", "pw3");
        driver.click("cb_check");
        driver.click("tv_register");
        driver.waitIdle();
        // One add_success toast means only the second form was submitted.
        assertEquals(1, driver.newToasts().stream().filter(text(R.string.add_success)::equals).count());
        driver.click("cb_check");
        submitLogin(driver, PHONE, "pw2");
        // PHONE was never registered, which shows the first screen's refused form stayed unsent.
        assertTrue(driver.newToasts().contains("该手机号未注册"));
    }

    @Test
    public void resetPasswordWithTheSmsCode() throws Exception {
        Accounts.register(PHONE, "old", "Bob");
        AppDriver driver = loginScreen();
        driver.click("tv_forget_password");
        driver.type("et_phone", PHONE);
        driver.click("tv_verification");
        driver.waitIdle();
        driver.type("et_verification", SMSSDK.lastCode(PHONE));
        driver.type("et_new_password", "new");
        // The reset form takes the new password twice, in et_new_password and
        // et_confirm_new_password.
        driver.type("et_confirm_new_password", "new");
        driver.click("tv_update");
        driver.waitIdle();
        assertTrue(driver.current() instanceof LoginActivity);
        driver.click("cb_check");
        // The old password failing proves the reset changed the stored password.
        submitLogin(driver, PHONE, "old");
        assertTrue(driver.newToasts().contains("密码错误"));
        submitLogin(driver, PHONE, "new");
        assertTrue(driver.current() instanceof HomeActivity);
    }

    private static void openSettings(AppDriver driver) {
        driver.click("iv_navigation");
        driver.click("iv_setting");
        assertTrue(driver.current() instanceof SettingActivity);
    }

    @Test
    public void logOutClearsTheSessionAndDeactivationEndsTheAccount() throws Exception {
        Accounts.register(PHONE, "pw1", "Bob");
        AppDriver driver = Accounts.login(PHONE, "pw1");
        openSettings(driver);
        driver.click("tv_exit");
        // android:button1 is the positive button of a standard alert dialog, here confirming the
        // log-out.
        driver.click("android:button1");
        driver.waitIdle();
        assertTrue(driver.current() instanceof SplashActivity);
        // Logging out removes the phone key, so ContextHelper.isLoggedIn turns false.
        assertNull(SpUtils.decodeString("phone"));

        driver = Accounts.login(PHONE, "pw1");
        openSettings(driver);
        driver.click("ll_exit");
        driver.click("btn_enter");
        driver.waitIdle();
        assertTrue(driver.newToasts().contains("注销成功"));
        // After deactivating, the test logs out and checks the ended account from a fresh login
        // screen.
        driver.click("tv_exit");
        driver.click("android:button1");
        driver.waitIdle();
        driver = loginScreen();
        driver.click("cb_check");
        submitLogin(driver, PHONE, "pw1");
        assertTrue(driver.newToasts().contains("该账号已注销"));
    }

    @Test
    public void lostSessionReturnsToSplashAndExpiredJwtToLogin() throws Exception {
        Accounts.register(PHONE, "pw1", "Bob");
        AppDriver driver = Accounts.login(PHONE, "pw1");
        // Only the JWT is spoiled; the next request that needs it, opening the RFID manager, sends
        // the user to LoginActivity.
        SpUtils.encode("jwtToken", "expired");
        driver.click("iv_navigation");
        driver.click("iv_edit");
        driver.waitIdle();
        driver.click("ll_rfid_manager");
        driver.waitIdle();
        assertTrue(driver.current() instanceof LoginActivity);

        driver = Accounts.login(PHONE, "pw1");
        // A second login of the same account elsewhere ends this session: the next request returns
        // to SplashActivity and the token key is removed, unlike the expired JWT case above.
        Accounts.loginElsewhere(PHONE, "pw1");
        driver.click("iv_navigation");
        driver.click("iv_edit");
        driver.waitIdle();
        assertTrue(driver.current() instanceof SplashActivity);
        assertNull(SpUtils.decodeString("token"));
    }
}
