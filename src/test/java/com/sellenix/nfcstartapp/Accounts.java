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
        Request request = new Request.Builder().url("https://www.company.example/APIInterface/SysUserInfo")
                .post(new FormBody.Builder().add("Data", data).add("TimeStamp", "0").add("SysType", "1").build())
                .build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.body().string().contains("\"ResultCode\":1")) {
                throw new IllegalStateException("register failed");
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
