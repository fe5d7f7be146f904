package com.sellenix.nfcstartapp;

import com.google.gson.Gson;
import com.sellenix.nfcstartapp.bean.UserBean;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Accounts for the tests: one made on the backend stand-in, and a login through the app. */
final class Accounts {
    private Accounts() {
    }

    /** Registers an account on the backend stand-in, as the register screen would. */
    static void register(String phone, String password, String name) throws IOException {
        String data = new Gson().toJson(new UserBean("", phone, null, EncryptUtils.encrypt(password), name, "", "", 0));
        post("https://www.company.example/APIInterface/SysUserInfo", "Data", data, "TimeStamp", "0", "SysType", "1");
    }

    /** Logs the account in on another device, which ends this device's session on the server. */
    static void loginElsewhere(String phone, String password) throws IOException {
        post("https://www.app-server.example/APIInterface/UserLogin", "PhoneNO", phone, "TimeStamp", "0",
                "PWD", EncryptUtils.encrypt(password));
    }

    private static void post(String url, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.body().string().contains("\"ResultCode\":1")) {
                throw new IllegalStateException(url + " failed");
            }
        }
    }

    /** Starts the app, accepts the privacy terms and logs in on the login screen. */
    static AppDriver login(String phone, String password) {
        AppDriver driver = LaunchTest.start();
        driver.click("btn_enter");
        driver.click("bt_login");
        driver.type("et_phone", phone);
        driver.type("et_password", password);
        driver.click("cb_check");
        driver.click("tv_login");
        driver.waitIdle();
        return driver;
    }
}
