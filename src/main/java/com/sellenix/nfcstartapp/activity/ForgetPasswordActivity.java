/*
 * Lets a user reset a forgotten password in two stages: SMSSDK first sends a text-message code to
 * the phone, then checks the code the user types, and only when the SDK reports that check as
 * complete does requestPasswordReset send the new password to the server. onClick validates the
 * form and starts either stage. The EventHandler built in initData receives every SDK result and
 * makes its UI changes through runOnUiThread. The handler is registered in onResume and
 * unregistered in onPause, so it listens only while the screen is in the foreground. areaCode is
 * shared state: the spinner listener writes it, and both SDK calls and the reset request read it.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.VerifiCodeBean;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.sellenix.nfcstartapp.utils.VerificationCountDownTimer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    private TextView stepRegisterText;
    private ImageView phoneDeleteIcon;
    private EditText phoneInput;
    private TextView verificationText;
    private TextView updateText;
    private EditText verificationInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView termsText;
    private Spinner areaSpinner;
    private TextView privacyPolicyText;

    /**
     * Area code with its first character removed, such as "86" from "+86"; it stays null until the
     * spinner reports a selection.
     */
    private String areaCode;

    private VerificationCountDownTimer verifyCodeTimer;
    private EventHandler handler;


    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(ForgetPasswordActivity.this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        stepRegisterText = findViewById(R.id.tv_step_register);
        phoneDeleteIcon = findViewById(R.id.iv_phone_delete);
        phoneInput = findViewById(R.id.et_phone);
        verificationText = findViewById(R.id.tv_verification);
        updateText = findViewById(R.id.tv_update);
        updateText.setOnClickListener(this);
        verificationInput = findViewById(R.id.et_verification);
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_new_password);
        termsText = findViewById(R.id.tv_terms);
        areaSpinner = findViewById(R.id.sp_area);
        areaSpinner.setSelection(0);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        // Counts down 60000 ms in 1000 ms steps on the code button, giving 60 one-second ticks.
        verifyCodeTimer = new VerificationCountDownTimer(verificationText, 60000, 1000);

        termsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        stepRegisterText.setOnClickListener(this);
        phoneDeleteIcon.setOnClickListener(this);
        verificationText.setOnClickListener(this);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                areaCode = parent.getItemAtPosition(position).toString();
                // Guards the substring call, because substring(1, 0) on an empty item would throw
                // StringIndexOutOfBoundsException.
                if (!TextUtils.isEmpty(areaCode)) {
                    // drop the leading "+" of the area code
                    areaCode = areaCode.substring(1, areaCode.length());
                    Log.e(TAG, "onItemSelected: " + areaCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void initData() {
        // One handler serves both SDK operations; beforeEvent shows the loading dialog, and each
        // branch below dismisses it on the UI thread.
        handler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Log.e(TAG, "afterEvent: " + result + "data" + data + "event" + event);
                if (result == SMSSDK.RESULT_COMPLETE) {//-1
                    Log.e(TAG, "afterEvent: 回调完成");
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码
                        Log.e(TAG, "afterEvent: 提交验证码成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The SMS dialog closes first because requestPasswordReset shows
                                // its own dialog in onBefore; the server request is made only
                                // after the SDK has accepted the code.
                                loadingDialog.dismiss();
                                requestPasswordReset();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Log.e(TAG, "afterEvent: 获取验证码成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtils.showToast("获取验证码成功", false);
                            }
                        });
                        //返回支持发送验证码的国家列表
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        Log.e(TAG, "afterEvent: 返回支持发送验证码的国家列表");
                    }
                } else {
                    // Covers every result other than RESULT_COMPLETE, for either event; data is
                    // cast to Throwable, so the SDK is expected to pass its error as one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            Throwable throwable = (Throwable) data;
                            String jsonStr = throwable.getMessage();
                            VerifiCodeBean verifiCodeBean;
                            try {
                                // The error message is read as JSON into VerifiCodeBean, whose
                                // detail text is shown to the user.
                                verifiCodeBean = new Gson().fromJson(jsonStr, VerifiCodeBean.class);
                            } catch (JsonSyntaxException e) {
                                verifiCodeBean = null;
                            }
                            Log.e(TAG, "run: " + throwable);
                            // A message that is not the SDK's JSON (e.g. a network failure) is shown as such.
                            if (verifiCodeBean == null) {
                                ToastUtils.showToast(getResources().getString(R.string.connect_error), false);
                                return;
                            }
                            ToastUtils.showToast(verifiCodeBean.getDetail(), false);
                        }
                    });


                }

            }

            @Override
            public void beforeEvent(int event, Object data) {
                super.beforeEvent(event, data);
                Log.e(TAG, "beforeEvent: 先进这个");
                // Runs before each SDK operation, so a dialog is already showing when afterEvent
                // dismisses it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.show();
                    }
                });
            }
        };


        // An Android Spinner keeps only one item-selected listener, so this one replaces the
        // listener set in initListener, and it does the same work. initData reads areaSpinner
        // here, so it relies on initListener having run first.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                areaCode = parent.getItemAtPosition(position).toString();
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCode = areaCode.substring(1, areaCode.length());
                    Log.e(TAG, "onItemSelected: " + areaCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The checks run in order, and the first empty field shows its own hint and stops the
            // submit; no SDK call is made until all fields pass.
            case R.id.tv_update:
                String phone = phoneInput.getText().toString().trim();
                String verificationCode = verificationInput.getText().toString().trim();
                String password = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getResources().getString(R.string.phone), false);
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.showToast(getResources().getString(R.string.code), false);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(getResources().getString(R.string.password), false);
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showToast(getResources().getString(R.string.confirm_password), false);
                    return;
                }
                // Both passwords were trimmed above, so "abc " and "abc" count as matching.
                if (!password.equals(confirmPassword)) {
                    ToastUtils.showToast("两次密码输入不一致", false);
                    return;
                }

                // This call only submits the code to the SDK; the password change itself starts
                // from afterEvent when the SDK reports EVENT_SUBMIT_VERIFICATION_CODE as complete.
                SMSSDK.submitVerificationCode(areaCode, phone, verificationCode);


                break;
            case R.id.tv_step_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_phone_delete:
                phoneInput.setText("");
                break;
            // Requests an SMS code for the entered number, with areaCode as the country prefix.
            case R.id.tv_verification:
                String phoneNum = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNum)) {
                    // The countdown starts before the request is sent, so the button counts down
                    // even if the SDK later reports an error.
                    verifyCodeTimer.start();
                    SMSSDK.getVerificationCode(areaCode, phoneNum);
                } else {
                    ToastUtils.showToast("手机号不能为空", false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the new password to the ModUserPwd endpoint as a GET request, once the SDK has
     * accepted the SMS code. The password field is read again here rather than passed in, so any
     * edit made while the code was being checked is what gets sent.
     */
    private void requestPasswordReset() {

        String password = newPasswordInput.getText().toString().trim();
        // The timestamp is in seconds and is sent as the TimeStamp parameter.
        int timeStamp = TimeUtils.getTimestampSeconds();
        // mainland numbers are sent without the area code
        String phoneNum = areaCode.startsWith("86") ? phoneInput.getText().toString().trim() : areaCode + phoneInput.getText().toString().trim();

        OkHttpUtils.get()
                .addParams("PhoneNO", phoneNum)
                .addParams("PWD", EncryptUtils.encrypt(password))
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .url("https://www.app-service.example/APIInterface/ModUserPwd")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (response != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The body is parsed into BaseBean; a ResultCode of 1 means
                                    // success, and any other code shows the server's message and
                                    // leaves the form as it is.
                                    BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                                    if (baseBean.getResultCode() == 1) {

                                        Toast.makeText(ForgetPasswordActivity.this, baseBean.getResultMessage(), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        // finish removes this screen, so pressing back from login
                                        // does not return to the reset form.
                                        finish();
                                    } else {
                                        Toast.makeText(ForgetPasswordActivity.this, baseBean.getResultMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(e.getMessage() + "网络异常，修改失败", false);

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created in initData, so this registration depends on initData having run
        // before onResume.
        SMSSDK.registerEventHandler(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMSSDK.unregisterEventHandler(handler);
    }
}
