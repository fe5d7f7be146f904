/*
 * Collects name, email, phone, verification code and password, and checks them in a fixed order.
 * It then hands the phone and code to SMSSDK. The account is created only when the event handler
 * registered in initData later reports that code as accepted. At that point the handler reads the
 * form again on the UI thread and posts the user JSON to the backend; a result code of 1 stores
 * the phone in SpUtils and moves on to HomeActivity. The send button requests a code and starts a
 * countdown, and the bottom link opens LoginActivity.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.UserBean;
import com.sellenix.nfcstartapp.bean.VerifiCodeBean;
import com.sellenix.nfcstartapp.utils.VerificationCountDownTimer;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private TextInputEditText emailInput;
    private TextInputEditText phoneInput;
    private TextInputEditText passwordInput;
    private Button createButton;
    private TextInputEditText nameInput;
    private LinearLayout registerLayout;
    private VerificationCountDownTimer countDownHelper;
    private Button sendCodeButton;
    private TextInputEditText codeInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        //注册一个回调，用于处理短信验证码接口请求的结果
        EventHandler mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // 解析返回结果
                Log.e(TAG, "afterEvent: " + result + "data" + data + "event" + event);
                // A result of RESULT_COMPLETE is treated as success; any other value is handled as a
                // failure whose data is normally a Throwable.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    Log.e(TAG, "afterEvent: 回调完成");
                    // EVENT_SUBMIT_VERIFICATION_CODE follows the code submitted from bt_create; only
                    // then are the form fields read again and the user registered.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        Log.e(TAG, "afterEvent: 提交验证码成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fields are read again at this point, so whatever the form
                                // holds when verification succeeds is what gets registered,
                                // including edits made after pressing create.
                                String email = emailInput.getText().toString().trim();
                                String phone = phoneInput.getText().toString().trim();
                                String password = passwordInput.getText().toString().trim();
                                String name = nameInput.getText().toString().trim();
                                // The password is sent only after passing through
                                // EncryptUtils.encrypt; the empty strings and 0 fill the remaining
                                // UserBean constructor arguments that this form does not collect.
                                String hashedPassword = EncryptUtils.encrypt(password);
                                UserBean userBean = new UserBean("", phone, email, hashedPassword, name, "", "", 0);
                                int timestamp = TimeUtils.getTimestampSeconds();
                                registerUser(userBean, timestamp, 1);
                            }
                        });

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        Log.e(TAG, "afterEvent: 获取验证码成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("获取验证码成功", false);
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        // The supported-country result is only logged and changes nothing on
                        // screen.
                        Log.e(TAG, "afterEvent: 返回支持发送验证码的国家列表");
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure message is parsed as JSON into VerifiCodeBean; a message
                            // that is not such JSON shows the connection error.
                            final Throwable throwable = data instanceof Throwable ? (Throwable) data : null;
                            String message = throwable == null ? null : throwable.getMessage();
                            VerifiCodeBean verifiCodeBean;
                            try {
                                verifiCodeBean = new Gson().fromJson(message, VerifiCodeBean.class);
                            } catch (JsonSyntaxException e) {
                                verifiCodeBean = null;
                            }
                            Log.e(TAG, "run: " + throwable);
                            if (verifiCodeBean == null) {
                                ToastUtils.showToast(getString(R.string.connect_error), true);
                                return;
                            }
                            Log.e(TAG, "runOnUiThread: " + verifiCodeBean.getDescription() + verifiCodeBean.getDetail());
                            // Only the detail text reaches the user; the description is logged
                            // alongside it.
                            ToastUtils.showToast(verifiCodeBean.getDetail(), true);
                        }
                    });
                }
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(mEventHandler);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        emailInput = findViewById(R.id.et_user_email);
        phoneInput = findViewById(R.id.et_user_phone);
        passwordInput = findViewById(R.id.et_password);
        createButton = findViewById(R.id.bt_create);
        registerLayout = findViewById(R.id.bt_register);
        nameInput = findViewById(R.id.et_user_name);
        createButton.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        sendCodeButton = findViewById(R.id.bt_send);
        sendCodeButton.setOnClickListener(this);
        // The helper is built with the send button, 60*1000 = 60000 and 1000, and is started only
        // from the bt_send branch.
        countDownHelper = new VerificationCountDownTimer(sendCodeButton, 60*1000, 1000);
        codeInput = findViewById(R.id.et_code);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_send:
                String phone = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    // The countdown starts as soon as the phone field is non-empty; unlike
                    // bt_create, this branch does not check the phone format before requesting a
                    // code.
                    countDownHelper.start();
                    SMSSDK.getVerificationCode("86", phone);
                } else {
                    ToastUtils.showToast(getString(R.string.phone), false);
                }
                break;
            case R.id.bt_create:
                String email = emailInput.getText().toString().trim();
                String phoneNum = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Checks run as name, email, email format, phone, phone format, code, password,
                // and the first failure wins. Format errors toast and return on their own. Every
                // other path that reaches the shared toast below has set resId first.
                int resId = 0;
                if (TextUtils.isEmpty(name)) {
                    resId = R.string.name;
                } else if (TextUtils.isEmpty(email)) {
                    resId = R.string.email;
                } else {
                    if (!TextCodecUtils.isEmail(email)) {
                        ToastUtils.showToast(getString(R.string.email_type_error), false);
                        return;
                    }
                    if (!TextUtils.isEmpty(phoneNum)) {
                        if (TextCodecUtils.isPhone(phoneNum)) {
                            if (TextUtils.isEmpty(code)) {
                                resId = R.string.code;
                            } else {
                                if (!TextUtils.isEmpty(password)) {
                                    //提交手机号和验证码给服务器验证
                                    SMSSDK.submitVerificationCode("86", phoneNum, code);
                                    // Returning here skips the shared toast; registration
                                    // continues only in afterEvent once the SDK accepts the code.
                                    return;
                                } else {
                                    resId = R.string.password;
                                }
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.phone_type_error), false);
                            return;
                        }
                    } else {
                        resId = R.string.phone;
                    }
                }
                // Example: with the name filled and the email empty this shows R.string.email;
                // with name and a valid email but an empty phone it shows R.string.phone.
                ToastUtils.showToast(getString(resId), false);
                break;
            case R.id.bt_register:
                // LoginActivity is started without finish(), so Back from it returns to this form.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }


    /**
     * 软件注册
     *
     * @param userBean
     * @param timestamp
     */
    private void registerUser(UserBean userBean, int timestamp, int sysType) {
        // The whole bean goes as JSON in the Data form parameter, next to the TimeStamp and
        // SysType parameters.
        String json = new Gson().toJson(userBean);
        OkHttpUtils
                .post().url("https://www.backend.example/APIInterface/SysUserInfo")
                .addParams("Data", json)
                .addParams("TimeStamp", String.valueOf(timestamp))
                .addParams("SysType", String.valueOf(1))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean == null) {
                            ToastUtils.showToast(getString(R.string.null_data), false);
                        } else {
                            // Result code 1 means success: the phone is stored under the "phone"
                            // key that SplashActivity reads to skip straight to HomeActivity. Any
                            // other code shows the server's own message.
                            if (baseBean.getResultCode() == 1) {
                                SpUtils.encode("phone", userBean.getPhoneNO());
                                ToastUtils.showToast(getString(R.string.add_success), false);
                                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                                finish();
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(), true);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // onBefore and onAfter bracket the request with the inherited
                        // loadingDialog, so it is visible for the length of the call.
                        loadingDialog.show();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }
                });
    }


}
