/*
 * Runs phone-number sign-up: the user requests an SMS code, enters it with a name and password,
 * and the account is created on the server once the code checks out. onClick asks the SMS SDK to
 * send or verify a code. The SDK answers through the EventHandler built in initData, which is
 * registered only between onResume and onPause. A successful code submission reads the form again,
 * encrypts the password and posts the user through registerUser; a success response opens the
 * login screen and closes this one. countryCode, taken from the area spinner, is shared by the SDK
 * calls and the stored phone number.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.UserBean;
import com.sellenix.nfcstartapp.bean.VerifiCodeBean;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.sellenix.nfcstartapp.utils.VerificationCountDownTimer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private TextView tvPrivacyPolicy,tvTerms,tvStepLogin,tvRegister,tvVerification;
    private ImageView ivNameDelete,ivPhoneDelete;
    private EditText etName,etPhone,etNewPassword,etVerification;
    private VerificationCountDownTimer countDownTimer;
    private CheckBox cbCheck;
    private Spinner spArea;//区域
    /**
     * Spinner text minus its first character, e.g. '+86' becomes '86'; null until the spinner
     * reports a selection.
     */
    private String countryCode;
    /**
     * Number sent to the server: as typed for codes starting with 86, otherwise prefixed with
     * countryCode.
     */
    private String phoneNumber;
    /**
     * Mirrors the checkbox and is updated on each click; false until the user ticks it.
     */
    private boolean privacyChecked;
    /**
     * Created in initData and registered with the SMS SDK only while the activity is in the
     * foreground.
     */
    private EventHandler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Dereferences spArea, which initListener assigns, so this relies on initListener having run
     * first.
     */
    @Override
    public void initData() {
        spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryCode = parent.getItemAtPosition(position).toString();
                if (!TextUtils.isEmpty(countryCode)) {
                    // Drops the first character of the item text, e.g. '+852' gives '852'; an
                    // empty item leaves countryCode empty.
                    countryCode = countryCode.substring(1, countryCode.length());
                    Log.e(TAG, "onItemSelected: " + countryCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        handler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Log.e(TAG, "afterEvent: " + result+"data"+data+"event"+event);
                // Any result other than RESULT_COMPLETE is treated as an error whose data is a
                // Throwable.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调

                    Log.e(TAG, "afterEvent: 回调完成");
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        //提交验证码

                        Log.e(TAG, "afterEvent: 提交验证码成功");
                        // Views are read and the request is sent on the main thread, which
                        // runOnUiThread guarantees whatever thread the SDK calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String username = etName.getText().toString().trim();
                                // Example: with '86' and 12345678 the number is stored as typed;
                                // with '852' and 12345678 it becomes 85212345678.
                                if (countryCode.startsWith("86")){
                                    phoneNumber = etPhone.getText().toString().trim();
                                }else {
                                    phoneNumber = countryCode + etPhone.getText().toString().trim();
                                }
                                String newPassword = etNewPassword.getText().toString().trim();
                                // Only the encrypted password goes into the bean; the plain text
                                // is not sent.
                                String encryptedPassword = EncryptUtils.encrypt(newPassword);

                                UserBean userBean = new UserBean("", phoneNumber, null, encryptedPassword, username,"","",0);
                                // The request timestamp is in whole seconds.
                                int stamp = TimeUtils.getTimestampSeconds();
                                registerUser(userBean,stamp,1);
                            }
                        });

                    }else if (event ==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        //获取验证码
                        Log.e(TAG, "afterEvent: 获取验证码成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("获取验证码成功",false);
                            }
                        });

                    }else if (event ==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
                        //返回支持发送验证码的国家列表
                        Log.e(TAG, "afterEvent: 返回支持发送验证码的国家列表");
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Throwable throwable = (Throwable) data;
                            String message = throwable.getMessage();
                            VerifiCodeBean verifiCodeBean;
                            try {
                                // The SDK error message is parsed as JSON, and its detail text is
                                // what the user sees.
                                verifiCodeBean = new Gson().fromJson(message, VerifiCodeBean.class);
                            } catch (JsonSyntaxException e) {
                                verifiCodeBean = null;
                            }
                            Log.e(TAG, "run: "+throwable );
                            // A message that is not the SDK's JSON (e.g. a network failure) is shown as such.
                            if (verifiCodeBean == null) {
                                ToastUtils.showToast(getResources().getString(R.string.connect_error), false);
                                return;
                            }
                            Log.e(TAG, "runOnUiThread: " + verifiCodeBean.getDescription()+verifiCodeBean.getDetail());
                            ToastUtils.showToast(verifiCodeBean.getDetail(),false);
                        }
                    });


                }
            }
        };
    }

    /**
     * Serialises the user bean to JSON and posts it as the Data form field, together with a
     * seconds timestamp and SysType 1.
     */
    private void registerUser(UserBean userBean,int stamp,int type) {
        String data = new Gson().toJson(userBean);
        OkHttpUtils
                .post()
                .url("https://www.company.example/APIInterface/SysUserInfo")
                .addParams("Data", data)
                .addParams("TimeStamp", String.valueOf(stamp))
                .addParams("SysType", String.valueOf(1))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: "+response );

                        // A body that parses to null shows a no-data toast. ResultCode 1 means
                        // success, and any other code shows the server's own message.
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);

                        if (baseBean == null) {
                            ToastUtils.showToast(RegisterActivity.this.getResources().getString(R.string.null_data), false);
                        } else {
                            if (baseBean.getResultCode() == 1) {
                                ToastUtils.showToast(RegisterActivity.this.getResources().getString(R.string.add_success), false);
                                // On success, the login screen opens and this screen finishes, so
                                // back does not return to the filled form.
                                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: "+e.getMessage() );
                        // Network or HTTP failures only show a toast; the form keeps its contents
                        // for another try.
                        ToastUtils.showToast(RegisterActivity.this.getResources().getString(R.string.connect_error), false);
                    }
                });
    }


    @Override
    public void initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).init();//透明状态栏
    }

    /**
     * Binds every view and click handler; onClick and initData use the fields assigned here.
     */
    @Override
    public void initListener() {
        tvVerification = findViewById(R.id.tv_verification);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etVerification = findViewById(R.id.et_verification);
        ivNameDelete = findViewById(R.id.iv_name_delete);
        ivPhoneDelete = findViewById(R.id.iv_phone_delete);
        etNewPassword = findViewById(R.id.et_new_password);
        tvRegister = findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown on the send-code label.
        countDownTimer = new VerificationCountDownTimer(tvVerification, 60000, 1000);

        spArea = findViewById(R.id.sp_area);//区域
        // Index 0 is the default area shown.
        spArea.setSelection(0);//设置默认显示

        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvTerms = findViewById(R.id.tv_terms);
        tvStepLogin = findViewById(R.id.tv_step_login);

        tvVerification.setOnClickListener(this);
        ivNameDelete.setOnClickListener(this);
        ivPhoneDelete.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        tvStepLogin.setOnClickListener(this);
        cbCheck = findViewById(R.id.cb_check);

        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyChecked = cbCheck.isChecked();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Register checks name, phone, code, password and then the privacy tick in that order, and
        // toasts the first that fails. Only when all pass is the code submitted to the SMS SDK;
        // the account is created later from the SDK callback.
        switch (v.getId()) {
            case R.id.tv_register:
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String password = etNewPassword.getText().toString().trim();
                String verification = etVerification.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(this.getResources().getString(R.string.name), false);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this.getResources().getString(R.string.phone), false);
                } else if (TextUtils.isEmpty(verification)) {
                    ToastUtils.showToast(this.getResources().getString(R.string.code), false);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this.getResources().getString(R.string.password), false);
                } else if (!privacyChecked){
                    ToastUtils.showToast(this.getResources().getString(R.string.privacy_desc), false);
                }else {
                    SMSSDK.submitVerificationCode(countryCode, phone, verification);

                }
                break;
            case R.id.iv_name_delete:
                etName.setText("");
                break;
            case R.id.iv_phone_delete:
                etPhone.setText("");
                break;
            case R.id.tv_verification:
                String phoneInput = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneInput)) {
                    ToastUtils.showToast(this.getResources().getString(R.string.phone), false);
                } else {
                    // The countdown starts before the SDK request, whether or not the send
                    // succeeds.
                    countDownTimer.start();//开始倒计时
                    SMSSDK.getVerificationCode(countryCode, phoneInput);
                }
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.tv_terms:
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.tv_step_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so SDK results reach this screen only while it
        // is in the foreground.
        SMSSDK.registerEventHandler(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMSSDK.unregisterEventHandler(handler);
    }
}
