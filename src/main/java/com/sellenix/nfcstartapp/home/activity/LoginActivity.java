/*
 * Signs a user in with phone number and password, and routes to registration or password recovery.
 * onClick validates the inputs, passes the password through EncryptUtils.encrypt and adds a
 * seconds timestamp; login then posts them. A successful reply stores the user data through
 * SpUtils and opens HomeActivity. The callback shows the loadingDialog from BaseActivity around
 * each request and dismisses it afterwards.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.LoginBean;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private TextInputEditText phoneInput;
    private TextInputEditText passwordInput;
    private TextView forgetPasswordText;
    private Button loginButton;
    private Button registerButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        phoneInput = this.findViewById(R.id.et_user_phone);
        passwordInput = this.findViewById(R.id.et_password);
        forgetPasswordText = this.findViewById(R.id.tv_forget_password);
        loginButton = this.findViewById(R.id.bt_login);
        registerButton = this.findViewById(R.id.bt_register);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login: {
                String phoneNumber = phoneInput.getText().toString().trim();
                String pwd = passwordInput.getText().toString().trim();
                // Checks run in order: empty phone, phone format by TextCodecUtils.isPhone, then
                // empty password. The first failure shows its toast and no request is made.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(getString(R.string.phone), false);
                    return;
                }
                if (!TextCodecUtils.isPhone(phoneNumber)) {
                    ToastUtils.showToast(getString(R.string.phone_type_error), false);

                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(getString(R.string.password), false);
                    return;
                }
                // The password is transformed here, so login receives the encoded value and never
                // the raw input.
                pwd = EncryptUtils.encrypt(pwd);
                int timestamp = TimeUtils.getTimestampSeconds();
                login(phoneNumber, pwd, timestamp);
                break;
            }
            // Register and forgot-password taps only open their screens, and this screen stays in
            // the back stack.
            case R.id.bt_register: {
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_forget_password: {
                Intent intent = new Intent(this, ForgetPasswrodActivity.class);
                startActivity(intent);
                break;
            }


        }
    }

    private void login(String phoneNumber, String pwd, int timestamp) {
        OkHttpUtils.post().url("https://www.app-service.example//APIInterface/UserLogin").addParams("PhoneNO", phoneNumber).addParams("TimeStamp", String.valueOf(timestamp)).addParams("PWD", pwd).build().execute(new StringCallback() {


            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                // A null body does nothing. A body Gson cannot parse is treated like a failed
                // login instead of throwing.
                if (response != null) {
                    LoginBean loginBean;
                    try {
                        loginBean = new Gson().fromJson(response, LoginBean.class);
                    } catch (JsonSyntaxException e) {
                        loginBean = null;
                    }
                    // Only result code 1 counts as success. It stores the phone under "phone" and
                    // the whole item object as JSON under "UserData", then replaces this screen
                    // with HomeActivity.
                    if (loginBean != null && loginBean.getResultCode() == 1) {
                        SpUtils.encode("phone", loginBean.getResultData().getItems().getPhoneNO());
                        SpUtils.encode("UserData", new Gson().toJson(loginBean.getResultData().getItems()));
                        ToastUtils.showToast(getString(R.string.login_success), false);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        ToastUtils.showToast(getString(R.string.login_fail), false);
                    }

                }

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onBefore shows the dialog and onAfter hides it, so it also closes after errors.
                loadingDialog.dismiss();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loadingDialog.show();
            }

            // Network failures show the generic connection error instead of the login failure
            // message.
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getString(R.string.connect_error), false);
                Log.e(TAG, "onError: " + e.getMessage());

            }
        });
    }
}
