/*
 * Resets a forgotten password in two stages. An SMS code is first sent to the entered phone number
 * and checked through SMSSDK, and only after the SDK reports the code as accepted is the new
 * password sent to the server. The event handler registered in initData is the only path from the
 * SDK back into this screen: it calls resetPassword on a successful submit and shows toasts for
 * other outcomes. The handler stays registered until onDestroy removes all SMSSDK handlers.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.VerifiCodeBean;
import com.sellenix.nfcstartapp.utils.VerificationCountDownTimer;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPasswrodActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ForgetPasswrodActivity.class.getSimpleName();
    private TextInputEditText phoneInput;
    private TextInputEditText codeInput;
    private Button forgetButton;
    private Button sendButton;
    private TextInputEditText passwordInput;
    /**
     * Bound to the send button in initView and started on every send tap.
     */
    private VerificationCountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_passwrod;
    }

    @Override
    public void initData() {
        // 注册一个事件回调，用于处理发送验证码和提交验证码的结果
        SMSSDK.registerEventHandler(new EventHandler() {

            @Override
            public void afterEvent(int event, int result,
                                    final Object data) {
                Log.e(TAG,"afterEvent: "+result+"data"+data+"event"+event);
                // Only a complete result with a submit event leads to the password reset. A
                // completed code request just shows a toast, and the country list event is only
                // logged.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    Log.e(TAG,"afterEvent: 回调完成");
                    // 回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        Log.e(TAG,"afterEvent: 提交验证码成功");
                        // 验证成功以后重置密码
                        resetPassword();

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Log.e(TAG,"afterEvent: 获取验证码成功");
                        //获取验证码成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("获取验证码成功", false);


                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        //返回支持发送验证码的国家列表
                        Log.e(TAG,"afterEvent: 返回支持发送验证码的国家列表");


                    }

                } else {
                    //失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the SDK data is expected to be a Throwable whose message
                            // is JSON. Anything else yields a null message, which Gson turns into
                            // a null bean, and that leads to the generic connection error toast.
                            Throwable throwable = data instanceof Throwable ? (Throwable) data : null;
                           String message = throwable == null ? null : throwable.getMessage();
                           VerifiCodeBean verifiCodeBean;
                           try {
                               verifiCodeBean = new Gson().fromJson(message, VerifiCodeBean.class);
                           } catch (JsonSyntaxException e) {
                               verifiCodeBean = null;
                           }
                            Log.e(TAG,"run: "+ throwable );
                            if (verifiCodeBean == null) {
                                ToastUtils.showToast(getString(R.string.connect_error), true);
                                return;
                            }
                            // The detail text from the parsed error is what the user sees.
                            ToastUtils.showToast(verifiCodeBean.getDetail(), true);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void initListener() {
    }

    private void resetPassword() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        // The password passes through EncryptUtils.encrypt before sending, and a seconds timestamp
        // goes along as TimeStamp, the same pair LoginActivity sends.
        pwd = EncryptUtils.encrypt(pwd);
        int timestamp = TimeUtils.getTimestampSeconds();
        OkHttpUtils.get().addParams("PhoneNO", phoneNumber).addParams("PWD", pwd).addParams("TimeStamp", String.valueOf(timestamp))
                .url("https://www.app-service.example/APIInterface/ModUserPwd").build().execute(new StringCallback() {


            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                if (response != null) {
                    BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                    // Result code 1 means success: the user is sent to LoginActivity and this
                    // screen closes. Any other code keeps the screen open and shows the server
                    // message.
                    if (baseBean.getResultCode() == 1) {
                        Toast.makeText(ForgetPasswrodActivity.this, baseBean.getResultMessage(), Toast.LENGTH_LONG).show();
                        startActivity(new Intent(ForgetPasswrodActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        Toast.makeText(ForgetPasswrodActivity.this, baseBean.getResultMessage(), Toast.LENGTH_LONG).show();

                    }
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: " + e.getMessage());
                ToastUtils.showToast(getString(R.string.connect_error), false);
            }
        });
    }


    @Override
    public void initView() {
        phoneInput = this.findViewById(R.id.et_user_email);

        codeInput = this.findViewById(R.id.et_code);

        forgetButton = this.findViewById(R.id.bt_forget);
        forgetButton.setOnClickListener(this);

        sendButton = this.findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
        passwordInput = this.findViewById(R.id.et_pwd);

        // 60000 ms total with 1000 ms ticks, so the countdown spans 60 one-second steps.
        countDownTimer = new VerificationCountDownTimer(sendButton, 60000L, 1000L);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forget:
                String phoneNumber = phoneInput.getText().toString().trim();
                String verificationCode = codeInput.getText().toString().trim();
                String pwd = passwordInput.getText().toString().trim();
                // Checks run in the order phone, code, password, and the first empty field stops
                // the tap with its own toast. No code is submitted until all three are present.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(getString(R.string.phone), false);

                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.showToast(getString(R.string.code), false);
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(getString(R.string.password), false);
                    return;
                }

                // 提交验证码
                SMSSDK.submitVerificationCode("86", phoneNumber, verificationCode);
                break;
            case R.id.bt_send:
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.phone), false);
                    return;
                }

                // The countdown starts before the code request, whatever that request's result
                // turns out to be.
                countDownTimer.start();
                // 获取验证码
                SMSSDK.getVerificationCode("86", phone);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every registered SMSSDK handler, not only the one this screen added.
        SMSSDK.unregisterAllEventHandler();
    }
}
